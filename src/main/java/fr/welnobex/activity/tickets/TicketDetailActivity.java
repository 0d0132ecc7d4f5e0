/*
 * Detail screen for a single ticket. It shows the ticket's heading, subtitle and history text, a
 * status spinner, a new-description field and a camera photo preview. onCreate fills the views and
 * starts the service tasks, and the listener callbacks fill the spinner and the document list when
 * the results arrive. Photos go through openCamera and onActivityResult under request code 7879.
 * The end of onCreate prepares a downloads folder in downloadDir.
 */
package fr.welnobex.activity.tickets;

import app.actions.ScreenActionListener;

import app.ui.ListItemAdapter;
import app.ui.TypedListAdapter;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import base.ResultListener;

import callbacks.TicketServiceListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import utils.Base64Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.listeners.DashboardClickListener;
import insets.InsetsListener;

import app.location.LocationProvider;

import app.model.Label;
import app.model.Schedule;

import permissions.PermissionHelper;

import app.obrotra.TicketServiceTask;

import androidx.core.view.ViewCompat;

/**
 * Detail screen for the ticket passed in the "TicketObjet" extra. TicketServiceTask loads the
 * statuses and, when priority > 0, the attachments. The results come back through
 * onPieceJointesLoaded and onStatutsLoaded.
 */
public class TicketDetailActivity extends ResultListener implements TicketServiceListener {

    /**
     * Null when the intent has no "TicketObjet" extra; onCreate then sets the layout and insets
     * only, leaving every other field null.
     */
    public Schedule ticket = null;
    public EditText newDescription = null;
    public Spinner organismeSpinner = null;

    public ImageView imageView;
    public View progressView;
    public View documentContainer;
    public  LocationProvider presenter;

    public Base64Utils imageHelper;
    public Uri photoUri;
    public String photoPath;
    public View documentLayout;
    /**
     * File name of the last captured photo whose bitmap loaded, taken from the helper in
     * onActivityResult.
     */
    public String photoName;
    /**
     * Created or reused at the end of onCreate; stays null when there is no ticket.
     */
    public File downloadDir;
    public static final int DEFAULT_CODE = 0;


