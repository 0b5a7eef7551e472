/*
 * Item click handler for the face album that returns the tapped image's path under the extra
 * imagePath with result code 2, then finishes the album.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FaceAlbumItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FaceAlbumActivity activity;

    FaceAlbumItemClickListener(FaceAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the static imageItems array directly, so that array must match the
        // grid's items.
        String imagePath = FaceAlbumActivity.imageItems[position].getImagePath();
        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        ((FaceAlbumActivity) FaceAlbumActivity.context).setResult(2, intent);
        activity.finish();
    }
}
