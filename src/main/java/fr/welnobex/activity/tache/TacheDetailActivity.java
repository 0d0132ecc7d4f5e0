/*
 * Shows one task from the "tache" extra and sends the guard's observation with it. The button goes
 * through ActionClickListener, updateTask sends the task with the trimmed observation, and
 * onUpdateResult closes the screen with RESULT_OK only when the update succeeded.
 */
package fr.welnobex.activity.tache;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import app.actions.ActionClickListener;
import app.callback.TaskListener;
import app.model.Member;
import app.obrotra.SoapCallTask;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A task, and what the guard reports of it; once confirmed, the task moves on a step
 * (Tache_Update_01).
 */
public class TacheDetailActivity extends ResultListener implements TaskListener {

    public Member task;
    public EditText obsInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.detail_tache);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        // The extra must be present and must carry an owner, since the labels below read both task
        // and task.owner.
        task = (Member) getIntent().getSerializableExtra("tache");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.taches);
        }
        ((TextView) findViewById(R.id.detail_titre)).setText(task.label);
        ((TextView) findViewById(R.id.detail_desc)).setText(task.title);
        ((TextView) findViewById(R.id.detail_heure)).setText(getString(R.string.tache_heure, task.note));
        ((TextView) findViewById(R.id.detail_site)).setText(task.owner.name);
        obsInput = findViewById(R.id.detail_obs);
        findViewById(R.id.btn_valide).setOnClickListener(new ActionClickListener(29, this));
    }

    /**
     * The update confirmed: sent.
     */
    public void updateTask() {
        // The task's code, label and title are sent back as they came; only the observation is
        // new, and it is trimmed and may be empty.
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"Tache_Update_01",
                String.valueOf(task.code), task.label, task.title, obsInput.getText().toString().trim()});
    }

    @Override
    public void onUpdateResult(boolean updated) {
        // A failed update leaves the screen open with the observation still typed, and sets no
        // result.
        if (updated) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without RESULT_OK, so the caller gets RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
