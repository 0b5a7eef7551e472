package com.evrolix.mybaby.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI messages of the play screen: 0 the GIF is written (close the progress dialog, and share it
 * if the user asked for it), 1 refresh the remaining time in the progress dialog.
 */
class PlayHandler extends Handler {
    static final int GIF_DONE = 0;
    static final int PROGRESS = 1;

    final FacePlayActivity activity;

    PlayHandler(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case GIF_DONE:
                // The dialog closes first, whether or not sharing follows.
                activity.dismissProgress();
                if (activity.morphReady) {
                    activity.shareGif();
                }
                break;
            case PROGRESS:
                // The poll thread may send a message after the dialog is gone.
                if (activity.progressDialog != null) {
                    activity.updateProgressMessage();
                }
                break;
        }
    }
}
