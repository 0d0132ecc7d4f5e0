/*
 * Reuses NouvelleCleActivity's form, in its own layout, for an existing key. The key comes either
 * as extra "_key_" or from a tag read looked up with GetCle. showKey then copies it into the form
 * and swaps the scan area for the key area. Because key is now set, the inherited save sends
 * Cle_InsertUpdateWithGps instead of creating a key. Lending and giving back go through move, and
 * the menu opens the observation and history screens.
 */
package fr.welnobex.activity.keys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Session;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.model.Badge;
import app.obrotra.InsertRapportObrotraTask;
import app.obrotra.KeySoapTask;
import app.progress.ProgressHelper;
import fr.welnobex.R;

/**
 * A key: given, or read from its tag here. Its details can be changed (Cle_InsertUpdateWithGps),
 * it can be lent to someone or given back (Cle_UpdateEmpruntWithGps_02), and an observation about
 * it reported.
 */
public class KeyEditActivity extends NouvelleCleActivity {

    public EditText personInput;
    public TextView stateView;

    @Override
    protected int layout() {
        // The parent's onCreate inflates this layout and looks up its views, so the layout must
        // hold every view the parent requires.
        return R.layout.activity_key_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate already calls showTag with any "tagKey" extra. key is still null
        // then, so a given tag starts a GetCle lookup.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.modifier_cle);
        }
        personInput = findViewById(R.id.editPersonne);
        stateView = findViewById(R.id.txtEtat);
        findViewById(R.id.btnPreter).setOnClickListener(v -> {
            // Lending needs a person's name; giving back sends an empty one.
            if (personInput.getText().toString().trim().isEmpty()) {
                personInput.setError(getString(R.string.champObligatoire));
                return;
            }
            move(1, personInput.getText().toString().trim());
        });
        findViewById(R.id.btnRendre).setOnClickListener(v -> move(10, ""));
        Badge given = (Badge) getIntent().getSerializableExtra("_key_");
        if (given != null) {
            showKey(given);
        }
    }

    /**
     * A key's tag read: the key it belongs to.
     */
    @Override
    protected void showTag(String tag) {
        super.showTag(tag);
        // This runs only while no key is shown; later reads just replace the tag on screen and the
        // tag that save sends.
        if (tag != null && key == null) {
            ProgressHelper.from(this).showProgress(true, findViewById(R.id.attente_progress), findViewById(R.id.layoutScan));
            new KeySoapTask(this, this).execute("GetCle", tag);
        }
    }

    @Override
    public void onKeysLoaded(ArrayList keys) {
        ProgressHelper.from(this).showProgress(false, findViewById(R.id.attente_progress), findViewById(R.id.layoutScan));
        // The progress is hidden whether or not a key was found.
        if (keys.isEmpty()) {
            Toast.makeText(this, R.string.cle_inconnu, Toast.LENGTH_LONG).show();
        } else {
            showKey((Badge) keys.get(0));
        }
    }

    public void showKey(Badge badge) {
        key = badge;
        tag = badge.name;
        tagView.setText(badge.name);
        site = badge.category;
        nameInput.setText(badge.label);
        commentInput.setText(badge.detail);
        delayInput.setText(String.valueOf(badge.rank));
        alarmBox.setChecked(badge.published);
        mailInput.setText(badge.photoPath);
        // The key's width holds its loan state: 1 lent (with the borrower from filename), 10 given
        // back, -3 received, and anything else created.
        String state = badge.width == 1 ? getString(R.string.cle_emprunt) + " - " + getString(R.string.cle_chez, badge.filename)
                : badge.width == 10 ? getString(R.string.cle_retour) : badge.width == -3 ? getString(R.string.cle_reception) : getString(R.string.cle_creation);
        stateView.setText(getString(R.string.cle_etat, state));
        if (!badge.getPhotoUrl().isEmpty()) {
            Glide.with(this).load(badge.getPhotoUrl()).into(photoView);
        }
        // The storages may arrive before or after the key; whichever comes second selects the
        // key's storage.
        if (stocks != null) {
            onStocksLoaded(stocks);
        }
        findViewById(R.id.layoutScan).setVisibility(View.GONE);
        findViewById(R.id.layoutKey).setVisibility(View.VISIBLE);
    }

    /**
     * The key lent (1) to someone, or given back (10); then the screen closes.
     */
    private void move(int state, String person) {
        // Arguments: key code, state, user id and person; the screen closes without waiting. This
        // needs key to be set, as it is once showKey has run.
        new KeySoapTask(this, this).execute("Cle_UpdateEmpruntWithGps_02", String.valueOf(key.code), String.valueOf(state), String.valueOf(Session.get(this).getUserId()), person);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 2, 0, R.string.observation);
        menu.add(0, 3, 0, R.string.historique);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items do nothing until a key is shown.
        if (key != null && item.getItemId() == 2) {
            startActivityForResult(new Intent(this, KeyObsActivity.class), 9);
        } else if (key != null && item.getItemId() == 3) {
            startActivity(new Intent(this, KeyHistoryActivity.class).putExtra("_key_", key));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An observation about the key: reported on its site.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK) {
            // The report goes to the key's site (its category code), titled with the observation
            // title and the key label.
            new InsertRapportObrotraTask(Session.get(this).getUserId(), key.category.code, data.getStringExtra("titre") + " - " + key.label,
                    data.getStringExtra("obs"), data.getStringExtra("image"), -1, this).execute();
        }
    }

}
