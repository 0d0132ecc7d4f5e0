package fr.welnobex.activity.errors;

import android.os.Bundle;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The device's settings could not be loaded: the server did not answer. A key can still be
 * received from here.
 */
public class ErrorActivity extends ResultListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_error);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        findViewById(R.id.btnAction).setOnClickListener(new ActionClickListener(13, this));
    }

}
