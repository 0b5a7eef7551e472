/*
 * Runnable that tells allFacesAdapter its data changed so the face grid redraws; the adapter must
 * already be set.
 */
package com.evrolix.mybaby.activity;

class NotifyAdapterRunnable implements Runnable {

    final PlayEditActivity activity;

    NotifyAdapterRunnable(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.allFacesAdapter.notifyDataSetChanged();
    }
}
