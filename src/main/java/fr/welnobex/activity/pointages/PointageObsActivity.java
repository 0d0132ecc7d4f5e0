/*
 * Collects the report's title, observation and photo. onCreate fills the title with the default
 * report string and wires the photo button through ActionClickListener, and PhotoScreen's flow
 * ends in keepPhoto, which records the file name of the photo taken.
 */
package fr.welnobex.activity.pointages;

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
 * A clocking report: a title (the default one by default), an observation and a photo, returned
 * to the home tab (image, obs, titre), which sends it.
 */
public class PointageObsActivity extends PhotoScreen {

    public EditText obsInput, titleInput;
    public String capturedImage, defaultImage, pendingImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_pointage_obs);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.rapport);
        }
        // camera and photoView belong to PhotoScreen and are set here, before the photo button can
        // be pressed.
        camera = new Base64Utils(this);
        titleInput = findViewById(R.id.editTitre);
        titleInput.setText(R.string.rapport);
        obsInput = findViewById(R.id.editObs);
        photoView = findViewById(R.id.imgView);
        defaultImage = "";
        findViewById(R.id.fab).setOnClickListener(new ActionClickListener(28, this));
    }

    @Override
    protected void keepPhoto(String fileName) {
        // Only the file name is kept, and a later photo replaces the earlier one.
        capturedImage = fileName;
    }

}
