/*
 * Click handler for the settings screen that opens AboutActivity, building the intent from the
 * settings activity's context field and starting it from that activity.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final SettingActivity activity;

    AboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, AboutActivity.class);
        activity.startActivity(intent);
    }
}
