/*
 * Fills a detail layout from the EventItem passed as extra "event", shows its photo when it has
 * one, and offers the three states in a spinner preset to the event's current one. The fab hands
 * the spinner to ScreenActionListener. updateResponsable sends the chosen state with the comment
 * and closes the screen without waiting for the answer.
 */
package fr.welnobex.activity.event;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.actions.ScreenActionListener;
import app.callback.EventListener;
import app.model.Contact;
import app.model.EventItem;
import app.obrotra.SoapCallTask;
import app.ui.TypedListAdapter;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import viewer.PhotoClickListener;

/**
 * An event: what was recorded, and its state (urgent, ongoing, closed), which can change with a
 * comment (Evenement_InsertUpdate_01 on the event).
 */
public class EventDetailActivity extends ResultListener implements EventListener {

    public EventItem event;
    public EditText commentInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.detail_event);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        // Every view below reads this extra, so the screen cannot start without it.
        event = (EventItem) getIntent().getSerializableExtra("event");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.evenement);
        }
        // Only the low 24 bits become an opaque colour: a position of 0x12FF3456 masks to 0xFF3456
        // and is formatted as "#FF3456".
        findViewById(R.id.viewCat).setBackgroundColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & event.category.position)));
        ((TextView) findViewById(R.id.detail_type)).setText(event.category.name);
        ((TextView) findViewById(R.id.detail_titre)).setText(event.title);
        ((TextView) findViewById(R.id.detail_desc)).setText(event.description);
        ((TextView) findViewById(R.id.detail_agent)).setText(event.location);
        ((TextView) findViewById(R.id.detail_date)).setText(event.dateFormat.format(event.startDate));
        ((TextView) findViewById(R.id.detail_site)).setText(event.organizer.name);
        ImageView photo = findViewById(R.id.detail_photo);
        // An empty photo key hides the image; otherwise the same URL feeds both the thumbnail and
        // the full viewer.
        if (event.photoKey.isEmpty()) {
            photo.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(event.getPhotoUrl()).into(photo);
            photo.setOnClickListener(new PhotoClickListener(this, event.getPhotoUrl(), 2));
        }
        // These codes match the ones EventActivity sends as list types: -1 urgent, -3 ongoing, -2
        // closed.
        ArrayList<Contact> states = new ArrayList<>();
        states.add(new Contact(getString(R.string.event_urgent), -1));
        states.add(new Contact(getString(R.string.event_en_cours), -3));
        states.add(new Contact(getString(R.string.event_termine), -2));
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(new TypedListAdapter(this, R.layout.organisme_layout, states, 1));
        // The event's capacity holds its state code. If nothing matches, the spinner keeps its
        // first item, urgent.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).code == event.capacity) {
                spinner.setSelection(i);
            }
        }
        commentInput = findViewById(R.id.detail_com);
        findViewById(R.id.fab).setOnClickListener(new ScreenActionListener(this, spinner, 2));
    }

    /**
     * The event's new state with the comment, sent; then the screen closes.
     */
    public static void updateResponsable(EventDetailActivity host, String comment, int state) {
        // The sender's name, or "-" when the preference was never saved.
        String sender = Session.get(host).preferences.getString("paramNomUser", "-");
        // Arguments in order: event code, new state, category code, comment, title, sender, and an
        // empty last field.
        new SoapCallTask(Session.get(host).getUserId(), Session.get(host).getSiteId(), host, host).execute(new String[]{"Evenement_InsertUpdate_01",
                String.valueOf(host.event.code), String.valueOf(state), String.valueOf(host.event.category.code), comment, host.event.title, sender, ""});
        // The result is set as soon as the call starts; its answer is not awaited.
        host.setResult(RESULT_OK);
        host.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
