/*
 * Runs one of several ticket operations against a SOAP service, picked by the first execute
 * argument, and delivers the results on the UI thread. doInBackground stores that action name,
 * adds the parameters that action needs from the other positional strings, and sends the request.
 * It then parses the response into the tickets, statuts, pieceJointes or ticketEnCours fields, or
 * writes counts and flags to the session's SharedPreferences. onPostExecute reads the same action
 * field. It passes lists to the listener when the first constructor was used, or updates the
 * fragment when the second was used, so each instance handles exactly one action.
 */
package app.obrotra;

import app.ui.listeners.DashboardClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Session;
import androidx.fragment.app.SoapHelpers;

import app.model.Schedule;

import app.ui.BadgeGridAdapter;

import app.ui.fragments.InterventionTicketFragment;

import utils.Base64Utils;

import app.progress.ProgressHelper;

import fr.welnobex.R;

import callbacks.TicketServiceListener;

import app.location.LocationProvider;

import app.soap.SoapTypeRegistrar;

import app.helpers.VacationHelper;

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

public final class TicketServiceTask extends AsyncTask<String, Void, Boolean> {

    public final Context context;
    public final int userId;

    /**
     * Set only by the second constructor; when it is null, onPostExecute skips the fragment
     * branch.
     */
    public InterventionTicketFragment fragment;

    /**
     * Set only by the first constructor; when it is null, no callback is made.
     */
    public TicketServiceListener listener;
    /**
     * Written in doInBackground and read again in onPostExecute to choose which results to
     * deliver.
     */
    public String action;
    /**
     * statuts, tickets and pieceJointes are raw lists. tickets holds Schedule values from
     * VacationHelper.parseTicket, and the other two hold whatever parseStatut and parsePieceJointe
     * return.
     */
    public ArrayList statuts;
    public Schedule ticketEnCours;

    public ArrayList tickets;
    public ArrayList pieceJointes;

    public TicketServiceTask(int userId, TicketServiceListener mciListener, Context context) {

        this.userId = userId;
        this.listener = mciListener;


        // The returned instance is not kept. The fragment constructor makes no such call.
        LocationProvider.getInstance(context);

        this.context = context;

    }

    public TicketServiceTask(int userId, InterventionTicketFragment fragment, Context context) {

        this.userId = userId;

        // context
        this.context = context;

        // fragment
        this.fragment = fragment;
    }

