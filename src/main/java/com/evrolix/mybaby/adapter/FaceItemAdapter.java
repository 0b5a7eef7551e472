package com.evrolix.mybaby.adapter;

import android.content.Context;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.model.FaceImageItem;

import java.util.List;

/**
 * Face pictures, for the 3-column grid of all faces and for the strip of chosen faces: a 3:4
 * cell a third of the width wide, narrower when the view is too low for that.
 */
public class FaceItemAdapter extends ImageCellAdapter<FaceImageItem> {

    public FaceItemAdapter(Context context, int width, int height, List<FaceImageItem> faces) {
        // The cell is 3:4 and at most as high as the view.
        super(context, R.layout.image_item, R.id.thumbnail, cellWidth(width, height),
                cellWidth(width, height) * 4 / 3);
        setList(faces);
    }

    private static int cellWidth(int width, int height) {
        // E.g. width 1080 and height 400: min(360, 300) gives a cell 300 wide and 400 high.
        return Math.min(width / 3, height * 3 / 4);
    }

    public void setFaces(List<FaceImageItem> faces) {
        // No notifyDataSetChanged here; the view shows the new faces once notified.
        setList(faces);
    }

    @Override
    String getImagePath(FaceImageItem face) {
        return face.getImagePath();
    }
}
