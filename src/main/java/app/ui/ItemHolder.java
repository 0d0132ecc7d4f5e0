/*
 * Caches a row's text view so a recycled row need not look it up again.
 */
package app.ui;

import android.widget.TextView;

public final class ItemHolder {
    public TextView textView;
}