    @Override
    public final void onPieceJointesLoaded(ArrayList documents) {
        // Each call builds a new adapter over the given documents, replacing any earlier list
        // content. Taps on items go to a DashboardClickListener built with 1 and this activity.
        ListView listView = findViewById(R.id.list_doc);
        ListItemAdapter adapter = new ListItemAdapter(this, R.layout.item_mci, documents, 2);
        adapter.context = this;
        adapter.items = documents;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DashboardClickListener(1, this));

    }

    @Override
    public final void onStatutsLoaded(ArrayList items) {

        TypedListAdapter dataAdapter = new TypedListAdapter(this, R.layout.organisme_layout, items, 3);
        // Exceptions while setting the items and the inflater are swallowed, so the spinner still
        // receives the adapter afterwards.
        try {
            dataAdapter.items = items;
            // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
            dataAdapter.defaultInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {

        }

        // organismeSpinner is assigned in onCreate after the status task starts, so this callback
        // relies on arriving after onCreate has finished.
        organismeSpinner.setAdapter(dataAdapter);

        // The ticket's current status comes from lazyValue.value as a Label. Its label is trimmed
        // and compared case-sensitively with each item's label, and the first match is selected.
        // For example " Open " matches an item "Open" but not "open"; with no match the spinner
        // keeps its default position.
        Label refCat = (Label)ticket.lazyValue.value;
        for(int i = 0; i < dataAdapter.getCount(); i++) {
            Label label = (Label)dataAdapter.items.get(i);
            if(refCat.label.trim().equals(label.label)) {
                organismeSpinner.setSelection(i);
                break;
            }
        }

    }

    /**
     * Ouvre l'application Camera Android du smartphone.
     * Sauvegarde la photoUri prise (File Uri avec FileProvider) dans la variable globale photoUri
     * @throws IOException
     */
    public final void openCamera() throws IOException {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle image capture, nothing is created or launched.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = imageHelper.createImageFile();
            photoPath = photoFile.getAbsolutePath();
            // Authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException if no matching FileProvider covers the file.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile );
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The clip data carries the URI so the grant flags above reach the camera app.
            cameraIntent.setClipData(ClipData.newRawUri("", photoUri));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Activer le RESULT CODE Camera : ici 7879
            startActivityForResult(cameraIntent, 7879);
        }
    }

    /**
     * This screen has no ticket list or status-id display, so these two callbacks do nothing.
     */
    @Override
    public final void onTicketsLoaded(List tickets) {

    }

    @Override
    public final void showStatusIds(int[] ids, int newStatus) {


    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7879 matches openCamera in this class. A cancelled capture, or a bitmap that fails to
        // load, leaves the preview and photoName as they were.
        if (requestCode == 7879 && resultCode == RESULT_OK) {
            Bitmap imageBitmap = imageHelper.loadBitmap();
            if (imageBitmap != null) {
                imageView.setImageBitmap(imageBitmap);
                photoName = (String) imageHelper.fileName;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);


        setContentView(R.layout.detail_ticket);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(2));

        // getSerializableExtra returns null when the key is absent; the cast throws
        // ClassCastException if the extra is some other type.
        ticket = (Schedule)getIntent().getSerializableExtra("TicketObjet");

        progressView = findViewById(R.id.attente_progress);
        documentContainer = findViewById(R.id.layout_document);

        if (ticket != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle(ticket.heading);
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.intervention));
                getSupportActionBar().setBackgroundDrawable(colorDrawable);
            }

            // Same permission flow as at creation, with request code 4694; the request is made in
            // both branches.
            if (PermissionHelper.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                final String[] PERMISSIONS_CONTACT = {Manifest.permission.CAMERA};
                final int RequestPermissionCode = 4694;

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

            imageView = (ImageView) findViewById(R.id.imgView);
            final TextView titreDetail = (TextView) findViewById(R.id.detail_titre);
            titreDetail.setText(ticket.heading);
            TextView descDetail = (TextView) findViewById(R.id.detail_desc);
            descDetail.setText(ticket.subtitle);
            TextView commDetail = (TextView) findViewById(R.id.detail_comm);

            // The lazyValue source is cast to String, so a null source throws here. An empty
            // string hides the comment view and both history header views.
            if(!((String)ticket.lazyValue.source).isEmpty()) {
                commDetail.setText((String)ticket.lazyValue.source);
            }else {
                commDetail.setVisibility(View.GONE);
                (findViewById(R.id.viewTitreHisto)).setVisibility(View.GONE);
                (findViewById(R.id.txtMessageHisto)).setVisibility(View.GONE);
            }


            AsyncTask task;
            // The session's user id goes to both service tasks started below.
            int userCodeRemember = androidx.fragment.app.Session.get(TicketDetailActivity.this).getUserId();
            int siteIdRemember = androidx.fragment.app.Session.get(TicketDetailActivity.this).getSiteId();
             task = new TicketServiceTask(userCodeRemember, this, this);

            // The first array element names the service call; the status list arrives later
            // through onStatutsLoaded.
            final String[] statusPost =  new String[]{"GetAllStatut"};
            task.execute(statusPost);


            imageHelper = new Base64Utils(this);
            final View titreView = findViewById(R.id.layout_document);
            documentLayout = titreView;

            organismeSpinner = (Spinner) findViewById(R.id.spinner);
            newDescription  = (EditText) findViewById(R.id.ticket_newdesc);

            if (ticket.priority > 0) {
                // A second task instance is needed because an AsyncTask can be executed only once.
                task = new TicketServiceTask(userCodeRemember, this, this);

                // Tableau de 5 paramètres, seuls les deux premiers sont renseignés
                final String[] getDocIds =  new String[5];
                getDocIds[0] = "GetAllPieceJointe";
                // The ticket code goes in the second element; elements 2 to 4 stay null.
                getDocIds[1] = String.valueOf(ticket.code);
                task.execute(getDocIds);

            } else {
                // With priority 0 or below, the document section is hidden and no attachment
                // request is sent.
                titreView.setVisibility(View.GONE);
            }

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // The floating button's listener is given this activity, the ticket and 0.
            fab.setOnClickListener(new ScreenActionListener(this, ticket, 0));

            // App-specific external Downloads folder with a "WelnoBex" subfolder. Writing there needs
            // no storage permission. The result of mkdirs is not checked.
            downloadDir = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "WelnoBex");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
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
        // Null if a pause comes before any resume.
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume starts the provider again, and each pause stops it.
        presenter = LocationProvider.getInstance(this);
    }
}
