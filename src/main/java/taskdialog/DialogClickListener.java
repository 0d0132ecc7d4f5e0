/*
 * Closes the task update confirmation: a listener built with answer 1 calls the host's updateTask
 * first, and any other answer only closes the dialog.
 */
package taskdialog;

import android.content.DialogInterface;

import fr.welnobex.activity.tache.TacheDetailActivity;

/**
 * The answer to a task's update confirmation: 1 yes, the task is updated; 0 no.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final TacheDetailActivity host;

    public final int answer;

    public DialogClickListener(TacheDetailActivity host, int answer) {
        this.host = host;
        this.answer = answer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (answer == 1) {
            host.updateTask();
        }
        // The dialog is dismissed on every answer, so it closes whether or not the task was
        // updated.
        dialog.dismiss();
    }

}
