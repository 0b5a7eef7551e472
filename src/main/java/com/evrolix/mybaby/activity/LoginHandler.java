/*
 * Handles login status messages for the login activity. SyncResultCallback sends 76 after a
 * successful sync and 75 after a failed one. Both close the progress dialog, and success enters
 * the home page.
 */
package com.evrolix.mybaby.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrolix.mybaby.util.AppInfo;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 76:
                activity.dismissProgressDialog();
                Toast.makeText(LoginActivity.appContext, "登录成功", Toast.LENGTH_SHORT).show();
                activity.enterHomePage();
                break;
            case 75:
            case 77:
                activity.dismissProgressDialog();
                // the account stored by fetchUserInfo is not signed in after all
                AppInfo.clearLoginInfo();
                Toast.makeText(LoginActivity.appContext, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                break;
            // Message 88 calls postLoginInfo and then falls into default, which only breaks.
            case 88:
                activity.postLoginInfo();
            default:
                break;
        }
    }
}
