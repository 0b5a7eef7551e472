/*
 * Grid item click handler that passes the face at the tapped position in allFaces to selectFace,
 * so positions must line up with that list.
 */
package com.evrolix.mybaby.activity;

import android.view.View;
import android.widget.AdapterView;

class FaceImageItemClickListener implements AdapterView.OnItemClickListener {

    final PlayEditActivity activity;

    FaceImageItemClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.selectFace(activity.allFaces.get(position));
    }
}
