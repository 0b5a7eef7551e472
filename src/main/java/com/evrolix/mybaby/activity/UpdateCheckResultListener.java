/*
 * Receives the update check started from settings: status 0 opens the update dialog with the
 * returned info, status 1 shows an up-to-date toast, and any other status is ignored.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateCheckResultListener implements UmengUpdateListener {

    final UpdateClickListener owner;

    UpdateCheckResultListener(UpdateClickListener updateClickListener) {
        owner = updateClickListener;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (updateStatus == 0) {
            UmengUpdateAgent.showUpdateDialog(owner.activity.context, updateInfo);
        } else if (updateStatus == 1) {
            Toast.makeText(owner.activity.context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
