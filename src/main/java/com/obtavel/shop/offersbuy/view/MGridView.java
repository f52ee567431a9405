/*
 * GridView that, while hasScrollBar is true, measures at the full height of all its rows, so the
 * rows lay out inside a scrolling parent instead of the grid scrolling on its own. With the flag
 * false, measuring falls back to normal GridView behaviour.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGridView extends GridView {
	/**
	 * Read on each measure pass, so after changing it, call requestLayout for the change to apply.
	 */
	public boolean hasScrollBar = true;

	public MGridView(Context context) {
		this(context, null);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * 自定义gridview 去全屏显示
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// The mode takes the top two bits of a MeasureSpec, so MAX_VALUE >> 2 is the largest
			// size it can carry; AT_MOST then lets the grid take as much height as its rows need.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);	    	  
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
