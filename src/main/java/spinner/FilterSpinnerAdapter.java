/*
 * Wraps an ArrayAdapter and shifts every position by one. Positions from 1 on take their items and
 * views from the wrapped adapter at position - 1, while position 0 gets a dimmed text view built
 * from the spinner's prompt.
 */
package spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A spinner's choices behind a first row that chooses nothing and shows the spinner's prompt:
 * position p of the wrapped adapter is p + 1 here.
 */
public final class FilterSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    public final ArrayAdapter adapter;

    public final Context context;

    public FilterSpinnerAdapter(ArrayAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is one more than the wrapped count, so an empty adapter still shows the
        // placeholder row.
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Null for the placeholder lets callers tell "no choice" from a real item; position 3
        // returns wrapped item 2.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the shifted position, not the id the wrapped adapter would give.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return prompt(parent, android.R.layout.simple_spinner_item);
        }
        // convertView is not passed on because it may be the placeholder built here; with null,
        // ArrayAdapter inflates a fresh view.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return prompt(parent, android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter.getDropDownView(position - 1, null, parent);
    }

    private View prompt(ViewGroup parent, int layout) {
        TextView view = (TextView) View.inflate(context, layout, null);
        CharSequence prompt = parent instanceof android.widget.Spinner ? ((android.widget.Spinner) parent).getPrompt() : null;
        // Without a Spinner parent or a prompt the row shows a dash, and alpha 0.6 sets it apart
        // from real choices.
        view.setText(prompt == null ? "-" : prompt);
        view.setAlpha(0.6f);
        return view;
    }

}
