package com.evrolix.mybaby.activity;

import android.support.v4.view.ViewPager;

import com.evrolix.mybaby.cache.scanner.CacheService;

/**
 * Tracks the current album page in the activity's currentPage field.
 */
class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {

    final MergeBabyAlbumActivity activity;

    AlbumPageChangeListener(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int page) {
        activity.currentPage = page;
        activity.updateTitleForPage(activity.currentPage);
        // Returning to page 0 refreshes the album only when no scan is running, so a refresh never
        // overlaps an active scan.
        if (activity.currentPage == 0 && !CacheService.isScanning(false)) {
            activity.refreshAlbum();
        }
    }

    @Override
    public void onPageScrolled(int page, float offset, int px) {
        // Scrolling also updates currentPage, so it follows the left page of a drag before any page
        // is selected.
        activity.currentPage = page;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
