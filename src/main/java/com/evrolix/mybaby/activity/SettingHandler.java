/*
 * Handler for the settings screen: message 0 counts taps toward opening the login screen, and
 * message 1 puts the bitmap stored by AvatarLoader into the avatar view.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {

    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The sixth message in a row opens the login screen
                activity.clickCount++;
                if (activity.clickCount == 6) {
                    // The count and logoutPending are reset before the login screen replaces
                    // settings.
                    activity.clickCount = 0;
                    activity.logoutPending = false;
                    Intent intent = new Intent(activity.context, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 1:
                // A null avatarBitmap, left by a failed decode, clears the view.
                activity.avatarView.setImageBitmap(activity.avatarBitmap);
                break;
        }
    }
}
