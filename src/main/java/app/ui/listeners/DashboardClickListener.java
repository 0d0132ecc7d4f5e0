/*
 * Turns an item click into navigation by kind. It reads the clicked item from the adapter and
 * casts the item and target to what that kind expects. Most kinds start an activity with the item
 * as an extra, some with a request code so the host hears back through onActivityResult. Kind 1
 * downloads a document after showing the progress view, and kind 7 hands the card id to the tab.
 * Unknown kinds do nothing, and a kind that does not match the target or item type fails its cast
 * at click time.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.actions.FileTransferTask;
import app.callbacks.MciListener;
import app.model.Comment;
import app.model.Contact;
import app.model.Document;
import app.model.Note;
import app.model.NumericRange;
import app.model.Pagination;
import app.model.Schedule;
import app.progress.ProgressHelper;

import fr.welnobex.activity.event.EventActivity;
import fr.welnobex.activity.keys.SiteAddActivity;
import fr.welnobex.activity.matos.MatosActivity;
import fr.welnobex.activity.matos.MatosDetailActivity;
import fr.welnobex.activity.matos.MatosListActivity;
import fr.welnobex.activity.mce.MceActivity;
import fr.welnobex.activity.mce.MceDetailActivity;
import fr.welnobex.activity.message.MessageListActivity;
import fr.welnobex.activity.tache.TacheActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;
import fr.welnobex.activity.visiteur.VisiteurActivity;

/**
 * A row or card chosen in a list or grid, each kind for the screen that set it: it opens what the
 * row shows.
 */
public final class DashboardClickListener implements AdapterView.OnItemClickListener {

    public final int kind;

    public final Object target;

    public DashboardClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter rather than the view, so it is the data object behind
        // the row.
        Object item = parent.getItemAtPosition(position);
        switch (kind) {
            // A ticket's attachment: downloaded, then opened.
            case 1: {
                TicketDetailActivity host = (TicketDetailActivity) target;
                Document document = (Document) item;
                // Progress shows and the document list hides before the transfer starts. The list
                // stays hidden until something else shows it again.
                ProgressHelper.from(host).showProgress(true, host.progressView, host.documentContainer);
                // The task receives the document's URL and title as one array, in that order.
                new FileTransferTask(host, 0).execute(new String[]{document.getDocumentUrl(), document.title});
                break;
            }
            // A ticket of the list.
            case 2: {
                Activity host = (Activity) target;
                Intent intent = new Intent(host, TicketDetailActivity.class);
                // 207 is the request code the host uses to recognise the ticket detail's result.
                intent.putExtra("TicketObjet", (Schedule) item);
                host.startActivityForResult(intent, 207);
                break;
            }
            // A card or menu key of a home screen tab.
            case 7:
                ((MciListener) target).onMenuItemSelected(((NumericRange) item).minimum);
                break;
            // A row of the dashboard: the screen of its category.
            case 9: {
                Activity host = (Activity) target;
                // The row's page number uses the same ids as the home screen cards: 2 events, 3
                // visitors, 5 tasks, 6 equipment, 7 messages, 9 journal. Any other page opens
                // nothing.
                Class<?> screen = switch (((Pagination) item).page) {
                    case 2 -> EventActivity.class;
                    case 3 -> VisiteurActivity.class;
                    case 5 -> TacheActivity.class;
                    case 6 -> MatosActivity.class;
                    case 7 -> MessageListActivity.class;
                    case 9 -> MceActivity.class;
                    default -> null;
                };
                if (screen != null) {
                    host.startActivity(new Intent(host, screen));
                }
                break;
            }
            // A site suggested while typing its name.
            case 14:
                ((SiteAddActivity) target).fillForm((Contact) item);
                break;
            // A state of the equipment: its list.
            case 15: {
                Activity host = (Activity) target;
                Intent intent = new Intent(host, MatosListActivity.class);
                // The state's page number travels as the type extra. 105 is the request code the
                // host checks for the list's reply.
                intent.putExtra("type", ((Pagination) item).page);
                host.startActivityForResult(intent, 105);
                break;
            }
            // An item of equipment.
            case 16: {
                Activity host = (Activity) target;
                Intent intent = new Intent(host, MatosDetailActivity.class);
                intent.putExtra("Materiel", (Comment) item);
                // 106 identifies the equipment detail's result to the host.
                host.startActivityForResult(intent, 106);
                break;
            }
            // An entry of the site journal.
            case 17: {
                Activity host = (Activity) target;
                Intent intent = new Intent(host, MceDetailActivity.class);
                intent.putExtra("_MCE_", (Note) item);
                // Started without a request code, so the host gets no result back from the journal
                // entry.
                host.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

}
