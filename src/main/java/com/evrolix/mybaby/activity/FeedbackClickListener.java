/*
 * Settings click handler that opens the feedback screen through a new FeedbackLauncher built on
 * the settings activity's context.
 */
package com.evrolix.mybaby.activity;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final SettingActivity activity;

    FeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new FeedbackLauncher(activity.context).startFeedbackActivity();
    }
}
