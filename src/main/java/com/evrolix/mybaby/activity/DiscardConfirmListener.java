/*
 * Positive button of the discard-edit dialog built by PlayEditBackClickListener; it reaches the
 * edit activity through that owner and calls cancelEdit.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

class DiscardConfirmListener implements DialogInterface.OnClickListener {

    final PlayEditBackClickListener owner;

    DiscardConfirmListener(PlayEditBackClickListener backClickListener) {
        owner = backClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.cancelEdit();
    }
}
