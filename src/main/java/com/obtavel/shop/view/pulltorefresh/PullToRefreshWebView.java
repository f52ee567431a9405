/*
 * WebView under the pull-down refresh base: a pull is allowed only when the page is scrolled to
 * the top, and full load progress ends the refresh.
 */
package com.obtavel.shop.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that is pulled down to refresh; the refresh ends when the page has loaded.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reached on every full load, but onRefreshComplete ignores it unless a pull
                // refresh is running.
                if (newProgress == 100) {
                    onRefreshComplete();
                }
            }
        });
        return webView;
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() <= 0;
    }
}
