/*
 * Wraps a ListView in the pull-down base and adds scroll-driven loading of more rows. The wrapper
 * takes the list's single scroll listener slot itself. It runs the load check on each scroll-state
 * change and forwards every callback to an outside listener set through setOnScrollListener. A
 * load sets pullUpLoading and shows the footer's loading text, and no further load starts until
 * the caller calls onPullUpRefreshComplete. setHasMoreData(false) stops further loads and switches
 * the footer text.
 */
package com.obtavel.shop.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView pulled down to refresh. With scroll loading enabled, a footer sits at the end of the
 * list and scrolling to it loads more (onPullUpToRefresh) while more data exists.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private FooterLoadingLayout footerLayout;
    private AbsListView.OnScrollListener scrollListener;
    private boolean scrollLoadEnabled, hasMoreData = true, pullUpLoading;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerLayout = new FooterLoadingLayout(context);
        // Because the list's listener slot is taken here, outside listeners must go through this
        // class's setOnScrollListener to still be called.
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        // An empty list can always be pulled; otherwise the first row must be shown with its top
        // not scrolled above the list's top padding, so a partly scrolled first row blocks the
        // pull.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setScrollLoadEnabled(boolean enabled) {
        // Skipping equal values keeps the footer from being added twice or removed when it is
        // absent.
        if (enabled == scrollLoadEnabled) {
            return;
        }
        scrollLoadEnabled = enabled;
        if (enabled) {
            // The footer is added as non-selectable, so tapping it does not fire item clicks.
            getRefreshableView().addFooterView(footerLayout, null, false);
        } else {
            getRefreshableView().removeFooterView(footerLayout);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public FooterLoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    /**
     * Unlocks the next scroll load; without this call onScrollStateChanged never loads again.
     */
    public void onPullUpRefreshComplete() {
        pullUpLoading = false;
        footerLayout.setLoading(false);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        footerLayout.setHasMoreData(hasMoreData);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads once the finger has left the list (idle or flinging) and the last visible position
        // reaches the end. getCount includes the footer, so with 20 rows the count is 21 and
        // position 20, the footer, must be visible.
        if (scrollLoadEnabled && hasMoreData && !pullUpLoading && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            pullUpLoading = true;
            footerLayout.setLoading(true);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
        // Forwarded after the load check, whether or not a load started.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Footer whose label text follows the loading and has-more flags; its own hasMoreData copy is
     * kept in step by the list's setHasMoreData.
     */
    public static class FooterLoadingLayout extends FrameLayout {
        private final TextView label;
        private boolean hasMoreData = true;

        FooterLoadingLayout(Context context) {
            super(context);
            // 12 dp in pixels, so at density 2.0 this is 24.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.DKGRAY);
            label.setPadding(0, padding, 0, padding);
            label.setText("上拉加载更多");
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * The label stays hidden until setLoading(true) or setHasMoreData(true) makes it visible
         * again.
         */
        public void hideFoot() {
            label.setVisibility(View.GONE);
        }

        void setLoading(boolean loading) {
            if (loading) {
                label.setVisibility(View.VISIBLE);
                label.setText("正在加载...");
            } else {
                // When loading ends, the text depends on whether more data exists; visibility is
                // left as it was.
                label.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
            }
        }

        void setHasMoreData(boolean hasMoreData) {
            this.hasMoreData = hasMoreData;
            if (hasMoreData) {
                label.setVisibility(View.VISIBLE);
                label.setText("上拉加载更多");
            } else {
                label.setText("没有更多数据了");
            }
        }
    }
}
