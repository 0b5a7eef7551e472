/*
 * Lays out adapter views in one row, scrolled by a pixel offset that drag gestures change. Each
 * layout first clamps the offset and scrolls a pending selection into view. It then places views
 * from the first visible position up to the right padding edge, reusing the views of positions
 * still shown unless the data changed. Positions and scroll bounds come from a single item width,
 * measured from the first placed child, so the offset is clamped again afterwards and, if it
 * moved, the items are placed once more. Adapter changes arrive through the observer, which marks
 * the views stale and requests a layout.
 */
package com.evrolix.mybaby.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the chosen faces: items side by side from the left, dragged sideways,
 * a tap on an item goes to the OnItemClickListener. Items are taken as all as wide as the
 * first one shown (the face adapter's cells are).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Registered only on the current adapter. It marks every child stale, so the next placement
     * gets fresh views from the adapter instead of reusing them by position.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled exactly like a change.
            onChanged();
        }
    };
    private final GestureDetector gestures;

    private int offset;            // scrolled distance in pixels
    private int itemWidth;         // 0 until an item was measured
    private int firstPosition;     // adapter position of the first child
    /**
     * Stays INVALID_POSITION until setSelection. fixOffset ignores any position outside 0 to count
     * - 1.
     */
    private int selectedPosition = INVALID_POSITION;
    /**
     * Cleared by the next fixOffset that finds items, so the scroll into view happens once. While
     * itemWidth is 0 or the adapter is empty, the request stays pending.
     */
    private boolean scrollToSelection;
    private boolean dataChanged;
    private boolean inLayout;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new GestureListener());
        // With long press off, GestureDetector never reports a long press, so holding still before
        // lifting does not stop the release from counting as a tap.
        gestures.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The old children came from the previous adapter. Dropping them and resetting the scroll
        // makes the next layout start at position 0 with fresh views.
        removeAllViewsInLayout();
        offset = 0;
        firstPosition = 0;
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Children hold consecutive positions starting at firstPosition, so the child index is the
        // distance from it. The result is null when the selection is unset or scrolled out of
        // view.
        int index = selectedPosition - firstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** selects the item and scrolls it into view at the next layout */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        scrollToSelection = true;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives firstPosition - 1.
        return firstPosition + getChildCount() - 1;
    }

    @Override
    public void requestLayout() {
        // children's requests while they are being laid out are answered by the running layout
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lets AdapterView do its own bookkeeping before the children are replaced.
        super.onLayout(changed, left, top, right, bottom);
        inLayout = true;
        try {
            // Uses the item width from the previous layout. On the very first layout that width is
            // 0, so the offset is reset to 0 and placeItems measures a width.
            fixOffset();
            placeItems();
            // a second pass once the item width is known, if the offset had to move
            if (fixOffset()) {
                placeItems();
            }
        } finally {
            // In finally, so an adapter that throws cannot leave inLayout set, which would swallow
            // every later layout request.
            inLayout = false;
        }
    }

    /** clamps the offset and scrolls a pending selection into view; true when it moved */
    private boolean fixOffset() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (itemWidth <= 0 || count == 0) {
            offset = 0;
            return false;
        }
        // Example: a width of 500 with no padding, 10 items 100 wide, offset 0 and selection 7.
        // The item starts at 700 and ends at 800, past 0 + 500, so the target becomes 300 and
        // positions 3 to 7 are shown.
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        int target = offset;
        if (scrollToSelection && selectedPosition >= 0 && selectedPosition < count) {
            int start = selectedPosition * itemWidth;
            if (start < target) {
                target = start;
            } else if (start + itemWidth > target + visible) {
                target = start + itemWidth - visible;
            }
        }
        scrollToSelection = false;
        // The upper bound goes negative when everything fits (3 items × 100 in 500 gives -200),
        // and the outer max then pins the offset at 0.
        target = Math.max(0, Math.min(target, count * itemWidth - visible));
        boolean moved = target != offset;
        offset = target;
        return moved;
    }

    /** lays out the visible items, keeping the views of positions still shown */
    private void placeItems() {
        // The children are captured, indexed from oldFirst, before removal so they can be reused
        // below.
        int oldFirst = firstPosition;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            firstPosition = 0;
            offset = 0;
            dataChanged = false;
            return;
        }

        // The leftmost position at least partly visible: offset 250 with a width of 100 gives 2.
        // It is capped at the last item when the offset reaches beyond the adapter's count.
        int first = itemWidth > 0 ? Math.min(offset / itemWidth, count - 1) : 0;
        List<View> spare = new ArrayList<View>();
        for (int i = 0; i < old.length; i++) {
            int position = oldFirst + i;
            // After a data change no view can stand for its old position, and views left of the
            // new first position are no longer shown. Both kinds go to the pool offered as
            // convertView.
            if (dataChanged || position < first) {
                spare.add(old[i]);
            }
        }

        int width = getWidth() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        // Starts at the first item's left edge, which is negative when the item is partly scrolled
        // off: first 2, width 100 and offset 250 give the left padding minus 50.
        int x = getPaddingLeft() + (itemWidth > 0 ? first * itemWidth - offset : 0);
        for (int position = first; position < count && x < width; position++) {
            int index = position - oldFirst;
            View child;
            if (!dataChanged && index >= 0 && index < old.length) {
                child = old[index];
                old[index] = null;
            } else {
                // A pooled view is offered only when the adapter has a single view type, so the
                // view handed back is always of a type the adapter can convert.
                View convert = spare.isEmpty() || adapter.getViewTypeCount() != 1
                        ? null : spare.remove(spare.size() - 1);
                child = adapter.getView(position, convert, this);
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // Adds the child without requesting another layout, since this runs inside onLayout.
            addViewInLayout(child, -1, params, true);
            // Width is measured against the full view width, and height against the view height
            // minus the vertical padding.
            child.measure(getChildMeasureSpec(widthSpec, 0, params.width),
                    getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            // Only the first placed child sets itemWidth. It is at least 1, so a zero-width item
            // still counts as measured.
            if (position == first) {
                itemWidth = Math.max(1, w);
            }
            x += w;
        }
        firstPosition = first;
        dataChanged = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. Because onDown returns true, the rest of the
        // gesture keeps arriving.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which grows the offset and scrolls
            // the row left. The next layout clamps the result.
            offset += (int) distanceX;
            requestLayout();
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Hit-tests by x only. Children are in position order, so firstPosition plus the
                // child index is the adapter position.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    int position = firstPosition + i;
                    performItemClick(child, position, adapter.getItemId(position));
                    return true;
                }
            }
            // A tap in empty space past the last item is not consumed.
            return false;
        }
    }
}
