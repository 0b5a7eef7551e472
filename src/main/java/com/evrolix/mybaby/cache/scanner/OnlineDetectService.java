package com.evrolix.mybaby.cache.scanner;

import android.content.Context;

import com.evrolix.mybaby.activity.MyBabyActivity;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.DetectImage;
import com.evrolix.mybaby.util.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the images in which the device found a face to the cloud face API, one OnlineDetectTask
 * per image, when the network allows it.
 */
public class OnlineDetectService extends DetectService {

    public static volatile int runningCount = 0;
    public static volatile int finishedCount = 0;
    public static volatile int totalCount = 0;

    /** idHashcode -> STATUS_NONE while queued or sent, then STATUS_OK or STATUS_FAILED */
    public static Map<String, Integer> detectStatus = new ConcurrentHashMap<String, Integer>();

    /**
     * One thread starts the uploads in turn. Each request runs on its own thread, so up to four
     * are in flight.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public OnlineDetectService() {
        super("OnlineDetectService");
    }

    public static int getFinishedCount() {
        return finishedCount;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    /** queues the image for upload, unless it is queued already or the network does not allow it;
     *  synchronized, as the detect tasks and the receivers call it at once */
    public static synchronized void enqueue(Context context, DetectImage image) {
        // STATUS_NONE means queued or sending, so repeats are skipped. An image that ended OK or
        // FAILED can be queued again.
        if (!canUpload(context) || STATUS_NONE.equals(detectStatus.get(image.getIdHashcode()))) {
            return;
        }
        // Status and count are set under the class lock before the task is queued.
        detectStatus.put(image.getIdHashcode(), STATUS_NONE);
        totalCount++;
        queue.execute(new OnlineDetectTask(context, image));
    }

    /** queues every image still waiting for online detection */
    public static void startDetect(Context context) {
        // Checked once up front, so nothing is read from the database when uploads are not
        // allowed.
        if (!canUpload(context)) {
            return;
        }
        DetectImage[] images = (DetectImage[]) DBFacade.findByFieldName(
                DetectImage.class, "needOnlineDetect", 1);
        for (DetectImage image : images) {
            enqueue(context, image);
        }
    }

    /** a BabyImageItem of the same image is stored already */
    public static boolean isExists(BabyImageItem item) {
        // Matches on idHashcode only.
        return DBFacade.findByFieldName(BabyImageItem.class, "idHashcode", item.getIdHashcode()).length > 0;
    }

    /** a network is up, and it is not a mobile one while smart mode saves mobile data */
    private static boolean canUpload(Context context) {
        return AppInfo.isNetworkAvailable(context)
                && !(MyBabyActivity.smartMode && AppInfo.isMobileNetwork(context));
    }
}
