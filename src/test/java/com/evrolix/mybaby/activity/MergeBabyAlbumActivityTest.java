/*
 * Tests the baby album screen, whose ViewPager holds a photo grid and a video grid. setUp seeds
 * two solid-colour baby photos, written as real files, and two videos. Each test opens the screen
 * through open(), which idles the main looper so loading finishes. The tests then check ordering,
 * the scan progress text, full rescans against the ScanTest fake gallery and a local
 * FaceApiServer, the slides viewer, and confirmed removal of photos and videos. Static counters in
 * LocalDetectService and OnlineDetectService decide what the screen shows as progress; tests set
 * them directly, and tearDown zeroes the two local ones so no fake scan leaks into the next test.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.cache.scanner.CacheService;
import com.evrolix.mybaby.cache.scanner.LocalDetectService;
import com.evrolix.mybaby.cache.scanner.OnlineDetectService;
import com.evrolix.mybaby.cache.scanner.ScanTest;
import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.ImageItem;
import com.evrolix.mybaby.db.model.VideoItem;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import server.FaceApiServer;

@RunWith(RobolectricTestRunner.class)
public class MergeBabyAlbumActivityTest {

    /**
     * The colours of baby0, baby1 and baby2; shownColour maps a pixel back to the nearest of them.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    private MergeBabyAlbumActivity album;

    private static void saveBaby(int i) {
        // Each photo is a real file under the app's base directory, so the screens can decode it
        // from disk.
        String path = AppInfo.getBaseDir() + "/baby" + i + ".jpg";
        // 48x64 leaves room for the pixel read at (20, 30) in shownColour.
        Bitmap picture = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(COLOURS[i]);
        ImageUtils.saveBitmap(path, picture);
        BabyImageItem item = new BabyImageItem();
        item.setImagePath(path);
        // The id hashcode is the tag the tests use to tell the photos apart.
        item.setIdHashcode("baby" + i);
        DBFacade.save(item);
    }

    @Before
    public void setUp() {
        // Initialised before anything is saved, so the rows go into this test's database.
        DBFacade.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            saveBaby(i);
            VideoItem video = new VideoItem();
            // Video i uses faces i+1 and i+2: {1, 2} for i = 0 and {2, 3} for i = 1.
            video.setFaceItemIds(Arrays.asList(i + 1, i + 2));
            DBFacade.save(video);
        }
    }

    @After
    public void tearDown() {
        // The counters are static and outlive the activity.
        LocalDetectService.totalCount = 0;
        LocalDetectService.finishedCount = 0;
    }

    private void open() {
        // visible() attaches the window so the grids lay out and dialogs can show; idle runs the
        // posted loading.
        album = Robolectric.buildActivity(MergeBabyAlbumActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String message, int button) {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the message first makes the wrong dialog fail rather than being answered.
        assertEquals(message, shadowOf(confirm).getMessage().toString());
        confirm.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothPagesListNewestFirstAndTheTitleFollowsThePage() {
        open();
        assertEquals(2, album.imageGrid.getAdapter().getCount());
        // baby1 was saved after baby0, so newest first puts it at position 0.
        assertEquals("baby1", ((BabyImageItem) album.imageGrid.getAdapter().getItem(0)).getIdHashcode());
        assertEquals(2, album.videoGrid.getAdapter().getCount());
        TextView title = album.findViewById(R.id.title);
        assertEquals("宝宝照片", title.getText().toString());
        ((ViewPager) album.findViewById(R.id.vPager)).setCurrentItem(1);
        assertEquals("宝宝视频", title.getText().toString());
    }

    @Test
    public void scanProgressShowsAndClearsWhilePhotosArrive() throws Exception {
        // Pretends a local scan has 1 of 4 done before the screen opens; the status reads
        // finished/total.
        LocalDetectService.totalCount = 4;
        LocalDetectService.finishedCount = 1;
        open();
        TextView status = album.statusText;
        // The screen refreshes the text while it runs, so the test polls for "1/4" instead of
        // reading it once.
        StartApp.await(10, () -> "1/4".equals(status.getText().toString()));
        assertTrue(album.findViewById(R.id.refresh_image).getAnimation() != null);

        // A photo saved during the scan reaches the grid by the next progress update, giving 3
        // rows.
        saveBaby(2);
        LocalDetectService.finishedCount = 3;
        StartApp.await(10, () -> "3/4".equals(status.getText().toString()));
        assertEquals(3, album.imageGrid.getAdapter().getCount());

        // A total of 0 means no scan: the status empties and the refresh icon's animation is
        // removed.
        LocalDetectService.totalCount = 0;
        StartApp.await(10, () -> status.getText().length() == 0);
        assertTrue(album.findViewById(R.id.refresh_image).getAnimation() == null);
    }

    /** The host runs each service the app asks for; Robolectric only records the request. */
    private static boolean runStartedServices() {
        Intent started;
        // Loops until nothing is queued, since running one service can start more; returning true
        // lets the call lead a && in a poll condition.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(CacheService.class, started).create().startCommand(0, 1);
        }
        return true;
    }

    /** Holds the uploads as if four were running, until the progress shows the one queued. */
    private void awaitUploadProgress() throws Exception {
        // The one queued upload shows as 0 of 1 done while four count as running; dropping the
        // count to 0 then lets it go ahead.
        StartApp.await(30, () -> runStartedServices() && "0/1".equals(album.statusText.getText().toString()));
        OnlineDetectService.runningCount = 0;
    }

    /** Waits until the refresh has ended (the icon stops turning), then checks the photo page. */
    private void awaitRefreshShowing(String... paths) throws Exception {
        // Services run on every poll, so work queued by earlier services still gets done while
        // waiting.
        StartApp.await(30, () -> runStartedServices()
                && album.findViewById(R.id.refresh_image).getAnimation() == null);
        // An empty status means no scan count is left.
        assertEquals("", album.statusText.getText().toString());
        assertEquals(paths.length, album.imageGrid.getAdapter().getCount());
        for (int i = 0; i < paths.length; i++) {
            // Paths are given in expected grid order, newest first.
            assertEquals(paths[i], ((BabyImageItem) album.imageGrid.getAdapter().getItem(i)).getImagePath());
        }
    }

    @Test
    public void openAlbumShowsTheBabiesEachScanFindsNewestFirst() throws Exception {
        // The gallery's rows are static, so they are cleared before the provider is registered
        // under "media".
        ScanTest.Gallery.rows.clear();
        Robolectric.setupContentProvider(ScanTest.Gallery.class, "media");
        FaceApiServer server = new FaceApiServer();
        // Face detection calls go to the local server.
        ApiConfig.apiServer = server.url();
        String[] old = {AppInfo.getBaseDir() + "/baby1.jpg", AppInfo.getBaseDir() + "/baby0.jpg"};
        try {
            ScanTest.network(ConnectivityManager.TYPE_WIFI);
            open();
            // The first scan finds nothing new, so only the two seeded photos show, baby1 first.
            awaitRefreshShowing(old);
            // Adds a picture to the fake gallery and returns its file path.
            String taken = ScanTest.Gallery.add(240, 250, 5000);
            // Decodes the new picture on the test thread before the scan's workers read it.
            BitmapFactory.decodeFile(taken);
            // With four uploads counted as running, the new one waits in the queue, where
            // awaitUploadProgress can see it.
            OnlineDetectService.runningCount = 4;
            ScanTest.galleryChanged();
            awaitUploadProgress();
            // The new picture comes before both older photos.
            awaitRefreshShowing(taken, old[0], old[1]);

            // offline the scan finds the face, and the upload waits for a network
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                    .setActiveNetworkInfo(null);
            String takenBefore = ScanTest.Gallery.add(240, 250, 4000);
            album.findViewById(R.id.refresh_image).performClick();
            // Offline, the grid keeps its three photos, yet the new picture already has an
            // ImageItem row: the local scan found it and only the upload waits.
            awaitRefreshShowing(taken, old[0], old[1]);
            assertEquals(1, DBFacade.findByFieldName(ImageItem.class, "imagePath", takenBefore).length);

            ScanTest.network(ConnectivityManager.TYPE_WIFI);
            OnlineDetectService.runningCount = 4;
            // The connectivity broadcast lets the waiting upload go ahead.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            awaitUploadProgress();
            awaitRefreshShowing(taken, takenBefore, old[0], old[1]);
        } finally {
            // In finally, so the server is stopped even when an await fails.
            server.stop();
        }
    }

    @Test
    public void slidesOpenAtTheTappedPhotoAndAdvance() {
        open();
        // Position 1 is baby0, the red photo.
        album.imageGrid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult slides = shadowOf(album).getNextStartedActivityForResult();
        // The album starts slides with request code 4.
        assertEquals(4, slides.requestCode);
        SlidesActivity show = Robolectric.buildActivity(SlidesActivity.class, slides.intent).setup().get();
        ImageView display = show.findViewById(R.id.display1);
        // The show opens at the tapped photo, red baby0.
        assertEquals(Color.RED, shownColour(display));
        show.findViewById(R.id.playbtn).performClick();
        // Moving the looper clock two seconds lets the show's timed step reach the next photo,
        // green baby1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.GREEN, shownColour(display));

        show.onBackPressed();
        assertTrue(show.isFinishing());
        // Hands the show's result back to the album, as when the user returns to it.
        shadowOf(album).receiveResult(slides.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
    }

    private static int shownColour(ImageView view) {
        // A point inside the picture, read from the bitmap the viewer shows.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(20, 30);
        // Takes the nearest colour, so a pixel shifted by saving still maps correctly: a pixel
        // (250, 3, 2) is 10 from red and 505 from green.
        int best = COLOURS[0];
        for (int colour : COLOURS) {
            if (distance(colour, pixel) < distance(best, pixel)) best = colour;
        }
        return best;
    }

    private static int distance(int a, int b) {
        // Sum of absolute red, green and blue differences, alpha ignored; from 0 to 765.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void removingAPhotoTakesEffectOnlyOnConfirm() {
        open();
        String message = "将此照片从相册移除？（不可恢复）";
        album.imageGrid.getOnItemLongClickListener().onItemLongClick(album.imageGrid, null, 0, 0);
        // The negative answer keeps both photos.
        answer(message, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, DBFacade.findByFieldName(BabyImageItem.class, null, "*").length);
        album.imageGrid.getOnItemLongClickListener().onItemLongClick(album.imageGrid, null, 0, 0);
        answer(message, DialogInterface.BUTTON_POSITIVE);
        BabyImageItem[] left = (BabyImageItem[]) DBFacade.findByFieldName(BabyImageItem.class, null, "*");
        assertEquals(1, left.length);
        // Row 0 was baby1, so baby0 is left.
        assertEquals("baby0", left[0].getIdHashcode());
        assertEquals(1, album.imageGrid.getAdapter().getCount());
    }

    @Test
    public void videoPagePlaysEditsAndDeletesAfterConfirm() {
        open();
        // videoItems[0] is the newest video, the one saved second with faces {2, 3}.
        int newest = album.videoItems[0].getItemId();
        album.videoGrid.performItemClick(null, 0, 0);
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(FacePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newest, play.getIntExtra("video_id", -1));

        album.videoGrid.getOnItemLongClickListener().onItemLongClick(album.videoGrid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_video).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(PlayEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(newest, edit.intent.getIntExtra("video_id", -1));
        assertFalse(edit.intent.getBooleanExtra("isNew", true));

        String message = "确定要删除该视频吗？";
        // Negative first, then positive, both on row 0: only the second run deletes.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            album.videoGrid.getOnItemLongClickListener().onItemLongClick(album.videoGrid, null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_video).performClick();
            answer(message, button);
        }
        VideoItem[] left = (VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*");
        assertEquals(1, left.length);
        // The newest video is the one that was deleted.
        assertTrue(left[0].getItemId() != newest);
        assertEquals(1, album.videoGrid.getAdapter().getCount());
    }
}
