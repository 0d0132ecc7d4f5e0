/*
 * Handles a download broadcast by kind. Kind 1 hides the instruction screen's progress view and
 * shows its documents again; other kinds ignore the broadcast. The intent's content is not read,
 * so every broadcast received counts as a finished download.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.progress.ProgressHelper;
import fr.welnobex.activity.consigne.ConsigneActivity;

/**
 * A download finished. Kind 1, an instruction's document: the documents show again.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {

    public final int kind;

    public final Object target;

    public DownloadCompleteReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            ConsigneActivity host = (ConsigneActivity) target;
            ProgressHelper.from(host).showProgress(false, host.progressView, host.documentsView);
        }
    }

}
