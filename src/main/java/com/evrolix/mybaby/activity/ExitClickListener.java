package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * The close button leaves the play screen the way the back key does, stopping the morph loop.
 */
class ExitClickListener implements View.OnClickListener {
    final FacePlayActivity activity;

    ExitClickListener(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed so the back key's handling also runs here.
        activity.onBackPressed();
    }
}
