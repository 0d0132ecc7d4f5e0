package fr.welnobex.activity.pointages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * A clocking report: a title (the default one by default), an observation and a photo, returned
 * to the home tab (image, obs, titre), which sends it.
 */
public class PointageObsActivity extends ResultListener {

    public EditText obsInput, titleInput;
    public ImageView photoView;
    public Base64Utils camera;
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
        camera = new Base64Utils(this);
        titleInput = findViewById(R.id.editTitre);
        titleInput.setText(R.string.rapport);
        obsInput = findViewById(R.id.editObs);
        photoView = findViewById(R.id.imgView);
        defaultImage = "";
        findViewById(R.id.fab).setOnClickListener(new ActionClickListener(28, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap photo = camera.loadBitmap();
            if (photo != null) {
                photoView.setImageBitmap(photo);
                capturedImage = (String) camera.fileName;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_camera) {
            camera.takePhoto(1);
        }
        return super.onOptionsItemSelected(item);
    }

}
