/*
 * Robolectric tests for MyWebActivity: how the URL extra becomes the loaded URL, and how tapped
 * links are handled. Each tap goes through the WebViewClient's shouldOverrideUrlLoading, and the
 * test reads its result plus the intent or activity result produced. Helpers open the activity
 * from extras, find its WebView, tap a URL and save a signed-in user through UserSession, which
 * later opens and login results read. The pay test resets its PayTask hook in a finally block.
 */
package com.obtavel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.offersbuy.OffersBuySearchActivity;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.UserSession;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {
    /**
     * Version query that the activity appends to shop pages and to verified URLs.
     */
    private static final String VS = "vs=and" + MApplication.versionDigits;

    private static MyWebActivity open(Intent extras) {
        return Robolectric.buildActivity(MyWebActivity.class, extras).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.myweb);
    }

    private static boolean tap(Activity activity, String url) {
        // True means the activity handled the URL itself rather than letting the WebView load it.
        return shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
    }

    private static void signIn() {
        User user = new User();
        user.setUserid(1001);
        user.setUsername("alice");
        user.setSsid("5a5b1001");
        user.setCheckid("c1");
        user.setCipher("p1");
        // Saved through UserSession, so activities opened or receiving results afterwards see this
        // user.
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    @Test
    public void shopPageLinksLoginAndBridge() throws Exception {
        MyWebActivity activity = open(new Intent().putExtra("url", "m.shop.example/topic/new.html"));
        ShadowActivity shadow = shadowOf(activity);
        String page = "http://m.shop.example/topic/new.html?" + VS;
        assertEquals(page, shadowOf(web(activity)).getLastLoadedUrl());

        assertTrue(tap(activity, "app://goods/detail?goodsId=2002&merchantId=501"));
        Intent goods = shadow.getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2002", goods.getStringExtra("goodsId"));
        // The goods route must read goodsId whatever other parameters come with it or are missing.
        assertTrue(tap(activity, "app://goods/detail?goodsId=2003&merchantId=501&skuId=12"));
        assertEquals("2003", shadow.getNextStartedActivity().getStringExtra("goodsId"));
        assertTrue(tap(activity, "app://goods/detail?goodsId=2004"));
        assertEquals("2004", shadow.getNextStartedActivity().getStringExtra("goodsId"));

        assertTrue(tap(activity, "login://"));
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is saved before the result arrives. Even a cancelled result then reports a
        // login with the user name to the page, so the activity reads the session, not the result
        // code.
        signIn();
        shadow.receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onLogin(true,'alice')", shadowOf(web(activity)).getLastLoadedUrl());

        MyWebActivity.JsBridge bridge = (MyWebActivity.JsBridge) shadowOf(web(activity)).getJavascriptInterface("zolandroid");
        // Page script calls the bridge on a thread of its own; the WebView is only touched on the UI thread.
        Thread script = new Thread(bridge::reloading);
        script.start();
        script.join();
        // Right after the join nothing new has loaded, because the reload waits on the main
        // looper; idling it reloads the page.
        assertEquals("javascript:onLogin(true,'alice')", shadowOf(web(activity)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web(activity)).getLastLoadedUrl());
        bridge.closeCurrentWebview();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryAfterAPageErrorLoadsTheFailedPageAgain() {
        MyWebActivity activity = open(new Intent().putExtra("url", "https://www.example.org/list"));
        WebView webView = web(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://www.example.org/list", null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "https://www.example.org/list");
        // A failed load replaces the page with about:blank.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
        View status = activity.findViewById(R.id.data_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        status.performClick();
        // Retry loads the URL that failed, not about:blank.
        assertEquals("https://www.example.org/list", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void urlGetsVersionAndSessionOnlyForShopHosts() throws Exception {
        // The shop host name appears only in the path, so this URL is left as it is.
        assertEquals("https://www.example.org/m.shop.example?a=1",
                shadowOf(web(open(new Intent().putExtra("url", "https://www.example.org/m.shop.example?a=1")))).getLastLoadedUrl());
        // The verify extra adds the scheme and version query even for a non-shop host.
        assertEquals("http://www.example.org/a?" + VS,
                shadowOf(web(open(new Intent().putExtra("url", "www.example.org/a").putExtra("verify", true)))).getLastLoadedUrl());

        signIn();
        String url = shadowOf(web(open(new Intent().putExtra("url", "https://im.shop.example/chat?s=1")))).getLastLoadedUrl();
        // A signed-in chat page gets the session fields, the version and a time value t, in this
        // order.
        String prefix = "https://im.shop.example/chat?s=1&checkid=c1&cipher=p1&" + VS + "&ssid=5a5b1001&t=";
        assertTrue(url, url.startsWith(prefix));
        String t = Uri.parse(url).getQueryParameter("t");
        // The token is the MD5 of ssid, a fixed salt and t; %032x restores the leading zeros that
        // BigInteger drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("5a5b1001YOUR_TOKEN_SALT" + t).getBytes(StandardCharsets.UTF_8));
        assertEquals(prefix + t + "&token=" + String.format("%032x", new BigInteger(1, md5)), url);
    }

    @Test
    public void storeSearchAndStoreAndCouponPicksGoBackToTheCaller() {
        // A store page opened with a store id and the goto_web category has a search bar that
        // searches within that store.
        MyWebActivity shop = open(new Intent().putExtra("url", "https://m.shop.example/store/801.html")
                .putExtra("storeId", "501").putExtra("category", "goto_web"));
        shop.findViewById(R.id.category_search_layout).performClick();
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(OffersBuySearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search_in_shop", search.getStringExtra("search_in_shop"));
        assertEquals("501", search.getStringExtra("StoreId"));

        MyWebActivity store = open(new Intent().putExtra("url", "https://m.shop.example/store/choose?merchantId=501"));
        // The route carries five &-separated fields (id, image, name, address, distance) encoded
        // as one query. Picking finishes with RESULT_OK, and the test expects the distance without
        // the text after its slash.
        assertTrue(tap(store, "app://loction?" + Uri.encode("801&https://img.shop.example/store/801.jpg&王府井店&王府井大街200号&1.2km/m")));
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent picked = shadowOf(store).getResultIntent();
        assertEquals("801", picked.getStringExtra("STOREID"));
        assertEquals("王府井店", picked.getStringExtra("STORENAME"));
        assertEquals("1.2km", picked.getStringExtra("LENGTH"));

        MyWebActivity coupon = open(new Intent().putExtra("url", "https://m.shop.example/coupon/choose"));
        // Coupon picks return both query values as strings.
        assertTrue(tap(coupon, "app://goods/order/coupon?couponId=601&couponPrice=50"));
        assertEquals("601", shadowOf(coupon).getResultIntent().getStringExtra("couponId"));
        assertEquals("50", shadowOf(coupon).getResultIntent().getStringExtra("couponPrice"));
    }

    @Test
    public void phoneOutsidePagesAndPayLinks() throws Exception {
        MyWebActivity activity = open(new Intent().putExtra("url", "https://m.shop.example/pay"));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(tap(activity, "tel:4008001234"));
        // A tel link asks first, and only the dialog's OK starts the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok).performClick();
        assertEquals(Intent.ACTION_CALL, shadow.getNextStartedActivity().getAction());

        assertTrue(tap(activity, "external://" + Uri.encode("https://m.example.org/v?width=100&height=200")));
        // The width and height parameters of an external page are replaced by the screen size.
        assertEquals("https://m.example.org/v?width=" + ScreenMetrics.screenWidth + "&height=" + ScreenMetrics.screenHeight,
                shadow.getNextStartedActivity().getDataString());
        assertTrue(tap(activity, "external://https://v.example.org/a.mp4"));
        Intent video = shadow.getNextStartedActivity();
        assertEquals("https://v.example.org/a.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
        assertTrue(tap(activity, "weixin://wap/pay?prepayid=1"));
        // Other app schemes are handed to the system as the intent data.
        assertEquals("weixin://wap/pay?prepayid=1", shadow.getNextStartedActivity().getDataString());

        String alipay = "https://mclient.alipay.com/h5Continue.htm?h5_route_token=1";
        assertTrue(tap(activity, alipay));
        // Without a paid return URL set, the pay page loads in the WebView.
        assertEquals(alipay, shadowOf(web(activity)).getLastLoadedUrl());
        PayTask.setPaidReturnUrlForTest("https://m.shop.example/pay/done");
        try {
            assertTrue(tap(activity, alipay));
            // With the hook set, the return URL arrives later, so the test polls until it is
            // loaded.
            ShopApi.waitFor(() -> "https://m.shop.example/pay/done".equals(shadowOf(web(activity)).getLastLoadedUrl()));
        } finally {
            // Cleared so later tests do not get the paid result.
            PayTask.setPaidReturnUrlForTest(null);
        }
    }
}
