/*
 * Reads an NFC tag's UID while the screen is in the foreground, looks the key up remotely and
 * opens the matching key screen. forReception, fixed in onCreate, chooses between a reception
 * lookup and a plain key lookup. The KeyListener callbacks below hide the progress view and route
 * to the next screen. Foreground dispatch is enabled in onResume and disabled in onPause. Tags
 * reach the running instance through onNewIntent because the pending intent targets this class
 * with SINGLE_TOP.
 */
package fr.welnobex.activity.keys;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Session;

import base.ResultListener;

import callbacks.KeyListener;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import insets.InsetsListener;

import java.util.ArrayList;

import app.location.LocationProvider;

import app.model.Badge;

import app.progress.ProgressHelper;

import app.obrotra.KeySoapTask;

import androidx.core.view.ViewCompat;

public class AddEditKeyActivity extends ResultListener implements KeyListener {

    public String keyUid;
    public boolean forReception = false;

    public LocationProvider dispatcher;

    public NfcAdapter nfcAdapter;
    public PendingIntent nfcPendingIntent;

    public static final int DEFAULT_MODE = 0;

    public View progressView;
    public View mainLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_add_edit_key);

        View mainView = findViewById(R.id.main);

        ViewCompat.setOnApplyWindowInsetsListener(mainView,
                new InsetsListener(12));

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.cle_lecture);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.cle));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
        progressView = findViewById(R.id.attente_progress);
        mainLayout = findViewById(R.id.layoutPrincipale);
        // Without an intent the mode falls back to the session: a user id equal to DEFAULT_MODE,
        // 0, selects reception. With an intent, a missing extra means the plain lookup.
        Intent intent = getIntent();
        if (intent != null) {
            forReception = intent.getBooleanExtra("isForReception", false);

        } else {
            forReception = (Session.get(this).getUserId() == DEFAULT_MODE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Without NFC hardware only a toast is shown and no dispatch is set up. FLAG_MUTABLE lets
        // the system add the tag extras to the pending intent, and SINGLE_TOP delivers them to
        // this instance through onNewIntent.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, getString(R.string.nfc_off),
                    Toast.LENGTH_SHORT).show();
        } else {
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                    getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (nfcAdapter != null) {
            // When NFC is switched off the user is sent to wireless settings, yet dispatch is
            // still enabled, so tags are caught once NFC is on and the screen resumes.
            if (!nfcAdapter.isEnabled()) {
                Toast.makeText(this, getString(R.string.nfc_off),
                        Toast.LENGTH_SHORT).show();

                startActivity(new Intent(
                        Settings.ACTION_WIRELESS_SETTINGS));
            }

            // Null filters and tech lists make every discovered tag come to this activity.
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null,
                    null);
        }

        dispatcher = LocationProvider.getInstance(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (dispatcher != null) { dispatcher.stop(); }
        // The dispatch enabled in onResume ends here, as the platform requires.
        if (nfcAdapter != null) { nfcAdapter.disableForegroundDispatch(this); }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the tag intent so later getIntent calls see it.
        setIntent(intent);
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            byte[] data = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            keyUid = com.bumptech.glide.DeviceHelpers.toHex(data);

            // An empty UID starts no lookup. The progress view stays visible until one of the
            // result callbacks hides it.
            if (! keyUid.isEmpty()) {
                String id = keyUid;

                ProgressHelper.from(this).showProgress(true, progressView, mainLayout);

                KeySoapTask task = new KeySoapTask(this, this);
                if (forReception) {
                    task.execute("Cle_GetForReception", id);
                } else {
                    androidx.fragment.app.Session.get(this).getUserId();
                    task.execute("GetCle", id);
                }
            }
        }
    }

    @Override
    public final void onReceptionLoaded(Badge key) {
        ProgressHelper.from(this).showProgress(false, progressView, mainLayout);

        if (key != null) {
            // Only a badge whose width is below -3 opens reception: -4 proceeds, while -3 or
            // higher shows the already-registered message. A null badge just clears the progress
            // view.
            boolean ok = (key.width < -3);
            if (ok) {
                Intent intent = new Intent(this, KeyReceptionActivity.class);
                intent.putExtra("_key_", key);
                this.startActivity(intent);

            } else {
                Toast.makeText(this, getString(R.string.cle_already_registred),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This and onHistoryLoaded are not used here and are left empty.
     */
    @Override
    public final void onStocksLoaded(ArrayList items) {}

    @Override
    public final void onKeysLoaded(ArrayList keys) {
        ProgressHelper.from(this).showProgress(false, progressView, mainLayout);

        // Only the first result is edited. With no result, a session role of 20 or 30 opens
        // creation of a new key prefilled with the scanned UID; any other role only gets the
        // unknown-key message.
        if (keys.size() > 0) {
            Badge key = (Badge) keys.get(0);

            Intent intent = new Intent(this, KeyEditActivity.class);
            intent.putExtra("_key_", key);
            this.startActivity(intent);
        } else {
            if (androidx.fragment.app.Session.get(this).getRole() == 20
                    || androidx.fragment.app.Session.get(this).getRole() == 30) {
                Intent intent = new Intent(this, NouvelleCleActivity.class);
                intent.putExtra("tagKey", keyUid);
                this.startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.cle_inconnu),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onHistoryLoaded(ArrayList keys) {}
}
