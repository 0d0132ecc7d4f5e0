package app.ui.fragments;

import dashboard.DashboardClickListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.h0_2;

import fr.welnobex.R;
import fr.welnobex.activity.keys.AddEditKeyActivity;
import fr.welnobex.activity.keys.AddListKeyActivity;
import fr.welnobex.activity.keys.KeyEditActivity;
import fr.welnobex.activity.keys.KeyHistoryActivity;
import fr.welnobex.activity.keys.KeyListInventaireActivity;
import fr.welnobex.activity.keys.NouvelleCleActivity;

import app.model.Badge;
import app.model.Settings;
import app.obrotra.InventorySyncTask;
import app.obrotra.KeySoapTask;
import app.ui.BadgeGridAdapter;

import progress.ProgressHelper;
import listeners.KeyListener;
import listeners.MciListener;
import listeners.SyncCallback;
import utils.VacationHelper;

import java.util.ArrayList;

/**
 * Key tab: turns read tags into key lookups and builds two menu grids once the inventory count
 * arrives.
 */
public class KeyFragment extends b0_2 implements TagCallback, MciListener, KeyListener, SyncCallback {

    public View progressView;
    public View mainLayout;
    public String tagKey;
    public View rootView;

    @Override
    public final View O(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_key, container, false);
        progressView = v.findViewById(R.id.attente_progressKey);
        mainLayout = v.findViewById(R.id.mainLayoutKey);
        this.rootView = v;

        // The grids are built only in onInventoryCountReceived, so the tab shows no menus until
        // this request answers.
        new InventorySyncTask(t(), this).execute("Cle_GetNb_Inventaire");

        return v;
    }

    @Override
    public final void onTagRead(byte[] tag) {
        // Tags are ignored until the view exists and the fragment passes E() with a non-null t(),
        // since the progress views are needed below.
        if (E() && t() != null && progressView != null && mainLayout != null) {
            tagKey = com.bumptech.glide.d_2.b(tag);
            // An empty key starts no lookup and leaves the progress hidden.
            if (!tagKey.isEmpty()) {
                h0_2.U(t()).Q();
                // tagKey stays in a field so onKeysReceived can pass it to NouvelleCleActivity
                // when no key matches.
                new KeySoapTask(t(), this).execute("GetCle", tagKey);
                ProgressHelper.getInstance(t()).showProgress(true, progressView, mainLayout);
            }
        }
    }

    @Override
    public final int getColorId() {
        return R.color.cle;
    }

    @Override
    public final void onInventoryCountReceived(int nb) {
        // The count is saved under NB_CLE_INVENTAIRE before the grids are rebuilt.
        SharedPreferences.Editor editor = ((SharedPreferences) h0_2.U(t()).g).edit();
        editor.putInt("NB_CLE_INVENTAIRE", nb);
        editor.apply();
        ProgressHelper.getInstance(t()).showProgress(false, progressView, mainLayout);

        View v = rootView;
        // If rootView is null, no grids are built and GetCleParam is not requested.
        if (v != null) {
            ArrayList menuItems = VacationHelper.getMenuItems(t(), 3);
            ArrayList menuItemsConsult = VacationHelper.getMenuItems(t(), 55);
            BadgeGridAdapter adapter = new BadgeGridAdapter(t(), menuItems);
            BadgeGridAdapter adapterConsult = new BadgeGridAdapter(t(), menuItemsConsult);
            GridView gridView = (GridView) v.findViewById(R.id.grid_view_cle);
            GridView gridViewConsult = (GridView) v.findViewById(R.id.grid_view_cle_consult);
            gridView.setAdapter(adapter);
            // Both grids use group 7 and this fragment, so clicks from either land in
            // onMenuItemSelected.
            gridView.setOnItemClickListener(new DashboardClickListener(7, this));
            gridViewConsult.setAdapter(adapterConsult);
            gridViewConsult.setOnItemClickListener(new DashboardClickListener(7, this));
            new KeySoapTask(t(), this).execute("GetCleParam");
        }
    }

    @Override
    public final void onKeysReceived(ArrayList result) {
        ProgressHelper.getInstance(t()).showProgress(false, progressView, mainLayout);
        // A match opens the first result for editing; any further results are ignored.
        if (result.size() > 0) {
            Intent intent = new Intent(t(), KeyEditActivity.class);
            intent.putExtra("_key_", (Badge) result.get(0));
            h0(intent);
            return;
        } else if (!(h0_2.U(t()).Y() == 20 || h0_2.U(t()).Y() == 30)) {
            SharedPreferences prefs = (SharedPreferences) h0_2.U(t()).g;
            if (!prefs.getBoolean("paramAdminCLE", false)) {
                Toast.makeText(t(), z(R.string.cle_inconnu), 1).show();
                return;
            }
        }
        Intent intent = new Intent(t(), NouvelleCleActivity.class);
        intent.putExtra("tagKey", tagKey);
        h0(intent);
    }

    @Override
    public final void onKeyListReceived(ArrayList result) {
    }

    @Override
    public final void onKeyHistoryReceived(ArrayList result) {
    }

    @Override
    public final void L(int requestCode, int resultCode, Intent data) {
        super.L(requestCode, resultCode, data);
        // Only a return from the inventory list (306) refreshes the count, which also rebuilds the
        // grids.
        if (requestCode == 306) {
            new InventorySyncTask(t(), this).execute("Cle_GetNb_Inventaire");
        }
    }

    @Override
    public final void onInventoryListReceived(ArrayList result) {
    }

    @Override
    public final void onKeyMovementsReceived(ArrayList result) {
    }

    @Override
    public final void onSettingsReceived(Settings result) {
    }

    @Override
    public final void onKeyReceived(Badge result) {
    }

    @Override
    public final void onMenuItemSelected(int key) {
        // Keys 301 to 303 map to request codes one higher (301 gives 302); 300, 305 and 306 keep
        // their value. Other keys, including 304, open nothing.
        int requestCode = 0;
        Intent i = null;
        switch (key) {
            case 300:
                requestCode = 300;
                i = new Intent(t(), NouvelleCleActivity.class);
                break;
            case 301:
                requestCode = 302;
                i = new Intent(t(), AddEditKeyActivity.class);
                break;
            case 302:
                requestCode = 303;
                i = new Intent(t(), KeyEditActivity.class);
                break;
            case 303:
                requestCode = 304;
                i = new Intent(t(), KeyHistoryActivity.class);
                break;
            case 305:
                requestCode = 305;
                i = new Intent(t(), AddListKeyActivity.class);
                break;
            case 306:
                requestCode = 306;
                i = new Intent(t(), KeyListInventaireActivity.class);
                break;
        }
        if (i != null) {
            i0(i, requestCode, null);
        }
    }
}
