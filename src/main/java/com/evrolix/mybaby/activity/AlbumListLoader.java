/*
 * Like the image grid loader, builds the video grid's adapter from the activity's videoItems at
 * the grid's current size and installs it, but makes no refresh call.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.adapter.VideoGridAdapter;

class AlbumListLoader implements Runnable {
    final MergeBabyAlbumActivity activity;

    AlbumListLoader(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupt during this pause skips creating the adapter.
            Thread.sleep(300);
            MergeBabyAlbumActivity.videoAdapter = new VideoGridAdapter(MergeBabyAlbumActivity.context, activity.videoGrid.getWidth(), activity.videoGrid.getHeight(),
                    activity.videoItems);
            activity.videoGrid.setAdapter(MergeBabyAlbumActivity.videoAdapter);
        } catch (InterruptedException e) {
        }
    }
}
