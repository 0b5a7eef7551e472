/*
 * Cancels the album video menu dialog when the menu's outer layout is tapped, closing the menu
 * without choosing edit or delete.
 */
package com.evrolix.mybaby.activity;

import android.app.Dialog;
import android.view.View;

class DismissAlbumMenuListener implements View.OnClickListener {
    final AlbumVideoLongClickListener parent;
    private final Dialog dialog;

    DismissAlbumMenuListener(AlbumVideoLongClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
