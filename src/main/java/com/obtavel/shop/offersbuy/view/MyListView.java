/*
 * Vertical LinearLayout that shows one child per adapter item, so every row is measured at full
 * height and none is recycled on scroll. setAdapter and the data-set observer call bindViews,
 * which syncs the children with the adapter and attaches click handlers. setOnItemClickListener
 * stores the listener and rewires the rows already present.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Vertical list that lays out every row of its adapter at full height, for use inside a scroll.
 */
public class MyListView extends LinearLayout {

    /**
     * Receives the list, the clicked row view, its position and the adapter item at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object t);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Existing rows are rewired here because setItemClick does nothing while no listener is
        // set.
        for (int i = 0; i < getChildCount(); i++) {
            setItemClick(getChildAt(i), i);
        }
    }

    /**
     * Walks the positions in order, passing the child at the same index as the convert view. If
     * the adapter returns a different view, it replaces the child at that index; otherwise the
     * child stays. Children beyond the new count are removed at the end, so a count of 0 removes
     * them all.
     */
    private void bindViews() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            setItemClick(view, i);
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }

    /**
     * The position is captured when the handler is created; the item itself is looked up from the
     * adapter at click time.
     */
    private void setItemClick(View view, final int position) {
        if (onItemClickListener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(MyListView.this, v, position,
                            adapter.getItem(position));
                }
            });
        }
    }
}
