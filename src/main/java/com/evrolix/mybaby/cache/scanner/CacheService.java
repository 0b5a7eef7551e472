package com.evrolix.mybaby.cache.scanner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.DetectImage;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the record of the gallery's images: a scan reads the media store, records each new image
 * as a DetectImage and hands the images not yet looked at to LocalDetectService. The work runs on
 * one ClearingThread at a time, started from onStartCommand. The boolean parameters the callers
 * pass are not used.
 */
public class CacheService extends Service {

    private static final String EXTRA_SCAN = "scan";

    /** path -> media id of every image the last scan found in the media store */
    public static final Map<String, Long> imageCache =
            Collections.synchronizedMap(new HashMap<String, Long>());

    /** idHashcodes of the images recorded as DetectImages (the scan's copy of the database, read once) */
    public static final Set<String> thumbCache =
            Collections.synchronizedSet(new HashSet<String>());

    /** whether imageCache still matches the media store */
    public static final DataCache dataCache = new DataCache();

    /** the thread doing the scan or update, null when none */
    private static final AtomicReference<Thread> scanThread = new AtomicReference<Thread>();

    private static final Object scanLock = new Object();

    private static Context appContext;

    /** id of the latest start request, so the service stops only after the last one */
    private volatile int lastStartId;

    public interface LoadListener {
        void onLoaded(long[] ids);
    }

    public static class DataCache {
        /**
         * Starts true, so the first sync after launch scans.
         */
        volatile boolean dirty = true;

        /** forgets that the cache was up to date, so the next sync scans again */
        public void reset() {
            dirty = true;
        }
    }

