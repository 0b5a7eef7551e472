/*
 * Keeps the image picked by a long press until the confirm dialog answers. Only the positive
 * button is wired to this listener, so Cancel leaves the database untouched.
 */
package com.evrolix.mybaby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.ImageItem;

/**
 * Long press on a face album image asks to confirm removing it; confirming deletes it from the
 * database and reloads the album.
 */
class FaceAlbumItemLongClickListener implements AdapterView.OnItemLongClickListener,
        DialogInterface.OnClickListener {
    final FaceAlbumActivity activity;
    private ImageItem selected;

    FaceAlbumItemLongClickListener(FaceAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // The position comes straight from the grid, so the static imageItems array must be in the
        // adapter's order.
        selected = FaceAlbumActivity.imageItems[position];
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("将此照片从相册移除？（不可恢复）")
                .setPositiveButton("确定", this).setNegativeButton("取消", null).create().show();
        // Returning true consumes the press, so no ordinary item click follows it.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DBFacade.delete(selected);
        // Re-reads the album from the database but keeps the current adapter.
        activity.reloadImages(true, false);
    }
}
