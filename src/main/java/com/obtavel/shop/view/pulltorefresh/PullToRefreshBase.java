/*
 * Frame layout that stacks a subclass-made view under a header and turns a vertical drag into a
 * refresh. onInterceptTouchEvent decides when a downward drag starts, and onTouchEvent moves both
 * views by half the finger distance and picks the state. On release the header is either held open
 * in REFRESHING or animated back to zero. One shared offset drives both views through applyOffset.
 * Every state change goes through setState, which updates the label and tells the pull-event
 * listener, and onRefreshComplete is the only way out of REFRESHING.
 */
package com.obtavel.shop.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
 * header; released past the header's height it refreshes until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final LinearLayout headerLayout;
    private final TextView headerLabel, lastUpdatedLabel;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;
    private boolean dragging;
    private float downX, downY;
    /**
     * Pixels the content is pushed down: 0 hides the header, and the header's height shows it
     * fully.
     */
    private int offset;
    /**
     * Kept so a new animation can cancel the old one, and so drags are refused while one runs.
     */
    private ValueAnimator animator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This subclass hook runs inside this constructor, before subclass field initializers, so
        // it must not rely on subclass fields.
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
        lastUpdatedLabel = new TextView(context);
        lastUpdatedLabel.setTextColor(Color.GRAY);
        lastUpdatedLabel.setVisibility(View.GONE);
        headerLayout.addView(lastUpdatedLabel);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        updateHeaderLabel();
        // The header's height is still 0 here, so this first offset is redone in onLayout.
        applyOffset();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel.setText(label);
        // Empty or null text hides the line instead of leaving a blank row.
        lastUpdatedLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void onRefreshComplete() {
        // Calls outside REFRESHING are ignored, so a late or repeated call cannot collapse a drag
        // in progress.
        if (state == State.REFRESHING) {
            setState(State.RESET);
            animateOffsetTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Every new gesture starts as not dragging, and the down point is the base for the
            // slop test.
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            // A drag starts only when pulling is enabled, nothing is refreshing or animating, and
            // the finger moved down more than the touch slop and more than sideways. The subclass
            // must also report its content at the start.
            if (!dragging && mode != Mode.DISABLED && state == State.RESET
                    && (animator == null || !animator.isRunning())
                    && dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isReadyForPull()) {
                dragging = true;
                // Restarting from here makes the offset begin at 0 rather than jump by the slop
                // distance.
                downY = ev.getY();
            }
            break;
        }
        // Returning true takes the rest of the gesture away from the child view.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events arrive here when no child consumed them. Passing them through the intercept check
        // lets such touches start a drag too, and returning true keeps the gesture coming here.
        if (!dragging && !onInterceptTouchEvent(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Half the finger distance and never negative: 300 px below downY gives an offset of
            // 150, so with a 120 px header the state becomes RELEASE_TO_REFRESH.
            offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
            applyOffset();
            setState(offset >= headerLayout.getHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // Releasing short of the header's height springs back. Past it, the header animates to
            // exactly its height and stays open while the listener runs.
            if (state == State.RELEASE_TO_REFRESH) {
                setState(State.REFRESHING);
                animateOffsetTo(headerLayout.getHeight());
                notifyRefresh();
            } else {
                setState(State.RESET);
                animateOffsetTo(0);
            }
            break;
        }
        return true;
    }

    /**
     * Overridable so subclasses can route the refresh to another listener.
     */
    protected void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after layout because the header's height, which is used to hide it, is only
        // known then.
        applyOffset();
    }

    private void setState(State newState) {
        // Unchanged states send no event, so a stream of move events notifies once per change.
        if (state == newState) {
            return;
        }
        state = newState;
        updateHeaderLabel();
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
        }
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
        // At offset 0 the header sits fully above the top; at an offset equal to its height it is
        // flush with the top.
        headerLayout.setTranslationY(offset - headerLayout.getHeight());
        refreshableView.setTranslationY(offset);
    }

    private void animateOffsetTo(int target) {
        // Cancelling first keeps two animations from writing offset at once.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a partly dragged header springs back from where it
        // is.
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
