/*
 * Downloads a remote file on a background thread and then opens it in an external viewer, for one
 * of two host screens chosen by mode: 0 serves a ticket detail screen, and any other value serves
 * a document list screen. doInBackground receives a string array holding a URL and a file name,
 * writes the response body to a local file and returns its absolute path, or an empty string on
 * any exception. onPostExecute then runs on the UI thread with that path, hides the host's
 * progress indicator and builds a view intent through a FileProvider URI. The host is cast to the
 * concrete activity for the mode, so a mismatched pair fails with ClassCastException.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.progress.ProgressHelper;

import fr.welnobex.R;
import fr.welnobex.activity.consigne.ConsigneActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;

import base.ResultListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import com.google.android.material.snackbar.Snackbar;

/**
 * Raw AsyncTask, so params, progress and result are all Object; callers must pass a String[], and
 * every result is a String.
 */
public final class FileTransferTask extends AsyncTask {
    /**
     * 0 selects the ticket flow in each callback; every other value selects the document flow.
     */
    public final int mode;
    /**
     * Must be the activity matching mode; its public fields (progress view, containers, download
     * directory) are read directly.
     */
    public final ResultListener host;

    public FileTransferTask(ResultListener host, int mode) {
        super();

        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onPreExecute() {
        // Both branches only delegate to the superclass, so mode changes nothing before the
        // download starts.
        switch (mode) {
            case 0:
                super.onPreExecute();
                break;
            default:
                super.onPreExecute();
                break;
        }
    };

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                // The progress indicator is hidden whatever the result; null or a blank string
                // means the download failed, and then no viewer is opened.
                String finalFile = (String) result;
                TicketDetailActivity ticketDetailActivity = (TicketDetailActivity) host;
                ProgressHelper.from(ticketDetailActivity).showProgress(false, ticketDetailActivity.progressView, ticketDetailActivity.documentContainer);

                if (finalFile != null && !finalFile.trim().isEmpty()) {
                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                    openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri;
                    String mimeType = "*/*";

                    // A content URI is used as is, with its type asked of the content resolver; a
                    // plain path must instead be wrapped through FileProvider so the receiving app
                    // can read it with the granted permission.
                    if (finalFile.startsWith("content://")) {
                        uri = Uri.parse(finalFile);
                        String resolvedType = ticketDetailActivity.getContentResolver().getType(uri);
                        if (resolvedType != null) {
                            mimeType = resolvedType;
                        }
                    } else {
                        File file = new File(finalFile);
                        if (!file.exists()) {
                            Snackbar.make(ticketDetailActivity.documentContainer, ticketDetailActivity.getString(R.string.fichier_introuvable), Snackbar.LENGTH_LONG).show();
                            // Leaves the switch, so no intent is started for a path that no longer
                            // exists.
                            break;
                        }
                        // The authority is built from the package name and has to match a provider
                        // declared in the manifest, or getUriForFile throws
                        // IllegalArgumentException.
                        String authority = ticketDetailActivity.getPackageName() + ".fileprovider";
                        uri = FileProvider.getUriForFile(ticketDetailActivity, authority, file);
                        String fileName = file.getName();
                        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
                        String mimeFromExt = (extension != null) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;

                        // When MimeTypeMap knows no type, the suffix checks cover png, jpg/jpeg
                        // and pdf; any other name keeps the wildcard type.
                        if (mimeFromExt != null) {
                            mimeType = mimeFromExt;
                        } else {
                            String lowerName = fileName.toLowerCase();
                            if (lowerName.endsWith(".png")) mimeType = "image/png";
                            else if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) mimeType = "image/jpeg";
                            else if (lowerName.endsWith(".pdf")) mimeType = "application/pdf";
                        }
                    }

                    openFileIntent.setDataAndType(uri, mimeType);
                    try {
                        // Wrapped in a chooser so the user picks the viewer; a SecurityException
                        // from starting it is reported as access denied instead of crashing the
                        // screen.
                        ticketDetailActivity.startActivity(Intent.createChooser(openFileIntent, ticketDetailActivity.getString(R.string.ouvrir_avec)));
                    } catch (ActivityNotFoundException e) {
                        Snackbar.make(ticketDetailActivity.documentContainer, ticketDetailActivity.getString(R.string.aucune_application), Snackbar.LENGTH_LONG).show();
                    } catch (SecurityException e) {
                        Snackbar.make(ticketDetailActivity.documentContainer, ticketDetailActivity.getString(R.string.acces_refuse), Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                // Reuses the variable declared in case 0, since all cases of a switch share one
                // scope.
                finalFile = (String) result;
                ConsigneActivity consigneActivity = (ConsigneActivity) host;
                ProgressHelper.from(consigneActivity).showProgress(false, consigneActivity.progressView, consigneActivity.documentsView);
                // doInBackground in this mode returns either the saved path or an empty string, so
                // this check separates success from failure.
                if(!finalFile.equals("")) {
                    File file = new File(finalFile);
                    // Unlike mode 0 there is no suffix fallback: an extension unknown to
                    // MimeTypeMap opens with the wildcard type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                    if (mimeType == null) mimeType = "*/*";

                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                    openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Uses a fixed authority string rather than one derived from the package name
                    // as in mode 0.
                    openFileIntent.setDataAndType(FileProvider.getUriForFile(consigneActivity, "fr.welnobex.fileprovider", file), mimeType);

                    try {
                        consigneActivity.startActivity(openFileIntent);
                    } catch (ActivityNotFoundException e) {
                        Snackbar.make(consigneActivity.documentsView, consigneActivity.getString(R.string.aucune_application), Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
        }
    };

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                String extension, name;

                try {
                    // params[0] is the URL and params[1] the name to save under; a shorter array
                    // throws, which ends in the empty-string result.
                    String path = ((String[]) params)[0];
                    String originalFilename = ((String[]) params)[1];
                    URL url = new URL(path);
                    URLConnection connection = url.openConnection();
                    // Connecting first makes the response headers available, so the content type
                    // can be read before the body.
                    connection.connect();

                    String contentType = connection.getContentType();
                    extension = "";

                    // Récupération de l'extension (.pdf, .jpg, etc.)
                    if (contentType != null && contentType.contains("/") && !contentType.startsWith("application/octet-stream")) {
                        // The extension is the one known for the MIME type, its parameters left
                        // out, e.g. "application/pdf; charset=binary" gives ".pdf" and
                        // "image/jpeg" gives ".jpg". An unknown type gives none.
                        String known = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType.split(";")[0].trim());
                        extension = known == null ? "" : "." + known;
                    }
                    // For a path "/files/report.PDF" this gives "report.PDF"; an empty path gives
                    // "" because lastIndexOf returns -1 and substring starts at 0.
                    String lastSegment = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
                    if (extension.equals("") && lastSegment.contains(".")) {
                        // With no usable content type, the URL's last path segment from its last
                        // dot is used instead.
                        extension = lastSegment.substring(lastSegment.lastIndexOf('.'));
                    }

                    name = originalFilename;
                    // Path separators, reserved characters and control characters become
                    // underscores, so "a/b:c" becomes "a_b_c" and the name stays a single path
                    // segment.
                    name = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
                    // The comparison ignores case, so "Report.PDF" with extension ".pdf" is kept
                    // as is; an empty extension always matches and adds nothing.
                    if (!name.toLowerCase().endsWith(extension.toLowerCase())) {
                        name = name + extension;
                    }

                    // No directory is created in this mode, so downloadDir must already exist or
                    // opening the output stream fails.
                    File file = new File(((TicketDetailActivity) host).downloadDir, name);
                    // The body is read from the connection that supplied the content type.
                    try (InputStream in = new BufferedInputStream(connection.getInputStream(), 8192);
                         OutputStream out = new FileOutputStream(file)) {
                        // Copies in 8 KB chunks until read returns -1; try-with-resources closes
                        // both streams even when the copy throws.
                        byte[] buf = new byte[8192];
                        int len;
                        while (( len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    }

                    return file.getAbsolutePath();
                } catch (Exception e) {
                    Log.e("DL", "Download error", e);
                    return "";
                }
            default:
                // args[0] is the URL and args[1] an optional display name.
                String[] args = (String[]) params;
                ConsigneActivity consigneActivity = (ConsigneActivity) host;
                File finalFile;

                HttpURLConnection urlExternalServer = null;

                try {
                    // The app's external downloads folder is used when available;
                    // getExternalFilesDir returns null without external storage, and internal
                    // files are used then.
                    File dir = consigneActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

                    if(dir == null) {
                        dir = consigneActivity.getFilesDir();
                    }

                    if(!dir.exists()) dir.mkdirs();

                    String filename;

                    if(args.length > 1 && args[1] != null && !args[1].isEmpty()) {
                        filename = args[1];
                    } else {
                        filename = Uri.parse(args[0]).getLastPathSegment();
                    }

                    if (filename != null) {
                        // Slashes and backslashes become underscores; a name that is null or blank
                        // afterwards falls back to "fichier".
                        filename = filename.replaceAll("[\\\\/]", "_");
                    }

                    if (filename == null || filename.trim().isEmpty()) {
                        filename = "fichier";
                    }

                    finalFile = new File(dir, filename);
                    // Comparing canonical forms rejects names such as ".." whose resolved parent
                    // is not the download folder; the IOException falls into the catch and yields
                    // "".
                    File canonicalDir = dir.getCanonicalFile();
                    File parent = finalFile.getCanonicalFile().getParentFile();
                    if (parent == null || !parent.equals(canonicalDir)) {
                        throw new IOException("Invalid file name: " + filename);
                    }
                    String pathFichier = finalFile.getAbsolutePath();

                    URL url = new URL(args[0]);
                    urlExternalServer = (HttpURLConnection) url.openConnection();
                    urlExternalServer.setInstanceFollowRedirects(true);
                    urlExternalServer.connect();

                    // -1 when the server sends no length, in which case no progress is published.
                    int fileLength = urlExternalServer.getContentLength();

                    try (InputStream inputStream = new BufferedInputStream(urlExternalServer.getInputStream(), 8192); OutputStream outputStream = new FileOutputStream(finalFile)) {
                        byte[] data = new byte[8192];
                        long totalBytesRead = 0;
                        int bytesRead;
                        while ((bytesRead = inputStream.read(data)) != -1) {
                            outputStream.write(data, 0, bytesRead);
                            totalBytesRead += bytesRead;
                            if (fileLength > 0) {
                                // Multiplies before dividing in long arithmetic, so 4096 of 16384
                                // bytes gives 25 with no overflow on large files.
                                int percent = (int) (totalBytesRead * 100 / fileLength);
                                publishProgress(new String[]{String.valueOf(percent)});
                            }
                        }
                        outputStream.flush();
                    }
                    return pathFichier;
                } catch (Exception e) {
                    Log.e("Download", "Erreur : " + e.getMessage(), e);
                } finally {
                    if (urlExternalServer != null) {
                        urlExternalServer.disconnect();
                    }
                }
                return "";
        }
    }

    @Override
    public final void onProgressUpdate(Object[] progress) {
        switch (mode) {
            case 0:
                String[] value1 = (String[]) progress;
                break;
            default:
                String[] value2 = (String[]) progress;
                break;
        }
    }
}
