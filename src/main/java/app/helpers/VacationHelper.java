/*
 * Builds the home screen's cards from a group number. Each card gets its caption and icon from
 * resources, and its count and usability from the session's stored counts and flags. getItems maps
 * a group to a fixed list of card ids, and card fills each one in; the single-card getters return
 * one card of a known id. A card's count is only as fresh as what Session.setCount and the other
 * setters last wrote. The ticket parsers turn a ksoap2 reply into a Schedule, with its status as a
 * Label and its attachments as documents.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import com.bumptech.glide.c_2;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

import app.model.Document;
import app.model.ItemRef;
import app.model.Label;
import app.model.LazyValue;
import app.model.NumericRange;
import app.model.Schedule;
import fr.welnobex.R;

/**
 * The cards of the home screen's tabs, with the counts the session keeps, and the ticket parsers.
 * A card is a NumericRange: minimum its id, unit its caption, maximum its picture, step its count,
 * visible whether it shows as usable.
 */
public final class VacationHelper {

    private VacationHelper() {
    }

    /**
     * Returns a new instance each time. Every member is static, so the instance carries nothing.
     */
    public static VacationHelper getInstance() {
        return new VacationHelper();
    }

    /**
     * The cards of a group: 1, 12 and 10 the MCI tab's actions, rounds and consultations; 3 and 55
     * the keys tab's; 21 and 66 the tickets tab's.
     */
    public static ArrayList<NumericRange> getItems(Context context, int group) {
        // An unknown group gets an empty array and so an empty list. Each array's order is the
        // order of the returned list.
        int[] cards = switch (group) {
            case 1 -> new int[]{101, 2, 3, 104, 5, 6};
            case 12 -> new int[]{201, 202, 204};
            case 10 -> new int[]{9, 7, 108};
            case 3 -> new int[]{300, 301, 302, 305};
            case 55 -> new int[]{303, 306};
            case 21 -> new int[]{206, 207};
            case 66 -> new int[]{208};
            default -> new int[0];
        };
        ArrayList<NumericRange> items = new ArrayList<>();
        for (int card : cards) {
            items.add(card(context, card));
        }
        return items;
    }

    /**
     * Each single-card getter calls card with a fixed id. Its count and visibility therefore match
     * the card with the same id inside a group.
     */
    public static NumericRange getEventItem(Context context) {
        return card(context, 2);
    }

    public static NumericRange getVisiteurItem(Context context) {
        return card(context, 3);
    }

    public static NumericRange getTacheItem(Context context) {
        return card(context, 5);
    }

    public static NumericRange getVacationItem(Context context) {
        return card(context, 101);
    }