    @Override
    public final Boolean doInBackground(String... strings) {

        boolean success = false;
        // The action is also the SOAP method name and, appended to the namespace, the SOAP action.
        // An unknown name adds no parameters and matches no response case, so the result is false.
        this.action = strings[0];

        SoapObject request = new SoapObject("http://www.soap-namespace.example/", this.action);

        // Each case reads fixed positions. For example, CreateTicket needs indices 0 to 15 and
        // AddHistorique 0 to 6; too few arguments throw ArrayIndexOutOfBoundsException.
        switch (this.action) {
            case "GetTicketsAvecActionRequise":
                this.tickets = new ArrayList<>();
                request.addProperty("UtilisateurId", userId);
                break;
            case "HaveTicket":
                request.addProperty("UtilisateurId", userId);
                break;
            case "GetTicketEnCours":
                request.addProperty("UtilisateurId", userId);
                break;
            case "GetNbTicketAction":
                request.addProperty("UtilisateurId", userId);
                break;
            case "CreateTicket":
                // Parameter names are sent exactly as written, so each one's case must match what
                // the service expects.
                request.addProperty("utilisateurId", userId);
                request.addProperty("titre", strings[2]);
                request.addProperty("obs", strings[3]);
                // CreateTicket sends strings[4] unchanged, whereas AddPhoto re-reads and
                // re-encodes its photo argument.
                request.addProperty("encodePhoto", strings[4]);
                request.addProperty("date", strings[1]);
                SoapHelpers.addId(strings[5], request, "socid");
                SoapHelpers.addId(strings[6], request, "idSite");
                request.addProperty("nomSite", strings[7]);
                request.addProperty("adresseSite", strings[8]);
                request.addProperty("cpSite", strings[9]);
                request.addProperty("villeSite", strings[10]);
                request.addProperty("contactNom", strings[11]);
                request.addProperty("contactTel", strings[12]);
                request.addProperty("contactMail", strings[13]);
                // Double.parseDouble throws NumberFormatException for text that is not a number,
                // and none of the catches below handle it.
                request.addProperty("latitude", Double.parseDouble(strings[14]));
                request.addProperty("longitude", Double.parseDouble(strings[15]));
                break;
            case "AddPhoto":
                request.addProperty("UtilisateurId", userId);
                // Base 64 photo
                String encodedPhotoContent = "";

                // For AddPhoto, strings[1] is the photo source and strings[2] the ticket id. A
                // blank, unreadable or empty photo is sent as an empty string, and the ticket id
                // is still added.
                if (strings[1] != null && !strings[1].trim().isEmpty()) {

                    // try to put the photo
                    try {

                        byte[] imageContent = Base64Utils.readBytes(strings[1]);

                        // put the encoded content
                        if (imageContent.length != 0) {

                            encodedPhotoContent = Base64.encodeToString(imageContent, Base64.NO_WRAP);

                        }

                    } catch (Exception | OutOfMemoryError exception) {
                        // on error we only print trace
                        exception.printStackTrace();
                    }
                }
                request.addProperty("encodePhoto", encodedPhotoContent);

                SoapHelpers.addId(strings[2], request, "ticketId");
                break;
            case "AddHistorique":
                request.addProperty("UtilisateurId", userId);
                request.addProperty("date", strings[1]);
                SoapHelpers.addId(strings[2], request, "ticketId");
                SoapHelpers.addId(strings[3], request, "statutId");
                request.addProperty("commentaire", strings[4]);
                request.addProperty("latitude", Double.parseDouble(strings[5]));
                request.addProperty("longitude", Double.parseDouble(strings[6]));
                break;
            case "GetAllStatut":
                // Pre-creating the list means a failed call still leaves an empty, non-null list
                // for onPostExecute; GetTicketsAvecActionRequise and GetAllPieceJointe do the
                // same.
                this.statuts = new ArrayList<>();
                break;
            case "GetAllPieceJointe":
                this.pieceJointes = new ArrayList<>();
                SoapHelpers.addId(strings[1], request, "ticketId");
                break;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.implicitTypes = true;
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        new SoapTypeRegistrar().register(envelope);

        HttpTransportSE httpTransport = new HttpTransportSE("https://www.service-host.example/Process/TicketsService.asmx");

        try {

            httpTransport.call("http://www.soap-namespace.example/" + this.action, envelope);

            // The response is fetched once here, but most cases below call getResponse again and
            // cast it to the type they expect.
            Object response = envelope.getResponse();

            switch (action) {
                case "GetTicketsAvecActionRequise":

                    SoapObject object = (SoapObject) envelope.getResponse();

                    // An empty response counts as failure. An empty list still stores its count, 0.
                    success = ((object != null) && (object.getPropertyCount() > 0));

                    this.tickets = new ArrayList<>();

                    if (object != null) {

                        // The count is saved before parsing, so the stored value is the number of
                        // properties even if a later cast fails. Each property must be a
                        // SoapObject.
                        int ticketCount = object.getPropertyCount();

                        // Save le nombre de tickets
                        SharedPreferences sharedPreferences = Session.get(this.context).preferences;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("PARAM_TICKET_ACTION", ticketCount);
                        editor.apply();

                        for (int k = 0; k < ticketCount; k++) {
                            SoapObject ticket = (SoapObject) object.getProperty(k);
                            Schedule vacation = VacationHelper.parseTicket(ticket);

                            this.tickets.add(vacation);
                        }
                    }

                    break;
                case "HaveTicket":

                    // For HaveTicket, success stays false and onPostExecute has no branch for it.
                    // The answer is delivered only through the PARAM_TICKET_EN_COURS preference.
                    boolean exist = Boolean.parseBoolean(((SoapPrimitive) envelope.getResponse()).toString());

                    // Save la présence d'un ticket en cours
                    SharedPreferences sharedPreferences = Session.get(this.context).preferences;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("PARAM_TICKET_EN_COURS", exist);
                    editor.apply();

                    success = false;
                    break;
                case "GetTicketEnCours":

                    // The cast requires a complex response; a plain value would throw
                    // ClassCastException, which is not caught.
                    SoapObject ticketSoap = (SoapObject) envelope.getResponse();

                    // ticketEnCours is set whenever the response is non-null, even with no
                    // properties. The flag then says whether the ticket has properties.
                    success = ((ticketSoap != null) && (ticketSoap.getPropertyCount() > 0));

                    if (ticketSoap != null) {
                        this.ticketEnCours = VacationHelper.parseTicket(ticketSoap);

                        // Save le lancement
                        SharedPreferences sharedPreferences2 = Session.get(this.context).preferences;
                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        // This writes the same key as HaveTicket, so whichever of the two finishes
                        // last decides the stored value.
                        editor2.putBoolean("PARAM_TICKET_EN_COURS", success);
                        editor2.apply();
                    }

                    break;
                case "GetNbTicketAction":

                    // Integer.parseInt on the response text; text that is not a number throws
                    // NumberFormatException, which is not caught here.
                    int ticketCount = Integer.parseInt(((SoapPrimitive) envelope.getResponse()).toString());

                    // Save le nombre de tickets
                    SharedPreferences sharedPref = Session.get(this.context).preferences;
                    SharedPreferences.Editor countEditor = sharedPref.edit();
                    countEditor.putInt("PARAM_TICKET_ACTION", ticketCount);
                    countEditor.apply();

                    // Success is false, but onPostExecute still rebuilds the fragment grids for
                    // this action, because that branch does not check the result.
                    success = false;
                    break;
                case "CreateTicket":

                    // CreateTicket always returns false whatever the service replies.
                    success = false;

                    // get the create ticket response object
                    SoapPrimitive soapPrimitive = (SoapPrimitive) response;

                    break;
                case "GetAllStatut":

                    SoapObject objectStatut = (SoapObject) envelope.getResponse();

                    success = ((objectStatut != null) && (objectStatut.getPropertyCount() > 0));

                    this.statuts = new ArrayList<>();

                    // When there are no properties, statuts stays an empty list rather than null.
                    // GetAllPieceJointe follows the same rule.
                    if (success) {

                        int statCount = objectStatut.getPropertyCount();

                        for (int j = 0; j < statCount; j++) {
                            SoapObject statObj = (SoapObject) objectStatut.getProperty(j);

                            this.statuts.add(VacationHelper.parseStatut(statObj));
                        }
                    }

                    break;
                case "GetAllPieceJointe":
                    SoapObject objectPieceJointe = (SoapObject) envelope.getResponse();

                    success = ((objectPieceJointe != null) && (objectPieceJointe.getPropertyCount() > 0));

                    this.pieceJointes = new ArrayList<>();

                    if (success) {

                        int pjCount = objectPieceJointe.getPropertyCount();

                        for (int l = 0; l < pjCount; l++) {
                            SoapObject pjObj = (SoapObject) objectPieceJointe.getProperty(l);

                            this.pieceJointes.add(VacationHelper.parsePieceJointe(pjObj));
                        }
                    }

                    break;
            }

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

        // After a caught exception this is false, and the list fields keep the empty lists created
        // before the call.
        return success;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Only three actions reach the listener. The boolean result is ignored, so an empty list
        // is delivered on failure as well.
        if (this.listener != null) {

            switch (this.action) {
                case "GetTicketsAvecActionRequise":
                    listener.onTicketsLoaded(tickets);
                    break;
                case "GetAllStatut":
                    listener.onStatutsLoaded(statuts);
                    break;
                case "GetAllPieceJointe":
                    listener.onPieceJointesLoaded(pieceJointes);
                    break;
            }
        }

        if (this.fragment != null) {

            switch (this.action) {
                case "GetTicketEnCours":
                    // ticketEnCours is null when the call failed or the response was null, so the
                    // fragment's ticket is cleared in those cases.
                    fragment.ticket = ticketEnCours;
                    break;
                case "GetNbTicketAction":
                    // On vérifie que le fragment est attaché à l'activité
                    if (fragment.isAdded()) {

                        if (fragment.getContext() != null) {
                            // On cache le message de chargement
                            ProgressHelper progressHelper = ProgressHelper.from(fragment.getContext());
                            // The false argument hides the progress view again, for success and
                            // failure alike.
                            progressHelper.showProgress(false, fragment.progressView, fragment.mainLayout);

                            View view = fragment.rootView;

                            if (view != null) {

                                // Éléments de la grille obrotra intervention
                                ArrayList obrotraPreparationItems = VacationHelper.getItems(fragment.getContext(), 21);

                                // Éléments de la grille liste intervention
                                ArrayList interventionItems = VacationHelper.getItems(fragment.getContext(), 66);

                                BadgeGridAdapter obrotraAdapter = new BadgeGridAdapter(fragment.getContext(), obrotraPreparationItems);
                                BadgeGridAdapter interventionAdapter = new BadgeGridAdapter(fragment.getContext(), interventionItems);

                                // gridview obrotra intervention
                                GridView gridViewObrotraPreparation = view.findViewById(R.id.grid_view_obrotra_intervention);
                                gridViewObrotraPreparation.setAdapter(obrotraAdapter);
                                // Both grids get a new DashboardClickListener built with the same
                                // arguments.
                                gridViewObrotraPreparation.setOnItemClickListener(new DashboardClickListener(7, fragment));

                                // gridview liste intervention
                                GridView gridView = view.findViewById(R.id.grid_view_intervention_liste);
                                gridView.setAdapter(interventionAdapter);
                                gridView.setOnItemClickListener(new DashboardClickListener(7, fragment));
                            }
                        }
                    }
                    break;
            }
        }
    }
}
