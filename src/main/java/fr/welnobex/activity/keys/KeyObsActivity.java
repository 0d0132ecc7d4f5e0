/*
 * Collects an observation and a photo about a key. The fab's action 21 returns them, and
 * KeyEditActivity, which starts this screen under request 9, reports them using "titre", "obs" and
 * "image".
 */
package fr.welnobex.activity.keys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import base.PhotoScreen;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * An observation about a key, with a photo, returned to the key screen (image, obs, titre).
 */
public class KeyObsActivity extends PhotoScreen {

    public EditText obsInput;
    public String defaultPhoto, pendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        // Same layout as KeyInventaireEndActivity, but its txtInfo line is left untouched here.
        setContentView(R.layout.activity_key_obs);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.observation);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        // camera and photoView are PhotoScreen's fields, set here for its photo capture.
        camera = new Base64Utils(this);
        obsInput = findViewById(R.id.editObs);
        photoView = findViewById(R.id.imgView);
        defaultPhoto = "";
        findViewById(R.id.fab).setOnClickListener(new ActionClickListener(21, this));
    }

}
