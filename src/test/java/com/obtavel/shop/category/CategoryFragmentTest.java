/*
 * Checks the category tab of MainActivity. Its web view loads the category page, and its
 * WebViewClient turns links with the category prefix into a new screen while letting plain links
 * load in place. The search bar opens the offers search screen. A failed load leaves the status
 * view showing an error, and tapping it retries only when a network is active. The client
 * callbacks are called directly, so their order here copies that of a real page load.
 */
package com.obtavel.shop.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavel.shop.MainActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.OffersBuySearchActivity;
import com.obtavel.shop.view.DataStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoryPageLinksSearchAndRetry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_category).performClick();
        View root = activity.getSupportFragmentManager().findFragmentByTag("CategoryMainFragment").getView();
        WebView web = root.findViewById(R.id.myweb);
        DataStatusView status = root.findViewById(R.id.data_status);
        assertEquals("http://m.shop.example/index.php?c=Shop_Index&a=Category", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the first load without an error hides the status overlay.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, status.getVisibility());

        // The prefix is stripped and the rest is passed as the url extra, together with the
        // category marker and the verify flag. Returning true means the web view itself does not
        // navigate.
        assertTrue(client.shouldOverrideUrlLoading(web, "app://category/https://m.shop.example/list/phone.html"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.shop.example/list/phone.html", page.getStringExtra("url"));
        assertEquals("category", page.getStringExtra("category"));
        assertTrue(page.getBooleanExtra("verify", false));
        // A link without the prefix returns false, so the web view loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.shop.example/list/pad.html"));

        root.findViewById(R.id.category_search_layout).performClick();
        assertEquals(OffersBuySearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The error arrives between start and finish, so the finish callback must keep the overlay
        // in ERROR instead of hiding it.
        client.onPageStarted(web, "https://m.shop.example/list/phone.html?k=a b", null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "https://m.shop.example/list/phone.html?k=a b");
        client.onPageFinished(web, "https://m.shop.example/list/phone.html?k=a b");
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(DataStatusView.Status.ERROR, status.getCurrentStatus());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network a retry tap only shows a toast and stays in ERROR; the saved
        // network info is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        status.performClick();
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(DataStatusView.Status.ERROR, status.getCurrentStatus());

        shadowOf(cm).setActiveNetworkInfo(network);
        status.performClick();
        assertEquals(DataStatusView.Status.LOADING, status.getCurrentStatus());
        // A successful retry switches to LOADING and reloads the failed URL with the space removed
        // from its query.
        assertEquals("https://m.shop.example/list/phone.html?k=ab", shadowOf(web).getLastLoadedUrl());
    }
}
