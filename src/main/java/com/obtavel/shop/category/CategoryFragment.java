/*
 * Shows a category page inside a WebView and hands category links to a separate activity.
 * onCreateView sets the start address, then initViews configures the WebView, wires the status
 * view and search bar as click targets, and starts loading. The WebViewClient records each page's
 * address as it starts, sets loadSuccess to false on a reported error, and on finish either hides
 * the status view or switches it to the error state. Tapping the status view while it shows an
 * error reloads the last recorded address if the network is connected; loadSuccess must be reset
 * before that reload, or the stale false would show the error again.
 */
package com.obtavel.shop.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.obtavel.shop.MApplication;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.OffersBuySearchActivity;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.NetworkUtils;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

/**
 * 类别
 */
public class CategoryFragment extends Fragment implements View.OnClickListener {
    private DataStatusView statusView;
    private WebView webView;
    private String url;
    /**
     * Starts true so a first clean load hides the status view; only onReceivedError clears it and
     * only the retry path in onClick sets it back.
     */
    private boolean loadSuccess = true;
    private LinearLayout searchLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view returned from onCreateView is attached by the
        // fragment machinery.
        View view = inflater.inflate(R.layout.fragment_category, null);
        url = "http://m.shop.example/index.php?c=Shop_Index&a=Category";

        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        statusView = (DataStatusView) view.findViewById(R.id.data_status);
        statusView.setOnClickListener(this);

        searchLayout = (LinearLayout) view.findViewById(R.id.category_search_layout);
        searchLayout.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.myweb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(100);
        webView.getSettings().setDatabaseEnabled(true);
        // Private app directory, passed two lines below as the geolocation database path.
        String dbPath = this.getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dbPath);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置userAgent字符串
        setUserAgent();
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app handled this navigation, so the page is
                // not loaded in place.
                boolean isIntercepted = true;
                LogUtils.printLog("CategoryMainFragment", "shouldOverrideUrlLoading: ===url=" + url);
                if (url.startsWith("app://category/")) {
                    String tempUrl = url.replace("app://category/", "");
                    Intent intent = new Intent(getActivity(), MyWebActivity.class);
                    intent.putExtra("url", tempUrl);
                    intent.putExtra("category", "category");
                    intent.putExtra("verify", true);
                    startActivity(intent);
                } else {
                    // Any other address falls back to the default handling, which lets the WebView
                    // load it itself.
                    isIntercepted = super.shouldOverrideUrlLoading(view, url);
                }
                return isIntercepted;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the current page's address with spaces removed, so a retry in onClick
                // reloads the page that failed rather than the start page.
                CategoryFragment.this.url = url.replace(" ", "");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also runs after an error, so the flag set by onReceivedError
                // decides which state is shown.
                if (loadSuccess) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setStatus(DataStatusView.Status.ERROR);
                    statusView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only this callback form is overridden; the flag stays false until a retry in
                // onClick resets it.
                loadSuccess = false;
            }
        });
        webView.loadUrl(url);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Taps do nothing unless the view is in the error state.
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR) {
                    if (!NetworkUtils.isConnected(getActivity())) {
                        ToastUtil.show(getActivity(), getString(R.string.net_error));
                        return;
                    } else {
                        // Must be reset before loading, otherwise the next onPageFinished would
                        // still see false and show the error again.
                        loadSuccess = true;
                        statusView.setStatus(DataStatusView.Status.LOADING);
                        webView.loadUrl(url);
                    }
                }
                break;
            case R.id.category_search_layout:
                Intent intent = new Intent(getActivity(), OffersBuySearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void setUserAgent() {
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends " shopApp/" and the application's versionName to the WebView's default user
        // agent, which is then sent with each page request.
        userAgent += " shopApp/" + MApplication.versionName;
        webView.getSettings().setUserAgentString(userAgent);
    }
}
