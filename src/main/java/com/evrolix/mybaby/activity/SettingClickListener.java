/*
 * Opens the settings screen from the home page with an explicit intent. No data is passed and no
 * result is expected.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    SettingClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
