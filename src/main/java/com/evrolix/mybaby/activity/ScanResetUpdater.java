package com.evrolix.mybaby.activity;

/**
 * Clears the scan counter text and stops the refresh animation.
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
    }
}
