package com.obtavel.shop.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view under a header. Pulling down while the view is at its start shows the
 * header; released past the header's height it calls onPullDownToRefresh and stays open until
 * onPullDownRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LinearLayout headerLayout;
    private final TextView headerLabel;
    private final int touchSlop;
    private State state = State.RESET;
    protected OnRefreshListener<T> refreshListener;
    private boolean dragging;
    private float downX, downY;
    private int offset;
    private ValueAnimator animator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setPadding(0, padding, 0, padding);
        headerLabel = new TextView(context);
        headerLabel.setTextColor(Color.DKGRAY);
        headerLayout.addView(headerLabel);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        updateHeaderLabel();
        applyOffset();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void onPullDownRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
            animateOffsetTo(0);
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
            if (!dragging && state == State.RESET
                    && (animator == null || !animator.isRunning())
                    && dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isReadyForPull()) {
                dragging = true;
                downY = ev.getY();
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !onInterceptTouchEvent(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
            applyOffset();
            setState(offset >= headerLayout.getHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            if (state == State.RELEASE_TO_REFRESH) {
                setState(State.REFRESHING);
                animateOffsetTo(headerLayout.getHeight());
                if (refreshListener != null) {
                    refreshListener.onPullDownToRefresh(this);
                }
            } else {
                setState(State.RESET);
                animateOffsetTo(0);
            }
            break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        updateHeaderLabel();
    }

    private void updateHeaderLabel() {
        switch (state) {
        case RELEASE_TO_REFRESH:
            headerLabel.setText("松开刷新");
            break;
        case REFRESHING:
            headerLabel.setText("正在刷新...");
            break;
        default:
            headerLabel.setText("下拉刷新");
            break;
        }
    }

    private void applyOffset() {
        headerLayout.setTranslationY(offset - headerLayout.getHeight());
        refreshableView.setTranslationY(offset);
    }

    private void animateOffsetTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }
}
