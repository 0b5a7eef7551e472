/*
 * Negative-button handler of the home page video delete prompt. It does nothing, and the alert
 * dialog closes by itself after the tap.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

class CancelHomeVideoDeleteListener implements DialogInterface.OnClickListener {
    final DeleteVideoClickListener parent;

    CancelHomeVideoDeleteListener(DeleteVideoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
