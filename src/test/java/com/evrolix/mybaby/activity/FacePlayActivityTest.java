/*
 * Robolectric tests of the morph playback screen, each opening it from the Intent another screen
 * started. The first plays the sample video from the home screen, compares a saved frame with the
 * two faces' pictures, and drives the save, share, options toggle and close. The second picks two
 * faces in the edit screen and asks for a GIF share before the first loop is through. It then
 * reads the GIF back with ImageIO to check its frame count, width, delay and loop count. The third
 * calls the native morph directly on two drawn pictures and checks where the one moved landmark's
 * disc lands. The After method stops any morph thread a test leaves running.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.PathUtils;
import com.evrolix.mybaby.util.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class FacePlayActivityTest {

    private FacePlayActivity play;

    @After
    public void stopMorphThread() throws InterruptedException {
        if (play != null) {
            // Clearing keepRunning ends the loop, and the join waits up to 10 s for the thread to
            // stop.
            play.keepRunning = false;
            play.morphThread.join(10000);
        }
    }

    /** opens the play screen that the given screen started */
    private void open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the screen from the exact Intent the other screen started, so it receives the
        // same extras.
        play = Robolectric.buildActivity(FacePlayActivity.class, intent).setup().visible().get();
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // Row-major ARGB ints, one per pixel, with the stride equal to the width.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** mean difference per channel */
    private static double distance(Bitmap a, Bitmap b) {
        int[] p = pixels(a), q = pixels(b);
        long sum = 0;
        for (int i = 0; i < p.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 pick blue, green and red. Alpha, in bits 24 to 31, is left
                // out.
                sum += Math.abs((p[i] >> shift & 0xff) - (q[i] >> shift & 0xff));
            }
        }
        // Averaged over three channels of every pixel, so the result is on the 0 to 255 scale.
        // Both bitmaps must have the same size.
        return sum / (3.0 * p.length);
    }

    /** the face's own picture at the size of a saved frame */
    private static Bitmap picture(FaceImageItem face) {
        // Scaled to 240 × 320 so it can be compared pixel by pixel with the saved frames.
        return Bitmap.createScaledBitmap(ImageUtils.loadBitmap(face.getImagePath()), 240, 320, true);
    }

    @Test
    public void sampleVideoPlaysInBetweenFramesAndCloseEndsTheLoop() throws Exception {
        HomePageActivity home = (HomePageActivity) StartApp.launch();
        // Tapping the first cell of the home grid starts the play screen for the sample video.
        home.gridView.performItemClick(home.gridView.getChildAt(0), 0, 0);
        open(home);

        Set<Integer> shown = new HashSet<Integer>();
        // Polls, fingerprinting each shown bitmap by the hash of its pixels. Three different
        // images and a frame index past 6 mean the loop is moving through in-between frames.
        StartApp.await(60, () -> {
            BitmapDrawable drawable = (BitmapDrawable) play.imageShow.getDrawable();
            if (drawable != null) {
                shown.add(Arrays.hashCode(pixels(drawable.getBitmap())));
            }
            return shown.size() >= 3 && play.frameIndex > 6;
        });
        // saved frame 6 is alpha 49 from face 0 to face 1
        Bitmap half = BitmapFactory.decodeFile(StoragePaths.getFrameDir() + 6);
        Bitmap first = picture(play.faceItems.get(0)), second = picture(play.faceItems.get(1));
        double apart = distance(first, second);
        // The halfway frame differs from each face by more than 5 on average, yet it is nearer to
        // each face than the two faces are to each other.
        assertTrue(distance(half, first) > 5 && distance(half, first) < apart);
        assertTrue(distance(half, second) > 5 && distance(half, second) < apart);

        // A tap on the picture shows the options bar, and a second tap hides it.
        play.imageShow.performClick();
        assertEquals(View.VISIBLE, play.optionsLayout.getVisibility());
        play.findViewById(R.id.save_image).performClick();
        // Saving writes exactly one file starting with face_ under the root dir, and its picture
        // is 640 high.
        File[] saved = new File(PathUtils.getRootDir()).listFiles((dir, name) -> name.startsWith("face_"));
        assertEquals(1, saved.length);
        assertEquals(640, ImageUtils.loadBitmap(saved[0].getPath()).getHeight());
        play.findViewById(R.id.share_image).performClick();
        // The share starts a chooser whose EXTRA_INTENT carries the stream, which is share.jpg
        // under the root dir.
        Intent send = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(PathUtils.getRootDir() + "share.jpg")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        play.imageShow.performClick();
        assertEquals(View.GONE, play.optionsLayout.getVisibility());

        // Close finishes the screen, and the morph thread must end within 10 s.
        play.findViewById(R.id.close_image).performClick();
        assertTrue(play.isFinishing());
        play.morphThread.join(10000);
        assertFalse(play.morphThread.isAlive());
    }

    @Test
    public void twoFacesFromEditScreenMakeALoopingGifThatShareSends() throws Exception {
        // the launch also decodes the first bitmap of this JVM on the test thread
        StartApp.launch();
        PlayEditActivity edit = Robolectric.buildActivity(PlayEditActivity.class).setup().visible().get();
        // The wait ends once the edit screen has set its face adapter.
        StartApp.await(60, () -> edit.allFacesAdapter != null);
        // Selecting faces 0 and 1 and then starting the morph makes the edit screen start the play
        // screen.
        edit.faceGridView.performItemClick(null, 0, 0);
        edit.faceGridView.performItemClick(null, 1, 1);
        edit.findViewById(R.id.startmorphing).performClick();
        open(edit);

        // asked before the first ring is over: written after it, then shared
        play.findViewById(R.id.share_video).performClick();
        Intent[] started = new Intent[1];
        // Polls until the GIF share starts an activity. The one-slot array carries that intent out
        // of the lambda.
        StartApp.await(60, () -> (started[0] = shadowOf(play).getNextStartedActivity()) != null);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's message must match this pattern with any digits in place of \d+,
        // and the dialog is no longer showing once the share has started.
        assertTrue(shadowOf(dialog).getMessage().toString().matches("大约需要\\d+秒的时间，\n请稍候……"));
        assertFalse(dialog.isShowing());

        // The GIF is named after the edit screen's videoId and sits under the root dir.
        File gif = new File(PathUtils.getRootDir() + edit.videoId + ".gif");
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // one ring of two faces: 14 frames each way
        assertEquals(28, play.frameIndex);
        // Each index below frameIndex, 0 to 27 here, names a file in the frame dir.
        for (int i = 0; i < play.frameIndex; i++) {
            assertTrue(new File(StoragePaths.getFrameDir() + i).isFile());
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // One GIF image per saved frame; the last one is 240 wide.
            assertEquals(play.frameIndex, reader.getNumImages(true));
            assertEquals(240, reader.read(play.frameIndex - 1).getWidth());
            IIOMetadataNode image = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
            // 7 frames a second: 14 hundredths of a second each
            assertEquals("14", ((IIOMetadataNode) image.getElementsByTagName("GraphicControlExtension").item(0))
                    .getAttribute("delayTime"));
            // The NETSCAPE application extension holds the loop count in bytes 1 and 2, low byte
            // first, and 0 means loop forever.
            IIOMetadataNode loop = (IIOMetadataNode) image.getElementsByTagName("ApplicationExtension").item(0);
            assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
            byte[] count = (byte[]) loop.getUserObject();
            assertEquals(0, (count[1] & 0xff) | (count[2] & 0xff) << 8);
        }

        // once written, share sends it at once
        play.findViewById(R.id.share_video).performClick();
        send = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back ends the screen and stops the morph thread.
        play.onBackPressed();
        play.morphThread.join(10000);
        assertFalse(play.morphThread.isAlive());
    }

    @Test
    public void halfwayFrameMeetsTheLandmarksHalfway() {
        // Eleven landmark points given as rows and columns. The two faces differ only at point 4,
        // whose column moves from 200 to 280 while its row stays 330.
        int[] rows = {250, 240, 240, 250, 330, 400, 410, 410, 400, 500, 500};
        int[] colsA = {80, 160, 320, 400, 200, 100, 200, 280, 380, 210, 270};
        int[] colsB = colsA.clone();
        colsB[4] = 280;
        // Each picture is a flat ground with a white disc at point 4: black for a, grey 160 for b.
        String a = disc("a", Color.BLACK, colsA[4]), b = disc("b", Color.rgb(160, 160, 160), colsB[4]);
        // Built without setup; only the native call is exercised.
        FacePlayActivity morph = Robolectric.buildActivity(FacePlayActivity.class).get();
        // 640 rows by 480 columns of four channels, matching the drawn pictures.
        Mat mat = new Mat(640, 480, CvType.CV_8UC4);
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);

        // The assertions fit a 0 to 100 scale. At 50 the disc lands at column 240, halfway from
        // 200 to 280, and the ground is 80, half of 0 and 160. Columns 200 and 280, where each
        // picture had its disc, stay dark.
        assertEquals(0, morph.nativeFaceMorph2Mat(0, a, b, mat.dataAddr(), 50, 7, rows, colsA, rows, colsB));
        Utils.matToBitmap(mat, frame);
        // the nose tip's disc sits halfway, not faded at either end; the grounds are blended
        assertTrue(Color.red(frame.getPixel(240, 330)) > 230);
        assertTrue(Color.red(frame.getPixel(200, 330)) < 110);
        assertTrue(Color.red(frame.getPixel(280, 330)) < 110);
        assertEquals(80, Color.red(frame.getPixel(0, 0)), 5);
        // The blended frame is fully opaque.
        assertEquals(255, Color.alpha(frame.getPixel(0, 0)));

        // At 7 the disc sits at 200 + 80 × 7/100 ≈ 206, and the ground is 160 × 7/100 ≈ 11.
        assertEquals(0, morph.nativeFaceMorph2Mat(0, a, b, mat.dataAddr(), 7, 7, rows, colsA, rows, colsB));
        Utils.matToBitmap(mat, frame);
        assertTrue(Color.red(frame.getPixel(206, 330)) > 230);
        assertEquals(11, Color.red(frame.getPixel(0, 0)), 5);

        // an unreadable picture leaves the frame as it was
        assertEquals(-1, morph.nativeFaceMorph2Mat(0, a, a + "x", mat.dataAddr(), 50, 7, rows, colsA, rows, colsB));
        Utils.matToBitmap(mat, frame);
        assertEquals(11, Color.red(frame.getPixel(0, 0)), 5);
    }

    /** a picture with a white disc at row 330 and the given column, saved as the app saves faces */
    private static String disc(String name, int ground, int col) {
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(ground);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(col, 330, 12, paint);
        String path = StoragePaths.getImageDir() + name;
        // Saved through ImageUtils.saveBitmap as JPEG at quality 90, so decoded pixels come out
        // close to, but not exactly, the drawn ones.
        ImageUtils.saveBitmap(path, picture);
        return path;
    }
}
