/*
 * Robolectric tests drive the offers search screen through its real views: empty-keyword
 * rejection, the site-wide and in-store result URLs, saved search history, and the result
 * WebView's error view and goods-detail links. Each scenario opens fresh activity instances, and a
 * later instance reads back history written by an earlier one, so history outlives a single
 * activity. Clicks, editor actions and WebViewClient callbacks are invoked directly, and their
 * effects are checked immediately on the same thread.
 */
package com.obtavel.shop.offersbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.view.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OffersBuySearchActivityTest {
    /**
     * Prefix of the site-wide result URL. The keyword is appended trimmed and percent-encoded as
     * UTF-8, so " 手机 " ends in %E6%89%8B%E6%9C%BA.
     */
    private static final String SHOP = "http://m.shop.example/index.php?c=Shop_List&keyword=";

    private static OffersBuySearchActivity open(Intent intent) {
        // setup() runs create, start and resume, so views and listeners exist before a test
        // touches them.
        return Robolectric.buildActivity(OffersBuySearchActivity.class, intent).setup().get();
    }

    private static String lastUrl(OffersBuySearchActivity activity) {
        // Reads the shadow WebView's last loadUrl argument; it is null while nothing has loaded,
        // which the empty-keyword check relies on.
        return shadowOf((WebView) activity.findViewById(R.id.search_result_view)).getLastLoadedUrl();
    }

    private static List<String> history(OffersBuySearchActivity activity) {
        ListView list = activity.findViewById(R.id.search_history_lv);
        List<String> items = new ArrayList<>();
        // Stops one short of getCount(), leaving out the adapter's last item so only the entries
        // before it are compared.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void searchesKeepHistoryTapItAndClearIt() {
        OffersBuySearchActivity activity = open(new Intent());
        ListView list = activity.findViewById(R.id.search_history_lv);
        // A fresh install has no history, so the list starts hidden.
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.tv_offers_search_go).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // An empty keyword only shows the toast and loads nothing.
        assertNull(lastUrl(activity));

        ((EditText) activity.findViewById(R.id.edit_key)).setText(" 手机 ");
        activity.findViewById(R.id.tv_offers_search_go).performClick();
        assertEquals(SHOP + "%E6%89%8B%E6%9C%BA", lastUrl(activity));

        // These two extras switch to the store's goods-list URL, which carries StoreId as
        // merchantId.
        OffersBuySearchActivity inStore = open(new Intent().putExtra("search_in_shop", "search_in_shop").putExtra("StoreId", "501"));
        list = inStore.findViewById(R.id.search_history_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // History keeps the keyword exactly as typed, spaces included, although the URL used the
        // trimmed form.
        assertEquals(List.of(" 手机 "), history(inStore));
        // Tapping a history row copies it into the edit box and searches at once in the current
        // scope.
        shadowOf(list).performItemClick(0);
        assertEquals(" 手机 ", ((EditText) inStore.findViewById(R.id.edit_key)).getText().toString());
        assertEquals("http://m.shop.example/index.php?c=Shop_MerchantStore_Default&a=GoodsList&merchantId=501&keyword=%E6%89%8B%E6%9C%BA",
                lastUrl(inStore));

        OffersBuySearchActivity again = open(new Intent());
        // Clearing from another instance toasts, hides the list, and leaves a newly opened
        // instance with no entries.
        again.findViewById(R.id.clear_history_view).performClick();
        assertEquals("历史记录已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.search_history_lv).getVisibility());
        assertEquals(List.of(), history(open(new Intent())));
    }

    @Test
    public void historyIsNewestFirstAtMostTenWithoutRepeats() {
        OffersBuySearchActivity activity = open(new Intent());
        EditText edit = activity.findViewById(R.id.edit_key);
        // Twelve searches with a repeat. The second "k5" leaves the list unchanged, so k5 keeps
        // its place between k6 and k4; "k10" makes an eleventh entry and the oldest, k0, drops
        // out.
        for (String keyword : new String[] {"k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k5", "k10"}) {
            edit.setText(keyword);
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        List<String> expected = List.of("k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2", "k1");
        assertEquals(expected, history(activity));
        // A new instance reads the same ten entries in the same order.
        assertEquals(expected, history(open(new Intent())));
    }

    @Test
    public void failedLoadShowsErrorUntilTheNextSearchAndSkuOnlyLinkOpensGoods() {
        OffersBuySearchActivity activity = open(new Intent());
        WebView web = activity.findViewById(R.id.search_result_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View status = activity.findViewById(R.id.data_status);
        EditText edit = activity.findViewById(R.id.edit_key);
        edit.setText("手机");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", lastUrl(activity));
        // An error followed by onPageFinished for the same load still leaves the error view
        // showing.
        client.onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, status.getVisibility());

        edit.setText("平板");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search clears the error, so a page finished after it hides the status view.
        client.onPageFinished(web, lastUrl(activity));
        assertEquals(View.GONE, status.getVisibility());

        client.shouldOverrideUrlLoading(web, "app://goods/detail?goodsId=2003&merchantId=501&skuId=12");
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2003", goods.getStringExtra("goodsId"));
        client.shouldOverrideUrlLoading(web, "app://goods/detail?goodsId=2004");
        assertEquals("2004", shadowOf(activity).getNextStartedActivity().getStringExtra("goodsId"));
    }
}
