/*
 * Shows the inventory summary passed as extra "info" above an observation field and a photo. The
 * fab's action 20 returns the result that CleInventaireNFCActivity reads under request 2, where
 * "obs" becomes the closing observation.
 */
package fr.welnobex.activity.keys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import base.PhotoScreen;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * The report that ends a key inventory: what it found (info), an observation and a photo, returned
 * to the inventory (image, obs, info).
 */
public class KeyInventaireEndActivity extends PhotoScreen {

    public EditText obsInput;
    public String defaultPhoto, info, pendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        // Shares its layout with KeyObsActivity; only this screen fills txtInfo.
        setContentView(R.layout.activity_key_obs);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.terminer);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        // camera and photoView are PhotoScreen's fields, filled here for its photo handling.
        camera = new Base64Utils(this);
        // A missing extra gives null, which the TextView shows as empty.
        info = getIntent().getStringExtra("info");
        defaultPhoto = "";
        ((TextView) findViewById(R.id.txtInfo)).setText(info);
        obsInput = findViewById(R.id.editObs);
        photoView = findViewById(R.id.imgView);
        findViewById(R.id.fab).setOnClickListener(new ActionClickListener(20, this));
    }

}
