/*
 * Serves a fixed list of prebuilt page views to a ViewPager: each page is added when it is
 * instantiated and removed when it is destroyed. The view itself serves as the key object, and
 * isViewFromObject compares it by identity.
 */
package com.obtavel.shop.offersbuy.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {
           super();
           this.pageViews=pageViews;
    }

    @Override
    public int getCount() {
           // pageViews must not be null.
           return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
           return view==object;
    }

    // Removes the page view at the given position from the pager
    @Override
    public void destroyItem(View container, int position, Object object) {
           ((ViewPager)container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
           ((ViewPager)container).addView(pageViews.get(position),0);
           // Returning the view as the key is what lets isViewFromObject's identity check match
           // it.
           return pageViews.get(position);
    }
}
