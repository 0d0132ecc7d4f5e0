package viewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import fr.welnobex.R;

/**
 * A photo touched: shown full size by the device's viewer. The kind tells the screen that set it.
 */
public final class PhotoClickListener implements View.OnClickListener {

    public final Activity host;

    public final String url;

    public final int kind;

    public PhotoClickListener(Activity host, String url, int kind) {
        this.host = host;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            // The url is parsed as given, so it must already be a complete URI that a viewer can
            // open.
            host.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(host, R.string.aucune_application, Toast.LENGTH_SHORT).show();
        }
    }

}
