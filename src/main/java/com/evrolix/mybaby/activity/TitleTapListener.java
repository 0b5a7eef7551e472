package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * Each tap on the settings title sends message 0, which SettingHandler counts.
 */
class TitleTapListener implements View.OnClickListener {
    final SettingActivity activity;

    TitleTapListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the tap is sent; SettingHandler alone decides what a count does.
        activity.settingHandler.sendEmptyMessage(0);
    }
}
