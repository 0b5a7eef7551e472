package com.evrolix.mybaby.activity;

import android.graphics.Bitmap;

import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.StoragePaths;

/**
 * Writes the GIF from the frames of the first full ring, once they are all saved, at the play's
 * frame rate; the progress dialog shows while it is written if the user asked for the GIF.
 */
class GifGenerateTask implements Runnable {
    /** estimated time to encode one frame */
    private static final double SECONDS_PER_FRAME = 0.2;

    final FacePlayActivity activity;

    GifGenerateTask(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // the morph loop clears initialized when the first ring is complete
        while (activity.initialized && activity.keepRunning) {
            try {
                // Polls every 200 ms. An interrupt gives up without writing anything.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
        // no GIF when the screen was left before the first ring was complete
        if (activity.initialized || activity.gifEncoder == null) {
            activity.generating = false;
            return;
        }
        // Frames are saved as files 0 to frames-1 in the frame directory.
        int frames = activity.frameIndex;
        // An estimate. For example, 50 frames gives 10 seconds.
        activity.durationSeconds = frames * SECONDS_PER_FRAME;
        activity.startTime = System.nanoTime();
        // Shows the progress only when morphReady is set and no generation is already showing.
        if (activity.morphReady && !activity.generating) {
            activity.startGeneration();
        }
        // Delay per frame in milliseconds, using integer division. For example, a frameRate of 10
        // gives 100.
        activity.gifEncoder.setDelay(1000 / activity.frameRate);
        for (int i = 0; i < frames; i++) {
            Bitmap frame = ImageUtils.loadBitmap(StoragePaths.getFrameDir() + i);
            activity.gifEncoder.addFrame(frame);
            frame.recycle();
        }
        activity.gifEncoder.finish();
        activity.generating = false;
        activity.started = false;
        // The UI thread closes the dialog and may share the GIF.
        activity.uiHandler.sendEmptyMessage(PlayHandler.GIF_DONE);
    }
}
