package com.obtavel.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obtavel.shop.view.SwipeBackLayout;

public class BaseActivity extends FragmentActivity {
    protected SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
