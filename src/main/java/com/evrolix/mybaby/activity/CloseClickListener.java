/*
 * Click handler that closes the settings screen by finishing SettingActivity, without setting any
 * result.
 */
package com.evrolix.mybaby.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final SettingActivity activity;

    CloseClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
