/*
 * Opens the slide screen for a tapped album image with the tapped position and the grid's first
 * visible position as extras, and expects a result under request code 4.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final MergeBabyAlbumActivity activity;

    AlbumItemClickListener(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Stored in the activity's currentItemIndex as well as sent as the firstVisiblePosition
        // extra.
        activity.currentItemIndex = activity.imageGrid.getFirstVisiblePosition();
        Intent intent = new Intent(activity, SlidesActivity.class);
        intent.putExtra("fromItem", position);
        intent.putExtra("firstVisiblePosition", activity.currentItemIndex);
        activity.startActivityForResult(intent, 4);
    }
}
