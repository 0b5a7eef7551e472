/*
 * Tests the video editor PlayEditActivity, reached from a home page launched through StartApp,
 * with a local FaceApiServer set as ApiConfig.apiServer for face detection. Helpers open the
 * editor from an intent and idle the main looper, tap the face grid, press dialog buttons, and
 * read back every VideoItem row. The tests cover choosing and removing faces, saving a new or an
 * existing video, discarding, the two-face minimum for playback, and adding a face from an album
 * pick or a camera shot through the crop tool and cloud detection. getSelectedFaces is static on
 * PlayEditActivity, so the chosen faces are read through the class, not the instance.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import server.FaceApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayEditActivityTest {

    private FaceApiServer server;
    private HomePageActivity home;

    @Before
    public void setUp() throws IOException {
        server = new FaceApiServer();
        ApiConfig.apiServer = server.url();
        home = (HomePageActivity) StartApp.launch(); // first start: 5 sample faces, 1 video of them
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the editor that the home page's add button opens */
    private PlayEditActivity newVideo() {
        home.findViewById(R.id.buttonadd).performClick();
        // Opens the editor with the intent that the add button started.
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static PlayEditActivity open(Intent intent) {
        // visible() lets grid items be clicked and dialogs show; idling finishes the editor's
        // loading.
        PlayEditActivity edit = Robolectric.buildActivity(PlayEditActivity.class, intent).setup().visible().get();
        idle();
        return edit;
    }

    private static List<Integer> ids(List<FaceImageItem> faces) {
        // Turns faces into their item ids so lists compare by id.
        return faces.stream().map(FaceImageItem::getItemId).collect(Collectors.toList());
    }

    private static void tapGrid(PlayEditActivity edit, int position) {
        // Clicks with a null view, using the position as the row id.
        edit.faceGridView.performItemClick(null, position, position);
        idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static VideoItem[] videos() {
        return (VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*");
    }

    @Test
    public void chooseOnceRemoveAndSaveNewVideoThenHomeReloads() {
        PlayEditActivity edit = newVideo();
        // A new video starts with an empty chosen-face strip.
        assertEquals(0, edit.faceListView.getAdapter().getCount());
        assertEquals(List.of(5, 4, 3, 2, 1), ids(edit.allFaces)); // newest first

        // Grid positions 0 and 2 hold faces 5 and 3 in the newest-first grid.
        tapGrid(edit, 0);
        tapGrid(edit, 2);
        tapGrid(edit, 0); // chosen once only
        assertEquals(List.of(5, 3), ids(PlayEditActivity.getSelectedFaces()));
        // Clicking strip item 0 drops face 5; grid position 4 then appends face 1.
        edit.faceListView.performItemClick(null, 0, 0);
        tapGrid(edit, 4);
        assertEquals(List.of(3, 1), ids(PlayEditActivity.getSelectedFaces()));
        assertEquals(2, edit.faceListView.getAdapter().getCount());

        edit.findViewById(R.id.buttonfinish).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Row 1 is the video just saved; row 0 is the first start's video.
        VideoItem saved = videos()[1];
        assertEquals(List.of(3, 1), saved.getFaceItemIds());
        // The video's picture is its first chosen face, face 3 at position 2 of allFaces.
        assertEquals(edit.allFaces.get(2).getImagePath(), saved.getImagePath());

        // Returning the result makes the home page reload, showing the new video first.
        shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertEquals(2, home.gridView.getAdapter().getCount());
        assertEquals(saved.getItemId(), ((VideoItem) home.gridView.getAdapter().getItem(0)).getItemId());
    }

    @Test
    public void editSavedVideoFromHomeMenuUpdatesItsRow() {
        home.gridView.getOnItemLongClickListener().onItemLongClick(home.gridView, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_video).performClick();
        PlayEditActivity edit = open(shadowOf(home).getNextStartedActivity());
        // Editing a saved video preselects its faces in their stored order.
        assertEquals(List.of(1, 2, 3, 4, 5), ids(PlayEditActivity.getSelectedFaces()));
        assertEquals(5, edit.faceListView.getAdapter().getCount());

        // Dropping strip item 0 removes face 1, so face 2 becomes first and lends the video its
        // picture.
        edit.faceListView.performItemClick(null, 0, 0);
        edit.findViewById(R.id.buttonfinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        VideoItem[] rows = videos();
        // Still one row: the edit updated the existing video instead of adding one.
        assertEquals(1, rows.length);
        assertEquals(List.of(2, 3, 4, 5), rows[0].getFaceItemIds());
        assertEquals(((FaceImageItem) DBFacade.findById(FaceImageItem.class, "itemId", 2)).getImagePath(),
                rows[0].getImagePath());
    }

    @Test
    public void discardAsksOnlyWhenChangedAndSavesNothing() {
        PlayEditActivity edit = newVideo();
        // Cancel with nothing changed finishes at once and shows no dialog.
        edit.findViewById(R.id.buttoncancel).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        edit = newVideo();
        // One chosen face counts as a change, so back now asks first.
        tapGrid(edit, 0);
        edit.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要放弃本次编辑吗？", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        // The negative answer keeps the editor open.
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        // Only the first start's video is stored; the discard saved nothing.
        assertEquals(1, videos().length);
    }

    @Test
    public void playNeedsTwoFaces() {
        PlayEditActivity edit = newVideo();
        tapGrid(edit, 0);
        // With one face chosen, play shows a toast and starts nothing.
        edit.findViewById(R.id.startmorphing).performClick();
        idle();
        assertEquals("使用该功能需选择两张以上的照片哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Grid position 1 adds face 4 as the second choice.
        tapGrid(edit, 1);
        edit.findViewById(R.id.startmorphing).performClick();
        Intent play = shadowOf(edit).getNextStartedActivity();
        assertEquals(FacePlayActivity.class.getName(), play.getComponent().getClassName());
        // fromEdit is set on the play screen started by the editor.
        assertTrue(play.getBooleanExtra("fromEdit", false));
        assertEquals(List.of(5, 4), ids(PlayEditActivity.getSelectedFaces()));
    }

    /** a JPEG of the given size: a skin-coloured oval on blue when withFace, else blue only */
    private static void photo(File file, int width, int height, boolean withFace) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 70, 140));
        if (withFace) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 140));
            // The oval covers the middle half each way: for 480x640 it spans x 120 to 360 and y
            // 160 to 480.
            canvas.drawOval(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        }
        // Creates the folder the editor named, which may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    /** plays the crop tool for the crop the editor started: writes the cropped picture */
    private static void crop(PlayEditActivity edit, int width, int height, boolean withFace) throws IOException {
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The editor must ask for a 3:4 crop scaled to 480x640.
        assertEquals(List.of(3, 4, 480, 640), List.of(crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", 0),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0)));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture where the editor asked, as the crop tool would.
        photo(new File(output.getPath()), width, height, withFace);
    }

    /** the crop tool returns OK to the editor on screen */
    private static void cropped(PlayEditActivity edit) {
        // Delivered straight to onActivityResult; a progress dialog must show while detection
        // runs.
        edit.onActivityResult(PlayEditActivity.REQUEST_CROP, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** the cloud calls answer on their own threads: wait for the outcome, with a bound */
    private static void awaitCloud(Callable<Boolean> done) throws Exception {
        StartApp.await(20, done);
        idle();
        // The progress dialog must be gone once the outcome is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void albumPhotoWithFaceAddsChosenFaceWithPoints() throws Exception {
        PlayEditActivity edit = newVideo();
        edit.findViewById(R.id.album).performClick();
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(FaceAlbumActivity.class.getName(), album.getComponent().getClassName());
        File picked = new File(edit.getExternalFilesDir(null), "picked.jpg");
        photo(picked, 600, 800, true);
        // The album answers with result code 2 and the picked path.
        shadowOf(edit).receiveResult(album, 2, new Intent().putExtra("imagePath", picked.getPath()));
        // first time: the crop hint, whose OK starts the crop
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        crop(edit, 300, 400, true);
        cropped(edit);
        awaitCloud(() -> edit.faceListView.getChildCount() > 0); // the strip shows the new face

        // The new face takes item id 6, after the five samples.
        FaceImageItem added = (FaceImageItem) DBFacade.findById(FaceImageItem.class, "itemId", 6);
        assertEquals(6, DBFacade.findByFieldName(FaceImageItem.class, null, "*").length);
        Bitmap stored = BitmapFactory.decodeFile(added.getImagePath()); // the 300x400 crop made 480x640
        assertEquals(List.of(480, 640), List.of(stored.getWidth(), stored.getHeight()));
        int[] rows = added.getX_points(), columns = added.getY_points();
        // Checks the relative layout of the returned points: 1 and 2 on one row with 1 first, and
        // 9 on a later row than 4.
        assertTrue(rows[1] == rows[2] && columns[1] < columns[2] && rows[9] > rows[4]);
        // 240 is half of the stored width of 480; a difference of up to 4 is allowed.
        assertEquals(240, columns[4], 4); // nose in the middle of the oval
        // The new face is the only one chosen and now heads allFaces, so the grid holds 6.
        assertEquals(List.of(6), ids(PlayEditActivity.getSelectedFaces()));
        assertEquals(6, (int) edit.allFaces.get(0).getItemId());
        assertEquals(6, edit.faceGridView.getAdapter().getCount());

        // the hint's OK was kept: the next pick goes straight to the crop tool
        edit.findViewById(R.id.album).performClick();
        // Answers the album again with code 2 and the same file.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 2,
                new Intent().putExtra("imagePath", picked.getPath()));
        assertEquals("com.android.camera.action.CROP", shadowOf(edit).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraPhotoWithoutFaceSavesNothing() throws Exception {
        home.findViewById(R.id.buttonadd).performClick();
        ActivityController<PlayEditActivity> screen = Robolectric.buildActivity(PlayEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        PlayEditActivity edit = screen.get();
        idle();
        edit.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri taken = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must write temp.jpg at the root of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath(), taken.getPath());
        photo(new File(taken.getPath()), 480, 640, false);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop keeps the full 480x640 and still has no face.
        crop(edit, 480, 640, false);
        cropped(screen.recreate().get()); // the editor was made again (e.g. turned) while the crop tool was open
        // Any toast means detection has answered.
        awaitCloud(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("没有检测到人脸", ShadowToast.getTextOfLatestToast());
        assertEquals(5, DBFacade.findByFieldName(FaceImageItem.class, null, "*").length);
        // Still five faces, and none chosen.
        assertEquals(0, PlayEditActivity.getSelectedFaces().size());
    }
}
