/*
 * Shows one message received as the "message" extra, with a button handled by ActionClickListener
 * for this activity. The outcome comes back in onMessageUpdated, which returns RESULT_OK to the
 * caller only on success.
 */
package fr.welnobex.activity.message;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import app.actions.ActionClickListener;
import app.model.Task;
import base.ResultListener;
import callbacks.MessageCallback;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A message, and the button that marks it read (Message_Update).
 */
public class MessageActivity extends ResultListener implements MessageCallback {

    public Task taskItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.detail_message);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        // This extra must be present: every label below reads from this Task.
        taskItem = (Task) getIntent().getSerializableExtra("message");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.messages);
        }
        ((TextView) findViewById(R.id.txtTitre)).setText(taskItem.name);
        ((TextView) findViewById(R.id.txtDesc)).setText(taskItem.description);
        ((TextView) findViewById(R.id.txtPar)).setText(getString(R.string.message_de, taskItem.url));
        ((TextView) findViewById(R.id.txtDate)).setText(taskItem.dateFormat.format(taskItem.dueDate));
        findViewById(R.id.btn_valide).setOnClickListener(new ActionClickListener(25, this));
    }

    @Override
    public void onMessagesLoaded(ArrayList messages) {
    }

    @Override
    public void onMessageUpdated(Boolean updated) {
        // A false answer leaves the screen open and sets no result.
        if (updated) {
            setResult(RESULT_OK);
            finish();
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
