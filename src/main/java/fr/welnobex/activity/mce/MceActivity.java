/*
 * Lists log entries for a date range and a set of filters, and lets the user narrow the filters or
 * mail the same range. onCreate sets the range to the current day, from 00:00:00 to 23:59:59, then
 * starts a site lookup and a first list request. showResults fills the list and keeps it in
 * listMce. The filter and send menu items hand every filter field to a child screen as extras.
 * onActivityResult reads the answer back and rebuilds the same bounds before requesting either a
 * new list or a mailing, so the int fields are the filter state shared by all these steps.
 */
package fr.welnobex.activity.mce;

import edge.EdgeToEdgeHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Session;

import app.model.Contact;
import app.model.Level;
import app.obrotra.GetSiteTask;
import app.obrotra.ListTask;
import app.ui.ListItemAdapter;

import app.ui.listeners.DashboardClickListener;

import com.bumptech.glide.Helpers;

import app.progress.ProgressHelper;

import fr.welnobex.R;

import base.ResultListener;

import callbacks.FilterDataView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

public class MceActivity extends ResultListener implements FilterDataView {
    public static final int DEFAULT_VALUE = 0;
    public View main, progress;

    public int siteId;
    public int clientId;
    public int agentId;
    public int category;
    /**
     * Start and end day of month. The m fields hold 1-based months, the a fields years, the h
     * fields hours and the min fields minutes; values coming back from the filter screen are taken
     * as given.
     */
    public int jDebut, jFin;
    public int hDebut, hFin;
    public int mDebut, mFin;
    public int minDebut, minFin;
    public int aDebut, aFin;
    /**
     * Last list shown. The send action requires it to be non-null and non-empty.
     */
    public ArrayList listMce;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),new InsetsListener(28));
        if (getSupportActionBar() != null) {
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
           getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.journal);
        }

        // The shared list layout has a create button, which this screen hides.
        Button btn = (Button) findViewById(R.id.btn_new);
        btn.setVisibility(View.GONE);
        progress = findViewById(R.id.attente_progress);
        main = findViewById(R.id.layoutMain);

        Calendar cal = Calendar.getInstance();
        int n = cal.get(Calendar.YEAR);
        int j = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so January comes back as 0; the increment makes it 1,
        // matching the two-digit month in the query strings.
        int m = cal.get(Calendar.MONTH);
        m++;
        jDebut = jFin = j;
        mDebut = mFin = m;
        aDebut = aFin = n;
        // siteId starts from the session. setSites replaces it when it is given exactly one site.
        siteId = Session.get(this).getSiteId();
        int userId = Session.get(this).getUserId();
        GetSiteTask getSiteTask = new GetSiteTask(userId, siteId, -1, this);
        getSiteTask.execute();
        // These defaults, -1 for client, 0 for category and -1 for agent, match the fallbacks
        // onActivityResult uses for idClient, idCategorie and idAgent.
        clientId = -1;
        category = 0;
        agentId = -1;

        hDebut = 0;
        hFin = 23;
        minDebut = 0;
        minFin = 59;
        String jourDebut;
        // For day 5 of month 3 the bounds become "YYYY-03-05 00:00:00" and "YYYY-03-05 23:59:59".
        // Seconds are fixed at 00 for the start and 59 for the end, so the whole last minute falls
        // inside the range.
        jourDebut = String.valueOf(aDebut) + "-" + String.format("%02d",mDebut) + "-"+String.format("%02d",jDebut);
        String jourFin;
        jourFin = String.valueOf(aFin) + "-" +String.format("%02d",mFin) + "-"+String.format("%02d",jFin);
        String heureDebut;
        heureDebut =String.format("%02d",hDebut) + ":"+String.format("%02d",minDebut)+":"+String.format("%02d",0);
        String heureFin;
        heureFin =String.format("%02d",hFin) + ":"+String.format("%02d",minFin)+ ":"+String.format("%02d",59);
        loadEntries(jourDebut + " " + heureDebut, jourFin + " " + heureFin, category, siteId, clientId, agentId);
    }

    /**
     * Shows the progress view, which showResults later hides, and runs ListTask. Its argument
     * array is ordered as operation name, start, end, company id from preference "paramIdSoc"
     * (default -1), category, site, client and agent.
     */
    public final void loadEntries(String dateDebut, String dateFin, int categorie, int siteId, int clientId, int agentId) {
      ProgressHelper.from(this).showProgress(true,progress,main);
        int userId = Session.get(this).getUserId();
        int idsite = Session.get(this).getSiteId();

        // When the session has no site (-1), the stored "paramIdSite" preference is used instead,
        // itself -1 if absent. A siteId argument of -1 then takes that resolved value.
        if (idsite == -1) {
            idsite = Session.get(this).preferences.getInt("paramIdSite", -1);
        }
        if (siteId == -1) {
            siteId = idsite;
        }

        // The task is built with the resolved session site, while the array carries siteId, which
        // may be a site chosen in the filter.
        ListTask listCustomerTask = new ListTask(userId,idsite,this);
        listCustomerTask.execute(new String[]{"MainCouranteGetWithCli",dateDebut,dateFin,String.valueOf(Session.get(this).preferences.getInt("paramIdSoc", -1)), String.valueOf(categorie), String.valueOf(siteId), String.valueOf(clientId), String.valueOf(agentId)});

    }

    /**
     * Uses the same site resolution and argument layout as loadEntries, with a different operation
     * name and the recipients string appended as the ninth element. No progress view is shown
     * here.
     */
    private void loadMailEntries(String dateDebut, String dateFin, int categorie, int siteId, int clientId, int agentId, String recipients) {

        int userId = Session.get(this).getUserId();


        int idsite = Session.get(this).getSiteId();

        if (idsite == -1) {
            idsite = Session.get(this).preferences.getInt("paramIdSite", -1);
        }
        if (siteId == -1) {
            siteId = idsite;
        }
        ListTask listCustomerTask = new ListTask(userId,idsite,this);
        listCustomerTask.execute(new String[]{"SendMailMciWithCli",dateDebut,dateFin,String.valueOf(Session.get(this).preferences.getInt("paramIdSoc", -1)), String.valueOf(categorie), String.valueOf(siteId), String.valueOf(clientId), String.valueOf(agentId),recipients});
    }

    /**
     * Ends the progress display and binds the entries to list_grid. It shows no_result only when
     * the list is empty, and stores the list so the send action can check there is something to
     * mail.
     */
    public final void showResults(final ArrayList list) {
        ProgressHelper.from(this).showProgress(false,progress,main);
        ViewGroup gridLayout = (ViewGroup) findViewById(R.id.list_grid);
        ListView gridView = (ListView) gridLayout;
        ListItemAdapter mAdapter = new ListItemAdapter(this, R.layout.activity_list, list, 7);
        mAdapter.context = this;
        mAdapter.items = list;
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new DashboardClickListener(17, this));
        View empty = findViewById(R.id.no_result);
        if (list.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.GONE);
        }
        listMce = list;
    }

    @Override
    public final void setSites(final ArrayList list) {
        Session.get(this).setSites(list);
        if (list.size() == 1) {
            Contact contact = (Contact) list.get(0);
            siteId = contact.code;
            Session.get(this).setSiteMail(contact.phone);
        }
    }
    @Override
    public final void setSiteNames(final ArrayList clientList) {
        SharedPreferences.Editor editor = Session.get(this).preferences.edit();
        try {
            String jsonFiche = Helpers.toBase64(clientList);
            editor.putString("param_ListeClient", jsonFiche);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
        if (clientList.size() == 1) {
            Level client = (Level) clientList.get(0);
            clientId = client.code;
            Session.get(this).setClientMail(client.description);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 489) {
                // Every filter field is overwritten from the result. A missing extra becomes -1 (0
                // for category) and goes into the query strings as is.
                category = data.getIntExtra("idCategorie", 0);
                siteId = data.getIntExtra("idSite", -1);
                agentId = data.getIntExtra("idAgent", -1);
                clientId = data.getIntExtra("idClient", -1);
                jDebut = data.getIntExtra("jdebut", -1);
                mDebut = data.getIntExtra("mdebut", -1);
                aDebut = data.getIntExtra("adebut", -1);
                hDebut = data.getIntExtra("hdebut", -1);
                minDebut = data.getIntExtra("mindebut", -1);
                jFin = data.getIntExtra("jfin", -1);
                mFin = data.getIntExtra("mfin", -1);
                aFin = data.getIntExtra("afin", -1);
                hFin = data.getIntExtra("hfin", -1);
                minFin = data.getIntExtra("minfin", -1);
                String jourDebut;
                jourDebut = String.valueOf(aDebut) + "-" + String.format("%02d",mDebut) + "-"+String.format("%02d",jDebut);
                String jourFin;
                jourFin = String.valueOf(aFin) + "-" +String.format("%02d",mFin) + "-"+String.format("%02d",jFin);
                String heureDebut;
                heureDebut =String.format("%02d",hDebut) + ":"+String.format("%02d",minDebut)+":"+String.format("%02d",0);
                String heureFin;
                heureFin =String.format("%02d",hFin) + ":"+String.format("%02d",minFin)+ ":"+String.format("%02d",59);
                loadEntries(jourDebut + " " + heureDebut, jourFin + " " + heureFin, category, siteId, clientId, agentId);
            }
            // Recipients are joined with a trailing slash, so ["a","b"] gives "a/b/" and an empty
            // list gives "". The mailed range comes from the current filter fields, not from
            // anything the mail screen returns.
            if (requestCode == 169) {
                String recipients;
                recipients = "";
                ArrayList<String> dest = data.getStringArrayListExtra("destinataire");
                for (String tmp : dest) {
                    recipients += tmp + "/";
                }

                String jourDebut;
                jourDebut = String.valueOf(aDebut) + "-" + String.format("%02d",mDebut)  + "-"+String.format("%02d",jDebut);
                String jourFin;
                jourFin = String.valueOf(aFin) + "-" + String.format("%02d",mFin) + "-"+String.format("%02d",jFin);
                String heureDebut;
                heureDebut =String.format("%02d",hDebut) + ":"+String.format("%02d",minDebut)+ ":"+String.format("%02d",0);
                String heureFin;
                heureFin =String.format("%02d",hFin) + ":"+String.format("%02d",minFin)+ ":"+String.format("%02d",59);
                loadMailEntries(jourDebut + " " + heureDebut, jourFin + " " + heureFin, category, siteId, clientId, agentId, recipients);
            }
        }
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtre_send, menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The three checks are independent, and every case still reaches the superclass call at
        // the end.
        if ((item.getItemId() == android.R.id.home)) {
            finish();
        }
        if ((item.getItemId() == R.id.action_filtre)) {
            // Passes the current filter under the same extra keys that onActivityResult reads back
            // for request 489.
            Intent intentFiltreActivity = new Intent(this, MceFiltreActivity.class);

            intentFiltreActivity.putExtra("idCategorie", category);
            intentFiltreActivity.putExtra("idSite", siteId);
            intentFiltreActivity.putExtra("idClient", clientId);
            intentFiltreActivity.putExtra("idAgent", agentId);
            intentFiltreActivity.putExtra("jdebut", jDebut);
            intentFiltreActivity.putExtra("mdebut", mDebut);
            intentFiltreActivity.putExtra("adebut", aDebut);
            intentFiltreActivity.putExtra("jfin", jFin);
            intentFiltreActivity.putExtra("mfin", mFin);
            intentFiltreActivity.putExtra("afin", aFin);
            intentFiltreActivity.putExtra("hfin", hFin);
            intentFiltreActivity.putExtra("minfin", minFin);
            intentFiltreActivity.putExtra("hdebut", hDebut);
            intentFiltreActivity.putExtra("mindebut", minDebut);
            startActivityForResult(intentFiltreActivity, 489);
        }
        if ((item.getItemId() == R.id.action_send)) {

            // Mailing opens only after a non-empty list has been shown. Otherwise a short toast
            // appears instead.
            if(listMce !=null && listMce.size()>0){
                Intent intentMailActivity = new Intent(this, MceMailActivity.class);

                intentMailActivity.putExtra("idCategorie", category);
                intentMailActivity.putExtra("idSite", siteId);
                intentMailActivity.putExtra("idClient", clientId);
                intentMailActivity.putExtra("idAgent", agentId);
                intentMailActivity.putExtra("jdebut", jDebut);
                intentMailActivity.putExtra("mdebut", mDebut);
                intentMailActivity.putExtra("adebut", aDebut);
                intentMailActivity.putExtra("jfin", jFin);
                intentMailActivity.putExtra("mfin", mFin);
                intentMailActivity.putExtra("afin", aFin);
                intentMailActivity.putExtra("hfin", hFin);
                intentMailActivity.putExtra("minfin", minFin);
                intentMailActivity.putExtra("hdebut", hDebut);
                intentMailActivity.putExtra("mindebut", minDebut);
                startActivityForResult(intentMailActivity, 169);
            }else{
                Toast.makeText(this, R.string.aucun_result, Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
