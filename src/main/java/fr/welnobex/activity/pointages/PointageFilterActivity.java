/*
 * Filter screen for the pointage list, showing start and end dates and spinners for reader, agent,
 * site and client, each filled asynchronously. Extras from PointageActivity set the current
 * filter; missing values default to -1, and a start day of 0 or less means today for both dates.
 * Each loader method inserts a "Tous" entry with code -1 at index 0, for readers, sites and levels
 * only when the list does not hold exactly one item. It then wraps the ArrayAdapter in
 * FilterSpinnerAdapter and reselects the incoming filter value. The two date buttons and the
 * validate button share FilterClickListener with indices 0, 1 and 2.
 */
package fr.welnobex.activity.pointages;

import edge.EdgeToEdgeHelper;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.obrotra.GetSiteTask;
import app.obrotra.ListTask;
import app.obrotra.MeterSoapTask;

import app.model.Contact;
import app.model.Level;
import app.model.Person;
import app.model.Tag;

import fr.welnobex.R;

import base.ResultListener;

import callbacks.FilterDataView;
import listeners.FilterOptionsView;
import listeners.MceListListener;

import androidx.core.view.ViewCompat;

import spinner.FilterSpinnerAdapter;

import insets.InsetsListener;

import filter.DatePickerHelper;
import filter.FilterClickListener;

import java.util.ArrayList;
import java.util.Calendar;

public class PointageFilterActivity extends ResultListener implements MceListListener, FilterDataView, FilterOptionsView {
    /**
     * Created with index 0 for the start date and 1 for the end date, the same indices given to
     * the FilterClickListener of each date button.
     */
    public DatePickerHelper dateStartPicker, dateEndPicker;

