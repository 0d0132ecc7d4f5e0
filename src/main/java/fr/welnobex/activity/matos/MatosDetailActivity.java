/*
 * Lets the user edit one equipment item, received as the "Materiel" extra. The screen shows the
 * item's description and existing photo and offers a three-state spinner, a comment field and a
 * new camera photo. onCreate builds these views only when the extra is present, then asks for
 * camera permission if it is missing. takePhoto hands a FileProvider URI to the camera app, and
 * onActivityResult shows the captured bitmap and records its file name. updateMateriel starts the
 * "Materiel_Update_01" SoapCallTask, then returns the updated item with RESULT_OK and finishes
 * without waiting for the task. A LocationProvider is obtained in onResume and stopped in onPause.
 */
package fr.welnobex.activity.matos;

import edge.EdgeToEdgeHelper;

import permissions.PermissionHelper;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Session;

import utils.Base64Utils;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.welnobex.R;

import base.ResultListener;

import app.model.Comment;
import app.model.Contact;
import app.model.Portal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.location.LocationProvider;

import androidx.core.view.ViewCompat;

import app.obrotra.SoapCallTask;

import app.actions.ScreenActionListener;

import app.ui.TypedListAdapter;

import insets.InsetsListener;

import viewer.PhotoClickListener;

public class MatosDetailActivity extends ResultListener {
    public static final int DEFAULT_VALUE;
    /**
     * Most of the fields below are set only when this extra is present.
     */
    public Comment materiel = null;
    public EditText commentInput = null;
    public ImageView photoView;
    /**
     * photoPath is set when a capture starts, while photoName is set only after the captured
     * bitmap loads; updateMateriel prefers photoName and falls back to photoPath.
     */
    public String photoPath;
    public String photoName;
    public Uri photoUri;
    public Base64Utils photoHelper;
    public LocationProvider photoTask;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Static and given the activity, so it reads the activity's fields directly; status becomes
     * materiel.count, the same field the spinner position was taken from.
     */
    public static void updateMateriel(MatosDetailActivity activity, String comment, int status) {
        activity.commentInput.setError(null);
        // getClass() throws NullPointerException here if materiel is null, before any request is
        // started.
        activity.materiel.getClass();
        activity.materiel.count = status;

        int clientId = Session.get(activity).getUserId();
        int siteToken = Session.get(activity).getSiteId();
        // For example, a null or empty photoName sends photoPath instead, which is itself null
        // when no photo was taken in this screen.
        String file = activity.photoName != null && !activity.photoName.isEmpty() ? activity.photoName : activity.photoPath;

        AsyncTask task = new SoapCallTask(clientId, siteToken, (MatosListActivity) null, activity);
        // The server call receives the action name, code, name, role, comment, status and file, in
        // that order.
        String[] strings = new String[]{"Materiel_Update_01", String.valueOf(activity.materiel.code), activity.materiel.name,
                activity.materiel.role, comment, String.valueOf(status), file};
        task.execute(strings);


        // The result is set right after execute, so the caller gets the updated item before the
        // server has answered.
        Intent intent = new Intent();
        intent.putExtra("Materiel", activity.materiel);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    public final void takePhoto() throws IOException {
        Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        // Nothing happens if no app can handle the capture intent; an IOException from
        // createImageFile propagates to onOptionsItemSelected.
        if (intentPhoto.resolveActivity(this.getPackageManager()) != null) {
            File file = photoHelper.createImageFile();
            photoPath = file.getAbsolutePath();
            photoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
            // The read and write grants let the camera app write into the shared URI.
            intentPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Grant flags cover only URIs in the Intent's data or ClipData, not its extras, so the
            // URI is also placed in ClipData.
            intentPhoto.setClipData(ClipData.newRawUri("", photoUri));
            // "output" is the key MediaStore.EXTRA_OUTPUT stands for; the camera writes the full
            // image to this URI, and request code 1 is matched in onActivityResult.
            intentPhoto.putExtra("output", photoUri);
            this.startActivityForResult(intentPhoto, 1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap bitmap = photoHelper.loadBitmap();
            // If the bitmap cannot be loaded, photoName keeps its old value and the update falls
            // back to photoPath.
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
                photoName = (String) photoHelper.fileName;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        this.setContentView(R.layout.detailmateriel_layout);
        View root = this.findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(26);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);

        // The extra must be a serialized Comment; without it only the permission check below runs.
        this.materiel = (Comment) this.getIntent().getSerializableExtra("Materiel");
        if (this.materiel != null) {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.getSupportActionBar().setHomeButtonEnabled(true);
                this.getSupportActionBar().setTitle(this.materiel.name);
            }
            ((TextView) this.findViewById(R.id.detail_desc)).setText(this.materiel.role);

            // An empty description shows no photo. Otherwise a "~/" prefix is removed and the rest
            // is appended to the Portal.base result, so "~/a/b.jpg" becomes base + "a/b.jpg". Any
            // other value gets the "imageUser/Materiel/" folder, so "b.jpg" becomes base +
            // "imageUser/Materiel/b.jpg". replace removes every "~/", not only the leading one.
            if (!this.materiel.description.isEmpty()) {
                ImageView photoMateriel = this.findViewById(R.id.detail_photo);
                String descriptionUrl = "";
                if (this.materiel.description.startsWith("~/")) {
                    descriptionUrl = Portal.base("https://www.service.example/") + this.materiel.description.replace("~/", "");
                } else if (!this.materiel.description.isEmpty()) {
                    descriptionUrl = Portal.base("https://www.service.example/") + "imageUser/Materiel/" + this.materiel.description;
                }
                Glide.with(this).load(descriptionUrl).into(photoMateriel);
                photoMateriel.setOnClickListener(new PhotoClickListener(this, descriptionUrl, 0));
            }

            photoView = this.findViewById(R.id.imgView);
            Spinner spinner = this.findViewById(R.id.spinner);
            // The three entries are added in code order -3, -2, -1, which the position offset
            // below relies on.
            ArrayList data = new ArrayList();
            Contact bon = new Contact();
            bon.code = -3;
            bon.name = this.getString(R.string.matos_bon);
            Contact degrade = new Contact();
            degrade.code = -2;
            degrade.name = this.getString(R.string.matos_degrade);
            Contact hs = new Contact();
            hs.code = -1;
            hs.name = this.getString(R.string.matos_hs);
            data.add(bon);
            data.add(degrade);
            data.add(hs);

            TypedListAdapter adapter = new TypedListAdapter(this, R.layout.organisme_layout, data, 1);
            spinner.setAdapter(adapter);
            // States -3..-1 map to spinner positions 0..2
            spinner.setSelection(this.materiel.count + 3);

            commentInput = this.findViewById(R.id.detail_com);
            photoHelper = new Base64Utils(this);

            FloatingActionButton fab = this.findViewById(R.id.fab);
            fab.setOnClickListener(new ScreenActionListener(this, spinner, 4));
        }

        // This check runs even when no item was received. Both branches request the camera
        // permission with code 12 and differ only in the toast text and duration.
        int permission = PermissionHelper.checkPermission(this, "android.permission.CAMERA");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (PermissionHelper.shouldShowRationale(this)) {
                Toast.makeText(this, "Camera access is required to Scan The Barcode.", Toast.LENGTH_LONG).show();
                PermissionHelper.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 12);
            } else {
                Toast.makeText(this, "<b>Camera could not be opened.</b>\\nThis occurs when the camera is not available (for example it " +
                        "is already in use) or if the system has denied access (for example when camera access has been disabled).", Toast.LENGTH_SHORT).show();
                PermissionHelper.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 12);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back navigation reports RESULT_CANCELED explicitly, so the caller does not reload.
            this.setResult(RESULT_CANCELED);
            this.finish();
        }

        if (item.getItemId() == R.id.action_camera) {
            try {
                takePhoto();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // photoTask is null until the first onResume, hence the check.
        if (photoTask != null) {
            photoTask.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh instance is fetched on every resume and stopped again in onPause.
        photoTask = LocationProvider.getInstance(this);
    }
}
