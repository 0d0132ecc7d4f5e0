package fr.welnobex.activity.errors;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The device check refused this device: it shows the device's id, for an administrator to
 * activate it.
 */
public class ErrorInactiveActivity extends ResultListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_error_inactive);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        ((TextView) findViewById(R.id.txtAppareil)).setText(Session.get(this).getDeviceId());
    }

}
