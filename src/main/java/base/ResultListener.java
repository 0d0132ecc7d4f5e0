package base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.DeviceHelpers;

import java.util.ArrayList;

import app.model.Pagination;
import app.progress.ProgressHelper;
import app.ui.ListItemAdapter;
import fr.welnobex.R;
import fr.welnobex.activity.TimeSettingRequiredActivity;

/**
 * The base of every screen of the app. While the device's automatic time is off, a screen that
 * shows asks for it first (clockings must carry the right time). A screen that reads tags gets
 * every tag read while it shows, in onNewIntent.
 */
public abstract class ResultListener extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof TimeSettingRequiredActivity) && DeviceHelpers.needsTimeSetting(this)) {
            startActivity(new Intent(this, TimeSettingRequiredActivity.class));
        }
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (readsTags() && nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (readsTags() && nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Whether this screen reads tags.
     */
    protected boolean readsTags() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (readsTags() && id != null) {
            onTagRead(id);
        }
    }

    /**
     * A tag read while this screen shows, by its id.
     */
    protected void onTagRead(byte[] id) {
    }

    /**
     * A row of a screen of counts: what it opens (page), its label, its icon and its count (-1 for
     * none).
     */
    public Pagination countRow(int page, int label, int icon, int count) {
        Pagination row = new Pagination();
        row.page = page;
        row.query = getString(label);
        row.total = icon;
        row.limit = count;
        return row;
    }

    /**
     * A loaded list on an activity_list screen: the progress hidden, the rows shown through
     * ListItemAdapter as the given view type, or the line saying there is nothing.
     */
    public void showList(ArrayList items, int viewType) {
        ProgressHelper.from(this).showProgress(false, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        ListItemAdapter adapter = new ListItemAdapter(this, R.layout.activity_list, items, viewType);
        adapter.context = this;
        adapter.items = items;
        ((ListView) findViewById(R.id.list_grid)).setAdapter(adapter);
        findViewById(R.id.no_result).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

}
