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

import app.location.LocationProvider;
import app.model.Badge;
import app.obrotra.KeySoapTask;
import app.ui.SignatureView;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * A key received: the name of who hands it over, its photo and their signature
 * (Cle_InsertReception).
 */
public class KeyReceptionActivity extends ResultListener {

    public Badge key;
    public EditText lastNameInput, firstNameInput;
    public SignatureView signature;
    public ImageView photoView;
    public Base64Utils camera;
    public String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_key_reception);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.reception_cle);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        key = (Badge) getIntent().getSerializableExtra("_key_");
        camera = new Base64Utils(this);
        ((TextView) findViewById(R.id.txtCle)).setText(key.label);
        lastNameInput = findViewById(R.id.editNom);
        firstNameInput = findViewById(R.id.editPrenom);
        photoView = findViewById(R.id.imgView);
        signature = findViewById(R.id.signature);
        findViewById(R.id.btnEffacer).setOnClickListener(v -> signature.clear());
        findViewById(R.id.fab).setOnClickListener(v -> {
            if (lastNameInput.getText().toString().trim().isEmpty()) {
                lastNameInput.setError(getString(R.string.champObligatoire));
                return;
            }
            LocationProvider location = LocationProvider.getInstance(this);
            new KeySoapTask(this, null).execute("Cle_InsertReception", String.valueOf(key.code), lastNameInput.getText().toString().trim(),
                    firstNameInput.getText().toString().trim(), photoPath, signature.toBase64(),
                    String.valueOf(location.latitude), String.valueOf(location.longitude));
            setResult(RESULT_OK);
            finish();
        });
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
