/*
 * Detail screen for one instruction article, passed in the intent under "Consigne". onCreate fills
 * the title, HTML body, url text and date. It starts ConsigneTask requests with the session's user
 * and site ids: a "Consigne_Check" call with false, a document list when the article's position is
 * above 0, and a date check unless the role is 20 or 30. Results come back through
 * onDocumentsLoaded, which lists attachments, and onCheckDate, which can show the validation
 * controls. A download-complete receiver is kept from onCreate to onDestroy.
 */
package fr.welnobex.activity.consigne;

import edge.EdgeToEdgeHelper;

import insets.InsetsListener;

import app.actions.ActionClickListener;
import app.actions.ScreenActionListener;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Session;

import fr.welnobex.R;

import base.DownloadCompleteReceiver;
import base.ResultListener;

import callbacks.ConsigneCallback;

import app.model.Article;
import app.model.Document;

import app.obrotra.ConsigneTask;

import java.util.ArrayList;
import java.util.Date;

import androidx.core.view.ViewCompat;

public class ConsigneActivity extends ResultListener implements ConsigneCallback{

    public Article article;
    public TextView titleView, descView, parView, dateView;
    public LinearLayout docsLayout;
    public View progressView, documentsView;

    public int scrollY;
    /**
     * pendingScroll is a Boolean that onResume unboxes, so it must be set before the first
     * onResume, which onCreate does. When it is true, onResume scrolls to scrollY.
     */
    public Boolean pendingScroll;
    public boolean locked = false;
    public Button validateButton;
    public View validatedView;
    public CheckBox checkBox;
    public DownloadCompleteReceiver downloadCompleteReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.detail_consigne);

        View main = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(main, new InsetsListener(27));

        progressView = findViewById(R.id.attente_progress);
        documentsView = findViewById(R.id.layout_document);
        // The article must be present: checkConsigne on the next line and the text views below
        // both dereference it.
        article = (Article) getIntent().getSerializableExtra("Consigne");

        // This runs before the views are looked up, since it needs only article.sortOrder.
        checkConsigne(false);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.consignes);
        }

        Session appSession = Session.get(this);
        int role = appSession.getRole();
        // Roles 20 and 30 are locked: the validation checkbox, button and mark are hidden and the
        // date check is skipped.
        locked = role == 20 || role == 30;

        titleView = findViewById(R.id.detail_titre);
        descView = findViewById(R.id.detail_desc);
        parView = findViewById(R.id.detail_par);
        dateView = findViewById(R.id.detail_date);

        titleView.setText(article.title);
        // The body is HTML and is shown as styled text.
        Spanned body = Html.fromHtml(article.body);
        descView.setText(body);
        parView.setText(article.url);
        dateView.setText(article.dateFormat.format(article.publishedAt));

        LinearLayout documentsLayout = findViewById(R.id.layout_document);

        validateButton = findViewById(R.id.btn_valide);
        checkBox = findViewById(R.id.checkBox);
        validatedView = findViewById(R.id.viewValide);

        pendingScroll = false;
        scrollY = 0;

        // Documents are fetched, keyed by sortOrder, only when the position is above 0. Otherwise
        // the documents section is hidden and no document request is made.
        if(article.position > 0) {
            new ConsigneTask(appSession.getUserId(), appSession.getSiteId(), this,this).execute("GetDocuments", String.valueOf(article.sortOrder), null, null, null);
        }else{
            documentsLayout.setVisibility(View.GONE);
        }

        // The receiver is registered below and unregistered in onDestroy. The two must stay
        // paired, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        downloadCompleteReceiver = new DownloadCompleteReceiver(1, this);

        validateButton.setOnClickListener(new ActionClickListener(12, this));

        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts from reaching
        // the receiver. Older versions use the call without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            //TIRAMISU
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), null, null, Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), null, null);
        }

        if(locked){
            checkBox.setVisibility(View.GONE);
            validateButton.setVisibility(View.GONE);
            validatedView.setVisibility(View.GONE);
        }else{
            //Control date validation consigne
            new ConsigneTask(appSession.getUserId(), appSession.getSiteId(), this,this).execute("Consigne_CheckDate", String.valueOf(article.sortOrder), null);
        }
    }

    public void checkConsigne(boolean check){

        Session appSession = Session.get(this);
        // The flag is sent as the string "true" or "false"; onCreate passes false.
        new ConsigneTask(appSession.getUserId(), appSession.getSiteId(), this,this).execute("Consigne_Check", String.valueOf(article.sortOrder), String.valueOf(check));
    }

    @Override
    public void onCheckDate(Date date) {

        // A null date shows the checkbox, validate button and mark. A non-null date leaves their
        // visibility unchanged.
        if(date == null){
            //Show under button
            checkBox.setVisibility(View.VISIBLE);
            validateButton.setVisibility(View.VISIBLE);
            validatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDocumentsLoaded(ArrayList<Document> documents) {
        docsLayout = findViewById(R.id.list_doc_pj);
        // Clearing first keeps a repeated load from duplicating rows.
        docsLayout.removeAllViews();

        Document document;
        for (int i = 0, lenght = documents.size(); i < lenght; i++) {
            document = documents.get(i);
            // The row is inflated without a parent, then hides its icon and badge and shows only
            // the document title.
            View item = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mci, null);
            ((ImageView) item.findViewById(R.id.item_icon)).setVisibility(View.GONE);
            ((TextView)item.findViewById(R.id.item_text)).setText(document.title);
            ((TextView) item.findViewById(R.id.item_badge)).setVisibility(View.GONE);
            item.setOnClickListener(new ScreenActionListener(this, document, 1));
            docsLayout.addView(item);
        }
    }

    @Override
    public void onConsignesLoaded(ArrayList<Article> articles) {
        //=== Do nothing ===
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

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared after each resume, so a pending position is applied at most once.
        if(pendingScroll) {
            ScrollView vue = findViewById(R.id.login_form);
            vue.scrollTo(0, scrollY);
        }
        pendingScroll = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

}
