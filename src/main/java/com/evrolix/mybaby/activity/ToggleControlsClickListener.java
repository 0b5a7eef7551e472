package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * A tap on the picture shows the options, or hides them when they show.
 */
class ToggleControlsClickListener implements View.OnClickListener {
    final FacePlayActivity activity;

    ToggleControlsClickListener(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean shown = activity.optionsLayout.getVisibility() == View.VISIBLE;
        // GONE rather than INVISIBLE, so the hidden options take no room in the layout.
        activity.optionsLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
