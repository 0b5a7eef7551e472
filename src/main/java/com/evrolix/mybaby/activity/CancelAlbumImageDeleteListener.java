/*
 * Negative-button handler of the album image delete prompt. It does nothing, and the alert dialog
 * closes by itself after the tap.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

class CancelAlbumImageDeleteListener implements DialogInterface.OnClickListener {
    final AlbumItemLongClickListener parent;

    CancelAlbumImageDeleteListener(AlbumItemLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
