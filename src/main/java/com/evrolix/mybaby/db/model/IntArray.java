/*
 * Wraps a fixed eleven-slot int array as a Model that reports no id column and no id.
 */
package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Model;

public class IntArray extends Model {

    private int[] values = new int[11];

    public void setValue(int i, int value) {
        // The index must be 0 to 10, or this throws ArrayIndexOutOfBoundsException.
        values[i] = value;
    }

    public int[] getValues() {
        return values;
    }

    @Override
    public String idColumnName() {
        return null;
    }

    @Override
    public Integer getId() {
        return null;
    }
}
