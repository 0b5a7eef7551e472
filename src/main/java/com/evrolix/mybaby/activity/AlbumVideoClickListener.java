/*
 * Opens the face play screen for a tapped album video, passing that video's item id as the
 * video_id extra.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AlbumVideoClickListener implements AdapterView.OnItemClickListener {
    final MergeBabyAlbumActivity activity;

    AlbumVideoClickListener(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes the activity's videoItems, which must match the grid's order.
        int video_id = activity.videoItems[position].getItemId();
        Intent intent = new Intent(activity, FacePlayActivity.class);
        intent.putExtra("video_id", video_id);
        activity.startActivity(intent);
    }
}
