/*
 * Runnable that waits 300 ms, then builds a FaceItemAdapter over the static selectedFaces list
 * sized to the face list view's current size, and sets it on that list.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.adapter.FaceItemAdapter;

class DelayedThumbnailAdapterSetter implements Runnable {

    final PlayEditActivity activity;

    DelayedThumbnailAdapterSetter(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A view reports zero size before layout; an interruption of the pause skips setting
            // the adapter.
            Thread.sleep(300);
            activity.faceListAdapter = new FaceItemAdapter(PlayEditActivity.activity, activity.faceListView.getWidth(), activity.faceListView.getHeight(), PlayEditActivity.selectedFaces);
            activity.faceListView.setAdapter(activity.faceListAdapter);
        } catch (InterruptedException e) {
        }
    }
}
