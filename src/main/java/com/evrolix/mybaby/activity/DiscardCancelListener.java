/*
 * Negative button of the discard-edit dialog; its empty handler keeps the edit, and the dialog
 * closes itself on the press.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

class DiscardCancelListener implements DialogInterface.OnClickListener {

    final PlayEditBackClickListener owner;

    DiscardCancelListener(PlayEditBackClickListener backClickListener) {
        owner = backClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
