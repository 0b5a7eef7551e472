/*
 * Rescans images, then syncs the cache in that order, on whichever thread runs this task.
 */
package com.evrolix.mybaby.cache.scanner;

import android.content.Context;

class CacheRefreshTask implements Runnable {

    private final Context context;

    CacheRefreshTask(Context context) {
        this.context = context;
    }

    public void run() {
    	CacheService.scanImages(context);
        CacheService.syncCache(context);
    }
};
