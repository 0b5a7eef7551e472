package com.evrolix.mybaby.util;

import com.evrolix.mybaby.db.model.ImageItem;

import java.io.File;
import java.util.Comparator;

/**
 * Largest image file first (a missing file counts as 0 bytes), then by path.
 */
public class QualityComparator implements Comparator<ImageItem> {

    @Override
    public int compare(ImageItem a, ImageItem b) {
        // b comes before a so the larger file sorts first. Equal sizes, two missing files
        // included, fall back to path order.
        int c = Long.compare(size(b), size(a));
        return c != 0 ? c : TimeComparator.comparePath(a, b);
    }

    private static long size(ImageItem item) {
        // File.length gives 0 for a missing file.
        return item.getImagePath() == null ? 0 : new File(item.getImagePath()).length();
    }
}
