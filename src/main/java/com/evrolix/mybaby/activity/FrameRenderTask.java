/*
 * Morphs face number type into the next face in faceItems, wrapping after the last one, and saves
 * each in-between image as a numbered frame file. One task covers one pair of faces.
 */
package com.evrolix.mybaby.activity;

import android.graphics.Bitmap;

import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.util.ImageUtils;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Renders every in-between frame from face number type to the next face into the frame cache.
 */
class FrameRenderTask implements Runnable {
    final FacePlayActivity activity;
    private final int type;

    FrameRenderTask(FacePlayActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        FaceImageItem from = activity.faceItems.get(type);
        // The modulo closes the ring: with three faces, type 2 morphs into face 0.
        FaceImageItem to = activity.faceItems.get((type + 1) % activity.faceItems.size());
        // The Mat has 640 rows by 480 columns, matching the 480x640 bitmap so that matToBitmap can
        // copy it.
        Mat mat = new Mat(640, 480, CvType.CV_8UC4);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        int frame = 0;
        // Both endpoints are skipped: with frameRate 10, alpha runs from 10 to 90, giving 9 frames
        // numbered 0 to 8.
        for (int alpha = activity.frameRate; alpha < 100; alpha += activity.frameRate) {
            activity.nativeFaceMorph2Mat(type, from.getImagePath(), to.getImagePath(), mat.dataAddr(), alpha,
                    activity.frameRate, from.getX_points(), from.getY_points(), to.getX_points(), to.getY_points());
            Utils.matToBitmap(mat, bitmap);
            ImageUtils.saveBitmap(activity.buildFramePath(type, frame++), bitmap);
        }
        bitmap.recycle();
    }
}
