/*
 * Shows a dashboard of three badge grids (actions, rounds, consultation), loads their counters,
 * opens the screen behind each card and starts patrol rounds from a scanned tag. loadCounters
 * shows the progress view and sends the counter requests, whose values come back one index at a
 * time through onResult into the Session. When index 7 arrives, the progress view is hidden and
 * setupGrids builds the adapters. A tag read goes through onTagRead, loadParcours, the
 * ParcoursTask callback onParcoursLoaded, startSelectedParcours and finally startObrotra, sharing
 * parcoursCode and selectedParcours along the way. Screens opened from cards return to
 * onActivityResult, which refreshes the matching action badge and rebuilds the grids.
 */
package app.ui.fragments;

import app.callbacks.IntArrayCallback;
import app.callbacks.MciListener;
import callbacks.ParcoursListener;
import com.google.android.material.snackbar.Snackbar;
import app.helpers.VacationHelper;
import app.location.LocationProvider;
import app.model.Group;
import app.model.NumericRange;
import app.progress.ProgressHelper;
import app.results.AppResultLauncher;
import app.obrotra.ConsigneTask;
import app.obrotra.InsertRapportObrotraTask;
import app.obrotra.MessageVacationTask;
import app.obrotra.ParcoursTask;
import app.obrotra.SoapRequestTask;
import app.ui.BadgeGridAdapter;
import app.ui.listeners.ClickHandler;
import app.ui.listeners.DashboardClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.Session;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.welnobex.R;
import fr.welnobex.activity.AccueilActivity;
import fr.welnobex.activity.consigne.ConsigneListActivity;
import fr.welnobex.activity.errors.ErrorVacationFinServiceActivity;
import fr.welnobex.activity.event.EventActivity;
import fr.welnobex.activity.matos.MatosActivity;
import fr.welnobex.activity.mce.MceActivity;
import fr.welnobex.activity.message.MessageListActivity;
import fr.welnobex.activity.obs.ObservationActivity;
import fr.welnobex.activity.pointages.PointageActivity;
import fr.welnobex.activity.pointages.PointageObsActivity;
import fr.welnobex.activity.pointages.ObrotraActivity;
import fr.welnobex.activity.tache.TacheActivity;
import fr.welnobex.activity.vacations.VacationActivity;
import fr.welnobex.activity.vacations.VacationDebutActivity;
import fr.welnobex.activity.visiteur.VisiteurActivity;

import java.util.ArrayList;

public class MciFragment extends Fragment implements MciListener, TagCallback, IntArrayCallback, ParcoursListener {
    /**
     * Request code for the error screen opened when the vacation screen (request 100) returns
     * result code 1. When that error screen returns, onActivityResult finishes the host activity.
     */
    private static final int REQUEST_CODE_ANNULATION_SERVICE = 123;

    /**
     * Holds the hex form of the last tag read until startObrotra consumes it.
     */
    public String parcoursCode;
    /**
     * Set directly by onParcoursLoaded when exactly one round comes back. startSelectedParcours
     * does nothing while it is null.
     */
    public Group selectedParcours;
    /**
     * Obtained in onCreate from the host activity and stopped in onDestroy; the null check there
     * covers a fragment destroyed before onCreate assigned it.
     */
    public LocationProvider stateHelper;
    /**
     * contentView and progressView are looked up in onCreateView; every progress toggle checks
     * both for null first.
     */
    public View contentView;
    public View progressView;
    /**
     * Set in onCreateView. onActivityResult and onResult call setupGrids on it only when it is
     * non-null.
     */
    public View rootView;
    /**
     * All three adapters are replaced on every setupGrids call, so a reference kept elsewhere can
     * point at a grid that is no longer shown.
     */
    public BadgeGridAdapter actionAdapter;
    public BadgeGridAdapter consultationAdapter;
    public BadgeGridAdapter obrotraAdapter;

    /**
     * Only read in this class, and null-checked together with its currentVacation before the
     * vacation refresh in onActivityResult.
     */
    public AccueilActivity accueilActivity;

    public final ActivityResultLauncher<Intent> resultLauncher;

