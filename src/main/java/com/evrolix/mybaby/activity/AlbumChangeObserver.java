/*
 * Content observer that answers every change notification by calling refreshAlbum on the album
 * activity, with callbacks delivered through the given handler.
 */
package com.evrolix.mybaby.activity;

import android.database.ContentObserver;
import android.os.Handler;

class AlbumChangeObserver extends ContentObserver {
    final MergeBabyAlbumActivity activity;

    AlbumChangeObserver(MergeBabyAlbumActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshAlbum();
    }
}
