/*
 * Cancels the home page video menu dialog when the menu's outer layout is tapped, closing the menu
 * without choosing edit or delete.
 */
package com.evrolix.mybaby.activity;

import android.app.Dialog;
import android.view.View;

class DismissVideoMenuListener implements View.OnClickListener {
    final VideoItemLongClickListener parent;
    private final Dialog dialog;

    DismissVideoMenuListener(VideoItemLongClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
