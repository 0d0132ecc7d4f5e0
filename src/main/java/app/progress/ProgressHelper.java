/*
 * Switches two views in opposite directions. GONE is used rather than INVISIBLE, so the hidden
 * view takes no room in the layout.
 */
package app.progress;

import android.content.Context;
import android.view.View;

/**
 * Shows a screen's progress view in place of its content while something loads.
 */
public final class ProgressHelper {

    public final Context context;

    private ProgressHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a new helper on each call. Nothing carries over between calls except the context
     * given.
     */
    public static ProgressHelper from(Context context) {
        return new ProgressHelper(context);
    }

    /**
     * Progress shown and content hidden, or the other way round. Either view may be null.
     */
    public void showProgress(boolean show, View progress, View content) {
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (content != null) {
            content.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

}
