/*
 * Item click handler for the selected-face list that removes the tapped entry by passing its
 * position to the edit activity's removeFaceAt.
 */
package com.evrolix.mybaby.activity;

import android.view.View;
import android.widget.AdapterView;

class PlayEditItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final PlayEditActivity activity;

    PlayEditItemClickListener(PlayEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.removeFaceAt(position);
    }
}
