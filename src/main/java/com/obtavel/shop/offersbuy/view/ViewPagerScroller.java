/*
 * A Scroller that ignores any requested duration and always animates over scrollDuration;
 * attachToPager installs it into a ViewPager by reflection so page changes scroll at that fixed
 * speed.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 滚动间隔时间控制
 */
public class ViewPagerScroller extends Scroller{
    
    /**
     * Duration in milliseconds used for every scroll.
     */
    private int scrollDuration =  800;
    
    public ViewPagerScroller(Context context) {
        super(context);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        // The passed duration is ignored in favour of scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy){
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
    
    /** 
     * 反射绑定该Scroller
     * @param viewpager
     */
    public void attachToPager(ViewPager viewpager){
        try {
            // Replaces the pager's private mScroller field; if that fails, the exception is
            // printed and the pager keeps its own scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewpager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
