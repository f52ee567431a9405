/*
 * Covers the order tab's rows opening OrderWebActivity and that activity's own behaviour: URL
 * cleanup, link routing, the sign-in round trip reported back to page script, delivery of bridge
 * and payment results onto the UI thread, and the back key. The second test is one sequence whose
 * steps depend on the session and the last loaded URL left by earlier steps.
 */
package com.obtavel.shop.order.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtavel.shop.MainActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.order.urls.OrderUrls;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    private static OrderWebActivity openWeb(Intent intent) {
        return Robolectric.buildActivity(OrderWebActivity.class, intent).setup().get();
    }

    @Test
    public void orderTabOpensItsPagesInOrderWebActivity() {
        // The test relies on mode 2 showing the three order rows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("mode", 2)).setup();
        MainActivity main = controller.get();
        // Parallel arrays: rows[i] must open urls[i].
        String[] urls = {OrderUrls.orderManageUrl, OrderUrls.myLogisticsUrl, OrderUrls.duoBaoUrl};
        int[] rows = {R.id.order_manage, R.id.order_logistics, R.id.order_duobao};
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) main.findViewById(rows[i]);
            row.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(OrderWebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
            OrderWebActivity web = openWeb(intent);
            // The opened page shows the tapped row's label as its title and loads the same URL.
            assertEquals(row.getText().toString(), ((TextView) web.findViewById(R.id.title)).getText().toString());
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.myweb)).getLastLoadedUrl());
        }
        // Destroys the main activity so it does not linger into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void orderPageLinksSignInAndBack() throws Exception {
        OrderWebActivity web = openWeb(new Intent().putExtra("url", " m.shopsite.example/index.php?c=Shop_OrderManage&a= 1"));
        WebView webView = (WebView) web.findViewById(R.id.myweb);
        ShadowWebView shadowWeb = shadowOf(webView);
        assertEquals("http://m.shopsite.example/index.php?c=Shop_OrderManage&a=1", shadowWeb.getLastLoadedUrl());

        // Goods links are consumed and pass goodsId and merchantId; a link with only goodsId still
        // opens.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "app://goods/detail?goodsId=2002&merchantId=501"));
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("goodsId"));
        assertEquals("501", detail.getStringExtra("merchantId"));
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "app://goods/detail?goodsId=2004"));
        assertEquals("2004", shadowOf(web).getNextStartedActivity().getStringExtra("goodsId"));

        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "login://"));
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        User user = new User();
        user.setSsid("ssid-carol");
        user.setUserid(1003);
        user.setUsername("car\"ol");
        // The session is saved before the result arrives; even RESULT_CANCELED then reports
        // onLogin(true, name), so the saved session decides the outcome.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // The name is escaped for the script string: car"ol becomes car\"ol.
        assertEquals("javascript:onLogin(true,\"car\\\"ol\")", shadowWeb.getLastLoadedUrl());

        // Page script and the pay result come on other threads; the WebView is only touched on the UI thread.
        String page = "http://m.shopsite.example/index.php?c=Shop_OrderManage&a=1";
        // reloading runs on a background thread and only posts work: the URL is unchanged after
        // join until the main looper is idled.
        Thread script = new Thread(((OrderWebActivity.JsBridge) shadowWeb.getJavascriptInterface("zolandroid"))::reloading);
        script.start();
        script.join();
        assertEquals("javascript:onLogin(true,\"car\\\"ol\")", shadowWeb.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowWeb.getLastLoadedUrl());
        PayTask.setPaidReturnUrlForTest("https://m.shopsite.example/pay/done");
        try {
            assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "https://mclient.alipay.com/h5Continue.htm?h5_route_token=1"));
            long end = System.currentTimeMillis() + 5000;
            // Payment runs off the main thread; this waits up to five seconds for it to post to
            // the main looper.
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(page, shadowWeb.getLastLoadedUrl());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://m.shopsite.example/pay/done", shadowWeb.getLastLoadedUrl());
        } finally {
            // Resets the test return URL so other tests see the default.
            PayTask.setPaidReturnUrlForTest(null);
        }

        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the activity.
        assertTrue(web.isFinishing());
    }
}
