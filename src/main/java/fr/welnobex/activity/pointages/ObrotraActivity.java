/*
 * Drives a round through a chain of callbacks. onCreate requests the round (GetParcours),
 * onParcoursLoaded then requests its checkpoints (GetPointParcours), and onPointsLoaded either
 * starts the round, which is answered in onParcoursStarted, or reloads the user's clockings since
 * the stored start, which are answered in onPointagesLoaded. Every tag read goes through clock,
 * which updates its row at once and sends the clocking. Ending passes through the report screen;
 * onActivityResult then ends the round and sends the report, and onParcoursEnded closes the
 * screen.
 */
package fr.welnobex.activity.pointages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.callback.PointageListView;
import app.location.LocationProvider;
import app.model.Group;
import app.model.Profile;
import app.obrotra.InsertRapportObrotraTask;
import app.obrotra.ParcoursTask;
import app.obrotra.SoapCallTask;
import app.ui.PointDetailAdapter;
import base.ResultListener;
import callbacks.ParcoursListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A round: its checkpoints in order, each tag read clocked and its row updated. Started from a
 * checkpoint (isFromAccueil, parcours_identifiant, PointdeStart) it starts the round and clocks
 * that first point; from the home card it goes on with the round under way, if any, showing the
 * user's clockings of its checkpoints since it started. Its end goes through ParcoursEndActivity,
 * whose report ends the round.
 */
public class ObrotraActivity extends ResultListener implements ParcoursListener, PointageListView {

    /**
     * Comes from the extra or else from the session; a value of 0 or less means there is no round,
     * so nothing is loaded.
     */
    public int parcoursId;
    public String parcoursName = "";
    public ArrayList<Profile> points = new ArrayList<>();
    /** How many of the rows are the round's own checkpoints; tags outside it follow them. */
    public int total;
    public PointDetailAdapter adapter;

