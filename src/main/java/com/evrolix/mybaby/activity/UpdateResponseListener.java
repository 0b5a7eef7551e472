/*
 * Update callback for the main activity that shows the update dialog only for status 0; unlike the
 * settings listener, it passes every other status, up to date included, without a toast.
 */
package com.evrolix.mybaby.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {

    final MyBabyActivity activity;

    UpdateResponseListener(MyBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (updateStatus == 0) {
            UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
        }
    }
}
