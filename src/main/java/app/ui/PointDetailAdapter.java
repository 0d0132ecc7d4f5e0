/*
 * Builds one list row per Profile. The row shows its code, an optional time, a label, an optional
 * suffix and description, a status tint and an attachment icon. getView reads the profile at the
 * position from points and sets every widget's content or visibility on each call, so a recycled
 * row keeps nothing from its previous profile. The showOrder flag is fixed at construction and
 * decides whether the coloured order strip appears at all.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.welnobex.R;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Profile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public final class PointDetailAdapter extends ArrayAdapter<Profile> {
    public final AppCompatActivity context;
    public final List points;
    public final boolean showOrder;

    public PointDetailAdapter(AppCompatActivity context, List<Profile> points, boolean showOrder) {
        // getView below inflates its own layout, so the one given here only matters to inherited
        // methods such as the drop-down view.
        super(context, R.layout.activity_list, points);
        this.context = context;
        this.points = points;
        this.showOrder = showOrder;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Profile getItem(int position) {
        return (Profile) points.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        Profile profile = (Profile) points.get(position);
        View view = oldView;

        if (oldView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.obrotra_detail_com, null);
        }

        View viewOrder = view.findViewById(R.id.viewOrder);
        TextView viewId = view.findViewById(R.id.idPoint);
        TextView viewHeure = view.findViewById(R.id.txtHeure);
        TextView viewEmpl = view.findViewById(R.id.txtPoint);
        TextView viewCom = view.findViewById(R.id.txtCom);
        TextView viewLabel = view.findViewById(R.id.txtPointEmpl);
        ImageView imageVal = view.findViewById(R.id.imgStatut);
        ImageView imageCom = view.findViewById(R.id.imgAttach);

        String id = String.valueOf(profile.code);
        // The label is prefix when the profile is verified or prefix is non-empty, otherwise name;
        // e.g. unverified with prefix "" shows name, while verified with prefix "" shows the empty
        // prefix; prefix must not be null, since equalsIgnoreCase is called on it.
        String label = profile.verified || !profile.prefix.equalsIgnoreCase("") ? profile.prefix : profile.name;
        // The time stays "-" unless birthday is set and selected is true.
        String heure = "-";

        // A new formatter is made on each bind; it prints 24-hour time in the device's default
        // locale and time zone.
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

        if (profile.birthday != null && profile.selected) {
            heure = dateFormat.format(profile.birthday);
        }

        if (profile.verified) {
            imageVal.setColorFilter(Color.parseColor("#079992"));
        } else {
            imageVal.setColorFilter(Color.parseColor("#e55039"));
        }

        // With showOrder on, the strip starts black and turns one colour when count is exactly 1
        // and another when count is 2 or more, but only if birthday is set; a count of 0 or less,
        // or a null birthday, leaves it black.
        if (!showOrder) {
            viewOrder.setVisibility(View.GONE);
        } else {
            viewOrder.setVisibility(View.VISIBLE);
            viewOrder.setBackgroundColor(Color.parseColor("#000000"));
            if (profile.birthday != null && profile.count > 0) {
                if (profile.count == 1) {
                    viewOrder.setBackgroundColor(Color.parseColor("#079992"));
                } else {
                    viewOrder.setBackgroundColor(Color.parseColor("#ba8b00"));
                }
            }
        }

        viewId.setText(id);
        viewHeure.setText(heure);
        viewEmpl.setText(label);

        // suffix, the description and comment must be non-null, as isEmpty is called on each; an
        // empty value hides its view.
        if (profile.suffix.isEmpty()) {
            viewLabel.setVisibility(View.GONE);
        } else {
            viewLabel.setVisibility(View.VISIBLE);
            viewLabel.setText(profile.suffix);
        }

        if (profile.getDescription().isEmpty()) {
            viewCom.setVisibility(View.GONE);
        } else {
            viewCom.setVisibility(View.VISIBLE);
            viewCom.setText(profile.getDescription());
        }

        // The comment text itself is not displayed; only whether it is empty toggles the
        // attachment icon.
        if (profile.comment.isEmpty()) {
            imageCom.setVisibility(View.GONE);
        } else {
            imageCom.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
