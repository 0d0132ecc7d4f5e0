/*
 * Fills one grid cell for each NumericRange in a list. Each cell gets a count bubble from step, a
 * caption from unit, an image resource id from maximum and a tint chosen by visible. The list
 * passed in goes to ArrayAdapter and is also kept in badges, and the count, item and view methods
 * read badges directly. A recycled cell is reused as it comes, and every widget in it is rewritten
 * on each bind, so nothing carries over from the previous item.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.welnobex.R;

import app.model.NumericRange;

import java.util.ArrayList;

public final class BadgeGridAdapter extends ArrayAdapter<NumericRange> {
    public final ArrayList<NumericRange> badges;
    public final Context context;
    public final int layoutRes;

    public BadgeGridAdapter(Context context, ArrayList<NumericRange> badges) {
        super(context, R.layout.gridview_badge, badges);
        this.context = context;
        this.badges = badges;
        this.layoutRes = R.layout.gridview_badge;
    }

    @Override
    public int getCount() {
        return badges.size();
    }

    @Override
    public NumericRange getItem(int position) {
        return badges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first index whose element equals the one at position, so of two
        // equal items the later one gets the earlier index; with no duplicates the id is simply
        // position.
        return badges.indexOf(badges.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumericRange mItem = badges.get(position);
        Context ctx = context;

        // Only a missing cell is inflated, and with a null parent, so the grid's layout parameters
        // are not applied at inflation time.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(layoutRes, null);
        }

        TextView textBadge = convertView.findViewById(R.id.android_gridview_text);
        TextView textView = convertView.findViewById(R.id.textOne);
        // step is shown as a count: 0 hides the bubble, 1 to 99 print as they are, and anything
        // over 99 (e.g. 150) shows "99+"; a negative value is not 0 and prints as is, e.g. "-3".
        int count = mItem.step;
        if (count != 0) {
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        ImageView imageView = convertView.findViewById(R.id.android_gridview_image);
        textBadge.setText(mItem.unit);
        // maximum is passed as a drawable resource id, so it must hold a valid resource id.
        imageView.setImageResource(mItem.maximum);
        // Both branches set a filter, so a recycled cell never keeps the previous item's tint.
        if (mItem.visible) {
            imageView.setColorFilter(ctx.getColor(R.color.colorPrinc));
        } else {
            imageView.setColorFilter(ctx.getColor(R.color.disabled_color));
        }
        return convertView;
    }

}
