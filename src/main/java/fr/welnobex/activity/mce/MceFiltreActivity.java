/*
 * Lets the user set the journal filter and hand it back. onCreate rebuilds the start and end
 * calendars from the incoming extras, fills the category spinner at once, and requests sites and
 * users; their answers arrive in setSites, setSiteNames and onUsersLoaded, each of which puts an
 * "all" entry (code -1) first. The date and time dialogs edit the shared calendars in place and
 * refresh both labels. On validation the chosen codes and both calendars go back under the same
 * extra names.
 */
package fr.welnobex.activity.mce;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.model.Contact;
import app.model.Level;
import app.model.Person;
import app.obrotra.GetSiteTask;
import app.obrotra.ListTask;
import base.ResultListener;
import callbacks.FilterDataView;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import listeners.MceListListener;

/**
 * The site journal's filter: category, site, client and agent (each may be all), start and end
 * with their hours. It starts from the journal's filter and returns it, under the same extras.
 */
public class MceFiltreActivity extends ResultListener implements FilterDataView, MceListListener {

    /**
     * The site, client and agent spinners have no adapter until their lists arrive, so until then
     * their selected item is null.
     */
    public Spinner categorySpinner, siteSpinner, clientSpinner, agentSpinner;
    /**
     * The pickers edit both calendars in place, and the validate button reads them.
     */
    public Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
    public TextView startView, endView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_mce_filtre);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.nav_header_title);
        }
        Intent given = getIntent();
        // The extras count months from 1 while Calendar counts from 0, hence the minus one: mdebut
        // 3 becomes MONTH 2 (March), and put adds the one back. When extras are missing, the start
        // defaults to 1 January of the current year at 00:00 and the end to 23:59.
        start.set(given.getIntExtra("adebut", start.get(Calendar.YEAR)), given.getIntExtra("mdebut", 1) - 1, given.getIntExtra("jdebut", 1),
                given.getIntExtra("hdebut", 0), given.getIntExtra("mindebut", 0));
        end.set(given.getIntExtra("afin", end.get(Calendar.YEAR)), given.getIntExtra("mfin", 1) - 1, given.getIntExtra("jfin", 1),
                given.getIntExtra("hfin", 23), given.getIntExtra("minfin", 59));
        startView = findViewById(R.id.txtDebut);
        endView = findViewById(R.id.txtFin);
        showDates();
        findViewById(R.id.btnDateDebut).setOnClickListener(v -> pickDate(start));
        findViewById(R.id.btnHeureDebut).setOnClickListener(v -> pickTime(start));
        findViewById(R.id.btnDateFin).setOnClickListener(v -> pickDate(end));
        findViewById(R.id.btnHeureFin).setOnClickListener(v -> pickTime(end));

        categorySpinner = findViewById(R.id.spCategorie);
        // The two arrays are read in step, name i with code i, so the codes array must be at least
        // as long as the names array.
        String[] names = getResources().getStringArray(R.array.mce_categories);
        int[] codes = getResources().getIntArray(R.array.mce_categorie_codes);
        ArrayList<Contact> categories = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            categories.add(new Contact(names[i], codes[i]));
        }
        // The category list is complete here, so it can be selected at once; an idCategorie that
        // matches no code leaves the first entry chosen.
        fill(categorySpinner, categories, given.getIntExtra("idCategorie", 0));
        siteSpinner = findViewById(R.id.spSite);
        clientSpinner = findViewById(R.id.spClient);
        agentSpinner = findViewById(R.id.spAgent);
        Session session = Session.get(this);
        // Both requests run in the background and fill the remaining spinners later through the
        // listener methods below.
        new GetSiteTask(session.getUserId(), session.getSiteId(), -1, this).execute();
        new ListTask(session.getUserId(), this).execute(new String[]{"GetUtilisateurs"});
        findViewById(R.id.btn_valide).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("idCategorie", ((Contact) categorySpinner.getSelectedItem()).code);
            // A null selection means that list has not arrived yet, so the incoming code, or -1
            // without one, goes back unchanged. Each spinner's item must be of its list's type:
            // Contact, Level or Person.
            result.putExtra("idSite", siteSpinner.getSelectedItem() == null ? given.getIntExtra("idSite", -1) : ((Contact) siteSpinner.getSelectedItem()).code);
            result.putExtra("idClient", clientSpinner.getSelectedItem() == null ? given.getIntExtra("idClient", -1) : ((Level) clientSpinner.getSelectedItem()).code);
            result.putExtra("idAgent", agentSpinner.getSelectedItem() == null ? given.getIntExtra("idAgent", -1) : ((Person) agentSpinner.getSelectedItem()).code);
            // put writes keys such as jdebut, mdebut, adebut, hdebut and mindebut, the same keys
            // onCreate reads.
            put(result, start, "debut");
            put(result, end, "fin");
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private static void put(Intent result, Calendar date, String suffix) {
        result.putExtra("j" + suffix, date.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so December, 11, is written as 12.
        result.putExtra("m" + suffix, date.get(Calendar.MONTH) + 1);
        result.putExtra("a" + suffix, date.get(Calendar.YEAR));
        result.putExtra("h" + suffix, date.get(Calendar.HOUR_OF_DAY));
        result.putExtra("min" + suffix, date.get(Calendar.MINUTE));
    }

    private void showDates() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        startView.setText(format.format(start.getTime()));
        endView.setText(format.format(end.getTime()));
    }

    private void pickDate(Calendar date) {
        // The dialog's month is 0-based like Calendar's, so it passes straight through in both
        // directions; setting the date keeps the chosen hour and minute.
        new DatePickerDialog(this, (view, year, month, day) -> {
            date.set(year, month, day);
            showDates();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(Calendar date) {
        // Only the hour and minute change here; true asks for a 24-hour dial.
        new TimePickerDialog(this, (view, hour, minute) -> {
            date.set(Calendar.HOUR_OF_DAY, hour);
            date.set(Calendar.MINUTE, minute);
            showDates();
        }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true).show();
    }

    /**
     * A spinner's choices, the given one chosen.
     */
    private void fill(Spinner spinner, ArrayList<?> items, int chosen) {
        // A new adapter starts at position 0, which for the loaded lists is the "all" entry,
        // unless a match below moves the selection.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Any item that is not a Contact or a Level is cast to Person, so a list of another
            // type throws here.
            int code = item instanceof Contact ? ((Contact) item).code : item instanceof Level ? ((Level) item).code : ((Person) item).code;
            // There is no break, so with duplicate codes the last matching row wins; if nothing
            // matches, the current selection stays.
            if (code == chosen) {
                spinner.setSelection(i);
            }
        }
    }

    @Override
    public void setSites(ArrayList sites) {
        Contact all = new Contact(getString(R.string.tous), -1);
        // The entry is inserted at the front of the received list; with no idSite extra, the
        // default -1 selects it.
        sites.add(0, all);
        fill(siteSpinner, sites, getIntent().getIntExtra("idSite", -1));
    }

    @Override
    public void setSiteNames(ArrayList clients) {
        Level all = new Level();
        all.code = -1;
        all.name = getString(R.string.tous);
        clients.add(0, all);
        fill(clientSpinner, clients, getIntent().getIntExtra("idClient", -1));
    }

    @Override
    public void onUsersLoaded(ArrayList users) {
        Person all = new Person();
        all.code = -1;
        all.name = getString(R.string.tous);
        users.add(0, all);
        fill(agentSpinner, users, getIntent().getIntExtra("idAgent", -1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without setResult, so the caller gets RESULT_CANCELED and keeps its own
        // filter.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
