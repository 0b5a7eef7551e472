/*
 * After a 300 ms pause, builds the home page's video grid adapter from the static videoItems at
 * the grid's current size and installs it. An interrupt skips both steps.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.adapter.VideoGridAdapter;

class HomeAdapterLoader implements Runnable {
    final HomePageActivity activity;

    HomeAdapterLoader(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
            activity.adapter = new VideoGridAdapter(HomePageActivity.context, activity.gridView.getWidth(), activity.gridView.getHeight(), HomePageActivity.videoItems);
            activity.gridView.setAdapter(activity.adapter);
        } catch (InterruptedException e) {
        }
    }
}
