/*
 * Renders list rows for fourteen item kinds, thirteen numbered view types plus a default, chosen
 * by the viewType fixed at construction. getCount, getItem and getItemId read the items list.
 * getView switches on viewType, gets a LayoutInflater through context, reuses a recycled row or
 * inflates a layout, casts the element to its model type and copies its fields into text views, a
 * coloured bar and icons. Most toggled views get a state on both sides of their condition, because
 * a recycled row would otherwise keep the previous item's visibility. The ResultListener
 * constructor fixes viewType at 4, which gives pagination rows.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Session;

import base.ResultListener;

import fr.welnobex.R;
import fr.welnobex.activity.consigne.ConsigneListActivity;
import fr.welnobex.activity.event.EventListActivity;
import fr.welnobex.activity.keys.CleInventaireNFCActivity;
import fr.welnobex.activity.keys.KeyHistoryActivity;
import fr.welnobex.activity.keys.KeyListInventaireActivity;
import fr.welnobex.activity.mce.MceActivity;
import fr.welnobex.activity.message.MessageListActivity;
import fr.welnobex.activity.pointages.PointageActivity;
import fr.welnobex.activity.tache.TacheListActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;
import fr.welnobex.activity.tickets.TicketListActivity;
import fr.welnobex.activity.visiteur.VisiteurListActivity;

import app.model.Article;
import app.model.Booking;
import app.model.Comment;
import app.model.Document;
import app.model.EventItem;
import app.model.Label;
import app.model.Member;
import app.model.Note;
import app.model.Pagination;
import app.model.Profile;
import app.model.Reservation;
import app.model.Schedule;
import app.model.Settings;
import app.model.Task;
import app.model.Visitor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every adapter method branches on viewType, so the numbered cases in getCount, getItem, getItemId
 * and getView must stay in step when a type is added or renumbered. A value with no case in
 * getView, such as 13, is drawn by the visitor renderer in getView's default branch.
 */
public final class ListItemAdapter extends ArrayAdapter
{
    /**
     * Each getView branch casts this to a specific activity, or uses it for getString and
     * getSystemService. Only the ResultListener constructor assigns it.
     */
    public Context context;
    // Selects the item type and row layout this adapter renders.
    public final int viewType;
    /**
     * Rows read by all four overridden methods, in place of ArrayAdapter's own storage. View types
     * 0, 1, 7, 8, 9 and 10 cast it to ArrayList in getCount or getView, so for those it must be an
     * ArrayList or a ClassCastException follows. Each element must also match the model type that
     * its getView branch casts it to.
     */
    public List items;

    /**
     * i is the layout resource id handed to ArrayAdapter and j becomes viewType. getView picks its
     * own layout for each view type, so i matters only to ArrayAdapter's own behaviour.
     */
    public ListItemAdapter(Context context, int i, List list, int j)
    {
        super(context, i, list);
        viewType = j;
    }

    /**
     * The row count drives how many times the list calls getView, each time with a position from 0
     * to the count minus one.
     */
    @Override
    public final int getCount()
    {
        // Every branch returns the size of items; the branches differ only in whether they first
        // cast it to ArrayList. An empty list gives 0 rows, so getView is not called at all.
        switch (viewType) {
        default:
            return items.size();

        case 6:
            return items.size();

        // For this type, an items list that is not an ArrayList fails here with ClassCastException
        // before any row is drawn.
        case 0:
            return ((ArrayList)items).size();

        case 7:
            return ((ArrayList)items).size();

        case 9:
            return ((ArrayList)items).size();

        case 3:
            return items.size();

        case 4:
            return items.size();

        case 1:
            return ((ArrayList)items).size();

        case 2:
            return items.size();

        case 5:
            return items.size();

        case 11:
            return items.size();

        case 10:
            return ((ArrayList)items).size();

        case 12:
            return items.size();

        case 8:
            return ((ArrayList)items).size();
        }
    }

    /**
     * Returns the element at position i unchanged, matching getCount, so i must lie between 0 and
     * size minus one or the list throws IndexOutOfBoundsException.
     */
    @Override
    public final Object getItem(int i)
    {
        switch (viewType) {
        default:
            return items.get(i);

        case 6:
            return items.get(i);

        case 0:
            return ((ArrayList)items).get(i);

        case 7:
            return ((ArrayList)items).get(i);

        case 9:
            return ((ArrayList)items).get(i);

        case 3:
            return items.get(i);

        case 4:
            return items.get(i);

        case 1:
            return ((ArrayList)items).get(i);

        case 2:
            return items.get(i);

        case 5:
            return items.get(i);

        case 11:
            return items.get(i);

        case 10:
            return ((ArrayList)items).get(i);

        case 12:
            return items.get(i);

        case 8:
            return ((ArrayList)items).get(i);
        }
    }

    /**
     * Most types map the position to items.indexOf(items.get(i)), which is the first index whose
     * element equals the one at i. With [a, b, a] and the two a's equal, position 2 reports id 0,
     * so duplicate elements share an id. Types 1 and 9 have no case here and, like any unlisted
     * value, fall to ArrayAdapter's getItemId, which returns the position itself.
     */
    @Override
    public long getItemId(int i)
    {
        switch (viewType)
        {
            default:
                return super.getItemId(i);

            case 6:
                return (long)items.indexOf(items.get(i));

            case 0:
                return (long)((ArrayList)items).indexOf(((ArrayList)items).get(i));

            case 7:
                return (long)((ArrayList)items).indexOf(((ArrayList)items).get(i));

            case 3:
                return (long)items.indexOf(items.get(i));

            case 4:
                return (long)items.indexOf(items.get(i));

            case 10:
                return (long)((ArrayList)items).indexOf(((ArrayList)items).get(i));

            // 13 has no case of its own in getCount, getItem or getView; there it falls to the
            // default branches, and getView draws a visitor row.
            case 13:
                return (long)items.indexOf(items.get(i));

            case 5:
                return (long)items.indexOf(items.get(i));

            case 12:
                return (long)items.indexOf(items.get(i));

            case 8:
                return (long)((ArrayList)items).indexOf(((ArrayList)items).get(i));

            case 2:
                return (long)items.indexOf(items.get(i));

            case 11:
                return (long)items.indexOf(items.get(i));
        }
    }

