/*
 * Handles the reply to one online detection request. It stores a BabyImageItem built from the
 * first FaceInfo when that item is not already present, then records the image's status. It also
 * clears the image's online-detect flag, frees the bitmap, and updates the shared counters in
 * OnlineDetectService.
 */
package com.evrolix.mybaby.cache.scanner;

import android.graphics.Bitmap;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.DetectImage;
import com.evrolix.mybaby.db.model.FaceInfo;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;

import java.util.List;

/**
 * 在线识别结果回调
 */
class OnlineDetectCallback implements BaseRequest.Callback {

    private final DetectImage image;
    private final Bitmap bitmap;
    final OnlineDetectTask task;

    OnlineDetectCallback(OnlineDetectTask task, DetectImage image, Bitmap bitmap) {
        this.task = task;
        this.image = image;
        this.bitmap = bitmap;
    }

	@Override
	public void onResult(List<Model> models, boolean isSuccess) {
		// A non-null but empty list saves no item, yet it still counts as OK below, and the image
		// is marked as needing no further online detection.
		if (models != null && models.size() > 0) {
			FaceInfo infos = (FaceInfo) models.get(0);
			BabyImageItem item = new BabyImageItem();
			item.setFaceInfos(infos.getInfos());
			item.setImagePath(image.getImagePath());
			item.setSmileScore(infos.getSmileScore());
			item.setTimeScore(image.getItemTimeScore());
			item.setIdHashcode(image.getIdHashcode());
			if (!OnlineDetectService.isExists(item)) {
				DBFacade.save(item);
			}
		}
		// A null list marks the image FAILED and leaves its needOnlineDetect value unchanged in
		// the database.
		if (models == null) {
			OnlineDetectService.detectStatus.put(image.getIdHashcode(), DetectService.STATUS_FAILED);
		} else {
			OnlineDetectService.detectStatus.put(image.getIdHashcode(), DetectService.STATUS_OK);
			image.setNeedOnlineDetect(0);
			DBFacade.update(image);
		}
		// The callback owns the bitmap and recycles it here, so nothing may use that bitmap after
		// the reply arrives.
		bitmap.recycle();// 释放Bitmap
		System.gc();
		// Frees a running slot and counts this image as finished; counters are reset once
		// finishedCount reaches totalCount. Replies arrive on several threads at once.
		synchronized (OnlineDetectService.class) {
			OnlineDetectService.runningCount--;
			OnlineDetectService.finishedCount++;
			// Example: with totalCount 5, the fifth reply brings finishedCount to 5, and both
			// counters go back to 0 for the next batch.
			if (OnlineDetectService.finishedCount >= OnlineDetectService.totalCount) {
				OnlineDetectService.totalCount = 0;
				OnlineDetectService.finishedCount = 0;
			}
		}
	}
}
