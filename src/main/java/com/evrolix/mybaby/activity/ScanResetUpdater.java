package com.evrolix.mybaby.activity;

/**
 * Clears the scan counter text, stops the refresh animation and shows the photos the scan found.
 */
class ScanResetUpdater implements Runnable {

    final CacheWaitRunnable owner;

    ScanResetUpdater(CacheWaitRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.activity.statusText.setText("");
        owner.activity.stopRefreshAnimation();
        owner.activity.reloadImages(true, false);
    }
}
