/*
 * Runs the gallery scanner end to end against a fake media store provider, a local FaceApiServer
 * and the receivers the manifest names. Broadcasts are delivered the way the system would deliver
 * them, the CacheService they start is run by hand, and waitFor() idles the main looper until no
 * scan or online detection is running. newProcess() clears static state in DBManager,
 * PreferenceStore and AppInfo to act like a fresh process, while the database and preference files
 * stay in place. Gallery.rows is static and is cleared in setUp, so each test starts with an empty
 * gallery.
 */
package com.evrolix.mybaby.cache.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evrolix.mybaby.activity.MyBabyActivity;
import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.DBManager;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.DetectImage;
import com.evrolix.mybaby.db.model.ImageItem;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.FaceApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** The host's media store: rows of _id, _data, datetaken (ms), date_added (s). */
    public static class Gallery extends ContentProvider {
        /**
         * Each row is {_id, _data, datetaken, date_added}, in the column order that query()
         * declares.
         */
        public static final List<Object[]> rows = new ArrayList<Object[]>();

        /** Puts in a 480x640 photo taken at time (ms): a skin-coloured w x h oval face with a dark
         *  mouth on black (no face when w is 0). Paths sort in the order added. */
        public static String add(int w, int h, long time) throws IOException {
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(240 - w / 2, 320 - h / 2, 240 + w / 2, 320 + h / 2, paint);
            paint.setColor(Color.rgb(60, 20, 20));
            canvas.drawRect(240 - w / 6, 308 + h / 4, 240 + w / 6, 332 + h / 4, paint);
            File file = File.createTempFile("photo" + rows.size() + "_", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // The _id is the row's position plus one; date_added is the time in seconds, so 3000
            // ms is stored as 3.
            rows.add(new Object[]{rows.size() + 1, file.getPath(), time, time / 1000});
            return file.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Ignores the requested columns, selection and order, and always returns all four
            // columns in insertion order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "datetaken", "date_added"});
            for (Object[] row : rows) {
                // matches() must match the whole segment, so "media" returns every row and a
                // number returns only the row with that _id; for example, "1" does not match row
                // 12.
                if (uri.getLastPathSegment().matches("media|" + row[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private FaceApiServer server;

    @Before
    public void setUp() throws IOException {
        Robolectric.setupContentProvider(Gallery.class, "media");
        DBFacade.init(app);
        server = new FaceApiServer();
        // Points the app's API calls at the local server started for this test.
        ApiConfig.apiServer = server.url();
        // the first decode of a fresh JVM on several threads at once can abort native graphics
        BitmapFactory.decodeFile(Gallery.add(0, 0, 0));
        // Removes the warm-up photo so the test starts with an empty gallery.
        Gallery.rows.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one.
     */
    public static void network(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The host delivers a broadcast as a phone does: to a new receiver of the class the manifest names. */
    private void broadcast(String action, String path) throws Exception {
        // The data is a file: URI of the path, or none for broadcasts that carry no path.
        Intent intent = new Intent(action, path == null ? null : Uri.fromFile(new File(path)));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must handle the action; that receiver's class is then
        // created fresh and called directly.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Runs any main-thread work that onReceive posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host runs the service the app asked for. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CacheService.class.getName(), started.getComponent().getClassName());
        // Creates the service, then calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(CacheService.class, started).create().startCommand(0, 1);
    }

    /** Waits (bounded, idling the main looper) until the condition holds and no scan or detection runs. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // All three must hold at the same time; the caller's condition is evaluated first, and the
        // loop fails after 30 seconds.
        while (!(condition.call() && CacheService.isScanComplete(false) && OnlineDetectService.totalCount == 0)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends the change notice the media store sends when an image is added.
     */
    public static void galleryChanged() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    private static int count(Class<? extends Model> type) {
        return DBFacade.findByFieldName(type, null, "*").length;
    }

    /** What a new process of the app starts with: none of its static state set up. */
    private static void newProcess() throws IllegalAccessException {
        // The database is closed before its reference is dropped, so no file stays open after the
        // reset.
        DBManager.getInstance().close(); // the old process's files close with it
        for (Class<?> type : new Class<?>[]{DBManager.class, PreferenceStore.class, AppInfo.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final, reference-typed fields are nulled; final and primitive
                // fields keep their values.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // A primitive static, so it is reset by hand.
        MyBabyActivity.smartMode = false;
    }

    @Test
    public void scanFindsFacesAndUploadsChildrenWhenTheNetworkAllows() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // PreferenceStore must be set up before anything is stored in it.
        PreferenceStore.init(app);
        PreferenceStore.putBoolean("isSmartMode", true);
        String child = Gallery.add(240, 250, 3000);
        // A tall, narrow oval of 200x400 stands for an adult's face.
        Gallery.add(200, 400, 2000); // an adult
        Gallery.add(0, 0, 1000);
        File broken = File.createTempFile("broken", ".jpg"); // a photo that can't be decoded
        Files.write(broken.toPath(), "not a picture".getBytes());
        // Row 4 names a file that holds text, not an image.
        Gallery.rows.add(new Object[]{4, broken.getPath(), 500L, 0L});
        // The scanner-finished broadcast makes the app ask for CacheService, which is run just
        // below.
        broadcast(Intent.ACTION_MEDIA_SCANNER_FINISHED, "/sdcard");
        runStartedService();
        waitFor(() -> count(DetectImage.class) == 4);
        // Of the four photos, only the two with a drawn face become ImageItem rows.
        assertEquals(2, count(ImageItem.class));
        // left unchecked, for the next run to look at again
        Model[] unchecked = DBFacade.findByFieldName(DetectImage.class, "hasLocalDetect", 0);
        assertEquals(1, unchecked.length);
        assertEquals(broken.getPath(), ((DetectImage) unchecked[0]).getImagePath());
        // Nothing is sent for online detection while on mobile data with smart mode on.
        assertEquals(0, count(BabyImageItem.class));

        // each broadcast below is the first thing in a new process
        newProcess();
        // Smart mode comes back from the stored preference, so mobile data still uploads nothing
        // and shows no toast.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        waitFor(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, count(BabyImageItem.class));

        newProcess();
        network(ConnectivityManager.TYPE_WIFI);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        // On Wi-Fi the pending photos are sent for online detection; only the child's photo is
        // kept as a baby, with a smile score above zero.
        waitFor(() -> DBFacade.findByFieldName(DetectImage.class, "needOnlineDetect", 1).length == 0);
        Model[] babies = DBFacade.findByFieldName(BabyImageItem.class, null, "*");
        assertEquals(1, babies.length);
        assertEquals(child, ((BabyImageItem) babies[0]).getImagePath());
        assertTrue(((BabyImageItem) babies[0]).getSmileScore() > 0);

        PreferenceStore.putBoolean("isSmartMode", false);
        newProcess();
        network(ConnectivityManager.TYPE_MOBILE);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        // With smart mode off, switching to mobile data shows a toast that suggests turning smart
        // mode on.
        assertEquals("已切换到2G/3G网络，开启智能模式可为您节省流量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaBroadcastsAndChanges() throws Exception {
        String known = Gallery.add(240, 250, 3000);
        broadcast(Intent.ACTION_MEDIA_MOUNTED, "/sdcard");
        galleryChanged();
        // A mount broadcast followed by a gallery change caches the single photo.
        waitFor(() -> count(ImageItem.class) == 1);

        // a scanned file already cached leaves the cache clean; a new one makes it dirty
        broadcast("android.intent.action.MEDIA_SCANNER_SCAN_FILE", known);
        // A scan notice for a path that is already cached leaves the data cache clean; a new path
        // marks it dirty.
        assertFalse(CacheService.dataCache.dirty);
        broadcast("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Gallery.add(240, 250, 4000));
        assertTrue(CacheService.dataCache.dirty);
        galleryChanged();
        waitFor(() -> count(ImageItem.class) == 2);

        // Ejecting storage empties the image cache and marks the data cache dirty.
        broadcast(Intent.ACTION_MEDIA_EJECT, "/sdcard");
        assertTrue(CacheService.imageCache.isEmpty());
        assertTrue(CacheService.dataCache.dirty);
    }
}
