/*
 * Sends one field report to a SOAP web service on a background thread and yields whether the
 * exchange worked. The constructor captures the report data and the shared LocationProvider
 * instance. doInBackground reads the current time, the session's device and vacation ids and the
 * provider's coordinates, and adds an optional photo re-encoded as Base64. It then posts the
 * request and returns true only when the call and the response read both finish without a caught
 * exception. onPostExecute adds nothing beyond the superclass.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.fragment.app.Session;

import utils.Base64Utils;

import app.location.LocationProvider;

import app.soap.SoapTypeRegistrar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class InsertRapportObrotraTask extends AsyncTask<Void, Void, Boolean> {

    public final String desc;
    public final String title;
    public final int userId;
    public final int idSite;
    /**
     * Source passed to Base64Utils.readBytes; null or blank means the request carries an empty
     * photo string.
     */
    public final String encodedPhoto;
    public final Context context;
    /**
     * Coordinates are read from this provider only when doInBackground runs, not when the task is
     * built.
     */
    public final LocationProvider location;
    public final int routeId;

    public InsertRapportObrotraTask(int userId, int siteId, String title, String desc, String photo, int routeId, Context context) {

        this.idSite = siteId;
        this.desc = desc;
        this.title = title;
        this.userId = userId;
        this.encodedPhoto = photo;
        this.location = LocationProvider.getInstance(context);
        this.context = context;
        this.routeId = routeId;
    }


    @Override
    public final Boolean doInBackground(Void... voids) {

        boolean success = false;


        SoapObject request = new SoapObject("http://www.soap-namespace.example/", "InsertRapportObrotra");

        // The pattern gives day, month and a four-digit year, then the time on a 24-hour clock,
        // taken from the device's current local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        request.addProperty("date", dateFormat.format(calendar.getTime()));
        request.addProperty("lecteur", Session.get(context).getDeviceId());

        request.addProperty("Titre", title);
        request.addProperty("Desc", desc);
        request.addProperty("idUser", userId);
        request.addProperty("idSite", idSite);


        request.addProperty("latitude", location.latitude);
        request.addProperty("longitude", location.longitude);
        request.addProperty("idvacation", Session.get(context).getVacationId()); // Vacation
        request.addProperty("idparcours", routeId); // parcours

        // Base 64 photo

        String encodedPhotoContent = "";

        // trim() makes a photo value of only spaces count as absent, so readBytes is never called
        // with it.
        if (encodedPhoto != null && !encodedPhoto.trim().isEmpty()) {

            // try to put the photo
            try {

                byte[] imageContent = Base64Utils.readBytes(encodedPhoto);

                // put the encoded content
                if (imageContent.length != 0) {

                    // NO_WRAP keeps the Base64 text on a single line with no inserted line breaks.
                    encodedPhotoContent = Base64.encodeToString(imageContent, Base64.NO_WRAP);

                }

            } catch (Exception | OutOfMemoryError exception) {
                // on error we only print trace
                exception.printStackTrace();
            }
        }

        // The Photo property is always present; it is empty when there is no photo or decoding
        // failed.
        request.addProperty("Photo", encodedPhotoContent);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        // The dotNet flag makes ksoap2 serialise the request in the form ASMX services expect, and
        // implicitTypes leaves out per-value type attributes.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.implicitTypes = true;
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        new SoapTypeRegistrar().register(envelope);

        HttpTransportSE httpTransport = new HttpTransportSE("https://www.service-host.example/Process/MciService.asmx");

        try {

            String SOAP_ACTION = "http://www.soap-namespace.example/InsertRapportObrotra";

            // Blocking network call; this is why it runs in doInBackground rather than on the UI
            // thread.
            httpTransport.call(SOAP_ACTION, envelope);

            SoapObject response = (SoapObject) envelope.getResponse();

            // Reached only if neither the call nor getResponse threw. Exceptions other than the
            // four caught below are not handled here and leave the method.
            success = true;
        } catch (SoapFault soapFault) {
            // print the error
            soapFault.printStackTrace();
        } catch (HttpResponseException httpException) {
            // print exception
            httpException.printStackTrace();
        } catch (XmlPullParserException e) {
            // print exception
            e.printStackTrace();
        } catch (IOException e) {
            // print exception
            e.printStackTrace();
        }

        return success;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

}
