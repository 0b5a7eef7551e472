package com.evrolix.mybaby.activity;

import android.app.ProgressDialog;

/**
 * Cancels the progress dialog on the UI thread. The dialog is taken when the task is made,
 * because dismissProgress clears the activity's field right after queuing it.
 */
class DialogCancelTask implements Runnable {
    final FacePlayActivity activity;
    private final ProgressDialog dialog;

    DialogCancelTask(FacePlayActivity activity) {
        this.activity = activity;
        this.dialog = activity.progressDialog;
    }

    @Override
    public void run() {
        // Null when no dialog existed as the task was built, so there is nothing to cancel.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
