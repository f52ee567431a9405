/*
 * ListView that, while hasScrollBar is true, asks for the height of every row at once, so the
 * whole list lays out inside a scrolling parent rather than scrolling itself. Setting the flag
 * false restores normal list measuring.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MListView extends ListView {
	/**
	 * Checked during every onMeasure; a change takes effect only after the next layout pass, for
	 * example one started by requestLayout.
	 */
	public boolean hasScrollBar = true;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * 自定义listview 去全屏显示
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// A size of MAX_VALUE >> 2 fits the 30 bits a MeasureSpec leaves for size; with
			// AT_MOST the list measures all its items up to that bound.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);	    	  
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
