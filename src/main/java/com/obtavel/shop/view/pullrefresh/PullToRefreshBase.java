/*
 * Adapts the pull-down refresh base to a two-callback listener. A released pull calls
 * onPullDownToRefresh, and subclasses call onPullUpToRefresh themselves.
 */
package com.obtavel.shop.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-down refresh of view.pulltorefresh.PullToRefreshBase, told to a listener that also hears
 * the pull-up loads of subclasses; the header stays open until onPullDownRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends com.obtavel.shop.view.pulltorefresh.PullToRefreshBase<T> {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Protected so subclasses can report pull-up loads to the same listener.
     */
    protected OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * Ends only a pull-down refresh; the base ignores it unless the header is refreshing.
     */
    public void onPullDownRefreshComplete() {
        onRefreshComplete();
    }

    /**
     * Replaces the base notification, so a listener set through the base's own
     * setOnRefreshListener overload is not called from here.
     */
    @Override
    protected void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }
}
