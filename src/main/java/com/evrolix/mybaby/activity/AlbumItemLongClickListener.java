/*
 * A long press on an album image records the grid's first visible position and shows a confirm
 * prompt. The confirm handler deletes that image and reloads, while the cancel handler does
 * nothing.
 */
package com.evrolix.mybaby.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.evrolix.mybaby.db.model.BabyImageItem;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MergeBabyAlbumActivity activity;

    AlbumItemLongClickListener(MergeBabyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        activity.currentItemIndex = activity.imageGrid.getFirstVisiblePosition();
        // The grid position indexes the shared static array, so the array must be in the grid's
        // order.
        BabyImageItem selected = MergeBabyAlbumActivity.babyImages[position];
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setTitle("提示");
        ad.setMessage("将此照片从相册移除？（不可恢复）");
        ad.setPositiveButton("确定", new ConfirmAlbumImageDeleteListener(this, selected));
        ad.setNegativeButton("取消", new CancelAlbumImageDeleteListener(this));
        ad.create().show();
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
