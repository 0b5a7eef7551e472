/*
 * Launches the app through StartApp twice: the first start must add one sample video made of five
 * face images, each with a file on disk and 11 x points, shown as one grid cell. The second start
 * must add no further rows.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartMakesSampleVideoAndSecondStartAddsNothing() {
        HomePageActivity home = (HomePageActivity) StartApp.launch();

        // A null field name with "*" is used here to fetch every row of a table.
        VideoItem[] videos = (VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*");
        assertEquals(1, videos.length);
        List<Integer> faceIds = videos[0].getFaceItemIds();
        assertEquals(5, faceIds.size());
        for (int id : faceIds) {
            FaceImageItem face = (FaceImageItem) DBFacade.findById(FaceImageItem.class, "itemId", id);
            assertTrue(new File(face.getImagePath()).isFile());
            assertEquals(11, face.getX_points().length);
        }
        assertEquals(1, home.gridView.getAdapter().getCount());
        // The child count checks that the grid laid out the cell, not only that the adapter holds
        // it.
        assertEquals(1, home.gridView.getChildCount());

        // A second start over the same database must leave the counts as they are.
        StartApp.launch();
        assertEquals(1, DBFacade.findByFieldName(VideoItem.class, null, "*").length);
        assertEquals(5, DBFacade.findByFieldName(FaceImageItem.class, null, "*").length);
    }
}
