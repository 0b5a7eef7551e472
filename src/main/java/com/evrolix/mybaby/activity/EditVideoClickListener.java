/*
 * Edit button of the home page video menu. It opens the play editor with isNew false for the video
 * at the stored position and expects a result under request code 1.
 */
package com.evrolix.mybaby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class EditVideoClickListener implements View.OnClickListener {
    final VideoItemLongClickListener parent;
    private final int position;
    private final Dialog dialog;

    EditVideoClickListener(VideoItemLongClickListener parent, int position, Dialog dialog) {
        this.parent = parent;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Reads from the static HomePageActivity.videoItems, so the position must match that
        // array.
        int video_id = HomePageActivity.videoItems[position].getItemId();
        Intent intent = new Intent(parent.activity, PlayEditActivity.class);
        intent.putExtra("video_id", video_id);
        intent.putExtra("isNew", false);
        parent.activity.startActivityForResult(intent, 1);
        dialog.cancel();
    }
}
