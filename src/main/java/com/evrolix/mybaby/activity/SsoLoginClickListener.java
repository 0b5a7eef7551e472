/*
 * Account button handler. When AppInfo reports a login, it registers single sign-on handlers for
 * several social platforms and then opens the controller's user center. Otherwise it replaces
 * settings with the login screen.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

import com.evrolix.mybaby.util.AppInfo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

class SsoLoginClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SsoLoginClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppInfo.isLoggedIn()) {
            // Register the SSO handlers before starting authorization
            activity.socialController.getConfig().setSsoHandler(new SinaSsoHandler());
            // The QQ and QZone handlers add themselves through addToSocialSDK, while the other two
            // are set through the controller's config.
            new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
            new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
            activity.socialController.getConfig().setSsoHandler(new TencentWBSsoHandler());
            activity.socialController.openUserCenter(activity.context, new int[]{1});
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
