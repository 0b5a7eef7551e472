/*
 * One observer serves both the image and the video tables. Each change reloads the cache with no
 * listener, unless FaceAlbumActivity.observing is set.
 */
package com.evrolix.mybaby.cache.scanner;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.evrolix.mybaby.activity.FaceAlbumActivity;

/**
 * SD卡中图像或视频发生变化时被调用
 */
class MediaChangeObserver extends ContentObserver {

	final BootReceiver receiver;
	private final Context context;

    MediaChangeObserver(BootReceiver receiver, Handler handler, Context context) {
        super(handler);
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!FaceAlbumActivity.observing) 
        		CacheService.loadCache(context, null);
    }
}
