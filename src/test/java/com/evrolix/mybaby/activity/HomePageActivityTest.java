/*
 * Drives the home page's long-press menu on its video grid under Robolectric. It checks that
 * deleting a video waits for the positive answer of a confirmation dialog, and that editing hands
 * the pressed video to PlayEditActivity and reloads the grid when the editor returns RESULT_OK.
 * setUp launches the app through StartApp and saves a second video made of faces 1 and 2, so each
 * test starts with two grid rows. openMenu, tapMenu and answerConfirm are called in that order,
 * each acting on the latest dialog the step before it showed.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private HomePageActivity home;

    @Before
    public void setUp() {
        // The cast assumes StartApp.launch hands back the home page it started.
        home = (HomePageActivity) StartApp.launch();
        // a second, newer video made of the first two sample faces: it comes first in the grid
        VideoItem newer = new VideoItem();
        newer.setFaceItemIds(Arrays.asList(1, 2));
        // Borrows the first shown video's picture so the new row has an image path to show.
        newer.setImagePath(HomePageActivity.videoItems[0].getImagePath());
        DBFacade.save(newer);
        // The add button starts an activity for result; feeding RESULT_OK back for that same
        // intent, without running the editor, makes the home page reload and pick up the row saved
        // directly above.
        home.findViewById(R.id.buttonadd).performClick();
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(add, Activity.RESULT_OK, null);
        // Two rows: the video from the first start plus the one saved here.
        assertEquals(2, home.gridView.getAdapter().getCount());
    }

    private void openMenu(int position) {
        // Calls the listener directly with a null view; the position doubles as the row id.
        home.gridView.getOnItemLongClickListener().onItemLongClick(home.gridView, null, position, position);
    }

    private void tapMenu(int id) {
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(id).performClick();
        // Picking an entry must also dismiss the menu.
        assertFalse(menu.isShowing());
    }

    private static void answerConfirm(int button) {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该视频吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(button).performClick();
        // Runs work the button handler posted, such as the deletion and grid reload, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesTheVideoOnlyOnConfirm() {
        openMenu(0);
        tapMenu(R.id.delete_video);
        answerConfirm(DialogInterface.BUTTON_NEGATIVE);
        // Both rows are still stored after the negative answer; a null field with "*" fetches
        // every VideoItem row.
        assertEquals(2, DBFacade.findByFieldName(VideoItem.class, null, "*").length);

        openMenu(0);
        tapMenu(R.id.delete_video);
        answerConfirm(DialogInterface.BUTTON_POSITIVE);
        VideoItem[] left = (VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*");
        assertEquals(1, left.length);
        // The survivor has the five faces of the first-start video, so row 0 was the newer
        // two-face video.
        assertEquals(5, left[0].getFaceItemIds().size());
        assertEquals(1, home.gridView.getAdapter().getCount());
    }

    @Test
    public void editOpensTheEditorForThatVideoAndItsSaveReloadsTheGrid() {
        // Read before the menu opens; videoItems holds the grid's rows in shown order.
        int secondId = HomePageActivity.videoItems[1].getItemId();
        openMenu(1);
        tapMenu(R.id.edit_video);
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PlayEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Request code 1 is the one the home page must recognise when the result comes back.
        assertEquals(1, edit.requestCode);
        assertEquals(secondId, edit.intent.getIntExtra("video_id", -1));
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(edit.intent.getBooleanExtra("isNew", true));

        // the editor saves a changed video and returns RESULT_OK
        PlayEditActivity editor = Robolectric.buildActivity(PlayEditActivity.class, edit.intent).setup().get();
        // Lets the editor's posted loading finish before a face is removed.
        shadowOf(Looper.getMainLooper()).idle();
        editor.removeFaceAt(0);
        editor.findViewById(R.id.buttonfinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Returns the editor's result for the same intent, which makes the home page reload its
        // grid.
        shadowOf(home).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        VideoItem shown = (VideoItem) home.gridView.getAdapter().getItem(1);
        assertEquals(4, shown.getFaceItemIds().size());
        assertTrue(shown.getFaceItemIds().indexOf(1) < 0);
    }
}
