package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

import com.evrolix.mybaby.util.AppInfo;

/**
 * Starts SSO authorization when logged in, and otherwise sends the user to the login screen.
 */
class SsoLoginClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SsoLoginClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppInfo.isLoggedIn()) {
            // Register the SSO handlers before starting authorization
            activity.socialController.c().a(new com.umeng.socialize.sso.i());
            new com.umeng.socialize.sso.m(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").i();
            new com.umeng.socialize.sso.b(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").i();
            activity.socialController.c().a(new com.umeng.socialize.sso.k());
            activity.socialController.a(activity.context, new int[]{1});
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
