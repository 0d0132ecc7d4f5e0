/*
 * Holds a row view and its title and detail text views, which the adapter assigns after
 * construction.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VacationViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView detail;

    public VacationViewHolder(View itemView) {
        super(itemView);
    }
}
