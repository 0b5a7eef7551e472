/*
 * Settings click handler that registers an UpdateCheckResultListener with the update agent before
 * asking it to check, so this check's result reaches that listener.
 */
package com.evrolix.mybaby.activity;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

class UpdateClickListener implements View.OnClickListener {

    final SettingActivity activity;

    UpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UmengUpdateAgent.setUpdateListener(new UpdateCheckResultListener(this));
        UmengUpdateAgent.update(activity.context);
    }
}
