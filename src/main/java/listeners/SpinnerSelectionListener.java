/*
 * Reacts to spinner selections by kind. Only kind 2 does anything: it hides the host
 * EventNewActivity's layout_error view. Other kinds are ignored.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import fr.welnobex.R;
import fr.welnobex.activity.event.EventNewActivity;

/**
 * A choice made in a spinner. Kind 2, a new event's category: the error line about a missing field
 * goes away.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int kind;

    public final Object target;

    public SpinnerSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For kind 2, the target must be an EventNewActivity, or the cast fails. A Spinner also
        // reports its first selection when its adapter is set.
        if (kind == 2) {
            ((EventNewActivity) target).findViewById(R.id.layout_error).setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
