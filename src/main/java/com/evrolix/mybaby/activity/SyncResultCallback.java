/*
 * Turns the result of a sync request into a message for the login activity's handler: 76 on
 * success and 75 on failure. The returned data list is ignored.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;

import java.util.List;

class SyncResultCallback implements BaseRequest.Callback {
    final LoginActivity activity;

    SyncResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Model> data, boolean successful) {
        if (successful) {
            activity.handler.sendEmptyMessage(76);
        } else {
            activity.handler.sendEmptyMessage(75);
        }
    }
}
