/*
 * Builds the recipient list for sending the journal. onCreate shows one checkbox for each stored
 * address (site and client) plus a free-text field, and the confirm button goes through
 * ActionClickListener. sendMail collects the checked, visible boxes and the trimmed field into the
 * result, or flags the field when nothing was chosen.
 */
package fr.welnobex.activity.mce;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.actions.ActionClickListener;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * Sending the site journal by mail: to the site's and the client's addresses, and another one.
 * Once confirmed, the recipients go back to the journal ("destinataire"), which sends it.
 */
public class MceMailActivity extends ResultListener {

    public CheckBox siteBox, clientBox;
    public EditText otherInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_mce_mail);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.envoyer);
        }
        SharedPreferences prefs = Session.get(this).preferences;
        // An empty stored address hides its box and leaves it unchecked, so that address can never
        // be picked.
        siteBox = address(R.id.chkSite, prefs.getString("paramMailSite", ""));
        clientBox = address(R.id.chkClient, prefs.getString("paramMailClient", ""));
        otherInput = findViewById(R.id.editMail);
        findViewById(R.id.btn_valide).setOnClickListener(new ActionClickListener(24, this));
    }

    private CheckBox address(int id, String mail) {
        CheckBox box = findViewById(id);
        box.setText(mail);
        box.setChecked(!mail.isEmpty());
        box.setVisibility(mail.isEmpty() ? View.GONE : View.VISIBLE);
        return box;
    }

    /**
     * The sending confirmed: the addresses chosen go back to the journal.
     */
    public void sendMail() {
        ArrayList<String> recipients = new ArrayList<>();
        for (CheckBox box : new CheckBox[]{siteBox, clientBox}) {
            // Recipients keep this order: site, then client, then the typed address. For example,
            // with no site address, the client box checked and a typed address, the result is the
            // client address followed by the typed one.
            if (box.isChecked() && box.getVisibility() == View.VISIBLE) {
                recipients.add(box.getText().toString());
            }
        }
        // Text that is only spaces counts as empty, and the typed address is sent trimmed.
        if (!otherInput.getText().toString().trim().isEmpty()) {
            recipients.add(otherInput.getText().toString().trim());
        }
        // With no box checked and nothing typed, the error goes on the field, no result is set and
        // the screen stays open.
        if (recipients.isEmpty()) {
            otherInput.setError(getString(R.string.champObligatoire));
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("destinataire", recipients));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without a result, so nothing is sent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
