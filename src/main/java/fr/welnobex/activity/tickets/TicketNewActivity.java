/*
 * Form for a new event, with description, title, urgent checkbox, category spinner and an optional
 * camera photo. onCreate starts a SoapRequestTask with the session's user and site ids and
 * prepares the image helper. The camera menu item calls openCamera, which saves to a
 * helper-created file under request code 1. onActivityResult then shows the loaded bitmap. The
 * ticket-listener callbacks are left empty, and a LocationProvider reference is fetched on resume
 * and stopped on pause.
 */
package fr.welnobex.activity.tickets;

import app.ui.TypedListAdapter;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import base.ResultListener;

import callbacks.CategoryCallback;
import callbacks.TicketServiceListener;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import app.helpers.VacationHelper;

import utils.Base64Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import insets.InsetsListener;

import app.location.LocationProvider;


import app.obrotra.SoapRequestTask;

import androidx.core.view.ViewCompat;

/**
 * Form for a new event. The spinner is filled when SoapRequestTask calls onCategoriesLoaded.
 */
public class TicketNewActivity extends ResultListener implements TicketServiceListener, CategoryCallback {

    public ImageView imageView;
    public Spinner organismeSpinner;
    /**
     * Null until the first onResume, so onPause checks it first.
     */
    public  LocationProvider presenter;
    public Base64Utils imageHelper;
    /**
     * Content URI of the last photo file handed to the camera app.
     */
    public Uri photoUri;
    public static final int DEFAULT_CODE = 0;

    /**
     * Ouvre l'application Camera Android du smartphone.
     * Sauvegarde la photoUri prise (File Uri avec FileProvider) dans la variable globale photoUri
     * @throws IOException
     */
    public final void openCamera() throws IOException {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can capture images, no file is created and nothing is launched.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = imageHelper.createImageFile();
            String photoPath = photoFile.getAbsolutePath();
            // Authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException if no matching FileProvider covers the file.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile );
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Putting the URI in the clip data lets the read and write grant flags reach the
            // camera app.
            cameraIntent.setClipData(ClipData.newRawUri("", photoUri));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Activer le RESULT CODE Camera : ici 1
            startActivityForResult(cameraIntent, 1);
        }
    }

    @Override
    public final void onPieceJointesLoaded(ArrayList documents) {

    }

    @Override
    public final void onStatutsLoaded(ArrayList items) {

    }

    @Override
    public final void onCategoriesLoaded(ArrayList items) {
        EditText editDesc = (EditText) findViewById(R.id.event_desc);
        EditText editTitre = (EditText) findViewById(R.id.event_titre);
        // imageView is looked up again here; it already points to the same view from onCreate.
        imageView = (ImageView) findViewById(R.id.imgView);
        CheckBox urgent = (CheckBox) findViewById(R.id.chkEvent);
        organismeSpinner = (Spinner) findViewById(R.id.spinner);

        // Each call makes a new adapter over the given items, replacing any earlier spinner
        // content.
        TypedListAdapter dataAdapter = new TypedListAdapter(this, R.layout.organisme_layout, items, 0);
        organismeSpinner.setAdapter(dataAdapter);
    }

    @Override
    public final void onTicketsLoaded(List tickets) {

    }

    @Override
    public final void showStatusIds(int[] ids, int newStatus) {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openCamera. A photo taken before the categories arrive still
        // shows, since imageView is set in onCreate.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap imageBitmap = imageHelper.loadBitmap();
            if (imageBitmap != null) {
                imageView.setImageBitmap(imageBitmap);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);

        setContentView(R.layout.eventnew_layout);
        // Assigned here rather than only in onCategoriesLoaded, so a capture result can be shown
        // even if the categories have not loaded yet.
        imageView = (ImageView) findViewById(R.id.imgView);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(4));


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.nouveauEvent);
        }
        final androidx.fragment.app.Session vacation = androidx.fragment.app.Session.get(this);
        getPackageName();
        final int userCodeRemember = androidx.fragment.app.Session.get(this).getUserId();
        final int siteIdRemember = androidx.fragment.app.Session.get(this).getSiteId();

        // The task gets the user id, the site id and this activity as the CategoryCallback, and it
        // runs once per creation.
        final SoapRequestTask task = new SoapRequestTask(userCodeRemember, siteIdRemember, this);
        task.execute();

        // Created still within onCreate, so it exists before any menu tap can reach openCamera.
        imageHelper = new Base64Utils(this);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up cancels and finishes, then still falls through to the super call.
            setResult(RESULT_CANCELED);
            finish();
        }
        if (item.getItemId() == R.id.action_camera) {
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
