package app.ui.fragments;

import app.callbacks.IntArrayCallback;
import app.callbacks.MciListener;
import app.callbacks.MciResultListener;
import app.feedback.MessageBar;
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
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.s0_2;
import androidx.fragment.app.t_2;
import androidx.fragment.app.w_2;
import androidx.fragment.app.x_2;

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
import java.util.concurrent.atomic.AtomicReference;

public class MciFragment extends b0_2 implements MciListener, TagCallback, IntArrayCallback, MciResultListener {
    private static final int REQUEST_CODE_ANNULATION_SERVICE = 123;

    public String parcoursCode;
    public Group selectedParcours;
    public LocationProvider stateHelper;
    public View contentView;
    public View progressView;
    public View rootView;
    public BadgeGridAdapter actionAdapter;
    public BadgeGridAdapter consultationAdapter;
    public BadgeGridAdapter obrotraAdapter;

    public AccueilActivity accueilActivity;

    public final t_2 resultLauncher;

    /**
     * The activity-result contract is registered in the constructor; the f check below throws once
     * f is above 1, so this registration cannot move to a later point.
     */
    public MciFragment() {
        s0_2 contract = new s0_2(5);
        AppResultLauncher callback = new AppResultLauncher(6, this);
        w_2 registryProvider = new w_2(0, this);
        if (f > 1) {
            throw new IllegalStateException("Fragment " + this
                    + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
        }
        // The same reference is handed to both x_2 and resultLauncher, so both must receive this
        // one instance.
        AtomicReference reference = new AtomicReference<>();
        x_2 registration = new x_2(this, registryProvider, reference, contract, callback);
        // With f at 0 or above the registration runs at once; otherwise it is added to Y instead
        // of being dropped.
        if (f >= 0) {
            registration.a();
        } else {
            Y.add(registration);
        }
        this.resultLauncher = new t_2(reference);
    }

    @Override // androidx.fragment.app.b0_2
    public final void C() {
        if (t() == null) {
            return;
        }

        h0_2.U(t()).r0(-1);
    }

    /**
     * Result dispatch by request code. 101, 102 and 104 rebuild their badge whatever resultCode
     * is; 100 and 203 act only on RESULT_OK; codes with no case leave action null but still reach
     * the grid rebuild at the end.
     */
    @Override // androidx.fragment.app.b0_2
    public final void L(int requestCode, int resultCode, Intent data) {
        NumericRange action;
        super.L(requestCode, resultCode, data);
        // Ignored when E() is false or t() is null, so no adapter or task is touched then.
        if (E() && t() != null) {
            switch (requestCode) {
                // ACTIONS
                case 102 -> action = VacationHelper.getVisiteurItem(t());
                case 104 -> action = VacationHelper.getTacheItem(t());
                case 101 -> action = VacationHelper.getEventItem(t());

                case 100 -> {
                    action = null;
                    if (resultCode == Activity.RESULT_OK) {
                        action = VacationHelper.getVacationItem(t());
                        loadCounters();

                        // Mettre à jour la vacation
                        if (this.accueilActivity != null && this.accueilActivity.currentVacation != null) {
                            int site = this.accueilActivity.currentVacation.code;
                            int identifiant = h0_2.U(this.accueilActivity).R();
                            new MessageVacationTask(identifiant, site, this.accueilActivity, this.accueilActivity).execute("Vacation_GetCurrent");
                        }
                    } else if (resultCode == 1) {
                        Intent intent = new Intent(t(), ErrorVacationFinServiceActivity.class);
                        i0(intent, REQUEST_CODE_ANNULATION_SERVICE, null);
                    }
                }

                // FIN ACTIONS
                case REQUEST_CODE_ANNULATION_SERVICE ->
                {
                    // Any result from that error screen, OK or not, finishes the host activity.
                    if (o() != null) {
                        o().finish();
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
                        // Site falls back to -1 when "dernierIdSite" was never stored.
                        int SITE = ((SharedPreferences)h0_2.U(t()).g).getInt("dernierIdSite", -1);
                        int identifiant = h0_2.U(t()).Q();
                        // A title equal to the localized default R.string.rapport, compared
                        // ignoring case, is sent as an empty string.
                        if (titre != null && titre.equalsIgnoreCase(z(R.string.rapport)))
                        {
                            titre = "";
                        }
                        new InsertRapportObrotraTask(identifiant, SITE, titre, rapport, base64Photo, -1, t()).execute();
                    }
                }

                default ->
                {
                    action = null;
                }
            }
            // The refreshed badge takes the position of the badge with the same minimum.
            if (action != null)
            {
                if (this.actionAdapter != null)
                {
                    ArrayList<NumericRange> currentListe = this.actionAdapter.badges;
                    int filterId = action.minimum;
                    int idxDelete = 0;
                    for (int i = 0; i < currentListe.size(); i++)
                    {
                        if (currentListe.get(i).minimum == filterId)
                        {
                            idxDelete = i;
                            break;
                        }
                    }
                    this.actionAdapter.remove(currentListe.get(idxDelete));
                    this.actionAdapter.insert(action, idxDelete);
                    this.actionAdapter.notifyDataSetChanged();
                }
            }
            // Runs for every request code, handled or not, and builds new adapters for all three
            // grids.
            if (this.rootView != null)
            {
                setupGrids(this.rootView);
            }
        }
    }


    /**
     * stateHelper is created here and stopped in T().
     */
    @Override // androidx.fragment.app.b0_2
    public final void N(Bundle bundle) {
        super.N(bundle);
        this.stateHelper = LocationProvider.from(o());
    }


    /**
     * progressView and contentView must be assigned before loadCounters runs so it can show the
     * loading state.
     */
    @Override // androidx.fragment.app.b0_2
    public final View O(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.fragment_mci, container, false);

        // Visuel du chargement
        this.progressView = this.rootView.findViewById(R.id.attente_progress);
        this.contentView = this.rootView.findViewById(R.id.activityfull);

        // Grids are not built here; setupGrids runs only once the counter with idx 7 arrives, or
        // after an activity result.
        loadCounters();

        return this.rootView;
    }


