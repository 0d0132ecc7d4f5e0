/*
 * Shows one visitor, received in the "visiteur" extra, and records their exit. Visitor fields go
 * to views whose ids differ from the field names: email to txtTel, phone to txtPid, city to
 * txtImmat, and history becomes the equipment text. The exit button is handled by
 * ActionClickListener kind 5. exitVisitor sends Visiteur_Update_01 with the visitor's code and the
 * typed reason. onUpdateResult closes the screen with RESULT_OK only when the update succeeded.
 */
package fr.welnobex.activity.visiteur;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import com.bumptech.glide.Glide;

import app.actions.ActionClickListener;
import app.callback.VisitorListener;
import app.model.Comment;
import app.model.Visitor;
import app.obrotra.SoapCallTask;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * A visitor present: who, why, since when, their papers and the equipment they have. Their exit,
 * once confirmed, is recorded (Visiteur_Update_01).
 */
public class VisiteurDetailActivity extends ResultListener implements VisitorListener {

    public Visitor visitor;
    public EditText reasonInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.detail_visiteur);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        // Everything below reads this visitor, so the extra must be present.
        visitor = (Visitor) getIntent().getSerializableExtra("visiteur");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.visiteur);
        }
        // Glide loads the photo only when there is a URL; an empty one leaves the layout's own
        // image. getPhotoUrl must not return null here.
        if (!visitor.getPhotoUrl().isEmpty()) {
            Glide.with(this).load(visitor.getPhotoUrl()).into((ImageView) findViewById(R.id.imgVisiteur));
        }
        ((TextView) findViewById(R.id.txtNom)).setText(visitor.toString());
        ((TextView) findViewById(R.id.txtRaison)).setText(visitor.notes);
        ((TextView) findViewById(R.id.txtDate)).setText(getString(R.string.arrivee, visitor.dateFormat.format(visitor.createdAt)));
        ((TextView) findViewById(R.id.txtTel)).setText(visitor.email);
        ((TextView) findViewById(R.id.txtPid)).setText(visitor.phone);
        ((TextView) findViewById(R.id.txtImmat)).setText(visitor.city);
        // Each history entry's toString goes on its own line. The trim drops the final newline,
        // and an empty history gives an empty text.
        StringBuilder equipment = new StringBuilder();
        for (Comment item : visitor.history) {
            equipment.append(item).append('\n');
        }
        ((TextView) findViewById(R.id.txtMateriel)).setText(equipment.toString().trim());
        reasonInput = findViewById(R.id.editMotif);
        findViewById(R.id.btnSortie).setOnClickListener(new ActionClickListener(5, this));
    }

    /**
     * The exit confirmed: recorded, then the screen closes.
     */
    public void exitVisitor() {
        // The arguments are the operation name, the visitor's code and the trimmed reason, which
        // may be empty.
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"Visiteur_Update_01",
                String.valueOf(visitor.code), reasonInput.getText().toString().trim()});
    }

    @Override
    public void onUpdateResult(boolean updated) {
        // On failure nothing happens and the screen stays open.
        if (updated) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
