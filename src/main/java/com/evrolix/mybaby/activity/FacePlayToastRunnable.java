/*
 * Shows a toast of the given text and duration through the face play activity's static context,
 * packaged as a Runnable for posting.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

class FacePlayToastRunnable implements Runnable {
    private final String text;
    private final int duration;

    FacePlayToastRunnable(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(FacePlayActivity.context, text, duration).show();
    }
}
