/*
 * Holds the pages of a tabbed screen as three parallel lists of fragment, title and icon, which
 * addFragment fills together so that one position indexes all three. The pager reads pages and
 * titles through getItem, getCount and getPageTitle. getTabView builds a custom tab view for the
 * same position. Because the parent is given the resume-only-current behaviour, only the displayed
 * fragment is moved to resumed.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fr.welnobex.R;
import fr.welnobex.activity.AccueilActivity;

import java.util.ArrayList;

public final class FragmentTabAdapter extends FragmentPagerAdapter {
    public final FragmentManager fragmentManager;
    public final ArrayList<Fragment> fragments;
    public final ArrayList<String> titles;
    public final ArrayList<Integer> icons;
    public final AccueilActivity activity;
    public boolean inTransaction;

    public FragmentTabAdapter(FragmentManager fm, AccueilActivity activity) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentManager = fm;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        icons = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Appends to all three lists in the same order so their indexes stay aligned; there is no
     * check for duplicates.
     */
    public void addFragment(Fragment fragment, String title, int icon) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(icon);
    }

    /**
     * Each call inflates a new view with icon and title both tinted in the disabled colour, so
     * every tab starts with the same look; a position outside the lists throws
     * IndexOutOfBoundsException from icons.get.
     */
    public View getTabView(int position) {
        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        ImageView icone = v.findViewById(R.id.iconTab);
        icone.setImageResource(icons.get(position));
        icone.setColorFilter(activity.getColor(R.color.disabled_color));
        TextView title = v.findViewById(R.id.titreTab);
        title.setTextColor(activity.getColor(R.color.disabled_color));
        title.setText(titles.get(position));
        return v;
    }
}
