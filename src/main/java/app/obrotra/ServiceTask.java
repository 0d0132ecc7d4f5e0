/*
 * Performs single SOAP calls for login and device setup on a background thread and reports the
 * outcome to a listener on the main thread. The constructor chosen sets the mode. Mode 0 runs
 * LogOut, GetUser_01 or User_GetFromCard_01 with string arguments and reports a Person to a
 * LoginListener. Mode 1 looks up a device record by the IMEI given to the constructor and reports
 * a SmartphoneInfo to a ConfigCallback. doInBackground leaves the parsed value in result, which
 * onPostExecute casts according to mode.
 */
package app.obrotra;

import android.os.AsyncTask;

import androidx.fragment.app.SoapHelpers;

import com.bumptech.glide.c_2;

import base.ResultListener;

import callbacks.ConfigCallback;
import ui.LoginListener;

import model.SmartphoneInfo;
import app.model.Person;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class ServiceTask extends AsyncTask {
  public String operation;
  /**
   * Stays null with the no-argument constructor, in which case onPostExecute notifies nobody.
   */
  public ResultListener listener = null;
  /**
   * Holds a Person in mode 0 or a SmartphoneInfo in mode 1; read by onPostExecute after the
   * background step.
   */
  public Object result = null;

  // 0: user requests (LogOut, GetUser_01, User_GetFromCard_01), 1: smartphone lookup by IMEI
  public final int mode;

  public ServiceTask() {
    super();
    this.mode = 0;
  }

  /**
   * The listener must also implement ResultListener, or this cast throws.
   */
  public ServiceTask(LoginListener listener) {
    this();
    this.listener = (ResultListener) listener;
  }

  /**
   * Maps a GetSmartphone response onto a SmartphoneInfo. In ksoap2, getProperty by name throws a
   * RuntimeException when the name is absent; the last four fields use getPropertySafelyAsString
   * instead. Each flag is true only for the text "true" in any case, so "1" or "yes" gives false.
   */
  public static SmartphoneInfo toSmartphoneInfo(SoapObject response) {
    SmartphoneInfo smartphoneInfo = new SmartphoneInfo();
    response.getProperty("IMEI").toString();
    Boolean isObrotra = Boolean.parseBoolean(response.getProperty("isObrotra").toString());
    Boolean isMci = Boolean.parseBoolean(response.getProperty("isMci").toString());
    Boolean.parseBoolean(response.getProperty("isQrCode").toString());
    Boolean isCle = Boolean.parseBoolean(response.getProperty("isCle").toString());
    Boolean isTicket = Boolean.parseBoolean(response.getProperty("isTicket").toString());
    Boolean SocIsObrotra = Boolean.parseBoolean(response.getPropertySafelyAsString("SocIsObrotra"));
    Boolean SocIsMci = Boolean.parseBoolean(response.getPropertySafelyAsString("SocIsMci"));
    Boolean isActif = Boolean.parseBoolean(response.getPropertySafelyAsString("isActif"));
    Boolean isFirstLancement = Boolean.parseBoolean(response.getPropertySafelyAsString("isFirstLancement"));

    smartphoneInfo.isCle = isCle;
    smartphoneInfo.isObrotra = isObrotra;
    smartphoneInfo.isMci = isMci;
    smartphoneInfo.isTicket = isTicket;
    smartphoneInfo.socIsObrotra = SocIsObrotra;
    smartphoneInfo.socIsMci = SocIsMci;
    smartphoneInfo.isActif = isActif;
    smartphoneInfo.isFirstLancement = isFirstLancement;
    return smartphoneInfo;
  }

  /**
   * Device lookup mode: op holds the IMEI sent as the imei property, not an operation name.
   */
  public ServiceTask(String op, ConfigCallback callback) {
    super();
    this.mode = 1;
    this.operation = op;
    this.listener = (ResultListener) callback;
  }

  /**
   * Mode 1 background step. It sends GetSmartphone and converts a non-empty response with
   * toSmartphoneInfo. A RuntimeException, such as a missing property during conversion, resets
   * success and result, so the callback gets null rather than partial data.
   */
  private Boolean doInBackground(Void[] args) {
    boolean success = false;
    SoapObject request = new SoapObject("http://www.vendor.example/", "GetSmartphone");
    request.addProperty("imei", this.operation);

    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);
    envelope.implicitTypes = true;
    envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.portal.example/Process/MciService.asmx");
    try {
      androidHttpTransport.call("http://www.vendor.example/GetSmartphone", envelope);
      SoapObject soapObject = (SoapObject) envelope.getResponse();
      if (soapObject != null && soapObject.getPropertyCount() > 0) {
        success = true;

      }
      if (success) {
        this.result = toSmartphoneInfo(soapObject);
      }

    } catch (SoapFault soapFault) {
      soapFault.printStackTrace();
    } catch (HttpResponseException httpResponseException) {
      httpResponseException.printStackTrace();
    } catch (XmlPullParserException xmlPullParserException) {
      xmlPullParserException.printStackTrace();
    } catch (IOException ioException) {
      ioException.printStackTrace();
    } catch (RuntimeException runtimeException) {
      runtimeException.printStackTrace();
      success = false;
      this.result = null;
    }
    return success;
  }

  @Override
  public final Object doInBackground(Object[] args) {
    // Dispatches by mode. The argument array's runtime type must be String[] in mode 0 and Void[]
    // in mode 1, or the cast throws.
    switch (this.mode) {
      case 0:
        return Boolean.valueOf(doInBackground((String[]) args));
      default:
        return doInBackground((Void[]) args);
    }
  }


  /**
   * Mode 0 background step: args[0] names the operation, and the next one or two strings fill its
   * properties.
   */
  private boolean doInBackground(String[] args) {
    this.operation = args[0];
    boolean success = false;
    SoapObject request = new SoapObject("http://www.vendor.example/", this.operation);
    String str = this.operation;
    // LogOut needs args[1]; GetUser_01 and User_GetFromCard_01 need args[1] and args[2]. Any other
    // name sends an empty request and never reports success.
    switch (str) {
      case "LogOut":
        SoapHelpers.addId(args[1], request, "userId");
        break;
      case "GetUser_01":
        request.addProperty("nomconnect", args[1]);
        request.addProperty("smartphone", args[2]);
        break;
      case "User_GetFromCard_01":
        request.addProperty("tagagent", args[1]);
        request.addProperty("smartphone", args[2]);
        break;
      default:
        break;
    }

    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
    envelope.setOutputSoapObject(request);
    envelope.dotNet = true;
    HttpTransportSE httpTransportSE = new HttpTransportSE("https://www.portal.example/Process/MciService.asmx");
    try {
      httpTransportSE.call("http://www.vendor.example/" + this.operation, envelope);
      Object response = envelope.getResponse();
      // LogOut succeeds on any non-null response. The two user lookups store the c_2.m0 result
      // before testing for at least one property, so result can be set even when success is false.
      if (response != null)
        if (!str.equals("GetUser_01")) {
          if (!str.equals("User_GetFromCard_01")) {
            if (str.equals("LogOut"))
              success = true;
          } else {
            this.result = c_2.m0((SoapObject) response, Boolean.valueOf(true));
            if (((SoapObject) response).getPropertyCount() > 0)
              success = true;
          }
        } else {
          this.result = c_2.m0((SoapObject) response, Boolean.TRUE);
          if (((SoapObject) response).getPropertyCount() > 0)
            success = true;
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
    return success;
  }

  @Override
  public void onCancelled() {
    switch (this.mode) {
      case 0:
        return;
      default:
        super.onCancelled();
        return;
    }
  }

  @Override
  public final void onPostExecute(Object o) {
    Boolean success = (Boolean) o;
    super.onPostExecute(success);
    ResultListener listener = this.listener;
    if (listener != null)
      switch (this.mode) {
        case 0:
          if (success) {
            LoginListener loginListener = (LoginListener) listener;
            loginListener.onUserLoaded((Person) this.result);
            return;
          }
          ((LoginListener) listener).onLoginFailed();
          return;
        default:
          ((ConfigCallback) listener).onSmartphoneLoaded((SmartphoneInfo) this.result);
          return;
      }
  }
}
