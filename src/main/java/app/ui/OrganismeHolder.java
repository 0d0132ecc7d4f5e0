/*
 * Keeps the description text view of a row, stored in its view tag.
 */
package app.ui;

import android.widget.TextView;

public final class OrganismeHolder {
    public TextView descriptionView;
}
