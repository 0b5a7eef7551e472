/*
 * Edit button of the album video menu. It opens the play editor for the video at the stored
 * position with isNew false and waits for a result under request code 1.
 */
package com.evrolix.mybaby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class EditAlbumVideoClickListener implements View.OnClickListener {
    final AlbumVideoLongClickListener parent;
    private final int position;
    private final Dialog dialog;

    EditAlbumVideoClickListener(AlbumVideoLongClickListener parent, int position, Dialog dialog) {
        this.parent = parent;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int video_id = parent.activity.videoItems[position].getItemId();
        Intent intent = new Intent(parent.activity, PlayEditActivity.class);
        intent.putExtra("video_id", video_id);
        intent.putExtra("isNew", false);
        parent.activity.startActivityForResult(intent, 1);
        // The menu is cancelled only after the editor has been launched.
        dialog.cancel();
    }
}
