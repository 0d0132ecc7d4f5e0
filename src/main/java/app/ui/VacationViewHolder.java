package app.ui;

import android.view.View;
import android.widget.TextView;

import o1.x0_2;

/**
 * The title and detail fields are assigned by VacationAdapter after construction.
 */
public final class VacationViewHolder extends x0_2 {
    public TextView title;
    public TextView detail;

    public VacationViewHolder(View itemView) {
        super(itemView);
    }
}
