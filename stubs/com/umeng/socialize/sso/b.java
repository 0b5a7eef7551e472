/*
 * Stand-in for a QQ SSO handler of the Umeng social SDK (outside code, not available here).
 * i() registers it; here that is only counted (registrations).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class b {

    public static int registrations;

    public b(Activity activity, String appId, String appKey) {
    }

    public void i() {
        synchronized (b.class) {
            registrations++;
        }
    }
}
