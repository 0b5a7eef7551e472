/*
 * Starts Sina OAuth for the login activity, reporting to a new LoginAuthListener. Looper.prepare
 * first gives the running thread a message queue.
 */
package com.evrolix.mybaby.activity;

import android.os.Looper;

class SinaLoginRunnable implements Runnable {
    final LoginActivity activity;

    SinaLoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        activity.socialService.doOauthVerify(LoginActivity.appContext, com.umeng.socialize.bean.SHARE_MEDIA.SINA, new LoginAuthListener(activity));
    }
}
