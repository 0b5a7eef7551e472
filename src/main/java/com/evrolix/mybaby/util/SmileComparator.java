/*
 * Orders images by the smile score stored for their idHashcode, highest first, then by newest
 * time, then by path. The constructor loads every BabyImageItem row once into a map. The scores
 * are therefore a snapshot taken when the comparator is built, and each compare is only two map
 * lookups.
 */
package com.evrolix.mybaby.util;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.ImageItem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Highest smile first, the smile being that of the BabyImageItem with the same idHashcode (0 when
 * none); then newest first, then by path.
 */
public class SmileComparator implements Comparator<ImageItem> {

    /**
     * Keyed by idHashcode. Rows without a score are left out and read as 0, the same as an image
     * with no row. When two rows share a key, the later one in the query result wins.
     */
    private final Map<String, Double> smiles = new HashMap<String, Double>();

    public SmileComparator() {
        BabyImageItem[] items = (BabyImageItem[]) DBFacade.findByFieldName(BabyImageItem.class, null, "*");
        if (items != null) {
            for (BabyImageItem item : items) {
                if (item.getSmileScore() != null) {
                    smiles.put(item.getIdHashcode(), item.getSmileScore());
                }
            }
        }
    }

    @Override
    public int compare(ImageItem a, ImageItem b) {
        int c = Double.compare(smile(b), smile(a));
        if (c == 0) {
            c = TimeComparator.compareTime(a, b);
        }
        return c != 0 ? c : TimeComparator.comparePath(a, b);
    }

    private double smile(ImageItem item) {
        Double smile = smiles.get(item.getIdHashcode());
        return smile == null ? 0 : smile;
    }
}
