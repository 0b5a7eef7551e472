/*
 * Runnable that acts only while the album is on page 0: it writes scan progress as finished/total
 * into the status text and reloads the images, so results show up while the scan runs.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.cache.scanner.LocalDetectService;
import com.evrolix.mybaby.cache.scanner.OnlineDetectService;

class ScanProgressUpdater implements Runnable {

    final CacheWaitRunnable owner;

    ScanProgressUpdater(CacheWaitRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        if (owner.activity.currentPage == 0) {
            // Show the online service's progress while the local service has nothing to count
            if (LocalDetectService.getTotalCount() == 0) {
                // Online counts of 3 finished out of 10 show as 3/10.
                owner.activity.statusText.setText(OnlineDetectService.getFinishedCount() + "/" + OnlineDetectService.getTotalCount());
            } else {
                owner.activity.statusText.setText(LocalDetectService.getFinishedCount() + "/" + LocalDetectService.getTotalCount());
            }
            owner.activity.reloadImages(true, false);
        }
    }
}
