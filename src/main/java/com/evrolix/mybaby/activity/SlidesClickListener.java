/*
 * Click handler that starts the slide show by calling startSlides on the slides activity it holds.
 */
package com.evrolix.mybaby.activity;

import android.view.View;

class SlidesClickListener implements View.OnClickListener {

    final SlidesActivity activity;

    SlidesClickListener(SlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSlides();
    }
}
