/*
 * Runs one of two meter-reader SOAP operations in the background and passes any loaded meters to a
 * FilterOptionsView listener. LecteurGet fetches the meters for a reader name and the session
 * user; Lecteur_UpdateCompteur sends a new counter value and succeeds only when the server answers
 * with the exact text "true". onPostExecute reads the operation name and meters list set by
 * doInBackground and notifies the listener only for LecteurGet.
 */
package app.obrotra;

import android.os.AsyncTask;

import androidx.fragment.app.Session;

import app.model.Tag;

import com.bumptech.glide.c_2;

import base.ResultListener;

import listeners.FilterOptionsView;

import java.io.IOException;
import java.util.ArrayList;

import app.soap.SoapTypeRegistrar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class MeterSoapTask extends AsyncTask<String, Void, Boolean> {

    public final FilterOptionsView listener;
    public final int userId;
    /**
     * Stays null until a LecteurGet reply is parsed, so after a failed call the listener receives
     * null.
     */
    public ArrayList<Tag> meters;
    public String operation;

    public MeterSoapTask(ResultListener activity, final FilterOptionsView listener) {

        this.listener = listener;
        // Only the user id is read from the session, once, at construction.
        userId = Session.get(activity).getUserId();
    }

    @Override
    public final Boolean doInBackground(String... params) {
        operation = params[0];

        SoapObject request = new SoapObject(
                "http://www.soapservice.example/", operation);

        switch (operation) {

            case "Lecteur_UpdateCompteur":
                request.addProperty("lecteur", params[1]);
                // The counter must be numeric; otherwise NumberFormatException is thrown before
                // any network call.
                request.addProperty("compteur", Integer.valueOf(params[2]));
                break;

            case "LecteurGet":
                request.addProperty("lecteur", params[1]);
                request.addProperty("idUser", userId);
                break;

            default:
                break;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER12);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);
        envelope.setOutputSoapObject(request);
        envelope.implicitTypes = true;
        envelope.encodingStyle = SoapEnvelope.XSD;
        new SoapTypeRegistrar().register(envelope);

        HttpTransportSE httpTransport = new HttpTransportSE("https://www.portal.example/Process/Service.asmx");

        boolean result = false;
        try {
            httpTransport.call("http://www.soapservice.example/" +
                    operation, envelope);

            String infoResult;
            switch (operation) {
                case "LecteurGet":
                    SoapObject soapMeterList = (SoapObject) envelope
                            .getResponse();
                    int count1 = soapMeterList.getPropertyCount();
                    meters = new ArrayList<>();
                    // Success is set as soon as the reply is an object, so a reply with zero
                    // meters still counts as success.
                    result = true;
                    for (int i = 0; i < count1; i++) {
                        SoapObject soapMeter = (SoapObject) soapMeterList
                                .getProperty(i);
                        Tag meter = c_2.Z(soapMeter);
                        meters.add(meter);
                    }

                    break;

                case "Lecteur_UpdateCompteur":
                    infoResult = ((SoapPrimitive) envelope.getResponse())
                            .toString();
                    // The comparison is case-sensitive: "True" or "1" leaves result false.
                    if (infoResult.equals("true"))
                        result = true;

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

        return result;
    }

    @Override
    public final void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        if (listener != null) {
            switch (operation) {
                case "LecteurGet":
                    listener.onMetersLoaded(meters);
                    break;

                default:
                    break;
            }
        }
    }

}
