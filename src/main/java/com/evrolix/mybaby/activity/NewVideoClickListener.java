/*
 * Opens the play editor in new-video mode, with no video id, and expects a result under request
 * code 0.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

class NewVideoClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    NewVideoClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PlayEditActivity.class);
        intent.putExtra("isNew", true);
        activity.startActivityForResult(intent, 0);
    }
}
