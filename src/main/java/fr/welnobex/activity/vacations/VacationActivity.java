/*
 * Shows a summary of the user's shifts in a RecyclerView. onCreate installs an empty
 * VacationAdapter, then starts a MessageVacationTask with Vacation_GetResume for the session's
 * shift and user. The answer arrives in onVacationResume, which swaps the adapter's list and
 * redraws it. The end button returns result code 1 to the caller, which decides what ending the
 * shift does.
 */
package fr.welnobex.activity.vacations;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Contact;
import app.obrotra.MessageVacationTask;
import app.ui.VacationAdapter;
import base.ResultListener;
import callbacks.VacationCallback;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The user's shifts (Vacation_GetResume), the current one first, with their sites and checkpoints
 * clocked. Ending the shift hands over to the end-of-service screen (result 1).
 */
public class VacationActivity extends ResultListener implements VacationCallback {

    public VacationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_vacation);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.service);
        }
        adapter = new VacationAdapter();
        // Starts with an empty list, so the adapter has data to bind before the request answers.
        adapter.vacations = new ArrayList<>();
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btnFin).setOnClickListener(v -> {
            // Result code 1 is Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1) and
            // RESULT_CANCELED (0). The caller can therefore tell ending the shift apart from a
            // plain return.
            setResult(1);
            finish();
        });
        Session session = Session.get(this);
        // Vacation_GetResume is sent with "false" as its parameter. This screen is passed as the
        // VacationCallback that gets the answer.
        new MessageVacationTask(session.getVacationId(), session.getUserId(), this, this).execute("Vacation_GetResume", "false");
    }

    @Override
    public void onVacationResume(ArrayList vacations) {
        // The list is replaced rather than added to, so a repeated answer never duplicates rows.
        // notifyDataSetChanged then redraws every row.
        adapter.vacations = vacations;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVacationOpened(int vacationId, Contact site) {
    }

    @Override
    public void onVacationError() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen with no result set, which is RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
