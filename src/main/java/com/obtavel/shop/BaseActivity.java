/*
 * Wraps every screen's layout in one SwipeBackLayout built in onCreate, so setContentView must
 * only run after super.onCreate has created it.
 */
package com.obtavel.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obtavel.shop.view.SwipeBackLayout;

/**
 * Base of every screen: the content sits in a SwipeBackLayout, so a swipe from the left edge
 * closes the screen.
 */
public class BaseActivity extends FragmentActivity {
    protected SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first lets a second call replace the layout instead of stacking both inside the
        // same SwipeBackLayout.
        swipeBackLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, swipeBackLayout, true);
        super.setContentView(swipeBackLayout);
    }
}
