/*
 * Screen for creating an event: a form whose category spinner is filled once an asynchronous
 * SoapRequestTask calls back, plus a photo taken by an external camera app. The camera menu item
 * starts capture at once. Without the CAMERA permission it instead sets cameraPending and requests
 * the permission, so the permission callback can start capture after a grant. Capture writes to a
 * file shared through a FileProvider, and onActivityResult loads it back through cameraHelper into
 * imageView. A location provider is fetched on each resume and stopped on each pause.
 */
package fr.welnobex.activity.event;

import app.actions.ActionClickListener;

import app.ui.TypedListAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import base.ResultListener;

import callbacks.CategoryCallback;
import app.callback.EventListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import insets.InsetsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import listeners.SpinnerSelectionListener;

import app.location.LocationProvider;

import app.model.EventItem;

import permissions.PermissionHelper;

import app.obrotra.SoapRequestTask;

import utils.Base64Utils;

import app.helpers.VacationHelper;

import androidx.core.view.ViewCompat;

public class EventNewActivity extends ResultListener implements EventListener, CategoryCallback {

    public Spinner eventSpinner;
    public EditText descriptionField;
    public EditText titleField;
    public EventItem eventModel;
    public CheckBox eventCheckBox;

    public ImageView imageView;

    public String photoName;
    public Uri photoUri;

    public LocationProvider dispatcher;

    public Base64Utils cameraHelper;

    public String photoPath;

    public boolean cameraPending = false;

    public static final int DEFAULT_SPINNER_POSITION = 0;



    /**
     * Also asks for CAMERA up front with request code 12 when it is not granted. cameraPending is
     * still false then, so in onRequestPermissionsResult a grant from here launches nothing and a
     * denial shows no message.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.eventnew_layout);

        View mainView = findViewById(R.id.main);

        ViewCompat.setOnApplyWindowInsetsListener(mainView,
                new InsetsListener(6));

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.nouveauEvent);
        }

        VacationHelper.getInstance();
        getPackageName();
        imageView = findViewById(R.id.imgView);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new ActionClickListener(17, this));

        int siteId = androidx.fragment.app.Session.get(this).getUserId();
        int typeId = androidx.fragment.app.Session.get(this).getSiteId();

        // The form fields and spinner are looked up only in onCategoriesLoaded, so they stay null
        // until this task reports back.
        new SoapRequestTask(siteId, typeId, (CategoryCallback) this).execute();

        cameraHelper = new Base64Utils(this);

        if (PermissionHelper.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if(PermissionHelper.shouldShowRationale(this)) {
                Toast.makeText(this, "Camera access is required to Scan The Barcode.", Toast.LENGTH_LONG).show();
                PermissionHelper.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 12);
            } else {
                String str = "<b>Camera could not be opened.</b>\\nThis occurs when the camera is not available (for example it is already in use) or if the system has denied access (for example when camera access has been disabled).";
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                PermissionHelper.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 12);
            }
        }
    }

    /**
     * If no installed app handles image capture, nothing happens and no message is shown. An
     * IOException from creating the file propagates to both callers, which catch it and show a
     * toast.
     */
    public final void launchCamera() throws IOException {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = cameraHelper.createImageFile();
            photoPath = photoFile.getAbsolutePath();
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws.
            photoUri = FileProvider.getUriForFile(EventNewActivity.this,
                    getPackageName() + ".fileprovider", photoFile);

            // The grant flags cover URIs carried in ClipData, so the URI goes there as well as in
            // EXTRA_OUTPUT, letting the camera app write the file.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takePictureIntent.setClipData(ClipData.newRawUri("", photoUri));
            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);

            this.startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    /**
     * The returned intent is ignored, since the photo was written to the EXTRA_OUTPUT file.
     * photoName changes only when loadBitmap returns a bitmap, so a cancelled or unreadable
     * capture keeps the earlier preview and name.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraHelper != null) {
                    Bitmap bmp = cameraHelper.loadBitmap();
                    if (bmp != null) {
                        if (imageView != null) imageView.setImageBitmap(bmp);
                        photoName = (String) cameraHelper.fileName;
                    }
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
        }

        if (item.getItemId() == R.id.action_camera) {
            // Without the permission the launch is deferred, and cameraPending tells
            // onRequestPermissionsResult that this request came from the menu.
            if (PermissionHelper.checkPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPending = true;
                PermissionHelper.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        12);
            } else {
                if (cameraHelper != null) {
                    try { launchCamera(); } catch (IOException | SecurityException e) {
                        e.printStackTrace();
                        Toast.makeText(EventNewActivity.this, "Impossible d'ouvrir l'appareil photo.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onCategoriesLoaded(ArrayList eventTypeItems) {
        // Views are bound here rather than in onCreate, and the raw category list goes straight to
        // the spinner adapter.
        descriptionField = findViewById(R.id.event_desc);
        titleField = findViewById(R.id.event_titre);

        imageView = findViewById(R.id.imgView);
        eventCheckBox = findViewById(R.id.chkEvent);
        eventSpinner = findViewById(R.id.spinner);
        TypedListAdapter eventTypeAdapter  = new TypedListAdapter(this, R.layout.spinner_list, eventTypeItems, 0);
        eventSpinner.setAdapter(eventTypeAdapter);
        eventSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(2, this));
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (dispatcher != null) { dispatcher.stop(); }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fetched on each resume to pair with the stop call in onPause.
        dispatcher = LocationProvider.getInstance(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] gradeResults) {
        super.onRequestPermissionsResult(requestCode, permissions, gradeResults);
        switch (requestCode) {
            case 12:
                // An empty result array, as when the request is interrupted, counts as denied.
                // Example: a menu request followed by a grant has granted and cameraPending both
                // true, so capture starts; the same grant from onCreate has cameraPending false
                // and does nothing.
                boolean granted = (gradeResults.length > 0 && gradeResults[0] == PackageManager.PERMISSION_GRANTED);
                if(granted && cameraPending) {
                    if (cameraHelper != null) {
                        try { launchCamera(); } catch (IOException | SecurityException e) {
                            e.printStackTrace();
                            Toast.makeText(EventNewActivity.this, "Impossible d'ouvrir l'appareil photo.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (!granted && cameraPending) {
                    Toast.makeText(this, "La caméra n'est pas autorisée : impossible de prendre une photo.", Toast.LENGTH_LONG).show();
                }
                // Cleared on every outcome, so a later grant that did not start from the menu
                // cannot launch capture.
                cameraPending = false;
                break;
        }
    }

    /**
     * Event and count results are not used on this screen, so both callbacks are left empty.
     */
    @Override
    public final void onEventsLoaded(ArrayList items) {}

    @Override
    public final void onCountsLoaded(int[] gradeResults, int requestCode) {

    }

}
