/*
 * Positive-button handler of the album image delete prompt. It removes the captured image item
 * through the database facade, then reloads the album images.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;

class ConfirmAlbumImageDeleteListener implements DialogInterface.OnClickListener {
    final AlbumItemLongClickListener parent;
    private final BabyImageItem item;

    ConfirmAlbumImageDeleteListener(AlbumItemLongClickListener parent, BabyImageItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item was fixed when the prompt opened and is not looked up again here.
        DBFacade.delete(item);
        parent.activity.reloadImages(true, true);
    }
}
