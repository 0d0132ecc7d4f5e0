/*
 * Routes click events for many screens through one View.OnClickListener, picking a branch by an
 * integer action code given at construction. Each branch casts the stored target to the screen or
 * helper it expects and then does one of four things: checks form fields, builds a model or result
 * Intent, starts a background task with string arguments, or shows a confirmation dialog. Some
 * branches link screens: action 0 starts TicketCreateSite with a Schedule that action 1 later
 * completes and sends, and action 22 wires its dialog's cancel button to a new instance with
 * action 23. Creators must pair each action code with a target of the matching type.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import callbacks.ActionRunner;

import com.google.android.material.internal.NavigationMenuItemView;

import compat.DrawerHolder;
import compat.MessageHolder;

import fr.welnobex.R;
import fr.welnobex.activity.consigne.ConsigneActivity;
import fr.welnobex.activity.errors.ErrorActivity;
import fr.welnobex.activity.errors.ErrorVacationActivity;
import fr.welnobex.activity.errors.ErrorVacationFinServiceActivity;
import fr.welnobex.activity.event.EventActivity;
import fr.welnobex.activity.event.EventNewActivity;
import fr.welnobex.activity.keys.AddEditKeyActivity;
import fr.welnobex.activity.keys.AddListKeyActivity;
import fr.welnobex.activity.keys.CleInventaireNFCActivity;
import fr.welnobex.activity.keys.KeyInventaireEndActivity;
import fr.welnobex.activity.keys.KeyObsActivity;
import fr.welnobex.activity.keys.SiteAddActivity;
import fr.welnobex.activity.mce.MceMailActivity;
import fr.welnobex.activity.message.MessageActivity;
import fr.welnobex.activity.obs.ObservationActivity;
import fr.welnobex.activity.pointages.ParcoursEndActivity;
import fr.welnobex.activity.pointages.PointageObsActivity;
import fr.welnobex.activity.tache.TacheDetailActivity;
import fr.welnobex.activity.tickets.TicketCreateActivity;
import fr.welnobex.activity.tickets.create.TicketCreateContact;
import fr.welnobex.activity.tickets.create.TicketCreateSite;
import fr.welnobex.activity.visiteur.VisiteurActivity;
import fr.welnobex.activity.visiteur.VisiteurDetailActivity;
import fr.welnobex.activity.visiteur.VisiteurNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listeners.ClientGroupCheckListener;
import listeners.SiteValidateListener;

import app.location.LocationProvider;

import androidx.appcompat.view.menu.MenuItemImpl;

import app.model.Category;
import app.model.Comment;
import app.model.Contact;
import app.model.Document;
import app.model.EventItem;
import app.model.Schedule;
import app.model.Visitor;

import navigation.NavigationItemHolder;
import navigation.NavigationListener;

import app.obrotra.MessageVacationTask;
import app.obrotra.SoapCallTask;
import app.obrotra.TicketServiceTask;
import app.obrotra.VacationPhotoTask;

import utils.Base64Utils;


public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick. There is no case 3, so 3 and any other unmatched value fall
     * through to the default branch.
     */
    public final int action;
    /**
     * Cast to a different type in each branch, so passing the wrong kind of object for the action
     * fails with a ClassCastException on the first click, not at construction.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Every branch ends with return, so only one action runs per click. Only actions 8 and 11 use
     * clickedView, to tell which of several views was pressed; the other branches ignore it.
     */
    @Override
    public void onClick(View clickedView) {
        switch (action) {

            // Checks the ticket title and observation, then passes a partly filled Schedule to
            // TicketCreateSite under request code 5.
            case 0: {
                TicketCreateActivity host = (TicketCreateActivity) target;
                String subject = SoapHelpers.textOf(host.editTitle);
                String detail = SoapHelpers.textOf(host.editObservation);
                boolean valid = true;
                // Both fields are checked before returning, so both can show errors at once; focus
                // ends on the observation field when both are empty, since it is requested last.
                if (subject.isEmpty()) {
                    host.editTitle.setError(host.getString(R.string.champObligatoire));
                    host.editTitle.requestFocus();
                    valid = false;
                }
                if (detail.isEmpty()) {
                    host.editObservation.setError(host.getString(R.string.champObligatoire));
                    host.editObservation.requestFocus();
                    valid = false;
                }
                if (valid) {
                    Schedule ticket = new Schedule();
                    ticket.subtitle = detail;
                    ticket.heading = subject;
                    String image = host.pendingImageName;
                    // The pending image name wins when it is non-empty. For example, a null
                    // pending name with photoPath "" still yields "", which is non-null, so a
                    // Document with an empty path is attached; action 1 later trims it, finds it
                    // empty and sends no photo.
                    if (image == null || image.isEmpty()) image = host.photoPath;
                    // When no image name is found, items stays unset, and action 1 reads that as
                    // no attachment.
                    if (image != null) {
                        ArrayList<Document> photos = new ArrayList<Document>();
                        Document photo = new Document();
                        photo.path = image;
                        photos.add(photo);
                        ticket.items = photos;
                    }
                    Intent next = new Intent(host, TicketCreateSite.class);
                    next.putExtra("TicketObjet", ticket);
                    host.startActivityForResult(next, 5);
                }
                return;
            }

            // Completes the Schedule built by action 0 with contact details, starts the
            // CreateTicket task and closes the screen at once without waiting for the task's
            // result.
            case 1: {
                TicketCreateContact dialog = (TicketCreateContact) target;
                // The contact name is stored in description, the first name in location and the
                // phone in type; the body text and the CreateTicket arguments below read them back
                // from those fields.
                dialog.schedule.description = SoapHelpers.textOf(dialog.contactNameInput);
                dialog.schedule.location = SoapHelpers.textOf(dialog.contactFirstNameInput);
                dialog.schedule.type = SoapHelpers.textOf(dialog.contactPhoneInput);
                int userId = Session.get(dialog).getUserId();
                Session.get(dialog).getSiteId();
                SharedPreferences prefs = Session.get(dialog).preferences;
                // Falls back to -1 when the preference is missing, so the org argument is sent as
                // "-1".
                int orgCode = prefs.getInt("paramIdSoc", -1);
                TicketServiceTask task = new TicketServiceTask(userId, dialog, dialog);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                // The creation time is taken on the device clock in the default time zone, for
                // example "2020-01-31 14:05:09" in the 24-hour pattern.
                String created = format.format(calendar.getTime());
                String body = dialog.schedule.subtitle;
                // The contact line is appended only when a contact name was entered. For example,
                // a body "Door stuck" with name Smith, first name John and phone 0600 becomes
                // "Door stuck", a line break, then "Contact: Smith - John - 0600".
                if (!dialog.schedule.description.isEmpty()) {
                    body = body + System.lineSeparator()
                            + "Contact: " + dialog.schedule.description + " - "
                            + dialog.schedule.location + " - " + dialog.schedule.type;
                }
                String attachment = "";
                if (dialog.schedule.items != null && dialog.schedule.items.size() > 0) {
                    attachment = ((Document) dialog.schedule.items.get(0)).path;
                }
                String subject = dialog.schedule.heading;
                String encoded = "";
                // Only a non-blank path is read. A read failure, including running out of memory
                // on a large image, is caught and logged, and the ticket is still sent with an
                // empty encoded image.
                if (attachment != null && !attachment.trim().isEmpty()) {
                    try {
                        byte[] bytes = Base64Utils.readBytes(attachment);
                        if (bytes.length != 0) {
                            // 2 = Base64.NO_WRAP
                            encoded = Base64.encodeToString(bytes, 2);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                String org = String.valueOf(orgCode);
                int contactCode = dialog.schedule.organizer.code;
                // A contact code of zero or below is sent as "0"; a code of 42 is sent as "42".
                String contactId = (contactCode > 0) ? String.valueOf(contactCode) : "0";
                String latitude = String.valueOf(dialog.ticketArgs.latitude);
                String longitude = String.valueOf(dialog.ticketArgs.longitude);
                // The service reads these sixteen strings by position, so adding, removing or
                // reordering an entry changes what each later field means on the server side.
                task.execute(new String[] {
                        "CreateTicket",
                        created,
                        subject,
                        body,
                        encoded,
                        org,
                        contactId,
                        dialog.schedule.organizer.name,
                        dialog.schedule.organizer.firstName,
                        dialog.schedule.organizer.lastName,
                        dialog.schedule.organizer.email,
                        dialog.schedule.description,
                        dialog.schedule.location,
                        dialog.schedule.type,
                        latitude,
                        longitude});
                // RESULT_OK is set as soon as the task is started, so the caller sees success even
                // if the request later fails.
                dialog.setResult(Activity.RESULT_OK);
                dialog.finish();
                return;
            }

            case 2: {
                TicketCreateSite host = (TicketCreateSite) target;
                // Unlike the other forms, this one reads the text directly and trims it before
                // checking that it is empty; submit runs only when a name is present.
                String name = host.nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    host.nameInput.setError(host.getString(R.string.champObligatoire));
                    host.nameInput.requestFocus();
                    return;
                }
                host.submit();
                return;
            }

            case 4: {
                VisiteurActivity host = (VisiteurActivity) target;
                // Request code 10 is used for the result of the new-visitor screen.
                host.startActivityForResult(new Intent(host, VisiteurNewActivity.class), 10);
                return;
            }

            // Asks the user to confirm the visitor's exit before anything else happens. The yes
            // and no buttons get DialogClickListener instances with 1 and 0, and those listeners
            // act on the answer.
            case 5: {
                VisiteurDetailActivity host = (VisiteurDetailActivity) target;
                List<Comment> history = host.visitor.history;
                String newline = System.lineSeparator();
                String message = host.getString(R.string.confirmesortie);
                // With history present, the message is the confirmation text, a line with the
                // equipment reminder, then one line per history entry from its toString. With
                // empty history it is the confirmation text alone.
                if (!history.isEmpty()) {
                    message = message + newline + host.getString(R.string.recupmateriel);
                    for (Comment entry : history) {
                        message = message + newline + entry.toString();
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setIcon(R.drawable.warning_24px);
                builder.setTitle(host.getString(R.string.confirme));
                builder.setMessage(message);
                builder.setPositiveButton(host.getString(R.string.oui), new visitordialog.DialogClickListener(host, 1));
                builder.setNegativeButton(host.getString(R.string.non), new visitordialog.DialogClickListener(host, 0));
                builder.show();
                return;
            }

            case 6: {
                // Checks the new-visitor form, builds a Visitor and sends Visiteur_Insert_01, then
                // closes the screen with RESULT_OK.
                VisiteurNewActivity host = (VisiteurNewActivity) target;
                String family = host.lastNameInput.getText().toString().trim();
                String given = SoapHelpers.textOf(host.firstNameInput);
                String phone = SoapHelpers.textOf(host.phoneInput);
                String notes = SoapHelpers.textOf(host.notesInput);
                String city = SoapHelpers.textOf(host.cityInput);
                String email = SoapHelpers.textOf(host.emailInput);
                boolean valid = true;
                // Last name, first name and notes are always required; errors are set without
                // moving focus, and every failing field is marked in one pass.
                if (family.isEmpty()) {
                    host.lastNameInput.setError(host.getText(R.string.champObligatoire));
                    valid = false;
                }
                if (given.isEmpty()) {
                    host.firstNameInput.setError(host.getText(R.string.champObligatoire));
                    valid = false;
                }
                if (notes.isEmpty()) {
                    host.notesInput.setError(host.getText(R.string.champObligatoire));
                    valid = false;
                }
                Contact scoreItem = (Contact) host.scoreSpinner.getSelectedItem();
                int scoreCode = scoreItem.code;
                // City becomes required only when the selected score item's code is 2; for any
                // other code an empty city passes.
                if (scoreCode == 2 && city.isEmpty()) {
                    host.cityInput.setError(host.getText(R.string.champObligatoire));
                    valid = false;
                }
                if (valid) {
                    Visitor payload = new Visitor();
                    // host.visitor is replaced before the rank is copied, so the rank comes from
                    // host.original when it exists and otherwise keeps the new Visitor's default.
                    host.visitor = payload;
                    payload.code = 0;
                    payload.notes = notes;
                    payload.phone = phone;
                    payload.score = scoreCode;
                    payload.firstName = given;
                    payload.lastName = family;
                    payload.email = email;
                    // The city is stored on the model only for score code 2, but the city text is
                    // still passed to the task as an argument whatever the score.
                    if (scoreCode == 2) {
                        payload.city = city;
                    }
                    String key = host.newKey;
                    // Uses the newly taken photo key when non-empty, otherwise the default key.
                    if (key == null || key.isEmpty()) key = host.defaultPhotoKey;
                    if (host.original != null) {
                        host.visitor.rank = host.original.rank;
                    }
                    host.visitor.photoKey = key;
                    int userId = Session.get(host).getUserId();
                    int siteId = Session.get(host).getSiteId();
                    String sender = Session.get(host).preferences.getString("paramNomUser", "-");
                    SoapCallTask task = new SoapCallTask(userId, siteId, host, host);
                    String rank = String.valueOf(host.visitor.rank);
                    String scoreText = String.valueOf(scoreCode);
                    String keyText = host.visitor.photoKey;
                    // The server reads these arguments by position: operation name, sender, first
                    // name, last name, notes, email, phone, rank, score, city and photo key.
                    task.execute(new String[] {"Visiteur_Insert_01", sender, given, family, notes, email, phone, rank, scoreText, city, keyText});
                    host.setResult(Activity.RESULT_OK);
                    // photoPath is cleared before finish so the path is not reused if the screen
                    // is still referenced.
                    host.photoPath = null;
                    host.finish();
                }
                return;
            }

            case 7: {
                DrawerHolder holder = (DrawerHolder) target;
                // Toggles the start-edge drawer while respecting its lock mode.
                DrawerLayout drawerLayout = holder.drawer;
                // 8388611 is Gravity.START
                int mode = drawerLayout.getDrawerLockMode(8388611);

                boolean open = drawerLayout.isDrawerVisible(8388611);

                // Lock mode 1 is locked closed and 2 is locked open. An open drawer is closed
                // unless locked open. Otherwise the drawer is opened unless locked closed, which
                // also covers an open drawer that is locked open. Opening requires a drawer at the
                // start edge: its absence throws instead of failing silently.
                if (open && mode != 2) {
                    drawerLayout.closeDrawer(8388611);
                } else if (mode != 1) {
                    drawerLayout.openDrawer(8388611);
                }
                return;
            }

            case 8: {
                // Up to three views each have a stored Message template. The clicked view's
                // template is copied with Message.obtain, so the original stays available for
                // later clicks.
                MessageHolder holder = (MessageHolder) target;
                Message msg = null;
                // Views are compared by identity, and a view whose template is null sends nothing
                // of its own.
                if (clickedView == holder.firstView && holder.firstMessage != null) {
                    msg = Message.obtain(holder.firstMessage);
                } else if (clickedView == holder.secondView && holder.secondMessage != null) {
                    msg = Message.obtain(holder.secondMessage);
                } else if (clickedView == holder.thirdView && holder.thirdMessage != null) {
                    msg = Message.obtain(holder.thirdMessage);
                }
                if (msg != null) msg.sendToTarget();
                Handler handler = holder.handler;
                // Sent on every click whatever view matched: a message with what 1 that carries
                // the holder's payload to the holder's handler.
                handler.obtainMessage(1, holder.payload).sendToTarget();
                return;
            }

            case 9: {
                ActionRunner runner = (ActionRunner) target;
                // The runner supplies the behaviour, so this action only forwards the click.
                runner.run();
                return;
            }

            case 10: {
                Toolbar bar = (Toolbar) target;
                // Collapses the toolbar's expanded action view, such as an open search field; with
                // none expanded the click does nothing.
                if (bar.hasExpandedActionView()) bar.collapseActionView();
                return;
            }

            case 11: {
                // The clicked view must be a NavigationMenuItemView, because its item data is the
                // menu entry to perform.
                NavigationMenuItemView clickedEntry = (NavigationMenuItemView) clickedView;
                NavigationItemHolder host = (NavigationItemHolder) target;
                NavigationListener listener = host.listener;
                // The listener's suppressed flag is raised while the presenter performs the item
                // and the selection is reported, then lowered again.
                if (listener != null) listener.suppressed = true;
                MenuItemImpl entry = clickedEntry.getItemData();
                boolean executed = host.presenter.performItemAction(entry, host, 0);
                // The selection is reported and the menu rebuilt only when the entry exists, is
                // checkable and its action actually ran.
                boolean rebuild = entry != null && entry.isCheckable() && executed;
                if (rebuild) {
                    host.listener.onItemSelected(entry);
                }
                // The listener is read again here instead of reusing the earlier local.
                listener = host.listener;
                if (listener != null) listener.suppressed = false;
                if (rebuild) {
                    // update runs after suppressed has been reset to false, so the rebuild happens
                    // with the listener active again.
                    host.update();
                }
                return;
            }

            case 12: {
                ConsigneActivity host = (ConsigneActivity) target;
                boolean flag = host.checkBox.isChecked();
                // The checkbox state is passed to checkConsigne before the screen closes with
                // RESULT_OK.
                host.checkConsigne(flag);
                host.setResult(Activity.RESULT_OK);
                host.finish();
                return;
            }

            case 13: {
                ErrorActivity host = (ErrorActivity) target;
                Intent next = new Intent(host, AddEditKeyActivity.class);
                // Opens the key editor in reception mode with startActivity, so no result comes
                // back to the error screen.
                next.putExtra("isForReception", true);
                host.startActivity(next);
                return;
            }

            case 14: {
                // Starts a VacationPhotoTask for the current site with GPS off, an empty string
                // and a null argument. The site name comes from preferences (default "-") and the
                // site id from the session.
                ErrorVacationActivity host = (ErrorVacationActivity) target;
                Boolean gps = Boolean.FALSE;
                int userId = Session.get(host).getUserId();
                int siteId = Session.get(host).getSiteId();
                String siteName = Session.get(host).preferences.getString("paramNomSiteEnCours", "-");
                Contact contact = new Contact(siteName, siteId);
                VacationPhotoTask task = new VacationPhotoTask(userId, false, "", null, host, host, contact, gps);
                task.execute(new Void[0]);
                return;
            }

            case 15: {
                // Matches action 14 step for step, but for the end-of-service error screen.
                ErrorVacationFinServiceActivity host = (ErrorVacationFinServiceActivity) target;
                Boolean gps = Boolean.FALSE;
                int userId = Session.get(host).getUserId();
                int siteId = Session.get(host).getSiteId();
                String siteName = Session.get(host).preferences.getString("paramNomSiteEnCours", "-");
                Contact contact = new Contact(siteName, siteId);
                VacationPhotoTask task = new VacationPhotoTask(userId, false, "", null, host, host, contact, gps);
                task.execute(new Void[0]);
                return;
            }

            case 16: {
                EventActivity host = (EventActivity) target;
                // Uses the same request code 10 as action 4, on a different host activity.
                host.startActivityForResult(new Intent(host, EventNewActivity.class), 10);
                return;
            }

            case 17: {
                EventNewActivity host = (EventNewActivity) target;
                // Errors are shown in a shared layout_error box with a text_error label, not on
                // the fields themselves; nothing happens at all when the title field is null.
                View errorBox = host.findViewById(R.id.layout_error);
                EditText titleView = host.titleField;
                if (titleView != null) {
                    String title = SoapHelpers.textOf(titleView);
                    String info = SoapHelpers.textOf(host.descriptionField);
                    boolean valid = true;
                    if (title.isEmpty()) {
                        valid = false;
                    }
                    if (info.isEmpty()) {
                        valid = false;
                    }
                    // An empty title or description shows the required-field message and stops
                    // here.
                    if (!valid) {
                        errorBox.setVisibility(View.VISIBLE);
                        ((TextView) host.findViewById(R.id.text_error)).setText(R.string.champObligatoire);
                        return;
                    }
                    errorBox.setVisibility(View.GONE);
                    // A spinner with no categories also stops the save, since a category is read
                    // from it below.
                    if (host.eventSpinner.getCount() == 0) {
                        errorBox.setVisibility(View.VISIBLE);
                        ((TextView) host.findViewById(R.id.text_error)).setText(R.string.champObligatoire);
                        return;
                    }
                    errorBox.setVisibility(View.GONE);
                    host.eventModel = new EventItem();
                    host.eventModel.code = 0;
                    // The checkbox picks the capacity value sent as the kind argument: checked
                    // gives -1, unchecked gives -3.
                    if (host.eventCheckBox.isChecked()) {
                        host.eventModel.capacity = -1;
                    } else {
                        host.eventModel.capacity = -3;
                    }
                    host.eventModel.title = title;
                    host.eventModel.description = info;
                    host.eventModel.category = (Category) host.eventSpinner.getSelectedItem();
                    String key = host.photoName;
                    // Uses the photo name when non-empty, otherwise the photo path; that same key
                    // is returned in the result Intent.
                    if (key == null || key.isEmpty()) key = host.photoPath;
                    host.eventModel.photoKey = key;
                    int userId = Session.get(host).getUserId();
                    int siteId = Session.get(host).getSiteId();
                    // A session site id of -1 is replaced by the dernierIdSite preference, which
                    // itself gives -1 when unset.
                    if (siteId == -1) {
                        siteId = Session.get(host).preferences.getInt("dernierIdSite", -1);
                    }
                    String sender = Session.get(host).preferences.getString("paramNomUser", "-");
                    SoapCallTask task = new SoapCallTask(userId, siteId, host, host);
                    String level = String.valueOf(host.eventModel.code);
                    String kind = String.valueOf(host.eventModel.capacity);
                    String category = String.valueOf(host.eventModel.category.code);
                    String headline = host.eventModel.description;
                    String body = host.eventModel.title;
                    String thumb = host.eventModel.photoKey;
                    // The argument order is level, kind, category code, the model's description,
                    // its title, sender and photo key, so the description goes in the slot named
                    // headline and the title in the one named body.
                    task.execute(new String[] {"Evenement_InsertUpdate_01", level, kind, category, headline, body, sender, thumb});
                    Intent out = new Intent();
                    out.putExtra("image", key);
                    // Gives the caller an "obs" text of title, " : " and description, and a
                    // "titre" taken from the category name.
                    out.putExtra("obs", host.eventModel.title + " : " + host.eventModel.description);
                    out.putExtra("titre", host.eventModel.category.name);
                    host.setResult(Activity.RESULT_OK, out);
                    // cameraHelper is cleared before finish so the camera state is not kept after
                    // the result is set.
                    host.cameraHelper = null;
                    host.finish();
                }
                return;
            }

            case 18: {
                AddListKeyActivity host = (AddListKeyActivity) target;
                host.finish();
                return;
            }

            case 19: {
                CleInventaireNFCActivity host = (CleInventaireNFCActivity) target;
                // The submit logic lives in a static method of the activity, which takes the
                // instance as its argument.
                CleInventaireNFCActivity.submit(host);
                return;
            }

            case 20: {
                KeyInventaireEndActivity host = (KeyInventaireEndActivity) target;
                String info = host.obsInput.getText().toString();
                // After trimming, an empty observation is still accepted; only action 21 requires
                // the observation text.
                if (info != null) {
                    info = info.trim();
                    String image = host.photoPath;
                    // Falls back to the default photo when no photo path was captured.
                    if (image == null || image.isEmpty()) image = host.defaultPhoto;
                    Intent out = new Intent();
                    out.putExtra("image", image);
                    out.putExtra("obs", info);
                    // Passes the activity's info value back to the caller unchanged under the
                    // "info" key.
                    out.putExtra("info", host.info);
                    host.setResult(Activity.RESULT_OK, out);
                    host.pendingResult = null;
                    host.finish();
                }
                return;
            }

            case 21: {
                KeyObsActivity host = (KeyObsActivity) target;
                String text = SoapHelpers.textOf(host.obsInput);
                // An empty observation shows an error with focus on the field and keeps the screen
                // open.
                if (text.isEmpty()) {
                    host.obsInput.setError(host.getString(R.string.champObligatoire));
                    host.obsInput.requestFocus();
                    return;
                }
                String image = host.photoPath;
                if (image == null || image.isEmpty()) image = host.defaultPhoto;
                Intent out = new Intent();
                out.putExtra("image", image);
                out.putExtra("obs", text);
                // The title extra is always the report string, not text typed by the user.
                out.putExtra("titre", host.getString(R.string.rapport));
                host.setResult(Activity.RESULT_OK, out);
                host.pendingResult = null;
                host.finish();
                return;
            }

            case 22: {
                SiteAddActivity host = (SiteAddActivity) target;
                // With no site selected, a dialog is shown to choose between a new client and an
                // existing one; with a site selected, it is saved right away.
                if (host.selectedSite == null) {
                    View view = LayoutInflater.from(host).inflate(R.layout.dialog_site_add, null);
                    AlertDialog dialog = new AlertDialog.Builder(host).create();
                    dialog.setView(view);
                    RadioButton newClient = view.findViewById(R.id.radioNewClient);
                    RadioButton existingClient = view.findViewById(R.id.radioClientExistant);
                    RadioGroup group = view.findViewById(R.id.radioGroupClient);
                    Spinner clientSpinner = view.findViewById(R.id.spinnerClient);
                    // The client spinner starts disabled; ClientGroupCheckListener receives the
                    // existing-client radio button and the spinner so it can react when the
                    // selected radio changes.
                    clientSpinner.setEnabled(false);
                    group.setOnCheckedChangeListener(new ClientGroupCheckListener(existingClient, clientSpinner));
                    ArrayList clients = host.clients;
                    ArrayAdapter adapter = new ArrayAdapter(host, android.R.layout.simple_dropdown_item_1line, clients);
                    clientSpinner.setAdapter(adapter);
                    view.findViewById(R.id.btn_valide).setOnClickListener(
                            new SiteValidateListener(host, newClient, clientSpinner));
                    // Cancel reuses this class with action 23, which only dismisses the dialog
                    // passed as its target.
                    view.findViewById(R.id.btn_cancel).setOnClickListener(
                            new ActionClickListener(23, dialog));
                    dialog.show();
                } else {
                    host.saveSite();
                }
                return;
            }

            case 23: {
                AlertDialog dialog = (AlertDialog) target;
                dialog.dismiss();
                return;
            }

            case 24: {
                MceMailActivity host = (MceMailActivity) target;
                String confirmText = host.getString(R.string.confirm_envoi_mail);
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setIcon(R.drawable.warning_24px);
                builder.setTitle(host.getString(R.string.confirme_standard_titre));
                // The message joins the standard confirmation text and the mail-specific text with
                // a single space; the yes and no listeners receive 1 and 0.
                builder.setMessage(host.getString(R.string.confirme_standard_text) + " " + confirmText);
                builder.setPositiveButton(host.getString(R.string.oui), new maildialog.DialogClickListener(host, 1));
                builder.setNegativeButton(host.getString(R.string.non), new maildialog.DialogClickListener(host, 0));
                builder.show();
                return;
            }

            case 25: {
                MessageActivity host = (MessageActivity) target;
                int userId = Session.get(host).getUserId();
                int siteId = Session.get(host).getSiteId();
                String sender = Session.get(host).preferences.getString("paramNomUser", "-");
                // Sends Message_Update with the message's code, name, description and the user
                // name from preferences (default "-"); the screen stays open.
                MessageVacationTask task = new MessageVacationTask(userId, siteId, host, host);
                String code = String.valueOf(host.taskItem.code);
                String name = host.taskItem.name;
                String description = host.taskItem.description;
                task.execute(new String[] {"Message_Update", code, name, description, sender});
                return;
            }

            case 26: {
                ObservationActivity host = (ObservationActivity) target;
                // The site id is read before validation but is used only when both fields pass.
                String title = SoapHelpers.textOf(host.titleEdit);
                String body = SoapHelpers.textOf(host.obsEdit);
                int siteId = Session.get(host).getSiteId();
                boolean valid = true;
                if (title.isEmpty()) {
                    host.titleEdit.setError(host.getString(R.string.champObligatoire));
                    host.titleEdit.requestFocus();
                    valid = false;
                }
                if (body.isEmpty()) {
                    host.obsEdit.setError(host.getString(R.string.champObligatoire));
                    host.obsEdit.requestFocus();
                    valid = false;
                }
                if (valid) {
                    int userId = Session.get(host).getUserId();
                    String path = host.imageResultPath;
                    // The result image path wins when non-empty, otherwise the captured image path
                    // is used.
                    if (path == null || path.isEmpty()) path = host.capturedImagePath;
                    // This task is set up through fields instead of string arguments: items gets
                    // the observation text, operation the title, counts the image path, and target
                    // the location provider.
                    SoapCallTask task = new SoapCallTask();
                    task.siteId = siteId;
                    task.items = body;
                    task.operation = title;
                    task.userId = userId;
                    task.counts = path;
                    task.context = host;
                    task.target = LocationProvider.getInstance(host);
                    task.listener = host;
                    task.execute(new Void[0]);
                    // The screen closes as soon as the task starts, without waiting for it to
                    // finish.
                    host.cameraHelper = null;
                    host.finish();
                }
                return;
            }

            case 27: {
                ParcoursEndActivity host = (ParcoursEndActivity) target;
                String info = host.obsEdit.getText().toString();
                if (info != null) {
                    info = info.trim();
                    String image = host.capturedImageUrl;
                    // Prefers the captured image URL and falls back to the local captured path.
                    if (image == null || image.isEmpty()) image = host.capturedImagePath;
                    Intent out = new Intent();
                    out.putExtra("image", image);
                    out.putExtra("obs", info);
                    out.putExtra("info", host.parcoursMessage);
                    host.setResult(Activity.RESULT_OK, out);
                    host.cameraHelper = null;
                    // The session's parcours id is reset to -1 after the result is set, which
                    // marks the route as finished before the screen closes.
                    Session.get(host).setParcoursId(-1);
                    host.finish();
                }
                return;
            }

            case 28: {
                PointageObsActivity host = (PointageObsActivity) target;
                String text = SoapHelpers.textOf(host.obsInput);
                String title = SoapHelpers.textOf(host.titleInput);
                // Only the observation is required; an empty title is still returned under
                // "titre".
                if (text.isEmpty()) {
                    host.obsInput.setError(host.getString(R.string.champObligatoire));
                    host.obsInput.requestFocus();
                    return;
                }
                String image = host.capturedImage;
                // Falls back to the default image when nothing was captured.
                if (image == null || image.isEmpty()) image = host.defaultImage;
                Intent out = new Intent();
                out.putExtra("image", image);
                out.putExtra("obs", text);
                out.putExtra("titre", title);
                host.setResult(Activity.RESULT_OK, out);
                host.pendingImage = null;
                host.finish();
                return;
            }

            default: {
                // Reached for every action code not matched above, so any target that is not a
                // TacheDetailActivity fails here on the cast.
                TacheDetailActivity host = (TacheDetailActivity) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setIcon(R.drawable.warning_24px);
                builder.setTitle(host.getString(R.string.confirme_tache_titre));
                builder.setMessage(host.getString(R.string.confirme_tache_texte));
                // The yes and no buttons get listeners with 1 and 0; the task is handled only
                // after the user confirms.
                builder.setPositiveButton(host.getString(R.string.oui), new taskdialog.DialogClickListener(host, 1));
                builder.setNegativeButton(host.getString(R.string.non), new taskdialog.DialogClickListener(host, 0));
                builder.show();
                return;
            }
        }
    }
}
