/*
 * Registers a new visitor. onCreate sets up the inputs and a visit-kind spinner with two entries,
 * then sends Personnes_Get. onListLoaded turns the answer into suggestions for the last-name
 * field. Picking a suggestion copies its names, email and phone into the form and keeps it in
 * original. The validate button is handled by ActionClickListener kind 6, and keepPhoto stores the
 * photo's file name in newKey.
 */
package fr.welnobex.activity.visiteur;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.actions.ActionClickListener;
import app.callback.VisitorListener;
import app.model.Contact;
import app.model.Visitor;
import app.obrotra.SoapCallTask;
import app.ui.TypedListAdapter;
import base.PhotoScreen;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * A new visitor: their name (one of the people known on the site, Personnes_Get, fills the rest),
 * the reason and kind of visit, their phone, papers and vehicle, and a photo. Validating records
 * them (Visiteur_Insert_01).
 */
public class VisiteurNewActivity extends PhotoScreen implements VisitorListener {

    public AutoCompleteTextView lastNameInput;
    /**
     * The field names do not match the view ids: emailInput is editTel, phoneInput is editPid and
     * cityInput is editImmat. This is the same mapping the detail screen uses.
     */
    public EditText firstNameInput, phoneInput, notesInput, cityInput, emailInput;
    public Spinner scoreSpinner;
    /**
     * original is the known person picked from the suggestions. It stays null until one is picked.
     */
    public Visitor visitor, original;
    public String newKey, defaultPhotoKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_visiteur_new);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.visiteur);
        }
        camera = new Base64Utils(this);
        defaultPhotoKey = "";
        lastNameInput = findViewById(R.id.editNom);
        firstNameInput = findViewById(R.id.editPrenom);
        notesInput = findViewById(R.id.editRaison);
        emailInput = findViewById(R.id.editTel);
        phoneInput = findViewById(R.id.editPid);
        cityInput = findViewById(R.id.editImmat);
        photoView = findViewById(R.id.imgView);
        ArrayList<Contact> types = new ArrayList<>();
        // The two kinds carry codes 1 and 2.
        types.add(new Contact(getString(R.string.visite_pieton), 1));
        types.add(new Contact(getString(R.string.visite_vehicule), 2));
        scoreSpinner = findViewById(R.id.spinner);
        scoreSpinner.setAdapter(new TypedListAdapter(this, R.layout.organisme_layout, types, 1));
        lastNameInput.setOnItemClickListener((parent, view, position, id) -> {
            // The picked person's last name replaces the typed text. The notes and city fields are
            // left as typed.
            original = (Visitor) parent.getItemAtPosition(position);
            lastNameInput.setText(original.lastName);
            firstNameInput.setText(original.firstName);
            emailInput.setText(original.email);
            phoneInput.setText(original.phone);
        });
        findViewById(R.id.fab).setOnClickListener(new ActionClickListener(6, this));
        // Sent last, once the last-name field exists for onListLoaded to fill.
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"Personnes_Get"});
    }

    /**
     * The people known on the site, offered while typing a name.
     */
    @Override
    public void onListLoaded(ArrayList people) {
        // A threshold of 1 shows suggestions from the first typed character.
        lastNameInput.setThreshold(1);
        // ArrayAdapter filters the suggestions on each Visitor's toString.
        lastNameInput.setAdapter(new ArrayAdapter<Visitor>(this, android.R.layout.simple_dropdown_item_1line, people));
    }

    @Override
    protected void keepPhoto(String fileName) {
        // Each call replaces the previous name, so only the last photo's file name is kept.
        newKey = fileName;
    }

}
