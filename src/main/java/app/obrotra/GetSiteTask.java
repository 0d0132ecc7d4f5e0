/*
 * Fetches the sites of one client from the SOAP service off the UI thread and hands them to a
 * filter view. doInBackground sends a GetSite request with the three ids and turns each returned
 * item into a Contact. It fills the sites list and a siteNames list of Level values, and
 * onPostExecute then passes both fields to the view. Both lists are rebuilt on every run, and a
 * failed call leaves them empty.
 */
package app.obrotra;

import android.os.AsyncTask;

import callbacks.FilterDataView;

import app.model.Contact;
import app.model.Level;

import base.ResultListener;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class GetSiteTask extends AsyncTask<Void, Void, ArrayList<Contact>> {
    /**
     * Holds the view given to the constructor. It is cast back to FilterDataView when results are
     * delivered, so the object must implement both types.
     */
    public final ResultListener resultListener;
    public final int siteId;
    public final int userId;
    public final int clientId;
    public ArrayList sites;
    public ArrayList siteNames;

    /**
     * The view passed in must also implement ResultListener, or this cast throws
     * ClassCastException. The first argument is stored as userId and code as clientId, and these
     * fields are sent as idUser and idCli.
     */
    public GetSiteTask(int clientId, int siteId, int code, FilterDataView filterDataView) {
        this.userId = clientId;
        this.siteId = siteId;
        this.clientId = code;
        this.resultListener = (ResultListener) filterDataView;
    }

    @Override
    public final ArrayList<Contact> doInBackground(Void... params) {

        // Fresh lists on each run, so the value returned and the field later given to the view are
        // the same sites object.
        sites = new ArrayList();
        siteNames = new ArrayList();
        SoapObject rpc = new SoapObject("http://www.patrolns.example/", "GetSite");
        rpc.addProperty("idUser", userId);
        rpc.addProperty("idCli", clientId);
        rpc.addProperty("idSite", siteId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.patrolservice.example/Process/Service.asmx");
        SoapObject response = null;
        try {
            androidHttpTransport.call("http://www.patrolns.example/" + "GetSite", envelope);
            response = (SoapObject) envelope.getResponse();
            // A null or empty response leaves both lists empty, and the view then receives those
            // empty lists.
            if (response != null && response.getPropertyCount() > 0) {
                int propertyCount = response.getPropertyCount();
                for (int i = 0; i < propertyCount; i++) {
                    SoapObject item = (SoapObject) response.getProperty(i);
                    Contact site = com.bumptech.glide.c_2.h0(item);
                    sites.add(site);
                    // A level is added to siteNames only when Level.findById finds nothing for
                    // this site's postalCode in the list so far. On a match the site still goes
                    // into sites.
                    Level siteName = Level.findById(site.postalCode, siteNames);
                    if (siteName == null) {
                        siteNames.add(site.level);
                    }
                }
            }
        } catch (SoapFault e) {
            // Errors are only logged, and the task still returns sites, which is empty if the call
            // failed.
            e.printStackTrace();
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sites;
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param contacts    The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    public final void onPostExecute(ArrayList contacts) {
        super.onPostExecute(contacts);
        // The contacts argument is not read. The view gets the sites and siteNames fields, and
        // sites is the same list that was returned.
        if (resultListener != null) {
            ((FilterDataView) resultListener).setSites(sites);
            ((FilterDataView) resultListener).setSiteNames(siteNames);
        }
    }
}
