package app.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.g1_2;
import androidx.fragment.app.x0_2;
import androidx.viewpager.widget.ViewPager;

import fr.welnobex.R;
import fr.welnobex.activity.AccueilActivity;

import java.util.ArrayList;

/**
 * fragments, titles and icons are parallel lists, and addFragment keeps them the same length.
 */
public final class FragmentTabAdapter extends w1.a_2 {
    public final x0_2 fragmentManager;
    public final ArrayList<b0_2> fragments;
    public final ArrayList<String> titles;
    public final ArrayList<Integer> icons;
    public androidx.fragment.app.a_2 curTransaction = null;
    public b0_2 currentPrimary = null;
    public final AccueilActivity activity;
    public boolean inTransaction;

    public FragmentTabAdapter(x0_2 fm, AccueilActivity activity) {
        fragmentManager = fm;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        icons = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public void a(Object object) {
        b0_2 fragment = (b0_2) object;
        // One transaction is created lazily and collects operations until b() runs it.
        if(curTransaction == null) {
            curTransaction = new androidx.fragment.app.a_2(fragmentManager);
        }
        androidx.fragment.app.a_2 transaction = curTransaction;
        // queue a detach operation (op 6) for the fragment
        x0_2 attachedManager = fragment.y;
        if (attachedManager != null && attachedManager != transaction.q) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.");
        }
        transaction.b(new g1_2(6, fragment));
        // Forgets the current primary when it is the fragment being detached.
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @Override
    public void b() {
        androidx.fragment.app.a_2 transaction = curTransaction;
        if (transaction != null) {
            if (!inTransaction) {
                try {
                    inTransaction = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.h = false;
                    // run the pending transaction right away
                    transaction.q.y(transaction, true);
                } finally {
                    // Resets even when execution throws, so later calls are not blocked.
                    inTransaction = false;
                }
            }
            // The next a() call starts a fresh transaction.
            curTransaction = null;
        }
    }

    @Override
    public void c(ViewPager container) {
        // Fails early when the pager has no view id.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public void addFragment(b0_2 fragment, String title, int icon) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(icon);
    }

    /**
     * position must be below the list sizes. The icon and title start in the disabled color.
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
