/*
 * Screen where the user types a title and an observation and may attach a photo taken with an
 * external camera app. A capture starts from the camera menu item or from a granted camera
 * permission. dispatchTakePictureIntent asks cameraHelper for a new file, shares it through a
 * FileProvider URI and starts the capture with request code 1. onActivityResult then reloads the
 * bitmap through the same cameraHelper and shows it. The camera permission is requested with code
 * 12, both at creation and on demand, and a LocationProvider instance is fetched on each resume
 * and stopped on pause.
 */
package fr.welnobex.activity.obs;

import edge.EdgeToEdgeHelper;

import permissions.PermissionHelper;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.actions.ActionClickListener;

import utils.Base64Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.welnobex.R;

import base.ResultListener;

import app.callback.CameraCallbacks;

import java.io.File;

import app.location.LocationProvider;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

public class ObservationActivity extends ResultListener implements CameraCallbacks {

    /**
     * Content URI handed to the camera app as EXTRA_OUTPUT; it is replaced on every call to
     * dispatchTakePictureIntent.
     */
    public Uri imageUri;
    public EditText titleEdit, obsEdit;
    public ImageView imageView;
    public Base64Utils cameraHelper;
    /**
     * Set only after a successful capture whose bitmap loaded, from cameraHelper.fileName; it
     * stays null until then.
     */
    public String imageResultPath;
    /**
     * Absolute path of the file created for the latest capture request. It is set before the
     * camera app starts, so it is filled even when the user cancels.
     */
    public String capturedImagePath;
    /**
     * Obtained in onResume and stopped in onPause; null before the first resume.
     */
    public LocationProvider tracker;
    public static final int NO_RESULT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdgeHelper.enable(this);

        setContentView(R.layout.activity_observation);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),new InsetsListener(4));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.observation));
        }


        // Both dispatchTakePictureIntent and onActivityResult go through this one instance: it
        // creates the image file and later reloads the bitmap, so it must exist before any
        // capture.
        cameraHelper = new Base64Utils(this);

        titleEdit = findViewById(R.id.editTitre);
        obsEdit = findViewById(R.id.editObs);
        imageView = findViewById(R.id.imgView);
        FloatingActionButton addFab = findViewById(R.id.fab);

        addFab.setOnClickListener(new ActionClickListener(26,this));

        // A missing permission is requested at once. The grant arrives in
        // onRequestPermissionsResult, which opens the camera straight away.
        if (PermissionHelper.checkPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
    }

    public final void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE; then
        // only a toast is shown and no file is created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;

            // createImageFile may throw; both callers wrap this method in try/catch and report the
            // error in a toast.
            photoFile = cameraHelper.createImageFile();
            capturedImagePath = photoFile.getAbsolutePath();

            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared for the app, otherwise getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);

            // The grant flags apply to the intent's ClipData. Putting the URI there is what gives
            // the camera app write access to the file named in EXTRA_OUTPUT.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takePictureIntent.setClipData(ClipData.newRawUri("", imageUri));

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 1 is the only one onActivityResult handles.
            startActivityForResult(takePictureIntent, 1);
        } else {
            Toast.makeText(this, "Aucune application caméra disponible", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_camera, menu);
        return true;
    }

    public final void requestCameraPermission() {
        // Both branches show a toast and then request CAMERA with code 12; only the message
        // depends on whether the system advises a rationale.
        if (PermissionHelper.shouldShowRationale(this)) {
            Toast.makeText(this, "Camera access is required to Scan The Barcode.", Toast.LENGTH_LONG).show();
            PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 12);
        } else {
            android.widget.Toast.makeText(
                    this,
                    "<b>Camera could not be opened.</b>\\nThis occurs when the camera is not available (for example it is already in use) or if the system has denied access (for example when camera access has been disabled).",
                    android.widget.Toast.LENGTH_SHORT
            ).show();
            PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 12);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Up sends RESULT_CANCELED to the caller and finishes; the method then continues and
        // reaches the super call, since home does not match action_camera.
        if (item.getItemId() == android.R.id.home){
            setResult(RESULT_CANCELED);
            finish();
        }
        int itemId = item.getItemId();

        if (itemId == R.id.action_camera) {
            // Without permission the tap only requests it; the camera then opens from
            // onRequestPermissionsResult once it is granted.
            if (PermissionHelper.checkPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
                return true;
            }

            // Any exception from creating the file or starting the intent is logged and shown in a
            // toast, so the screen stays open.
            try {
                dispatchTakePictureIntent();
            } catch (Exception e) {
                Log.e("ObservationActivity", "dispatchTakePictureIntent a échoué", e);
                Toast.makeText(this, "Erreur caméra: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture is ignored, leaving the previous image and imageResultPath
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // data is not read, because the camera app writes the image to the EXTRA_OUTPUT file,
            // and cameraHelper reloads it from there.
            Bitmap imageBitmap= cameraHelper.loadBitmap();
            if(imageBitmap!=null){
                imageView.setImageBitmap(imageBitmap);
                // Updated only together with the image view, so the path matches the picture
                // shown.
                imageResultPath=(String) cameraHelper.fileName;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 12 is the one requestCameraPermission uses. An empty grantResults array, as after
        // an interrupted request, counts as a refusal.
        if (requestCode == 12) {
            // Any grant opens the camera directly, including the one answering the request made in
            // onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission accordée : lancer directement la caméra
                try {
                    dispatchTakePictureIntent();
                } catch (Exception e) {
                    Log.e("ObservationActivity", "Erreur lancement caméra après permission", e);
                    Toast.makeText(this, "Impossible d’ouvrir la caméra", Toast.LENGTH_LONG).show();
                }
            } else {
                // Permission refusée : ne pas lancer la caméra
                Toast.makeText(this, "Permission caméra refusée", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Location tracking is stopped while the screen is in the background; a new instance is
        // fetched on the next resume.
        if (tracker != null) {
            tracker.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        tracker = LocationProvider.getInstance(this);
    }
}
