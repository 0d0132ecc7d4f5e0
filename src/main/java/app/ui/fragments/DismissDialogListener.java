/*
 * Dialog click handler whose behaviour is fixed by the action code given at construction: codes 1,
 * 2 and 3 dismiss the dialog, and any other code leaves it open.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(int action) {
        this.action = action;
    }

    private final void handleConfirm(DialogInterface dialog, int which) {
    }

    private final void handleCancel(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only this code picks the branch in onClick; the clicked button index is not consulted.
     */
    public final int action;
}
