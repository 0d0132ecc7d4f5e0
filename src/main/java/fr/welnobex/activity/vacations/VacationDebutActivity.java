/*
 * Starts a shift. The site spinner is first filled with the current site alone, built from the
 * stored name and the session's site id. When the "besoin_site" extra is true, GetSiteTask
 * replaces that list through setSites, keeping the current site selected. The floating button
 * sends a VacationPhotoTask with the user, the observation, the photo path and the selected site.
 * onVacationOpened stores the shift's site as current and returns RESULT_OK; onVacationError shows
 * a toast and leaves the screen open.
 */
package fr.welnobex.activity.vacations;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.model.Contact;
import app.obrotra.GetSiteTask;
import app.obrotra.VacationPhotoTask;
import base.PhotoScreen;
import callbacks.FilterDataView;
import callbacks.VacationCallback;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * The start of a shift: on the current site, or on one chosen among the sites ("besoin_site"),
 * with an observation and a photo (VacationPhoto). The shift's site becomes the current one.
 */
public class VacationDebutActivity extends PhotoScreen implements VacationCallback, FilterDataView {

    public Spinner siteSpinner;
    public EditText obsInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_vacation_debut);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.debut_service);
        }
        camera = new Base64Utils(this);
        siteSpinner = findViewById(R.id.spinner);
        obsInput = findViewById(R.id.editObs);
        photoView = findViewById(R.id.imgView);
        Session session = Session.get(this);
        ArrayList<Contact> current = new ArrayList<>();
        // The name defaults to empty when none is stored. The id is the session's site id, so
        // setSites selects this entry.
        current.add(new Contact(session.preferences.getString("paramNomSiteEnCours", ""), session.getSiteId()));
        setSites(current);
        if (getIntent().getBooleanExtra("besoin_site", false)) {
            // The full site list is asked for only when the caller needs a choice; otherwise the
            // current site is the only option.
            new GetSiteTask(session.getUserId(), session.getSiteId(), -1, this).execute();
        }
        // The observation and the selected site are read at click time, so the values sent are the
        // ones shown at that moment.
        findViewById(R.id.fab).setOnClickListener(v -> new VacationPhotoTask(session.getUserId(), true, obsInput.getText().toString().trim(), photoPath,
                this, this, (Contact) siteSpinner.getSelectedItem(), false).execute());
    }

    @Override
    public void setSites(ArrayList sites) {
        // The adapter is rebuilt on each call, so a new list replaces the old one.
        siteSpinner.setAdapter(new ArrayAdapter<Contact>(this, android.R.layout.simple_spinner_dropdown_item, sites));
        // Selects the entry whose code equals the session's site id. If several match, the last
        // one wins; if none match, the spinner keeps its first item. Example: codes 4, 9, 9 with
        // site id 9 select index 2.
        for (int i = 0; i < sites.size(); i++) {
            if (((Contact) sites.get(i)).code == Session.get(this).getSiteId()) {
                siteSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void setSiteNames(ArrayList clients) {
    }

    /**
     * The shift opened: its site is now the current one.
     */
    @Override
    public void onVacationOpened(int vacationId, Contact site) {
        // paramNomSiteEnCours is the key onCreate reads, so the next start shows this site's name.
        // apply() writes it in the background.
        Session.get(this).preferences.edit().putInt("paramIdSite", site.code).putString("paramNomSiteEnCours", site.name).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVacationError() {
        // The screen stays open so the start can be tried again.
        Toast.makeText(this, R.string.erreur_service, Toast.LENGTH_LONG).show();
    }

}
