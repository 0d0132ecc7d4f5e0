/*
 * Lists key moves from GetCleHistorique for the current site and user over the last 30 days. The
 * list is limited to one key when one is passed as extra "_key_".
 */
package fr.welnobex.activity.keys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.model.Badge;
import app.obrotra.KeySoapTask;
import base.ListScreen;
import callbacks.KeyListener;
import fr.welnobex.R;

/**
 * The moves of the site's keys (GetCleHistorique) over the last 30 days, or of one key.
 */
public class KeyHistoryActivity extends ListScreen implements KeyListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.historique);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        // No item can be added from the history.
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        load();
    }

    @Override
    protected void fetch() {
        Badge key = (Badge) getIntent().getSerializableExtra("_key_");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar from = Calendar.getInstance();
        // The range starts 30 days before now and ends today; both dates are sent as yyyy-MM-dd.
        from.add(Calendar.DAY_OF_MONTH, -30);
        Session session = Session.get(this);
        // The key code is -1 when no key was passed; the other "-1" arguments are fixed.
        new KeySoapTask(this, this).execute("GetCleHistorique", day.format(from.getTime()), day.format(Calendar.getInstance().getTime()),
                String.valueOf(key == null ? -1 : key.code), "-1", "-1", "-1", String.valueOf(session.getSiteId()), "-1", String.valueOf(session.getUserId()));
    }

    @Override
    public void onHistoryLoaded(ArrayList history) {
        showList(history, 0);
    }

    /**
     * Required by KeyListener; this screen only loads history, so there is nothing to do here.
     */
    @Override
    public void onKeysLoaded(ArrayList keys) {
    }

}
