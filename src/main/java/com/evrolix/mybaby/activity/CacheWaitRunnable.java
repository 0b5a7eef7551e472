package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.cache.scanner.CacheService;

/**
 * Polls the cache scan every 1.5 seconds and shows progress until it finishes.
 */
class CacheWaitRunnable implements Runnable {
    final MergeBabyAlbumActivity activity;
    CacheWaitRunnable(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Poll the cache service and update the UI until scanning is done
        while (!CacheService.isScanComplete(false)
                && activity.fromPage == 0) {
            try {
                Thread.sleep(1500);
                activity.runOnUiThread(new ScanProgressUpdater(this));
            } catch (InterruptedException e) {
            }
        }
        // Stops early if fromPage changes; the reset only runs if fromPage is still 0.
        if (
                activity.fromPage == 0) {
            activity.runOnUiThread(new ScanResetUpdater(this));
        }
    }
}
