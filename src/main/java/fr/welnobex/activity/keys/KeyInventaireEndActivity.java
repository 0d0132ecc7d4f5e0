package fr.welnobex.activity.keys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * The report that ends a key inventory: what it found (info), an observation and a photo, returned
 * to the inventory (image, obs, info).
 */
public class KeyInventaireEndActivity extends ResultListener {

    public EditText obsInput;
    public ImageView photoView;
    public Base64Utils camera;
    public String photoPath, defaultPhoto, info, pendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_key_obs);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.terminer);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        camera = new Base64Utils(this);
        info = getIntent().getStringExtra("info");
        defaultPhoto = "";
        ((TextView) findViewById(R.id.txtInfo)).setText(info);
        obsInput = findViewById(R.id.editObs);
        photoView = findViewById(R.id.imgView);
        findViewById(R.id.fab).setOnClickListener(new ActionClickListener(20, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap photo = camera.loadBitmap();
            if (photo != null) {
                photoView.setImageBitmap(photo);
                photoPath = (String) camera.fileName;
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
