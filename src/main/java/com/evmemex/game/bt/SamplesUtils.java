/*
 * Runs a piece of work on a new background thread behind a modal, indeterminate ProgressDialog,
 * then posts the dismissal back through the given Handler, so the dismiss listener fires only
 * after the work has returned.
 */
package com.evmemex.game.bt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class SamplesUtils {

    /**
     * Shows an indeterminate progress dialog while the work runs on a new thread, and dismisses it
     * through the handler once the work returns.
     */
    public static void indeterminate(Context context, final Handler handler, String message,
            final Runnable runnable, DialogInterface.OnDismissListener dismissListener,
            boolean cancelable) {
        final ProgressDialog dialog = ProgressDialog.show(context, null, message, true, cancelable);
        dialog.setOnDismissListener(dismissListener);
        new Thread() {
            @Override
            public void run() {
                runnable.run();
                // The dialog belongs to the thread that showed it, so the dismissal goes through
                // the handler, which must be bound to that thread, normally the UI thread.
                handler.post(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }.start();
    }
}
