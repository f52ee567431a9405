package com.obtavel.shop.offersbuy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtavel.shop.MainActivity;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.buy.view.CityActivity;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.offersbuy.OffersBuySearchActivity;
import com.obtavel.shop.view.pulltorefresh.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OffersBuyFragmentTest {
    /**
     * City page prefix. The short city name is appended as is, without percent-encoding.
     */
    private static final String HOME = "http://m.shopsite.example/index.php?c=Shop_Index_IndexV2&appCityName=";

    @Test
    public void fixPicksCityPageCityChangeSearchAndAppLinks() throws Exception {
        // The location is set before the activity is built, and idle() then runs the posted work
        // that turns it into a city.
        ShopApi.setDeviceLocation(31.2317, 121.4737);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        TextView city = activity.findViewById(R.id.tv_top_city);
        WebView web = ((PullToRefreshWebView) activity.findViewById(R.id.shop_main_web)).getRefreshableView();
        assertEquals("上海", city.getText().toString());
        assertEquals(HOME + "上海", shadowOf(web).getLastLoadedUrl());
        // a failed load shows the error view; the next city's page, once finished, hides it
        View status = ((View) activity.findViewById(R.id.shop_main_web).getParent()).findViewById(R.id.data_status);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", HOME + "上海");
        client.onPageFinished(web, "about:blank");
        // An error followed by onPageFinished keeps the error view visible.
        assertEquals(View.VISIBLE, status.getVisibility());

        city.performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        // The city picker receives the city now shown.
        assertEquals("上海", pick.getStringExtra("city"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "广州市"));
        // The returned "广州市" is shown and loaded without its trailing 市.
        assertEquals("广州", city.getText().toString());
        assertEquals(HOME + "广州", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, HOME + "广州");
        // Finishing the new city's page hides the earlier error.
        assertEquals(View.GONE, status.getVisibility());

        activity.findViewById(R.id.offers_buy_search_layout).performClick();
        assertEquals(OffersBuySearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(web, "app://goto/web/https://m.shop.example/topic/new.html"));
        Intent page = shadow.getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/topic/new.html", page.getStringExtra("url"));

        // The path segment after goto/store/ becomes storeId and the rest the url extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "app://goto/store/501/https://m.shop.example/store/801.html"));
        page = shadow.getNextStartedActivity();
        assertEquals("501", page.getStringExtra("storeId"));
        assertEquals("https://m.shop.example/store/801.html", page.getStringExtra("url"));

        // Query parameters map to extras of the same name; skuId, suitSetId and merchantId may be
        // absent.
        assertTrue(client.shouldOverrideUrlLoading(web, "app://goods/detail?goodsId=2001&merchantId=501&skuId=12&suitSetId=42"));
        Intent goods = shadow.getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2001", goods.getStringExtra("goodsId"));
        assertEquals("12", goods.getStringExtra("skuId"));
        assertEquals("42", goods.getStringExtra("suitSetId"));
        assertTrue(client.shouldOverrideUrlLoading(web, "app://goods/detail?goodsId=2003&merchantId=501&skuId=12"));
        assertEquals("2003", shadow.getNextStartedActivity().getStringExtra("goodsId"));
        assertTrue(client.shouldOverrideUrlLoading(web, "app://goods/detail?goodsId=2004"));
        assertEquals("2004", shadow.getNextStartedActivity().getStringExtra("goodsId"));
        assertTrue(client.shouldOverrideUrlLoading(web, "app://goto/store/501"));
        // A store link without a page URL is consumed (true) but starts nothing.
        assertEquals(null, shadow.getNextStartedActivity());

        // Ordinary https links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.shop.example/list.html"));
    }
}
