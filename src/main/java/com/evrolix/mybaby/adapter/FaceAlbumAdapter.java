/*
 * Shows the face album's ImageItems through the shared cell adapter, each in a square cell one
 * third of the view width wide.
 */
package com.evrolix.mybaby.adapter;

import android.content.Context;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.model.ImageItem;

/**
 * Photo wall of the face album, 3 columns of square cells.
 */
public class FaceAlbumAdapter extends ImageCellAdapter<ImageItem> {

    public FaceAlbumAdapter(Context context, int width, int height, ImageItem[] items) {
        // Width 1080 gives 360 by 360 cells; the height argument is not used.
        super(context, R.layout.image_item, R.id.thumbnail, width / 3, width / 3);
        setArray(items);
    }

    public void setItems(ImageItem[] items) {
        setArray(items);
    }

    @Override
    String getImagePath(ImageItem item) {
        return item.getImagePath();
    }
}
