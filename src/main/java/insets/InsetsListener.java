/*
 * Pads the view it is attached to by the system window insets on all four sides, then passes the
 * insets on unchanged.
 */
package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a screen's root view by the system bars' insets that reach it.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {

    /**
     * Which screen set it; the padding is the same for all.
     */
    public final int screen;

    public InsetsListener(int screen) {
        this.screen = screen;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // This replaces any padding set in the layout. Each new inset dispatch overwrites it, so
        // the padding follows changes in the bars.
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // Returned unconsumed, so child views still receive the insets.
        return insets;
    }

}
