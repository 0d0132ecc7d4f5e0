/*
 * Handles the validate button of SiteAddActivity. Once the name is known to be non-empty, it sends
 * either CreateClient under the host's societyId or CreateSite under the chosen client, with the
 * name, address, postal code and city. For a new client, onIdCreated gets the client's id and then
 * sends CreateSite under it. The second id, the site's, goes back to the host.
 */
package listeners;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import java.util.ArrayList;

import app.model.Level;
import app.obrotra.ClientSiteTask;
import callbacks.ClientCallback;
import fr.welnobex.R;
import fr.welnobex.activity.keys.SiteAddActivity;

/**
 * Creates the site typed in the site screen: for a new client, the client first, then the site
 * under it; for an existing one, the site under that client. The site's id goes back to the screen.
 */
public final class SiteValidateListener implements View.OnClickListener, ClientCallback {

    public final SiteAddActivity host;

    public final RadioButton newClient;

    public final Spinner clientSpinner;

    /**
     * True between a CreateClient request and its answer. It tells onIdCreated whether an id
     * belongs to a client or to a site.
     */
    private boolean creatingClient;

    public SiteValidateListener(SiteAddActivity host, RadioButton newClient, Spinner clientSpinner) {
        this.host = host;
        this.newClient = newClient;
        this.clientSpinner = clientSpinner;
    }

    @Override
    public void onClick(View view) {
        if (host.nameInput.getText().toString().trim().isEmpty()) {
            host.nameInput.setError(host.getString(R.string.champObligatoire));
            return;
        }
        creatingClient = newClient.isChecked();
        if (creatingClient) {
            send("CreateClient", host.societyId);
        } else if (clientSpinner.getSelectedItem() != null) {
            send("CreateSite", ((Level) clientSpinner.getSelectedItem()).code);
        }
    }

    private void send(String operation, int ownerId) {
        new ClientSiteTask(Session.get(host).getUserId(), host.societyId, this).execute(operation, host.nameInput.getText().toString().trim(),
                SoapHelpers.textOf(host.addressInput), SoapHelpers.textOf(host.postalCodeInput), SoapHelpers.textOf(host.cityInput), String.valueOf(ownerId));
    }

    @Override
    public void onIdCreated(int id) {
        // Example: for a new client, CreateClient answers 12, so CreateSite is sent under owner
        // 12, and its answer 40 reaches the host. An id of 0 or less stops the chain and sends
        // nothing back.
        if (creatingClient && id > 0) {
            // Cleared before sending, so the site's answer takes the other branch.
            creatingClient = false;
            send("CreateSite", id);
        } else if (id > 0) {
            host.onIdCreated(id);
        }
    }

    @Override
    public void onClientsLoaded(ArrayList clients) {
    }

}
