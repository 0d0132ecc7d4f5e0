package fr.welnobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * While a user is logged in: the start screen comes here, and this screen opens the home screen.
 * When the home screen closes, it says whose session goes on, and can open it again; Back returns
 * to the start screen, which checks the device again.
 */
public class AttenteActivity extends ResultListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_attente);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        String user = Session.get(this).preferences.getString("paramNomUser", "-");
        ((TextView) findViewById(R.id.txtUtilisateur)).setText(getString(R.string.session_de, user));
        findViewById(R.id.btnReprendre).setOnClickListener(v -> openHome());
        if (savedInstanceState == null) {
            openHome();
        }
    }

    private void openHome() {
        startActivityForResult(new Intent(this, AccueilActivity.class), 1);
    }

    /**
     * The home screen closed after a logout: back to the start screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Session.get(this).preferences.getBoolean("paramLogin", false)) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
