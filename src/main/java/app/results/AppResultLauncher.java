/*
 * Handles one activity result by kind for the screen holding this callback, casting target to that
 * screen's class. A kind that does not match target's class fails the cast; any other kind does
 * nothing.
 */
package app.results;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.fragments.MciFragment;
import fr.welnobex.activity.SplashActivity;

/**
 * An activity result, each kind for the screen that asked: 9, the start screen's permissions,
 * after which it loads its settings; 6, a QR code scanned from the MCI tab, read as a checkpoint.
 */
public final class AppResultLauncher<O> implements ActivityResultCallback<O> {

    public final int kind;

    public final Object target;

    public AppResultLauncher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(O result) {
        // Kind 9 always goes on to startModule, whatever the permission result holds.
        if (kind == 9) {
            ((SplashActivity) target).startModule();
        } else if (kind == 6) {
            ActivityResult scan = (ActivityResult) result;
            // A cancelled scan, or one with no data, leaves the tab as it was. Only an OK result
            // carrying an intent is read.
            if (scan.getResultCode() == Activity.RESULT_OK && scan.getData() != null) {
                MciFragment fragment = (MciFragment) target;
                // The code is stored on the fragment before loading, so loadParcours and later
                // steps see the same scanned value.
                fragment.parcoursCode = scan.getData().getStringExtra("SCAN_RESULT");
                fragment.loadParcours(fragment.parcoursCode);
            }
        }
    }

}
