package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.cache.scanner.CacheService;

/**
 * Starts a new gallery scan and waits for it to end; then, posted to the UI thread, shows the
 * faces found and stops the refresh animation.
 */
class ScanWaitTask implements Runnable {
    final FaceAlbumActivity activity;
    private boolean scanDone = false;

    ScanWaitTask(FaceAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The same object runs twice: first on a worker thread, then on the UI thread once
        // scanDone is set.
        if (scanDone) {
            activity.statusText.setText("");
            activity.stopRefreshAnimation();
            activity.reloadImages(true, false);
            return;
        }
        activity.startCacheScan();
        do {
            try {
                // Polls every 500 ms. An interrupt returns without updating the screen.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        } while (!CacheService.isScanComplete(false));
        scanDone = true;
        activity.runOnUiThread(this);
    }
}
