/*
 * Does its work only for kind 19, where it refreshes the host's key list and selects the last row.
 */
package runnables;

import fr.welnobex.activity.keys.AddListKeyActivity;

/**
 * Work posted to run once a view is laid out. Kind 19, after a key scan: the list shows the new row.
 */
public final class DelayedRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 19) {
            AddListKeyActivity host = (AddListKeyActivity) target;
            // The adapter is notified first so the list knows about the new row before the
            // selection moves to index size - 1.
            host.keyAdapter.notifyDataSetChanged();
            host.listView.setSelection(host.scannedEntries.size() - 1);
        }
    }

}
