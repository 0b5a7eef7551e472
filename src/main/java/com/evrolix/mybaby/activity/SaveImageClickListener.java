/*
 * Writes a copy of the canvas bitmap to a file named by the current time in milliseconds, so each
 * press makes a new file, then shows the user the path.
 */
package com.evrolix.mybaby.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.PathUtils;

/**
 * Saves the frame on screen as a JPEG in the app's folder.
 */
class SaveImageClickListener implements View.OnClickListener {
    final FacePlayActivity activity;

    SaveImageClickListener(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = PathUtils.getRootDir() + "face_" + System.currentTimeMillis() + ".jpg";
        // Only the copy is recycled; canvasBitmap itself stays in use by the screen.
        Bitmap shown = activity.canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ImageUtils.saveBitmap(path, shown);
        shown.recycle();
        Toast.makeText(activity, "图片已保存到" + path, Toast.LENGTH_SHORT).show();
    }
}
