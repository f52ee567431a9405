/*
 * Tests GoodsDetailActivity, opened with goodsId and merchantId extras against ShopApi. It checks
 * how the two web fragments load their pages, how app links from the top page become activity
 * starts, that the goods survive recreation, and how the buy button reacts to stock and sign-in.
 * The open and signIn helpers are also used by GoodsCouponDialogTest.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.UserSession;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
    }

    /**
     * Stores a User whose ssid is "ssid-" plus the username through UserSession, which is what the
     * activity reads as the signed-in state.
     */
    static void signIn(String username, long userid) {
        User user = new User();
        user.setSsid("ssid-" + username);
        user.setUserid(userid);
        user.setUsername(username);
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * Returns as soon as setup is done, without waiting for any data.
     */
    static GoodsDetailActivity open(String goodsId, String merchantId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsId", goodsId).putExtra("merchantId", merchantId);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    static GoodsDetailActivity openLoaded(String goodsId, String merchantId) throws Exception {
        GoodsDetailActivity activity = open(goodsId, merchantId);
        // The buy bar only becomes visible once the goods have loaded, so its visibility marks the
        // end of loading.
        ShopApi.waitFor(() -> activity.findViewById(R.id.ll_buy_btn).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void detailLoadsSuitsPagesAndButtons() throws Exception {
        signIn("alice", 1001);
        GoodsDetailActivity activity = openLoaded("2001", "501");
        Button buy = activity.findViewById(R.id.go_buy_btn);
        assertTrue(buy.isEnabled());
        assertEquals("立即购买", buy.getText().toString());
        WebView top = activity.findViewById(R.id.top).findViewById(R.id.webview);
        WebView bottom = activity.findViewById(R.id.bottom).findViewById(R.id.webview);
        // The top web view loads the detail page for goods 2001 at once.
        assertTrue(shadowOf(top).getLastLoadedUrl().startsWith(
                "https://m.shop.example/index.php?c=Shop_AppGoodsDetailV2&goodsId=2001&vs=and"));
        assertFalse(top.getSettings().getAllowFileAccess());
        assertFalse(bottom.getSettings().getAllowFileAccess());
        // The bottom web view stays empty until the user drags up to it.
        assertNull(shadowOf(bottom).getLastLoadedUrl());

        View drag = activity.findViewById(R.id.draglayout);
        long t = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // The drag moves from y 400 to y 100 in 20-pixel steps. The 500 ms idle lets the page
        // switch run, after which the bottom view loads the tab page with both the goods and
        // merchant ids.
        for (int y = 380; y >= 100; y -= 20) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(bottom).getLastLoadedUrl().contains("a=DetailTab&goodsId=2001&merchantId=501"));

        activity.findViewById(R.id.connect_service_btn).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), service.getComponent().getClassName());
        // The service and shop buttons open MyWebActivity with URLs built from merchant 501 and
        // goods 2001. The shop button also passes storeId.
        assertEquals("http://im.shop.example/?merchantId=501&goodsId=2001", service.getStringExtra("url"));
        activity.findViewById(R.id.shop_btn).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://m.shop.example/shop_501", shop.getStringExtra("url"));
        assertEquals("501", shop.getStringExtra("storeId"));

        buy.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoodsSuitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.lv_property);
        // The signed-in buy tap opens a GoodsSuitDialog listing 4 property groups.
        assertEquals(4, groups.getAdapter().getCount());
    }

    @Test
    public void pageLinksOpenGoodsAndStores() {
        GoodsDetailActivity activity = open("2001", "501");
        WebView top = activity.findViewById(R.id.top).findViewById(R.id.webview);
        // A goods link that has only goodsId is consumed and opens a detail page with no
        // merchantId.
        assertTrue(shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "app://goods/detail?goodsId=2002"));
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals("2002", goods.getStringExtra("goodsId"));
        assertNull(goods.getStringExtra("merchantId"));
        // Extra query parameters are passed on one by one. suitSetId was absent from the link, so
        // it stays absent from the intent.
        shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "app://goods/detail?goodsId=2002&merchantId=501&skuId=12");
        goods = shadowOf(activity).getNextStartedActivity();
        assertEquals("501", goods.getStringExtra("merchantId"));
        assertEquals("12", goods.getStringExtra("skuId"));
        assertNull(goods.getStringExtra("suitSetId"));
        // A store link that has only the id is consumed but starts nothing. With a trailing URL it
        // opens that URL and passes storeId as well.
        assertTrue(shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "app://goto/store/501"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "app://goto/store/501/https://m.shop.example/store/801.html");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.shop.example/store/801.html", store.getStringExtra("url"));
        assertEquals("501", store.getStringExtra("storeId"));
    }

    @Test
    public void recreatedPagesKeepTheGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsId", "2001").putExtra("merchantId", "501");
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
        Bundle kept = new Bundle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The bottom fragment is saved into a Bundle before recreate, so the restored instance can
        // be fetched afterwards.
        fragments.putFragment(kept, "bottom", fragments.findFragmentById(R.id.bottom));
        controller.recreate();
        ViewGroup tops = controller.get().findViewById(R.id.top);
        // Every web view under the top container must still load goods 2001 after recreation.
        for (int i = 0; i < tops.getChildCount(); i++) {
            WebView top = tops.getChildAt(i).findViewById(R.id.webview);
            assertTrue(shadowOf(top).getLastLoadedUrl().contains("goodsId=2001&"));
        }
        GoodsDetailFragment restored = (GoodsDetailFragment) controller.get().getSupportFragmentManager().getFragment(kept, "bottom");
        // The restored fragment gets no new intent, so its URL must come from the goods and
        // merchant it kept.
        restored.loadUrl();
        WebView bottom = restored.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(bottom).getLastLoadedUrl().contains("goodsId=2001&merchantId=501"));
    }

    @Test
    public void buyButtonFollowsStockSaleAndSignIn() throws Exception {
        GoodsDetailActivity activity = openLoaded("2005", "502");
        // No user is signed in here, so tapping buy opens LoginActivity and no suit dialog
        // appears.
        activity.findViewById(R.id.go_buy_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        for (String goodsId : new String[] {"2003", "2004"}) {
            // Goods 2003 and 2004 both show a disabled 已售罄 button.
            Button buy = openLoaded(goodsId, "502").findViewById(R.id.go_buy_btn);
            assertEquals("已售罄", buy.getText().toString());
            assertFalse(buy.isEnabled());
        }

        // open is used instead of openLoaded because the buy bar never becomes visible for unknown
        // goods. The test waits for the 商品不存在 toast instead.
        GoodsDetailActivity unknown = open("9999", "502");
        ShopApi.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_buy_btn).getVisibility());
    }
}
