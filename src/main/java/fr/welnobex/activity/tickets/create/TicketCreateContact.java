/*
 * Third of the three ticket-creation steps. It reads the ticket being built, a Schedule, from the
 * "TicketObjet" extra and offers fields for the contact's name, first name and phone. The validate
 * button goes to an ActionClickListener of kind 1. A LocationProvider is obtained on every resume
 * and stopped on every pause, so location is followed only while the screen is visible.
 */
package fr.welnobex.activity.tickets.create;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import app.location.LocationProvider;
import app.model.Schedule;
import base.ResultListener;
import callbacks.TicketServiceListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A new ticket, last step: who to contact on site. Validating creates the ticket (CreateTicket)
 * with where the device is.
 */
public class TicketCreateContact extends ResultListener implements TicketServiceListener {

    /**
     * The ticket filled in by the earlier steps, read from the intent.
     */
    public Schedule schedule;
    public EditText contactNameInput, contactFirstNameInput, contactPhoneInput;
    /**
     * Where the device is, sent with the ticket.
     */
    public LocationProvider ticketArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_ticket_contact);
        // Pads the root by the system bar insets, which matters once edge-to-edge drawing is on.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The "3/3" prefix marks this as the last of three steps.
            getSupportActionBar().setTitle("3/3 " + getString(R.string.ticket_creation));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.intervention)));
        }
        schedule = (Schedule) getIntent().getSerializableExtra("TicketObjet");
        contactNameInput = findViewById(R.id.editNom);
        contactFirstNameInput = findViewById(R.id.editPrenom);
        contactPhoneInput = findViewById(R.id.editTel);
        // Validation is handled by ActionClickListener with kind 1 and this screen.
        findViewById(R.id.btn_new).setOnClickListener(new ActionClickListener(1, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Obtained on every resume, pairing with the stop() in onPause.
        ticketArgs = LocationProvider.getInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume always runs before onPause, so ticketArgs is set here.
        ticketArgs.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this step without setting a result, so the site step gets RESULT_CANCELED and
        // stays open.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
