// Stand-in for Umeng's analytics bridge for web pages (analytics service, not rebuilt): it collects nothing.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView) {
    }
}
