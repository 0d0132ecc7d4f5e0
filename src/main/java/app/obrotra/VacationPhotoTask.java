/*
 * Sends one VacationPhoto request that either opens a service (vacation) or records information
 * for the current one, and reports the outcome to a VacationCallback. The request carries the
 * comment, position, reader id and an optional photo. The constructor fixes the vacation id and
 * the reader, and doInBackground builds and sends the request and turns the answer into an
 * integer. onPostExecute treats any non-zero value as an opened vacation and saves it in the
 * session.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.fragment.app.Session;

import callbacks.VacationCallback;

import app.location.LocationProvider;

import app.model.Contact;

import app.soap.SoapTypeRegistrar;

import utils.Base64Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * {@link AsyncTask} qui prend en compte l'ouverture (ou fermeture si c'est une information) d'une vacation avec sa photo.
 */
public final class VacationPhotoTask extends AsyncTask<Void, Void, Integer> {
   public final String comment;
   public final boolean isService;
   public final VacationCallback listener;
   public final String photo;
   public final Contact site;
   public final int userId;
   public final Context context;
   public final LocationProvider location;
   /**
    * -1 for a new service, otherwise the session's current id. onPostExecute overwrites it with
    * the value returned.
    */
   public int vacationId;
    public final String reader;

   /**
    * readerEmpty must not be null, because it is unboxed. true sends an empty reader and false
    * sends the session's device id. The vacation id is read from the session here, at
    * construction, not when the request runs.
    */
   public VacationPhotoTask(int clientId, boolean isService, String comment, String photo, Context context, VacationCallback vacationCallback, Contact site, Boolean readerEmpty) {
      this.comment = comment;
      this.userId = clientId;
      this.isService = isService;
      this.location = LocationProvider.getInstance(context);
      this.photo = photo;
      this.listener = vacationCallback;
      this.context = context;
      if (!isService) {
         this.vacationId = Session.get(context).getVacationId();
      } else {
         this.vacationId = -1;
      }
      this.site = site;
      if(readerEmpty) {
          reader = "";
      } else {
          this.reader = Session.get(context).getDeviceId();
      }
   }

   @Override // android.os.AsyncTask
   public final Integer doInBackground(Void... voids) {
      SoapObject rpc = new SoapObject("http://www.patrolns.example/", "VacationPhoto");
      String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
      rpc.addProperty("date", currentDateandTime);
      // Without a site, -1 is sent as the site id.
      rpc.addProperty("idSite", Integer.valueOf(this.site != null ? this.site.code : -1));
      rpc.addProperty("idvacation", Integer.valueOf(this.vacationId));
      rpc.addProperty("idUser", Integer.valueOf(this.userId));
      rpc.addProperty("lecteur", this.reader);
      rpc.addProperty("Service", Boolean.valueOf(this.isService));
      rpc.addProperty("obs", this.comment);
      String encodedPhoto = "";
      // A null, blank or unreadable photo, or one that runs out of memory, is sent as an empty
      // string, so the photo never stops the request.
      if (this.photo != null) {
         this.context.getApplicationContext();
         if (!this.photo.trim().isEmpty()) {
            try {
               byte[] bytes = Base64Utils.readBytes(this.photo);
               if (bytes.length != 0) {
                  encodedPhoto = Base64.encodeToString(bytes, Base64.NO_WRAP);
               }
            } catch (Exception | OutOfMemoryError e) {
               e.printStackTrace();
            }
         }
      }
      rpc.addProperty("encodePhoto", encodedPhoto);
      rpc.addProperty("latitude", Double.valueOf(this.location.latitude));
      rpc.addProperty("longitude", Double.valueOf(this.location.longitude));
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
      envelope.dotNet=true;
      envelope.setOutputSoapObject(rpc);
      envelope.implicitTypes = true;
      envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
      new SoapTypeRegistrar().register(envelope);
      HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.patrolservice.example/Process/Service.asmx");
      // The result stays 0 when the call throws, and onPostExecute reads 0 as an error.
      int result = 0;
      try {
         androidHttpTransport.call("http://www.patrolns.example/" + "VacationPhoto", envelope);
         SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
         // Only a service request reads the answer, which must be an integer in text form. Any
         // other request that gets an answer yields -1.
         if (this.isService) {
            result = Integer.parseInt(response.toString());
         } else {
            result = -1;
         }
      } catch (SoapFault e) {
          e.printStackTrace();
      } catch (HttpResponseException e2) {
          e2.printStackTrace();
      } catch (XmlPullParserException e3) {
          e3.printStackTrace();
      } catch (IOException e4) {
          e4.printStackTrace();
      }
      return result;
   }

   @Override // android.os.AsyncTask
   public final void onPostExecute(Integer idVacation) {
      // Any non-zero value counts as opened. That includes the -1 of a non-service request, which
      // is then saved as the session's vacation id and reported as opened.
      if (idVacation != 0) {
         this.vacationId = idVacation;
         Session.get(this.context).setVacationId(idVacation);
         if (this.listener != null) {
            this.listener.onVacationOpened(idVacation, this.site);
         }
      } else if (this.listener != null) {
         this.listener.onVacationError();
      }
   }
}
