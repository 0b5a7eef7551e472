package com.evrolix.mybaby.cache.scanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrolix.mybaby.api.client.RequestBuilder;
import com.evrolix.mybaby.db.model.DetectImage;
import com.evrolix.mybaby.factory.ApiFactory;
import com.evrolix.mybaby.factory.DetailedFaceFactory;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.util.ImageUtils;

import java.io.File;

/**
 * Uploads a scaled copy of one image to the cloud face API; OnlineDetectCallback takes the reply.
 */
class OnlineDetectTask implements Runnable {

    private static final int UPLOAD_SIZE = 600;

    private final Context context;
    private final DetectImage image;

    OnlineDetectTask(Context context, DetectImage image) {
        this.context = context;
        this.image = image;
    }

    @Override
    public void run() {
        // at most 4 uploads at once, like local detection
        while (OnlineDetectService.runningCount > 3) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
        // the replies' callbacks count down on threads of their own
        synchronized (OnlineDetectService.class) {
            OnlineDetectService.runningCount++;
        }

        Bitmap bitmap = ImageUtils.decodeBitmap(image.getImagePath(), UPLOAD_SIZE);
        if (bitmap == null) {
            // not decodable: counted as done and failed, as the callback would
            OnlineDetectService.detectStatus.put(image.getIdHashcode(), DetectService.STATUS_FAILED);
            synchronized (OnlineDetectService.class) {
                OnlineDetectService.runningCount--;
                OnlineDetectService.finishedCount++;
                // When the last queued image is done, both counters go back to 0: 5 of 5 finished
                // becomes 0 of 0. isScanComplete then sees no uploads pending.
                if (OnlineDetectService.finishedCount >= OnlineDetectService.totalCount) {
                    OnlineDetectService.totalCount = 0;
                    OnlineDetectService.finishedCount = 0;
                }
            }
            return;
        }
        // the request reads the file on its own thread, so each image has its own file
        File file = new File(context.getCacheDir(), "online_" + image.getIdHashcode() + ".jpg");
        ImageUtils.saveBitmap(file.getPath(), bitmap);

        ApiFactory factory = new DetailedFaceFactory();
        BaseRequest request = factory.newRequest();
        request.setParams(new RequestBuilder().setImageFile(file));
        // runningCount is not lowered here; the callback counts this upload down.
        request.setCallback(new OnlineDetectCallback(this, image, bitmap));
        request.setParser(factory.newParser());
        request.execute();
    }
}
