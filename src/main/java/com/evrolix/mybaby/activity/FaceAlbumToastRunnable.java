package com.evrolix.mybaby.activity;

import android.widget.Toast;

/**
 * Shows a toast with the face album context; post it to the UI thread.
 */
class FaceAlbumToastRunnable implements Runnable {
    private final String text;
    private final int duration;

    FaceAlbumToastRunnable(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        // FaceAlbumActivity.context must already be set when this runs. Text and duration are
        // fixed at posting time.
        Toast.makeText(FaceAlbumActivity.context, text, duration).show();
    }
}
