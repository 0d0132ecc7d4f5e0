/*
 * Builds a key form, presets the alarm fields from the saved preferences and the site from the
 * current one, and loads the storages with GetCleStockages. The tag comes from extra "tagKey" or
 * from a read. save checks the tag and the name, then sends Cle_createWithGps when key is null or
 * Cle_InsertUpdateWithGps when a subclass has set key, and closes. KeyEditActivity extends it
 * through layout(), showTag and the shared fields.
 */
package fr.welnobex.activity.keys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import com.bumptech.glide.DeviceHelpers;

import java.util.ArrayList;

import app.actions.ScreenActionListener;
import app.model.Badge;
import app.model.Contact;
import app.model.Status;
import app.obrotra.KeySoapTask;
import base.PhotoScreen;
import callbacks.KeyListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * A new key: its tag (given, or read here), name, comment, storage, alarm (the company's defaults
 * first), site (chosen through the site screen) and photo. Validating creates it
 * (Cle_createWithGps).
 */
public class NouvelleCleActivity extends PhotoScreen implements KeyListener {

    /**
     * The request of the site screen, which ScreenActionListener starts.
     */
    public int requestCode = 8;
    /**
     * Null until a tag is given or read; save refuses a null or empty tag.
     */
    public String tag;
    /**
     * Defaults to the current site, and is replaced by the site screen's "_site_" result.
     */
    public Contact site;
    /**
     * Null for a new key. Subclasses set it to switch save to an update and to preselect the
     * storage.
     */
    public Badge key;
    /**
     * Kept so that a key shown after the storages arrived can still preselect its own storage.
     */
    public ArrayList stocks;
    public TextView tagView, siteView;
    public EditText nameInput, commentInput, delayInput, mailInput;
    public CheckBox alarmBox;
    public Spinner stockSpinner;

    /**
     * Hook for subclasses: the layout inflated in onCreate, which must hold the views looked up
     * there.
     */
    protected int layout() {
        return R.layout.activity_key_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(layout());
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.nouvelle_cle);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        camera = new Base64Utils(this);
        tagView = findViewById(R.id.txtTag);
        nameInput = findViewById(R.id.editNom);
        commentInput = findViewById(R.id.editComm);
        delayInput = findViewById(R.id.editDelai);
        mailInput = findViewById(R.id.editMail);
        alarmBox = findViewById(R.id.chkAlarme);
        stockSpinner = findViewById(R.id.spinner);
        photoView = findViewById(R.id.imgView);
        siteView = findViewById(R.id.txtSite);
        SharedPreferences prefs = Session.get(this).preferences;
        // Defaults when a preference is unset: 60 for the delay, an empty mail, and no alarm.
        delayInput.setText(String.valueOf(prefs.getInt("paramDelaiAlarme", 60)));
        mailInput.setText(prefs.getString("paramMailAlarme", ""));
        alarmBox.setChecked(prefs.getBoolean("paramNeedAlarme", false));
        site = new Contact(prefs.getString("paramNomSiteEnCours", ""), Session.get(this).getSiteId());
        // Layouts without the site button skip it; showSite likewise checks siteView.
        if (findViewById(R.id.btnSite) != null) {
            findViewById(R.id.btnSite).setOnClickListener(new ScreenActionListener(this, new Intent(this, SiteAddActivity.class), 3));
        }
        findViewById(R.id.fab).setOnClickListener(v -> save());
        // A null extra shows the prompt to bring a key close.
        showTag(getIntent().getStringExtra("tagKey"));
        showSite();
        new KeySoapTask(this, this).execute("GetCleStockages");
    }

    protected void showTag(String tag) {
        this.tag = tag;
        tagView.setText(tag == null ? getString(R.string.approcher_cle) : tag);
    }

    protected void showSite() {
        if (siteView != null) {
            // An empty site name shows the no-site text.
            siteView.setText(site.name.isEmpty() ? getString(R.string.aucun_site) : site.name);
        }
    }

    /**
     * The storages of the site, the key's own chosen.
     */
    @Override
    public void onStocksLoaded(ArrayList stocks) {
        this.stocks = stocks;
        stockSpinner.setAdapter(new ArrayAdapter<Status>(this, android.R.layout.simple_spinner_dropdown_item, stocks));
        // Runs only when a key is set, and selects the storage whose code equals the key's status
        // code.
        for (int i = 0; key != null && i < stocks.size(); i++) {
            if (((Status) stocks.get(i)).code == key.status.code) {
                stockSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void onKeysLoaded(ArrayList keys) {
    }

    /**
     * The key as typed, tag and name required; sent, then the screen closes.
     */
    protected void save() {
        // Both fields are checked before returning, so both errors show at once.
        boolean valid = true;
        if (tag == null || tag.isEmpty()) {
            tagView.setError(getString(R.string.champObligatoire));
            valid = false;
        }
        if (nameInput.getText().toString().trim().isEmpty()) {
            nameInput.setError(getString(R.string.champObligatoire));
            valid = false;
        }
        // With no storage selected, for example before GetCleStockages has answered, save stops
        // without any message.
        if (!valid || stockSpinner.getSelectedItem() == null) {
            return;
        }
        Status stock = (Status) stockSpinner.getSelectedItem();
        // An empty delay is sent as "0".
        String delay = delayInput.getText().toString().trim().isEmpty() ? "0" : delayInput.getText().toString().trim();
        // Order: key code ("0" for a new key), tag, name, comment, delay, alarm, mail, photoPath,
        // storage code and label, site code.
        String[] fields = {key == null ? "0" : String.valueOf(key.code), tag, nameInput.getText().toString().trim(), commentInput.getText().toString().trim(),
                delay, String.valueOf(alarmBox.isChecked()), mailInput.getText().toString().trim(), photoPath,
                String.valueOf(stock.code), stock.label, String.valueOf(site.code)};
        KeySoapTask task = new KeySoapTask(this, this);
        if (key == null) {
            task.execute("Cle_createWithGps", fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10]);
        } else {
            task.execute("Cle_InsertUpdateWithGps", fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10]);
        }
        // The result is set and the screen closes without waiting for the answer.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean readsTags() {
        return true;
    }

    /**
     * A key's tag read.
     */
    @Override
    protected void onTagRead(byte[] id) {
        // The read id, passed through DeviceHelpers.toHex, becomes the tag.
        showTag(DeviceHelpers.toHex(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compared with the field rather than a literal, so subclasses use the same request.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            site = (Contact) data.getSerializableExtra("_site_");
            showSite();
        }
    }

}
