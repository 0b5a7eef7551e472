/*
 * Runnable that waits 300 ms, then builds a FaceItemAdapter over allFaces sized to the face grid's
 * current width and height, and sets it on the grid.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.adapter.FaceItemAdapter;

class DelayedFaceAdapterSetter implements Runnable {

    final PlayEditActivity activity;

    DelayedFaceAdapterSetter(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Before layout a view's size reads as zero, so the pause comes first; an interruption
            // skips setting the adapter.
            Thread.sleep(300);
            activity.allFacesAdapter = new FaceItemAdapter(PlayEditActivity.activity, activity.faceGridView.getWidth(), activity.faceGridView.getHeight(), activity.allFaces);
            activity.faceGridView.setAdapter(activity.allFacesAdapter);
        } catch (InterruptedException e) {
        }
    }
}
