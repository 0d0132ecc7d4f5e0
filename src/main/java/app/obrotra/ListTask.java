/*
 * Runs one SOAP request to a web service on a background thread and hands the parsed rows back on
 * the main thread. The constructor fixes the mode. Mode 0 serves MceActivity with GetLastMce,
 * MainCouranteGetWithCli or SendMailMciWithCli, and mode 1 loads the user list with
 * GetUtilisateurs for an MceListListener. doInBackground stores the operation name and fills
 * results. onPostExecute then reads both fields to choose which callback to invoke, so they are
 * state shared between the two steps.
 */
package app.obrotra;

import android.os.AsyncTask;

import androidx.fragment.app.SoapHelpers;

import com.bumptech.glide.c_2;

import fr.welnobex.activity.mce.MceActivity;

import base.ResultListener;

import listeners.MceListListener;

import java.io.IOException;
import java.util.ArrayList;

import app.soap.SoapTypeRegistrar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class ListTask extends AsyncTask {
  /**
   * Rows parsed from the response. It is allocated only for GetLastMce, MainCouranteGetWithCli and
   * GetUtilisateurs, so it stays null for any other operation.
   */
  public ArrayList results;
  public final ResultListener listener;
  // 0: main-course requests for MceActivity, 1: user list
  public final int mode;
  /**
   * Set from args[0] in doInBackground and read again in onPostExecute to pick the callback.
   */
  public String operation;
  /**
   * Passed to SoapHelpers.addInts for GetLastMce and sent as Role for GetUtilisateurs. The
   * user-list constructor fixes it at -1.
   */
  public final int role;
  public final int userId;

  public ListTask(int userId, int role, MceActivity listener) {
    super();
    this.mode = 0;
    this.role = role;
    this.userId = userId;
    this.listener = listener;
  }

  /**
   * User-list mode. The listener is stored in the ResultListener field and cast back to
   * MceListListener in onPostExecute, so the argument must implement both types or the cast here
   * throws.
   */
  public ListTask(int userId,
                  MceListListener listener) {
    super();
    this.mode = 1;
    this.role = -1;
    this.userId = userId;
    this.listener = (ResultListener) listener;
  }

  /**
   * Builds the request named by args[0], calls the service and converts each child of the
   * response. Returns true only when the response is a non-empty SoapObject. Each caught transport
   * or parsing failure is printed and leaves the result false, because those exceptions are thrown
   * before success is set.
   */
  private Boolean doInBackground(String[] args) {
    switch (this.mode) {
      case 0:
        this.operation = args[0];
        boolean success = false;
        SoapObject request = new SoapObject("http://www.vendor.example/", this.operation);
        String op = this.operation;
        // Marks an unrecognised operation: no case below matches it, so such a request is sent
        // with no properties. Each hash case also checks equals, since different strings can share
        // a hash code.
        char c = '\uffff';
        switch (op.hashCode()) {
          case -1311726845:
            if (op.equals("GetLastMce"))
              c = '\000';
            break;
          case -61971386:
            if (op.equals("SendMailMciWithCli"))
              c = '\001';
            break;
          case 1970165316:
            if (op.equals("MainCouranteGetWithCli"))
              c = '\002';
            break;
        }
        switch (c) {
          case 0:
            this.results = new ArrayList();
            request.addProperty("idUser", Integer.valueOf(this.userId));
            SoapHelpers.addInts(this.role, request, "idSite", -1, "idMce");
            break;
          case 2:
            this.results = new ArrayList();
            // Argument layout: args[1] and args[2] are the start and end dates, args[3] idsoc,
            // args[4] categorie, args[5] idsite, args[6] idcli and args[7] idagent, so at least
            // eight strings are needed.
            request.addProperty("DateDebut", args[1]);
            request.addProperty("DateFin", args[2]);
            SoapHelpers.addId(args[3], request, "idsoc");
            SoapHelpers.addId(args[4], request, "categorie");
            SoapHelpers.addId(args[7], request, "idagent");
            SoapHelpers.addId(args[6], request, "idcli");
            // args[5] must parse as an int, for example "12" is sent as 12; a non-numeric value
            // throws NumberFormatException out of the task.
            request.addProperty("idsite", Integer.valueOf(Integer.parseInt(args[5])));
            request.addProperty("idUser", Integer.valueOf(this.userId));
            break;
          case 1:
            // Same fields as MainCouranteGetWithCli plus args[8], so nine strings are needed.
            // results is not allocated here because no rows are read for this operation and
            // onPostExecute ignores it.
            request.addProperty("DateDebut", args[1]);
            request.addProperty("DateFin", args[2]);
            SoapHelpers.addId(args[3], request, "idsoc");
            SoapHelpers.addId(args[4], request, "categorie");
            SoapHelpers.addId(args[7], request, "idagent");
            SoapHelpers.addId(args[6], request, "idcli");
            request.addProperty("idsite", Integer.valueOf(Integer.parseInt(args[5])));
            request.addProperty("idUser", Integer.valueOf(this.userId));
            request.addProperty("destinataire", args[8]);
            break;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelope.setOutputSoapObject(request);
        // dotNet makes ksoap2 shape the body the way a .NET ASMX endpoint expects.
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.portal.example/Process/MciService.asmx");
        try {
          androidHttpTransport.call("http://www.vendor.example/" + this.operation, envelope);
          SoapObject soapObject = (SoapObject) envelope.getResponse();
          // Example: a response with 3 children sets success and the loop below adds 3 entries. An
          // empty or missing response leaves success false and results empty.
          if (soapObject != null && soapObject.getPropertyCount() > 0)
            success = true;
          // Reuses the hash of op from the request switch. SendMailMciWithCli has no case here, so
          // only success is reported for it.
          switch (op.hashCode()) {
            case -1311726845:
              if (op.equals("GetLastMce") && success) {
                int b = soapObject.getPropertyCount();
                for (int i = 0; i < b; i++) {
                  // Each child must itself be a SoapObject, or this cast throws.
                  SoapObject newpro = (SoapObject) soapObject.getProperty(i);
                  this.results.add(c_2.a0(newpro));
                }

              }
              break;
            case 1970165316:
              if (op.equals("MainCouranteGetWithCli") && success) {
                int b = soapObject.getPropertyCount();
                for (int i = 0; i < b; i++) {
                  SoapObject newpro = (SoapObject) soapObject.getProperty(i);
                  this.results.add(c_2.a0(newpro));
                }

              }
              break;
          }

        } catch (SoapFault soapFault) {
          soapFault.printStackTrace();
        } catch (HttpResponseException httpResponseException) {
          httpResponseException.printStackTrace();
        } catch (XmlPullParserException xmlPullParserException) {
          xmlPullParserException.printStackTrace();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }

        return Boolean.valueOf(success);


      // Mode 1 path: only GetUtilisateurs adds properties and allocates results.
      default:
        this.operation = args[0];
        boolean bool = false;
        SoapObject request2 = new SoapObject("http://www.vendor.example/", this.operation);

        if ("GetUtilisateurs".equals(this.operation)) {
          this.results = new ArrayList();
          request2.addProperty("idUser", Integer.valueOf(this.userId));
          request2.addProperty("Role", Integer.valueOf(this.role));
        }
        SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelope2.dotNet = true;
        envelope2.setOutputSoapObject(request2);
        // Unlike mode 0, this envelope omits type attributes, uses the XML Schema encoding style
        // and has its types registered by SoapTypeRegistrar before the call.
        envelope2.implicitTypes = true;
        envelope2.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        (new SoapTypeRegistrar()).register(envelope2);
        HttpTransportSE androidHttpTransport2 = new HttpTransportSE("https://www.portal.example/Process/MciService.asmx");

        try {
          androidHttpTransport2.call("http://www.vendor.example/" + this.operation, envelope2);
          SoapObject soapObject2 = (SoapObject) envelope2.getResponse();
          if (soapObject2 != null && soapObject2.getPropertyCount() > 0)
            bool = true;
          op = this.operation;

          if ("GetUtilisateurs".equals(op) && bool) {
            int b = soapObject2.getPropertyCount();
            int i;
            for (i = 0; i < b; i++) {
              SoapObject newpro = (SoapObject) soapObject2.getProperty(i);
              // Children are converted with c_2.m0 and a false flag, whereas ServiceTask passes
              // true for a single user.
              this.results.add(c_2.m0(newpro, Boolean.valueOf(false)));
            }

          }
        } catch (SoapFault soapFault) {
          soapFault.printStackTrace();
        } catch (HttpResponseException httpResponseException) {
          httpResponseException.printStackTrace();
        } catch (XmlPullParserException xmlPullParserException) {
          xmlPullParserException.printStackTrace();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }

        return Boolean.valueOf(bool);
    }
  }

  @Override
  public final Object doInBackground(Object[] paramVarArgs) {
    // Bridge from the raw AsyncTask signature. The argument array must have runtime type String[],
    // or the cast throws.
    return doInBackground((String[]) paramVarArgs);
  }

  @Override
  public final void onPostExecute(Object object) {
    Boolean bool = (Boolean) object;
    switch (this.mode) {
      case 0:
        super.onPostExecute(bool);
        MceActivity mceActivity = (MceActivity) this.listener;
        if (mceActivity != null) {
          String str = this.operation;
          switch (str.hashCode()) {
            default:
              break;
            case -1311726845:
              if (str.equals("GetLastMce"))
                mceActivity.showResults(this.results);
              break;
            case 1970165316:
              if (str.equals("MainCouranteGetWithCli"))
                mceActivity.showResults(this.results);
              break;
          }
        }
        return;

      default:
        super.onPostExecute(bool);
        if (this.listener != null && bool)
          ((MceListListener) this.listener).onUsersLoaded(this.results);
        return;
    }
  }
}
