/*
 * Positive-button handler of the album video delete prompt. It deletes the captured video item
 * through the database facade, then reloads the album's videos.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.VideoItem;

class ConfirmAlbumVideoDeleteListener implements DialogInterface.OnClickListener {
    final DeleteAlbumVideoClickListener parent;
    private final VideoItem item;

    ConfirmAlbumVideoDeleteListener(DeleteAlbumVideoClickListener parent, VideoItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DBFacade.delete(item);
        // Reaches the activity through the delete listener and then the long-press listener that
        // created it.
        parent.parent.activity.reloadVideos(true, true);
    }
}
