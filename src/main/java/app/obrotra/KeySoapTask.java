/*
 * Runs one key-management SOAP operation in the background, chosen by the first string argument,
 * and hands the parsed results to a KeyListener on the main thread. The constructor captures the
 * user, site and client ids from Session plus a LocationProvider; doInBackground fills the request
 * from fixed positions of the remaining arguments, posts a SOAP 1.2 envelope and, for reading
 * operations, parses the reply into the stocks, history, keys or key fields. onPostExecute later
 * reads those same fields and the operation name, so it depends on doInBackground having set them.
 * The Boolean result is true only when the reply object has at least one property, and it is never
 * passed to the listener.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import app.model.Badge;
import app.model.Booking;
import app.model.Person;


import utils.Base64Utils;

import com.bumptech.glide.c_2;

import callbacks.KeyListener;

import app.location.LocationProvider;

import app.soap.SoapTypeRegistrar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class KeySoapTask extends AsyncTask<String, Void, Boolean> {
    public final Context context;
    public final int siteId;
    public final int userId;
    public final int clientId;
    public final KeyListener listener;
    public final LocationProvider location;
    /**
     * Starts as an empty list, so a listener that reads it after a failed call, or after an
     * operation that never fills it, gets an empty list rather than null.
     */
    public ArrayList<app.model.Status> stocks = new ArrayList<>();
    public ArrayList<Booking> history = new ArrayList<>();
    /**
     * Set only by Cle_GetForReception when the reply has properties; otherwise it stays null and
     * the listener receives null.
     */
    public Badge key;
    public ArrayList<Badge> keys = new ArrayList<>();
    /**
     * Written at the start of doInBackground and read again in onPostExecute to choose the
     * listener callback.
     */
    public String operation;

    /**
     * The ids are read from Session once here, so a session change after construction does not
     * reach this task's requests.
     */
    public KeySoapTask(final Context c, final KeyListener listener) {
        userId = Session.get(c).getUserId();
        siteId = Session.get(c).getSiteId();
        clientId = Session.get(c).getClientId();
        this.context = c;
        location = LocationProvider.getInstance(context);
        this.listener = listener;
    }

    @Override
    public final Boolean doInBackground(final String... params) {
        boolean result = false;

        // The operation name is both the SOAP method name and the suffix of the SOAPAction; an
        // empty argument array throws ArrayIndexOutOfBoundsException.
        operation = params[0];

        SoapObject request = new SoapObject(
                "http://www.soapservice.example/", operation);

        // Each case reads fixed argument positions, and fewer arguments than a case reads throws;
        // an unknown operation sends a request with no properties.
        switch (operation) {
            case "GetCleStockages":

                stocks = new ArrayList<>();
                request.addProperty("idSite", siteId);
                SoapHelpers.addInts(clientId,request, "idCli",userId,"idUser");

                break;

            case "GetCle":
                request.addProperty("idCle", params[1]);
                request.addProperty("idUser", userId);

                break;

            case "GetCleParam":
                request.addProperty("idUser", userId);
                break;

            // Expected arguments: 1 key id, 2 tag, 3 name, 4 comment, 5 alarm delay, 6 alarm flag,
            // 7 alarm mail, 8 photo file path, 9 stock id, 10 stock name, 11 site id, which must
            // parse as an int or NumberFormatException leaves doInBackground before any network
            // call.
            case "Cle_InsertUpdateWithGps":
                SoapHelpers.addId(params[1],request,"idcle");
                request.addProperty("tag", params[2]);
                request.addProperty("nom", params[3]);
                request.addProperty("comm", params[4]);
                SoapHelpers.addId(params[5],request,"delaiAlarme");
                // parseBoolean gives true only for "true" in any letter case; null or any other
                // text sends false.
                request.addProperty("needAlarme",
                        Boolean.parseBoolean(params[6]));
                request.addProperty("mailAlarme", params[7]);
                // The photo stays an empty string when the path is null or blank, the file has no
                // bytes, or reading fails.
                String encodePhoto = "";
                if (params[8] != null) {
                    context.getApplicationContext();
                    String path = params[8];
                    if (path != null && !path.trim().isEmpty()) {
                        try {
                            byte[] bytes = Base64Utils.readBytes(path);
                            if (bytes.length != 0) {
                                // NO_WRAP keeps the Base64 text on a single line inside the XML
                                // value.
                                encodePhoto = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
                request.addProperty("encodePhoto",encodePhoto);
                SoapHelpers.addId(params[9],request,"idStock");
                request.addProperty("nomStock", params[10]);
                request.addProperty("idSite", Integer.parseInt(params[11]));
                request.addProperty("idUser", userId);
                // Coordinates are whatever the LocationProvider holds at the moment the request is
                // built.
                request.addProperty("latitude", location.latitude);
                request.addProperty("longitude", location.longitude);

                break;

            // Uses the same argument layout as Cle_InsertUpdateWithGps, but argument 1 is not read
            // and no key id is sent.
            case "Cle_createWithGps":
                request.addProperty("tag", params[2]);
                request.addProperty("nom", params[3]);
                request.addProperty("comm", params[4]);
                SoapHelpers.addId(params[5],request,"delaiAlarme");
                request.addProperty("needAlarme",
                        Boolean.parseBoolean(params[6]));
                request.addProperty("mailAlarme", params[7]);
                String encodePhoto2 = "";
                if (params[8] != null) {
                    context.getApplicationContext();
                    String path = params[8];
                    if (path != null && !path.trim().isEmpty()) {
                        try {
                            byte[] bytes = Base64Utils.readBytes(path);
                            if (bytes.length != 0) {
                                encodePhoto2 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
                request.addProperty("encodePhoto",encodePhoto2);
                SoapHelpers.addId(params[9],request,"idStock");
                request.addProperty("nomStock", params[10]);
                request.addProperty("idSite", Integer.parseInt(params[11]));
                request.addProperty("idUser", userId);
                request.addProperty("latitude", location.latitude);
                request.addProperty("longitude", location.longitude);

                break;

            // Argument 3 supplies the user id here instead of the session value, and argument 5 is
            // sent unchanged as the deadline text.
            case "Cle_UpdateEmpruntWithGps_Autri":
                SoapHelpers.addId(params[1],request,"idCle");
                SoapHelpers.addId(params[2],request, "idEtat");
                SoapHelpers.addId(params[3],request, "IdUser");
                request.addProperty("ToPers", params[4]);
                request.addProperty("dateDelai", params[5]);
                request.addProperty("latitude", location.latitude);
                request.addProperty("longitude", location.longitude);

                break;

            // Same as the deadline variant above, minus dateDelai.
            case "Cle_UpdateEmpruntWithGps_02":
                SoapHelpers.addId(params[1],request, "idCle");
                SoapHelpers.addId(params[2],request, "idEtat");
                SoapHelpers.addId(params[3],request, "IdUser");
                request.addProperty("ToPers", params[4]);
                request.addProperty("latitude", location.latitude);
                request.addProperty("longitude", location.longitude);

                break;

            case "Cle_GetForReception":
                request.addProperty("idcle", params[1]);

                break;

            case "Cle_InsertReception":
                // Stamped from the device clock when the request is built, in dd-MM-yyyy with
                // dashes, unlike the dd/MM/yyyy format parsed from the history reply.
                String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                        .format(Calendar.getInstance().getTime());
                request.addProperty("date", date);
                SoapHelpers.addId(params[1],request,"idCle");
                request.addProperty("nom", params[2]);
                request.addProperty("prenom", params[3]);
                String encodePhoto1 = "";

                if (params[4] != null) {
                    context.getApplicationContext();
                    String path = params[4];
                    if (path != null && !path.trim().isEmpty()) {
                        try {
                            byte[] bytes = Base64Utils.readBytes(path);
                            if (bytes.length != 0) {
                                encodePhoto1 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }

                }
                request.addProperty("encodePhotoCle",encodePhoto1);
                // The signature is sent exactly as passed, while the key photo above is read from
                // a file path and encoded here.
                request.addProperty("encodePhotoSignature", params[5]);
                // Unlike the other GPS operations, coordinates come from arguments 6 and 7; null
                // throws NullPointerException and non-numeric text throws NumberFormatException.
                request.addProperty("latitude",
                        Double.parseDouble(params[6]));
                request.addProperty("longitude",
                        Double.parseDouble(params[7]));

                break;

            case "GetCleHistorique":
                // Both dates pass through as strings; the server decides their format.
                request.addProperty("DateDebut", params[1]);
                request.addProperty("DateFin", params[2]);
                SoapHelpers.addId(params[3],request,"idCle");
                SoapHelpers.addId(params[4],request, "idagent");
                SoapHelpers.addId(params[5],request, "idetat");
                SoapHelpers.addId(params[6],request,"idStock");
                SoapHelpers.addId(params[7],request,"idSite");
                SoapHelpers.addId(params[8],request,"idClient");
                SoapHelpers.addId(params[9],request,"idUser");

                break;

            default:
                break;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER12);

        // dotNet makes ksoap2 encode the request the way an ASMX service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.implicitTypes = true;
        envelope.encodingStyle = SoapEnvelope.XSD;
        new SoapTypeRegistrar().register(envelope);

        HttpTransportSE httpTransport = new HttpTransportSE("https://www.portal.example/Process/Service.asmx");
        try {
            // The SOAPAction is the same namespace joined with the operation name, so it stays
            // consistent with the request built above.
            httpTransport.call("http://www.soapservice.example/" + operation,
                    envelope);

            // The reply stays null for the three write operations, and parsing below runs only
            // when result is true, so it never dereferences that null.
            SoapObject response = null;
            if (!operation.equals("Cle_InsertUpdateWithGps")
                    && !operation.equals("Cle_createWithGps")
                    && !operation.equals("Cle_InsertReception")) {
                // A primitive reply to any other operation throws ClassCastException, which none
                // of the catch clauses below handle.
                response = (SoapObject) envelope.getResponse();
                if (response != null) {
                    // An empty reply, such as a site with zero stock locations, counts as false,
                    // yet the listener is still called with an empty list.
                    result = response.getPropertyCount() > 0;
                } else {
                    result = false;
                }
            } else {
                // These operations answer with a primitive value; the result stays false
                SoapPrimitive result2 = (SoapPrimitive) envelope.getResponse();
            }
            if (result) {
                SoapObject soapResult;
                switch (operation) {
                    case "GetCleParam":
                        // The alarm settings are stored through Session.U(context), not returned to
                        // the listener. DelaiAlarme must be an integer.
                        boolean needAlarm = Boolean.parseBoolean(response.getProperty(
                                "NeedAlarme").toString());
                        int delayAlarm = Integer.parseInt(response
                                .getProperty("DelaiAlarme").toString());
                        String mailAlarm = c_2.c(response.getPropertySafelyAsString("MailAlarme"));
                        Session.get(context).setAlarmDelay(delayAlarm);
                        Session.get(context).setAlarmMail(mailAlarm);
                        Session.get(context).setNeedAlarm(needAlarm);

                        break;

                    case "GetCleStockages":
                        int count = response.getPropertyCount();
                        for (int i = 0; i < count; i++) {
                            // Each child must be an object with an Id that parses as an int and a
                            // Nom.
                            SoapObject so = (SoapObject) response
                                    .getProperty(i);
                            int id = Integer.parseInt(so.getProperty("Id")
                                    .toString());
                            String nom = so.getProperty("Nom").toString();
                            // A stock location is stored as a Status, with its id as code and its
                            // name as label.
                            app.model.Status stock = new app.model.Status();
                            stock.code = id;
                            stock.label = nom;
                            stocks.add(stock);
                        }

                        break;

                    case "GetCleHistorique":
                        count = response.getPropertyCount();
                        history = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            Booking borrow = new Booking();
                            soapResult = (SoapObject) response.getProperty(i);
                            // Rows are expected as dd/MM/yyyy HH:mm:ss; a new parser is built for
                            // each row.
                            SimpleDateFormat parser = new SimpleDateFormat(
                                    "dd/MM/yyyy HH:mm:ss");

                            try {
                                Date date1 = parser.parse(soapResult.getPrimitiveProperty(
                                        "DateGrille").toString());
                                borrow.date = date1;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            SoapObject keySoap = (SoapObject) soapResult
                                    .getProperty("CleArchive");
                            SoapObject userSoap = (SoapObject) soapResult
                                    .getProperty("Agent");
                            SoapObject statusSoap = (SoapObject) soapResult
                                    .getProperty("Etat");
                            String comment = soapResult.getPrimitiveProperty(
                                    "ToPersonne").toString();
                            // This local key shadows the key field, so history parsing never
                            // changes the value passed to onReceptionLoaded.
                            Badge key = c_2.S(keySoap);
                            Person user = c_2.l0(userSoap);
                            // The numeric id of the Etat object is stored in quantity and must
                            // parse as an int.
                            String statusId = statusSoap
                                    .getProperty("id")
                                    .toString();

                            borrow.quantity = Integer
                                    .parseInt(statusId);
                            borrow.person = user;
                            borrow.badge = key;
                            borrow.comment = comment;
                            history.add(borrow);
                        }

                        break;

                    case "GetCle":
                        count = response.getPropertyCount();
                        // Keys are collected in the order of the reply's children, replacing any
                        // earlier list.
                        keys = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            soapResult = (SoapObject) response.getProperty(i);
                            Badge key = c_2.S(soapResult);
                            keys.add(key);
                        }

                        break;

                    case "Cle_GetForReception":
                        if (response.getPropertyCount() > 0) {
                            // The whole reply object, not a child, is converted into the single
                            // key.
                            key = c_2.S(response);
                        }

                        break;

                    default:
                        break;
                }
            }
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        }

        return result;
    }

    /**
     * Runs on the main thread; GetCleParam and the write operations notify no one, and result is
     * not consulted.
     */
    @Override
    public final void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            switch (operation) {
                case "GetCleStockages":
                    listener.onStocksLoaded(stocks);
                    break;
                case "GetCleHistorique":
                    listener.onHistoryLoaded(history);

                    break;

                case "GetCle":
                    listener.onKeysLoaded(keys);
                    break;

                case "Cle_GetForReception":
                    // key is null when the reply was empty or the call failed.
                    listener.onReceptionLoaded(key);
                    listener.onStocksLoaded(stocks);
                    break;

                default:
                    break;
            }
        }
    }

}
