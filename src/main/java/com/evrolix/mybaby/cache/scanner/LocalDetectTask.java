package com.evrolix.mybaby.cache.scanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.DetectImage;
import com.evrolix.mybaby.db.model.ImageItem;
import com.faceplusplus.api.FaceDetecter;

/**
 * 并发进行人脸检测的Runnable
 */
class LocalDetectTask implements Runnable {
	private final DetectImage image;
	private final Context context;

    LocalDetectTask(DetectImage image, Context context) {
        this.image = image;
        this.context = context;
    }

	/**
	 * 	@description 本地人脸检测较为消耗计算资源，因此对本地人脸检测并发数进行控制
	 * 	@see LocalDetectService
	 */
	@Override
    public void run() {
        FaceDetecter.Face[] faces = null;
        Bitmap bmp = null;
        boolean counted = false;
        try {
            //同时对多张图片进行本地检测，多余线程进入等待
            // (the check and the count are one step, as the pool's threads run them at once)
            synchronized (LocalDetectService.class) {
                while(LocalDetectService.runningCount > 3) {
                    LocalDetectService.class.wait(300);
                }
                LocalDetectService.runningCount++;
                counted = true;
            }
            // Decodes the bitmap at size 580 before detection, to limit the memory and CPU each
            // task uses.
            bmp = ImageUtils.decodeBitmap(image.getImagePath(), 580);
            faces = LocalDetectService.faceDetector.findFaces(bmp);
        } catch (Exception e) {
            // 检测失败
            LocalDetectService.detectStatus.put(image.getIdHashcode(), DetectService.STATUS_FAILED);
        }

        // A face was found: mark the image as needing online detection, save it as an ImageItem,
        // and queue it for the online service.
        if (faces != null && faces.length >= 1) {// 有人脸
            image.setHasLocalDetect(1);
            image.setNeedOnlineDetect(1);
            DBFacade.update(image);
            
            ImageItem item = new ImageItem();
            item.setImagePath(image.getImagePath());
            item.setIdHashcode(image.getIdHashcode());
            item.setTimeScore(image.getItemTimeScore());
            DBFacade.save(item);
            
            LocalDetectService.detectStatus.put(image.getIdHashcode(), DetectService.STATUS_OK);

            // 将此图片加入列队，在线识别
            OnlineDetectService.enqueue(context, image);
        }else if (!DetectService.STATUS_FAILED.equals(LocalDetectService.detectStatus.get(image.getIdHashcode()))) {// 无人脸
            // not for a failed image: it stays unchecked in the database, so a later run looks again
            image.setHasLocalDetect(1);
            image.setNeedOnlineDetect(0);
            DBFacade.update(image);
            LocalDetectService.detectStatus.put(image.getIdHashcode(), DetectService.STATUS_OK);
        }

        // Recycles the bitmap only if decoding succeeded, and asks for a GC to free native memory
        // promptly.
        if (bmp != null) {
            bmp.recycle();// 释放Bitmap
            System.gc();
        }
        // Once every task is done, both counters go back to zero, ready for the next batch; a task
        // interrupted while it waited was never counted as running.
        synchronized (LocalDetectService.class) {
            if (counted) {
                LocalDetectService.runningCount--;
            }
            LocalDetectService.finishedCount++;
            if (LocalDetectService.finishedCount >= LocalDetectService.totalCount) {
                LocalDetectService.totalCount = 0;
                LocalDetectService.finishedCount = 0;
            }
        }
    }
}