    @Override // androidx.fragment.app.b0_2
    public final void T() {
        this.J = true;
        if (this.stateHelper != null) {
            this.stateHelper.stop();
        }
    }

    @Override
    public final void onItemsLoaded(ArrayList list)
    {}

    @Override
    public final void onTagRead(byte[] loadedTag )
    {
        // Kept in parcoursCode because startObrotra sends it as "PointdeStart" and clears it
        // afterwards.
        this.parcoursCode = com.bumptech.glide.d_2.b(loadedTag);
        loadParcours(this.parcoursCode);
    }

    @Override
    public final void onCountersLoaded(int[] values, int idx)
    {
        if (E() && t() != null) {
            Context context = t();
            h0_2.U(context).D0(values, idx);

            // Every counter is passed to D0, but only idx 7, the last index requested in
            // loadCounters, hides the progress and builds the grids.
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

    /**
     * Maps a card to its screen and request code; the codes are those matched in L, e.g. card 101
     * uses 100 and card 204 uses 203. Unknown cards launch nothing.
     */
    @Override
    public final void onCardClicked(int card) {
        int requestCode;
        boolean needService = false;
        Intent intent;
        switch (card) {
            case 2 -> {
                intent = new Intent(t(), EventActivity.class);
                requestCode = 101;
            }
            case 3 -> {
                intent = new Intent(t(), VisiteurActivity.class);
                requestCode = 102;
            }
            case 5 -> {
                intent = new Intent(t(), TacheActivity.class);
                requestCode = 104;
            }
            case 6 -> {
                intent = new Intent(t(), MatosActivity.class);
                requestCode = 105;
            }
            case 7 -> {
                intent = new Intent(t(), MessageListActivity.class);
                requestCode = 106;
            }
            case 9 -> {
                intent = new Intent(t(), MceActivity.class);
                requestCode = 108;
            }
            // The vacation card opens VacationActivity when T() is true, VacationDebutActivity
            // otherwise, and always sets "besoin_site".
            case 101 -> {
                if (h0_2.U(t()).T()) {
                    intent = new Intent(t(), VacationActivity.class);
                } else {
                    intent = new Intent(t(), VacationDebutActivity.class);
                }
                intent.putExtra("besoin_site", true);
                requestCode = 100;
            }
            case 104 -> {
                intent = new Intent(t(), ObservationActivity.class);
                requestCode = 103;
            }
            case 108 -> {
                intent = new Intent(t(), ConsigneListActivity.class);
                requestCode = 107;
            }
            case 204 -> {
                intent = new Intent(t(), PointageObsActivity.class);
                requestCode = 203;
            }
            // For role 25 the obrotra and pointage cards require T() to be true; other roles
            // launch directly.
            case 201 -> {
                intent = new Intent(t(), ObrotraActivity.class);
                intent.putExtra("depuisMCI", true);
                if (h0_2.U(t()).Y() == 25) {
                    needService = true;
                }
                requestCode = 202;
            }
            case 202 -> {
                intent = new Intent(t(), PointageActivity.class);
                intent.putExtra("depuisMCI", true);
                if (h0_2.U(t()).Y() == 25) {
                    needService = true;
                }
                requestCode = 204;
            }
            default -> {
                intent = null;
                requestCode = 0;
            }
        }
        // When that check fails a MessageBar is shown on L and nothing is launched.
        if (intent != null) {
            // Le obrotra exige une vacation en cours
            if (needService && !h0_2.U(t()).T()) {
                View view = L;
                MessageBar.make(view, view.getResources().getText(R.string.need_service)).show();
                return;
            }
            i0(intent, requestCode, null);
        }
    }

    @Override
    public final void refresh() {loadCounters();}

    @Override
    public final int getColorId() {
        return R.color.mci;
    }

    /**
     * Roles 20 and 30 always request the parcours for the code; role 25 only when T() is true. Any
     * other role gets no request and no progress indicator.
     */
    public final void loadParcours(String pc_codes) {
        if (E() && t() != null) {
            int identifiant = h0_2.U(o()).Q();
            int role = h0_2.U(o()).Y();
            if (
                (h0_2.U(o()).T() && role == 25) ||
                role == 20 || role == 30
            ) {
                int site = h0_2.U(o()).P();

                new ParcoursTask(identifiant, site, this, t(), 0)
                    .execute(
                        "GetParcours_ByPc",
                        pc_codes
                    );

                // The progress shown here is hidden again in onParcoursLoaded.
                if (progressView != null && contentView != null)
                {
                    ProgressHelper.from(t()).showProgress(true, progressView, contentView);
                }
            }
        }
    }

    /**
     * Shows progress, then starts one SoapRequestTask per counter index 2, 3, 5, 6 and 7, each
     * with this fragment as listener.
     */
    public final void loadCounters() {
        if (E())
        {
            Context context = t();
            if (context != null)
            {
                h0_2 u = h0_2.U(context);
                int identifiant = u.Q();
                int site = u.P();

                if (this.progressView != null && this.contentView != null)
                {
                    // On affiche le chargement
                    ProgressHelper.from(context).showProgress(true, this.progressView, this.contentView);
                }

                new SoapRequestTask(identifiant, site, this)
                    .execute(Integer.valueOf(2));

                new SoapRequestTask(identifiant, site, this)
                    .execute(Integer.valueOf(3));

                new SoapRequestTask(identifiant, site, this)
                    .execute(Integer.valueOf(5));

                new SoapRequestTask(identifiant, site, this)
                    .execute(Integer.valueOf(6));

                new SoapRequestTask(identifiant, site, this)
                    .execute(Integer.valueOf(7));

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
     * Does nothing without a selected parcours. Role 25 must have T() true, otherwise a warning
     * dialog asks before continuing; every other role starts at once.
     */
    public final void startSelectedParcours() {
        if (E() && t() != null) {
            if (this.selectedParcours != null) {
                if (h0_2.U(t()).Y() == 25) {
                    // On vérifie qu'on est en vacation
                    if (!h0_2.U(t()).T()) {
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(t());
                        dialogBuilder.setIcon(R.drawable.warning_24px)
                            .setTitle(z(R.string.attention))
                            .setMessage(z(R.string.not_in_vacation))
                            .setPositiveButton(z(R.string.oui), new VacationDialogListener(this, 2))
                            .setNegativeButton(z(R.string.non), new DismissDialogListener(0)).show();
                    } else {
                        startObrotra(this.selectedParcours.code);
                    }
                } else {
                    startObrotra(this.selectedParcours.code);
                }
            }
        }
    }

    /**
     * Progress is hidden first, for every outcome; a null or empty list then ends here with no
     * message.
     */
    @Override
    public final void onParcoursLoaded(ArrayList parcours) {
        if (E() && t() != null) {
            if (this.progressView != null && this.contentView != null) {
                ProgressHelper.from(t()).showProgress(false, this.progressView, this.contentView);
            }

            if (parcours != null && parcours.size() > 0) {
                if (parcours.size() > 0 ) {
                    // Several parcours open a single-choice dialog with nothing preselected (-1);
                    // the choice goes to ItemSelectListener and the buttons to
                    // VacationDialogListener. A single parcours starts without asking.
                    if (parcours.size() > 1) {
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(t());
                        dialogBuilder.setTitle(z(R.string.parcours_choix));
                        dialogBuilder.setIcon(R.drawable.ic_menu_send);

                        String[] items = new String[parcours.size()];
                        for (int i = 0; i < parcours.size(); i++) {
                            items[i] = ((Group) parcours.get(i)).name;
                        }

                        dialogBuilder.setSingleChoiceItems(items, -1, new ItemSelectListener(this, parcours));
                        dialogBuilder.setPositiveButton(z(R.string.valider), new VacationDialogListener(this, 0));
                        dialogBuilder.setNegativeButton(z(R.string.annuler), new VacationDialogListener(this, 1));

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
        boolean bMCI = ((SharedPreferences)h0_2.U(t()).g).getBoolean("_PARAM_SOCIETE_OBROTRA", false);
        if (bMCI)
        {
            titleMCI.setVisibility(View.VISIBLE);
        }
        else
        {
            titleMCI.setVisibility(View.GONE);
        }

        bMCI = ((SharedPreferences)h0_2.U(t()).g).getBoolean("_PARAM_SOCIETE_MCI", false);
        if (bMCI)
        {
            titleConsultation.setVisibility(View.VISIBLE);
        }
        else
        {
            titleConsultation.setVisibility(View.GONE);
        }

        // Remplir les grilles
        ArrayList<NumericRange> actionItems = VacationHelper.getItems( t(), 1);
        ArrayList<NumericRange> obrotraItems = VacationHelper.getItems( t(), 12);
        ArrayList<NumericRange> consultationItems = VacationHelper.getItems( t(), 10);

        this.actionAdapter = new BadgeGridAdapter(t(), actionItems);
        this.obrotraAdapter = new BadgeGridAdapter(t(), obrotraItems);
        this.consultationAdapter = new BadgeGridAdapter(t(), consultationItems);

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
        // The FAB is hidden first and shown only when "paramMCI" is false or unset.
        fab.setVisibility(View.GONE);
        if (!((SharedPreferences)h0_2.U(t()).g).getBoolean("paramMCI", false))
        {
            // nfcBox is only made visible here; with "paramMCI" true it keeps the visibility set
            // in the layout.
            LinearLayout nfcBox = vue.findViewById(R.id.layoutPrincipaleNfcCard);
            nfcBox.setVisibility(View.VISIBLE);

            fab.setOnClickListener(new ClickHandler(7, this));
            fab.setVisibility(View.VISIBLE);
        }
    }

    // Fonction pour lancer le obrotra sur un parcours
    public final void startObrotra(int idParcours)
    {
        // Request code 21 has no case in L, so its result only leads to the grid rebuild.
        if (E() && t() != null) {
            Intent intent = new Intent(t(), ObrotraActivity.class);
            intent.putExtra("isFromAccueil", true);
            intent.putExtra("parcours_identifiant", idParcours);
            intent.putExtra("PointdeStart", this.parcoursCode);

            i0(intent, 21, null);
            // Cleared after launch, so a later start without a new tag read sends an empty
            // "PointdeStart".
            this.parcoursCode = "";
        }
    }
}
