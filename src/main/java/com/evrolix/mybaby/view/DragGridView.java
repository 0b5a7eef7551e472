/*
 * A GridView subclass whose three constructors only forward to GridView's. The one taking an
 * AttributeSet lets it be inflated from layout XML.
 */
package com.evrolix.mybaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the home screen and the albums.
 */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
