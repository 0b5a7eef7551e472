/*
 * Callback for the landmark request. With results it builds a FaceImageItem for the activity's
 * current image path and stores the face points. It then saves the item, advances the stored id
 * counter, and adds the face to allFaces and the selection. With no results it only shows a
 * no-face toast. The progress dialog is dismissed first in both cases.
 */
package com.evrolix.mybaby.activity;

import android.widget.Toast;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.IntArray;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.util.PreferenceStore;

import java.util.List;

class FaceDetectedCallback implements BaseRequest.Callback {

    final PlayEditActivity activity;

    FaceDetectedCallback(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Model> result, boolean isSuccess) {
        activity.dismissProgress();
        if (result != null && result.size() > 0) {
            FaceImageItem faceItem = new FaceImageItem();
            // The id is read from preferences and bumped only after the save: a counter of 7 saves
            // item 7 and stores 8.
            int itemId = PreferenceStore.getInt("faceImageItemId");
            faceItem.setItemId(itemId);
            faceItem.setImagePath(activity.imagePath);
            // The hash id is the last path segment with its slash: /sdcard/a.jpg gives /a.jpg.
            faceItem.setIdHashcode(activity.imagePath.substring(activity.imagePath.lastIndexOf("/")));
            faceItem.setTimeScore(System.currentTimeMillis());
            // Index 0 must hold the x values and index 1 the y values.
            faceItem.setX_points(((IntArray) result.get(0)).getValues());
            faceItem.setY_points(((IntArray) result.get(1)).getValues());
            DBFacade.save(faceItem);
            PreferenceStore.put("faceImageItemId", itemId + 1);
            activity.addToAllFaces(faceItem);
            activity.selectFace(faceItem);
        } else {
            PlayEditActivity.postToUi("没有检测到人脸", Toast.LENGTH_SHORT);
        }
    }
}
