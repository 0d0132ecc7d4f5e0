/*
 * Shows a message and one button, both taken from the message and action fields. The button hands
 * its action to ActionClickListener with this screen, and the outcome comes back through the
 * VacationCallback methods. Success returns RESULT_OK and closes the screen; an error only changes
 * the text, so the button can be tapped again.
 */
package fr.welnobex.activity.errors;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import app.model.Contact;
import base.ResultListener;
import callbacks.VacationCallback;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A shift the server no longer has open: its button closes it here too (VacationPhoto). A failure
 * leaves the screen, to try again.
 */
public class ErrorVacationActivity extends ResultListener implements VacationCallback {

    public TextView messageView;

    /**
     * The message this screen shows, and the action of its button.
     */
    protected int message = R.string.service_invalide, action = 14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_error_vacation);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        messageView = findViewById(R.id.txtMessage);
        // message and action are read only here, so a subclass must set them in its constructor,
        // which runs before onCreate.
        messageView.setText(message);
        findViewById(R.id.btnAction).setOnClickListener(new ActionClickListener(action, this));
    }

    @Override
    public void onVacationOpened(int vacationId, Contact site) {
        // The vacation id and site are not used; the caller only learns that the call succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVacationError() {
        messageView.setText(R.string.erreur_service);
    }

}