    /**
     * This format is used both for the start stored in paramDebutParcours and for the upper bound
     * sent with PointagesGet, so both ends of that range read alike.
     */
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_obrotra);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ronde);
        }
        adapter = new PointDetailAdapter(this, points, true);
        ((ListView) findViewById(R.id.list_grid)).setAdapter(adapter);
        findViewById(R.id.btn_valide).setOnClickListener(v -> end());
        parcoursId = getIntent().getIntExtra("parcours_identifiant", Session.get(this).getParcoursId());
        if (parcoursId > 0) {
            Session session = Session.get(this);
            new ParcoursTask(session.getUserId(), session.getSiteId(), this, this, parcoursId).execute("GetParcours", String.valueOf(parcoursId));
        } else {
            ((TextView) findViewById(R.id.txtInfo)).setText(R.string.parcours_aucun);
        }
    }

    @Override
    public void onParcoursLoaded(ArrayList parcours) {
        // If the answer is empty, the name stays empty, but the checkpoints are still requested.
        if (!parcours.isEmpty()) {
            parcoursName = ((Group) parcours.get(0)).name;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(parcoursName);
            }
        }
        Session session = Session.get(this);
        new ParcoursTask(session.getUserId(), session.getSiteId(), this, this, parcoursId).execute("GetPointParcours", String.valueOf(parcoursId));
    }

    @Override
    public void onPointsLoaded(ArrayList list) {
        // The checkpoints are inserted at the front so that tags clocked before the list arrived
        // stay after them, and indexes below total keep meaning the round's own rows.
        points.addAll(0, list);
        total = list.size();
        showClockings();
        Session session = Session.get(this);
        if (getIntent().getBooleanExtra("isFromAccueil", false)) {
            // When started from a checkpoint, the round begins here, and the first point is
            // clocked only once onParcoursStarted has the answer.
            new ParcoursTask(session.getUserId(), session.getSiteId(), this, this, parcoursId).execute("Debut_FinParcoursWithVacation", String.valueOf(parcoursId), "true", "", null);
        } else {
            String started = session.preferences.getString("paramDebutParcours", "");
            new SoapCallTask(session.getUserId(), session.getSiteId(), this, null, this).execute(new String[]{"PointagesGet", started,
                    new SimpleDateFormat(DATE).format(Calendar.getInstance().getTime()), "-1", String.valueOf(session.getUserId()), "-1"});
        }
    }

    @Override
    public void onParcoursStarted(int id) {
        // The id and start time are kept for later openings from the home card, which read them
        // back in onCreate and onPointsLoaded.
        Session.get(this).setParcoursId(id);
        Session.get(this).preferences.edit().putString("paramDebutParcours", new SimpleDateFormat(DATE).format(Calendar.getInstance().getTime())).apply();
        String start = getIntent().getStringExtra("PointdeStart");
        if (start != null && !start.isEmpty()) {
            clock(start);
        }
    }

    /**
     * Counts the round's rows clocked at least once; extra tags past total never count. For
     * example, a round of 5 with 3 rows clocked gives parcours_message with the name, 3 and 5.
     */
    private String message() {
        int done = 0;
        for (int i = 0; i < total; i++) {
            done += points.get(i).count > 0 ? 1 : 0;
        }
        return getString(R.string.parcours_message, parcoursName, done, total);
    }

    private void showClockings() {
        adapter.notifyDataSetChanged();
        if (parcoursId > 0) {
            ((TextView) findViewById(R.id.txtInfo)).setText(message());
        }
    }

    /**
     * A tag read: its checkpoint's row, or a new row for a tag outside the round, clocked now.
     */
    public void clock(String tag) {
        Profile point = null;
        for (Profile candidate : points) {
            // Rows are matched by name, and since there is no break, the last row with that name
            // is the one clocked.
            if (tag.equals(candidate.name)) {
                point = candidate;
            }
        }
        if (point == null) {
            point = new Profile();
            // An unknown tag gets a code one above the row count: with 6 rows it becomes code 7 at
            // index 6, past total.
            point.code = points.size() + 1;
            point.name = tag;
            points.add(point);
        }
        // The row is updated before sending, so it shows the clocking at once whatever the call's
        // outcome.
        point.birthday = Calendar.getInstance().getTime();
        point.selected = true;
        point.count++;
        showClockings();
        Session session = Session.get(this);
        LocationProvider location = LocationProvider.getInstance(this);
        // Besides the tag and the row's code, the request carries the time in dd-MM-yyyy form, the
        // row's comment, the position from LocationProvider, the round id, and the row's width and
        // height.
        new SoapCallTask(session.getUserId(), session.getSiteId(), this, point, this).execute(new String[]{"InsertNFCWithCommAndVacation_02", session.getDeviceId(),
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(point.birthday), tag, String.valueOf(point.code), "", point.comment,
                String.valueOf(location.latitude), String.valueOf(location.longitude), String.valueOf(point.selected), String.valueOf(parcoursId),
                String.valueOf(point.width), String.valueOf(point.height)});
    }

    @Override
    public void onPointageInserted(Profile profile) {
        showClockings();
    }

    /**
     * The user's clockings since the round started, newest first: each of a checkpoint of the
     * round counts as clocked on that checkpoint's row.
     */
    @Override
    public void onPointagesLoaded(ArrayList items) {
        for (Object item : items) {
            Profile clocking = (Profile) item;
            for (int i = 0; i < total; i++) {
                Profile point = points.get(i);
                // Here rows are matched on prefix rather than on name, and only among the round's
                // own first total rows.
                if (point.prefix.equals(clocking.prefix)) {
                    // The first clocking met for a row sets its time and later ones leave it, but
                    // every match adds to count.
                    point.birthday = point.birthday == null ? clocking.birthday : point.birthday;
                    point.selected = true;
                    point.verified = true;
                    point.count++;
                }
            }
        }
        showClockings();
    }

    /**
     * The end of the round: its report first. Without a round, the screen just closes.
     */
    private void end() {
        if (parcoursId <= 0) {
            finish();
            return;
        }
        Intent report = new Intent(this, ParcoursEndActivity.class);
        report.putExtra("image", "");
        report.putExtra("obs", "");
        report.putExtra("parcoursMessage", message());
        startActivityForResult(report, 22);
    }

    /**
     * The report given: the round ended with it, and the report sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted report ends the round; cancelling leaves the round under way and this
        // screen open.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            Session session = Session.get(this);
            String image = data.getStringExtra("image");
            String obs = data.getStringExtra("obs");
            // Sending "false" ends the round with the observation and image; the report, with its
            // info text, is sent by a separate task.
            new ParcoursTask(session.getUserId(), session.getSiteId(), this, this, parcoursId).execute("Debut_FinParcoursWithVacation", String.valueOf(parcoursId), "false", obs, image);
            new InsertRapportObrotraTask(session.getUserId(), session.getSiteId(), data.getStringExtra("info"), obs, image, parcoursId, this).execute();
        }
    }

    @Override
    public void onParcoursEnded() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean readsTags() {
        return true;
    }

    @Override
    protected void onTagRead(byte[] id) {
        // The tag id's bytes are converted by DeviceHelpers.toHex, and that string is matched
        // against row names in clock.
        clock(com.bumptech.glide.DeviceHelpers.toHex(id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen but leaves the round under way; only the report path ends it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
