/*
 * Stand-in for the QQ Zone SSO handler of the Umeng social SDK (outside code, not available here).
 * addToSocialSDK() registers it; here that is only counted (registrations).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

    public static int registrations;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
        synchronized (QZoneSsoHandler.class) {
            registrations++;
        }
    }
}
