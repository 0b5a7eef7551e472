/*
 * Builds the image grid's adapter from the activity's shared babyImages array at the grid's
 * current size, stores it in the static imageAdapter, installs it and refreshes the album.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.adapter.ImageGridAdapter;

class AlbumGridLoader implements Runnable {
    final MergeBabyAlbumActivity activity;

    AlbumGridLoader(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The pause comes before the grid's width and height are read. An interrupt during it
            // skips every later step.
            Thread.sleep(300);
            MergeBabyAlbumActivity.imageAdapter = new ImageGridAdapter(MergeBabyAlbumActivity.context, activity.imageGrid.getWidth(), activity.imageGrid.getHeight(),
                    MergeBabyAlbumActivity.babyImages);
            activity.imageGrid.setAdapter(MergeBabyAlbumActivity.imageAdapter);
            activity.refreshAlbum();
        } catch (InterruptedException e) {
        }
    }
}
