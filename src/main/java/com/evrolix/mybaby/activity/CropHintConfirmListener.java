/*
 * Dialog button handler that stores needShowCropHint as false in preferences, then starts a 480 by
 * 640 crop from the activity's input URI into its output URI.
 */
package com.evrolix.mybaby.activity;

import android.content.DialogInterface;

import com.evrolix.mybaby.util.PreferenceStore;

class CropHintConfirmListener implements DialogInterface.OnClickListener {

    final PlayEditActivity activity;

    CropHintConfirmListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore.put("needShowCropHint", false);
        activity.startCrop(activity.inputUri, activity.outputUri, 480, 640, PlayEditActivity.REQUEST_CROP);
    }
}
