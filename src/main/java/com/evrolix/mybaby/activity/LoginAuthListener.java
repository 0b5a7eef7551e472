/*
 * Result handler of the social login's OAuth step. A completion whose bundle holds a non-empty uid
 * shows a success toast, calls fetchUserInfo and registers the activity's authListener with the
 * social service config. A null bundle or an empty uid shows a failure toast instead.
 */
package com.evrolix.mybaby.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class LoginAuthListener implements SocializeListeners.UMAuthListener {
    final LoginActivity activity;

    LoginAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

    }

    /**
     * Errors, like starts and cancellations, produce no toast and no retry; only onComplete
     * reports to the user.
     */
    @Override
    public void onError(SocializeException e, com.umeng.socialize.bean.SHARE_MEDIA platform) {

    }

    @Override
    public void onComplete(Bundle value, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            Toast.makeText(LoginActivity.appContext, "授权成功", Toast.LENGTH_SHORT)
                    .show();
            activity.fetchUserInfo();
            activity.socialService.getConfig().registerListener(activity.authListener);

        } else {
            Toast.makeText(LoginActivity.appContext, "授权失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {

    }
}
