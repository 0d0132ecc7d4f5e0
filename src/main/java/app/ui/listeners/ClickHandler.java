/*
 * Handles a click by kind, and only kind 7 does anything. It launches the tab's resultLauncher
 * with the ZXing scan action in QR mode. The scanned code comes back through that launcher, not
 * through this listener.
 */
package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.ui.fragments.MciFragment;
import fr.welnobex.R;

/**
 * A button of a home screen tab. Kind 7, the MCI tab's QR button: scans a checkpoint's QR code
 * with a barcode scanner app, whose result the tab reads as a checkpoint tag.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 7) {
            MciFragment fragment = (MciFragment) target;
            try {
                fragment.resultLauncher.launch(new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"));
            } catch (ActivityNotFoundException e) {
                Snackbar.make(view, R.string.aucune_application, Snackbar.LENGTH_LONG).show();
            }
        }
    }

}