    /** a new app context has a database of its own, so the caches start again */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // Compared by reference: init with the same app context again keeps the caches.
        if (app != appContext) {
            appContext = app;
            imageCache.clear();
            thumbCache.clear();
            dataCache.reset();
        }
        // Runs on every call, not only when the context changes.
        DBFacade.init(appContext);
    }

    /** starts the service, which brings the cache up to date (scanning when it is dirty) */
    public static void start(Context context, boolean unused) {
        init(context);
        context.startService(new Intent(context, CacheService.class));
    }

    /** starts the service for a full scan of the media store */
    public static void startScan(Context context, boolean unused) {
        init(context);
        Intent intent = new Intent(context, CacheService.class);
        intent.putExtra(EXTRA_SCAN, true);
        context.startService(intent);
    }

    /** stops the running scan and the service; images already handed to detection are still detected */
    public static void stopScan(Context context) {
        // getAndSet(null) lets a later start run a new thread. The interrupted thread is no longer
        // scanThread, so its finish does not call stopSelf.
        Thread thread = scanThread.getAndSet(null);
        if (thread != null) {
            thread.interrupt();
        }
        context.stopService(new Intent(context, CacheService.class));
    }

    public static boolean isScanning(boolean unused) {
        return scanThread.get() != null;
    }

    public static boolean isIdle(boolean unused) {
        return !isScanning(unused);
    }

    /** no scan runs and no image waits for local detection or for its upload */
    public static boolean isScanComplete(boolean unused) {
        return !isScanning(unused) && LocalDetectService.totalCount == 0
                && OnlineDetectService.totalCount == 0;
    }

    public static void markDirty(Context context) {
        init(context);
        dataCache.reset();
    }

    public static boolean isCached(String path) {
        return path != null && imageCache.containsKey(path);
    }

    /** reads the cached ids and syncs the cache on a thread of its own */
    public static void loadCache(Context context, LoadListener listener) {
        init(context);
        // Started on a new thread, so the scan and database reads do not run on the caller's.
        new Thread(new CacheLoadTask(context, listener)).start();
    }

    /** media ids of the images the last scan found */
    public static long[] getCachedIds(Context context) {
        Long[] ids;
        // The same lock as the clear and putAll in scan, so the ids never come from a
        // half-replaced map.
        synchronized (imageCache) {
            ids = imageCache.values().toArray(new Long[0]);
        }
        long[] result = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Never null when unboxed, as scan stores 0 when the id column is missing.
            result[i] = ids[i];
        }
        return result;
    }

    /**
     * Scans when the cache is dirty, then hands every image not yet looked at to local detection
     * and every image waiting for the cloud to online detection.
     */
    public static void syncCache(Context context) {
        init(context);
        if (dataCache.dirty) {
            scanImages(context);
        }
        // hasLocalDetect 0 marks images not yet looked at. detect skips those queued before in
        // this run.
        DetectImage[] pending = (DetectImage[]) DBFacade.findByFieldName(
                DetectImage.class, "hasLocalDetect", 0);
        // appContext rather than context, so the pooled tasks keep the application context, not
        // the caller's.
        LocalDetectService.detect(appContext, Arrays.asList(pending));
        OnlineDetectService.startDetect(context);
    }

    /** reads the media store's images and records the new ones as DetectImages */
    public static void scanImages(Context context) {
        init(context);
        // one scan at a time, so an image is recorded once
        synchronized (scanLock) {
            scan(context);
        }
    }

    private static void scan(Context context) {
        // Filled from the database only once per app context; later scans keep it current through
        // the adds below.
        if (thumbCache.isEmpty()) {
            DetectImage[] recorded = (DetectImage[]) DBFacade.findByFieldName(
                    DetectImage.class, null, "*");
            for (DetectImage image : recorded) {
                thumbCache.add(image.getIdHashcode());
            }
        }
        // cleared first, so a markDirty during the scan asks for another one
        dataCache.dirty = false;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // With no cursor the cache stays dirty, so the next sync tries again.
        if (cursor == null) {
            dataCache.reset();
            return;
        }
        Map<String, Long> found = new HashMap<String, Long>();
        try {
            // getColumnIndex gives -1 for a missing column; every use below checks for it.
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int takenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int addedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                // a stopped scan leaves the cache dirty
                if (Thread.currentThread().isInterrupted()) {
                    dataCache.reset();
                    return;
                }
                String path = dataIndex < 0 ? null : cursor.getString(dataIndex);
                // Files deleted since the media store listed them are left out of imageCache as
                // well.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                found.put(path, idIndex < 0 ? 0L : cursor.getLong(idIndex));

                // The idHashcode is the path's String.hashCode, so a moved file is recorded again
                // as new.
                String hash = String.valueOf(path.hashCode());
                if (thumbCache.contains(hash)) {
                    continue;
                }
                DetectImage image = new DetectImage();
                image.setImagePath(path);
                image.setIdHashcode(hash);
                image.setItemTimeScore(timeOf(cursor, takenIndex, addedIndex, path));
                // Not yet looked at on the device and not waiting for the cloud; syncCache finds
                // it by hasLocalDetect 0.
                image.setHasLocalDetect(0);
                image.setNeedOnlineDetect(0);
                DBFacade.save(image);
                thumbCache.add(hash);
            }
        } finally {
            cursor.close();
        }
        // Replaced only after a full pass; an interrupted scan returns earlier and keeps the old
        // map.
        synchronized (imageCache) {
            imageCache.clear();
            imageCache.putAll(found);
        }
    }

    /** date taken (ms), else date added (s), else the file's time */
    private static long timeOf(Cursor cursor, int takenIndex, int addedIndex, String path) {
        // DATE_TAKEN is in ms and DATE_ADDED in s: an added value of 60 gives 60000. A value of 0
        // counts as missing.
        if (takenIndex >= 0 && cursor.getLong(takenIndex) > 0) {
            return cursor.getLong(takenIndex);
        }
        if (addedIndex >= 0 && cursor.getLong(addedIndex) > 0) {
            return cursor.getLong(addedIndex) * 1000;
        }
        return new File(path).lastModified();
    }

    /** the full scan asked for by startScan */
    public static void runScan(CacheService service) {
        new CacheRefreshTask(service).run();
        finish(service);
    }

    /** the update asked for by start */
    public static void runUpdate(CacheService service) {
        syncCache(service);
        finish(service);
    }

    /** waits until local detection has looked at every image, then stops the service */
    private static void finish(CacheService service) {
        // Polls every 300 ms. An interrupt, as from stopScan, ends the wait without stopping the
        // service here.
        while (LocalDetectService.totalCount > 0) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Only the thread still registered stops the service; stopScan has already cleared it and
        // stopped the service.
        if (scanThread.get() == Thread.currentThread()) {
            // stopSelf with a start id does nothing once a newer start has come in, so that
            // request is not cut short.
            service.stopSelf(service.lastStartId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded even when no new thread starts, so finish stops the service only after the
        // newest request.
        lastStartId = startId;
        boolean scan = intent != null && intent.getBooleanExtra(EXTRA_SCAN, false);
        Runnable task = scan ? new ScanTask(this) : new ServiceTask(this);
        // one scan at a time: a request while one runs is covered by it
        Thread thread = new ClearingThread(scanThread, task);
        // Only a request that finds no thread running starts one; other requests' tasks never run,
        // a scan asked for during an update included.
        if (scanThread.compareAndSet(null, thread)) {
            thread.start();
        }
        // The system does not restart the service after killing the process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
