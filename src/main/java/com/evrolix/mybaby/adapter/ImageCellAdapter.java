/*
 * Backs a grid or strip of fixed-size picture cells. Subclasses pass the layout, the image view id
 * and the cell size, set the items as a list or an array, and say where each item's picture is.
 * getView sizes each newly inflated cell once. On every call it then decodes the picture at about
 * the cell's size, and shows the placeholder when there is no path or decoding gives null.
 */
package com.evrolix.mybaby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.util.ImageUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the picture adapters: each cell is one ImageView of a fixed size showing the picture
 * at an item's file path, or the placeholder when there is none.
 */
abstract class ImageCellAdapter<T> extends BaseAdapter {

    /**
     * May be null, before any set call or after setting null; getCount then reports 0.
     */
    private List<T> items;

    private final LayoutInflater inflater;
    private final int layoutId;
    private final int imageId;
    private final int cellWidth;
    private final int cellHeight;

    ImageCellAdapter(Context context, int layoutId, int imageId, int cellWidth, int cellHeight) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.imageId = imageId;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /** path of the item's picture; null shows the placeholder */
    abstract String getImagePath(T item);

    void setList(List<T> items) {
        this.items = items;
    }

    void setArray(T[] items) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show up
        // in the cells.
        this.items = items == null ? null : Arrays.asList(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the slot, not the item, when the items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView already has its cell size, so only a freshly inflated view gets
        // its LayoutParams set.
        if (view == null) {
            // inflating against the parent gives the parent's own LayoutParams type
            view = inflater.inflate(layoutId, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Params are null when the layout's root gave none; a plain LayoutParams then carries
            // the cell size.
            if (params == null) {
                params = new ViewGroup.LayoutParams(cellWidth, cellHeight);
            } else {
                params.width = cellWidth;
                params.height = cellHeight;
            }
            view.setLayoutParams(params);
        }
        ImageView imageView = (ImageView) view.findViewById(imageId);
        T item = items.get(position);
        String path = item == null ? null : getImagePath(item);
        // The longer side is the decode size, e.g. 480 for a 360 by 480 cell, and decoding runs on
        // every getView call.
        Bitmap bitmap = path == null ? null : ImageUtils.decodeBitmap(path, Math.max(cellWidth, cellHeight));
        // A missing path and a failed decode both show no_pic, so a recycled cell never keeps the
        // previous item's picture.
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.no_pic);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return view;
    }
}
