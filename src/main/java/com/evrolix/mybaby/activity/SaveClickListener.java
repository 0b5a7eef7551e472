/*
 * Writes the edit activity's face ids and cover image into its video record, then closes the edit
 * screen.
 */
package com.evrolix.mybaby.activity;

import android.app.Activity;
import android.view.View;

import com.evrolix.mybaby.db.DBFacade;

/**
 * Save button; it writes the video only when something changed, and always finishes with result
 * RESULT_OK.
 */
class SaveClickListener implements View.OnClickListener {

    final PlayEditActivity activity;

    SaveClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.changed) {
            activity.video.setFaceItemIds(activity.faceItemIds);
            // The first selected face's image becomes the cover; with none selected the path is
            // set to an empty string.
            if (PlayEditActivity.selectedFaces.size() > 0) {
                activity.video.setImagePath(PlayEditActivity.selectedFaces.get(0).getImagePath());
            } else {
                activity.video.setImagePath("");
            }
            // isNewVideo must match whether the record is already stored, since it decides between
            // inserting with save and updating.
            if (activity.isNewVideo) {
                DBFacade.save(activity.video);
            } else {
                DBFacade.update(activity.video);
            }
        }
        ((PlayEditActivity) PlayEditActivity.activity).setResult(Activity.RESULT_OK, null);
        activity.finish();
    }
}
