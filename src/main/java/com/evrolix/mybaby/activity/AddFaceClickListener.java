package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the face album; its result comes back with request code REQUEST_PICK_IMAGE.
 */
class AddFaceClickListener implements View.OnClickListener {

    final PlayEditActivity activity;

    AddFaceClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FaceAlbumActivity.class);
        activity.startActivityForResult(intent, PlayEditActivity.REQUEST_PICK_IMAGE);
    }
}
