/*
 * Positive-button handler of the home page video delete prompt. It deletes the captured video item
 * through the database facade and reloads the videos.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.VideoItem;

class ConfirmHomeVideoDeleteListener implements DialogInterface.OnClickListener {
    final DeleteVideoClickListener parent;
    private final VideoItem item;

    ConfirmHomeVideoDeleteListener(DeleteVideoClickListener parent, VideoItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DBFacade.delete(item);
        // The two parent hops lead to the home page activity.
        parent.parent.activity.reloadVideos(true, true);
    }
}
