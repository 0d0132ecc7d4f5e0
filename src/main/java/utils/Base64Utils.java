/*
 * Runs a photo capture from start to finish. takePhoto checks the camera permission, creates a
 * file with createImageFile and hands its FileProvider URI to the camera. Once the camera returns,
 * loadBitmap decodes that same file, held in current, and stores its path in fileName. readBytes
 * is independent and reads any file whole.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import permissions.PermissionHelper;

/**
 * The photos a screen takes: the file the camera writes to, the picture read back from it; and
 * the bytes of a file, to be sent as Base64.
 */
public final class Base64Utils {

    public final Activity activity;

    /**
     * The path of the photo last read back, once there is one.
     */
    public Object fileName;

    /**
     * Set only by createImageFile; until then loadBitmap returns null.
     */
    private File current;

    public Base64Utils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new empty file for the camera, among the app's pictures (shared through its FileProvider).
     */
    public File createImageFile() {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            // Falls back to internal storage when external storage is unavailable, so there is
            // still a folder to use.
            folder = new File(activity.getFilesDir(), "Pictures");
        }
        try {
            folder.mkdirs();
            // createTempFile adds random digits after the timestamp prefix, so two photos taken in
            // the same second still get distinct names.
            current = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", folder);
            return current;
        } catch (IOException e) {
            // The failure is rethrown unchecked, so callers are not forced to catch it.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Opens the camera on a new file, for the result of the given request; first asks for the
     * camera when it is not allowed yet.
     */
    public void takePhoto(int requestCode) {
        if (PermissionHelper.checkPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission no camera opens and nothing is remembered, so takePhoto has
            // to be called again after the grant.
            PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 12);
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", createImageFile());
        // The URI grants let the camera app write into the app's private file; the result then
        // arrives under requestCode.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    /**
     * The photo the camera wrote, scaled down for display, or null when it wrote nothing.
     */
    public Bitmap loadBitmap() {
        // A missing or zero-length file means the camera wrote nothing.
        if (current == null || current.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 divides width and height by 4, so a 4000 by 3000 photo decodes at
        // about 1000 by 750, sixteen times fewer pixels.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(current.getAbsolutePath(), options);
        if (bitmap != null) {
            fileName = current.getAbsolutePath();
        }
        return bitmap;
    }

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

}
