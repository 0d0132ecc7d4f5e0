/*
 * Closes the confirmation for mailing the site journal: a listener built with answer 1 calls the
 * host's sendMail first, and any other answer only closes the dialog.
 */
package maildialog;

import android.content.DialogInterface;

import fr.welnobex.activity.mce.MceMailActivity;

/**
 * The answer to sending the site journal by mail: 1 yes, it goes to the chosen recipients; 0 no.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final MceMailActivity host;

    public final int answer;

    public DialogClickListener(MceMailActivity host, int answer) {
        this.host = host;
        this.answer = answer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (answer == 1) {
            host.sendMail();
        }
        // The dialog is dismissed on every answer, so it closes whether or not the mail was sent.
        dialog.dismiss();
    }

}
