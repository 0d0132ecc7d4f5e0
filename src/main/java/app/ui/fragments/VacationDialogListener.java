/*
 * Dialog click handler acting on an MciFragment by action code: 0 starts the selected parcours, 1
 * clears the selection, and any other code opens the vacation screen for result with request code
 * 1564.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import fr.welnobex.activity.vacations.VacationActivity;

public final class VacationDialogListener implements DialogInterface.OnClickListener {
    public VacationDialogListener(MciFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored; only the constructor's action decides the branch.
        switch (this.action) {
            case 0:
                this.fragment.startSelectedParcours();
                break;
            case 1:
                this.fragment.selectedParcours = null;
                break;
            default:
                MciFragment f = this.fragment;
                Context context = f.getContext();
                f.startActivityForResult(new Intent(context, VacationActivity.class), 1564, null);
                break;
        }
    }
    public final MciFragment fragment;
    public final int action;
}
