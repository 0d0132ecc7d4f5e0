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
 * The end of service: its button closes the shift (VacationPhoto), and the home screen closes
 * after it. A failure leaves the screen, to try again.
 */
public class ErrorVacationFinServiceActivity extends ResultListener implements VacationCallback {

    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_error_vacation);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        messageView = findViewById(R.id.txtMessage);
        messageView.setText(R.string.service_termine);
        findViewById(R.id.btnAction).setOnClickListener(new ActionClickListener(15, this));
    }

    @Override
    public void onVacationOpened(int vacationId, Contact site) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVacationError() {
        messageView.setText(R.string.erreur_service);
    }

}
