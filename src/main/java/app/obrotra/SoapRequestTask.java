/*
 * Makes one of two SOAP calls against the .asmx service, fixed by the constructor used. Mode 0
 * calls GetCategories for the user and site and hands a Category list to a CategoryCallback. Mode
 * 1 calls GetNB for a procedure id given to execute and hands an int array, with that id, to an
 * IntArrayCallback. result and callback swap roles between modes, so every read casts according to
 * mode. doInBackground returns a Boolean in mode 0 and the procedure id in mode 1, and
 * onPostExecute casts its argument to match.
 */
package app.obrotra;

import android.os.AsyncTask;

import com.bumptech.glide.c_2;

import app.model.Category;

import callbacks.CategoryCallback;
import app.callbacks.IntArrayCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class SoapRequestTask extends AsyncTask {

    public final int siteId;
    public final int userId;

    // 0: categories request, any other value: counts request
    public final int mode;
    // category callback in mode 0, loaded counts otherwise
    public Object result;
    // loaded categories in mode 0, count callback otherwise
    public Object callback;


    public SoapRequestTask(int userId, int siteId, CategoryCallback callback) {
        this.mode = 0;
        this.result = callback;
        this.siteId = siteId;
        this.userId = userId;
    }

    public SoapRequestTask(int userId, int siteId, IntArrayCallback callback) {
        this.mode = 1;
        this.callback = callback;
        this.siteId = siteId;
        this.userId = userId;
    }


    @Override
    public Object doInBackground(Object... params) {
        switch (mode) {
            case 0:
                return loadCategories();
            default:
                // In mode 1 the first execute argument must be an Integer procedure id, or this
                // cast throws.
                return loadCounts((Integer) params[0]);
        }
    }

    private Boolean loadCategories() {

        // The list slot gets a new empty list before the call. onCategoriesLoaded therefore always
        // receives a list, which is empty after a failure.
        this.callback = new ArrayList<Category>();
        boolean success = false;

        final String NAMESPACE = "http://www.service-ns.example/";
        final String METHOD = "GetCategories";

        final String URL = "https://www.service-host.example/Process/MciService.asmx";
        final String SOAP_ACTION = NAMESPACE + METHOD;

        SoapObject request = new SoapObject(NAMESPACE, METHOD);
        request.addProperty("idUser", userId);
        request.addProperty("idSite", siteId);
        // idCat is always sent as 0.
        request.addProperty("idCat", 0);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();

            // success needs at least one element, but the loop below runs for any non-null reply.
            if (response != null && response.getPropertyCount() > 0) {
                success = true;
            }

            if (response != null) {
                for (int i = 0; i < response.getPropertyCount(); i++) {

                    SoapObject soapElement = (SoapObject) response.getProperty(i);
                    // Elements for which c_2.T returns null are skipped, so the list can be
                    // shorter than the reply.
                    Category category = c_2.T(soapElement, true);
                    if (category != null) {
                        ((ArrayList<Category>)(this.callback)).add(category);
                    }
                }
            }
        }
        catch (IOException e) {
            // ksoap2's SoapFault and HttpResponseException extend IOException, so this catch
            // covers them too.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Only ids[0] is read. It is returned unchanged whatever the outcome, so onPostExecute can
     * tell the callback which procedure the counts belong to.
     */
    private Integer loadCounts(Integer... ids) {

        final String NAMESPACE = "http://www.service-ns.example/";
        final String METHOD = "GetNB";

        final String URL = "https://www.service-host.example/Process/MciService.asmx";
        final String SOAP_ACTION = NAMESPACE + METHOD;

        SoapObject request = new SoapObject(NAMESPACE, METHOD);
        request.addProperty("idUser", userId);
        request.addProperty("SiteId", siteId);
        request.addProperty("Procedure", ids[0]);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();

            if (response != null && response.getPropertyCount() > 0) {
                // There is one slot per reply property, holding that property's text read as an
                // int: properties 4, 0 and 12 give {4, 0, 12}. An empty or failed reply leaves
                // result null, so onResult receives null.
                result = new int[response.getPropertyCount()];
                for (int i=0; i<response.getPropertyCount(); i++) {
                    ((int[])result)[i] = Integer.parseInt(response.getProperty(i).toString());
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
        }

        return ids[0];
    }

    @Override
    public void onPostExecute(Object value) {
        switch (mode) {
            case 0:
                super.onPostExecute((Boolean) value);
                // In this mode result holds the CategoryCallback, so a null callback skips
                // delivery.
                if (result != null) {
                    ((CategoryCallback) result).onCategoriesLoaded((ArrayList<Category>) callback);
                }
                break;
            default:
                Integer procedureId = (Integer) value;
                super.onPostExecute(procedureId);
                ((IntArrayCallback) callback).onResult((int[])result, procedureId);
                break;
        }
    }
}
