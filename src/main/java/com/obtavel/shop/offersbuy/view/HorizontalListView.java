/*
 * Shows every adapter item as a child in one row and scrolls that row with the view's own scroll
 * offset, driven by a GestureDetector and a Scroller. setAdapter and the data-set observer both
 * call fillViews, which rebuilds all children from the adapter and requests layout. onMeasure
 * sizes the children, and onLayout places them left to right and derives maxScrollX. Every scroll
 * path passes through clamp, so the offset stays between 0 and maxScrollX. Touch events reach the
 * children first in dispatchTouchEvent and then feed the detector, whose fling starts the Scroller
 * that computeScroll steps each frame.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter view that lays its items out in one row and scrolls them sideways; a tap on an item goes
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int maxScrollX;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Any change or invalidation from the adapter rebuilds every child, not just the ones that
     * changed.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the content stays where the finger landed.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once the drag is more horizontal than vertical, the parent is asked not to
                // intercept the rest of the gesture, so a vertical scroll container around this
                // view cannot take it over.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the distance since the previous scroll event and is positive when
                // the finger moves left, so adding it to the offset moves the content along with
                // the finger.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has negative velocity but must
                // increase the scroll offset; the Scroller bounds of 0 to maxScrollX keep the
                // fling inside the content.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the touch x into content coordinates, because children keep their
                // unscrolled positions while the view scrolls as a whole; e.g. a tap at 50 with
                // scroll 300 hits the child spanning 300 to 400.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the adapter position because fillViews adds
                        // exactly one child per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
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
        // Scrolling back to the start keeps the new data from being shown at an offset that may
        // exceed its width.
        scrollTo(0, 0);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Collects the current children before removing them, so each can be handed back to the
     * adapter as the convert view for the same position. The in-layout remove and add calls avoid
     * a layout pass per child, and the single requestLayout at the end measures and places all of
     * them.
     */
    private void fillViews() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams params = child.getLayoutParams();
            // Children without layout params get wrap-content on both sides, because
            // addViewInLayout needs params.
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact height, the children get that height minus the vertical padding; otherwise
        // they measure at their own height and the tallest one decides this view's height.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Each child may be at most as wide as this view; the row itself may be wider and is
        // reached by scrolling.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // maxScrollX is how far the row overflows the view. E.g. three 200-pixel children with
        // padding 10 on each side in a 400-wide view give x = 610 and a limit of 620 - 400 = 220.
        // A row narrower than the view gives 0.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current offset in case the new limit is smaller, such as after items were
        // removed.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScrollX));
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fling runs; each step moves to the Scroller's
        // position and asks for another frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, then the detector sees every event as well; the event
        // counts as handled if either one used it.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
