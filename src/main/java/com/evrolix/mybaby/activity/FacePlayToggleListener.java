package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * Click handler for the face play screen; each click chooses one of three actions from the
 * activity's state flags.
 */
class FacePlayToggleListener implements View.OnClickListener {
    final FacePlayActivity activity;

    FacePlayToggleListener(FacePlayActivity activity) {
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
            activity.shareGif();
        }
    }
}
