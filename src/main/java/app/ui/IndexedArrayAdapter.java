/*
 * Array adapter for simple rows whose kind value picks how item ids behave. Kind 3 comes from the
 * array constructor or can be passed as style; it reports the position as the id and declares ids
 * stable. Any other kind defers to ArrayAdapter's defaults.
 */
package app.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public final class IndexedArrayAdapter extends ArrayAdapter {
    public final int kind;

    public IndexedArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.kind = 3;
    }

    public IndexedArrayAdapter(Context context, int resource, List objects, int style) {
        super(context, resource, objects);
        this.kind = style;
    }

    @Override
    public long getItemId(int position) {
        // For kind 3 the id equals the position, e.g. row 4 has id 4, so ids shift if items are
        // inserted or removed.
        return switch (kind) {
            case 3 -> position;
            default -> super.getItemId(position);
        };
    }

    @Override
    public boolean hasStableIds() {
        return switch (kind) {
            case 3 -> true;
            default -> super.hasStableIds();
        };
    }
}