    /**
     * Builds a new Session and a new card on every call, so counts and flags are read at call
     * time. A case that sets no step or visible leaves those fields at whatever NumericRange
     * starts them at.
     */
    private static NumericRange card(Context context, int id) {
        Session session = Session.get(context);
        SharedPreferences prefs = session.preferences;
        NumericRange card = new NumericRange();
        card.minimum = id;
        int caption;
        switch (id) {
            // Counts are the sums Session.setCount stored under NB_ plus the procedure, for
            // example NB_2 for events. They read 0 before anything was stored.
            case 2 -> { caption = R.string.evenement; card.maximum = R.drawable.round_error_outline_24; card.step = prefs.getInt("NB_2", 0); }
            case 3 -> { caption = R.string.visiteur; card.maximum = R.drawable.round_group_24; card.step = prefs.getInt("NB_3", 0); }
            case 5 -> { caption = R.string.taches; card.maximum = R.drawable.round_format_list_numbered_24; card.step = prefs.getInt("NB_5", 0); }
            case 6 -> { caption = R.string.materiel; card.maximum = R.drawable.round_phone_android_24; card.step = prefs.getInt("NB_6", 0); }
            case 7 -> { caption = R.string.messages; card.maximum = R.drawable.round_mail_outline_24; card.step = prefs.getInt("NB_7", 0); }
            case 9 -> { caption = R.string.journal; card.maximum = R.drawable.round_file_copy_24; }
            // The service card is marked usable only while a shift is open, that is, while the
            // stored vacation id is positive.
            case 101 -> { caption = R.string.service; card.maximum = R.drawable.round_power_settings_new_24; card.visible = session.isInService(); }
            case 104 -> { caption = R.string.observation; card.maximum = R.drawable.round_create_24; }
            case 108 -> { caption = R.string.consignes; card.maximum = R.drawable.round_textsms_24; card.step = prefs.getInt("NB_CONSIGNES_NON_LUES", 0); }
            // A role of 25 gets the rounds and key history cards only while in service. Every
            // other role always has them.
            case 201 -> { caption = R.string.ronde; card.maximum = R.drawable.round_keyboard_arrow_right_24; card.visible = session.getRole() != 25 || session.isInService(); }
            case 202 -> { caption = R.string.cle_historique; card.maximum = R.drawable.round_compare_arrows_24; card.visible = session.getRole() != 25 || session.isInService(); }
            case 204 -> { caption = R.string.rapport; card.maximum = R.drawable.round_create_24; }
            case 300 -> { caption = R.string.nouvelle_cle; card.maximum = R.drawable.round_add_circle_outline_24; }
            case 301 -> { caption = R.string.cle_lecture; card.maximum = R.drawable.round_vpn_key_24; }
            case 302 -> { caption = R.string.modifier_cle; card.maximum = R.drawable.round_create_24; }
            case 303 -> { caption = R.string.historique; card.maximum = R.drawable.round_file_copy_24; }
            case 305 -> { caption = R.string.key_pointages; card.maximum = R.drawable.round_compare_arrows_24; }
            case 306 -> { caption = R.string.inventaires; card.maximum = R.drawable.round_check_box_24; card.step = prefs.getInt("NB_CLE_INVENTAIRE", 0); }
            case 206 -> { caption = R.string.ticket_creation; card.maximum = R.drawable.round_add_circle_outline_24; }
            // The ongoing ticket card follows PARAM_TICKET_EN_COURS, which reads false when never
            // stored.
            case 207 -> { caption = R.string.ticket_en_cours; card.maximum = R.drawable.round_keyboard_arrow_right_24; card.visible = prefs.getBoolean("PARAM_TICKET_EN_COURS", false); }
            // Any id without its own case, 208 among them, becomes the ticket list card, with
            // PARAM_TICKET_ACTION as its count.
            default -> { caption = R.string.ticket; card.maximum = R.drawable.round_format_list_numbered_24; card.step = prefs.getInt("PARAM_TICKET_ACTION", 0); }
        }
        // The caption is resolved from the given context once, when the card is built.
        card.unit = context.getString(caption);
        return card;
    }

    /**
     * A ticket: Id, Titre, Description, DateCreation, Site, Statut {Id, Nom, Couleur}, Historique,
     * NbPieceJointe and, when it is assigned, AgentAssigne {Id, Nom, Prenom}. Its status and history
     * are kept as the value and source of its lazyValue.
     */
    public static Schedule parseTicket(SoapObject object) {
        Schedule ticket = new Schedule();
        // Id and NbPieceJointe go through getInt, so a missing or non-numeric value makes the
        // whole parse throw. The text fields read as empty instead.
        ticket.code = SoapHelpers.getInt(object, "Id");
        ticket.heading = SoapHelpers.getText(object, "Titre");
        ticket.subtitle = SoapHelpers.getText(object, "Description");
        ticket.date = c_2.a(object.getPropertySafelyAsString("DateCreation"), "dd/MM/yyyy HH:mm:ss");
        ticket.organizer = c_2.h0((SoapObject) object.getProperty("Site"));
        ticket.priority = SoapHelpers.getInt(object, "NbPieceJointe");
        // The LazyValue must exist before the next two lines write its value and source.
        ticket.lazyValue = new LazyValue(0);
        ticket.lazyValue.value = parseStatut((SoapObject) object.getProperty("Statut"));
        ticket.lazyValue.source = SoapHelpers.getText(object, "Historique");
        // itemRef is always created, so callers can read its target without checking itemRef for
        // null. target stays unset when no agent is assigned.
        ticket.itemRef = new ItemRef();
        // Read with a null default, so a ticket without AgentAssigne still parses. Only a nested
        // SoapObject is taken; any other value is ignored.
        Object agent = object.getPropertySafely("AgentAssigne", null);
        if (agent instanceof SoapObject) {
            ticket.itemRef.target = c_2.l0((SoapObject) agent);
        }
        return ticket;
    }

    /**
     * A ticket status: Id, Nom and Couleur (#RRGGBB), kept as its description.
     */
    public static Label parseStatut(SoapObject object) {
        Label label = new Label();
        // The colour text is kept as given, for example "#FF0000", and is not parsed here.
        label.code = SoapHelpers.getInt(object, "Id");
        label.label = SoapHelpers.getText(object, "Nom");
        label.description = SoapHelpers.getText(object, "Couleur");
        return label;
    }

    /**
     * A ticket's attachment, read as a document.
     */
    public static Document parsePieceJointe(SoapObject object) {
        return c_2.X(object);
    }

}
