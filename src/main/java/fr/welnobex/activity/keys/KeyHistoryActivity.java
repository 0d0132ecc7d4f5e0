package fr.welnobex.activity.keys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.model.Badge;
import app.obrotra.KeySoapTask;
import app.progress.ProgressHelper;
import base.ResultListener;
import callbacks.KeyListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The moves of the site's keys (GetCleHistorique) over the last 30 days, or of one key.
 */
public class KeyHistoryActivity extends ResultListener implements KeyListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.historique);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        ProgressHelper.from(this).showProgress(true, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        Badge key = (Badge) getIntent().getSerializableExtra("_key_");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -30);
        Session session = Session.get(this);
        new KeySoapTask(this, this).execute("GetCleHistorique", day.format(from.getTime()), day.format(Calendar.getInstance().getTime()),
                String.valueOf(key == null ? -1 : key.code), "-1", "-1", "-1", String.valueOf(session.getSiteId()), "-1", String.valueOf(session.getUserId()));
    }

    @Override
    public void onHistoryLoaded(ArrayList history) {
        showList(history, 0);
    }

    @Override
    public void onKeysLoaded(ArrayList keys) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
