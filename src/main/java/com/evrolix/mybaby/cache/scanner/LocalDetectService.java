package com.evrolix.mybaby.cache.scanner;

import android.content.Context;

import com.evrolix.mybaby.db.model.DetectImage;
import com.faceplusplus.api.FaceDetecter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks for faces in the gallery's images on the device, one LocalDetectTask per image.
 */
public class LocalDetectService extends DetectService {

    public static volatile int runningCount = 0;
    public static volatile int finishedCount = 0;
    public static volatile int totalCount = 0;

    /** idHashcode -> STATUS_NONE while queued, then STATUS_OK or STATUS_FAILED */
    public static Map<String, Integer> detectStatus = new ConcurrentHashMap<String, Integer>();

    /**
     * One detector, shared by all four pool threads.
     */
    public static FaceDetecter faceDetector = new FaceDetecter();

    /**
     * Four threads, so at most four images are detected at once; OnlineDetectTask keeps the same
     * limit for uploads.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(4);

    public LocalDetectService() {
        super("LocalDetectService");
    }

    public static int getFinishedCount() {
        return finishedCount;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    /** queues each image not queued before in this run of the app (callers run on several threads) */
    public static synchronized void detect(Context context, List<DetectImage> images) {
        for (DetectImage image : images) {
            if (claimImage(image)) {
                // Counted before the task runs, so isScanComplete sees the work as pending at
                // once.
                totalCount++;
                detectStatus.put(image.getIdHashcode(), STATUS_NONE);
                pool.execute(new LocalDetectTask(image, context));
            }
        }
    }
}
