/*
 * Robolectric tests of the face album screen, run against a fake media gallery and a database
 * seeded with four faces. setUp registers the gallery provider and adds four pictures with their
 * times. It saves an ImageItem for each picture and a BabyImageItem smile for three of them. Each
 * test opens the album through open, which records the controller so tearDown can pause it. The
 * tests cover ordering by time and by smile, dropping rows whose file is gone, the tap and
 * long-press paths, and a new search after a gallery change.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.cache.scanner.CacheService;
import com.evrolix.mybaby.cache.scanner.ScanTest;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceAlbumActivityTest {

    /**
     * Filled by setUp. Tests name faces by their index into this array.
     */
    private final String[] paths = new String[4];
    /**
     * Every album opened through open, so tearDown can pause each one.
     */
    private final List<ActivityController<FaceAlbumActivity>> opened = new ArrayList<>();

    /** Four found faces: times 3, 2, 2, 4 s; smiles 0, 90, none, 50. */
    @Before
    public void setUp() throws IOException {
        ScanTest.Gallery.rows.clear();
        Robolectric.setupContentProvider(ScanTest.Gallery.class, "media");
        DBFacade.init(RuntimeEnvironment.getApplication());
        // Millisecond times used as timeScore. Faces 1 and 2 tie at 2000, so their relative order
        // falls to the path.
        int[] times = {3000, 2000, 2000, 4000};
        // A value of -1 means no BabyImageItem is saved for that face.
        int[] smiles = {0, 90, -1, 50};
        for (int i = 0; i < 4; i++) {
            paths[i] = ScanTest.Gallery.add(240, 250, times[i]);
            ImageItem item = new ImageItem();
            item.setImagePath(paths[i]);
            // The same idHashcode on both rows is what links a face to its smile.
            item.setIdHashcode(String.valueOf(paths[i].hashCode()));
            item.setTimeScore((long) times[i]);
            DBFacade.save(item);
            if (smiles[i] >= 0) {
                BabyImageItem baby = new BabyImageItem();
                baby.setIdHashcode(item.getIdHashcode());
                baby.setSmileScore(smiles[i]);
                DBFacade.save(baby);
            }
        }
    }

    /** leaving the album pauses it */
    @After
    public void tearDown() {
        for (ActivityController<FaceAlbumActivity> controller : opened) {
            controller.pause();
        }
    }

    private FaceAlbumActivity open() {
        // setup runs the activity through its start-up lifecycle; idling the main looper then runs
        // the work it posted.
        opened.add(Robolectric.buildActivity(FaceAlbumActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get(opened.size() - 1).get();
    }

    private void assertShown(FaceAlbumActivity album, int... expected) {
        // Checks the adapter's count, then each item's path in order against the given face
        // indices.
        assertEquals(expected.length, album.gridView.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(paths[expected[i]], ((ImageItem) album.gridView.getAdapter().getItem(i)).getImagePath());
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsByTimeOrBySmileAsChosenAndDropsDeletedFiles() {
        // With face 3's file gone, the album shows faces 0, 1 and 2 by time (3 s, then the two 2 s
        // faces) and three rows remain stored.
        new File(paths[3]).delete();
        FaceAlbumActivity album = open();
        assertShown(album, 0, 1, 2);
        assertEquals(3, DBFacade.findByFieldName(ImageItem.class, null, "*").length);

        click(album, R.id.buttonsort);
        assertEquals(View.VISIBLE, album.findViewById(R.id.sort_bar).getVisibility());
        click(album, R.id.sort_smile);
        // Smile order puts face 1 (90) first. Faces 0 and 2 both count as 0, so they fall back to
        // time, and 3 s comes before 2 s.
        assertShown(album, 1, 0, 2);
        click(album, R.id.sort_quality);
        // The quality choice only shows a toast and keeps the smile order.
        assertEquals("还在路上(*^__^*)~", ShadowToast.getTextOfLatestToast());
        assertShown(album, 1, 0, 2);
        // the choice is kept
        assertShown(open(), 1, 0, 2);
    }

    @Test
    public void tapReturnsPathAndLongPressRemovesOnConfirm() {
        FaceAlbumActivity album = open();
        // a gallery pick that the media store has no row for leaves the album open
        click(album, R.id.buttonadd);
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertFalse(album.isFinishing());

        GridView grid = album.gridView;
        // The first cell is face 3, the newest. Long-pressing it and confirming leaves faces 0, 1
        // and 2 shown and three rows stored.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(album, 0, 1, 2);
        assertEquals(3, DBFacade.findByFieldName(ImageItem.class, null, "*").length);

        // The second cell is now face 1. Tapping it finishes the album with result code 2 and face
        // 1's path in the imagePath extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(2, shadowOf(album).getResultCode());
        assertEquals(paths[1], shadowOf(album).getResultIntent().getStringExtra("imagePath"));
        assertTrue(album.isFinishing());
    }

    @Test
    public void galleryChangeWhileOpenSearchesAgain() throws Exception {
        FaceAlbumActivity album = open();
        opened.get(0).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ScanTest.galleryChanged();
        // just the change: the search's end is posted later
        shadowOf(Looper.getMainLooper()).runOneTask();
        // After only the change's task has run, the status shows this message. Waiting for it to
        // empty covers the end of the search, after which a CacheService start must have been
        // recorded.
        assertEquals("人脸搜索中", album.statusText.getText().toString());
        ScanTest.waitFor(() -> album.statusText.length() == 0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CacheService.class.getName(), scan.getComponent().getClassName());
    }
}
