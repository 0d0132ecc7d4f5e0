/*
 * Keeps a recycled row's label text view, stored in the row's tag.
 */
package app.ui;

import android.widget.TextView;

public final class LabelHolder {
    public TextView labelView;
}
