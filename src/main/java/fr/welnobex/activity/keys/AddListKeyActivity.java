/*
 * Collects NFC scans into a list. Each tag delivered through onNewIntent becomes a Profile
 * appended to scannedEntries. It is sent at once to a SoapCallTask insert together with session
 * ids, the device id, a timestamp and the location provider's coordinates. onPointageInserted
 * refreshes the adapter built over that list. Foreground dispatch and the location provider are
 * set up in onResume and released in onPause.
 */
package fr.welnobex.activity.keys;

import app.actions.ActionClickListener;

import app.ui.PointDetailAdapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import base.ResultListener;

import app.callback.PointageListView;

import com.bumptech.glide.DeviceHelpers;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import insets.InsetsListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.location.LocationProvider;

import app.model.Profile;

import runnables.DelayedRunnable;

import app.obrotra.SoapCallTask;

import utils.Base64Utils;

import androidx.core.view.ViewCompat;

public class AddListKeyActivity extends ResultListener implements PointageListView {

    public ArrayList<Profile> scannedEntries;
    public PointDetailAdapter keyAdapter;
    public ListView listView;

    public NfcAdapter nfcAdapter;

    public LocationProvider dispatcher;

    public final int fallbackPosition = -1;
    public static final int DEFAULT_LIST_POSITION = 0;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_add_key_list);
        View mainView = findViewById(R.id.main);

        ViewCompat.setOnApplyWindowInsetsListener(mainView,
                new InsetsListener(13));

        listView = findViewById(R.id.list);
        Button btnValider = findViewById(R.id.btnValideKey);
        btnValider.setOnClickListener(new ActionClickListener(18, this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.cle));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
            getSupportActionBar().setTitle(R.string.key_pointages);
        }

        // The list exists before the adapter is built over it, so later scans have a list to
        // append to.
        if (scannedEntries == null) {
            scannedEntries = new ArrayList<>();
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // The adapter is built over scannedEntries, and onPointageInserted refreshes it after each
        // insert.
        keyAdapter = new PointDetailAdapter(this, scannedEntries, false);
        listView.setAdapter(keyAdapter);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            byte[] uid = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            String code = DeviceHelpers.toHex(uid);

            // Re-created only when null, so entries already shown are kept.
            if (scannedEntries == null) scannedEntries = new ArrayList<>();
            Profile badge = new Profile();
            // code is the 1-based order of the scan: with two entries already listed, the new
            // badge gets 3.
            badge.code = scannedEntries.size() + 1;
            badge.birthday = Calendar.getInstance().getTime();
            badge.name = code;

            scannedEntries.add(badge);
            // These flags are set after the add, but the list holds this same object, so the entry
            // still carries them.
            badge.verified = false;
            badge.selected = true;

            Vibrator vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            // A 200 ms one-shot vibration confirms the read.
            vibe.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            int siteId = androidx.fragment.app.Session.get(this).getUserId();
            int accountId = androidx.fragment.app.Session.get(this).getParcoursId();
            int typeId = androidx.fragment.app.Session.get(this).getSiteId();
            if (typeId == -1) {
                typeId = this.fallbackPosition;
            }

            AsyncTask task = new SoapCallTask(siteId, typeId, this, badge, this);
            String login = androidx.fragment.app.Session.get(this).getDeviceId();
            // The timestamp pattern is day-month-year with a 24-hour clock, separated by dashes
            // and colons.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            if (badge.birthday == null) {
                badge.selected = false;
                badge.birthday = Calendar.getInstance().getTime();
            }
            String date = dateFormat.format(badge.birthday);
            String name = badge.name;
            String index = String.valueOf(badge.code);
            getApplicationContext();
            String imagePath = badge.getDescription();
            String photoBase64 = "";
            // The photo is optional. A blank path, an empty file, or any read or encoding failure,
            // including running out of memory, leaves photoBase64 empty, and the insert still goes
            // out. NO_WRAP keeps the encoding on one line.
            if (!imagePath.trim().isEmpty()) {
                try {
                    byte[] bytes = Base64Utils.readBytes(imagePath);
                    if (bytes.length != 0) {
                        photoBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            // The values travel as one positional string array headed by the operation name, 13 in
            // all, so their order must not change. The location comes from dispatcher, which
            // onResume assigns before foreground dispatch can deliver a tag.
            task.execute(new String[]{"InsertNFCWithCommAndVacation_02", login, date, name, index, photoBase64, badge.comment,
                    String.valueOf(this.dispatcher.latitude), String.valueOf(this.dispatcher.longitude),
                    String.valueOf(badge.selected), String.valueOf(accountId),
                    String.valueOf(badge.width), String.valueOf(badge.height)});

            // Posted to the list view's queue, so it runs on the UI thread after this intent has
            // been handled.
            listView.post(new DelayedRunnable(19, this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Assigned before the NFC check, so it is set even on devices without NFC, where the
        // method returns early.
        dispatcher = LocationProvider.getInstance(this);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, getString(R.string.nfc_off),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // FLAG_MUTABLE lets the system add the tag extras, SINGLE_TOP sends them to this instance
        // through onNewIntent, and the null filters accept every tag.
        PendingIntent nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null,
                    null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (dispatcher != null) { dispatcher.stop(); }
        // The dispatch enabled in onResume ends here, as the platform requires.
        if (nfcAdapter != null) { nfcAdapter.disableForegroundDispatch(this); }
    }

    /**
     * Not used on this screen and left empty.
     */
    @Override
    public final void onPointagesLoaded(ArrayList items) {
    }

    @Override
    public final void onPointageInserted(Profile profile) {
        keyAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like the back key rather than finishing directly.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
