/*
 * Responds to media broadcasts by keeping the image cache in step with storage. A finished system
 * scan marks the cache dirty and starts a scan. A mount registers one content observer on the
 * external image and video tables. A scanned file that is not yet cached marks the cache dirty. An
 * eject empties the image and thumbnail caches and resets the data cache.
 */
package com.evrolix.mybaby.cache.scanner;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.evrolix.mybaby.activity.MyBabyActivity;
import com.evrolix.mybaby.cache.util.PathHelper;

/**
 * 处理媒体挂载、扫描及弹出广播
 */
public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";
    private final Handler handler = new Handler();
    /**
     * Instance flag that lets the mount branch register the observer pair at most once for this
     * receiver object, however many mount broadcasts it gets.
     */
    private boolean registered = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // the broadcast may be the first thing in a new process
        MyBabyActivity.init(context);
        final String action = intent.getAction();
        Log.i(TAG, "Got intent with action " + action);

        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            // 系统图片扫描完成
            CacheService.markDirty(context);
            CacheService.startScan(context, true);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            if (!registered) {
                registered = true;
                // 图片与视频共用同一个观察者
                final MediaChangeObserver mediaObserver = new MediaChangeObserver(this,
                        handler, context);
                final Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final Uri uriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = context.getContentResolver();

                // With notifyForDescendants false, only changes reported on the table URI itself
                // reach the observer, not changes on a single item's URI.
                cr.registerContentObserver(uriImages, false, mediaObserver);
                cr.registerContentObserver(uriVideos, false, mediaObserver);
            }
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {
            // 扫描到的文件尚未缓存时刷新缓存
            String fileName = intent.getData().toString();
            // The intent data URI string is turned into a file path, because the cache lookup
            // below is keyed by path.
            String path = PathHelper.getPath(fileName);

            if (!CacheService.isCached(path)) {
                CacheService.markDirty(context);
            }
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            // 清空缓存
            CacheService.imageCache.clear();
            CacheService.thumbCache.clear();
            CacheService.dataCache.reset();
        }
    }
}
