/*
 * Runs one SOAP call per execution for patrol rounds. It can list rounds for a user and site or
 * for a control point, list the points of a round, or record the start or end of a round. args[0]
 * names the method, and doInBackground picks the request properties from it, sends the call and
 * fills the parcours or points list. onPostExecute reads method, the lists, isStart and parcoursId
 * to fire the matching ParcoursListener callback. A start or end request also sends the device
 * position, the session's device and vacation ids, and an optional photo as Base64.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import callbacks.ParcoursListener;

import app.location.LocationProvider;

import app.soap.SoapTypeRegistrar;

import utils.Base64Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class ParcoursTask extends AsyncTask<String, String, Boolean> {
    /**
     * Set from args[0] in doInBackground and read in onPostExecute to choose the callback.
     */
    public String method;
    /**
     * Both lists are recreated at the start of every run, so the listing callbacks get an empty
     * list, never null, when the call fails.
     */
    public ArrayList parcours;
    public ArrayList points;
    public final int siteId;
    public final int userId;
    public final ParcoursListener listener;
    /**
     * Stays -1 until a start or end request parses it from args[1]; that value is then passed to
     * onParcoursStarted.
     */
    public int parcoursId = -1;
    /**
     * Parsed from args[2] for a start or end request. true leads to onParcoursStarted and false to
     * onParcoursEnded.
     */
    public boolean isStart = false;
    public final Context context;
    public final LocationProvider location;

    /**
     * The location provider is taken once here, and its latitude and longitude are read only when
     * a start or end request is built.
     */
    public ParcoursTask(int clientId, int siteId, ParcoursListener parcoursListener, Context context, int parcoursId) {
        this.listener = parcoursListener;
        this.siteId = siteId;
        this.userId = clientId;
        this.location = LocationProvider.getInstance(context);
        this.context = context;
    }

    @Override // android.os.AsyncTask
    public final Boolean doInBackground(String... args) {
        String remoteFile = args[0];
        boolean finished = false;
        this.parcours = new ArrayList();
        this.points = new ArrayList();
        SoapObject rpc = new SoapObject("http://www.patrolns.example/", this.method = remoteFile);
        String str = this.method;
        // 65535 matches no case below. An unknown method name therefore builds a request with no
        // properties and still sends it.
        char c = 65535;
        int hashCode = str.hashCode();
        // The switch on hash codes narrows the choice and equals confirms it, so a different
        // string with the same hash leaves c at 65535. c takes 0 to 3 in the order of the request
        // cases below.
        switch (hashCode) {
            case -1330070998:
                if (str.equals("GetParcours_ByPc")) {
                    c = 0;
                    break;
                }
                break;
            case -1129969757:
                if (str.equals("GetPointParcours")) {
                    c = 1;
                    break;
                }
                break;
            case -281719432:
                if (str.equals("Debut_FinParcoursWithVacation")) {
                    c = 2;
                    break;
                }
                break;
            case 624149215:
                if (str.equals("GetParcours")) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                this.parcours = new ArrayList();
                rpc.addProperty("iduser", Integer.valueOf(this.userId));
                // Listing by control point: args[1] is sent unchanged as the point value.
                rpc.addProperty("pointcontrole", args[1]);
                break;
            case 1:
                this.parcours = new ArrayList();
                SoapHelpers.addId(args[1], rpc, "idParcours");
                break;
            case 2:
                // The event time is the device's local time, written as day-month-year with a
                // 24-hour clock.
                String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
                // args[1] must be a decimal integer. parseInt runs outside the try, so a bad value
                // throws NumberFormatException and the task ends with that exception and no
                // callback.
                this.parcoursId = Integer.parseInt(args[1]);
                // Boolean.valueOf is true only for the text true in any letter case, so any other
                // text records the end of a round.
                this.isStart = Boolean.valueOf(args[2]);
                rpc.addProperty("date", currentDateandTime);
                rpc.addProperty("lecteur", Session.get(this.context).getDeviceId());
                rpc.addProperty("commentaire", args[3]);
                rpc.addProperty("idUser", Integer.valueOf(this.userId));
                rpc.addProperty("idSite", Integer.valueOf(this.siteId));
                rpc.addProperty("idParcours", Integer.valueOf(this.parcoursId));
                rpc.addProperty("isStart", Boolean.valueOf(this.isStart));
                rpc.addProperty("latitude", Double.valueOf(this.location.latitude));
                rpc.addProperty("longitude", Double.valueOf(this.location.longitude));
                rpc.addProperty("idVacation", Integer.valueOf(Session.get(this.context).getVacationId()));
                // args[4] is an optional photo. If it is null or blank, has no content, or fails
                // while being read or encoded, an empty string is sent instead.
                String photo = args[4];
                String encodedPhoto = "";
                if (photo != null) {
                    this.context.getApplicationContext();
                    if (!photo.trim().isEmpty()) {
                        try {
                            byte[] bytes = Base64Utils.readBytes(photo);
                            if (bytes.length != 0) {
                                // NO_WRAP keeps the Base64 text on one line with no line breaks
                                // inside the property value.
                                encodedPhoto = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            // OutOfMemoryError is caught as well, so a photo too large to load
                            // only drops the photo and the request still goes out.
                            e.printStackTrace();
                        }
                    }
                }
                rpc.addProperty("encodePhoto", encodedPhoto);
                break;
            case 3:
                this.parcours = new ArrayList();
                SoapHelpers.addInts(this.userId, rpc, "idUser", this.siteId, "idSite");
                SoapHelpers.addId(args[1], rpc, "idParcours");
                break;
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        envelope.implicitTypes = true;
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        new SoapTypeRegistrar().register(envelope);
        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.patrolservice.example/Process/Service.asmx");
        try {
            androidHttpTransport.call("http://www.patrolns.example/" + this.method, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            // For the listing methods, success means at least one item came back, so an empty
            // answer gives false.
            if (response != null && response.getPropertyCount() > 0) {
                finished = true;
            }
            switch (this.method) {
                case "GetParcours":
                case "GetParcours_ByPc":
                    if (finished) {
                        int propertyCount = response.getPropertyCount();
                        for (int i2 = 0; i2 < propertyCount; i2++) {
                            SoapObject item = (SoapObject) response.getProperty(i2);
                            this.parcours.add(com.bumptech.glide.c_2.d0(item));
                        }
                        break;
                    }
                    break;
                case "GetPointParcours":
                    if (finished) {
                        int propertyCount2 = response.getPropertyCount();
                        for (int i3 = 0; i3 < propertyCount2; i3++) {
                            SoapObject item2 = (SoapObject) response.getProperty(i3);
                            this.points.add(com.bumptech.glide.c_2.f0(item2));
                        }
                        break;
                    }
                    break;
                case "Debut_FinParcoursWithVacation":
                    // Start or end of a round counts as done once the service has answered
                    finished = true;
                    break;
            }
        } catch (SoapFault soapFault) {
            // Failures are only logged. The task returns false and the lists stay empty.
            soapFault.printStackTrace();
        } catch (HttpResponseException e2) {
            e2.printStackTrace();
        } catch (XmlPullParserException xmlPullParserException) {
            xmlPullParserException.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return finished;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Boolean bool) {
         super.onPostExecute(bool);
        ParcoursListener parcoursListener = this.listener;
        if (parcoursListener != null) {
            // A start or end request reports started or ended only once the service recorded it.
            switch (this.method) {
                case "GetParcours_ByPc":
                case "GetParcours": {
                    // Listing callbacks fire whatever the result, so an empty list can mean either
                    // no rounds or a failed call.
                    parcoursListener.onParcoursLoaded(this.parcours);
                    break;
                }
                case "GetPointParcours":
                    parcoursListener.onPointsLoaded(this.points);
                    break;
                case "Debut_FinParcoursWithVacation": {
                    if (!bool) {
                        break;
                    }
                    if (!this.isStart) {
                        parcoursListener.onParcoursEnded();
                    } else {
                        parcoursListener.onParcoursStarted(this.parcoursId);
                    }
                    break;
                }
            }
        }
    }
}
