/*
 * Drives the face, landmark and detailed-face requests against a local FaceApiServer, using drawn
 * photos of known geometry, and checks what each callback receives. setUp points
 * ApiConfig.apiServer at a new server before each test and tearDown stops it. Each request goes
 * through call(), which wires parameters, parser and callback from a factory, executes, and blocks
 * until the callback fires.
 */
package com.evrolix.mybaby.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evrolix.mybaby.api.client.RequestBuilder;
import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.db.model.FaceInfo;
import com.evrolix.mybaby.db.model.IntArray;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.factory.ApiFactory;
import com.evrolix.mybaby.factory.DetailedFaceFactory;
import com.evrolix.mybaby.factory.FaceFactory;
import com.evrolix.mybaby.factory.LandmarkFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.FaceApiServer;

@RunWith(RobolectricTestRunner.class)
public class CloudRequestTest {

    private FaceApiServer server;

    @Before
    public void setUp() throws IOException {
        server = new FaceApiServer();
        ApiConfig.apiServer = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A 480x640 photo: a skin-coloured oval face (left, top, right, bottom), with a dark mouth of the given width. */
    static File photo(float left, float top, float right, float bottom, float mouthWidth) throws IOException {
        // The face box is in bitmap pixels; photo(120, 160, 360, 480, 60) gives an oval 240 wide
        // and 320 tall, centred on column 240.
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 70, 140));
        Paint paint = new Paint();
        // A box whose right edge is not past its left draws no face, leaving only the blue
        // background.
        if (right > left) {
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(new RectF(left, top, right, bottom), paint);
            // The mouth bar is 24 pixels tall, centred three quarters down the box: for the box
            // above, mouthY = 160 + 0.75 * 320 = 400 and the bar spans columns 210 to 270.
            float cx = (left + right) / 2, mouthY = top + 0.75f * (bottom - top);
            paint.setColor(Color.rgb(60, 20, 20));
            canvas.drawRect(cx - mouthWidth / 2, mouthY - 12, cx + mouthWidth / 2, mouthY + 12, paint);
        }
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** Runs one request as the app does and waits for its callback. */
    static Object[] call(ApiFactory factory, RequestBuilder params) throws InterruptedException {
        // The anonymous callback can only write through a final reference, so the results go in
        // slot 0 and the success flag in slot 1.
        final Object[] outcome = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        BaseRequest request = factory.newRequest();
        request.setParams(params);
        request.setParser(factory.newParser());
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onResult(List<Model> results, boolean isSuccess) {
                outcome[0] = results;
                outcome[1] = isSuccess;
                done.countDown();
            }
        });
        request.execute();
        // The request answers through the callback, so the test waits on the latch; no callback
        // within 20 seconds fails the test here.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void faceIdThenLandmarksScaledTo480x640() throws Exception {
        File photo = photo(120, 160, 360, 480, 60);
        Object[] detected = call(new FaceFactory(), new RequestBuilder().setImageFile(photo));
        assertTrue((Boolean) detected[1]);
        FaceInfo face = (FaceInfo) ((List<Model>) detected[0]).get(0);
        assertFalse(face.getFid().isEmpty());

        Object[] landmarks = call(new LandmarkFactory(), new RequestBuilder().setFaceId(face.getFid()));
        assertTrue((Boolean) landmarks[1]);
        List<Model> arrays = (List<Model>) landmarks[0];
        // The landmark result is read as two IntArrays, rows first and columns second.
        int[] rows = ((IntArray) arrays.get(0)).getValues();
        int[] columns = ((IntArray) arrays.get(1)).getValues();
        // nose tip: middle column, 58 % down the face box
        assertEquals(240, columns[4], 3);
        // With the box running from 160 to 480, the expected row is 160 + 0.58 * 320 = 345.6,
        // allowed 4 pixels either way.
        assertEquals(160 + 0.58 * 320, rows[4], 4);
        // eyes on one row, left of right; chin below the mouth
        assertEquals(rows[1], rows[2]);
        assertTrue(columns[1] < columns[2]);
        assertTrue(rows[9] > rows[6]);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void detailedFaceKeepsOnlyChildrenWithTheirSmile() throws Exception {
        // This oval is 240 wide and 250 tall; only the mouth width changes between the two calls,
        // 100 then 30.
        Object[] child = call(new DetailedFaceFactory(), new RequestBuilder().setImageFile(photo(120, 160, 360, 410, 100)));
        List<Model> children = (List<Model>) child[0];
        assertEquals(1, children.size());
        double wideSmile = ((FaceInfo) children.get(0)).getSmileScore();
        Object[] child2 = call(new DetailedFaceFactory(), new RequestBuilder().setImageFile(photo(120, 160, 360, 410, 30)));
        assertTrue(wideSmile > ((FaceInfo) ((List<Model>) child2[0]).get(0)).getSmileScore());

        // This oval is narrower and taller, 200 by 400; the request still succeeds but returns no
        // faces.
        Object[] adult = call(new DetailedFaceFactory(), new RequestBuilder().setImageFile(photo(140, 120, 340, 520, 60)));
        assertEquals(0, ((List<Model>) adult[0]).size());
        assertTrue((Boolean) adult[1]);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void noFaceGivesEmptyListAndServerErrorGivesNullFalse() throws Exception {
        // An all-zero box draws no oval; finding no face gives an empty list together with a false
        // flag.
        Object[] none = call(new FaceFactory(), new RequestBuilder().setImageFile(photo(0, 0, 0, 0, 0)));
        assertEquals(0, ((List<Model>) none[0]).size());
        assertFalse((Boolean) none[1]);

        // the server refuses an unknown face id
        Object[] refused = call(new LandmarkFactory(), new RequestBuilder().setFaceId("no-such-face"));
        // A server refusal differs from an empty finding: the results are null rather than an
        // empty list.
        assertNull(refused[0]);
        assertFalse((Boolean) refused[1]);
    }
}
