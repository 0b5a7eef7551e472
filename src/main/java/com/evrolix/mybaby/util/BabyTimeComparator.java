package com.evrolix.mybaby.util;

import com.evrolix.mybaby.db.model.BabyImageItem;

import java.util.Comparator;

/**
 * Newest first by timeScore, the time the photo was taken (null counts as 0).
 */
public class BabyTimeComparator implements Comparator<BabyImageItem> {

    @Override
    public int compare(BabyImageItem a, BabyImageItem b) {
        // b before a gives newest first; Long.compare avoids the overflow a subtraction could hit.
        return Long.compare(time(b), time(a));
    }

    private static long time(BabyImageItem item) {
        return item.getTimeScore() == null ? 0 : item.getTimeScore();
    }
}
