/*
 * Stand-in for a QQ SSO handler of the Umeng social SDK (outside code, not available here).
 * addToSocialSDK() registers it; here that is only counted (registrations).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public static int registrations;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
        synchronized (UMQQSsoHandler.class) {
            registrations++;
        }
    }
}
