/*
 * FrameLayout that lets the user drag the activity content right from the left edge, by scrolling
 * itself to a negative x. A down event within 20 dip of the left edge arms the gesture, a mostly
 * horizontal move past the touch slop starts the drag, and dragTo moves the content and reports
 * progress to the SwipeListener. On release, settle animates either back to 0 or off to the full
 * width. In the second case it calls onScrollToFinish and finishes the hosting activity with no
 * transition.
 */
package com.obtavel.shop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content. A swipe from the left edge drags the content to the right; released
 * past the threshold it slides out, tells the listener and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * State values passed to SwipeListener.onScrollStateChange.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final int EDGE_LEFT = 1;
    /**
     * Fraction of the width the content must be dragged before a release finishes the activity;
     * crossing it also fires onScrollOverThreshold.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScrollToFinish();
    }

    private SwipeListener swipeListener;
    private final int edgeSize;
    private final int touchSlop;
    private boolean edgeTouched, dragging, overThreshold;
    private float downX, downY;
    private ValueAnimator animator;

    public SwipeBackLayout(Context context) {
        super(context);
        // The edge zone is 20 dip wide; e.g. 60 pixels at density 3.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            dragging = false;
            downX = ev.getX();
            downY = ev.getY();
            // A down on the edge is ignored while a settle animation runs.
            edgeTouched = downX < edgeSize && (animator == null || !animator.isRunning());
            if (edgeTouched && swipeListener != null) {
                swipeListener.onEdgeTouch(EDGE_LEFT);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            // Only a rightward move that is more horizontal than vertical starts the drag; after
            // that, the rest of the gesture comes to onTouchEvent.
            if (edgeTouched && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                overThreshold = false;
            }
            break;
        default:
            // An up or cancel before a drag began disarms the edge, so later events are not
            // treated as a swipe.
            edgeTouched = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that did not start on the edge get the default FrameLayout handling.
        if (!edgeTouched) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Claims the down event so the move and up events of an edge touch that no child took
            // come here.
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!dragging && dx > touchSlop) {
                dragging = true;
                overThreshold = false;
            }
            if (dragging) {
                // The offset follows the finger and never goes left of the start.
                dragTo(Math.max(0, (int) dx));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            edgeTouched = false;
            if (dragging) {
                dragging = false;
                // Only a real release past the threshold finishes; e.g. in a 1080-wide view the
                // content must be at least 324 pixels to the right. A cancel always slides back.
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && -getScrollX() >= getWidth() * SCROLL_THRESHOLD;
                settle(finish);
            }
            return true;
        }
        return true;
    }

    private void dragTo(int offset) {
        scrollTo(-offset, 0);
        // percent is the share of the width dragged, and is 0 before the view has a width, which
        // avoids dividing by zero.
        float percent = getWidth() > 0 ? (float) offset / getWidth() : 0;
        if (swipeListener != null) {
            swipeListener.onScrollStateChange(STATE_DRAGGING, percent);
            // onScrollOverThreshold fires once per crossing, only when the previous step was below
            // the threshold.
            if (!overThreshold && percent >= SCROLL_THRESHOLD) {
                swipeListener.onScrollOverThreshold();
            }
        }
        overThreshold = percent >= SCROLL_THRESHOLD;
    }

    private void settle(final boolean finish) {
        // Animates from the current offset to the full width or back to 0, converting to the
        // negative scroll x on each frame.
        animator = ValueAnimator.ofInt(-getScrollX(), finish ? getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (Integer) animation.getAnimatedValue();
                scrollTo(-offset, 0);
                if (swipeListener != null) {
                    swipeListener.onScrollStateChange(STATE_SETTLING,
                            getWidth() > 0 ? (float) offset / getWidth() : 0);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (swipeListener != null) {
                    swipeListener.onScrollStateChange(STATE_IDLE, finish ? 1f : 0f);
                }
                if (finish) {
                    if (swipeListener != null) {
                        swipeListener.onScrollToFinish();
                    }
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                        // Disables the exit animation, since the content has already slid off
                        // screen.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
        animator.start();
    }
}
