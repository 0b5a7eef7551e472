package com.evrolix.mybaby.util;

import com.evrolix.mybaby.db.model.ImageItem;

import java.util.Comparator;

/**
 * Newest first by timeScore (null counts as 0); ties broken by path so distinct images never
 * compare equal in a TreeSet.
 */
public class TimeComparator implements Comparator<ImageItem> {

    @Override
    public int compare(ImageItem a, ImageItem b) {
        int c = compareTime(a, b);
        return c != 0 ? c : comparePath(a, b);
    }

    /** newest first */
    static int compareTime(ImageItem a, ImageItem b) {
        // b comes before a so larger times sort first. Long.compare avoids the overflow that
        // subtracting could give.
        return Long.compare(time(b), time(a));
    }

    static int comparePath(ImageItem a, ImageItem b) {
        // A null path counts as empty, so it sorts first, and two null-path items with equal times
        // compare equal.
        String pa = a.getImagePath() == null ? "" : a.getImagePath();
        String pb = b.getImagePath() == null ? "" : b.getImagePath();
        return pa.compareTo(pb);
    }

    private static long time(ImageItem item) {
        return item.getTimeScore() == null ? 0 : item.getTimeScore();
    }
}
