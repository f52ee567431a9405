/*
 * Fragment that shows a goods item's picture-and-text detail page in a web view. onCreateView
 * reads goodsId and merchantId back from the arguments and configures the web view, but it loads
 * nothing. The page is loaded only when a caller invokes loadUrl. loadUrl builds the page address,
 * loads it, installs the progress, navigation and download handlers, and then clears needLoad so
 * that later calls do nothing. Because loadUrl returns at once while webView is null, it has to be
 * called after onCreateView.
 */
package com.obtavel.shop.buy.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgentJSInterface;
import com.obtavel.shop.MApplication;
import com.obtavel.shop.R;
import com.obtavel.shop.view.CustWebView;

/**
 * 图文详情
 */
public class GoodsDetailFragment extends Fragment {
    /**
     * Set by the two-argument constructor and read again from the arguments in onCreateView, so
     * they survive re-creation through the empty constructor.
     */
    private String goodsId, merchantId;
    private CustWebView webView; // 网页容器
    private ProgressBar progressBar;// 网页加载进度
    /**
     * One-shot flag: loadUrl does its work only while this is true.
     */
    private boolean needLoad = true;
    private String url;

    /**
     * Needed for system re-creation, which calls only the empty constructor; the ids then come
     * from the arguments bundle.
     */
    public GoodsDetailFragment() {

    }

    @SuppressLint("ValidFragment")
    public GoodsDetailFragment(String goodsId, String merchantId) {
        this.goodsId = goodsId;
        this.merchantId = merchantId;
        // 重建(旋转、进程恢复)时只调用空构造方法，商品信息从参数中取回
        Bundle args = new Bundle();
        args.putString("goodsId", goodsId);
        args.putString("merchantId", merchantId);
        setArguments(args);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_buy_bottom, null);
        if (getArguments() != null) {
            goodsId = getArguments().getString("goodsId");
            merchantId = getArguments().getString("merchantId");
        }

        webView = (CustWebView) view.findViewById(R.id.webview); // 网页容器
        // Binds the analytics JavaScript bridge to this web view.
        new MobclickAgentJSInterface(getActivity(), webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false); // 网页来自网络，不需读本地文件
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // No-cache mode, together with clearCache(true) below, means every visit fetches the page
        // from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //清除缓存
        webView.clearCache(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false); // 不保存表单数据
        settings.setSupportMultipleWindows(true); // 支持弹出多窗口
        settings.setDatabaseEnabled(true);
        
        // Network images stay blocked until onPageFinished unblocks them, so the text appears
        // before the pictures load.
        settings.setBlockNetworkImage(true);
        // 设置userAgent
        setUserAgent();
        progressBar = (ProgressBar) view.findViewById(R.id.web_progressbar); // 网页加载进度
        return view;
    }

    public void loadUrl() {
        if (webView != null && needLoad) {
            // A maximum of 100 matches the 0 to 100 progress reported by the WebChromeClient.
            progressBar.setMax(100); // 网页加载进度值
            
            url = "http://m.shopapp.example/index.php?c=Shop_AppGoodsDetail&a=DetailTab&goodsId=" + goodsId + "&merchantId="
                    + merchantId;
            // The address built above always contains the mobile host and a "?", so "&vs=and" plus
            // MApplication.versionDigits is always appended.
            if (url.contains("m.shopapp.example") || url.contains("wap.shopapp.example")) {
                if (url.contains("?")) {
                    url += ("&" + "vs=and" + MApplication.versionDigits);
                } else {
                    url += ("?" + "vs=and" + MApplication.versionDigits);
                }
            }
            webView.loadUrl(url);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // The bar hides at 100 and shows again for any lower value, for example when a
                    // link inside the page starts a new load.
                    if (100 == newProgress) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // "https" links also start with "http", so only other schemes are handed to
                    // the system. A failure to start an activity, such as having no handler, is
                    // swallowed, and true keeps the web view from trying the link itself.
                    if (!url.startsWith("http")) { // 电话、应用等非网页链接交给系统打开
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Web links load in this same view rather than in an external browser.
                    view.loadUrl(url);
                    return true;// 当我们点击一个 超链接的时候需要把该链接在当前 WebView 中打开，而不是调用其他浏览器打开。需要返回值都为 true
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This runs after every finished page, so images are unblocked again for each
                    // later navigation as well.
                    webView.getSettings().setBlockNetworkImage(false);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                }
            });
            // Downloads are not handled in the app; the link is passed to the system with
            // ACTION_VIEW.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength) {
                    // 调用系统的方式进行下载
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            // Cleared last, so any later call returns without reloading or installing the handlers
            // again.
            needLoad = false;
        }
    }

    /**
     * 设置UserAgent
     */
    private void setUserAgent() {
        // Appends " shopApp/" and MApplication.versionName to the web view's default user agent.
        String usaerAgent = webView.getSettings().getUserAgentString();
        usaerAgent += " shopApp/" + MApplication.versionName;
        webView.getSettings().setUserAgentString(usaerAgent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
