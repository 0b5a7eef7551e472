/*
 * Checks that DBFacade stores face and video items and returns them by field value, by "*", by id,
 * after an update and after a delete. Each test first calls DBFacade.init with the Robolectric
 * application, and the row counts asserted rely on the tables starting empty in each test.
 */
package com.evrolix.mybaby.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBFacadeTest {

    /**
     * Eleven landmark columns and rows; the test expects both arrays back element for element, in
     * this order.
     */
    private static final int[] X = {316, 308, 294, 281, 358, 438, 433, 427, 418, 508, 508};
    private static final int[] Y = {73, 172, 315, 414, 245, 97, 198, 291, 388, 213, 279};

    @Before
    public void setUp() {
        DBFacade.init(RuntimeEnvironment.getApplication());
    }

    private static FaceImageItem face(Integer id, String path) {
        FaceImageItem item = new FaceImageItem();
        item.setItemId(id);
        item.setImagePath(path);
        item.setX_points(X);
        item.setY_points(Y);
        // 1234567890123 is above the int maximum of 2147483647, so reading it back intact shows
        // the value survives as a long.
        item.setTimeScore(1234567890123L);
        return item;
    }

    @Test
    public void savedFaceComesBackByIdFieldAndStar() {
        // A null id lets the save assign one: the row id it returns is later expected as the
        // item's id.
        long rowId = DBFacade.save(face(null, "/faces/a"));
        DBFacade.save(face(7, "/faces/b"));

        FaceImageItem[] all = (FaceImageItem[]) DBFacade.findByFieldName(FaceImageItem.class, null, "*");
        assertEquals(2, all.length);
        FaceImageItem[] byPath = (FaceImageItem[]) DBFacade.findByFieldName(FaceImageItem.class, "imagePath", "/faces/a");
        assertEquals(1, byPath.length);
        assertEquals(rowId, byPath[0].getItemId().longValue());
        assertArrayEquals(X, byPath[0].getX_points());
        assertArrayEquals(Y, byPath[0].getY_points());
        assertEquals(Long.valueOf(1234567890123L), byPath[0].getTimeScore());

        FaceImageItem kept = (FaceImageItem) DBFacade.findById(FaceImageItem.class, "itemId", 7);
        assertEquals("/faces/b", kept.getImagePath());
        // An id with no row gives null, not an empty item.
        assertNull(DBFacade.findById(FaceImageItem.class, "itemId", 99));
    }

    @Test
    public void videoUpdateAndDeleteTakeEffect() {
        VideoItem video = new VideoItem();
        video.setItemId(3);
        video.setFaceItemIds(Arrays.asList(1, 2, 5));
        video.setImagePath("/faces/a");
        DBFacade.save(video);

        VideoItem found = ((VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*"))[0];
        assertEquals(Arrays.asList(1, 2, 5), found.getFaceItemIds());

        // A shorter, reordered list: reading back [5, 1] shows the update replaces the stored list
        // and keeps its order.
        found.setFaceItemIds(Arrays.asList(5, 1));
        DBFacade.update(found);
        VideoItem updated = (VideoItem) DBFacade.findById(VideoItem.class, "itemId", 3);
        assertNotNull(updated);
        assertEquals(Arrays.asList(5, 1), updated.getFaceItemIds());

        DBFacade.delete(updated);
        assertEquals(0, DBFacade.findByFieldName(VideoItem.class, null, "*").length);
    }
}
