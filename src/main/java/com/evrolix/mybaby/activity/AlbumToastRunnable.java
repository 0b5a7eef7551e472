/*
 * Shows a toast of the given text and duration through the album activity's static context,
 * packaged as a Runnable for posting.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

class AlbumToastRunnable implements Runnable {
    private final String text;
    private final int duration;

    AlbumToastRunnable(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(MergeBabyAlbumActivity.context, text, duration).show();
    }
}
