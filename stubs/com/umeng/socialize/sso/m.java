/*
 * Stand-in for a QQ SSO handler of the Umeng social SDK (outside code, not available here).
 * i() registers it; here that is only counted (registrations).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class m {

    public static int registrations;

    public m(Activity activity, String appId, String appKey) {
    }

    public void i() {
        synchronized (m.class) {
            registrations++;
        }
    }
}
