/*
 * Fragment screen for key handling. On creation it requests an inventory count; when the count
 * arrives it is stored in preferences, progress is hidden, two badge grids are filled with menu
 * items and key parameters are requested. A scanned tag becomes a hex string and is looked up with
 * a key task, and onKeysLoaded then opens the edit screen for a found key or, where allowed, the
 * new-key screen with that tag. Menu selections start key activities for result, and returning
 * from the inventory list requests the count again. The fragment is the listener for both tasks,
 * and most of its callbacks ignore their data.
 */
package app.ui.fragments;

import app.ui.listeners.DashboardClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.Session;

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

import app.progress.ProgressHelper;
import callbacks.KeyListener;
import app.callbacks.MciListener;
import listeners.SyncCallback;
import app.helpers.VacationHelper;

import java.util.ArrayList;

public class KeyFragment extends Fragment implements TagCallback, MciListener, KeyListener, SyncCallback {

    public View progressView;
    public View mainLayout;
    /**
     * Hex form of the last scanned tag, kept so onKeysLoaded can pass it to the new-key screen; it
     * stays null until a tag is read.
     */
    public String tagKey;
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_key, container, false);
        progressView = v.findViewById(R.id.attente_progressKey);
        mainLayout = v.findViewById(R.id.mainLayoutKey);
        this.rootView = v;

        // Progress is not switched on here, yet onInventoryCountLoaded still hides it when the
        // count arrives.
        new InventorySyncTask(getContext(), this).execute("Cle_GetNb_Inventaire");

        return v;
    }

    @Override
    public final void onTagRead(byte[] tag) {
        // Tags are ignored until the view exists and the fragment passes isAdded() with a non-null getContext(),
        // since the progress views are needed below.
        if (isAdded() && getContext() != null && progressView != null && mainLayout != null) {
            tagKey = com.bumptech.glide.DeviceHelpers.toHex(tag);
            // An empty hex string starts no lookup, though tagKey keeps that empty value.
            if (!tagKey.isEmpty()) {
                Session.get(getContext()).getUserId();
                new KeySoapTask(getContext(), this).execute("GetCle", tagKey);
                // Progress is shown once the lookup starts; onKeysLoaded hides it again.
                ProgressHelper.from(getContext()).showProgress(true, progressView, mainLayout);
            }
        }
    }

    @Override
    public final int getColorId() {
        return R.color.cle;
    }

    @Override
    public final void onInventoryCountLoaded(int nb) {
        // The count is stored under NB_CLE_INVENTAIRE in the session's shared preferences; apply()
        // writes it asynchronously.
        SharedPreferences.Editor editor = Session.get(getContext()).preferences.edit();
        editor.putInt("NB_CLE_INVENTAIRE", nb);
        editor.apply();
        ProgressHelper.from(getContext()).showProgress(false, progressView, mainLayout);

        View v = rootView;
        // The grids are built only after onCreateView has set rootView; before that, only the
        // count is saved and progress hidden.
        if (v != null) {
            // The main grid's items come from VacationHelper with argument 3, the consult grid's
            // with argument 55.
            ArrayList menuItems = VacationHelper.getItems(getContext(), 3);
            ArrayList menuItemsConsult = VacationHelper.getItems(getContext(), 55);
            BadgeGridAdapter adapter = new BadgeGridAdapter(getContext(), menuItems);
            BadgeGridAdapter adapterConsult = new BadgeGridAdapter(getContext(), menuItemsConsult);
            GridView gridView = (GridView) v.findViewById(R.id.grid_view_cle);
            GridView gridViewConsult = (GridView) v.findViewById(R.id.grid_view_cle_consult);
            gridView.setAdapter(adapter);
            // Both grids get a DashboardClickListener built with 7 and this fragment.
            gridView.setOnItemClickListener(new DashboardClickListener(7, this));
            gridViewConsult.setAdapter(adapterConsult);
            gridViewConsult.setOnItemClickListener(new DashboardClickListener(7, this));
            // The parameter request is sent only after the grids are set, so it follows each count
            // load that finds a view.
            new KeySoapTask(getContext(), this).execute("GetCleParam");
        }
    }

    @Override
    public final void onKeysLoaded(ArrayList result) {
        ProgressHelper.from(getContext()).showProgress(false, progressView, mainLayout);
        // Only the first result is used: with two matches, the edit screen opens for the first
        // Badge and the method returns.
        if (result.size() > 0) {
            Intent intent = new Intent(getContext(), KeyEditActivity.class);
            intent.putExtra("_key_", (Badge) result.get(0));
            startActivity(intent);
            return;
        } else if (!(Session.get(getContext()).getRole() == 20 || Session.get(getContext()).getRole() == 30)) {
            SharedPreferences prefs = Session.get(getContext()).preferences;
            // Reached with no match by roles other than 20 and 30; unless paramAdminCLE is true
            // (default false), a toast is shown and no screen opens.
            if (!prefs.getBoolean("paramAdminCLE", false)) {
                Toast.makeText(getContext(), getString(R.string.cle_inconnu), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Reached with no match by roles 20 and 30, or by others when paramAdminCLE is true; the
        // new-key screen gets the scanned hex tag.
        Intent intent = new Intent(getContext(), NouvelleCleActivity.class);
        intent.putExtra("tagKey", tagKey);
        startActivity(intent);
    }

    @Override
    public final void onStocksLoaded(ArrayList result) {
    }

    @Override
    public final void onHistoryLoaded(ArrayList result) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the inventory list, started with 306, requests a new count; other
        // results are ignored.
        if (requestCode == 306) {
            new InventorySyncTask(getContext(), this).execute("Cle_GetNb_Inventaire");
        }
    }

    @Override
    public final void onInventairesLoaded(ArrayList result) {
    }

    @Override
    public final void onPointagesLoaded(ArrayList result) {
    }

    @Override
    public final void onPointageInserted(Settings result) {
    }

    @Override
    public final void onReceptionLoaded(Badge result) {
    }

    @Override
    public final void onMenuItemSelected(int key) {
        int requestCode = 0;
        Intent i = null;
        // Request codes differ from keys for 301 to 303 (each maps to key plus one, so 302 sends
        // 303), and onActivityResult matches the request code; key 304 and unlisted keys start
        // nothing.
        switch (key) {
            case 300:
                requestCode = 300;
                i = new Intent(getContext(), NouvelleCleActivity.class);
                break;
            case 301:
                requestCode = 302;
                i = new Intent(getContext(), AddEditKeyActivity.class);
                break;
            case 302:
                requestCode = 303;
                i = new Intent(getContext(), KeyEditActivity.class);
                break;
            case 303:
                requestCode = 304;
                i = new Intent(getContext(), KeyHistoryActivity.class);
                break;
            case 305:
                requestCode = 305;
                i = new Intent(getContext(), AddListKeyActivity.class);
                break;
            case 306:
                requestCode = 306;
                i = new Intent(getContext(), KeyListInventaireActivity.class);
                break;
        }
        if (i != null) {
            startActivityForResult(i, requestCode, null);
        }
    }
}
