package com.evrolix.mybaby.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Searches the gallery again whenever it changes while the face album is open.
 */
class AlbumContentObserver extends ContentObserver {
    final FaceAlbumActivity activity;

    AlbumContentObserver(FaceAlbumActivity activity, Handler handler) {
        // Runs on the given handler's thread. selfChange is ignored, so every gallery change
        // triggers a refresh.
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshFaces();
    }
}
