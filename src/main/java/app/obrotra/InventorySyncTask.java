/*
 * Runs one key-inventory call to a SOAP web service on a background thread and passes the parsed
 * result to a SyncCallback on the main thread. The operation is picked by the first argument. The
 * constructor stores the session's user and site ids. doInBackground builds the request from the
 * operation name and the positional string arguments, sends it, and writes any result into the
 * public fields. onPostExecute reads the same operation field to choose which callback method gets
 * which field.
 */
package app.obrotra;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import app.model.Badge;
import app.model.Person;
import app.model.Reservation;
import app.model.Settings;

import app.model.Contact;

import com.bumptech.glide.c_2;

import listeners.SyncCallback;
import app.location.LocationProvider;
import app.soap.SoapTypeRegistrar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class InventorySyncTask extends AsyncTask<String, Void, Boolean> {
	/**
	 * Typed as Object and cast to SyncCallback at delivery; when it is null, results are dropped
	 * silently.
	 */
	public Object callback;

	public ArrayList<Reservation> inventaires;
	public ArrayList<Badge> keys;
	/**
	 * Set only by Cle_GetNb_Inventaire; every other operation leaves it at 0.
	 */
	public int inventoryCount;
	public ArrayList<Settings> pointages;
	public int userId = 0;
	public int siteId = 0;
	/**
	 * Passed unchanged to onPointageInserted; nothing in this class assigns it.
	 */
	public Settings pointage;
	/**
	 * Written by doInBackground and read by onPostExecute, so delivery depends on the background
	 * step having run first.
	 */
	public String operation;

	public InventorySyncTask(Context context, SyncCallback callback) {
		inventaires = new ArrayList<Reservation>();
		keys = new ArrayList<Badge>();
		pointages = new ArrayList<Settings>();
		this.callback = callback;
		inventoryCount = 0;
		// The ids are read once here, so session changes after construction do not reach this
		// task.
		userId = Session.get(context).getUserId();
		siteId = Session.get(context).getSiteId();
		Session.get(context).getClientId();

		LocationProvider.getInstance(context);
	}

	@Override
	public final Boolean doInBackground(String... args) {
		int currentUserId = userId;
		// args[0] is both the SOAP method name and the suffix of the SOAPAction header sent below.
		this.operation = args[0];

		SoapObject soapObject = new SoapObject("http://www.soap-namespace.example/", operation);

		// Add parameters based on the operation
		switch (operation) {
		case "Cle_GetInventaire":
			SoapHelpers.addInts(siteId, soapObject,
					"idSite", currentUserId, "idUser");
			break;

		// Expects args[1] to args[10] as: inventory id, date, reader, tag id, integer key id,
		// latitude, longitude, photo string, comment, tagger flag. parseInt and parseDouble throw
		// NumberFormatException here, uncaught. parseBoolean yields false for anything but "true"
		// in any case.
		case "CleInventaire_InsertPointage":
			SoapHelpers.addId(args[1], soapObject,
					"idInventaire");
			soapObject.addProperty("date", args[2]);
			soapObject.addProperty("lecteur", args[3]);
			soapObject.addProperty("tagid", args[4]);
			soapObject.addProperty("idcle", Integer.parseInt(args[5]));
			soapObject.addProperty("idUser", currentUserId);
			soapObject.addProperty("latitude", Double.parseDouble(args[6]));
			soapObject.addProperty("longitude", Double.parseDouble(args[7]));
			soapObject.addProperty("encodePhoto", args[8]);
			soapObject.addProperty("commentaire", args[9]);
			soapObject.addProperty("istagger", Boolean.parseBoolean(args[10]));
			break;

		case "CleInventaire_GetPointage":
			SoapHelpers.addId(args[1], soapObject,
					"idInventaire");
			break;

		// Expects args[1] to args[6] as: inventory id, date, latitude, longitude, comment, success
		// rate. Numeric fields must parse, or this throws.
		case "CleInventaire_FinInventaire":
			soapObject.addProperty("idInventaire", Integer.parseInt(args[1]));
			soapObject.addProperty("idUser", currentUserId);
			soapObject.addProperty("date", args[2]);
			soapObject.addProperty("latitude", Double.parseDouble(args[3]));
			soapObject.addProperty("longitude", Double.parseDouble(args[4]));
			soapObject.addProperty("commentaire", args[5]);
			soapObject.addProperty("reussite", Double.parseDouble(args[6]));
			break;

		case "GetCle_ByStock":
			// idCle is sent as the raw string, while idStock goes through the helper.
			soapObject.addProperty("idCle", args[1]);
			soapObject.addProperty("idUser", currentUserId);
			SoapHelpers.addId(args[2], soapObject,
					"idStock");
			break;

		case "Cle_GetNb_Inventaire":
			SoapHelpers.addInts(siteId, soapObject,
					"idSite", currentUserId, "idUser");
			break;
		}

		// 120 is ksoap2's SOAP 1.2 envelope version. An operation name not matched above still
		// reaches this point and is sent with no parameters.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		envelope.implicitTypes = true;
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

		new SoapTypeRegistrar().register(envelope);

		HttpTransportSE httpTransport = new HttpTransportSE("https://www.key-service.example/Process/MciService.asmx");

		boolean hasResponse = false;

		try {
			// The SOAPAction is the namespace string with the operation name appended.
			httpTransport.call("http://www.soap-namespace.example/" + operation,
					envelope);

			SoapObject response = null;

			// These two operations answer with a single primitive rather than an object.
			// hasResponse stays false for them, so doInBackground returns false even when a count
			// such as "7" was parsed into 7.
			if (operation.equals("Cle_GetNb_Inventaire")
					|| operation.equals("CleInventaire_InsertPointage")) {

				SoapPrimitive responsePrimitive = (SoapPrimitive) envelope
						.getResponse();

				if (operation.equals("Cle_GetNb_Inventaire"))
					inventoryCount = Integer.parseInt(responsePrimitive
							.toString());

				if (operation.equals("CleInventaire_InsertPointage")) {
					responsePrimitive.toString();
				}

			} else {
				response = (SoapObject) envelope.getResponse();
				// A null response, or one with no properties, counts as no result and skips
				// parsing, so the lists keep their earlier contents.
				if (response != null && response.getPropertyCount() > 0) {
					hasResponse = true;
				} else {
					hasResponse = false;
				}
			}

			if (hasResponse) {
				switch (operation) {
				case "Cle_GetInventaire":
					// Each child property of the response is one inventory record, mapped to one
					// Reservation in the same order.
					final int reservationCount = response.getPropertyCount();

					inventaires = new ArrayList<Reservation>();

					for (int i = 0; i < reservationCount; i++) {
						Reservation reservation = new Reservation();
						SoapObject reservationProperty = (SoapObject) response
								.getProperty(i);

						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"dd/MM/yyyy HH:mm:ss");

						// If the date does not match the day/month/year hour:minute:second
						// pattern, only the date stays unset; the record is still added.
						try {
							reservation.date = dateFormat
									.parse(reservationProperty.getPrimitiveProperty("DateDemandeGrille").toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						Person person = new Person();
						app.model.Status status = new app.model.Status();
						Contact place = new Contact();

						SoapObject userDemandeObject = (SoapObject) reservationProperty
								.getProperty("userDemande");
						SoapObject stockageObject = (SoapObject) reservationProperty
								.getProperty("Stockage");
						SoapObject siteObject = (SoapObject) reservationProperty
								.getProperty("Site");

						// This local shadows the siteId field; it holds the record's own site, not
						// the session's.
						int siteId = Integer.parseInt(siteObject
								.getPropertySafelyAsString("Id"));
						int reservationId = Integer
								.parseInt(reservationProperty
										.getPropertySafelyAsString("Id"));

						String siteName = c_2.c(siteObject
								.getPropertySafelyAsString("Nom"));
						String userName = c_2.c(userDemandeObject
								.getPropertySafelyAsString("Nom"));
						String userTitle = c_2.c(userDemandeObject
								.getPropertySafelyAsString("Prenom"));
						int stockageId = Integer.parseInt(stockageObject
								.getPropertySafelyAsString("Id"));
						String stockageName = c_2.c(stockageObject
								.getPropertySafelyAsString("Nom"));

						person.title = userTitle;
						person.name = userName;

						// The storage id and name go into status, and the site goes into place.
						status.code = stockageId;
						status.label = stockageName;

						place.code = siteId;
						place.name = siteName;

						reservation.person = person;
						reservation.status = status;
						reservation.place = place;

						reservation.code = reservationId;

						inventaires.add(reservation);
					}
					break;

				case "CleInventaire_GetPointage":
					final int pointageCount = response.getPropertyCount();
					pointages = new ArrayList<Settings>();

					for (int i = 0; i < pointageCount; i++) {
						SoapObject cleObject = (SoapObject) response
								.getProperty(i);

						Settings pointage = c_2.U(cleObject);

						pointages.add(pointage);
					}
					break;

				case "GetCle_ByStock":
					final int cleCount = response.getPropertyCount();
					keys = new ArrayList<Badge>();

					for (int i = 0; i < cleCount; i++) {
						SoapObject cleObject = (SoapObject) response
								.getProperty(i);

						Badge badge = c_2.S(cleObject);

						keys.add(badge);
					}
					break;
				}
			}
		} catch (SoapFault soapFault) {
			// Every transport, fault or parse error ends the task with false; the result fields
			// keep whatever values they had before.
			soapFault.printStackTrace();
			return false;
		} catch (HttpResponseException httpEx) {
			httpEx.printStackTrace();
			return false;
		} catch (XmlPullParserException xmlEx) {
			xmlEx.printStackTrace();
			return false;
		} catch (IOException ioException) {
			ioException.printStackTrace();
			return false;
		}

		// True only for the object-returning operations when the response had at least one
		// property.
		return hasResponse;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		// Runs on the main thread after doInBackground; the result flag is not consulted below, so
		// callbacks fire after failures too.
		super.onPostExecute(result);

		if (callback == null)
			return;

		switch (operation) {
		case "Cle_GetInventaire":
			((SyncCallback) callback).onInventairesLoaded(inventaires);
			break;

		case "CleInventaire_InsertPointage":
			((SyncCallback) callback).onPointageInserted(pointage);
			return;

		case "CleInventaire_GetPointage":
			((SyncCallback) callback).onPointagesLoaded(pointages);
			return;

		case "GetCle_ByStock":
			((SyncCallback) callback).onKeysLoaded(keys);
			return;

		case "Cle_GetNb_Inventaire":
			((SyncCallback) callback).onInventoryCountLoaded(inventoryCount);
			return;
		}
	}

	/**
	 * Leaves the lists and callback null and both ids at 0, so delivery ends at the null-callback
	 * check.
	 */
	public InventorySyncTask() {}
}
