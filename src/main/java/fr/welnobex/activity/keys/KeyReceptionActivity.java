/*
 * Records the handover of a key passed as extra "_key_". A required last name, an optional first
 * name, a photo and a drawn signature go to Cle_InsertReception with the current position, and the
 * screen closes as soon as the call starts.
 */
package fr.welnobex.activity.keys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.location.LocationProvider;
import app.model.Badge;
import app.obrotra.KeySoapTask;
import app.ui.SignatureView;
import base.PhotoScreen;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import utils.Base64Utils;

/**
 * A key received: the name of who hands it over, its photo and their signature
 * (Cle_InsertReception).
 */
public class KeyReceptionActivity extends PhotoScreen {

    public Badge key;
    public EditText lastNameInput, firstNameInput;
    public SignatureView signature;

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
        // Required, because its label is read right away.
        key = (Badge) getIntent().getSerializableExtra("_key_");
        camera = new Base64Utils(this);
        ((TextView) findViewById(R.id.txtCle)).setText(key.label);
        lastNameInput = findViewById(R.id.editNom);
        firstNameInput = findViewById(R.id.editPrenom);
        photoView = findViewById(R.id.imgView);
        signature = findViewById(R.id.signature);
        // Erases the signature so it can be drawn again.
        findViewById(R.id.btnEffacer).setOnClickListener(v -> signature.clear());
        findViewById(R.id.fab).setOnClickListener(v -> {
            // Only the last name is checked; an empty first name or signature is still sent.
            if (lastNameInput.getText().toString().trim().isEmpty()) {
                lastNameInput.setError(getString(R.string.champObligatoire));
                return;
            }
            // LocationProvider's instance supplies the latitude and longitude sent with the
            // reception.
            LocationProvider location = LocationProvider.getInstance(this);
            // Arguments: key code, last and first name, PhotoScreen's photoPath, the signature as
            // Base64, latitude, longitude. No listener is given, so the answer is not handled.
            new KeySoapTask(this, null).execute("Cle_InsertReception", String.valueOf(key.code), lastNameInput.getText().toString().trim(),
                    firstNameInput.getText().toString().trim(), photoPath, signature.toBase64(),
                    String.valueOf(location.latitude), String.valueOf(location.longitude));
            setResult(RESULT_OK);
            finish();
        });
    }

}
