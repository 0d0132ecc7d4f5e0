/*
 * Converts ksoap2 SoapObject trees from a web service into app model objects, and also holds
 * unrelated Android helpers: motion-easing interpolator lookup with its own SVG path-data
 * tokenizer, projective resampling of a Mask onto a grid, HTTP method classification, reflective
 * ViewModel creation, typed Bundle lookup and font weight adjustment. The SOAP readers build on
 * one another. h0 turns each nested "Site" into a Contact, T reads categories, m0 reads agents,
 * and b picks a photo key. Most readers pass property text through c and dates through a. The
 * static helpers keep no shared state, and date formatters are created per call. The instance side
 * declares abstract hooks over views, offsets, velocities and margin layout parameters for
 * subclasses, plus a few defaults that return zero or do nothing.
 */
package com.bumptech.glide;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.SnackbarBaseLayout;
import androidx.fragment.app.SoapHelpers;
import androidx.lifecycle.ViewModel;

import checks.Preconditions;
import compat.CompatBundle;
import errors.InvalidInputException;
import events.Listener;
import imaging.Mask;
import imaging.Transform;
import kotlin.NoWhenBranchMatchedException;
import app.model.Article;
import app.model.Attachment;
import app.model.Badge;
import app.model.Category;
import app.model.Comment;
import app.model.Contact;
import app.model.Document;
import app.model.EventItem;
import app.model.Group;
import app.model.LazyValue;
import app.model.Level;
import app.model.Member;
import app.model.Note;
import app.model.Number;
import app.model.Person;
import app.model.Profile;
import app.model.ReportParams;
import app.model.Settings;
import app.model.Status;
import app.model.Tag;
import app.model.Task;
import app.model.Visitor;
import parcel.ParcelableType;
import policy.DefaultPolicy;
import policy.FixedPolicy;
import policy.Policy;
import policy.PolicyMode;
import policy.PolicyState;
import app.progress.ProgressHelper;
import ranges.IntProgression;
import base.ResultListener;
import vector.PathSegment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public abstract class c_2 {
    /**
     * True only for text shaped like "function(...)". For example, C("path(M0,0)", "path") is
     * true, while "path(M0,0" lacks the closing parenthesis and is false. q0 uses this to pick the
     * easing format.
     */
    public static boolean C(String str, String function) {
        return str.startsWith(function.concat("(")) && str.endsWith(")");
    }

    public static boolean D(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Once the key passes the null check, this throws unconditionally. Callers use it as the
     * failure branch of a saved-state lookup, and it does not return normally.
     */
    public static final void G(String key) {
        Preconditions.checkParameterNotNull("key", key);
        throw new IllegalArgumentException(SoapHelpers.concat("No valid saved state was found for the key '", key, "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."));
    }

    /**
     * The listener is handed to whichever policy is built. The two explicit branches set it as a
     * field, and DefaultPolicy receives it through its constructor.
     */
    public static Policy H(PolicyMode policyMode, Listener listener) {
        PolicyState policyState = PolicyState.INITIAL;
        int ordinal = policyMode.ordinal();
        // Ordinals 0, 1 and 2 each map to a policy, and every policy starts in INITIAL. Any other
        // ordinal throws NoWhenBranchMatchedException.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    LazyValue lazyValue = new LazyValue(1);
                    lazyValue.source = listener;
                    lazyValue.value = policyState;
                    return lazyValue;
                }
                throw new NoWhenBranchMatchedException();
            }
            FixedPolicy fixedPolicy = new FixedPolicy();
            fixedPolicy.listener = listener;
            fixedPolicy.state = policyState;
            return fixedPolicy;
        }
        return new DefaultPolicy(listener);
    }

    /**
     * Returns null below API 31, where Configuration has no fontWeightAdjustment, and also when no
     * adjustment applies. Callers must treat null as "keep the current typeface".
     */
    public static Typeface I(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        int adjustment = configuration.fontWeightAdjustment;
        // Integer.MAX_VALUE is the platform's marker for an undefined adjustment. Zero means no
        // change, and a null typeface has no weight to shift.
        if (adjustment != Integer.MAX_VALUE && adjustment != 0 && typeface != null) {
            int weight = typeface.getWeight();
            // The new weight is the typeface weight plus the adjustment, bounded to 1..1000 by
            // Helpers.clamp. For example, weight 400 with adjustment 300 becomes 700. The italic
            // flag is carried over.
            return Typeface.create(typeface, Helpers.clamp(configuration.fontWeightAdjustment + weight, 1, 1000), typeface.isItalic());
        }
        return null;
    }

    /**
     * Acts only when an input connection exists and the editor has no hint text. In that case it
     * climbs the parent chain until it reaches a parent that is not a View, or null.
     */
    public static void J(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = textView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Builds a Badge from an equipment record. Required fields use getProperty(...).toString(),
     * which fails on a missing property. Optional ones use getPropertySafelyAsString and pass
     * through c.
     */
    public static Badge S(SoapObject soapObject) {
        Badge equipment = new Badge();
        int id = SoapHelpers.getInt(soapObject, "Id");
        String name = soapObject.getProperty("Nom").toString();
        String tag = soapObject.getProperty("Tag").toString();
        String description = SoapHelpers.getText(soapObject, "Desc");
        // The nested "Site" object must carry the full ClientSite, SocieteClient and RevendeurSct
        // chain that h0 reads.
        equipment.category = h0((SoapObject) soapObject.getProperty("Site"));
        SoapObject storage = (SoapObject) soapObject.getProperty("Stockage");
        Status status = new Status();
        // The nested "Stockage" object becomes a Status, with its normalized name as label and its
        // id as code.
        String storageName = c(storage.getPropertySafelyAsString("Nom"));
        int storageId = SoapHelpers.getInt(storage, "Id");
        status.label = storageName;
        status.code = storageId;
        equipment.status = status;
        equipment.detail = description;
        equipment.label = name;
        equipment.code = id;
        equipment.name = tag;
        equipment.rank = SoapHelpers.getInt(soapObject, "DelaiAlarme");
        equipment.published = Boolean.parseBoolean(soapObject.getProperty("NeedAlarme").toString());
        equipment.photoPath = c(soapObject.getPropertySafelyAsString("MailAlarme"));
        // Same fallback as b: PhotoLight wins, ImageUrl is used only when PhotoLight is empty, and
        // photoKey stays unset when both are empty.
        String photoLight = c(soapObject.getPropertySafelyAsString("PhotoLight", ""));
        if (photoLight.isEmpty()) {
            String imageUrl = c(soapObject.getPropertySafelyAsString("ImageUrl", ""));
            if (!imageUrl.isEmpty()) {
                equipment.photoKey = imageUrl;
            }
        } else {
            equipment.photoKey = photoLight;
        }
        // The last-history block is optional. When present, it fills width from the state id, and
        // mimeType and height from the agent.
        if (soapObject.hasProperty("LastHisto")) {
            SoapObject lastHistory = (SoapObject) soapObject.getProperty("LastHisto");
            equipment.width = SoapHelpers.getInt((SoapObject) lastHistory.getProperty("Etat"), "id");
            SoapObject agent = (SoapObject) lastHistory.getProperty("Agent");
            int agentId = SoapHelpers.getInt(agent, "Id");
            String agentName = agent.getProperty("Nom").toString();
            String firstName = SoapHelpers.getText(agent, "Prenom");
            // A non-empty first name is put in front of the last name. For example, Prenom "first"
            // and Nom "last" give "first last", and an empty Prenom leaves just "last".
            if (!firstName.isEmpty()) {
                agentName = firstName + " " + agentName;
            }
            equipment.mimeType = agentName;
            equipment.height = agentId;
            equipment.filename = c(lastHistory.getPropertySafelyAsString("ToPersonne"));
        }
        return equipment;
    }

    /**
     * With filterInvalidIds set, a negative id yields null instead of a Category. Y and a0 pass
     * false, so they keep negative ids.
     */
    public static Category T(SoapObject soapObject, boolean filterInvalidIds) {
        int id = SoapHelpers.getInt(soapObject, "Id");
        if (filterInvalidIds && id < 0) {
            return null;
        }
        Category category = new Category();
        category.code = id;
        category.position = SoapHelpers.getInt(soapObject, "ARGBCouleur");
        c(soapObject.getPropertySafelyAsString("Description"));
        category.name = soapObject.getProperty("Titre").toString();
        // Boolean.parseBoolean is true only for "true" in any case. A missing value, or the
        // "anyType{}" placeholder, gives false.
        category.enabled = Boolean.parseBoolean(soapObject.getPropertySafelyAsString("TermineParDefaut"));
        return category;
    }

    /**
     * Reads a key check record into Settings with an embedded Badge. comment, token and validated
     * are preset, then overwritten below.
     */
    public static Settings U(SoapObject soapObject) {
        Settings settings = new Settings();
        settings.comment = "";
        settings.token = "";
        settings.validated = false;
        String keyName = c(soapObject.getPropertySafelyAsString("CleNom"));
        String keyTag = c(soapObject.getPropertySafelyAsString("CleTag"));
        String keyComment = c(soapObject.getPropertySafelyAsString("CleComm"));
        String keyPhoto = c(soapObject.getPropertySafelyAsString("ClePhotoOrigine"));
        c(soapObject.getPropertySafelyAsString("CleDepot"));
        c(soapObject.getPropertySafelyAsString("CleNomSite"));
        String photo = c(soapObject.getPropertySafelyAsString("Photo"));
        String comment = c(soapObject.getPropertySafelyAsString("Commentaire"));
        // This date uses an ISO-style pattern, unlike the dd/MM/yyyy patterns elsewhere. Text that
        // is empty or unparsable leaves date null through a.
        Date checkDate = a(c(soapObject.getPropertySafelyAsString("DatePointage")), "yyyy-MM-dd'T'HH:mm:ss");
        // IdInventaire and CleId are parsed without c. A placeholder or blank value throws
        // NumberFormatException and aborts the whole record.
        int inventoryId = Integer.parseInt(soapObject.getPropertySafelyAsString("IdInventaire"));
        int keyId = Integer.parseInt(soapObject.getPropertySafelyAsString("CleId"));
        Integer.parseInt(soapObject.getPropertySafelyAsString("CleIdSite"));
        // The single isTagger flag drives hasPhoto, validated and locked together.
        boolean tagged = Boolean.parseBoolean(soapObject.getPropertySafelyAsString("isTagger"));
        settings.score = inventoryId;
        settings.hasPhoto = tagged;
        Badge badge = new Badge();
        badge.code = keyId;
        badge.detail = keyComment;
        badge.label = keyName;
        badge.photoKey = keyPhoto;
        badge.name = keyTag;
        settings.badge = badge;
        settings.validated = tagged;
        settings.locked = tagged;
        settings.comment = comment;
        settings.token = photo;
        settings.date = checkDate;
        return settings;
    }

    /**
     * Builds a Level holding only the site id and name. The nested SocieteClient and RevendeurSct
     * objects must be present, because their ids are dereferenced.
     */
    public static Level V(SoapObject soapObject) {
        Level level = new Level();
        int id = SoapHelpers.getInt(soapObject, "Id");
        String name = soapObject.getProperty("Nom").toString();
        SoapObject company = (SoapObject) soapObject.getProperty("SocieteClient");
        SoapObject reseller = (SoapObject) company.getProperty("RevendeurSct");
        Integer.parseInt(company.getProperty("Id").toString());
        Integer.parseInt(reseller.getProperty("Id").toString());
        c(soapObject.getPropertySafelyAsString("CodePostal"));
        c(soapObject.getPropertySafelyAsString("Ville"));
        c(soapObject.getPropertySafelyAsString("AdresseDB"));
        level.name = name;
        level.code = id;
        return level;
    }

    /**
     * Reads an article record. The formatter stored on the article uses the same pattern as the
     * one used to parse publishedAt.
     */
    public static Article W(SoapObject soapObject) {
        Article article = new Article();
        article.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        article.publishedAt = a(soapObject.getPropertySafelyAsString("DateModificationText"), "dd/MM/yyyy HH:mm:ss");
        article.sortOrder = SoapHelpers.getInt(soapObject, "ID");
        article.position = SoapHelpers.getInt(soapObject, "NbDoc");
        article.title = SoapHelpers.getText(soapObject, "Titre");
        article.body = SoapHelpers.getText(soapObject, "Description");
        article.url = SoapHelpers.getText(soapObject, "ModifierParText");
        article.author = h0((SoapObject) soapObject.getProperty("Site"));
        SoapObject category = (SoapObject) soapObject.getProperty("Categorie");
        Attachment attachment = new Attachment();
        Integer.parseInt(category.getProperty("Id").toString());
        attachment.fileName = c(category.getProperty("Titre").toString());
        c(category.getProperty("Description").toString());
        // The category colour is parsed with Integer.parseInt straight from the raw text. A
        // placeholder there throws NumberFormatException rather than defaulting.
        attachment.size = Integer.parseInt(category.getProperty("ARGBCouleur").toString());
        article.attachment = attachment;
        // The "false" default covers a missing property. Only a present but empty value skips the
        // assignment, leaving pinned at its initial value.
        String propertySafelyAsString = soapObject.getPropertySafelyAsString("PriseEnCompte", "false");
        if (!propertySafelyAsString.isEmpty()) {
            article.pinned = Boolean.parseBoolean(propertySafelyAsString);
        }
        return article;
    }

    public static Document X(SoapObject soapObject) {
        Document document = new Document();
        String documentUrl = c(soapObject.getPropertySafelyAsString("DocumentUrl"));
        // A non-empty DocumentUrl takes priority and is paired with NomDocument. Otherwise the
        // Chemin path is paired with Nom.
        if (!documentUrl.isEmpty()) {
            document.title = SoapHelpers.getText(soapObject, "NomDocument");
            document.path = documentUrl;
        } else {
            String path = c(soapObject.getPropertySafelyAsString("Chemin"));
            document.title = SoapHelpers.getText(soapObject, "Nom");
            document.path = path;
        }
        return document;
    }

    /**
     * Reads an event record. Its category comes from T without id filtering, so a negative
     * category id is kept.
     */
    public static EventItem Y(SoapObject soapObject) {
        EventItem eventItem = new EventItem();
        eventItem.startDate = a(soapObject.getPropertySafelyAsString("DateLight"), "dd/MM/yyyy HH:mm:ss");
        eventItem.code = SoapHelpers.getInt(soapObject, "ID");
        eventItem.category = T((SoapObject) soapObject.getProperty("Cat"), false);
        eventItem.title = c(soapObject.getPropertySafelyAsString("Description"));
        eventItem.description = c(soapObject.getPropertySafelyAsString("Observation"));
        eventItem.capacity = SoapHelpers.getInt(soapObject, "idStatut");
        eventItem.location = soapObject.getProperty("NomLight").toString();
        eventItem.organizer = h0((SoapObject) soapObject.getProperty("Site"));
        eventItem.photoKey = b(soapObject);
        return eventItem;
    }

    /**
     * Reads a tag. Both Id and Nom are kept as text through SoapHelpers.getText.
     */
    public static Tag Z(SoapObject soapObject) {
        Tag tag = new Tag();
        tag.code = SoapHelpers.getText(soapObject, "Id");
        tag.text = SoapHelpers.getText(soapObject, "Nom");
        String counter = soapObject.getPropertySafelyAsString("Compteur");
        // The counter is compared before any trimming. "12" gives 12, while "anyType{}" and ""
        // give 0. " 5" or any other non-numeric text throws NumberFormatException.
        tag.sortOrder = (counter.equals("anyType{}") || counter.equals("")) ? 0 : Integer.parseInt(counter);
        return tag;
    }

    /**
     * Returns null for empty input, for the "anyType{}" placeholder, and for text that does not
     * parse. A parse failure is printed, not thrown, so callers see only null.
     */
    public static Date a(String str, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse
        // state. Sharing one across threads could mix up results.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            // The emptiness test uses the normalized text, but parsing uses the raw str.
            // Surrounding spaces that c would trim still reach the parser.
            if (!c(str).isEmpty()) {
                return simpleDateFormat.parse(str);
            }
            return null;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a note record. The property keys land in differently named fields: Titre in body,
     * Observation in authorName, AgentText in title. Keep this mapping as is.
     */
    public static Note a0(SoapObject soapObject) {
        Note note = new Note();
        note.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        note.date = a(soapObject.getPropertySafelyAsString("DateText"), "dd/MM/yyyy HH:mm:ss");
        Integer.parseInt(soapObject.getProperty("Id").toString());
        note.body = c(soapObject.getProperty("Titre").toString());
        note.authorName = SoapHelpers.getText(soapObject, "Observation");
        note.title = SoapHelpers.getText(soapObject, "AgentText");
        note.event = h0((SoapObject) soapObject.getProperty("Site"));
        note.category = T((SoapObject) soapObject.getProperty("CategorieMCE"), false);
        note.photoKey = c(soapObject.getPropertySafelyAsString("ImageUrl"));
        return note;
    }

    /**
     * Chooses the photo key shared by Y, b0, e0 and k0. PhotoLight is preferred and ImageUrl is
     * the fallback. The "" defaults make missing properties count as empty, so the result is ""
     * when neither has text.
     */
    public static String b(SoapObject soapObject) {
        String photoLight = c(soapObject.getPropertySafelyAsString("PhotoLight", ""));
        if (photoLight.isEmpty()) {
            String imageUrl = c(soapObject.getPropertySafelyAsString("ImageUrl", ""));
            if (!imageUrl.isEmpty()) {
                photoLight = imageUrl;
            }
        }
        return photoLight;
    }

    /**
     * When bool is true, NouvelEtat, the photo key and the site are skipped. k0 uses this for
     * items nested inside a visitor record, where those properties are not read. A null bool
     * throws on unboxing.
     */
    public static Comment b0(SoapObject soapObject, Boolean bool) {
        Comment comment = new Comment();
        comment.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        comment.date = a(soapObject.getPropertySafelyAsString("DateEtatLight"), "dd/MM/yyyy HH:mm:ss");
        comment.code = SoapHelpers.getInt(soapObject, "ID");
        comment.name = c(soapObject.getPropertySafelyAsString("NumeroSerie"));
        comment.role = c(soapObject.getPropertySafelyAsString("Description"));
        c(soapObject.getPropertySafelyAsString("Observation"));
        if (!bool.booleanValue()) {
            comment.count = SoapHelpers.getInt((SoapObject) soapObject.getProperty("NouvelEtat"), "ID");
            comment.description = b(soapObject);
            comment.group = h0((SoapObject) soapObject.getProperty("Site"));
        }
        return comment;
    }

    /**
     * Only the exact text "anyType{}", which ksoap2 produces for an empty element, maps to "".
     * Anything else is trimmed. "  abc " becomes "abc", but " anyType{}" becomes "anyType{}"
     * because the test runs before trimming.
     */
    public static String c(String str) {
        return str.equals("anyType{}") ? "" : str.trim();
    }

    /**
     * Reads a task. The site goes through h0, and the site's own ClientSite and the AgentTo agent
     * are optional.
     */
    public static Task c0(SoapObject soapObject) {
        Task task = new Task();
        task.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        task.dueDate = a(soapObject.getPropertySafelyAsString("DateCreationText"), "dd/MM/yyyy HH:mm:ss");
        task.code = SoapHelpers.getInt(soapObject, "ID");
        task.name = SoapHelpers.getText(soapObject, "Titre");
        task.description = SoapHelpers.getText(soapObject, "Description");
        task.url = SoapHelpers.getText(soapObject, "CreerParText");
        SoapObject site = (SoapObject) soapObject.getProperty("Site");
        task.group = h0(site);
        // getPropertySafely with a null default lets a site without ClientSite leave level unset,
        // instead of failing in V.
        if (site.getPropertySafely("ClientSite", null) != null) {
            task.level = V((SoapObject) site.getProperty("ClientSite"));
        }
        Object agentTo = soapObject.getPropertySafely("AgentTo", null);
        if (agentTo != null) {
            // Passing FALSE makes m0 read only id, names and the admin flag. m0 returns null for
            // an agent with no properties, so owner may still be null.
            task.owner = m0((SoapObject) agentTo, Boolean.FALSE);
        }
        return task;
    }

    public static Group d0(SoapObject soapObject) {
        Group group = new Group();
        group.name = SoapHelpers.getText(soapObject, "Nom");
        group.code = SoapHelpers.getInt(soapObject, "Id");
        group.parent = h0((SoapObject) soapObject.getProperty("Site"));
        return group;
    }

    /**
     * Reads a person entry by id, names, two contact fields and a photo key, with no site or
     * history.
     */
    public static Visitor e0(SoapObject soapObject) {
        Visitor rosterPerson = new Visitor();
        rosterPerson.rank = SoapHelpers.getInt(soapObject, "idPers");
        rosterPerson.lastName = SoapHelpers.getText(soapObject, "Nom");
        rosterPerson.firstName = SoapHelpers.getText(soapObject, "Prenom");
        rosterPerson.email = SoapHelpers.getText(soapObject, "Tel");
        rosterPerson.phone = SoapHelpers.getText(soapObject, "PI");
        rosterPerson.photoKey = b(soapObject);
        return rosterPerson;
    }

    /**
     * Position must be an integer, or parseInt throws. Id is kept as normalized text in name.
     * verified, count and birthday are reset explicitly.
     */
    public static Profile f0(SoapObject soapObject) {
        Profile profile = new Profile();
        String name = c(soapObject.getPropertySafelyAsString("Nom"));
        String location = c(soapObject.getPropertySafelyAsString("Emplacement"));
        int position = Integer.parseInt(soapObject.getPropertySafelyAsString("Position"));
        profile.name = c(soapObject.getPropertySafelyAsString("Id"));
        profile.code = position;
        profile.verified = false;
        profile.count = 0;
        profile.prefix = name;
        profile.suffix = location;
        profile.birthday = null;
        return profile;
    }

    /**
     * Reads a tag check. The agent sits two levels down, under AgentTag then currentAgent, and is
     * read with m0's short form.
     */
    public static Profile g0(SoapObject soapObject) {
        Profile profile = new Profile();
        profile.birthday = a(soapObject.getPropertySafelyAsString("DateText"), "dd/MM/yyyy HH:mm:ss");
        SoapObject agent = (SoapObject) ((SoapObject) soapObject.getProperty("AgentTag")).getProperty("currentAgent");
        SoapObject tagPoint = (SoapObject) soapObject.getProperty("TagPoint");
        SoapObject tagType = (SoapObject) tagPoint.getProperty("TypeTag");
        profile.prefix = SoapHelpers.getText(tagPoint, "Nom");
        profile.person = m0(agent, Boolean.FALSE);
        profile.group = h0((SoapObject) soapObject.getProperty("Site"));
        profile.level = SoapHelpers.getInt(tagType, "Id");
        c(tagType.getProperty("Nom").toString());
        // A location suffix is filled only when the tag type id is 1. For other types, suffix
        // stays unset.
        if (profile.level == 1) {
            profile.suffix = SoapHelpers.getText(tagPoint, "Emplacement");
        }
        return profile;
    }

    /**
     * Returns a new array of length newSize holding the first min(newSize, length) values, with
     * zeros after them. Length 5 with newSize 3 keeps three values. newSize 7 keeps five and adds
     * two zeros. A negative size throws IllegalArgumentException.
     */
    public static float[] h(float[] source, int newSize) {
        if (newSize < 0) {
            throw new IllegalArgumentException();
        }
        int length = source.length;
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int min = Math.min(newSize, length);
        float[] copy = new float[newSize];
        System.arraycopy(source, 0, copy, 0, min);
        return copy;
    }

    /**
     * Builds a Contact from a site record. The site, its ClientSite and that client's
     * SocieteClient and RevendeurSct must all be present, because each is dereferenced.
     */
    public static Contact h0(SoapObject soapObject) {
        Contact contact = new Contact();
        int id = SoapHelpers.getInt(soapObject, "Id");
        String name = soapObject.getProperty("Nom").toString();
        SoapObject clientSite = (SoapObject) soapObject.getProperty("ClientSite");
        SoapObject company = (SoapObject) clientSite.getProperty("SocieteClient");
        SoapObject reseller = (SoapObject) company.getProperty("RevendeurSct");
        int clientSiteId = SoapHelpers.getInt(clientSite, "Id");
        int companyId = SoapHelpers.getInt(company, "Id");
        Integer.parseInt(reseller.getProperty("Id").toString());
        // The keys are stored in fields with unrelated names. CodePostal goes to lastName, Ville
        // to email, AdresseDB to firstName, the site email to phone, the client-site email to
        // street and the company email to city. m0 reads city, street and phone back by these
        // names.
        String postalCode = c(soapObject.getPropertySafelyAsString("CodePostal"));
        String city = c(soapObject.getPropertySafelyAsString("Ville"));
        String address = c(soapObject.getPropertySafelyAsString("AdresseDB"));
        String email = c(soapObject.getPropertySafelyAsString("Email"));
        String clientSiteEmail = c(clientSite.getPropertySafelyAsString("Email"));
        String companyEmail = c(company.getPropertySafelyAsString("Email"));
        // The Level built here carries the client site id and name, and its description reuses the
        // client-site email.
        Level level = new Level();
        level.code = clientSiteId;
        level.name = c(clientSite.getPropertySafelyAsString("Nom"));
        level.description = c(clientSite.getPropertySafelyAsString("Email"));
        contact.code = id;
        contact.level = level;
        contact.name = name;
        contact.firstName = address;
        contact.lastName = postalCode;
        contact.email = city;
        contact.phone = email;
        contact.street = clientSiteEmail;
        contact.city = companyEmail;
        contact.postalCode = clientSiteId;
        contact.number = companyId;
        return contact;
    }

    // Splits SVG path data into one segment per command letter with its numeric arguments.
    public static PathSegment[] i(String str) {
        // start marks the command letter of the current segment, and next is the first character
        // after it to scan from.
        ArrayList arrayList = new ArrayList();
        int start = 0;
        int next = 1;
        // Each pass cuts out one segment, from its letter up to the next letter. "M0,0L1,1" yields
        // "M0,0" and then "L1,1".
        while (next < str.length()) {
            int end = next;
            while (true) {
                if (end < str.length()) {
                    char charAt = str.charAt(end);
                    // a letter starts the next command, except the exponent markers e and E
                    if (((charAt - 'Z') * (charAt - 'A') <= 0 || (charAt - 'z') * (charAt - 'a') <= 0) && charAt != 'e' && charAt != 'E') {
                        break;
                    } else {
                        end++;
                    }
                } else {
                    break;
                }
            }
            // Whitespace between commands is trimmed, and a segment left empty after trimming is
            // dropped.
            String trim = str.substring(start, end).trim();
            if (!trim.isEmpty()) {
                float[] values;
                // A closepath command takes no arguments, so its values array is empty.
                if (trim.charAt(0) == 'z' || trim.charAt(0) == 'Z') {
                    values = new float[0];
                } else {
                    try {
                        // The buffer is sized to the segment length because no segment can hold
                        // more numbers than characters. h trims it to the count found.
                        float[] parsed = new float[trim.length()];
                        int length = trim.length();
                        int count = 0;
                        // Position 1 skips the command letter. Each pass of the loop below reads
                        // one number, ending at a space or comma, at a minus sign not after an
                        // exponent, or at a second dot.
                        int position = 1;
                        while (position < length) {
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endFound = false;
                            boolean endsWithSignOrDot = false;
                            int index;
                            for (index = position; index < trim.length(); index++) {
                                char ch = trim.charAt(index);
                                if (ch == ' ') {
                                    afterExponent = false;
                                    endFound = true;
                                } else if (ch == 'E' || ch == 'e') {
                                    afterExponent = true;
                                } else if (ch == ',') {
                                    afterExponent = false;
                                    endFound = true;
                                } else if (ch == '-') {
                                    // a minus sign starts a new number unless it follows an exponent
                                    if (index != position && !afterExponent) {
                                        endFound = true;
                                        endsWithSignOrDot = true;
                                    }
                                    afterExponent = false;
                                } else if (ch == '.') {
                                    // a second dot starts a new number
                                    if (!seenDot) {
                                        seenDot = true;
                                    } else {
                                        endFound = true;
                                        endsWithSignOrDot = true;
                                    }
                                    afterExponent = false;
                                } else {
                                    afterExponent = false;
                                }
                                if (endFound) {
                                    break;
                                }
                            }
                            // Adjacent separators such as ", " produce an empty slice, which is
                            // skipped rather than parsed.
                            if (position < index) {
                                parsed[count] = Float.parseFloat(trim.substring(position, index));
                                count++;
                            }
                            // When a sign or dot ended the number, it also begins the next one, so
                            // the scan resumes on it. "L-1-2" gives -1 and then -2, and "M.5.5"
                            // gives 0.5 and 0.5.
                            position = endsWithSignOrDot ? index : index + 1;
                        }
                        values = h(parsed, count);
                    } catch (NumberFormatException e) {
                        // The failing segment text is put in the message, with the original
                        // NumberFormatException as cause.
                        throw new RuntimeException(SoapHelpers.concat("error in parsing \"", trim, "\""), e);
                    }
                }
                arrayList.add(new PathSegment(trim.charAt(0), values));
            }
            // The letter that stopped the scan becomes the start of the next segment.
            start = end;
            next = start + 1;
        }
        // A command letter as the very last character is never cut by the loop, so it is added
        // here with no arguments. "M0,0Z" ends with a Z segment. An empty string adds nothing.
        if (next - start == 1 && start < str.length()) {
            arrayList.add(new PathSegment(str.charAt(start), new float[0]));
        }
        return (PathSegment[]) arrayList.toArray(new PathSegment[0]);
    }

    /**
     * Reads a member record. TimeExecute is required and kept as raw text, without c.
     */
    public static Member i0(SoapObject soapObject) {
        Member member = new Member();
        member.code = SoapHelpers.getInt(soapObject, "ID");
        member.label = c(soapObject.getPropertySafelyAsString("Titre"));
        member.title = c(soapObject.getPropertySafelyAsString("Description"));
        member.note = soapObject.getProperty("TimeExecute").toString();
        member.owner = h0((SoapObject) soapObject.getProperty("Site"));
        return member;
    }

    /**
     * Requires a public no-argument constructor. A missing or non-public one raises
     * RuntimeException naming the class.
     */
    public static ViewModel j(Class cls) {
        try {
            Constructor declaredConstructor;
            try {
                // Passing null as the parameter-type array asks for the no-argument constructor.
                declaredConstructor = cls.getDeclaredConstructor(null);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            }
            if (Modifier.isPublic(declaredConstructor.getModifiers())) {
                try {
                    Object newInstance = declaredConstructor.newInstance(null);
                    Preconditions.checkNotNull(newInstance);
                    return (ViewModel) newInstance;
                } catch (InstantiationException e) {
                    throw new RuntimeException("Cannot create an instance of " + cls, e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot create an instance of " + cls, e);
                }
            }
            throw new RuntimeException("Cannot create an instance of " + cls);
        } catch (Throwable thrown) {
            // passes on the constructor's own exceptions unchanged
            throw rethrow$(thrown);
        }
    }

    /**
     * With a null record, only the formatter and listener are set. Otherwise the site and its
     * ClientSite fill user and state.
     */
    public static ReportParams j0(SoapObject soapObject, ResultListener listener) {
        ReportParams wizard = new ReportParams();
        wizard.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        wizard.context = listener;
        if (soapObject != null) {
            SoapObject site = (SoapObject) soapObject.getProperty("Site");
            int siteId = SoapHelpers.getInt(site, "Id");
            String siteName = site.getPropertySafelyAsString("Nom");
            Contact contact = new Contact();
            contact.code = siteId;
            contact.name = siteName;
            SoapObject clientSite = (SoapObject) site.getProperty("ClientSite");
            int clientSiteId = SoapHelpers.getInt(clientSite, "Id");
            String clientSiteName = clientSite.getPropertySafelyAsString("Nom");
            Level level = new Level();
            level.code = clientSiteId;
            level.name = clientSiteName;
            // NbPoints and Id are parsed without c, so a placeholder or blank value throws
            // NumberFormatException.
            int pointCount = Integer.parseInt(soapObject.getPropertySafelyAsString("NbPoints"));
            wizard.startDate = a(soapObject.getPropertySafelyAsString("DateDebuttxt"), "dd/MM/yyyy HH:mm:ss");
            wizard.endDate = a(soapObject.getPropertySafelyAsString("DateFintxt"), "dd/MM/yyyy HH:mm:ss");
            wizard.count = Integer.parseInt(soapObject.getPropertySafelyAsString("Id"));
            wizard.pageIndex = pointCount;
            wizard.state = level;
            wizard.user = contact;
        }
        return wizard;
    }

    /**
     * Returns a new array of the same length, holding one PathSegment per input element built with
     * PathSegment's copy constructor.
     */
    public static PathSegment[] k(PathSegment[] segments) {
        PathSegment[] copies = new PathSegment[segments.length];
        for (int index = 0; index < segments.length; index++) {
            copies[index] = new PathSegment(segments[index]);
        }
        return copies;
    }

    /**
     * Reads a visitor record, including the site, the visitor type, a photo key and the list of
     * items carried.
     */
    public static Visitor k0(SoapObject soapObject) {
        Visitor rosterPerson = new Visitor();
        // Unlike the other readers, this uses getPropertyAsString, not the safe variant, to fetch
        // the entry date.
        rosterPerson.createdAt = a(soapObject.getPropertyAsString("DateEntreLight"), "dd/MM/yyyy HH:mm:ss");
        rosterPerson.code = SoapHelpers.getInt(soapObject, "ID");
        rosterPerson.lastName = SoapHelpers.getText(soapObject, "Nom");
        rosterPerson.firstName = SoapHelpers.getText(soapObject, "Prenom");
        rosterPerson.email = SoapHelpers.getText(soapObject, "Tel");
        rosterPerson.phone = SoapHelpers.getText(soapObject, "PI");
        rosterPerson.notes = SoapHelpers.getText(soapObject, "Raison");
        rosterPerson.role = h0((SoapObject) soapObject.getProperty("Site"));
        int type = SoapHelpers.getInt((SoapObject) soapObject.getProperty("type"), "id");
        rosterPerson.score = type;
        // Type id 2 reads the transporteur object's Immat into city. Other types leave city unset.
        if (type == 2) {
            rosterPerson.city = ((SoapObject) soapObject.getProperty("transporteur")).getProperty("Immat").toString();
        }
        rosterPerson.photoKey = b(soapObject);
        // history is created before the try block, so it exists even if the item list cannot be
        // read.
        rosterPerson.history = new ArrayList();
        // Any exception while reading MaterielSurLui is swallowed. history then keeps only the
        // items added before the failure.
        try {
            SoapObject equipmentList = (SoapObject) soapObject.getProperty("MaterielSurLui");
            int propertyCount = equipmentList.getPropertyCount();
            for (int index = 0; index < propertyCount; index++) {
                SoapObject equipmentItem = (SoapObject) equipmentList.getProperty(index);
                Boolean bool = Boolean.TRUE;
                rosterPerson.history.add(b0(equipmentItem, bool));
            }
            if (soapObject.getProperty("MaterielSurLuids") != null) {
                SoapObject equipmentIds = (SoapObject) soapObject.getProperty("MaterielSurLuids");
            }
        } catch (Exception unused) {
        }
        return rosterPerson;
    }

    /**
     * A record with no properties gives null, so callers must check for it. Otherwise the id, Nom
     * and Prenom are read through c.
     */
    public static Person l0(SoapObject soapObject) {
        if (soapObject.getPropertyCount() > 0) {
            Person person = new Person();
            int id = SoapHelpers.getInt(soapObject, "Id");
            String lastName = c(soapObject.getPropertySafelyAsString("Nom"));
            String firstName = c(soapObject.getPropertySafelyAsString("Prenom"));
            c(soapObject.getPropertySafelyAsString("Photo"));
            person.code = id;
            person.name = lastName;
            person.title = firstName;
            return person;
        }
        return null;
    }

    /**
     * Turns a resource id into its resource name when possible, and into decimal text otherwise.
     */
    public static String m(ProgressHelper progressHelper, int resId) {
        Preconditions.checkParameterNotNull("context", progressHelper);
        // Only ids above 0xFFFFFF, which have a nonzero package byte, are looked up. A small value
        // such as 5 returns "5" straight away.
        if (resId > 16777215) {
            try {
                String resourceName = progressHelper.context.getResources().getResourceName(resId);
                Preconditions.checkNotNull(resourceName);
                return resourceName;
            } catch (Resources.NotFoundException unused) {
                // An id that no resource matches also falls back to its decimal text.
                return String.valueOf(resId);
            }
        }
        return String.valueOf(resId);
    }

    /**
     * A record with no properties gives null. When bool is true, it also reads both sites, the
     * role and the current vacation, all of which must be present. A null bool throws on unboxing.
     */
    public static Person m0(SoapObject soapObject, Boolean bool) {
        if (soapObject.getPropertyCount() > 0) {
            Person person = new Person();
            int id = SoapHelpers.getInt(soapObject, "Id");
            String lastName = soapObject.getProperty("Nom").toString();
            String firstName = SoapHelpers.getText(soapObject, "Prenom");
            person.code = id;
            person.name = lastName;
            person.title = firstName;
            // The "false" default makes active false when CanAdminCle is missing.
            person.active = Boolean.parseBoolean(soapObject.getPropertySafelyAsString("CanAdminCle", "false"));
            if (bool.booleanValue()) {
                soapObject.getPropertySafelyAsString("NomConnexion");
                soapObject.getPropertySafelyAsString("Telephone");
                soapObject.getPropertySafelyAsString("Mail");
                soapObject.getPropertySafelyAsString("Photo");
                person.manager = h0((SoapObject) soapObject.getProperty("Site"));
                person.team = h0((SoapObject) soapObject.getProperty("SiteEnCours"));
                SoapObject role = (SoapObject) soapObject.getProperty("Role");
                Number number = new Number(0);
                int roleId = SoapHelpers.getInt(role, "Id");
                role.getProperty("Nom").toString();
                number.value = roleId;
                person.score = number;
                // These three values are the company email, client-site email and site email that
                // h0 stored under the names city, street and phone.
                person.firstName = person.manager.city;
                Contact team = person.team;
                person.lastName = team.street;
                person.nickname = team.phone;
                Integer.parseInt(soapObject.getProperty("Service_Etat").toString());
                person.level = SoapHelpers.getInt((SoapObject) soapObject.getProperty("vacationCurrent"), "Id");
            }
            return person;
        }
        return null;
    }

    /**
     * True for each method o0 accepts, plus OPTIONS, DELETE, PROPFIND, MKCOL and LOCK. The match
     * is case-sensitive, so "delete" gives false.
     */
    public static boolean n0(String method) {
        return o0(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    /**
     * Case-sensitive membership test over POST, PUT, PATCH, PROPPATCH and REPORT.
     */
    public static boolean o0(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * Parses one cubic-bezier control point and enforces the range 0..1. "0.4" passes, "1.2"
     * throws IllegalArgumentException, and non-numeric text throws NumberFormatException.
     */
    public static float p(String[] values, int index) {
        // Float.parseFloat ignores surrounding whitespace, so the spaces left by splitting "0.2,
        // 0, 0, 1" on commas do no harm.
        float parseFloat = Float.parseFloat(values[index]);
        if (parseFloat < 0.0f || parseFloat > 1.0f) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + parseFloat);
        }
        return parseFloat;
    }

    /**
     * Returns defaultValue unless the attribute resolves to a decimal integer, that is
     * TypedValue.TYPE_INT_DEC (16). A resolved value of another type is ignored.
     */
    public static int p0(Context context, int attrResId, int defaultValue) {
        TypedValue typedValue = Helpers.resolveAttribute(context, attrResId);
        return (typedValue == null || typedValue.type != 16) ? defaultValue : typedValue.data;
    }

    /**
     * An unresolved attribute yields defaultInterpolator. A resolved one must be a string, either
     * cubic-bezier(...), path(...) or an interpolator resource, which also resolves to string
     * type.
     */
    public static TimeInterpolator q0(Context context, int attrResId, TimeInterpolator defaultInterpolator) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
            return defaultInterpolator;
        }
        // TypedValue.TYPE_STRING is 3. Any other type throws IllegalArgumentException.
        if (typedValue.type != 3) {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
        }
        String value = String.valueOf(typedValue.string);
        // Text in neither inline format is treated as an interpolator resource, loaded through the
        // resolved resourceId.
        if (!C(value, "cubic-bezier") && !C(value, "path")) {
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId);
        }
        if (C(value, "cubic-bezier")) {
            // Offset 13 skips "cubic-bezier(" and the final character drops ")".
            // "cubic-bezier(0.2, 0, 0, 1)" splits into four values.
            String[] split = value.substring(13, value.length() - 1).split(",");
            // Exactly four control points are required. "cubic-bezier(0.2,0,1)" gives three and
            // throws.
            if (split.length == 4) {
                return new PathInterpolator(p(split, 0), p(split, 1), p(split, 2), p(split, 3));
            }
            throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + split.length);
        } else if (C(value, "path")) {
            // Offset 5 skips "path(" and the final character drops ")", leaving raw SVG path data
            // for i.
            String substring = value.substring(5, value.length() - 1);
            Path path = new Path();
            // Parsing errors from i are raised here, outside the try, with i's own message. Only
            // errors from appending to the Path are rewrapped.
            PathSegment[] segments = i(substring);
            try {
                PathSegment.appendToPath(segments, path);
            } catch (RuntimeException e) {
                throw new RuntimeException("Error in parsing ".concat(substring), e);
            }
            return new PathInterpolator(path);
        } else {
            throw new IllegalArgumentException("Invalid motion easing type: ".concat(value));
        }
    }

    // Samples the mask at each cell center of a width x height grid mapped through the transform.
    public static Mask r0(Mask mask, int width, int height, Transform transform) throws InvalidInputException {
        // A width or height of zero or less throws InvalidInputException, as does any point the
        // checks below reject.
        if (width > 0 && height > 0) {
            Mask result = new Mask(width, height);
            // One row is held as interleaved x,y pairs, so two floats per column.
            int pointsLength = width * 2;
            float[] points = new float[pointsLength];
            for (int y = 0; y < height; y++) {
                float centerY = y + 0.5f;
                for (int x = 0; x < pointsLength; x += 2) {
                    // Each column's center is x + 0.5. A width of 3 gives x values 0.5, 1.5 and
                    // 2.5 for every row.
                    points[x] = (x / 2) + 0.5f;
                    points[x + 1] = centerY;
                }
                float m00 = transform.m00;
                float m10 = transform.m10;
                float m20 = transform.m20;
                float m01 = transform.m01;
                float m11 = transform.m11;
                float m21 = transform.m21;
                float m02 = transform.m02;
                float m12 = transform.m12;
                float m22 = transform.m22;
                int last = pointsLength - 1;
                for (int index = 0; index < last; index += 2) {
                    float sourceX = points[index];
                    int yIndex = index + 1;
                    float sourceY = points[yIndex];
                    // Projective mapping: x' = (m00 x + m01 y + m02) / d and y' = (m10 x + m11 y +
                    // m12) / d, where d = m20 x + m21 y + m22. With m20 = m21 = 0 and m22 = 1 this
                    // reduces to an affine map.
                    float denominator = (sourceY * m21) + (sourceX * m20) + m22;
                    points[index] = ((sourceY * m01) + (sourceX * m00) + m02) / denominator;
                    points[yIndex] = ((sourceY * m11) + (sourceX * m10) + m12) / denominator;
                }
                int maskWidth = mask.width;
                int maskHeight = mask.height;
                // points lying one step outside the mask are moved onto its edge, from the start while any moves
                boolean nudged = true;
                // Casting truncates toward zero, so -0.7 becomes 0 and stays inside, -1.3 becomes
                // -1 and is moved to 0, and -2.1 becomes -2 and throws. With x values cast to -1,
                // 0 and 5 on a width of 5, this pass moves -1 to 0 and then stops at 0.
                for (int index = 0; index < last && nudged; index += 2) {
                    int pointX = (int) points[index];
                    int yIndex = index + 1;
                    int pointY = (int) points[yIndex];
                    // Bounds are checked only for points these passes reach. A NaN coordinate
                    // casts to 0, and an infinite one casts to an extreme int and throws.
                    if (pointX < -1 || pointX > maskWidth || pointY < -1 || pointY > maskHeight) {
                        throw InvalidInputException.INSTANCE;
                    }
                    boolean yNudged = true;
                    if (pointX == -1) {
                        points[index] = 0.0f;
                        nudged = true;
                    } else {
                        nudged = pointX == maskWidth;
                        if (nudged) {
                            points[index] = maskWidth - 1;
                        }
                    }
                    if (pointY == -1) {
                        points[yIndex] = 0.0f;
                    } else {
                        if (pointY != maskHeight) {
                            yNudged = false;
                        }
                        if (yNudged) {
                            points[yIndex] = maskHeight - 1;
                        }
                    }
                    if (yNudged) {
                        nudged = true;
                    }
                }
                // and the same from the end
                boolean nudgedFromEnd = true;
                // Mirrors the forward pass from the last pair. In the example above, 5 becomes 4
                // and the pass stops at 0.
                for (int index = pointsLength - 2; index >= 0 && nudgedFromEnd; index -= 2) {
                    int pointX = (int) points[index];
                    int yIndex = index + 1;
                    int pointY = (int) points[yIndex];
                    if (pointX < -1 || pointX > maskWidth || pointY < -1 || pointY > maskHeight) {
                        throw InvalidInputException.INSTANCE;
                    }
                    boolean yNudged = true;
                    if (pointX == -1) {
                        points[index] = 0.0f;
                        nudgedFromEnd = true;
                    } else {
                        nudgedFromEnd = pointX == maskWidth;
                        if (nudgedFromEnd) {
                            points[index] = maskWidth - 1;
                        }
                    }
                    if (pointY == -1) {
                        points[yIndex] = 0.0f;
                    } else {
                        if (pointY != maskHeight) {
                            yNudged = false;
                        }
                        if (yNudged) {
                            points[yIndex] = maskHeight - 1;
                        }
                    }
                    if (yNudged) {
                        nudgedFromEnd = true;
                    }
                }
                // Each grid cell whose mapped point lies in the source mask is set in the result.
                // A point still outside after the edge passes makes contains index out of range.
                for (int index = 0; index < pointsLength; index += 2) {
                    try {
                        if (mask.contains((int) points[index], (int) points[index + 1])) {
                            result.set(index / 2, y);
                        }
                    } catch (ArrayIndexOutOfBoundsException unused) {
                        // An out-of-range lookup is reported as InvalidInputException rather than
                        // escaping as an array error.
                        throw InvalidInputException.INSTANCE;
                    }
                }
            }
            return result;
        }
        // Reached only when width or height is not positive.
        throw InvalidInputException.INSTANCE;
    }

    /**
     * Looks up a Parcelable under key and returns it only if it is a ParcelableType. Otherwise, or
     * when the key is absent, it returns null.
     */
    public static Object t(Bundle bundle, String key) {
        // On API 34 and above, the lookup goes through CompatBundle.getParcelable.
        if (Build.VERSION.SDK_INT >= 34) {
            return CompatBundle.getParcelable(bundle, key);
        }
        Class cls = ParcelableType.class;
        Parcelable parcelable = bundle.getParcelable(key);
        // isInstance is false for null, so a missing key also gives null here.
        if (cls.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    /**
     * Builds the ascending progression start, start+1, ..., endExclusive-1 with step 1. w0(2, 5)
     * yields 2, 3 and 4.
     */
    public static IntProgression w0(int start, int endExclusive) {
        // For Integer.MIN_VALUE, endExclusive - 1 would wrap around to Integer.MAX_VALUE, so that
        // case returns the empty progression instead.
        if (endExclusive > Integer.MIN_VALUE) {
            return new IntProgression(start, endExclusive - 1, 1);
        }
        IntProgression empty = IntProgression.EMPTY;
        return IntProgression.EMPTY;
    }

    /**
     * The default returns 0, and subclasses can override it.
     */
    public int A() {
        return 0;
    }

    /**
     * The default does nothing with the edge flags or pointer id.
     */
    public void K(int edgeFlags, int pointerId) {
    }

    /**
     * The default is empty.
     */
    public void L() {
    }

    /**
     * The default ignores the view and pointer id.
     */
    public void O(View view, int pointerId) {
    }

    /**
     * The default returns 0 for any view.
     */
    public int y(View view) {
        return 0;
    }

    public abstract boolean E(View child);

    public abstract boolean B(float velocity);

    public abstract int f(View child, int left);

    public abstract int g(View child, int top);

    public abstract ViewPropertyAnimator z(View child, int offset);

    public abstract void N(SnackbarBaseLayout snackbarBaseLayout);

    public abstract boolean v0(View child, int pointerId);

    public abstract void P(int state);

    public abstract void Q(View child, int left, int top);

    public abstract void R(View child, float velocityX, float velocityY);

    public abstract boolean u0(View child, float velocity);

    public abstract boolean F(float velocityX, float velocityY);

    public abstract int w(View child, ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int s(View child);

    public abstract int u(CoordinatorLayout parent);

    public abstract int d(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int l(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int n();

    public abstract int o();

    public abstract int q();

    public abstract int r();

    public abstract float e(int offset);

    public abstract int v();

    public abstract int x();

    public abstract void x0(ViewGroup.MarginLayoutParams marginLayoutParams, int margin);

    public abstract void y0(ViewGroup.MarginLayoutParams marginLayoutParams, int start, int end);

    public abstract void s0(boolean enabled);

    public abstract void t0(boolean hideable);

    public abstract void M(Throwable error);

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, leaves unchanged and
     * undeclared. The RuntimeException return type lets callers write "throw rethrow$(t)" so the
     * compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
