/*
 * Dispatches a click to one of five screen actions chosen by kind, casting host and data to the
 * types that action expects. Kind 0 submits a ticket history entry, with an optional photo upload
 * first, and closes the screen; kind 1 downloads and opens a document through FileTransferTask;
 * kind 2 and the default change the responsible contact on an event or equipment screen; kind 3
 * starts an activity for a result. A mismatched kind, host and data fails with ClassCastException
 * at click time.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import app.progress.ProgressHelper;

import fr.welnobex.R;
import fr.welnobex.activity.consigne.ConsigneActivity;
import fr.welnobex.activity.event.EventDetailActivity;
import fr.welnobex.activity.keys.NouvelleCleActivity;
import fr.welnobex.activity.matos.MatosDetailActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;

import base.ResultListener;

import app.model.Schedule;
import app.model.Contact;
import app.model.Label;
import app.model.Document;

import app.obrotra.TicketServiceTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ScreenActionListener implements View.OnClickListener {
    // Selects which screen this listener serves
    public final int kind;
    /**
     * Must be the activity type the kind expects; its public fields are read and written directly.
     */
    public final ResultListener host;
    /**
     * A Schedule for kind 0, a Document for 1, a Spinner for 2 and the default, and an Intent for
     * 3.
     */
    public final Object data;

    public ScreenActionListener(ResultListener host, Object data, int kind) {
        this.kind = kind;
        this.host = host;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TicketDetailActivity ticketDetailActivity = (TicketDetailActivity) host;
                String comment = SoapHelpers.textOf(ticketDetailActivity.newDescription);
                int ticketId = ((Schedule) data).code;
                int userId = Session.get(ticketDetailActivity).getUserId();
                Session.get(ticketDetailActivity).getSiteId();
                Date systemDateChangement = Calendar.getInstance().getTime();
                Label key = (Label) ticketDetailActivity.organismeSpinner.getSelectedItem();
                double value = ticketDetailActivity.presenter.latitude;
                String fichierPath = ticketDetailActivity.photoName;
                // photoName is preferred; photoPath is tried only when the name is null or empty,
                // and no upload is sent when both are null.
                if(fichierPath == null || fichierPath.isEmpty()) fichierPath = ticketDetailActivity.photoPath;
                // Both tasks are started without waiting on each other, and the activity is
                // finished right after starting them.
                if(fichierPath != null) new TicketServiceTask(userId, ticketDetailActivity, ticketDetailActivity).execute(new String[]{"AddPhoto", fichierPath, String.valueOf(ticketId)});
                // The change date is formatted as dd-MM-yyyy HH:mm:ss in the device's default time
                // zone; a spinner with no selection makes key null and throws here.
                new TicketServiceTask(userId, ticketDetailActivity, ticketDetailActivity).execute(new String[]{"AddHistorique", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss") .format(systemDateChangement), String.valueOf(ticketId), String.valueOf(key.code), comment, String.valueOf(ticketDetailActivity.presenter.latitude), String.valueOf(ticketDetailActivity.presenter.longitude)});
                ticketDetailActivity.finish();
                break;
            case 1:
                ConsigneActivity consigneActivity = (ConsigneActivity) host;
                ProgressHelper.from(consigneActivity).showProgress(true, consigneActivity.progressView, consigneActivity.documentsView);
                Document document = (Document) data;
                // Saves the current scroll offset and flags it as pending before the download
                // starts.
                consigneActivity.pendingScroll = Boolean.TRUE;
                consigneActivity.scrollY = ((ScrollView) consigneActivity.findViewById(R.id.login_form)).getScrollY();
                // Mode 1 sends FileTransferTask down its document branch, which hides the progress
                // shown above when it finishes.
                new FileTransferTask(consigneActivity, 1).execute(new String[]{document.getDocumentUrl(), document.title});
                break;
            case 2:
                EventDetailActivity eventGuestIntent = (EventDetailActivity) host;
                String newEventDescription = SoapHelpers.textOf(eventGuestIntent.commentInput);
                Contact me = (Contact) (( Spinner) data).getSelectedItem();
                int responsableId = me.code;
                // A contact whose code differs from event.capacity requires a comment; one equal
                // to it sends an update only when a comment was typed.
                if (responsableId != eventGuestIntent.event.capacity) {
                    if (newEventDescription.trim().isEmpty()) {
                        eventGuestIntent.commentInput.setError(eventGuestIntent.getString(R.string.champObligatoire));
                        eventGuestIntent.commentInput.requestFocus();
                    } else {
                        EventDetailActivity.updateResponsable(eventGuestIntent, newEventDescription, responsableId);
                    }
                } else {
                    if (!newEventDescription.trim().isEmpty()) {
                        EventDetailActivity.updateResponsable(eventGuestIntent, newEventDescription, responsableId);
                    }
                }
                break;
            case 3:
                NouvelleCleActivity nouvelleCleActivity = (NouvelleCleActivity) host;
                // The request code comes from the activity, so its result handling must check that
                // same value.
                nouvelleCleActivity.startActivityForResult((Intent) data, nouvelleCleActivity.requestCode);
                break;
            default:
                MatosDetailActivity vertical = (MatosDetailActivity) host;
                String comment2 = SoapHelpers.textOf(vertical.commentInput);
                Spinner i = ( Spinner) data;
                Contact contact = (Contact) i.getSelectedItem();
                responsableId = contact.code;

                // Same rule as kind 2 for a changed contact, but an unchanged one sends the update
                // even with an empty comment.
                if(responsableId != vertical.materiel.count) {
                    if (comment2.trim().isEmpty()) {
                        vertical.commentInput.setError(vertical.getString(R.string.champObligatoire));
                        vertical.commentInput.requestFocus();
                    } else MatosDetailActivity.updateMateriel(vertical, comment2, responsableId);
                } else MatosDetailActivity.updateMateriel(vertical, comment2, responsableId);
                break;
        }
    }
}
