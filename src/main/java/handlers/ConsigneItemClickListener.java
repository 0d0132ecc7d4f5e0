/*
 * Opens an instruction tapped in a list, unless locked and accessAllowed are both false; in that
 * case a snackbar asks the user to be in service. The host activity starts ConsigneActivity for a
 * result with request 107, so the host's onActivityResult gets the answer.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;

import app.model.Article;
import fr.welnobex.R;
import fr.welnobex.activity.consigne.ConsigneActivity;

/**
 * An instruction chosen in the list: opened for a result when the user may read it, that is a
 * manager (locked: nothing to acknowledge) or a guard in service.
 */
public final class ConsigneItemClickListener implements AdapterView.OnItemClickListener {

    public final Activity host;

    public final boolean locked;

    public final boolean accessAllowed;

    public final int kind;

    public ConsigneItemClickListener(Activity host, boolean locked, boolean accessAllowed, int kind) {
        this.host = host;
        this.locked = locked;
        this.accessAllowed = accessAllowed;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens when either flag is true. Example: locked false with accessAllowed false shows the
        // snackbar, while locked false with accessAllowed true opens the instruction.
        if (!locked && !accessAllowed) {
            Snackbar.make(view, R.string.need_service, Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(host, ConsigneActivity.class);
        intent.putExtra("Consigne", (Article) parent.getItemAtPosition(position));
        host.startActivityForResult(intent, 107);
    }

}
