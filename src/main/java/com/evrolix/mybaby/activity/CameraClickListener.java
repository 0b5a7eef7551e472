package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Camera button; the photo is taken into temp.jpg on external storage, where the
 * REQUEST_TAKE_PHOTO result reads it.
 */
class CameraClickListener implements View.OnClickListener {
    final PlayEditActivity activity;

    CameraClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into this fixed file, replacing any earlier photo. The result handler
        // must read the same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
        activity.startActivityForResult(intent, PlayEditActivity.REQUEST_TAKE_PHOTO);
    }
}
