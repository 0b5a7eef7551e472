/*
 * Runnable that shows a toast with the stored message and duration on the static
 * PlayEditActivity.activity context, which must still be set.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    private final String message;

    private final int duration;

    ToastRunnable(String msg, int toastTime) {
        message = msg;
        duration = toastTime;
    }

    @Override
    public void run() {
        Toast.makeText(PlayEditActivity.activity, message, duration).show();
    }
}
