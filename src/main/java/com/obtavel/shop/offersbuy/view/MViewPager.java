/*
 * Plain ViewPager subclass with the two standard constructors and a public hasScrollBar flag that
 * starts true; it adds no behaviour of its own.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MViewPager extends ViewPager {
	public boolean hasScrollBar=true;
	public MViewPager(Context context){
		super(context);
	}
	public MViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
	}
}
