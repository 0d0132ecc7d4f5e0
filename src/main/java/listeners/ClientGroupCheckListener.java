/*
 * Enables the client spinner exactly when the existing-client button is checked, on every change
 * in its radio group.
 */
package listeners;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * The client list of a new site can be used only when an existing client is chosen.
 */
public final class ClientGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final RadioButton existingClient;

    public final Spinner clientSpinner;

    public ClientGroupCheckListener(RadioButton existingClient, Spinner clientSpinner) {
        this.existingClient = existingClient;
        this.clientSpinner = clientSpinner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the button's state rather than checkedId, so it works whichever button in the
        // group changed.
        clientSpinner.setEnabled(existingClient.isChecked());
    }

}
