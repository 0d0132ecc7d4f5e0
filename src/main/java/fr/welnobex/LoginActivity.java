package fr.welnobex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import com.bumptech.glide.DeviceHelpers;

import app.model.Person;
import app.obrotra.ServiceTask;
import app.progress.ProgressHelper;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import insets.InsetsListener;
import ui.LoginListener;

/**
 * The login: by login name (GetUser_01) or by badging one's card (User_GetFromCard_01). A user
 * still stored from before is logged out first (LogOut). A known user's session is stored for the
 * rest of the app, and the start screen takes over; an unknown one is refused here.
 */
public class LoginActivity extends ResultListener implements LoginListener {

    public EditText loginInput;
    public TextView errorView;
    public View progressView, loginLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_login);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        loginInput = findViewById(R.id.editLogin);
        errorView = findViewById(R.id.txtErreur);
        progressView = findViewById(R.id.attente_progress);
        loginLayout = findViewById(R.id.layoutLogin);
        findViewById(R.id.btnConnexion).setOnClickListener(v -> {
            String login = loginInput.getText().toString().trim();
            if (login.isEmpty()) {
                loginInput.setError(getString(R.string.champObligatoire));
                return;
            }
            send("GetUser_01", login);
        });
        int previousUser = Session.get(this).getUserId();
        if (previousUser > 0) {
            ProgressHelper.from(this).showProgress(true, progressView, loginLayout);
            new ServiceTask(this).execute(new String[]{"LogOut", String.valueOf(previousUser)});
        }
    }

    private void send(String operation, String id) {
        errorView.setVisibility(View.GONE);
        ProgressHelper.from(this).showProgress(true, progressView, loginLayout);
        new ServiceTask(this).execute(new String[]{operation, id, Session.get(this).getDeviceId()});
    }

    @Override
    protected boolean readsTags() {
        return true;
    }

    /**
     * A badge read: its id logs its owner in.
     */
    @Override
    protected void onTagRead(byte[] id) {
        send("User_GetFromCard_01", DeviceHelpers.toHex(id));
    }

    /**
     * The user logged in, or, for null, the previous user logged out.
     */
    @Override
    public void onUserLoaded(Person user) {
        ProgressHelper.from(this).showProgress(false, progressView, loginLayout);
        Session session = Session.get(this);
        if (user == null) {
            session.setUserId(-1);
            session.setLogin("", false);
            return;
        }
        session.setUserId(user.code);
        session.setVacationId(user.level > 0 ? user.level : -1);
        session.setLogin(loginInput.getText().toString().trim(), true);
        session.preferences.edit()
                .putInt("paramIdSite", user.team.code)
                .putInt("paramIdClient", user.team.level.code)
                .putInt("paramIdSoc", user.team.number)
                .putInt("paramRole", user.score.value)
                .putString("paramNomUser", user.toString())
                .putString("paramNomSiteEnCours", user.team.name)
                .putBoolean("paramAdminCLE", user.active)
                .apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed() {
        ProgressHelper.from(this).showProgress(false, progressView, loginLayout);
        errorView.setText(R.string.login_refuse);
        errorView.setVisibility(View.VISIBLE);
    }

}
