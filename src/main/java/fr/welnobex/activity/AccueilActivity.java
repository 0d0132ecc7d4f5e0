package fr.welnobex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.model.Contact;
import app.model.Person;
import app.model.ReportParams;
import app.obrotra.MessageVacationTask;
import app.ui.FragmentTabAdapter;
import app.ui.fragments.InterventionTicketFragment;
import app.ui.fragments.KeyFragment;
import app.ui.fragments.MciFragment;
import app.ui.fragments.TagCallback;
import base.ResultListener;
import fr.welnobex.activity.errors.ErrorVacationActivity;
import callbacks.VacationCallback;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The home screen: the MCI tab, and the keys and tickets tabs when the device has those modules.
 * The current tab gets the NFC tags read and gives the screen its colour. The current shift is
 * shown under the title.
 */
public class AccueilActivity extends ResultListener implements VacationCallback {

    /**
     * The logged-in user and their shift: code the user's id, level the shift's id.
     */
    public Person currentVacation;
    public FragmentTabAdapter adapter;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_accueil);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        Session session = Session.get(this);
        SharedPreferences prefs = session.preferences;
        currentVacation = new Person();
        currentVacation.code = session.getUserId();
        currentVacation.level = session.getVacationId();

        adapter = new FragmentTabAdapter(getSupportFragmentManager(), this);
        MciFragment mci = new MciFragment();
        mci.accueilActivity = this;
        adapter.addFragment(mci, getString(R.string.journal), R.drawable.round_create_24);
        if (prefs.getBoolean("paramCLE", false)) {
            adapter.addFragment(new KeyFragment(), getString(R.string.tab_cles), R.drawable.round_vpn_key_24);
        }
        if (prefs.getBoolean("paramIntervention", false)) {
            adapter.addFragment(new InterventionTicketFragment(), getString(R.string.ticket), R.drawable.round_textsms_24);
        }
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
                currentTab().refresh();
            }
        });
        showTab(0);
        new MessageVacationTask(session.getVacationId(), session.getUserId(), this, this).execute("Vacation_GetCurrent");
    }

    public TagCallback currentTab() {
        return (TagCallback) adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * The chosen tab in its colour, the others greyed; the action bar in its colour.
     */
    private void showTab(int position) {
        TabLayout tabs = findViewById(R.id.tabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            int color = getColor(i == position ? ((TagCallback) adapter.getItem(i)).getColorId() : R.color.disabled_color);
            ((ImageView) tab.findViewById(R.id.iconTab)).setColorFilter(color);
            ((TextView) tab.findViewById(R.id.titreTab)).setTextColor(color);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(((TagCallback) adapter.getItem(position)).getColorId())));
        }
    }

    @Override
    protected boolean readsTags() {
        return true;
    }

    /**
     * A tag read: handed to the current tab.
     */
    @Override
    protected void onTagRead(byte[] id) {
        currentTab().onTagRead(id);
    }

    /**
     * The current shift: its site under the title.
     */
    @Override
    public void onCurrentVacations(ArrayList vacations) {
        if (getSupportActionBar() != null && !vacations.isEmpty()) {
            ReportParams vacation = (ReportParams) vacations.get(0);
            currentVacation.level = vacation.count;
            getSupportActionBar().setSubtitle(getString(R.string.en_service, vacation.user.name));
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(null);
            }
            // The session's shift is no longer open on the server: it is to be closed here too.
            if (Session.get(this).isInService()) {
                startActivity(new Intent(this, ErrorVacationActivity.class));
            }
        }
    }

    @Override
    public void onVacationOpened(int vacationId, Contact site) {
    }

    @Override
    public void onVacationError() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accueil, menu);
        return true;
    }

    /**
     * The dashboard; or the logout, back to the start screen, which logs the user out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_tableau) {
            startActivity(new Intent(this, TableauDeBordActivity.class));
        } else if (item.getItemId() == R.id.action_deconnexion) {
            Session.get(this).setLogin("", false);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
