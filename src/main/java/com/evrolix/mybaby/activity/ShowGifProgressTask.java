package com.evrolix.mybaby.activity;

import android.app.ProgressDialog;

/**
 * Shows the progress dialog with the time the GIF still needs; one dialog at most.
 */
class ShowGifProgressTask implements Runnable {
    final FacePlayActivity activity;

    ShowGifProgressTask(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The null check keeps a repeated run from stacking a second dialog on the first.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the back key cannot dismiss it.
            activity.progressDialog.setCancelable(false);
            // The message is set before show, so the dialog opens with the time left.
            activity.updateProgressMessage();
            activity.progressDialog.show();
        }
    }
}
