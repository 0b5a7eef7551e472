/*
 * Starts QQ OAuth for the login activity, reporting to a new LoginAuthListener. Looper.prepare
 * first gives the running thread a message queue.
 */
package com.evrolix.mybaby.activity;

import android.os.Looper;

class QqLoginRunnable implements Runnable {
    final LoginActivity activity;

    QqLoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        activity.socialService.doOauthVerify(LoginActivity.appContext, com.umeng.socialize.bean.SHARE_MEDIA.QQ, new LoginAuthListener(activity));
    }
}
