/*
 * Dialog click handler that stores the clicked item, cast to Group, as the fragment's
 * selectedParcours.
 */
package app.ui.fragments;

import android.content.DialogInterface;

import app.model.Group;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public ChoiceClickListener(MciFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MciFragment target = this.fragment;
        target.selectedParcours = null;
        // The clicked index selects from items, so it must be in range and the element must be a
        // Group, or this call throws.
        target.selectedParcours = (Group) this.items.get(which);
    }

    public final MciFragment fragment;
    public final List items;
}
