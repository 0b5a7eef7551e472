package com.evrolix.mybaby.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.mybaby.R;

/**
 * One sort choice of the face album: its text and the arrow showing the order.
 */
public class SortItemView {

    public final ImageView imageView;
    public final TextView textView;
    /**
     * The colours are captured at construction, so reset restores the layout's full state list
     * rather than a single colour.
     */
    private final ColorStateList defaultColors;

    public SortItemView(ImageView imageView, TextView textView) {
        this.imageView = imageView;
        this.textView = textView;
        this.defaultColors = textView.getTextColors();
    }

    /** marks this choice: text in colour, arrow up for order 0, down otherwise */
    public void setSelected(int colour, int order) {
        textView.setTextColor(colour);
        imageView.setImageResource(order == 0 ? R.drawable.arrow_up : R.drawable.arrow_down);
        imageView.setVisibility(View.VISIBLE);
    }

    public void reset() {
        textView.setTextColor(defaultColors);
        // INVISIBLE keeps the arrow's space, so the text does not shift when the choice changes.
        imageView.setVisibility(View.INVISIBLE);
    }
}
