package com.evrolix.mybaby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrolix.mybaby.util.AppInfo;

/**
 * Refreshes the open baby album when a network comes up, as the uploads waiting for one start then.
 */
class AlbumNetworkReceiver extends BroadcastReceiver {
    final MergeBabyAlbumActivity activity;

    AlbumNetworkReceiver(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity broadcasts also arrive when a network drops, so the album refreshes only
        // when one is available.
        if (AppInfo.isNetworkAvailable(context)) {
            activity.refreshAlbum();
        }
    }
}
