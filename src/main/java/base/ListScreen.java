package base;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.ViewCompat;

import app.progress.ProgressHelper;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A screen of one list (activity_list) under its title, with the back arrow. The list is loaded
 * again, the progress shown meanwhile, whenever a screen it opened returns RESULT_OK, and the
 * result is passed on, so that the screen before follows too.
 */
public abstract class ListScreen extends ResultListener {

    /**
     * Lays the screen out under its title.
     */
    protected void setUpList(int title) {
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Loads the list, the progress shown until it arrives.
     */
    protected void load() {
        ProgressHelper.from(this).showProgress(true, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        fetch();
    }

    /**
     * Starts the call that brings the list.
     */
    protected abstract void fetch();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            load();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
