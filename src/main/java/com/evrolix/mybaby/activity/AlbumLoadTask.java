package com.evrolix.mybaby.activity;

/**
 * Loads the face album's grid once the grid has been laid out and has its size.
 */
class AlbumLoadTask implements Runnable {
    final FaceAlbumActivity activity;

    AlbumLoadTask(FaceAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both flags are true here. The delete path passes false as the second flag.
        activity.reloadImages(true, true);
    }
}
