/*
 * Opens the face play screen for a tapped home page video and passes its item id as video_id. The
 * position indexes the static videoItems array, which must match the grid's order.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final HomePageActivity activity;

    VideoItemClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        int video_id = HomePageActivity.videoItems[position].getItemId();
        Intent intent = new Intent(activity, FacePlayActivity.class);
        intent.putExtra("video_id", video_id);
        activity.startActivity(intent);
    }
}
