/*
 * Closes the visitor exit confirmation: a listener built with answer 1 calls the host's
 * exitVisitor first, and any other answer only closes the dialog.
 */
package visitordialog;

import android.content.DialogInterface;

import fr.welnobex.activity.visiteur.VisiteurDetailActivity;

/**
 * The answer to a visitor's exit confirmation: 1 yes, the visitor leaves; 0 no.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final VisiteurDetailActivity host;

    public final int answer;

    public DialogClickListener(VisiteurDetailActivity host, int answer) {
        this.host = host;
        this.answer = answer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (answer == 1) {
            host.exitVisitor();
        }
        // The dialog is dismissed on every answer, so it closes whether or not the visitor left.
        dialog.dismiss();
    }

}
