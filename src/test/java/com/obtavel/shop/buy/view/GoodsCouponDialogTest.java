/*
 * Tests the coupon dialog of GoodsDetailActivity. The dialog is opened by handing a link to the
 * top web view's client. Two dialogs are opened before any claim, so the second one keeps showing
 * the unclaimed state. That lets the test check the success toast, that a claimed button stays
 * silent, that a stale dialog gets the server's refusal, and that a newly opened dialog shows the
 * claim.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsCouponDialogTest {

    /**
     * Package-visible so other tests can reuse it. It returns the latest dialog, which assumes the
     * link really opened one.
     */
    static Dialog openFromPage(GoodsDetailActivity activity, String link) {
        WebView top = activity.findViewById(R.id.top).findViewById(R.id.webview);
        shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, link);
        return ShadowDialog.getLatestDialog();
    }

    private static View row(Dialog dialog, int i) {
        ListView list = dialog.findViewById(R.id.lv_coupon);
        // Returns null while the list has fewer rows than asked for, so waitFor can poll until the
        // coupons arrive.
        return list.getAdapter().getCount() > i ? list.getAdapter().getView(i, null, list) : null;
    }

    private static String text(View row, int id) {
        // A null row gives an empty string, so text checks inside waitFor do not throw before
        // loading.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsOfTheGoodsAreListedAndClaimed() throws Exception {
        ShopApi.start();
        GoodsDetailActivityTest.signIn("bob", 1002);
        GoodsDetailActivity activity = GoodsDetailActivityTest.open("2001", "501");
        Dialog dialog = openFromPage(activity, "app://goods/detail/coupon");
        Dialog second = openFromPage(activity, "app://goods/detail/coupon");
        // Both dialogs load their coupons separately, so the test waits for the third row in each.
        ShopApi.waitFor(() -> row(dialog, 2) != null && row(second, 2) != null);
        View first = row(dialog, 0);
        assertEquals("欧泰数码旗舰店的优惠券", ((TextView) dialog.findViewById(R.id.merchant_name)).getText());
        assertEquals("50", text(first, R.id.coupon_price));
        assertEquals("全部商品可以使用", text(first, R.id.coupon_des));
        assertEquals("订单满500元使用 (不含运费)", text(first, R.id.coupon_des1));
        assertTrue(text(first, R.id.coupon_valid_time).matches("有效期：20\\d\\d\\.\\d\\d\\.\\d\\d-20\\d\\d\\.\\d\\d\\.\\d\\d"));
        assertEquals("领取", text(first, R.id.coupon_get));
        assertEquals("仅部分商品可以使用", text(row(dialog, 1), R.id.coupon_des));
        View none = row(dialog, 2);
        assertEquals("无限制", text(none, R.id.coupon_des1));
        assertEquals("已领完", text(none, R.id.coupon_get));

        none.findViewById(R.id.coupon_get).performClick();
        // The sold-out button is clicked first, but only one toast follows both clicks, and it is
        // the success toast for the first row.
        first.findViewById(R.id.coupon_get).performClick();
        ShopApi.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", text(row(dialog, 0), R.id.coupon_get));
        row(dialog, 0).findViewById(R.id.coupon_get).performClick();
        // Sleeping and then idling the looper gives a claim on the already-claimed button time to
        // show a toast. The count staying at 1 shows that none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        row(second, 0).findViewById(R.id.coupon_get).performClick();
        ShopApi.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        // The stale dialog still offered a claim. After the refusal its row shows 已领完, not 已领取.
        assertEquals("已领完", text(row(second, 0), R.id.coupon_get));

        Dialog again = openFromPage(activity, "app://goods/detail/coupon");
        // A newly opened dialog reloads the coupons and shows the first one as claimed.
        ShopApi.waitFor(() -> text(row(again, 0), R.id.coupon_get).equals("已领取"));
    }
}
