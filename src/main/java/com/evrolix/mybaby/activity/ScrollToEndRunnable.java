/*
 * Runnable that refreshes the selected-face list and scrolls to its last entry, at index
 * faceItemIds size minus one.
 */
package com.evrolix.mybaby.activity;

class ScrollToEndRunnable implements Runnable {

    final PlayEditActivity activity;

    ScrollToEndRunnable(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.faceListAdapter.notifyDataSetChanged();
        activity.faceListView.setSelection(activity.faceItemIds.size() - 1);
    }
}