    /**
     * The activity-result contract is registered in the constructor, before the fragment is
     * created, as registerForActivityResult requires.
     */
    public MciFragment() {
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AppResultLauncher(6, this));
    }

    /**
     * Resets the session's current round id to -1 once the view goes away. The context check
     * matters because Session.get needs a Context, and there may be none after detaching.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        if (getContext() == null) {
            return;
        }

        Session.get(getContext()).setParcoursId(-1);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        NumericRange action;
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored when isAdded() is false or getContext() is null, so no adapter or task is touched then.
        if (isAdded() && getContext() != null) {
            switch (requestCode) {
                // ACTIONS
                case 102 -> action = VacationHelper.getVisiteurItem(getContext());
                case 104 -> action = VacationHelper.getTacheItem(getContext());
                case 101 -> action = VacationHelper.getEventItem(getContext());

                // The vacation screen refreshes the badge and counters only on RESULT_OK, and on
                // result code 1 it opens the end-of-service error screen instead.
                case 100 -> {
                    action = null;
                    if (resultCode == Activity.RESULT_OK) {
                        action = VacationHelper.getVacationItem(getContext());
                        loadCounters();

                        // Mettre à jour la vacation
                        if (this.accueilActivity != null && this.accueilActivity.currentVacation != null) {
                            int site = this.accueilActivity.currentVacation.code;
                            // The vacation refresh is sent with the session's vacation id and the
                            // current vacation's code as the site.
                            int identifiant = Session.get(this.accueilActivity).getVacationId();
                            new MessageVacationTask(identifiant, site, this.accueilActivity, this.accueilActivity).execute("Vacation_GetCurrent");
                        }
                    } else if (resultCode == 1) {
                        Intent intent = new Intent(getContext(), ErrorVacationFinServiceActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ANNULATION_SERVICE, null);
                    }
                }

                // FIN ACTIONS
                case REQUEST_CODE_ANNULATION_SERVICE ->
                {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    action = null;
                }
                // Rapport de ronde
                case 203 -> {
                    action = null;
                    if (resultCode == Activity.RESULT_OK) {
                        String base64Photo = data.getStringExtra("image");
                        String rapport = data.getStringExtra("obs");
                        String titre = data.getStringExtra("titre");
                        // The site comes from the "dernierIdSite" preference, or -1 when it was
                        // never stored.
                        int SITE = Session.get(getContext()).preferences.getInt("dernierIdSite", -1);
                        int identifiant = Session.get(getContext()).getUserId();
                        // A title equal to the default report label, ignoring case, is sent as an
                        // empty string.
                        if (titre != null && titre.equalsIgnoreCase(getString(R.string.rapport)))
                        {
                            titre = "";
                        }
                        new InsertRapportObrotraTask(identifiant, SITE, titre, rapport, base64Photo, -1, getContext()).execute();
                    }
                }

                // Any other request code, such as 103, 105 to 108, 202, 204 or the round launch
                // code 21, changes no badge but still falls through to the grid rebuild below.
                default ->
                {
                    action = null;
                }
            }
            if (action != null)
            {
                if (this.actionAdapter != null)
                {
                    ArrayList<NumericRange> currentListe = this.actionAdapter.badges;
                    int filterId = action.minimum;
                    // Starts at 0, so when no badge has the same minimum the first badge is
                    // replaced. For example, with minimums [2, 3, 5] a refreshed badge with
                    // minimum 5 replaces index 2, and one with minimum 9 replaces index 0.
                    int idxDelete = 0;
                    for (int i = 0; i < currentListe.size(); i++)
                    {
                        if (currentListe.get(i).minimum == filterId)
                        {
                            idxDelete = i;
                            break;
                        }
                    }
                    // Removing and then inserting at the same index keeps the badge in its grid
                    // position.
                    this.actionAdapter.remove(currentListe.get(idxDelete));
                    this.actionAdapter.insert(action, idxDelete);
                    this.actionAdapter.notifyDataSetChanged();
                }
            }
            if (this.rootView != null)
            {
                // Rebuilds all three grids with new adapters filled from VacationHelper.getItems.
                setupGrids(this.rootView);
            }
        }
    }


    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.stateHelper = LocationProvider.getInstance(getActivity());
    }


    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_mci, container, false);

        // Visuel du chargement
        this.progressView = this.rootView.findViewById(R.id.attente_progress);
        this.contentView = this.rootView.findViewById(R.id.activityfull);

        // The fragment is already added during onCreateView, so loadCounters runs and shows the
        // progress views just looked up. The grids are built later, when onResult receives index
        // 7.
        loadCounters();

        return this.rootView;
    }


    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        if (this.stateHelper != null) {
            this.stateHelper.stop();
        }
    }

    @Override
    public final void onPointsLoaded(ArrayList list)
    {}

    @Override
    public final void onTagRead(byte[] loadedTag )
    {
        // Kept in parcoursCode because startObrotra sends it as "PointdeStart" and clears it
        // afterwards.
        this.parcoursCode = com.bumptech.glide.DeviceHelpers.toHex(loadedTag);
        loadParcours(this.parcoursCode);
    }

    @Override
    public final void onResult(int[] values, int idx)
    {
        if (isAdded() && getContext() != null) {
            Context context = getContext();
            Session.get(context).setCount(values, idx);

            if (idx == 7)
            {
                if (this.progressView != null && this.contentView != null)
                {
                    // On affiche le contenu
                    ProgressHelper.from(context).showProgress(false, this.progressView, this.contentView);
                }
                if (this.rootView != null)
                {
                    setupGrids(rootView);
                }
            }
        }
    }

    @Override
    public final void onCountersError(int i)
    {}

    @Override
    public final void onMenuItemSelected(int card) {
        int requestCode;
        boolean needService = false;
        Intent intent;
        switch (card) {
            case 2 -> {
                intent = new Intent(getContext(), EventActivity.class);
                requestCode = 101;
            }
            case 3 -> {
                intent = new Intent(getContext(), VisiteurActivity.class);
                requestCode = 102;
            }
            case 5 -> {
                intent = new Intent(getContext(), TacheActivity.class);
                requestCode = 104;
            }
            case 6 -> {
                intent = new Intent(getContext(), MatosActivity.class);
                requestCode = 105;
            }
            case 7 -> {
                intent = new Intent(getContext(), MessageListActivity.class);
                requestCode = 106;
            }
            case 9 -> {
                intent = new Intent(getContext(), MceActivity.class);
                requestCode = 108;
            }
            // The vacation card opens the running-vacation screen when in service and the start
            // screen otherwise. Both ask for a site and use request 100.
            case 101 -> {
                if (Session.get(getContext()).isInService()) {
                    intent = new Intent(getContext(), VacationActivity.class);
                } else {
                    intent = new Intent(getContext(), VacationDebutActivity.class);
                }
                intent.putExtra("besoin_site", true);
                requestCode = 100;
            }
            case 104 -> {
                intent = new Intent(getContext(), ObservationActivity.class);
                requestCode = 103;
            }
            case 108 -> {
                intent = new Intent(getContext(), ConsigneListActivity.class);
                requestCode = 107;
            }
            // Card 204 uses request 203, whose result in onActivityResult sends the report.
            case 204 -> {
                intent = new Intent(getContext(), PointageObsActivity.class);
                requestCode = 203;
            }
            // For role 25 the obrotra and pointage cards require T() to be true; other roles
            // launch directly.
            case 201 -> {
                intent = new Intent(getContext(), ObrotraActivity.class);
                intent.putExtra("depuisMCI", true);
                if (Session.get(getContext()).getRole() == 25) {
                    needService = true;
                }
                requestCode = 202;
            }
            case 202 -> {
                intent = new Intent(getContext(), PointageActivity.class);
                intent.putExtra("depuisMCI", true);
                if (Session.get(getContext()).getRole() == 25) {
                    needService = true;
                }
                requestCode = 204;
            }
            default -> {
                intent = null;
                requestCode = 0;
            }
        }
        // Reached with a null intent only for unknown cards, which then do nothing.
        if (intent != null) {
            // Le obrotra exige une vacation en cours
            if (needService && !Session.get(getContext()).isInService()) {
                View view = getView();
                Snackbar.make(view, view.getResources().getText(R.string.need_service), Snackbar.LENGTH_LONG).show();
                return;
            }
            startActivityForResult(intent, requestCode, null);
        }
    }

    @Override
    public final void refresh() {loadCounters();}

    @Override
    public final int getColorId() {
        return R.color.mci;
    }

    /**
     * Looks up the rounds tied to a tag code, with this fragment as the ParcoursListener that
     * receives them in onParcoursLoaded. Only roles 20 and 30, or role 25 while in service, send
     * the request. Any other user gets no request and no progress indicator, so the tag read has
     * no visible effect.
     */
    public final void loadParcours(String pc_codes) {
        if (isAdded() && getContext() != null) {
            int identifiant = Session.get(getActivity()).getUserId();
            int role = Session.get(getActivity()).getRole();
            if (
                (Session.get(getActivity()).isInService() && role == 25) ||
                role == 20 || role == 30
            ) {
                int site = Session.get(getActivity()).getSiteId();

                new ParcoursTask(identifiant, site, this, getContext(), 0)
                    .execute(
                        "GetParcours_ByPc",
                        pc_codes
                    );

                // The progress view shown here is hidden again in onParcoursLoaded.
                if (progressView != null && contentView != null)
                {
                    ProgressHelper.from(getContext()).showProgress(true, progressView, contentView);
                }
            }
        }
    }

    /**
     * Sends one request for each counter index (2, 3, 5, 6, 7), with this fragment as the callback
     * for onResult, plus an instruction count request that has no listener set here. Each call
     * shows the progress view again, and does nothing when the fragment is not added.
     */
    public final void loadCounters() {
        if (isAdded())
        {
            Context context = getContext();
            if (context != null)
            {
                Session u = Session.get(context);
                int identifiant = u.getUserId();
                int site = u.getSiteId();

                if (this.progressView != null && this.contentView != null)
                {
                    // On affiche le chargement
                    ProgressHelper.from(context).showProgress(true, this.progressView, this.contentView);
                }

                new SoapRequestTask(identifiant, site, this)
                    .execute(new Integer[]{2});

                new SoapRequestTask(identifiant, site, this)
                    .execute(new Integer[]{3});

                new SoapRequestTask(identifiant, site, this)
                    .execute(new Integer[]{5});

                new SoapRequestTask(identifiant, site, this)
                    .execute(new Integer[]{6});

                new SoapRequestTask(identifiant, site, this)
                    .execute(new Integer[]{7});

                new ConsigneTask(
                    identifiant,
                    site,
                    null,
                    context
                )
                    .execute("Consigne_GetCountConsignesNonPrisesEnCompteParAgent");
            }
        }
    }

    /**
     * Launches the chosen round. Role 25 outside a vacation gets a yes/no warning dialog instead,
     * and every other role starts the round at once.
     */
    public final void startSelectedParcours() {
        if (isAdded() && getContext() != null) {
            if (this.selectedParcours != null) {
                if (Session.get(getContext()).getRole() == 25) {
                    // On vérifie qu'on est en vacation
                    if (!Session.get(getContext()).isInService()) {
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getContext());
                        dialogBuilder.setIcon(R.drawable.warning_24px)
                            .setTitle(getString(R.string.attention))
                            .setMessage(getString(R.string.not_in_vacation))
                            .setPositiveButton(getString(R.string.oui), new VacationDialogListener(this, 2))
                            .setNegativeButton(getString(R.string.non), new DismissDialogListener(0)).show();
                    } else {
                        startObrotra(this.selectedParcours.code);
                    }
                } else {
                    startObrotra(this.selectedParcours.code);
                }
            }
        }
    }

    @Override
    public final void onParcoursLoaded(ArrayList parcours) {
        if (isAdded() && getContext() != null) {
            if (this.progressView != null && this.contentView != null) {
                ProgressHelper.from(getContext()).showProgress(false, this.progressView, this.contentView);
            }

            if (parcours != null && parcours.size() > 0) {
                if (parcours.size() > 0 ) {
                    if (parcours.size() > 1) {
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getContext());
                        dialogBuilder.setTitle(getString(R.string.parcours_choix));
                        dialogBuilder.setIcon(R.drawable.ic_menu_send);

                        // The dialog lists the round names in the order received. The -1 leaves no
                        // row preselected, so the choice listener decides what gets picked.
                        String[] items = new String[parcours.size()];
                        for (int i = 0; i < parcours.size(); i++) {
                            items[i] = ((Group) parcours.get(i)).name;
                        }

                        dialogBuilder.setSingleChoiceItems(items, -1, new ChoiceClickListener(this, parcours));
                        dialogBuilder.setPositiveButton(getString(R.string.valider), new VacationDialogListener(this, 0));
                        dialogBuilder.setNegativeButton(getString(R.string.annuler), new VacationDialogListener(this, 1));

                        android.app.AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    } else {
                        // Un seul parcours, on peut le lancer directement
                        this.selectedParcours = null;
                        this.selectedParcours = (Group) parcours.get(0);
                        startSelectedParcours();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the three adapters from scratch on each call, replacing actionAdapter,
     * obrotraAdapter and consultationAdapter.
     */
    public final void setupGrids(View vue)
    {
        TextView titleMCI = vue.findViewById(R.id.textMainCouranteRonde);
        TextView titleConsultation = vue.findViewById(R.id.textConsultation);

        // The obrotra title follows "_PARAM_SOCIETE_OBROTRA" and the consultation title follows
        // "_PARAM_SOCIETE_MCI"; both are hidden when the key is unset.
        boolean bMCI = Session.get(getContext()).preferences.getBoolean("_PARAM_SOCIETE_OBROTRA", false);
        if (bMCI)
        {
            titleMCI.setVisibility(View.VISIBLE);
        }
        else
        {
            titleMCI.setVisibility(View.GONE);
        }

        bMCI = Session.get(getContext()).preferences.getBoolean("_PARAM_SOCIETE_MCI", false);
        if (bMCI)
        {
            titleConsultation.setVisibility(View.VISIBLE);
        }
        else
        {
            titleConsultation.setVisibility(View.GONE);
        }

        // Remplir les grilles
        ArrayList<NumericRange> actionItems = VacationHelper.getItems( getContext(), 1);
        ArrayList<NumericRange> obrotraItems = VacationHelper.getItems( getContext(), 12);
        ArrayList<NumericRange> consultationItems = VacationHelper.getItems( getContext(), 10);

        this.actionAdapter = new BadgeGridAdapter(getContext(), actionItems);
        this.obrotraAdapter = new BadgeGridAdapter(getContext(), obrotraItems);
        this.consultationAdapter = new BadgeGridAdapter(getContext(), consultationItems);

        GridView gridAction = vue.findViewById(R.id.gridmciaction);
        GridView gridObrotra = vue.findViewById(R.id.gridmcirondier);
        GridView gridConsultation = vue.findViewById(R.id.gridmciconsultation);
        gridAction.setAdapter(actionAdapter);
        gridObrotra.setAdapter(obrotraAdapter);
        gridConsultation.setAdapter(consultationAdapter);

        // Ajouter les EventsHandlers
        gridAction.setOnItemClickListener(new DashboardClickListener(7, this));
        gridObrotra.setOnItemClickListener(new DashboardClickListener(7, this));
        gridConsultation.setOnItemClickListener(new DashboardClickListener(7, this));

        // Gestion si pas de MCI
        FloatingActionButton fab = vue.findViewById(R.id.fabqr);
        // The scan button is hidden first and shown, together with the NFC card box, only when
        // "paramMCI" is false or missing. When it is true the box keeps whatever visibility the
        // layout gives it.
        fab.setVisibility(View.GONE);
        if (!Session.get(getContext()).preferences.getBoolean("paramMCI", false))
        {
            LinearLayout nfcBox = vue.findViewById(R.id.layoutPrincipaleNfcCard);
            nfcBox.setVisibility(View.VISIBLE);

            fab.setOnClickListener(new ClickHandler(7, this));
            fab.setVisibility(View.VISIBLE);
        }
    }

    // Fonction pour lancer le obrotra sur un parcours
    public final void startObrotra(int idParcours)
    {
        if (isAdded() && getContext() != null) {
            Intent intent = new Intent(getContext(), ObrotraActivity.class);
            intent.putExtra("isFromAccueil", true);
            intent.putExtra("parcours_identifiant", idParcours);
            // Sends the last tag read as the start point. Without a new tag read since the
            // previous launch this is the empty string.
            intent.putExtra("PointdeStart", this.parcoursCode);

            startActivityForResult(intent, 21, null);
            // Cleared after launching, so a later launch not preceded by a tag read does not reuse
            // the old code.
            this.parcoursCode = "";
        }
    }
}
