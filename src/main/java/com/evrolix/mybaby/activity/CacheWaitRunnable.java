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
        // Poll the cache service and update the UI until scanning is done; the scan just asked
        // for starts on a thread of its own, so the first look comes after the first wait
        do {
            try {
                Thread.sleep(1500);
                activity.runOnUiThread(new ScanProgressUpdater(this));
            } catch (InterruptedException e) {
            }
        } while (!CacheService.isScanComplete(false)
                && activity.currentPage == 0);
        // Stops early if currentPage changes; the reset only runs if currentPage is still 0.
        if (
                activity.currentPage == 0) {
            activity.runOnUiThread(new ScanResetUpdater(this));
        }
    }
}
