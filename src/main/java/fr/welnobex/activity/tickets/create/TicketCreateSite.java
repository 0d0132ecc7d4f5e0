/*
 * Second of the three ticket-creation steps. The Schedule from "TicketObjet" carries the ticket,
 * and its organizer holds the site as a Contact. The site either comes back from SiteAddActivity
 * under request 6, which fills the name and address views, or is typed in. submit() forwards the
 * Schedule to TicketCreateContact under request 7. When that step returns RESULT_OK, this one also
 * returns RESULT_OK and closes, so the chain of steps unwinds.
 */
package fr.welnobex.activity.tickets.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.actions.ActionClickListener;
import app.model.Contact;
import app.model.Schedule;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import fr.welnobex.activity.keys.SiteAddActivity;
import insets.InsetsListener;

/**
 * A new ticket, second step: its site, chosen among the sites (or created) through the site
 * screen, or typed. Then the contact step; its success ends the creation.
 */
public class TicketCreateSite extends ResultListener {

    public Schedule schedule;
    public EditText nameInput;
    public TextView addressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_ticket_site);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("2/3 " + getString(R.string.ticket_creation));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.intervention)));
        }
        schedule = (Schedule) getIntent().getSerializableExtra("TicketObjet");
        nameInput = findViewById(R.id.editNom);
        addressView = findViewById(R.id.txtAdresse);
        // Request 6 is matched in onActivityResult to take the chosen site.
        findViewById(R.id.btnChoisirSite).setOnClickListener(v -> startActivityForResult(new Intent(this, SiteAddActivity.class), 6));
        // Validation is handled by ActionClickListener with kind 2 and this screen.
        findViewById(R.id.btn_new).setOnClickListener(new ActionClickListener(2, this));
    }

    /**
     * The site typed or chosen, on to the contact step.
     */
    public void submit() {
        // Trimmed, so trailing spaces alone never count as a different name.
        String name = nameInput.getText().toString().trim();
        // A chosen site is kept only while the name field still matches it. Otherwise, or when
        // none was chosen, the organizer becomes a new Contact with 0. Example: choosing site "A"
        // and then editing the field to "B" gives Contact("B", 0).
        if (schedule.organizer == null || !name.equals(schedule.organizer.name)) {
            schedule.organizer = new Contact(name, 0);
        }
        Intent next = new Intent(this, TicketCreateContact.class);
        next.putExtra("TicketObjet", schedule);
        // Request 7: only a RESULT_OK from the contact step closes this step.
        startActivityForResult(next, 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // Read only on RESULT_OK, and it assumes data carries a Contact under "_site_". The
            // chosen site replaces any typed one.
            schedule.organizer = (Contact) data.getSerializableExtra("_site_");
            nameInput.setText(schedule.organizer.name);
            // Joins the site Contact's firstName, lastName and email with spaces. Java writes a
            // null field as "null".
            addressView.setText(schedule.organizer.firstName + " " + schedule.organizer.lastName + " " + schedule.organizer.email);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // Passes RESULT_OK on to whoever started this step.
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
