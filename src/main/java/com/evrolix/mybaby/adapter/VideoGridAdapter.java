/*
 * Shows VideoItems through the shared cell adapter with the video_item layout, drawing each item's
 * picture path in the video_image view.
 */
package com.evrolix.mybaby.adapter;

import android.content.Context;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.model.VideoItem;

/**
 * Grid of videos, 2 columns: each cell shows the video's cover picture, 3:4 portrait.
 */
public class VideoGridAdapter extends ImageCellAdapter<VideoItem> {

    public VideoGridAdapter(Context context, int width, int height, VideoItem[] items) {
        // The height is half the width times 4/3 in integer steps: width 1080 gives 540 by 720,
        // and width 1001 gives 500 by 666.
        super(context, R.layout.video_item, R.id.video_image, width / 2, width / 2 * 4 / 3);
        setArray(items);
    }

    public void setItems(VideoItem[] items) {
        setArray(items);
    }

    @Override
    String getImagePath(VideoItem item) {
        return item.getImagePath();
    }
}
