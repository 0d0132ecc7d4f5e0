/*
 * List screen for instruction articles. loadConsignes shows the progress view and requests
 * "GetConsignes" through ConsigneTask. onConsignesLoaded sorts the articles, binds them to a
 * ListItemAdapter and sets a click listener built from the role lock and in-service state. It then
 * hides the progress, requests a count and shows or hides the empty-result view. A RESULT_OK from
 * a started screen reloads the list; the other callbacks are empty.
 */
package fr.welnobex.activity.consigne;

import edge.EdgeToEdgeHelper;

import insets.InsetsListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Session;

import app.progress.ProgressHelper;

import fr.welnobex.R;

import base.ResultListener;

import callbacks.ConsigneCallback;

import app.model.Article;
import app.model.Document;

import app.obrotra.ConsigneTask;

import app.ui.ListItemAdapter;

import handlers.ConsigneItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import androidx.core.view.ViewCompat;

public class ConsigneListActivity extends ResultListener implements ConsigneCallback {

    public View progressView, mainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        View main = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(main, new InsetsListener(28));

        progressView = findViewById(R.id.attente_progress);
        mainLayout = findViewById(R.id.layoutMain);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //bouton retour fleche
            getSupportActionBar().setDisplayShowTitleEnabled(true); // affichage du titre
            String title = getString(R.string.consignes);
            getSupportActionBar().setTitle(title);
        }
        Button mbtnnew = findViewById(R.id.btn_new);
        mbtnnew.setVisibility(View.GONE);
        loadConsignes();

    }

    @Override
    public void onConsignesLoaded(ArrayList<Article> articles) {

        ListView listView = findViewById(R.id.list_grid);
        // This sorts the given list in place, in reverse of Article's natural order.
        Collections.sort(articles, Collections.reverseOrder());
        ListItemAdapter adapter = new ListItemAdapter(this, R.layout.activity_list, articles, 1);

        try{
            // context and items are set again on the new adapter. Any exception here is ignored,
            // and the adapter is bound anyway.
            adapter.context = this;
            adapter.items = articles;
        }catch (Exception e){}

        listView.setAdapter(adapter);

        Session appSession = Session.get(this);
        int role = appSession.getRole();
        // Roles 20 and 30 are locked; that flag and the in-service state are passed to the click
        // listener.
        boolean locked = role == 20 || role == 30;
        boolean accessAllowed = appSession.isInService();
        listView.setOnItemClickListener(new ConsigneItemClickListener(this, locked, accessAllowed, 0));
        ProgressHelper.from(this).showProgress(false, progressView, mainLayout);
        // This request is sent after every load, with null where the other requests pass the
        // activity.
        new ConsigneTask(appSession.getUserId(), appSession.getSiteId(), null,this).execute("Consigne_GetCountConsignesNonPrisesEnCompteParAgent");

        View noResultView = findViewById(R.id.no_result);
        // The empty-result view is shown when there are no articles and hidden otherwise.
        if(articles.isEmpty()) {
            noResultView.setVisibility(View.VISIBLE);
        }else{
            noResultView.setVisibility(View.GONE);
        }
    }

    public void loadConsignes(){
        Session appSession = Session.get(this);
        int userId = appSession.getUserId();
        int siteId = appSession.getSiteId();
        // The progress view stays until onConsignesLoaded hides it.
        ProgressHelper.from(this).showProgress(true, progressView, mainLayout);
        ConsigneTask consigneTask = new ConsigneTask(userId, siteId, this,this);
        consigneTask.execute("GetConsignes");
    }

    @Override
    public void onCheckDate(Date date) {}

    @Override
    public void onDocumentsLoaded(ArrayList<Document> documents) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled or other result leaves the current list in place.
        switch (resultCode){
            case RESULT_OK:
                loadConsignes();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