    public String readerFilter;
    /**
     * Month fields are 1-based here, as the Calendar.MONTH + 1 default shows.
     */
    public int siteFilter, agentFilter, yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd;
    public TextView dateStartText, dateEndText;
    public ImageButton dateStartButton, dateEndButton;
    public Spinner siteSpinner, agentSpinner, readerSpinner, clientSpinner;
    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);

        setContentView(R.layout.activity_pointage_filter);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),new InsetsListener(7));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.nav_header_title);

        }

        dateStartText = findViewById(R.id.txtDateDebut);
        dateEndText = findViewById(R.id.txtDateFin);
        dateStartButton = findViewById(R.id.btnDateDebut);
        dateEndButton = findViewById(R.id.btnDateFin);
        readerSpinner = findViewById(R.id.spLecteur);
        agentSpinner = findViewById(R.id.spAgent);
        siteSpinner = findViewById(R.id.spSite);
        clientSpinner = findViewById(R.id.spClient);


        dateStartButton.setOnClickListener(new FilterClickListener(this, 0));
        dateStartPicker = new DatePickerHelper(this, 0);
        dateEndText = findViewById(R.id.txtDateFin);
        dateEndButton.setOnClickListener(new FilterClickListener(this, 1));
        dateEndPicker = new DatePickerHelper(this, 1);

        // Each missing extra defaults to -1, and the reader to the string "-1", meaning no filter.
        readerFilter = getIntent().getStringExtra("idLecteur");
        if(readerFilter == null) readerFilter = "-1";
        siteFilter = getIntent().getIntExtra("idSite", -1);
        agentFilter = getIntent().getIntExtra("idAgent", -1);
        dayStart = getIntent().getIntExtra("jdebut", -1);
        monthStart = getIntent().getIntExtra("mdebut", -1);
        yearStart = getIntent().getIntExtra("adebut", -1);
        dayEnd = getIntent().getIntExtra("jfin", -1);;
        monthEnd = getIntent().getIntExtra("mfin", -1);;
        yearEnd = getIntent().getIntExtra("afin", -1);;

        int code = androidx.fragment.app.Session.get(this).getUserId();
        // The agent, site and reader lists load in the background, so their spinners stay empty
        // until each loader method runs.
        new ListTask(code, this).execute(new String[]{"GetUtilisateurs"});

        int paramIdSite = androidx.fragment.app.Session.get(this).getSiteId();
       new GetSiteTask(code,paramIdSite,-1,this).execute();

        Button btnValide = (Button) findViewById(R.id.btn_valide);
        btnValide.setOnClickListener(new FilterClickListener(this, 2));

        // dayStart of 0 or less covers both a missing extra (-1) and the 0 PointageActivity sends
        // before any filter. Both dates then become today, with 1 added to the 0-based
        // Calendar.MONTH. Only dayStart is tested, so the other date fields are otherwise kept as
        // received.
        if(dayStart<=0) {
            final Calendar c = Calendar.getInstance();
            yearStart = yearEnd = c.get(Calendar.YEAR);
            monthStart = monthEnd = c.get(Calendar.MONTH) + 1;
            dayStart = dayEnd = c.get(Calendar.DAY_OF_MONTH);
        }

        // Shown as dd/MM/yyyy with zero padding: day 5, month 3 and year Y give "05/03/Y".
        String startText = String.format("%02d", dayStart) + "/" + String.format("%02d", monthStart) + "/" + yearStart;
        String endText = String.format("%02d", dayEnd) + "/" + String.format("%02d", monthEnd) + "/" + yearEnd;

        dateStartText.setText(startText);
        dateEndText.setText(endText);

        new MeterSoapTask(this, this).execute("LecteurGet", "-1");
    }

    @Override
    public final void onMetersLoaded(ArrayList readerNames) {
        // The list is changed in place before the adapter is built, so "Tous" sits at position 0.
        // With exactly one reader no "Tous" is added.
        if(readerNames.size() == 0 || readerNames.size()>1) {
            Tag tag = new Tag();
            tag.code = "-1";
            tag.text = "Tous";
            readerNames.add(0, tag);
        }

        ArrayAdapter<Tag> readerAdapter = new ArrayAdapter<Tag>(this, android.R.layout.simple_spinner_item, readerNames);
        readerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        readerSpinner.setPrompt(getString(R.string.lecteur));
        readerSpinner.setAdapter(new FilterSpinnerAdapter(readerAdapter,this));

        // "-1" means no reader filter, so the spinner keeps its default selection.
        if(!readerFilter.equalsIgnoreCase("-1")) {
            // Look up the reader matching the filter passed in the intent
            Tag code = null;
            for (Object item : readerNames) {
                Tag tag = (Tag) item;
                // Codes are compared exactly with equals, while the no-filter check above ignores
                // case.
                if (readerFilter.equals(tag.code)) {
                    code = tag;
                    break;
                }
            }
            if(code != null) {
                // The position in readerAdapter is passed plus one to the spinner, whose adapter
                // is the FilterSpinnerAdapter wrapper: a reader at index 2 selects spinner row 3.
                int position = readerAdapter.getPosition(code);
                readerSpinner.setSelection(position + 1);
            }
        }
    }


    @Override
    public final void setSites(ArrayList siteNames) {
        // Same rule as readers: "Tous" with code -1 is added unless there is exactly one site.
        if(siteNames.size() == 0 || siteNames.size()>1) {
            Contact site = new Contact();
            site.code = -1;
            site.name = "Tous";
            siteNames.add(0, site);
        }

        ArrayAdapter<Contact> siteAdapter = new ArrayAdapter<Contact>(this, android.R.layout.simple_spinner_item, siteNames);
        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        siteSpinner.setPrompt(getString(R.string.site));
        siteSpinner.setAdapter(new FilterSpinnerAdapter(siteAdapter,this));
        // Only positive ids trigger a reselection; -1 and 0 keep the default.
        if(siteFilter > 0) {
            Contact site = Contact.findById(siteFilter, siteNames);
            // When findById returns null, the default selection is kept.
            if(site != null) {
                int position = siteAdapter.getPosition(site);
                siteSpinner.setSelection(position + 1);
            }
        }
    }

    @Override
    public final void onUsersLoaded(ArrayList agentNames) {
        // Unlike the other lists, "Tous" is added to agents even when only one agent is returned.
        Person agent = new Person();
        agent.code = -1;
        agent.name = "Tous";
        agentNames.add(0, agent);

        ArrayAdapter<Person> agentAdapter = new ArrayAdapter<Person>(this, android.R.layout.simple_spinner_item, agentNames);
        agentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agentSpinner.setPrompt(getString(R.string.agent));
        agentSpinner.setAdapter(new FilterSpinnerAdapter(agentAdapter,this));
        if(agentFilter > 0) {
            Person agentName = Person.findById(agentFilter, agentNames);
            if(agentName != null) {
                int position = agentAdapter.getPosition(agentName);
                agentSpinner.setSelection(position + 1);
            }
        }
    }


    @Override
    public final void setSiteNames(ArrayList levelNames) {
        if(levelNames.size() == 0 || levelNames.size()>1) {
            Level level = new Level();
            level.code = -1;
            level.name = "Tous";
            levelNames.add(0, level);
        }
        ArrayAdapter<Level> levelAdapter = new ArrayAdapter<Level>(this, android.R.layout.simple_spinner_item, levelNames);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientSpinner.setPrompt(getString(R.string.Client));
        clientSpinner.setAdapter(new FilterSpinnerAdapter(levelAdapter,this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Finishing without setResult returns RESULT_CANCELED, so PointageActivity keeps its
        // current filter and does not reload.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
