/*
 * Shows a form for choosing or entering a site, loads the known sites and clients in background
 * tasks, and hands the finished site back to the calling screen. onCreate binds the four inputs
 * and the progress views and shows the progress view. It then reads ids from the Session and
 * starts GetSiteTask and ClientSiteTask, passing this activity to both. setSites feeds the
 * returned list into the name field's suggestions and prefills the form when exactly one site
 * comes back. onIdCreated records the chosen type and calls saveSite, which puts a Contact built
 * from the inputs under "_site_" in the result and finishes with RESULT_OK.
 */
package fr.welnobex.activity.keys;

import edge.EdgeToEdgeHelper;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.progress.ProgressHelper;

import app.ui.IndexedArrayAdapter;

import fr.welnobex.R;

import base.ResultListener;

import callbacks.ClientCallback;
import callbacks.FilterDataView;

import app.model.Contact;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

import app.obrotra.ClientSiteTask;
import app.obrotra.GetSiteTask;

import insets.InsetsListener;

import app.actions.ActionClickListener;

import app.ui.listeners.DashboardClickListener;

public class SiteAddActivity extends ResultListener implements FilterDataView, ClientCallback {
    public static final int DEFAULT_VALUE;

    public Contact site;
    /**
     * selectedType starts at 0 and is replaced by fillForm, with the picked site's code, or by
     * onIdCreated; saveSite copies it into the result's code.
     */
    public int clientId, societyId, selectedType = 0;
    public ArrayList clients;
    public ArrayList sites;
    /**
     * Holds the last site passed to fillForm.
     */
    public Contact selectedSite;
    public EditText addressInput;
    public EditText postalCodeInput;
    public EditText cityInput;
    public AutoCompleteTextView nameInput;
    public View progressView;
    public View layoutView;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void setSites(ArrayList sites) {
        // The list is kept both in the shared Session and in this field.
        Session.get(this).setSites(sites);
        this.sites = sites;
        // The null check lets this run even if the inputs are not yet bound; the autocomplete
        // adapter is then simply not attached.
        if (nameInput != null) {
            IndexedArrayAdapter adapter = new IndexedArrayAdapter(this, android.R.layout.select_dialog_item, sites, 2);
            // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear
            // after the first typed character.
            nameInput.setThreshold(0);
            nameInput.setAdapter(adapter);
        }
        // Only a single result is prefilled; with zero or several sites the user picks or types
        // one.
        if (sites.size() == 1) {
            fillForm((Contact) sites.get(0));
        }
        // The progress view shown in onCreate is switched back only here, once the site list
        // arrives; the client list plays no part in it.
        ProgressHelper.from(this).showProgress(false, progressView, layoutView);
    }

    @Override
    public final void onClientsLoaded(ArrayList clients) {
        this.clients = clients;
    }

    @Override
    public final void setSiteNames(ArrayList list) {
    }

    @Override
    public final void onIdCreated(int selectedType) {
        // The given type replaces any type taken from a prefilled site, and the form is saved and
        // closed at once.
        this.selectedType = selectedType;
        this.saveSite();
    }

    public final void saveSite() {
        // The mapping is unusual: city goes into email, postal code into lastName, address into
        // firstName and the trimmed name into name. fillForm uses the same mapping in reverse, so
        // a prefilled site round-trips unchanged.
        this.site = new Contact();
        this.site.email = cityInput.getText().toString();
        this.site.name = nameInput.getText().toString().trim();
        this.site.lastName = SoapHelpers.textOf(postalCodeInput);
        this.site.firstName = SoapHelpers.textOf(addressInput);
        this.site.code = this.selectedType;
        Intent intent = new Intent();
        intent.putExtra("_site_", this.site);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Dereferences all four inputs, so it must run after onCreate has bound them.
     */
    public final void fillForm(Contact site) {
        this.selectedSite = site;
        this.selectedType = site.code;

        nameInput.setText(this.selectedSite.name);
        addressInput.setText(this.selectedSite.firstName);
        postalCodeInput.setText(this.selectedSite.lastName);
        cityInput.setText(this.selectedSite.email);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        this.setContentView(R.layout.activity_site_add);
        View root = this.findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(24);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            ColorDrawable color = new ColorDrawable(this.getResources().getColor(R.color.cle));
            this.getSupportActionBar().setBackgroundDrawable(color);
            this.getSupportActionBar().setTitle(R.string.choix_site);
        }

        nameInput = this.findViewById(R.id.editNom);
        addressInput = this.findViewById(R.id.editAdresse01);
        postalCodeInput = this.findViewById(R.id.editCP);
        cityInput = this.findViewById(R.id.editVille);
        progressView = findViewById(R.id.attente_progress);
        layoutView = findViewById(R.id.layout);

        nameInput.setOnItemClickListener(new DashboardClickListener(14, this));
        FloatingActionButton fab = this.findViewById(R.id.fab);
        fab.setOnClickListener(new ActionClickListener(22, this));
        ProgressHelper.from(this).showProgress(true, progressView, layoutView);

        // The names cross over: clientId holds getUserId(), userId holds getSiteId() and
        // organizationId holds getClientId().
        clientId = Session.get(this).getUserId();
        int userId = Session.get(this).getSiteId();
        int organizationId = Session.get(this).getClientId();
        // Falls back to -1 when "paramIdSoc" is missing from the preferences.
        societyId = Session.get(this).preferences.getInt("paramIdSoc", -1);

        AsyncTask siteTask = new GetSiteTask(clientId, userId,
                organizationId, this);
        AsyncTask clientTask = new ClientSiteTask(clientId, societyId, this);

        // With execute(), AsyncTask runs its tasks one at a time on a serial executor, so the site
        // query runs before the client query.
        siteTask.execute(new Void[0]);
        clientTask.execute(new String[]{"GetClients"});
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
