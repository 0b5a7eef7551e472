package com.evrolix.mybaby.activity;

import android.widget.Toast;

import com.evrolix.mybaby.db.model.FaceInfo;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;

import java.util.List;

/**
 * Handles face info; a non-empty fid starts the image upload, anything else ends the wait.
 */
class FaceInfoCallback implements BaseRequest.Callback {

    final PlayEditActivity activity;

    FaceInfoCallback(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Model> result, boolean isSuccess) {
        if (result != null && result.size() > 0) {
            FaceInfo faceInfo = (FaceInfo) result.get(0);
            // A face without an id can't be located, so it ends as no face does.
            if (!faceInfo.getFid().equals("")) {
                activity.detectLandmarks(faceInfo.getFid());
            } else {
                activity.dismissProgress();
                PlayEditActivity.postToUi("没有检测到人脸", Toast.LENGTH_SHORT);
            }
        } else {
            activity.dismissProgress();
            PlayEditActivity.postToUi("没有检测到人脸", Toast.LENGTH_SHORT);
        }
    }
}
