/*
 * After a 100 ms pause, reads the cached ids and then syncs the cache. It passes the ids read
 * before the sync to the listener, but only when both the ids and the listener are non-null.
 */
package com.evrolix.mybaby.cache.scanner;

import android.content.Context;

class CacheLoadTask implements Runnable {

    private final Context context;
    private final CacheService.LoadListener callback;

    CacheLoadTask(Context context, CacheService.LoadListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // ignore
        }

        final long[] images = CacheService.getCachedIds(context);

        CacheService.syncCache(context);
        if ((images != null) && (callback != null)) {
            callback.onLoaded(images);
        }
    }
}
