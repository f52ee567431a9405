/*
 * WebView subclass with only the inflation constructor, so it is created from a layout with
 * attributes.
 */
package com.obtavel.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView placed in layouts by class name (the goods detail page).
 */
public class CustWebView extends WebView {

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
