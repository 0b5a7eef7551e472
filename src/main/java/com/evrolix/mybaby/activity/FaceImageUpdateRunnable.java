/*
 * Posted to the UI thread by the morph loop after each frame, it shows the activity's shared
 * canvasBitmap and schedules a redraw.
 */
package com.evrolix.mybaby.activity;

class FaceImageUpdateRunnable implements Runnable {
    final FaceMorphRunnable morphTask;

    FaceImageUpdateRunnable(FaceMorphRunnable morphTask) {
        this.morphTask = morphTask;
    }

    @Override
    public void run() {
        morphTask.activity.imageShow.setImageBitmap(morphTask.activity.canvasBitmap);
        morphTask.activity.imageShow.postInvalidate();
    }
}
