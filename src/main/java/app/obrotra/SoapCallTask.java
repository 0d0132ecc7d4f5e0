/*
 * Runs one SOAP call on a background thread and reports its outcome to a screen callback on the UI
 * thread. The constructor that is used fixes mode, which picks the group of operations: events
 * (0), equipment (1), observation insert (2), pointages (3), tasks (4) and visitors (5, handled by
 * the default branches). Except in mode 2, doInBackground takes the operation name from the first
 * string argument, builds a SoapObject from the user id, site id and per-operation arguments,
 * sends it with HttpTransportSE and parses the reply into the shared fields items, counts or
 * listener. onPostExecute then reads those same fields, keyed by mode and operation, to choose a
 * callback, and receives a Boolean telling whether the call succeeded. The fields are public, so a
 * caller of the no-argument constructor must fill operation, items, counts, target, listener and
 * context before execute.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import base.ResultListener;

import app.callback.CameraCallbacks;
import app.callback.EventListener;
import app.callback.MaterielListener;
import app.callback.PointageListView;
import app.callback.TaskListener;
import app.callback.VisitorListener;

import app.progress.ProgressHelper;

import app.ui.listeners.DashboardClickListener;

import app.location.LocationProvider;

import app.model.Profile;

import app.soap.SoapTypeRegistrar;

import app.ui.ListItemAdapter;

import utils.Base64Utils;

import com.bumptech.glide.c_2;

import fr.welnobex.R;
import fr.welnobex.activity.matos.MatosListActivity;
import fr.welnobex.activity.obs.ObservationActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class SoapCallTask extends AsyncTask {
    /**
     * SOAP operation name, taken from args[0] in modes 0, 1, 3, 4 and 5 and later read by
     * onPostExecute to route the result. In mode 2 it is instead sent as the observation title.
     */
    public String operation;
    // Selects the group of SOAP operations this task handles; fixed by the constructor used.
    public final int mode;
    /**
     * A LocationProvider whose latitude and longitude are read when the request is built, except
     * in mode 3, where it is the Profile updated by the NFC insert.
     */
    public Object target;
    public int siteId;
    public int userId;
    /**
     * Callback cast by onPostExecute according to mode. In mode 3 it is reused during the
     * background call to hold the insert reply message.
     */
    public Object listener;
    /**
     * Holds the int[] counters parsed from a GetNB reply. In mode 3 it holds the PointageListView
     * callback, and in mode 2 the photo string.
     */
    public Object counts;
    public Context context;
    /**
     * Holds the ArrayList of parsed rows that list operations fill. In mode 2 it is the
     * description String.
     */
    public Serializable items;

    /**
     * Sets mode 2 and nothing else, so target, context, listener, operation, items and counts must
     * be assigned before execute.
     */
    public SoapCallTask() {
        this.mode = 2;
    }

    /**
     * Handles the task operations of mode 4. GetTaches reads two ids from args[1] and args[2],
     * Tache_Update_01 reads the id, title, description and observation from args[1] to args[4],
     * and GetNB takes no extra arguments. The method returns Boolean true only when the call
     * succeeds, according to the per-operation rules below.
     */
    private final Object callTache(Object[] objArr) {
        String[] args = (String[]) objArr;

        LocationProvider location = (LocationProvider) this.target;
        int site = this.siteId;
        int userId = this.userId;
        // Stored on the instance so that onPostExecute can tell which task operation ran.
        this.operation = args[0];

        SoapObject request = new SoapObject("http://ws.example/", this.operation);

        String str = this.operation;

        switch (str) {
            case "GetTaches":
                // A new empty list is created before the call, so each GetTaches run starts from
                // zero rows; on failure onTasksLoaded receives this empty list.
                this.items = new ArrayList<>();
                // Sends the user and site ids under the names idUser and idSite, with
                // SoapHelpers.addInts doing the adding.
                SoapHelpers.addInts(userId, request, "idUser", site, "idSite");
                SoapHelpers.addId(args[1], request, "idTache");
                SoapHelpers.addId(args[2], request, "idEtat");
                break;
            case "Tache_Update_01":
                SoapHelpers.addInts(userId, request, "idUser", site, "idSite");
                SoapHelpers.addId(args[1], request, "idTache");
                request.addProperty("Titre", args[2]);
                request.addProperty("Desc", args[3]);
                request.addProperty("Obs", args[4]);
                // Reads the coordinates held by the LocationProvider at this moment; the position
                // is not refreshed here.
                request.addProperty("latitude", Double.valueOf(location.latitude));
                request.addProperty("longitude", Double.valueOf(location.longitude));
                // The vacation id comes from the Session tied to the task's context, so the
                // context must be set before execute.
                request.addProperty("idVacation", Integer.valueOf(Session.get(this.context).getVacationId()));
                break;
            case "GetNB":
                // GetNB spells the site property SiteId, unlike the idSite used elsewhere. The
                // Procedure value differs per mode: 2 for events, 6 for equipment, 3 for visitors
                // and 5 here.
                SoapHelpers.addInts(userId, request, "idUser", site, "SiteId");
                request.addProperty("Procedure", Integer.valueOf(5));
                break;
        }

        // Stays false unless the reply carries at least one property or the operation is an update
        // that returned without an exception.
        boolean a = false;

        // Every call in this class uses the same envelope settings: SOAP 1.2, .NET-style
        // serialisation, no explicit xsi:type attributes, and XML Schema as the encoding style.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.implicitTypes = true;
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        // A new SoapTypeRegistrar is applied to each envelope before it is sent.
        new SoapTypeRegistrar().register(envelope);
        HttpTransportSE httpTransport = new HttpTransportSE("https://mobile.example/Process/MciService.asmx");
        try {
            // The SOAPAction header is the request namespace followed by the operation name, the
            // same pair used to name the SoapObject.
            httpTransport.call("http://ws.example/" + this.operation, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            // A reply with zero properties, such as an empty task list, counts as failure for
            // GetNB and GetTaches.
            a = soapObject != null && soapObject.getPropertyCount() > 0;

            switch (this.operation) {
                case "GetNB":
                    if (a) {
                        // Two counters are read from properties 0 and 1. For example, a reply
                        // whose properties are "4" and "7" gives counts {4, 7}. If the call fails,
                        // counts keeps its earlier value, which is null for a new task.
                        int[] iArr = new int[2];
                        this.counts = iArr;
                        iArr[0] = Integer.parseInt(soapObject.getProperty(0).toString());
                        ((int[]) this.counts)[1] = Integer.parseInt(soapObject.getProperty(1).toString());
                    }
                    break;
                case "GetTaches":
                    if (a) {
                        // Each child of the reply is cast to SoapObject, converted by c_2.i0, and
                        // appended to items in reply order.
                        int propertyCount = soapObject.getPropertyCount();
                        for (int i = 0; i < propertyCount; i++) {
                            SoapObject object = (SoapObject) soapObject.getProperty(i);
                            ((ArrayList) this.items).add(c_2.i0(object));
                        }
                    }
                    break;
                case "Tache_Update_01":
                    // An update is reported as successful as soon as the call returns, even when
                    // the reply has no properties.
                    a = true;
                    break;
            }
        } catch (SoapFault e) {
            // Each transport, parse or fault error is logged and reported as false; items and
            // counts keep whatever they held.
            a = false;
            e.printStackTrace();
        } catch (HttpResponseException e2) {
            a = false;
            e2.printStackTrace();
        } catch (XmlPullParserException e3) {
            a = false;
            e3.printStackTrace();
        } catch (IOException e4) {
            a = false;
            e4.printStackTrace();
        }
        return Boolean.valueOf(a);
    }

    /**
     * Handles pointages (mode 3). PointagesGet reads args[1] to args[5]: start date, end date,
     * reader, agent and site id. The insert reads args[1] to args[3], the photo at args[5], then
     * comment, latitude and longitude strings, the tagger flag and three ids at args[10] to
     * args[12]. Any other operation returns false.
     */
    private final Object callPointage(Object[] objArr) {
        String[] args = (String[]) objArr;

        Profile profile = (Profile) this.target;
        int site = this.siteId;
        int userId = this.userId;
        // The constructor for mode 3 stores a ResultListener as the context, and this context is
        // used for the Session lookup.
        Context context = (ResultListener) this.context;
        String str = args[0];
        this.operation = str;

        SoapObject soapObject = new SoapObject("http://ws.example/", str);
        String str2 = this.operation;
        // Operation names other than the two handled here add no properties. They are still sent,
        // then fall to the default branch and return false.
        if (!str2.equals("PointagesGet")) {
            if (str2.equals("InsertNFCWithCommAndVacation_02")) {
                // Unlike PointagesGet, the insert takes the site id from the task field rather
                // than from the arguments.
                SoapHelpers.addInts(userId, soapObject, "idUser", site, "idSite");
                soapObject.addProperty("lecteur", args[1]);
                soapObject.addProperty("date", args[2]);
                soapObject.addProperty("tagid", args[3]);
                String encodeToString = "";
                // The photo at args[5] is read as bytes and re-encoded as Base64 with NO_WRAP, so
                // the value has no line breaks. A null, blank or empty photo, or a failed read,
                // sends an empty string.
                if (args[5] != null) {
                    context.getApplicationContext();
                    String photo = args[5];
                    if (photo != null && !photo.trim().isEmpty()) {
                        try {
                            byte[] decode = Base64Utils.readBytes(photo);
                            if (decode.length != 0) {
                                encodeToString = Base64.encodeToString(decode, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
                soapObject.addProperty("encodePhoto", encodeToString);
                soapObject.addProperty("commentaire", args[6]);
                // args[7] and args[8] must parse as decimals. Double.parseDouble throws on
                // anything else before the request is sent, and that exception is not caught here.
                soapObject.addProperty("latitude", Double.valueOf(Double.parseDouble(args[7])));
                soapObject.addProperty("longitude", Double.valueOf(Double.parseDouble(args[8])));
                // Boolean.parseBoolean returns true only for "true", ignoring case, so a null or
                // any other text sends false.
                soapObject.addProperty("istagger", Boolean.valueOf(Boolean.parseBoolean(args[9])));
                soapObject.addProperty("idvacation", Integer.valueOf(Session.get(context).getVacationId()));
                SoapHelpers.addId(args[10], soapObject, "idparcours");
                SoapHelpers.addId(args[11], soapObject, "ref_technologie");
                SoapHelpers.addId(args[12], soapObject, "compteur");
            }
        } else {
            // Dates and reader are sent as given. Agent and site ids are parsed from args[4] and
            // args[5], so both must be integer strings.
            soapObject.addProperty("DateDebut", args[1]);
            soapObject.addProperty("DateFin", args[2]);
            soapObject.addProperty("lecteur", args[3]);
            soapObject.addProperty("idagent", Integer.valueOf(Integer.parseInt(args[4])));
            soapObject.addProperty("idSite", Integer.valueOf(Integer.parseInt(args[5])));
            // This request sets idUser directly instead of going through SoapHelpers.addInts.
            soapObject.addProperty("idUser", Integer.valueOf(userId));
        }
        boolean z3 = false;
        // The reply is kept untyped here because the insert can answer with either a primitive or
        // an object.
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        soapSerializationEnvelope.implicitTypes = true;
        soapSerializationEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        new SoapTypeRegistrar().register(soapSerializationEnvelope);
        HttpTransportSE httpTransportSE = new HttpTransportSE("https://mobile.example/Process/MciService.asmx");
        try {
            httpTransportSE.call("http://ws.example/" + this.operation, soapSerializationEnvelope);
            Object response = soapSerializationEnvelope.getResponse();
            switch (this.operation) {
                case "InsertNFCWithCommAndVacation_02":
                    // Cleared first so that a reply of any other type leaves no message from an
                    // earlier run.
                    this.listener = null;
                    if (response instanceof SoapPrimitive) {
                        // A primitive reply is used as the message text directly.
                        this.listener = response.toString();
                    } else if (response instanceof SoapObject) {
                        SoapObject soapObject2 = (SoapObject) response;
                        // For an object reply, the Nom property read with
                        // getPropertySafelyAsString is passed through c_2.c, and the result
                        // becomes the message.
                        this.listener = c_2.c(soapObject2.getPropertySafelyAsString("Nom"));
                        // When the reply carries Site.Id, it is saved as the session's last site
                        // id. A non-numeric id is ignored and the insert still succeeds.
                        if (soapObject2.hasProperty("Site")) {
                            SoapObject siteObject = (SoapObject) soapObject2.getProperty("Site");
                            if (siteObject.hasProperty("Id")) {
                                try {
                                    int siteIdValue = Integer.parseInt(siteObject.getProperty("Id").toString());
                                    Session.get(context).setLastSiteId(siteIdValue);
                                } catch (NumberFormatException unused) {
                                }
                            }
                        }
                    }
                    // Any message other than OK, compared without regard to case, is copied into
                    // profile.prefix. For example, a reply of "ok" leaves prefix unchanged, while
                    // any other text replaces it. A null message also leaves it unchanged.
                    String message = (String) this.listener;
                    if (message != null && !message.equalsIgnoreCase("OK")) {
                        profile.prefix = (String) this.listener;
                    }
                    // Once the call returns, the profile is marked verified, whatever the message
                    // says.
                    profile.verified = true;
                    z3 = true;
                    break;
                case "PointagesGet":
                    SoapObject list = (SoapObject) response;
                    // A null reply yields an empty list and is still reported as success.
                    int propertyCount = list == null ? 0 : list.getPropertyCount();
                    // A new list is created after the call returns, replacing the one from the
                    // constructor, so pointages from earlier runs are dropped.
                    this.items = new ArrayList<>();
                    for (int i2 = 0; i2 < propertyCount; i2++) {
                        // Each child is cast to SoapObject and turned into a Profile by c_2.g0.
                        Profile pointage = c_2.g0((SoapObject) list.getProperty(i2));
                        ((ArrayList) this.items).add(pointage);
                    }
                    z3 = true;
                    break;
                default:
                    // Reached only for unknown operation names, which send an empty request.
                    z3 = false;
                    break;
            }
        } catch (SoapFault e) {
            // If the insert fails, profile keeps its earlier prefix and verified values.
            z3 = false;
            e.printStackTrace();
        } catch (HttpResponseException e2) {
            z3 = false;
            e2.printStackTrace();
        } catch (XmlPullParserException e3) {
            z3 = false;
            e3.printStackTrace();
        } catch (IOException e4) {
            z3 = false;
            e4.printStackTrace();
        }
        return Boolean.valueOf(z3);
    }

    /**
     * Handles the equipment operations of mode 1. GetMatos reads two ids from args[1] and args[2].
     * Materiel_Update_01 reads the id, serial number, description, observation and new state from
     * args[1] to args[5], and a photo from args[6]. GetNB uses Procedure 6 and expects three
     * counters.
     */
    private final Object callMateriel(Object[] objArr) {
        String[] args = (String[]) objArr;
        LocationProvider location = (LocationProvider) this.target;
        Context context = (ResultListener) this.context;
        int site = this.siteId;
        int userId = this.userId;
        String str = args[0];
        this.operation = str;
        SoapObject soapObject = new SoapObject("http://ws.example/", str);
        switch (this.operation) {
            case "GetNB":
                SoapHelpers.addInts(userId, soapObject, "idUser", site, "SiteId");
                soapObject.addProperty("Procedure", Integer.valueOf(6));
                break;
            case "GetMatos":
                // A new list is created before the call, so onPostExecute always gets a non-null
                // list for GetMatos, which is empty on failure.
                this.items = new ArrayList<>();
                SoapHelpers.addInts(userId, soapObject, "idUser", site, "idSite");
                SoapHelpers.addId(args[1], soapObject, "idMatos");
                SoapHelpers.addId(args[2], soapObject, "idEtat");
                break;
            case "Materiel_Update_01":
                SoapHelpers.addInts(userId, soapObject, "idUser", site, "idSite");
                SoapHelpers.addId(args[1], soapObject, "MatId");
                soapObject.addProperty("NumSerie", args[2]);
                soapObject.addProperty("Description", args[3]);
                soapObject.addProperty("Observation", args[4]);
                SoapHelpers.addId(args[5], soapObject, "NouvelEtat");
                String encodeToString = "";
                // The photo is handled the same way as in the other inserts. If it is blank,
                // unreadable or empty, an empty string is sent as Photo.
                if (args[6] != null) {
                    context.getApplicationContext();
                    String photo = args[6];
                    if (photo != null && !photo.trim().isEmpty()) {
                        try {
                            byte[] decode = Base64Utils.readBytes(photo);
                            if (decode.length != 0) {
                                encodeToString = Base64.encodeToString(decode, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Every Materiel_Update_01 request carries Photo, even when it is empty.
                soapObject.addProperty("Photo", encodeToString);
                soapObject.addProperty("latitude", Double.valueOf(location.latitude));
                soapObject.addProperty("longitude", Double.valueOf(location.longitude));
                soapObject.addProperty("idVacation", Integer.valueOf(Session.get(context).getVacationId()));
                break;
        }
        boolean success = false;
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        soapSerializationEnvelope.implicitTypes = true;
        soapSerializationEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        new SoapTypeRegistrar().register(soapSerializationEnvelope);
        HttpTransportSE httpTransportSE = new HttpTransportSE("https://mobile.example/Process/MciService.asmx");
        try {
            httpTransportSE.call("http://ws.example/" + this.operation, soapSerializationEnvelope);
            SoapObject response = (SoapObject) soapSerializationEnvelope.getResponse();
            // Success requires a non-null reply with at least one property; the update branch
            // below overrides this.
            success = response != null && response.getPropertyCount() > 0;
            switch (this.operation) {
                case "GetNB":
                    // Counts are filled only when at least three properties are present. A reply
                    // with two properties still reports success but leaves counts unset.
                    if (success && response.getPropertyCount() > 2) {
                        int[] iArr = new int[3];
                        this.counts = iArr;
                        iArr[0] = Integer.parseInt(response.getProperty(0).toString());
                        ((int[]) this.counts)[1] = Integer.parseInt(response.getProperty(1).toString());
                        ((int[]) this.counts)[2] = Integer.parseInt(response.getProperty(2).toString());
                    }
                    break;
                case "GetMatos":
                    if (success) {
                        int propertyCount = response.getPropertyCount();
                        for (int i = 0; i < propertyCount; i++) {
                            SoapObject property = (SoapObject) response.getProperty(i);
                            ((ArrayList) this.items).add(c_2.b0(property, Boolean.FALSE));
                        }
                    }
                    break;
                case "Materiel_Update_01":
                    // An update succeeds once the call returns, regardless of what the reply
                    // contains.
                    success = true;
                    break;
                default:
                    break;
            }
        } catch (SoapFault e) {
            success = false;
            e.printStackTrace();
        } catch (HttpResponseException e2) {
            success = false;
            e2.printStackTrace();
        } catch (XmlPullParserException e3) {
            success = false;
            e3.printStackTrace();
        } catch (IOException e4) {
            success = false;
            e4.printStackTrace();
        }
        return Boolean.valueOf(success);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0: {
                // Mode 0 handles events. GetEvenements reads two ids, Evenement_InsertUpdate_01
                // reads the ids, texts and user name from args[1] to args[6] and a photo from
                // args[7], and GetNB uses Procedure 2.
                String[] args = (String[]) objArr;
                LocationProvider location = (LocationProvider) this.target;
                Context context = this.context;
                int site = this.siteId;
                int userId = this.userId;
                String str2 = args[0];
                this.operation = str2;
                SoapObject request2 = new SoapObject("http://ws.example/", str2);
                String str = this.operation;
                switch (str) {
                    case "GetNB":
                        SoapHelpers.addInts(userId, request2, "idUser", site, "SiteId");
                        request2.addProperty("Procedure", Integer.valueOf(2));
                        break;
                    case "GetEvenements":
                        // A new list is created before the call so that GetEvenements results
                        // never mix with an earlier run.
                        this.items = new ArrayList<>();
                        SoapHelpers.addInts(userId, request2, "idUser", site, "idSite");
                        SoapHelpers.addId(args[1], request2, "idEvent");
                        SoapHelpers.addId(args[2], request2, "typeEvent");
                        break;
                    case "Evenement_InsertUpdate_01": {
                        SoapHelpers.addInts(userId, request2, "idUser", site, "idSite");
                        SoapHelpers.addId(args[1], request2, "idEvent");
                        SoapHelpers.addId(args[2], request2, "idStatut");
                        SoapHelpers.addId(args[3], request2, "idCat");
                        request2.addProperty("Observation", args[4]);
                        request2.addProperty("Description", args[5]);
                        request2.addProperty("NomUser", args[6]);

                        String encodeToString = "";
                        // The photo is read and re-encoded as single-line Base64. If it is
                        // missing, blank or cannot be read, the event is sent with an empty
                        // encodePhoto.
                        if (args[7] != null) {
                            context.getApplicationContext();
                            String photo = args[7];
                            if (photo != null && !photo.trim().isEmpty()) {
                                try {
                                    final byte[] decode = Base64Utils.readBytes(photo);
                                    if (decode.length != 0) {
                                        encodeToString = Base64.encodeToString(decode, Base64.NO_WRAP);
                                    }
                                } catch (Exception | OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        request2.addProperty("encodePhoto", encodeToString);
                        request2.addProperty("latitude", Double.valueOf(location.latitude));
                        request2.addProperty("longitude", Double.valueOf(location.longitude));
                        request2.addProperty("idVacation", Integer.valueOf(Session.get(context).getVacationId()));
                        break;
                    }
                }

                SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                soapSerializationEnvelope.dotNet = true;
                soapSerializationEnvelope.setOutputSoapObject(request2);
                soapSerializationEnvelope.implicitTypes = true;
                soapSerializationEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
                new SoapTypeRegistrar().register(soapSerializationEnvelope);
                HttpTransportSE httpTransportSE = new HttpTransportSE("https://mobile.example/Process/MciService.asmx");
                // No reset is needed in the handlers below, because the listed exceptions come
                // from call or getResponse, before z3 is first assigned.
                boolean z3 = false;
                try {
                    httpTransportSE.call("http://ws.example/" + this.operation, soapSerializationEnvelope);
                    SoapObject object = (SoapObject) soapSerializationEnvelope.getResponse();
                    z3 = object != null && object.getPropertyCount() > 0;
                    switch (this.operation) {
                        case "GetNB":
                            if (z3) {
                                int[] iArr = new int[2];
                                this.counts = iArr;
                                iArr[0] = Integer.parseInt(object.getProperty(0).toString());
                                ((int[]) this.counts)[1] = Integer.parseInt(object.getProperty(1).toString());
                            }
                            break;
                        case "Evenement_InsertUpdate_01":
                            // An insert or update counts as success once the call returns, even
                            // with an empty reply.
                            z3 = true;
                            break;
                        case "GetEvenements":
                            if (z3) {
                                // Each child is cast to SoapObject, converted by c_2.Y, and
                                // appended in reply order.
                                int propertyCount = object.getPropertyCount();
                                for (int i = 0; i < propertyCount; i++) {
                                    SoapObject property = (SoapObject) object.getProperty(i);
                                    ((ArrayList) this.items).add(c_2.Y(property));
                                }
                            }
                            break;
                    }
                } catch (SoapFault e222) {
                    e222.printStackTrace();
                } catch (HttpResponseException e5) {
                    e5.printStackTrace();
                } catch (XmlPullParserException e6) {
                    e6.printStackTrace();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
                return Boolean.valueOf(z3);
            }
            case 1:
                return callMateriel(objArr);
            case 2: {
                // The arguments are not read in mode 2; every input comes from the fields set
                // before execute.
                Void[] voidArr = (Void[]) objArr;

                LocationProvider location = (LocationProvider) this.target;
                Context context = this.context;
                // The operation name is fixed, and the operation field is sent as the title
                // (Titre).
                SoapObject request = new SoapObject("http://ws.example/", "InsertObs_01");
                request.addProperty("idUser", Integer.valueOf(this.userId));
                request.addProperty("idSite", Integer.valueOf(this.siteId));
                request.addProperty("Titre", this.operation);
                // items must hold the description as a String and counts the photo as a String;
                // any other type fails the cast.
                request.addProperty("Desc", (String) this.items);

                String obj3 = (String) this.counts;
                String encodeToString = "";
                // A null or blank photo, or one that cannot be read, sends an empty Photo value.
                if (obj3 != null) {
                    context.getApplicationContext();
                    if (!obj3.trim().isEmpty()) {
                        try {
                            final byte[] decode = Base64Utils.readBytes(obj3);
                            if (decode.length != 0) {
                                encodeToString = Base64.encodeToString(decode, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
                request.addProperty("Photo", encodeToString);
                request.addProperty("latitude", Double.valueOf(location.latitude));
                request.addProperty("longitude", Double.valueOf(location.longitude));
                request.addProperty("idVacation", Integer.valueOf(Session.get(context).getVacationId()));

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.implicitTypes = true;
                envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
                new SoapTypeRegistrar().register(envelope);
                HttpTransportSE httpTransport = new HttpTransportSE("https://mobile.example/Process/MciService.asmx");

                boolean z = false;
                try {
                    httpTransport.call("http://ws.example/InsertObs_01", envelope);
                    SoapObject response = (SoapObject) envelope.getResponse();

                    // Success means only that a reply arrived without an exception; its contents
                    // are not inspected.
                    z = true;
                } catch (SoapFault e) {
                    e.printStackTrace();
                } catch (HttpResponseException e2) {
                    e2.printStackTrace();
                } catch (XmlPullParserException e3) {
                    e3.printStackTrace();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                return Boolean.valueOf(z);
            }
            case 3:
                return callPointage(objArr);
            case 4:
                return callTache(objArr);
            default: {
                // The default branch handles visitors in mode 5. Personnes_Get needs no extra
                // arguments, and GetVisiteurs reads two ids. Visiteur_Insert_01 reads args[1] to
                // args[10], while Visiteur_Update_01 reads a visitor id and a reason.
                String[] args = (String[]) objArr;
                Context context = this.context;
                LocationProvider location = (LocationProvider) this.target;
                int site = this.siteId;
                int userId = this.userId;
                String str2 = args[0];
                this.operation = str2;

                SoapObject request = new SoapObject("http://ws.example/", str2);

                String str = this.operation;
                switch (str) {
                    case "Personnes_Get":
                        this.items = new ArrayList<>();
                        SoapHelpers.addInts(userId, request, "idUser", site, "idSite");
                        break;
                    // The insert and the update share the user, site, location and vacation
                    // properties, and differ only in the fields added between them.
                    case "Visiteur_Insert_01":
                    case "Visiteur_Update_01":
                        SoapHelpers.addInts(userId, request, "idUser", site, "idSite");
                        if (str.equals("Visiteur_Insert_01")) {
                            request.addProperty("NomUser", args[1]);
                            request.addProperty("PrenomVisiteur", args[2]);
                            request.addProperty("NomVisiteur", args[3]);
                            request.addProperty("RaisonVisite", args[4]);
                            request.addProperty("Tel", args[5]);
                            request.addProperty("Pid", args[6]);
                            SoapHelpers.addId(args[7], request, "idPers");
                            request.addProperty("TypeVisite", args[8]);
                            request.addProperty("Immat", args[9]);

                            String encodeToString = "";
                            // Only the insert carries a photo, handled as in the other inserts. An
                            // unusable photo sends an empty encodePhoto.
                            if (args[10] != null) {
                                context.getApplicationContext();
                                String photo = args[10];
                                if (photo != null && !photo.trim().isEmpty()) {
                                    try {
                                        final byte[] decode = Base64Utils.readBytes(photo);
                                        if (decode.length != 0) {
                                            encodeToString = Base64.encodeToString(decode, Base64.NO_WRAP);
                                        }
                                    } catch (Exception | OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            request.addProperty("encodePhoto", encodeToString);
                        } else {
                            // The update sends only the visitor id and the Motif text, in addition
                            // to the shared properties.
                            SoapHelpers.addId(args[1], request, "VisiteurID");
                            request.addProperty("Motif", args[2]);
                        }
                        request.addProperty("latitude", Double.valueOf(location.latitude));
                        request.addProperty("longitude", Double.valueOf(location.longitude));
                        request.addProperty("idVacation", Integer.valueOf(Session.get(context).getVacationId()));
                        break;
                    case "GetVisiteurs":
                        this.items = new ArrayList<>();
                        SoapHelpers.addInts(userId, request, "idUser", site, "idSite");
                        SoapHelpers.addId(args[1], request, "idVisiteur");
                        SoapHelpers.addId(args[2], request, "typeVisiteur");
                        break;
                    case "GetNB":
                        SoapHelpers.addInts(userId, request, "idUser", site, "SiteId");
                        // Procedure 3 is the visitor value for GetNB in this class.
                        request.addProperty("Procedure", Integer.valueOf(3));
                        break;
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.implicitTypes = true;
                envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
                new SoapTypeRegistrar().register(envelope);
                HttpTransportSE httpTransport = new HttpTransportSE("https://mobile.example/Process/MciService.asmx");

                boolean z9 = false;
                try {
                    httpTransport.call("http://ws.example/" + this.operation, envelope);
                    SoapObject object = (SoapObject) envelope.getResponse();
                    // A reply with zero properties, such as an empty visitor list, counts as
                    // failure for the list and count operations.
                    z9 = object != null && object.getPropertyCount() > 0;
                    switch (this.operation) {
                        case "Personnes_Get":
                            if (z9) {
                                int propertyCount = object.getPropertyCount();
                                for (int i = 0; i < propertyCount; i++) {
                                    SoapObject property = (SoapObject) object.getProperty(i);
                                    ((ArrayList) this.items).add(c_2.e0(property));
                                }
                            }
                            break;
                        case "Visiteur_Insert_01":
                        case "Visiteur_Update_01":
                            // Inserts and updates succeed once the call returns, whatever the
                            // reply contains.
                            z9 = true;
                            break;
                        case "GetVisiteurs":
                            if (z9) {
                                int propertyCount = object.getPropertyCount();
                                for (int i = 0; i < propertyCount; i++) {
                                    SoapObject property = (SoapObject) object.getProperty(i);
                                    ((ArrayList) this.items).add(c_2.k0(property));
                                }
                            }
                            break;
                        case "GetNB":
                            if (z9) {
                                int[] iArr3 = new int[2];
                                this.counts = iArr3;
                                // Two counters are read from the first two properties. If the call
                                // fails, counts stays unset.
                                iArr3[0] = Integer.parseInt(object.getProperty(0).toString());
                                ((int[]) this.counts)[1] = Integer.parseInt(object.getProperty(1).toString());
                            }
                            break;
                    }
                } catch (SoapFault e222) {
                    // Each error is logged and the task reports false.
                    z9 = false;
                    e222.printStackTrace();
                } catch (HttpResponseException e5) {
                    z9 = false;
                    e5.printStackTrace();
                } catch (XmlPullParserException e6) {
                    z9 = false;
                    e6.printStackTrace();
                } catch (IOException e7) {
                    z9 = false;
                    e7.printStackTrace();
                }
                return Boolean.valueOf(z9);
            }
        }
    }

    @Override
    public final void onPostExecute(Object objArr) {
        String str;
        ListItemAdapter listItemAdapter;
        switch (this.mode) {
            case 0: {
                Boolean bool = (Boolean) objArr;
                super.onPostExecute(bool);
                EventListener eventListener = (EventListener) this.listener;
                if (eventListener != null) {
                    str = this.operation;
                    switch (str) {
                        case "GetNB":
                            // Passes counts as it stands, which may be null when GetNB failed; the
                            // second argument is always 2.
                            eventListener.onCountsLoaded((int[]) this.counts, 2);
                            break;
                        // The success flag is not passed on; a failed GetEvenements delivers the
                        // empty list created before the call. Evenement_InsertUpdate_01 triggers
                        // no callback in this mode.
                        case "GetEvenements":
                            eventListener.onEventsLoaded((ArrayList) this.items);
                            break;
                    }
                }
                return;
            }
            case 1: {
                Boolean bool1 = (Boolean) objArr;
                super.onPostExecute(bool1);
                MaterielListener materielListener = (MaterielListener) this.listener;
                if (materielListener != null) {
                    str = this.operation;
                    // Only GetMatos updates the screen. The listener must be a MatosListActivity,
                    // and GetNB or update results are not delivered.
                    if (str.equals("GetMatos")) {
                        ArrayList arrayList = (ArrayList) this.items;
                        MatosListActivity matosListActivity = (MatosListActivity) materielListener;
                        ListView listView = (ListView) matosListActivity.findViewById(R.id.list_grid);
                        // The adapter's context and items are also set directly after
                        // construction, to the same activity and list.
                        listItemAdapter = new ListItemAdapter(matosListActivity, R.layout.activity_list, arrayList, 8);
                        listItemAdapter.context = matosListActivity;
                        listItemAdapter.items = arrayList;
                        listView.setAdapter(listItemAdapter);
                        listView.setOnItemClickListener(new DashboardClickListener(16, matosListActivity));
                        ProgressHelper progressHelper = ProgressHelper.from(matosListActivity);
                        // The progress view is hidden before the empty-state check, so it is
                        // hidden for both empty and non-empty lists.
                        progressHelper.showProgress(false, matosListActivity.progressView, matosListActivity.layoutView);
                        View findViewById = matosListActivity.findViewById(R.id.no_result);
                        // VISIBLE (0) shows the no-result view for an empty list, and GONE (8)
                        // hides it otherwise.
                        if (arrayList.isEmpty()) {
                            findViewById.setVisibility(0);
                            return;
                        }
                        findViewById.setVisibility(8);
                        return;
                    }
                }
                return;
            }
            case 2: {
                Boolean bool2 = (Boolean) objArr;
                super.onPostExecute(bool2);
                CameraCallbacks cameraCallbacks = (CameraCallbacks) this.listener;
                if (cameraCallbacks != null) {
                    // The observation screen closes only when the insert succeeded; on failure it
                    // stays open.
                    if (bool2.booleanValue()) {
                        ((ObservationActivity) cameraCallbacks).finish();
                    }
                }
                return;
            }
            case 3: {
                Boolean bool3 = (Boolean) objArr;
                super.onPostExecute(bool3);
                // In mode 3 the callback is kept in counts, because listener holds the insert
                // message.
                ResultListener resultListener = (ResultListener) this.counts;
                if (resultListener != null) {
                    str = this.operation;
                    switch (str) {
                        case "PointagesGet":
                            ((PointageListView) resultListener).onPointagesLoaded((ArrayList) this.items);
                            break;
                        case "InsertNFCWithCommAndVacation_02":
                            ((PointageListView) resultListener).onPointageInserted((Profile) this.target);
                            break;
                    }
                }
                return;
            }
            case 4: {
                Boolean bool6 = (Boolean) objArr;
                super.onPostExecute(bool6);
                TaskListener taskListener = (TaskListener) this.listener;
                if (taskListener != null) {
                    str = this.operation;
                    switch (str) {
                        case "Tache_Update_01":
                            // Only the update result is passed to the listener as a flag. List and
                            // count results are delivered whether or not the call succeeded.
                            taskListener.onUpdateResult(bool6.booleanValue());
                            break;
                        case "GetTaches":
                            taskListener.onTasksLoaded((ArrayList) this.items);
                            break;
                        case "GetNB":
                            taskListener.onCountsLoaded((int[]) this.counts, 2);
                            break;
                    }
                }
                return;
            }
            default: {
                Boolean bool7 = (Boolean) objArr;
                super.onPostExecute(bool7);
                VisitorListener visitorListener = (VisitorListener) this.listener;
                if (visitorListener != null) {
                    // Operation names are compared without regard to case. Every other operation,
                    // including GetNB, is reported through onUpdateResult with the success flag.
                    if (this.operation.equalsIgnoreCase("Personnes_Get") || this.operation.equalsIgnoreCase("GetVisiteurs")) {
                        visitorListener.onListLoaded((ArrayList) this.items);
                    } else {
                        visitorListener.onUpdateResult(bool7.booleanValue());
                    }
                }
            }
        }
    }

    /**
     * The first int is the user id and the second is the site id. The ResultListener also serves
     * as the Context for the location provider and the Session, so it must be a Context.
     */
    public SoapCallTask(int i, int i2, MatosListActivity matosListActivity, ResultListener resultListener) {
        this.mode = 1;
        this.siteId = i2;
        this.userId = i;
        this.listener = matosListActivity;
        this.target = LocationProvider.getInstance(resultListener);
        this.context = resultListener;
    }

    /**
     * Creates mode 3. The pointage screen is stored in counts as the callback, items starts as an
     * empty list, and the Profile becomes target. The LocationProvider is obtained but not kept.
     */
    public SoapCallTask(int i, int i2, PointageListView pointageListView, Profile profile, ResultListener resultListener) {
        this.mode = 3;
        this.items = new ArrayList<>();
        this.counts = (ResultListener) pointageListView;
        this.siteId = i2;
        this.userId = i;
        this.target = profile;
        this.context = resultListener;
        LocationProvider.getInstance(resultListener);
    }

    /**
     * Creates mode 0 for events, with the listener as callback and the location provider taken
     * from the context.
     */
    public SoapCallTask(int i, int i2, EventListener eventListener, Context context) {
        this.mode = 0;
        this.siteId = i2;
        this.userId = i;
        this.listener = eventListener;
        this.target = LocationProvider.getInstance(context);
        this.context = context;
    }

    /**
     * Creates mode 4 for tasks, wired the same way as the event constructor.
     */
    public SoapCallTask(int i, int i2, TaskListener taskListener, Context context) {
        this.mode = 4;
        this.siteId = i2;
        this.userId = i;
        this.listener = taskListener;
        this.target = LocationProvider.getInstance(context);
        this.context = context;
    }

    /**
     * Creates mode 5, which is served by the default branches of doInBackground and onPostExecute.
     */
    public SoapCallTask(int i, int i2, VisitorListener visitorListener, Context context) {
        this.mode = 5;
        this.siteId = i2;
        this.userId = i;
        this.listener = visitorListener;
        this.target = LocationProvider.getInstance(context);
        this.context = context;
    }
}
