/*
 * Runs one SOAP call per execution for either messages or vacations, and the constructor used
 * decides which. Mode 0 reads or updates messages for a user and site, and an update also carries
 * the device position and the session's vacation id. Mode 1 reads the current vacations or their
 * summary. args[0] names the service method and is kept in method. That value decides both the
 * request properties in doInBackground and the callback that onPostExecute fires. Results pass
 * from the background thread to the UI thread through the messages field and the Boolean result.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import callbacks.MessageCallback;
import callbacks.VacationCallback;

import app.location.LocationProvider;

import app.model.ReportParams;

import app.soap.SoapTypeRegistrar;

import base.ResultListener;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class MessageVacationTask extends AsyncTask<String, Void, Boolean>
{
    public final int siteId;
    public final  int userId;
    /** 0: messages, 1: vacations. */
    public final int mode;

    /**
     * Set from args[0] on the background thread and read again in onPostExecute to pick the
     * callback. A null args[0] makes the string switch throw NullPointerException.
     */
    public String method;
    /**
     * Holds the parsed items handed to the callback. Mode 0 creates it only for GetMessages,
     * before the call. Mode 1 creates it only after a call returns, so it is still null when that
     * call throws.
     */
    public ArrayList messages;
    /**
     * A MessageCallback in mode 0 and a ResultListener in mode 1; onPostExecute casts it back
     * according to mode.
     */
    public final Object resultListener;
    /**
     * Depends on mode. In mode 0 it is the LocationProvider. In mode 1 it is a Boolean that starts
     * false and is replaced by the parsed formci flag for Vacation_GetResume.
     */
    public Object param;
    public final Context context;

    /**
     * Builds a message task in mode 0. The location provider is taken from the context now, and
     * its coordinates are read only when a Message_Update request is built.
     */
    public MessageVacationTask(int clientId, int siteId, MessageCallback messageCallback, Context context) {
        this.mode = 0;
        this.siteId = siteId;
        this.userId = clientId;
        this.resultListener = messageCallback;
        this.param = LocationProvider.getInstance(context);
        this.context = context;
    }

    /**
     * Builds a vacation task in mode 1. The callback must also implement ResultListener, or this
     * cast throws ClassCastException.
     */
    public MessageVacationTask(int clientId, int siteId, VacationCallback vacationCallback, ResultListener context){
        this.mode = 1;
        this.param = Boolean.valueOf(false);
        this.resultListener = (ResultListener) vacationCallback;
        this.context = context;
        this.userId = clientId;
        this.siteId = siteId;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param args The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    public final Boolean doInBackground(String... args) {
        // Any mode other than 0 takes the vacation branch.
        switch (mode) {
            case 0: {
                LocationProvider location = (LocationProvider) param;
                method = args[0];
                SoapObject soapObject = new SoapObject("http://www.patrolns.example/", method);
                switch (method) {
                    case "GetMessages":
                        messages = new ArrayList();
                        // Passes userId under idUser and siteId under idSite to
                        // SoapHelpers.addInts. messages is created here, so onPostExecute gets an
                        // empty list rather than null even when the call fails.
                        SoapHelpers.addInts(userId, soapObject, "idUser", siteId, "idSite");
                        break;
                    case "Message_Update":
                        SoapHelpers.addInts(userId, soapObject, "idUser", siteId, "idSite");
                        // Update arguments are args[1] message id, args[2] title, args[3]
                        // description and args[4] user name. With fewer than five arguments an
                        // ArrayIndexOutOfBoundsException is thrown before any request is sent.
                        SoapHelpers.addId(args[1], soapObject, "idMessage");
                        soapObject.addProperty("titre", args[2]);
                        soapObject.addProperty("desc", args[3]);
                        soapObject.addProperty("NomUser", args[4]);
                        soapObject.addProperty("latitude", Double.valueOf(location.latitude));
                        soapObject.addProperty("longitude", Double.valueOf(location.longitude));
                        // The vacation id is read from the session when the request is built, not
                        // when the task was created.
                        soapObject.addProperty("idVacation", Integer.valueOf(Session.get(context).getVacationId()));
                        break;
                }
                // A method name other than the two cases above still reaches here and is sent with
                // no properties.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                envelope.implicitTypes = true;
                envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
                new SoapTypeRegistrar().register(envelope);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.patrolservice.example/Process/Service.asmx");
                boolean res = false;
                try {
                    androidHttpTransport.call("http://www.patrolns.example/" + method, envelope);
                    SoapObject response = (SoapObject) envelope.getResponse();
                    // For GetMessages, success means the service returned at least one item, so an
                    // empty answer gives false.
                    res = response != null && response.getPropertyCount() > 0;
                    switch (method) {
                        case "GetMessages":
                            if (res) {
                                int propertyCount = response.getPropertyCount();
                                for (int i = 0; i < propertyCount; i++) {
                                    SoapObject item = (SoapObject) response.getProperty(i);
                                    messages.add(com.bumptech.glide.c_2.c0(item));
                                }
                            }
                            break;
                        case "Message_Update":
                            // The update counts as done once the service has answered
                            res = true;
                            break;
                        default:
                            break;
                    }
                } catch (SoapFault e) {
                    // Failures are only logged, and res stays false.
                    e.printStackTrace();
                } catch (HttpResponseException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }
            default: {
                method = args[0];
                SoapObject soapObject = new SoapObject("http://www.patrolns.example/", method);
                switch (method) {
                    case "Vacation_GetCurrent":
                        // Both vacation methods set their ids the same way; Vacation_GetResume
                        // only adds the formci flag.
                        SoapHelpers.addInts(userId, soapObject, "idvacation", siteId, "iduser");
                        break;
                    case "Vacation_GetResume":
                        // Boolean.parseBoolean gives true only for the text true in any letter
                        // case. Any other text, or null, gives false.
                        param = Boolean.parseBoolean(args[1]);
                        SoapHelpers.addInts(userId, soapObject, "idvacation", siteId, "iduser");
                        soapObject.addProperty("formci", (Boolean) param);
                        break;
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                envelope.implicitTypes = true;
                envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
                new SoapTypeRegistrar().register(envelope);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.patrolservice.example/Process/Service.asmx");
                boolean res = false;
                try {
                    androidHttpTransport.call("http://www.patrolns.example/" + method, envelope);
                    SoapObject response = (SoapObject) envelope.getResponse();
                    // Unlike mode 0, success here does not require properties. An empty or missing
                    // response gives true with an empty list.
                    int propertyCount = response == null ? 0 : response.getPropertyCount();
                    // Created only after the call returns. If the call throws, messages keeps its
                    // old value, but onPostExecute then skips the callback because res is false.
                    messages = new ArrayList();
                    switch (method) {
                        case "Vacation_GetCurrent":
                        case "Vacation_GetResume":
                            // A method name other than these two returns false even when the call
                            // itself succeeds.
                            res = true;
                            for (int i = 0; i < propertyCount; i++) {
                                SoapObject item = (SoapObject) response.getProperty(i);
                                // The listener given to the second constructor is cast to
                                // ResultListener here for each item, so it must implement that
                                // type.
                                ReportParams person = com.bumptech.glide.c_2.j0(item, (ResultListener) this.context);
                                messages.add(person);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (SoapFault e) {
                    e.printStackTrace();
                } catch (HttpResponseException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        switch (mode) {
            case 0: {
                // Mode 0 fires its callback whatever the result. GetMessages hands over the list,
                // which is empty when the call failed or returned nothing. Message_Update hands
                // over the success flag.
                MessageCallback messageCallback = (MessageCallback) resultListener;
                if (messageCallback != null) {
                    switch (method) {
                        case "GetMessages":
                            messageCallback.onMessagesLoaded(messages);
                            break;
                        case "Message_Update":
                            messageCallback.onMessageUpdated(result);
                            break;
                    }
                }
                break;
            }
            default: {
                ResultListener listener = (ResultListener) resultListener;
                // Mode 1 reports nothing when the call failed or the method was neither vacation
                // call, so the listener gets no callback at all in those cases.
                if (listener != null && result) {
                    switch (method) {
                        case "Vacation_GetCurrent":
                            ((VacationCallback) listener).onCurrentVacations(messages);
                            break;
                        case "Vacation_GetResume":
                            ((VacationCallback) listener).onVacationResume(messages);
                            break;
                    }
                }
                break;
            }
        }
    }
}
