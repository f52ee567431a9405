/*
 * Drives a goods detail page into its promotion dialog and checks what the dialog shows. It starts
 * the API helper and opens the page through helpers in GoodsDetailActivityTest and
 * GoodsCouponDialogTest. It first follows the promo link without a user, then signs in and follows
 * the same link again. The order matters: the first attempt proves that the link diverts to login,
 * and only the signed-in attempt produces a dialog with the discount, coupon-return and gift lines
 * and one row per gift.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.personal.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsPromoDialogTest {

    /**
     * Casts the found view to TextView, so a wrong id fails with ClassCastException or
     * NullPointerException instead of a silent empty string.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void promotionsShowMinusReturnAndGifts() throws Exception {
        ShopApi.start();
        GoodsDetailActivity activity = GoodsDetailActivityTest.open("2001", "501");
        // No user is signed in yet, so the link must start LoginActivity instead of showing a
        // dialog; the assertion reads the next started activity to prove it.
        GoodsCouponDialogTest.openFromPage(activity, "app://goods/detail/promo");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        GoodsDetailActivityTest.signIn("alice", 1001);
        // After signIn the same link returns the shown dialog, and the test keeps it for the
        // checks below.
        Dialog dialog = GoodsCouponDialogTest.openFromPage(activity, "app://goods/detail/promo");
        View root = dialog.findViewById(R.id.goods_sale_layout);
        // The gift section fills from an asynchronous response, so the test waits for its layout
        // to become visible before reading any promo text.
        ShopApi.waitFor(() -> dialog.findViewById(R.id.promo_manzeng_layout).getVisibility() == View.VISIBLE);
        assertEquals("满1000减100，满3000减300", text(root, R.id.promo_manjian));
        assertEquals("满2000返50元优惠券", text(root, R.id.promo_manfan));
        assertEquals("满1500送好礼", text(root, R.id.promo_manzeng));
        assertEquals(View.VISIBLE, root.findViewById(R.id.promo_manjian_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.promo_manfan_layout).getVisibility());
        ViewGroup gifts = root.findViewById(R.id.goods_promo_view);
        assertEquals(2, gifts.getChildCount());
        assertEquals("手机保护壳", text(gifts.getChildAt(0), R.id.promo_details_good_name));
        assertEquals("×20", text(gifts.getChildAt(0), R.id.promo_details_good_num));
        // The first gift still has 20 left, so its sold-out marker stays GONE; the second gift
        // shows the marker with its text.
        assertEquals(View.GONE, gifts.getChildAt(0).findViewById(R.id.promo_good_zero).getVisibility());
        assertEquals("蓝牙音箱", text(gifts.getChildAt(1), R.id.promo_details_good_name));
        assertEquals(View.VISIBLE, gifts.getChildAt(1).findViewById(R.id.promo_good_zero).getVisibility());
        assertEquals("已送完", text(gifts.getChildAt(1), R.id.promo_good_zero));
    }
}
