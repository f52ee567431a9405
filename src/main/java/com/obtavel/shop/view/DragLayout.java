/*
 * Holds two full-size children stacked vertically, the second one screen height below the first,
 * and moves between them by scrolling itself. onInterceptTouchEvent decides when a vertical drag
 * should move the pages instead of the children, onTouchEvent follows the finger, and settle
 * animates to the page chosen on release. onBottomPage is updated only when that animation ends.
 * All three share the dragging and onBottomPage flags and the running animator, and onLayout reads
 * them to keep the scroll on the current page.
 */
package com.obtavel.shop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages, the first child on top and the second below it. Dragging up past the end of the top
 * page moves to the bottom page (and tells the NextPageListener); dragging down at the start of the
 * bottom page moves back.
 */
public class DragLayout extends ViewGroup {

    public interface NextPageListener {
        void onNextPage();
    }

    private NextPageListener nextPageListener;
    private final int touchSlop;
    private boolean onBottomPage, dragging;
    private float downX, downY;
    private ValueAnimator animator;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(NextPageListener listener) {
        nextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child gets exactly this view's size, so each page fills the view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down; e.g. with height 800 the second child spans 800 to
            // 1600.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Re-snaps to the current page only when no drag or animation controls the scroll, so a
        // layout pass in mid-gesture does not make the page jump.
        if (!dragging && (animator == null || !animator.isRunning())) {
            scrollTo(0, onBottomPage ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            // A drag is taken only with exactly two children, no settle running, and motion past
            // the touch slop that is more vertical than horizontal.
            if (getChildCount() == 2 && (animator == null || !animator.isRunning())
                    && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                // The pages move for an upward drag on the top page whose content cannot scroll
                // further down, or a downward drag on the bottom page whose content is already at
                // its top; otherwise the children keep the gesture.
                if (!onBottomPage && dy < 0 && !canScroll(getChildAt(0), 1)) {
                    dragging = true;
                } else if (onBottomPage && dy > 0 && !canScroll(getChildAt(1), -1)) {
                    dragging = true;
                }
                if (dragging) {
                    // Resets the start point so the page moves from where the drag took over,
                    // rather than jumping by the slop.
                    downY = ev.getY();
                }
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that arrive here before a drag began go through the intercept logic, so a touch
        // that no child took can still start a drag; until it does, they are consumed without
        // moving anything.
        if (!dragging && !onInterceptTouchEvent(ev)) {
            return true;
        }
        int height = getHeight();
        int base = onBottomPage ? height : 0;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // The offset follows the finger from the current page and stays within 0 to height;
            // e.g. on the top page with height 1000, a finger 300 pixels above downY gives scroll
            // 300.
            int y = base - (int) (ev.getY() - downY);
            scrollTo(0, Math.max(0, Math.min(height, y)));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // Moving more than a fifth of the height switches pages; e.g. with height 1000, a
            // release at 250 from the top page goes to the bottom, while a release at 150 snaps
            // back.
            boolean switchPage = Math.abs(getScrollY() - base) > height / 5;
            settle(switchPage ? !onBottomPage : onBottomPage);
            break;
        }
        return true;
    }

    private void settle(final boolean toBottom) {
        animator = ValueAnimator.ofInt(getScrollY(), toBottom ? getHeight() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is told only on arriving at the bottom page from the top, not on a
                // snap back or a return upward.
                boolean arrived = toBottom && !onBottomPage;
                onBottomPage = toBottom;
                if (arrived && nextPageListener != null) {
                    nextPageListener.onNextPage();
                }
            }
        });
        animator.start();
    }

    /**
     * True if the view or any visible descendant can still scroll in that direction (1 for down,
     * -1 for up), so nested scrolling children keep their own gesture.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
