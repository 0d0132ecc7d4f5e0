/*
 * End-of-route screen that shows a message and an observation passed in by the caller, and lets
 * the user take a new photo. The caller's "obs", "image" and "parcoursMessage" extras fill the
 * observation field, the image view and the info text. The camera menu item either starts the
 * capture at once or, without permission, sets cameraRequested and asks for CAMERA with code 12.
 * onRequestPermissionsResult opens the camera only when that flag is set, then clears it. A
 * finished capture is reloaded through cameraHelper and its file name is kept in capturedImageUrl,
 * while LocationProvider is fetched on resume and stopped on pause.
 */
package fr.welnobex.activity.pointages;

import edge.EdgeToEdgeHelper;

import permissions.PermissionHelper;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.actions.ActionClickListener;

import utils.Base64Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.welnobex.R;

import base.ResultListener;

import java.io.File;
import java.io.IOException;

import app.location.LocationProvider;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

public class ParcoursEndActivity extends ResultListener {
    public EditText obsEdit;
    public ImageView imageView;
    public Base64Utils cameraHelper;
    /**
     * capturedImagePath is set as soon as a capture starts, even if it is later cancelled.
     * capturedImageUrl is set only after a captured bitmap has loaded and been shown.
     */
    public String capturedImagePath, capturedImageUrl;
    public LocationProvider tracker;

    public Uri imageUri;
    /**
     * Text from the "parcoursMessage" extra, shown in R.id.textinfo; null when the caller did not
     * send it.
     */
    public String parcoursMessage;
    public static final int NO_RESULT = 0;
    /**
     * True only while a permission request started by the camera menu item is pending. This keeps
     * the automatic request made in onCreate from opening the camera or showing the refusal toast.
     */
    public boolean cameraRequested = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdgeHelper.enable(this);

        setContentView(R.layout.activity_parcours_end);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),new InsetsListener(5));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.end_parcours);
        }


        cameraHelper = new Base64Utils(this);

        obsEdit = findViewById(R.id.editObs);
        imageView = findViewById(R.id.imgView);

        String imageUrl = getIntent().getStringExtra("image");
        String intentObs = getIntent().getStringExtra("obs");
        // A missing "obs" extra gives null, which setText shows as an empty field.
        obsEdit.setText(intentObs);

        // A null or empty URL leaves the view as the layout defines it. Otherwise the tag keeps
        // the URL string the view was loaded from.
        if(imageUrl != null && !imageUrl.isEmpty()) {
            imageView.setImageURI(Uri.parse(imageUrl));
            imageView.setTag(imageUrl);
        }

        parcoursMessage = getIntent().getStringExtra("parcoursMessage");

        TextView start2Message = findViewById(R.id.textinfo);
        start2Message.setText(parcoursMessage);

        // This request at creation does not set cameraRequested, so its result only clears the
        // flag and never opens the camera.
        if (PermissionHelper.checkPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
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

        FloatingActionButton addFab = findViewById(R.id.fab);

        addFab.setOnClickListener(new ActionClickListener(27,this));
    }

    /**
     * When no app can take the picture, nothing happens and no message is shown. IOException is
     * declared and caught by both callers together with SecurityException.
     */
    public final void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // A new file is made for each capture, and its absolute path is recorded before the
            // camera app starts.
            File photoFile = cameraHelper.createImageFile();
            capturedImagePath = photoFile.getAbsolutePath();

            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", photoFile);

            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The URI in ClipData carries the read/write grant flags to the camera app for the
            // EXTRA_OUTPUT target.
            takePictureIntent.setClipData(ClipData.newRawUri("", imageUri));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up sets RESULT_CANCELED and finishes; the method still goes on to the camera check and
        // the super call.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }

        int itemId = item.getItemId();
        if(itemId == R.id.action_camera) {
            if (PermissionHelper.checkPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Set before the request, so the result handler knows the user asked for a photo.
                cameraRequested = true;
                PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 12);
            } else {
                try {
                    dispatchTakePictureIntent();
                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Impossible d'ouvrir l'appareil photo.", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The camera item also reaches the super call here instead of returning true itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. data is unused because the image is in
        // the EXTRA_OUTPUT file.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap imageBitmap= cameraHelper.loadBitmap();
            if(imageBitmap!=null){
                imageView.setImageBitmap(imageBitmap);
                // Set only when the bitmap loaded, from cameraHelper.fileName cast to String.
                capturedImageUrl=(String) cameraHelper.fileName;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 12 -> {
                boolean cameraGranted = false;
                // An empty grantResults array leaves cameraGranted false, like a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = true;
                }

                // Granted after a menu tap opens the camera, and denied after a menu tap shows a
                // toast. Results of the onCreate request, where the flag is false, do nothing.
                if(cameraGranted && cameraRequested) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException | SecurityException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Impossible d'ouvrir l'appareil photo.", Toast.LENGTH_LONG).show();
                    }
                } else if (!cameraGranted && cameraRequested){
                    Toast.makeText(this, "La caméra n'est pas autorisée : impossible de prendre une photo.", Toast.LENGTH_LONG).show();
                }

                // Cleared after every code-12 result, so a later automatic request cannot reuse an
                // old menu tap.
                cameraRequested = false;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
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
