/*
 * Back button handler for the edit screen. With changes it asks first: the confirm button calls
 * cancelEdit and the cancel button does nothing. Without changes it calls cancelEdit directly.
 */
package com.evrolix.mybaby.activity;

import android.app.AlertDialog;
import android.view.View;

class PlayEditBackClickListener implements View.OnClickListener {

    final PlayEditActivity activity;

    PlayEditBackClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.changed) {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("您确定要放弃本次编辑吗？").setPositiveButton("确定", new DiscardConfirmListener(this)).setNegativeButton("取消", new DiscardCancelListener(this)).create().show();
        } else {
            activity.cancelEdit();
        }
    }
}
