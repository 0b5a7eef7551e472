/*
 * Background loop that blends each face into the next through a native morph, frame by frame,
 * until the activity clears keepRunning. Each frame passes through the shared mat into
 * canvasBitmap and on to the UI thread, and while initialized is set it is also saved as a
 * numbered file. The activity's flags are read on every pass, so other code steers the loop by
 * setting them.
 */
package com.evrolix.mybaby.activity;

import android.graphics.Bitmap;

import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.StoragePaths;

import org.opencv.android.Utils;

class FaceMorphRunnable implements Runnable {
    final FacePlayActivity activity;

    FaceMorphRunnable(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no face list the loop never starts and ready stays unchanged.
        if (activity.faceItems == null) {
            return;
        }
        activity.ready = true;

        int index = 0;
        int nextIndex = -1;
        int size = activity.faceItems.size();
        long start, end;
        double difference;
        while (activity.keepRunning) {
            // nextIndex starts at -1, so on the first pass only 140 saved frames can trigger this.
            // Later it also fires once a pass has wrapped back to the first face, for example with
            // three faces after blending face 2 into face 0.
            if (activity.initialized && (nextIndex == 0 || activity.frameIndex >= 140)) {
                activity.initialized = false;
                activity.startWork();
            }

            index %= size;
            nextIndex = (index + 1) % size;

            start = System.nanoTime();
            // Blend step by step from the current face to the next one
            for (int alpha = activity.frameRate; alpha < 100 && activity.keepRunning; alpha += activity.frameRate) {
                long frameStart = System.nanoTime();
                activity.nativeFaceMorph2Mat(index, activity.faceItems.get(index).getImagePath(),
                        activity.faceItems.get(nextIndex).getImagePath(), activity.mat.dataAddr(), alpha, activity.frameRate,
                        activity.faceItems.get(index).getX_points(), activity.faceItems.get(index).getY_points(),
                        activity.faceItems.get(nextIndex).getX_points(), activity.faceItems.get(nextIndex).getY_points());
                Utils.matToBitmap(activity.mat, activity.canvasBitmap);
                double frameSeconds = (System.nanoTime() - frameStart) / 1e9;
                System.out.println("Times passed in seconds: " + frameSeconds);
                if (activity.initialized) {
                    activity.frame = Bitmap.createScaledBitmap(activity.canvasBitmap, 240, 320, false);
                    ImageUtils.saveBitmap(StoragePaths.getFrameDir() + activity.frameIndex, activity.frame);
                    activity.frameIndex++;
                }
                activity.runOnUiThread(new FaceImageUpdateRunnable(this));
                // While faceDetected is set, the blend pauses here and checks again every 500 ms.
                while (activity.faceDetected) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            end = System.nanoTime();//纳秒
            difference = (end - start) / 1e9;
            System.out.println("Total times passed in seconds: " + difference);

            if (!activity.keepRunning) {
                return;
            }
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            index++;
        }
    }
}
