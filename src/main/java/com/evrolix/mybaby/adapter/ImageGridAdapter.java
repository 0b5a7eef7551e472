/*
 * Shows the baby album's BabyImageItems through the shared cell adapter, in square cells one third
 * of the view width; the height argument is not used.
 */
package com.evrolix.mybaby.adapter;

import android.content.Context;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.model.BabyImageItem;

/**
 * Grid of the baby album's photos, 3 columns of square cells.
 */
public class ImageGridAdapter extends ImageCellAdapter<BabyImageItem> {

    public ImageGridAdapter(Context context, int width, int height, BabyImageItem[] items) {
        // Width 720 gives 240 by 240 cells; integer division drops any remainder.
        super(context, R.layout.image_item, R.id.thumbnail, width / 3, width / 3);
        setArray(items);
    }

    public void setItems(BabyImageItem[] items) {
        setArray(items);
    }

    @Override
    String getImagePath(BabyImageItem item) {
        return item.getImagePath();
    }
}
