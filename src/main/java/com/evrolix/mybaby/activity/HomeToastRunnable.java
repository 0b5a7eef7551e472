/*
 * Shows a toast of the given text and duration through the home page activity's static context,
 * packaged as a Runnable for posting.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

class HomeToastRunnable implements Runnable {
    private final String text;
    private final int duration;

    HomeToastRunnable(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(HomePageActivity.context, text, duration).show();
    }

}
