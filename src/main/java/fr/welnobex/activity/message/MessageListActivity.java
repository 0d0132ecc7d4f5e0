package fr.welnobex.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.model.Task;
import app.obrotra.MessageVacationTask;
import app.progress.ProgressHelper;
import base.ResultListener;
import callbacks.MessageCallback;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The messages to the user on the site (GetMessages), each opening the message.
 */
public class MessageListActivity extends ResultListener implements MessageCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.messages);
        }
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, MessageActivity.class).putExtra("message", (Task) parent.getItemAtPosition(position)), 1));
        load();
    }

    private void load() {
        ProgressHelper.from(this).showProgress(true, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        new MessageVacationTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute("GetMessages");
    }

    @Override
    public void onMessagesLoaded(ArrayList messages) {
        showList(messages, 9);
    }

    @Override
    public void onMessageUpdated(Boolean updated) {
    }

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
