/*
 * Logout button handler; logoutPending makes repeated taps do nothing until the flag is cleared.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

import com.evrolix.mybaby.util.AppInfo;

class LogoutClickListener implements View.OnClickListener {

    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.logoutPending) {
            // When logged in, the social controller logs out and LogoutListener finishes the job;
            // otherwise stored login and user info are cleared and the login screen replaces
            // settings at once.
            if (AppInfo.isLoggedIn()) {
                activity.socialController.loginout(activity.context, new LogoutListener(this));
            } else {
                AppInfo.clearLoginInfo();
                AppInfo.clearUserInfo();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            // Set after both branches; LogoutListener clears it only on a failed logout.
            activity.logoutPending = true;
        }
    }
}
