/*
 * Writes a copy of the canvas bitmap to share.jpg in the app folder, overwriting the previous
 * share, and offers it as an image stream through the system chooser.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.PathUtils;

import java.io.File;

/**
 * Shares the frame on screen as a picture.
 */
class ShareImageClickListener implements View.OnClickListener {
    final FacePlayActivity activity;

    ShareImageClickListener(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File file = new File(PathUtils.getRootDir() + "share.jpg");
        Bitmap shown = activity.canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ImageUtils.saveBitmap(file.getPath(), shown);
        shown.recycle();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // This is a file Uri pointing at the saved copy; the receiving app reads that file, so it
        // must be written before the intent starts.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(share, "分享图片"));
    }
}
