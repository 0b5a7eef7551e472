package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.db.model.FaceInfo;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;

import java.util.List;

/**
 * Handles face info; a non-empty fid starts the image upload.
 */
class FaceInfoCallback implements BaseRequest.Callback {

    final PlayEditActivity activity;

    FaceInfoCallback(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Model> result, boolean isCacheData) {
        if (result != null && result.size() > 0) {
            FaceInfo faceInfo = (FaceInfo) result.get(0);
            // An empty fid does nothing, and the progress dialog stays visible.
            if (!faceInfo.getFid().equals("")) {
                activity.uploadImage(faceInfo.getFid());
            }
        } else {
            activity.dismissProgress();
            PlayEditActivity.postToUi("没有检测到人脸", 0);
        }
    }
}
