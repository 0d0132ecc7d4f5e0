/*
 * Sends one SOAP 1.2 request to the .asmx service on a background thread, choosing the operation
 * and its parameters from the first execute argument, then reports back on the main thread.
 * doInBackground stores the operation name in method and fills clients or resultId from the reply.
 * onPostExecute switches on method again to choose which ClientCallback method receives that
 * state. An AsyncTask runs only once, so each instance serves one call.
 */
package app.obrotra;

import android.os.AsyncTask;

import androidx.fragment.app.SoapHelpers;

import com.bumptech.glide.c_2;

import callbacks.ClientCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class ClientSiteTask extends AsyncTask<String, Void, Boolean> {

    public final int siteId;
    public final int userId;
    /**
     * Always -1. It is sent as idCli in every GetClients request, and no constructor changes it.
     */
    public final int clientId = -1;

    /**
     * Only GetClients fills this list. It starts empty, so a failed or empty reply still reaches
     * onClientsLoaded as an empty list rather than null.
     */
    public final ArrayList clients;
    /**
     * Keeps its default 0 when a create call fails or returns no value, and onIdCreated then
     * receives that 0.
     */
    public int resultId;
    public String method;
    public final ClientCallback callback;

    public ClientSiteTask(int userId, int siteId, ClientCallback callback) {
        this.userId = userId;
        this.siteId = siteId;
        this.callback = callback;
        this.clients = new ArrayList<>();
    }

    @Override
    public Boolean doInBackground(String... params) {

        boolean success = false;

        // params[0] selects the operation. It is kept in a field because onPostExecute runs later
        // and switches on it again.
        method = params[0];
        final String NAMESPACE = "http://www.service-ns.example/";

        final String URL = "https://www.service-host.example/Process/MciService.asmx";
        final String SOAP_ACTION = NAMESPACE + method;

        SoapObject request = new SoapObject(NAMESPACE, method);
        switch (method) {
            case "GetClients":
                request.addProperty("idUser", userId);
                request.addProperty("idSoc", siteId);
                request.addProperty("idCli", clientId);
                break;

            // For both create operations, params[1] to params[4] fill Nom, Adresse, CP and Ville
            // in that order. params[5] is handed to SoapHelpers.addId under idSoc here, and under
            // idCli for CreateSite.
            case "CreateClient":
                request.addProperty("Nom", params[1]);
                request.addProperty("Adresse", params[2]);
                request.addProperty("CP", params[3]);
                request.addProperty("Ville", params[4]);

                SoapHelpers.addId(params[5], request, "idSoc");
                break;

            case "CreateSite":
                request.addProperty("Nom", params[1]);
                request.addProperty("Adresse", params[2]);
                request.addProperty("CP", params[3]);
                request.addProperty("Ville", params[4]);

                SoapHelpers.addId(params[5], request, "idCli");
                break;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        // ksoap2's dotNet flag writes the parameters in the form that ASP.NET .asmx services read.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, envelope);

            switch (method) {
                case "GetClients":
                    SoapObject soapList = (SoapObject) envelope.getResponse();
                    // success is set only for a non-empty list, and the loop below runs under the
                    // same condition. An empty list therefore leaves clients empty and returns
                    // false.
                    if (soapList != null && soapList.getPropertyCount() > 0) {
                        success = true;
                    }
                    if (soapList != null && soapList.getPropertyCount() > 0) {
                        for (int i = 0; i < soapList.getPropertyCount(); i++) {

                            SoapObject soapElement = (SoapObject) soapList.getProperty(i);
                            clients.add(c_2.V(soapElement));
                        }
                    }
                    break;

                case "CreateClient":
                case "CreateSite":
                    SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();

                    if (soapPrimitive != null) {
                        success = true;
                        resultId = Integer.parseInt(soapPrimitive.toString());
                    }
                    break;
            }

        } catch (SoapFault e) {
            // Each caught failure is only printed. success stays false, and onPostExecute still
            // runs with whatever state was gathered.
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

        // success is not consulted here, so the callback gets the list or id even after a failure.
        // An operation name not handled below gets no callback.
        if (callback != null) {

            switch (method) {
                case "GetClients":
                    callback.onClientsLoaded(this.clients);
                    break;

                case "CreateClient":
                case "CreateSite":
                    callback.onIdCreated(this.resultId);
                    break;
            }
        }
    }
}
