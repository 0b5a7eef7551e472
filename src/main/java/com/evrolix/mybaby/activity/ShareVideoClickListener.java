package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * Share-video button of the face play screen; each click chooses one of three actions from the
 * activity's state flags.
 */
class ShareVideoClickListener implements View.OnClickListener {
    /**
     * The click reads started and initialized live from this activity each time, so changes made
     * elsewhere apply to the next click.
     */
    final FacePlayActivity activity;

    ShareVideoClickListener(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before any branch, so every click marks the morph as ready whichever action follows.
        activity.morphReady = true;
        // started is checked first, so it wins over initialized when both are true.
        if (activity.started) {
            activity.startGeneration();
        } else if (activity.initialized) {
            activity.startWork();
        }
        else {
            // Reached only when neither started nor initialized is set.
            activity.shareGif();
        }
    }
}
