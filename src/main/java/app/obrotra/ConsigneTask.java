/*
 * Runs one of five SOAP operations against the .asmx service on a background thread, chosen by the
 * first execute argument, and passes the outcome to a ConsigneCallback on the main thread.
 * doInBackground stores the operation name in method and writes its result into consignes,
 * documents, checkDate or pendingCount. onPostExecute switches on method again to choose the
 * callback. The LocationProvider instance is fetched at construction, and its coordinates are read
 * when a Consigne_Check request is built. Session supplies the vacation id and stores the unread
 * count.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import com.bumptech.glide.c_2;

import callbacks.ConsigneCallback;

import app.location.LocationProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class ConsigneTask extends AsyncTask<String, Void, Boolean> {

    public final LocationProvider location;
    public final Context context;
    public final int siteId;
    public final int userId;
    /**
     * Created only when GetConsignes runs, so it stays null for other operations. documents
     * likewise exists only for GetDocuments.
     */
    public ArrayList consignes;
    public ArrayList documents;
    public Date checkDate;
    public String method;
    public int pendingCount = 0;
    public final ConsigneCallback callback;

    public ConsigneTask(int userId, int siteId, ConsigneCallback callback, Context context) {
        this.siteId = siteId;
        this.userId = userId;
        this.callback = callback;
        this.context = context;
        this.location = LocationProvider.getInstance(context);
    }

    @Override
    public Boolean doInBackground(String... params) {

        boolean success = false;

        method = params[0];
        final String NAMESPACE = "http://www.service-ns.example/";

        final String URL = "https://www.service-host.example/Process/MciService.asmx";
        final String SOAP_ACTION = NAMESPACE + method;

        SoapObject request = new SoapObject(NAMESPACE, method);
        String idConsigne;

        switch (method) {
            case "GetConsignes":
                // A fresh list is made per call, so a failed request still hands onConsignesLoaded
                // an empty list, not null.
                consignes = new ArrayList<>();
                SoapHelpers.addInts(userId, request, "idUser", siteId, "idSite");
                break;

            case "GetDocuments":
                documents = new ArrayList<>();
                idConsigne = params[1];
                SoapHelpers.addId(idConsigne, request, "idCons");
                break;

            case "Consigne_Check":
                request.addProperty("idUser", userId);
                idConsigne = params[1];
                SoapHelpers.addId(idConsigne, request, "idConsigne");
                // Boolean.parseBoolean yields true only for the text true in any letter case. null
                // or any other text sends false.
                request.addProperty("isAccepted", Boolean.parseBoolean(params[2]));
                request.addProperty("idSite", siteId);
                // Coordinates are sent as decimal text, read from the provider at the moment the
                // request is built.
                request.addProperty("Latitude", String.valueOf(this.location.latitude));
                request.addProperty("Longitude", String.valueOf(this.location.longitude));
                request.addProperty("idVacation", Session.get(context).getVacationId());
                break;

            case "Consigne_CheckDate":
                request.addProperty("idUser", userId);
                idConsigne = params[1];
                SoapHelpers.addId(idConsigne, request, "idConsigne");
                // idUser is sent a second time for this method
                request.addProperty("idUser", userId);
                break;

            case "Consigne_GetCountConsignesNonPrisesEnCompteParAgent":
                request.addProperty("idUser", userId);
                break;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, envelope);

            SoapPrimitive response = null;
            SoapObject responseList = null;

            // getResponse is tested for a primitive first. A null reply fails the instanceof test
            // and falls to the cast, which leaves responseList null as well.
            if (envelope.getResponse() instanceof SoapPrimitive) {
                response = (SoapPrimitive) envelope.getResponse();
            } else {
                responseList = (SoapObject) envelope.getResponse();
            }

            // success is true only for a non-empty object reply, so operations answered with a
            // primitive always return false. onPostExecute does not branch on this value.
            if (responseList != null && responseList.getPropertyCount() > 0) {
                success = true;
            }

            SoapObject soapList;
            SoapObject soapElement;

            switch (method) {
                case "GetConsignes":
                    // The list is walked only when success holds, so an empty or missing reply
                    // leaves consignes empty.
                    if (success) {
                        soapList = responseList;
                        for (int i = 0; i < soapList.getPropertyCount(); i++) {

                            soapElement = (SoapObject) soapList.getProperty(i);
                            consignes.add(c_2.W(soapElement));
                        }
                    }
                    break;

                case "GetDocuments":
                    if (success) {
                        soapList = responseList;
                        for (int i = 0; i < soapList.getPropertyCount(); i++) {

                            soapElement = (SoapObject) soapList.getProperty(i);
                            documents.add(c_2.X(soapElement));
                        }
                    }
                    break;

                case "Consigne_CheckDate":
                    // Reset to null first, so a missing reply reaches onCheckDate as null.
                    // Otherwise checkDate takes what c_2.a returns for the reply text and a
                    // day/month/year hour:minute:second pattern.
                    this.checkDate = null;
                    if (response != null) {
                        this.checkDate = c_2.a(response.toString(), "dd/MM/yyyy HH:mm:ss");
                    }
                    break;

                case "Consigne_GetCountConsignesNonPrisesEnCompteParAgent":
                    // The count is reset first so that a missing reply stores 0. It is stored
                    // through Session on every reply that raised no exception, but it is never passed
                    // to the callback.
                    this.pendingCount = 0;
                    if (response != null) {
                        this.pendingCount = Integer.parseInt(response.toString());
                    }
                    Session.get(context).setUnreadConsignes(this.pendingCount);
                    break;
            }

        } catch (SoapFault e) {
            // Failures are only printed, and fields keep whatever was set before the exception.
            // onPostExecute still runs, so a failed GetConsignes, for example, delivers an empty
            // list.
            e.printStackTrace();
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // Only the three operations below reach the callback. Consigne_Check and the count
        // operation end here without one.
        if (callback != null) {

            switch (method) {
                case "GetConsignes":
                    callback.onConsignesLoaded(this.consignes);
                    break;

                case "GetDocuments":
                    callback.onDocumentsLoaded(this.documents);
                    break;

                case "Consigne_CheckDate":
                    callback.onCheckDate(this.checkDate);
                    break;
            }
        }
    }
}
