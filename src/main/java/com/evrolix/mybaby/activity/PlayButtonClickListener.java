/*
 * Play button handler that opens FacePlayActivity with the current video id, flagged fromEdit,
 * only when more than one face id is chosen.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class PlayButtonClickListener implements View.OnClickListener {

    final PlayEditActivity activity;

    PlayButtonClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.faceItemIds.size() > 1) {
            Intent intent = new Intent(activity, FacePlayActivity.class);
            intent.putExtra("video_id", activity.videoId);
            intent.putExtra("fromEdit", true);
            activity.startActivity(intent);
        } else {
            // With zero or one face id, a toast asks for at least two photos instead.
            PlayEditActivity.postToUi("使用该功能需选择两张以上的照片哦~", Toast.LENGTH_SHORT);
        }
    }
}
