/*
 * Negative-button handler of the album video delete prompt. It does nothing, and the alert dialog
 * closes by itself after the tap.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

class CancelAlbumVideoDeleteListener implements DialogInterface.OnClickListener {
    final DeleteAlbumVideoClickListener parent;

    CancelAlbumVideoDeleteListener(DeleteAlbumVideoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
