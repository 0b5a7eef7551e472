package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * The play button hides the options and leaves the picture playing.
 */
class HideControlsClickListener implements View.OnClickListener {
    final FacePlayActivity activity;

    HideControlsClickListener(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the hidden options take no space.
        activity.optionsLayout.setVisibility(View.GONE);
    }
}
