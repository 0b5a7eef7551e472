/*
 * A long press on a home page video shows a menu dialog inflated from video_menu. The outer layout
 * closes it, edit opens the editor, and delete asks for confirmation. All three listeners share
 * the same dialog so each one can close it.
 */
package com.evrolix.mybaby.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrolix.mybaby.R;

class VideoItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HomePageActivity activity;

    VideoItemLongClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
        // A new layout and a new dialog are built on every long press, so no menu state carries
        // over between presses.
        View menuLayout = activity.inflater.inflate(R.layout.video_menu, null);
        Dialog menuDialog = new Dialog(HomePageActivity.context, R.style.Dialog);
        Button editButton = (Button) menuLayout.findViewById(R.id.edit_video);
        Button deleteButton = (Button) menuLayout.findViewById(R.id.delete_video);
        RelativeLayout menuContainer = (RelativeLayout) menuLayout.findViewById(R.id.menu_layout);
        menuContainer.setOnClickListener(new DismissVideoMenuListener(this, menuDialog));
        editButton.setOnClickListener(new EditVideoClickListener(this, position, menuDialog));
        deleteButton.setOnClickListener(new DeleteVideoClickListener(this, menuDialog, position));
        menuDialog.setContentView(menuLayout);
        menuDialog.show();
        // True consumes the event, so no ordinary item click fires as well.
        return true;
    }
}
