/*
 * Receives the social logout outcome for LogoutClickListener and toasts progress and result.
 * Status 200 clears stored login and user info and calls onLogoutSuccess. Any other status toasts
 * failure and clears logoutPending, so the logout button works again.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

import com.evrolix.mybaby.util.AppInfo;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class LogoutListener implements SocializeListeners.SocializeClientListener {

    final LogoutClickListener owner;

    LogoutListener(LogoutClickListener logoutClickListener) {
        owner = logoutClickListener;
    }

    @Override
    public void onStart() {
        Toast.makeText(owner.activity.context, "正在注销...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(int status, SocializeEntity entity) {
        if (status == 200) {
            Toast.makeText(owner.activity.context, "注销成功", Toast.LENGTH_SHORT).show();
            AppInfo.clearLoginInfo();
            AppInfo.clearUserInfo();
            owner.activity.onLogoutSuccess();
        } else {
            Toast.makeText(owner.activity.context, "注销失败", Toast.LENGTH_SHORT).show();
            owner.activity.logoutPending = false;
        }
    }
}
