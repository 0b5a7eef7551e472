/*
 * Stand-in for code outside these sources that WelcomeActivity hands its base context to: it does
 * nothing but keep the context.
 */
package com.evrolix.kp.mybaby.thr;

import android.content.Context;

public class WewHandler {

    static Context context;

    public static void attach(Context base) {
        context = base;
    }
}
