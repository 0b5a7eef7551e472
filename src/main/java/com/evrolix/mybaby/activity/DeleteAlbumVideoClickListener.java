/*
 * Delete button of the album video menu. It closes the menu, then shows a yes/no prompt for the
 * video at the stored position, whose confirm handler deletes that video and reloads.
 */
package com.evrolix.mybaby.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.evrolix.mybaby.db.model.VideoItem;

class DeleteAlbumVideoClickListener implements View.OnClickListener {
    final AlbumVideoLongClickListener parent;
    private final Dialog dialog;
    private final int position;

    DeleteAlbumVideoClickListener(AlbumVideoLongClickListener parent, Dialog dialog, int position) {
        this.parent = parent;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Closing the menu first leaves only the prompt on screen.
        dialog.cancel();
        // Looked up now, so the confirm handler later deletes this very item object.
        VideoItem selected = parent.activity.videoItems[position];
        AlertDialog.Builder ad = new AlertDialog.Builder(parent.activity);
        ad.setTitle("提示");
        ad.setMessage("确定要删除该视频吗？");
        ad.setPositiveButton("确定", new ConfirmAlbumVideoDeleteListener(this, selected));
        ad.setNegativeButton("取消", new CancelAlbumVideoDeleteListener(this));
        ad.create().show();
    }
}