    /**
     * Default draws Visitor rows, 6 Reservation, 7 Note, 9 Task, 8 Comment, 10 Profile, 11 Member,
     * 12 Schedule, 3 EventItem, 1 Article, 5 Settings, 2 Document, 4 Pagination and 0 Booking.
     * Branches 7, 9, 2, 4 and 0 end with break: they reuse the view parameter and return it at the
     * bottom. The other branches return their own local view directly.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // context is cast to a specific activity in each branch, and a context of another type
        // throws ClassCastException. Branches 6, 7, 12, 3, 2 and 4 cast only while inflating, so a
        // recycled row skips the cast. The default, 9, 10, 11, 1, 5 and 0 cast on every call, and
        // 8 uses context only as a plain Context.
        switch(viewType){
        // Any viewType without its own case, including 13, draws a visitor row in list_visiteur.
        default:
        {
                    VisiteurListActivity visiteurActivity = (VisiteurListActivity)context;
                    Visitor visitor = (Visitor)items.get(i);
                    View visitorView = view;
                    // A non-null view is a recycled row from this list, so it is reused instead of
                    // inflating list_visiteur again. Every field below is then overwritten for the
                    // new item.
                    if(visitorView == null)
                    {
                        LayoutInflater visitorInflater = (LayoutInflater)visiteurActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        visitorView = visitorInflater.inflate(R.layout.list_visiteur, null);
                    }
                    ImageView photoView = (ImageView)visitorView.findViewById(R.id.imgVisiteur);
                    String photoUrl = visitor.getPhotoUrl();
                    // getPhotoUrl must not return null, since isEmpty is called on it directly. An
                    // empty URL skips the image request and shows the default picture.
                    if(!photoUrl.isEmpty())
                    {
                        // Animation is turned off, so a GIF photo shows as a still image.
                        Glide.with(visiteurActivity).load(photoUrl)
                                .set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE).into(photoView);
                    } else
                    {
                        // Clearing cancels any load still pending for this recycled ImageView, so
                        // a previous visitor's photo cannot arrive after the default picture is
                        // set.
                        Glide.with(visiteurActivity).clear(photoView);
                        photoView.setImageResource(R.drawable.round_person_24);
                    }
                    TextView tv7m = (TextView)visitorView.findViewById(R.id.txtTitre);
                    TextView tv7c = (TextView)visitorView.findViewById(R.id.txtDesc);
                    TextView tv7d = (TextView)visitorView.findViewById(R.id.txtDate);
                    TextView tv7s = (TextView)visitorView.findViewById(R.id.txtSite);
                    // The bar colour is the same for all visitor rows; parseColor reads a #RRGGBB
                    // string as an opaque colour.
                    visitorView.findViewById(R.id.barre).setBackgroundColor(Color.parseColor("#FFFFCC"));
                    // With firstName "A" and lastName "B" the title reads "A B"; a null part
                    // prints as "null" through string concatenation.
                    String fulln7 = visitor.firstName + " " + visitor.lastName;
                    // Each visitor carries its own dateFormat, so the date text follows that
                    // item's format and not a pattern held in this adapter.
                    String date7 = visitor.dateFormat.format(visitor.createdAt);
                    String comm7 = visitor.notes;
                    // role must be non-null, because its name is read directly to fill the site
                    // line.
                    String site7 = visitor.role.name;
                    tv7m.setText(fulln7);
                    tv7s.setText(site7);
                    tv7d.setText(date7);
                    tv7c.setText(comm7);
                    return visitorView;
        }

            case 6:
            {
                    // Reservation rows use detail_cle_inventaire: the status label is the title,
                    // the place name is the site, and the date uses the item's own format.
                    Reservation reservation = (Reservation)items.get(i);
                    View reservationView = view;
                    if(reservationView == null)
                    {
                        LayoutInflater reservationInflater = (LayoutInflater)((KeyListInventaireActivity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        reservationView = reservationInflater.inflate(R.layout.detail_cle_inventaire, null);
                    }
                    TextView titleView = (TextView)reservationView.findViewById(R.id.txtTitre);
                    TextView dateView = (TextView)reservationView.findViewById(R.id.txtDate);
                    TextView agentView = (TextView)reservationView.findViewById(R.id.txtAgent);
                    TextView siteView = (TextView)reservationView.findViewById(R.id.txtSite);
                    String title = reservation.status.label;
                    String date = reservation.dateFormat.format(reservation.date);
                    // The agent text joins person.title and person.name with one space, so title
                    // "T" and name "N" give "T N"; person must be non-null.
                    String agent = (new StringBuilder()).append(reservation.person.title).append(" ").append(reservation.person.name).toString();
                    String site = reservation.place.name;
                    titleView.setText(title);
                    siteView.setText(site);
                    agentView.setText(agent);
                    dateView.setText(date);
                    return reservationView;
            }

            case 7:
            {
                    // The generic cast is unchecked, so an element that is not a Note fails at
                    // this assignment with ClassCastException.
                    Note o7 = ((ArrayList<Note>)items).get(i);
                    if (view == null)
                    {
                        final LayoutInflater vi10 = (LayoutInflater)((MceActivity)context).getSystemService("layout_inflater");
                        view = vi10.inflate(R.layout.detail_presentation, null);
                    }
                    final TextView fullTextView = (TextView)view.findViewById(R.id.txtTitre);
                    final TextView DescTextView = (TextView)view.findViewById(R.id.txtDesc);
                    final TextView DateTextView = (TextView)view.findViewById(R.id.txtDate);
                    final TextView AgentTextView = (TextView)view.findViewById(R.id.txtAgent);
                    final TextView siteTextView = (TextView)view.findViewById(R.id.txtSite);
                    final TextView CategorieTextView = (TextView)view.findViewById(R.id.txtCategorie);
                    final View vTitle = view.findViewById(R.id.barre);
                    final ImageView imgAsPhoto = (ImageView)view.findViewById(R.id.imgasPhoto);
                    final String cat1 = o7.category.name;
                    final String date17 = o7.dateFormat.format(o7.date);
                    final String comment1 = o7.body;
                    // authorName is parsed as HTML, so markup in it renders as styled text and
                    // entities are decoded. The length of the parsed result decides below whether
                    // the description line shows.
                    final Spanned name1 = Html.fromHtml(o7.authorName);
                    final String event1 = o7.title;
                    final String site1 = o7.event.name;
                    // Only the low 24 bits of category.position become the bar colour. 0x12345678
                    // masks to 0x345678 and formats as "#345678", and -1 gives "#FFFFFF", so
                    // parseColor always receives six hex digits and returns an opaque colour.
                    vTitle.setBackgroundColor(Color.parseColor(String.format("#%06X", 16777215 & o7.category.position)));
                    // photoKey must be non-null. A non-empty key only reveals the photo marker and
                    // loads no image here. 0 is View.VISIBLE and 8 is View.GONE.
                    if (!o7.photoKey.isEmpty()) {
                        imgAsPhoto.setVisibility(0);
                    }
                    else {
                        imgAsPhoto.setVisibility(8);
                    }
                    // An author name that is empty after HTML parsing hides the description line,
                    // which is where the name is shown.
                    if (name1.length() == 0) {
                        DescTextView.setVisibility(8);
                    }
                    else {
                        DescTextView.setVisibility(0);
                    }
                    // Every code ends with an icon: the listed negative codes map to their
                    // drawables, and any other code, positive ones included, falls to the error
                    // outline icon, so the starting -1 is never applied.
                    int icon7 = -1;
                    switch (o7.category.code) {
                        case -15: {
                            icon7 = R.drawable.round_vpn_key_24;
                            break;
                        }
                        case -8: {
                            icon7 = R.drawable.round_create_24;
                            break;
                        }
                        case -7: {
                            icon7 = R.drawable.round_mail_outline_24;
                            break;
                        }
                        case -6: {
                            icon7 = R.drawable.round_phone_android_24;
                            break;
                        }
                        case -5: {
                            icon7 = R.drawable.round_group_24;
                            break;
                        }
                        case -4: {
                            icon7 = R.drawable.round_format_list_numbered_24;
                            break;
                        }
                        case -3: {
                            icon7 = R.drawable.round_textsms_24;
                            break;
                        }
                        case -2: {
                            icon7 = R.drawable.round_compare_arrows_24;
                            break;
                        }
                        case -13: {
                            icon7 = R.drawable.round_keyboard_arrow_right_24;
                            break;
                        }
                        default: {
                            icon7 = R.drawable.round_error_outline_24;
                            break;
                        }
                    }
                    final ImageView iconCat7 = (ImageView)view.findViewById(R.id.imgCat);
                    iconCat7.setImageResource(icon7);
                    // The body goes to the title view, the event name to the site view, and the
                    // note's title to the agent view.
                    fullTextView.setText(comment1);
                    siteTextView.setText(site1);
                    AgentTextView.setText(event1);
                    CategorieTextView.setText(cat1);
                    DateTextView.setText(date17);
                    DescTextView.setText(name1);
                    // break leaves the filled row in the view parameter, which the method returns
                    // at its end.
                    break;
            }

            case 9:
            {
                    final MessageListActivity messagelist = (MessageListActivity)context;
                    // Task rows reuse list_mci with a fixed bar colour and an always hidden photo
                    // marker; items must be an ArrayList here.
                    Task o8 = ((ArrayList<Task>)items).get(i);
                    if (view == null)
                    {
                        final LayoutInflater vi11 = (LayoutInflater)messagelist.getSystemService("layout_inflater");
                        view = vi11.inflate(R.layout.list_mci, null);
                    }
                    final TextView fullTextView2 = (TextView)view.findViewById(R.id.txtTitre);
                    final TextView DescTextView2 = (TextView)view.findViewById(R.id.txtDesc);
                    final TextView DateTextView2 = (TextView)view.findViewById(R.id.txtDate);
                    final TextView siteTextView2 = (TextView)view.findViewById(R.id.txtSite);
                    final TextView AgentTextView2 = (TextView)view.findViewById(R.id.txtAgent);
                    final TextView CategorieTextView2 = (TextView)view.findViewById(R.id.txtCategorie);
                    final View vTitle2 = view.findViewById(R.id.barre);
                    final ImageView imgAsPhoto2 = (ImageView)view.findViewById(R.id.imgasPhoto);
                    vTitle2.setBackgroundColor(Color.parseColor("#33CCFF"));
                    // dueDate is formatted with the task's own dateFormat. The task name becomes
                    // the title, its description the second line, and its group name the site.
                    final String date18 = o8.dateFormat.format(o8.dueDate);
                    final String comment2 = o8.name;
                    final String event2 = o8.description;
                    final String site2 = o8.group.name;
                    imgAsPhoto2.setVisibility(8);
                    final ImageView iconAgent = (ImageView)view.findViewById(R.id.imageView);
                    // The same Session.U(...).T() test drives the agent icon in cases 8, 11 and 1.
                    if (Session.get((Context)messagelist).isInService()) {
                        iconAgent.setVisibility(0);
                    }
                    else {
                        iconAgent.setVisibility(8);
                    }
                    fullTextView2.setText(comment2);
                    siteTextView2.setText(site2);
                    DateTextView2.setText(date18);
                    DescTextView2.setText(event2);
                    break;
            }

                case 8:
                {
                    // Comment rows share list_mci with tasks and members but use their own bar
                    // colour. The inflater comes straight from context, so no particular activity
                    // type is needed.
                    Comment comment = (Comment)((ArrayList)items).get(i);
                    View commentView = view;
                    if(commentView == null)
                    {
                        LayoutInflater commentInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        commentView = commentInflater.inflate(R.layout.list_mci, null);
                    }
                    TextView titleView = (TextView)commentView.findViewById(R.id.txtTitre);
                    TextView descView = (TextView)commentView.findViewById(R.id.txtDesc);
                    TextView dateView = (TextView)commentView.findViewById(R.id.txtDate);
                    TextView agentView = (TextView)commentView.findViewById(R.id.txtAgent);
                    TextView categoryView = (TextView)commentView.findViewById(R.id.txtCategorie);
                    TextView siteView = (TextView)commentView.findViewById(R.id.txtSite);
                    View barView = commentView.findViewById(R.id.barre);
                    ImageView photoIcon = (ImageView)commentView.findViewById(R.id.imgasPhoto);
                    barView.setBackgroundColor(Color.parseColor("#CCCCFF"));
                    String date = comment.dateFormat.format(comment.date);
                    // The comment's name fills the title, its role the second line, its date the
                    // date view and its group name the site.
                    String name = comment.name;
                    String role = comment.role;
                    String site = comment.group.name;
                    photoIcon.setVisibility(8);
                    ImageView agentIcon = (ImageView)commentView.findViewById(R.id.imageView);
                    // The same session check as in the task rows decides whether the agent icon
                    // shows, and it is read again for every row drawn.
                    if(Session.get(context).isInService())
                        agentIcon.setVisibility(0);
                    else
                        agentIcon.setVisibility(8);
                    titleView.setText(name);
                    siteView.setText(site);
                    dateView.setText(date);
                    descView.setText(role);
                    return commentView;
                }

                case 10:
                {
                    PointageActivity pointageactivity = (PointageActivity)context;
                    // Profile rows use detail_presentation with the photo marker always hidden;
                    // context must be a PointageActivity, because it is cast on every call.
                    Profile profile = (Profile)((ArrayList)items).get(i);
                    View profileView = view;
                    if(profileView == null)
                    {
                        LayoutInflater profileInflater = (LayoutInflater)pointageactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        profileView = profileInflater.inflate(R.layout.detail_presentation, null);
                    }
                    TextView titleView = (TextView)profileView.findViewById(R.id.txtTitre);
                    TextView descView = (TextView)profileView.findViewById(R.id.txtDesc);
                    TextView dateView = (TextView)profileView.findViewById(R.id.txtDate);
                    TextView agentView = (TextView)profileView.findViewById(R.id.txtAgent);
                    TextView categoryView = (TextView)profileView.findViewById(R.id.txtCategorie);
                    TextView siteView = (TextView)profileView.findViewById(R.id.txtSite);
                    ((ImageView)profileView.findViewById(R.id.imgasPhoto)).setVisibility(8);
                    View barView = profileView.findViewById(R.id.barre);

                    // A new SimpleDateFormat is built for each row, with the day first and 24-hour
                    // time with seconds.
                    String pattern = "dd/MM/yyyy HH:mm:ss";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    // A null birthday shows "-" and is never passed to the formatter.
                    String date = profile.birthday != null ? dateFormat.format(profile.birthday) : "-";
                    String title = profile.prefix;
                    String agent = profile.person.name;
                    String site = profile.group.name;
                    String description = profile.suffix;
                    int j = profile.level;

                    // The description line is hidden when suffix is null or empty, and shown
                    // otherwise; its text is set further down in both cases.
                    if(description == null || description.equalsIgnoreCase(""))
                        descView.setVisibility(8);
                    else
                        descView.setVisibility(0);

                    // Defaults are an empty category text, bar #34495e and round_create_24. Any
                    // level not in the switch keeps all three.
                    String categoryText = "";
                    String col = "#34495e";
                    int icon = R.drawable.round_create_24;
                    // Level 2 gives the R.string.agent text, round_person_24 and bar #24a213.
                    // Level 1 changes only the text and keeps the default colour and icon. A level
                    // such as 7 keeps every default and shows an empty category.
                    switch(j)
                    {
                    case 1:
                        categoryText = context.getString(R.string.point_controle);
                        break;

                    case -1:
                        categoryText = context.getString(R.string.badge_affecter);
                        // Sets the default icon again; only the text and the colour change for
                        // this level.
                        icon = R.drawable.round_create_24;
                        col = "#444a44";
                        break;

                    case 2:
                        categoryText = context.getString(R.string.agent);
                        icon = R.drawable.round_person_24;
                        col = "#24a213";
                        break;

                    case 3:
                        categoryText = context.getString(R.string.incident);
                        icon = R.drawable.round_error_outline_24;
                        col = "#de320d";
                        break;
                    }
                    ImageView categoryIcon = (ImageView)profileView.findViewById(R.id.imgCat);
                    barView.setBackgroundColor(Color.parseColor(col));
                    categoryIcon.setImageResource(icon);
                    titleView.setText(title);
                    siteView.setText(site);
                    agentView.setText(agent);
                    categoryView.setText(categoryText);
                    dateView.setText(date);
                    descView.setText(description);
                    return profileView;
                }

                case 11:
                {
                    TacheListActivity tachelistactivit = (TacheListActivity)context;
                    // Member rows use list_mci with a fixed bar colour and a hidden photo marker;
                    // owner must be non-null, because its name fills the site.
                    Member member = (Member)items.get(i);
                    View v = view;
                    if(v == null)
                    {
                        LayoutInflater li9 = (LayoutInflater)tachelistactivit.getSystemService("layout_inflater");
                        v = li9.inflate(R.layout.list_mci, null);
                    }
                    TextView et8 = (TextView)v.findViewById(R.id.txtTitre);
                    TextView et9 = (TextView)v.findViewById(R.id.txtDesc);
                    TextView et10 = (TextView)v.findViewById(R.id.txtDate);
                    TextView et11 = (TextView)v.findViewById(R.id.txtAgent);
                    TextView et12 = (TextView)v.findViewById(R.id.txtCategorie);
                    TextView et13 = (TextView)v.findViewById(R.id.txtSite);
                    View vb8 = v.findViewById(R.id.barre);
                    ImageView iv10 = (ImageView)v.findViewById(R.id.imgasPhoto);
                    vb8.setBackgroundColor(Color.parseColor("#FF99CC"));
                    // Member fields go to other views than their names suggest: label to the
                    // title, note to the date view and title to the second line.
                    String note = member.note;
                    String label = member.label;
                    String title = member.title;
                    String site = member.owner.name;
                    iv10.setVisibility(8);
                    ImageView iv10_1 = (ImageView)v.findViewById(R.id.imageView);
                    if(Session.get(context).isInService())
                        iv10_1.setVisibility(0);
                    else
                        iv10_1.setVisibility(8);
                    et8.setText(label);
                    et13.setText(site);
                    et10.setText(note);
                    et9.setText(title);
                    return v;
                }

                 case 12:
                 {
                     // Schedule rows use list_ticket, which adds a status line and an
                     // assigned-agent block to the usual fields.
                     Schedule schedule = (Schedule)items.get(i);
                     View scheduleView = view;

                   if(scheduleView == null)
                   {
                      LayoutInflater scheduleInflater = (LayoutInflater)((TicketListActivity)context).getSystemService("layout_inflater");
                      scheduleView = scheduleInflater.inflate(R.layout.list_ticket, null);
                   }
                   TextView titleView = (TextView)scheduleView.findViewById(R.id.txtTitre);
                   TextView descView = (TextView)scheduleView.findViewById(R.id.txtDesc);
                   TextView dateView = (TextView)scheduleView.findViewById(R.id.txtDate);
                   TextView siteView = (TextView)scheduleView.findViewById(R.id.txtSite);
                   TextView statusView = (TextView)scheduleView.findViewById(R.id.txtStatut);
                   TextView agentView = (TextView)scheduleView.findViewById(R.id.txtAgent);
                   View assignationView = scheduleView.findViewById(R.id.agentAssignation);
                   View barView = scheduleView.findViewById(R.id.barre);
                   View assignedAgentView = scheduleView.findViewById(R.id.viewAgentAssigne);

                   ImageView agentIcon = (ImageView)scheduleView.findViewById(R.id.imageView);
                   // The bar colour comes from the description of the Label held in lazyValue, so
                   // value must be a Label and that text a colour string that parseColor accepts,
                   // such as "#RRGGBB". Any other string throws IllegalArgumentException.
                   barView.setBackgroundColor(Color.parseColor(((Label)schedule.lazyValue.value).description));

                   ImageView photoIcon = (ImageView)scheduleView.findViewById(R.id.imgasPhoto);

                   // A priority of 0 hides the marker; any other value, negative ones included,
                   // shows it.
                   if(schedule.priority == 0)
                       photoIcon.setVisibility(View.GONE);
                   else
                       photoIcon.setVisibility(View.VISIBLE);
                   // Schedules format their date with a fixed pattern built here, not with a
                   // format held by the item; a null date shows "-".
                   String date = schedule.date != null ? (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(schedule.date) : "-";
                   String heading = schedule.heading;
                   String subtitle = schedule.subtitle;
                   String site = schedule.organizer.name;
                   // The status line shows the label of the same Label that gives the bar colour.
                   String status = ((Label)schedule.lazyValue.value).label;
                   // With an assigned target, the agent line reads title, a space, then name, and
                   // both assignment views appear; without a target, both views are hidden.
                   if(schedule.itemRef.target != null)
                   {
                       agentView.setText((new StringBuilder()).append(schedule.itemRef.target.title).append(" ").append(schedule.itemRef.target.name).toString());
                       assignationView.setVisibility(View.VISIBLE);
                       assignedAgentView.setVisibility(View.VISIBLE);
                   } else
                   {
                       assignationView.setVisibility(View.GONE);
                       assignedAgentView.setVisibility(View.GONE);
                   }
                   titleView.setText(heading);
                   siteView.setText(site);
                   dateView.setText(date);
                   descView.setText(subtitle);
                   statusView.setText(status);
                   return scheduleView;
                 }

            case 3:
            {
                    // Event rows use detail_presentation and the same field layout as note rows,
                    // with the location in the agent view.
                    EventItem eventitem = (EventItem)items.get(i);
                    View eventView = view;
                    if(eventView == null)
                    {
                        LayoutInflater eventInflater = (LayoutInflater)((EventListActivity)context).getSystemService("layout_inflater");
                        eventView = eventInflater.inflate(R.layout.detail_presentation, null);
                    }
                    TextView titleView = (TextView)eventView.findViewById(R.id.txtTitre);
                    TextView descView = (TextView)eventView.findViewById(R.id.txtDesc);
                    TextView dateView = (TextView)eventView.findViewById(R.id.txtDate);
                    TextView agentView  = (TextView)eventView.findViewById(R.id.txtAgent);
                    TextView categoryView = (TextView)eventView.findViewById(R.id.txtCategorie);
                    TextView siteView = (TextView)eventView.findViewById(R.id.txtSite);
                    View barView = eventView.findViewById(R.id.barre);
                    ImageView photoIcon = (ImageView)eventView.findViewById(R.id.imgasPhoto);

                    String category = eventitem.category.name;
                    String date = eventitem.dateFormat.format(eventitem.startDate);
                    String title = eventitem.title;
                    String description = eventitem.description;
                    String location = eventitem.location;
                    String site = eventitem.organizer.name;

                    // Same 24-bit masking as the note rows, written with an explicit Object array:
                    // position 0x00FF8800 gives "#FF8800".
                    barView.setBackgroundColor(Color.parseColor(String.format("#%06X", new Object[] {
                        Integer.valueOf(0xffffff & eventitem.category.position)
                    })));
                    // photoKey must be non-null; a non-empty key shows the photo marker.
                    if(!eventitem.photoKey.isEmpty())
                        photoIcon.setVisibility(0);
                    else
                        photoIcon.setVisibility(8);
                    int k = -1;
                    // Same icon table as the note rows, except that -15 and -13 have no case here
                    // and so get the error outline icon.
                    switch(eventitem.category.code)
                    {
                    default:
                        k = R.drawable.round_error_outline_24;
                        break;

                    case -7:
                        k = R.drawable.round_mail_outline_24;
                        break;

                    case -8:
                        k = R.drawable.round_create_24;
                        break;

                    case -4:
                        k = R.drawable.round_format_list_numbered_24;
                        break;

                    case -5:
                        k = R.drawable.round_group_24;
                        break;

                    case -3:
                        k = R.drawable.round_textsms_24;
                        break;

                    case -6:
                        k = R.drawable.round_phone_android_24;
                        break;

                    case -2:
                        k = R.drawable.round_compare_arrows_24;
                        break;
                    }
                    ImageView categoryIcon = (ImageView)eventView.findViewById(R.id.imgCat);
                    categoryIcon.setImageResource(k);
                    titleView.setText(title);
                    siteView.setText(site);
                    agentView.setText(location);
                    categoryView.setText(category);
                    dateView.setText(date);
                    descView.setText(description);
                    return eventView;
            }

               case 1:
               {
                       ConsigneListActivity consignelistactivity = (ConsigneListActivity)context;
                       // Article rows use list_mci and add a "new" marker and an attachment name
                       // line; items must be an ArrayList here.
                       Article article = (Article)((ArrayList)items).get(i);
                       View articleView = view;
                       if(articleView == null)
                       {
                           LayoutInflater articleInflater = (LayoutInflater)consignelistactivity.getSystemService("layout_inflater");
                           articleView = articleInflater.inflate(R.layout.list_mci, null);
                       }
                       TextView titleView = (TextView)articleView.findViewById(R.id.txtTitre);
                       TextView descView = (TextView)articleView.findViewById(R.id.txtDesc);
                       TextView dateView = (TextView)articleView.findViewById(R.id.txtDate);
                       TextView agentView = (TextView)articleView.findViewById(R.id.txtAgent);
                       TextView categoryView = (TextView)articleView.findViewById(R.id.txtCategorie);
                       TextView siteView = (TextView)articleView.findViewById(R.id.txtSite);
                       ImageView newIcon = (ImageView)articleView.findViewById(R.id.imgasNew);
                       View barView = articleView.findViewById(R.id.barre);
                       ImageView photoIcon = (ImageView)articleView.findViewById(R.id.imgasPhoto);
                       ImageView agentIcon = (ImageView)articleView.findViewById(R.id.imageView);
                       // The colour comes from attachment.size masked to 24 bits: size 255 gives
                       // "#0000FF" and size 0 gives "#000000". attachment must be non-null.
                       barView.setBackgroundColor(Color.parseColor(String.format("#%06X", new Object[] {
                           Integer.valueOf(article.attachment.size & 0xffffff)
                       })));
                       String date = article.dateFormat.format(article.publishedAt);
                       String title = article.title;
                       // The body is parsed as HTML, so tags in it become styling in the second
                       // line.
                       Spanned spanned = Html.fromHtml(article.body);
                       String site = article.author.name;
                       // A position of 0 hides the photo marker; any other value shows it.
                       if(article.position == 0)
                           photoIcon.setVisibility(8);
                       else
                           photoIcon.setVisibility(0);
                       if(Session.get(context).isInService())
                           agentIcon.setVisibility(0);
                       else
                           agentIcon.setVisibility(8);
                       titleView.setText(title);
                       siteView.setText(site);
                       dateView.setText(date);
                       descView.setText(spanned);
                       // The attachment's file name takes the category line, and that view is made
                       // visible on every bind.
                       categoryView.setText(article.attachment.fileName);
                       categoryView.setVisibility(View.VISIBLE);
                       // Unread articles show the "new" marker
                       if(article.pinned != null && !article.pinned)
                           newIcon.setVisibility(View.VISIBLE);
                       else
                           newIcon.setVisibility(8);
                       return articleView;
               }

                   case 5:
                   {
                       CleInventaireNFCActivity cleinvActivity = (CleInventaireNFCActivity)context;
                       // Settings rows use cleinventaire_detail and read badge, date, locked,
                       // hasPhoto, validated, comment and token; badge must be non-null.
                       Settings settings = (Settings)items.get(i);
                       View keyView = view;
                       if(keyView == null)
                       {
                           LayoutInflater keyInflater = (LayoutInflater)cleinvActivity.getSystemService("layout_inflater");
                           keyView = keyInflater.inflate(R.layout.cleinventaire_detail, null);
                       }
                       View orderView = keyView.findViewById(R.id.viewOrder);
                              TextView timeView = (TextView)keyView.findViewById(R.id.txtHeure);
                              TextView pointView = (TextView)keyView.findViewById(R.id.txtPoint);
                              TextView pointLocationView = (TextView)keyView.findViewById(R.id.txtPointEmpl);
                              ImageView keyImage = (ImageView)keyView.findViewById(R.id.imageCle);
                              ImageView statusImage = (ImageView)keyView.findViewById(R.id.imgStatut);
                              ImageView extraInfoImage = (ImageView)keyView.findViewById(R.id.imgExtraInfo);
                              // Rows are numbered from 1: position 0 with badge label "K" reads
                              // "1. K".
                              String pointText = (new StringBuilder()).append(String.valueOf(i + 1)).append(". ").append(settings.badge.label).toString();
                              String pattern = "dd/MM/yyyy HH:mm:ss";
                              SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
                              String time = "";
                              // The time shows only when a date exists and locked is true;
                              // otherwise the view gets an empty string, which clears a recycled
                              // row.
                              if(settings.date != null && settings.locked)
                                          time = simpledateformat.format(settings.date);
                              // hasPhoto tints the status image #079992, and its absence tints it
                              // #e55039.
                              if(settings.hasPhoto)
                                          statusImage.setColorFilter(Color.parseColor("#079992"));
                              else
                                          statusImage.setColorFilter(Color.parseColor("#e55039"));
                              // The order strip is always shown, coloured only when the entry is
                              // validated.
                              orderView.setVisibility(0);
                              if(settings.validated)
                                          orderView.setBackgroundColor(Color.parseColor("#079992"));
                              else
                                          orderView.setBackgroundColor(Color.TRANSPARENT);
                              timeView.setText(time);
                              pointView.setText(pointText);
                              // badge.detail must be non-null. An empty detail hides the location
                              // line; otherwise the line is shown with the text.
                              if(settings.badge.detail.isEmpty())
                              {
                                          pointLocationView.setVisibility(8);
                              } else
                              {
                                          pointLocationView.setVisibility(0);
                                          pointLocationView.setText(settings.badge.detail);
                              }
                              // getPhotoUrl must return non-null. An empty URL clears the key
                              // image, so a recycled row does not keep another key's picture.
                              if(!settings.badge.getPhotoUrl().isEmpty())
                                          Glide.with(cleinvActivity).load(settings.badge.getPhotoUrl()).into(keyImage);
                              else
                                          Glide.with(cleinvActivity).clear(keyImage);
                              // A null comment is replaced by "" on the element itself, so drawing
                              // the row changes the list's data. The token below is handled the
                              // same way.
                              if(settings.comment == null)
                                          settings.comment = "";
                              // Without a comment, the extra info icon only shows when an image path is set
                              if(settings.comment.isEmpty())
                              {
                                          if(settings.token == null)
                                                      settings.token = "";
                                          String imageUrl = "";
                                          // imageUrl serves only as an emptiness test. A "~/"
                                          // token gives the service base plus the token with every
                                          // "~/" removed, so "~/a~/b" becomes "ab". Any other
                                          // non-empty token gives the key image folder plus the
                                          // token. A non-empty token therefore always gives a
                                          // non-empty address, so the icon is hidden only when
                                          // comment and token are both empty.
                                          if(settings.token.startsWith("~/"))
                                                      imageUrl = (new StringBuilder()).append("https://www.service.example/").append(settings.token.replace("~/", "")).toString();
                                          else
                                          if(!settings.token.isEmpty())
                                                      imageUrl = (new StringBuilder()).append("https://www.service.example/imageUser/Cle/").append(settings.token).toString();
                                          // The early return keeps the icon hidden; every other
                                          // path reaches the visible state below.
                                          if(imageUrl.isEmpty())
                                          {
                                                      extraInfoImage.setVisibility(8);
                                                      return keyView;
                                          }
                              }
                              // Reached when there is a non-empty comment, or when the token
                              // produced an address.
                              extraInfoImage.setVisibility(0);
                              return keyView;
                   }

                           case 2:
                           {
                                 // Document rows use item_mci and show only the title, with the
                                 // icon and the badge hidden on every bind.
                                 Document o6 = (Document)items.get(i);
                                 if (view == null) {
                                     final LayoutInflater vi8 = (LayoutInflater)((TicketDetailActivity)context).getSystemService("layout_inflater");
                                     view = vi8.inflate(R.layout.item_mci, null);
                                 }
                                 final String on6 = o6.title;
                                 final TextView t5 = (TextView)view.findViewById(R.id.item_text);
                                 final ImageView ivs7 = (ImageView)view.findViewById(R.id.item_icon);
                                 final TextView t6 = (TextView)view.findViewById(R.id.item_badge);
                                 t6.setVisibility(8);
                                 ivs7.setVisibility(8);
                                 t5.setText(on6);
                                 break;
                           }

                           case 4:
                           {
                               // Pagination rows cast context to ResultListener, so any subclass
                               // works.
                               Pagination pagination = (Pagination)items.get(i);
                                 if (view == null) {
                                     final LayoutInflater vi9 = (LayoutInflater)((ResultListener)context).getSystemService("layout_inflater");
                                     view = vi9.inflate(R.layout.item_mci, null);
                                 }
                                 // total serves as the icon's drawable resource id and also
                                 // decides its visibility: 0 hides the icon and any other value
                                 // shows it. setImageResource runs before that test, even when
                                 // total is 0.
                                 final int i2 = pagination.total;
                                 final String on7 = pagination.query;
                                 // The badge shows limit as decimal text, so 12 becomes "12", and
                                 // query fills the main text.
                                 final String og = String.valueOf(pagination.limit);
                                 final ImageView ivs8 = (ImageView)view.findViewById(R.id.item_icon);
                                 ivs8.setImageResource(pagination.total);
                                 if (i2 == 0) {
                                     ivs8.setVisibility(View.GONE);
                                 }
                                 else {
                                     ivs8.setVisibility(View.VISIBLE);
                                 }
                                 final TextView t7 = (TextView)view.findViewById(R.id.item_text);
                                 t7.setText(on7);
                                 final TextView t8 = (TextView)view.findViewById(R.id.item_badge);
                                 t8.setText(og);
                                 // A row with no count (a negative limit) shows no badge.
                                 t8.setVisibility(pagination.limit < 0 ? View.GONE : View.VISIBLE);
                                 break;
                           }

                           case 0:
                           {
                               final KeyHistoryActivity kh = (KeyHistoryActivity)context;
                                 // Booking rows use detail_histocle; context must be a
                                 // KeyHistoryActivity, because it is cast on every call and
                                 // supplies the action strings.
                                 Booking b2 = (Booking)((ArrayList)items).get(i);
                                 if (view == null) {
                                     final LayoutInflater vil = (LayoutInflater)kh.getSystemService("layout_inflater");
                                     view = vil.inflate(R.layout.detail_histocle, null);
                                 }
                                 final TextView tv3m = (TextView)view.findViewById(R.id.txtTitre);
                                 final TextView tv3c = (TextView)view.findViewById(R.id.txtDesc);
                                 final TextView tv3d = (TextView)view.findViewById(R.id.txtDate);
                                 final TextView tv3a = (TextView)view.findViewById(R.id.txtAgent);
                                 final TextView tv3cat = (TextView)view.findViewById(R.id.txtCategorie);
                                 final TextView tv3s = (TextView)view.findViewById(R.id.txtSite);
                                 final TextView tv3e = (TextView)view.findViewById(R.id.txtEmpl);
                                 final TextView tv3p = (TextView)view.findViewById(R.id.txtToPers);
                                 final View vTitle3 = view.findViewById(R.id.barre);
                                 final LinearLayout llper = (LinearLayout)view.findViewById(R.id.linearToPerso);
                                 final String datekey = b2.dateFormat.format(b2.date);
                                 final String fullkey = b2.badge.label;
                                 final String desckey = b2.badge.detail;
                                 // badge and person must be non-null. The agent text joins title
                                 // and name with a space, and a null part prints as "null".
                                 final String agentkey = b2.person.title + " " + b2.person.name;
                                 final String empkey = b2.badge.category.name;
                                 final String perskey = b2.badge.status.label;
                                 final String comment3 = b2.comment;
                                 // A non-empty comment fills the text and shows the linearToPerso
                                 // block; a null or empty comment hides the block.
                                 if (comment3 != null && !comment3.equalsIgnoreCase("")) {
                                     tv3p.setText(comment3);
                                     llper.setVisibility(0);
                                 }
                                 else {
                                     llper.setVisibility(8);
                                 }
                                 // badge.detail must be non-null, because equalsIgnoreCase is
                                 // called on it; an empty detail hides the description line.
                                 if (desckey.equalsIgnoreCase("")) {
                                     tv3c.setVisibility(8);
                                 }
                                 else {
                                     tv3c.setVisibility(0);
                                 }
                                 // Defaults are an empty label, bar #34495e and icon -1. The
                                 // default case always sets the error outline icon, so -1 is never
                                 // applied.
                                 String skey = "";
                                 String colkey = "#34495e";
                                 int ic = -1;
                                 // quantity picks the action shown. 10 gives R.string.cle_retour,
                                 // bar #7dcea0 and round_undo_24, while 15 gives
                                 // R.string.cle_retourforce with the same undo icon and bar
                                 // #5499c7. An unlisted value such as 2 shows no label and the
                                 // error icon.
                                 switch (b2.quantity) {
                                     default: {
                                         ic = R.drawable.round_error_outline_24;
                                         colkey = "#34495e";
                                         break;
                                     }
                                     case -3: {
                                         skey = kh.getString(R.string.cle_reception);
                                         colkey = "#196f3d";
                                         ic = R.drawable.round_check_box_24;
                                         break;
                                     }
                                     case -10: {
                                         ic = R.drawable.round_add_circle_outline_24;
                                         skey = kh.getString(R.string.cle_creation);
                                         colkey = "#34495e";
                                         break;
                                     }
                                     case 1: {
                                         skey = kh.getString(R.string.cle_emprunt);
                                         ic = R.drawable.round_redo_24;
                                         colkey = "#f8c471";
                                         break;
                                     }
                                     case 20: {
                                         skey = kh.getString(R.string.cle_modification);
                                         ic = R.drawable.round_create_24;
                                         colkey = "#cb42f4";
                                         break;
                                     }
                                     case 10: {
                                         skey = kh.getString(R.string.cle_retour);
                                         colkey = "#7dcea0";
                                         ic = R.drawable.round_undo_24;
                                         break;
                                     }
                                     case 30: {
                                         skey = kh.getString(R.string.cle_alarme);
                                         colkey = "#e74c3c";
                                         ic = R.drawable.round_error_outline_24;
                                         break;
                                     }
                                     case 15: {
                                         skey = kh.getString(R.string.cle_retourforce);
                                         colkey = "#5499c7";
                                         ic = R.drawable.round_undo_24;
                                         break;
                                     }
                                     case 40: {
                                         skey = kh.getString(R.string.cle_suppression);
                                         colkey = "#733427";
                                         ic = R.drawable.round_power_settings_new_24;
                                         break;
                                     }
                                 }
                                 final ImageView iv3k = (ImageView)view.findViewById(R.id.imgCat);
                                 vTitle3.setBackgroundColor(Color.parseColor(colkey));
                                 iv3k.setImageResource(ic);
                                 tv3m.setText(fullkey);
                                 tv3s.setText(empkey);
                                 tv3a.setText(agentkey);
                                 tv3cat.setText(skey);
                                 tv3d.setText(datekey);
                                 tv3c.setText(desckey);
                                 // The badge's status label goes to the txtEmpl view, and the
                                 // badge's category name goes to the site view.
                                 tv3e.setText(perskey);
                                 break;
                           }
            }

            // Reached only by the branches that break (7, 9, 2, 4 and 0). It returns the view
            // parameter, which now holds the recycled or newly inflated row.
            return view;
    }

    /**
     * The activity acts both as the Context for ArrayAdapter and as the object cast to
     * ResultListener in getView, and the same list becomes items.
     */
    public ListItemAdapter(ResultListener activity, ArrayList list)
    {
        super(activity, R.layout.item_mci, list);
        // Fixed at 4, so this adapter always takes the Pagination branch in getView and the index
        // lookup in getItemId.
        viewType = 4;
        context = activity;
        items = list;
    }

}
