/*
 * Screen for step 1/3 of ticket creation, with title and observation fields and an image preview.
 * It asks for camera permission when created. The camera menu item takes a photo into a file made
 * by the Base64Utils helper. openCamera stores the file's path and content URI in fields, then
 * launches the camera under request code 1. onActivityResult then shows the bitmap loaded by the
 * helper and keeps the helper's file name in pendingImageName. A LocationProvider reference is
 * fetched on each resume and stopped on each pause.
 */
package fr.welnobex.activity.tickets;

import app.actions.ActionClickListener;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import base.ResultListener;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import utils.Base64Utils;

import java.io.File;
import java.io.IOException;

import insets.InsetsListener;

import app.location.LocationProvider;

import permissions.PermissionHelper;

import androidx.core.view.ViewCompat;

/**
 * The public fields carry the views, the image helper and the last photo's data from openCamera to
 * onActivityResult.
 */
public class TicketCreateActivity extends ResultListener {

    public ImageView imageView;
    public EditText editTitle, editObservation;
    /**
     * Null until the first onResume, so onPause checks it before calling stop.
     */
    public  LocationProvider presenter;
    public Base64Utils imageHelper;
    public Uri  photoUri;
    public String photoPath;
    /**
     * Set only after a successful capture whose bitmap loads; stays null otherwise.
     */
    public String pendingImageName;
    public static final int DEFAULT_CODE = 0;




    /**
     * Ouvre l'application Camera Android du smartphone.
     * Sauvegarde la photoUri prise (File Uri avec FileProvider) dans la variable globale photoUri
     * @throws IOException
     */
    public final void openCamera() throws IOException {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; then no file
        // is created and nothing is launched.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // The file exists before launch so the camera can write the full image into it; an
            // IOException here reaches onOptionsItemSelected, which logs it.
            File photoFile = imageHelper.createImageFile();
            photoPath = photoFile.getAbsolutePath();
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException if no FileProvider with that authority covers the file's
            // folder.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile );
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Putting the URI in the clip data as well as in EXTRA_OUTPUT lets the read and
                // write grant flags reach the camera app, because Android applies those flags to
                // the intent's data and clip data URIs.
                cameraIntent.setClipData(ClipData.newRawUri("", photoUri));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Activer le RESULT CODE Camera : ici 1
            startActivityForResult(cameraIntent, 1);
        }
    }

    /**
     * Réception du résultat de la camera (code 1) ; le code 5 ferme l'écran.
     * @param requestCode Code de demande de résultat
     * @param resultCode Code de résultat : OK, KO
     * @param data Data Intent
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openCamera. The returned data intent is not read; the image comes
        // back through the helper that created the output file.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap imageBitmap = imageHelper.loadBitmap();
            // A null bitmap leaves the preview and pendingImageName unchanged.
            if (imageBitmap != null) {
                imageView.setImageBitmap(imageBitmap);
                    pendingImageName = (String) imageHelper.fileName;
            }
        }
        // Code 5 is not started anywhere in this class's own methods; when a screen started under
        // it returns RESULT_OK, this screen closes as well.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);


        setContentView(R.layout.activity_ticket_create);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(1));

        // getSupportActionBar is null when the theme has no action bar; then all bar setup is
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("1/3 " + getString(R.string.ticket_creation));
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.intervention));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }

        // Must exist before openCamera or onActivityResult run, since both call into it.
        imageHelper = new Base64Utils(this);
        editTitle = (EditText) findViewById(R.id.editTitre);
        editObservation = (EditText) findViewById(R.id.editObs);
        imageView = (ImageView) findViewById(R.id.imgView);

        // When the permission is missing, a request under code 12 is made in both branches; only
        // the toast text and duration depend on shouldShowRationale.
        if (PermissionHelper.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission not yet granted.
            final String[] PERMISSIONS_CONTACT = {Manifest.permission.CAMERA};
            final int RequestPermissionCode = 12;
            if (PermissionHelper.shouldShowRationale(this)) {
                Toast.makeText(this, "Camera access is required to Scan The Barcode.", Toast.LENGTH_LONG).show();
                PermissionHelper.requestPermissions(this, PERMISSIONS_CONTACT, RequestPermissionCode);

            } else {
                String html = "<b>Camera could not be opened.</b>\\n" +
                        "This occurs when the camera is not available (for example it is already in use) or if the system has denied access (for example when camera access has been disabled).";

                Toast.makeText(this, html, Toast.LENGTH_SHORT).show();
                PermissionHelper.requestPermissions(this, PERMISSIONS_CONTACT, RequestPermissionCode);
            }
        }




        (findViewById(R.id.btn_new)).setOnClickListener(new ActionClickListener(0, this));
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The action_camera item of this menu is what calls openCamera below.
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up cancels and finishes, then still falls through to the super call.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        if (item.getItemId() == R.id.action_camera) {
            // A failed file creation is only logged, and the camera is not opened.
            try {
                openCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        // A new reference is fetched on every resume and paired with stop in onPause.
        presenter = LocationProvider.getInstance(this);
    }
}
