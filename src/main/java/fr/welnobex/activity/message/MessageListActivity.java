/*
 * Lists the user's messages on the site. fetch sends GetMessages for the session's user and site,
 * and onMessagesLoaded passes the answer to showList. A tap opens MessageActivity with the tapped
 * Task under request code 1.
 */
package fr.welnobex.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.model.Task;
import app.obrotra.MessageVacationTask;
import base.ListScreen;
import callbacks.MessageCallback;
import fr.welnobex.R;

/**
 * The messages to the user on the site (GetMessages), each opening the message.
 */
public class MessageListActivity extends ListScreen implements MessageCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.messages);
        // No message is created from this screen, so the new button is hidden.
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, MessageActivity.class).putExtra("message", (Task) parent.getItemAtPosition(position)), 1));
        load();
    }

    @Override
    protected void fetch() {
        new MessageVacationTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute("GetMessages");
    }

    @Override
    public void onMessagesLoaded(ArrayList messages) {
        showList(messages, 9);
    }

    @Override
    public void onMessageUpdated(Boolean updated) {
    }

}
