/*
 * Tests GoodsOrderEditActivity, opened for one goods suit and merchant with a buy count of 1. The
 * tests check the default address, the price and total lines, the switch from door delivery to
 * self pickup, the store and date choices, and the coupon total. They also cover the path through
 * ShippingAddressActivity and EditAddressActivity for an address without coordinates. Pages that
 * choose a store, pick a coupon or pay are MyWebActivity intents whose results are faked with
 * receiveResult.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.buy.model.ShipAddressMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrderEditActivityTest {
    private GoodsOrderEditActivity activity;

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
    }

    private void signInAlice() throws Exception {
        // Alice is signed in with the ssid that the login call returns, not a fixed one.
        String ssid = ShippingAddressActivityTest.api("ShopApp.My.Login.login", "userName=alice&password=alice123")
                .getJSONObject("info").getString("ssid");
        ShippingAddressActivityTest.signIn("alice", 1001, ssid);
    }

    private void open(String user, String goodsId, String suitId, String merchantId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOrderEditActivity.class)
                .putExtra("username", user).putExtra("goodsId", goodsId).putExtra("suitId", suitId)
                .putExtra("buyNumber", "1").putExtra("merchantId", merchantId);
        activity = Robolectric.buildActivity(GoodsOrderEditActivity.class, intent).setup().get();
        // data_status is hidden once the order data has loaded, so the asserts run only after
        // that.
        ShopApi.waitFor(() -> activity.findViewById(R.id.data_status).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals the
     * given string, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent nextWebPage() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void confirmsOrderChoosesPickUpStoreAndDateAndOpensThePayPage() throws Exception {
        signInAlice();
        JSONObject home = null;
        JSONArray addresses = ShippingAddressActivityTest.aliceAddresses();
        for (int i = 0; i < addresses.length(); i++) {
            // The test keeps the last address marked isDefault "1". The order page must show that
            // address's name and text.
            if ("1".equals(addresses.getJSONObject(i).getString("isDefault"))) {
                home = addresses.getJSONObject(i);
            }
        }
        open("alice", "2002", "200201", "501");
        assertEquals(View.VISIBLE, view(R.id.address_layout).getVisibility());
        assertEquals(home.getString("truename"), text(R.id.tv_name));
        assertEquals(home.getString("userAddress"), text(R.id.tv_address));
        View goods = view(R.id.ll_order_details_good);
        assertEquals("欧泰 A2 蓝牙耳机", ((TextView) goods.findViewById(R.id.order_details_good_name)).getText().toString());
        // The goods row must show the count ×1, the price ¥299.00 and the 手机专享价 label.
        assertTrue(find(goods, "×1") != null && find(goods, "¥299.00") != null && find(goods, "手机专享价") != null);
        assertEquals("快递配送", text(R.id.tv_shipping));
        assertEquals("299.00", text(R.id.tv_price_simple));
        assertEquals("0.00", text(R.id.tv_freight_price));
        assertEquals("实付款：¥299.00", text(R.id.tv_total_price));
        // By default pay-now and door delivery are selected and the self-pickup section is hidden.
        assertTrue(view(R.id.tv_pay).isSelected() && view(R.id.tv_send_doorstep).isSelected());
        assertEquals(View.GONE, view(R.id.ll_isToShopSelf_visiable).getVisibility());

        view(R.id.tv_pay_later).performClick();
        // Choosing pay-later switches to self pickup, hides door delivery and shows the pickup
        // section with a default store of the merchant.
        assertTrue(view(R.id.tv_pay_later).isSelected() && view(R.id.tv_to_shop_self).isSelected());
        assertEquals(View.GONE, view(R.id.tv_send_doorstep).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_isToShopSelf_visiable).getVisibility());
        assertTrue(text(R.id.tv_shop_name).startsWith("欧泰数码"));

        view(R.id.ll_choose_shop).performClick();
        Intent store = nextWebPage();
        assertEquals("https://m.shop.example/store/choose?merchantId=501", store.getStringExtra("url"));
        // The faked store page result gives LENGTH 1500, which the activity shows as 1.5 公里, that
        // is divided by 1000.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("STOREID", "802")
                .putExtra("STOREPIC", "").putExtra("STORENAME", "欧泰数码三里屯店")
                .putExtra("STOREADDRESS", "北京市朝阳区三里屯路11号").putExtra("LENGTH", "1500"));
        assertEquals("欧泰数码三里屯店", text(R.id.tv_shop_name));
        assertEquals("距离1.5公里", text(R.id.tv_shop_distance));

        view(R.id.tv_commit_order).performClick();
        // With self pickup a time is required, and committing without one gives only a toast.
        assertEquals("请选择取货时间", ShadowToast.getTextOfLatestToast());
        view(R.id.tv_choose_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), "确定").performClick();
        // Confirming the picker without changes sets today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(R.id.tv_choose_time));

        ((TextView) view(R.id.tv_msg)).setText("放门卫室&谢谢");
        // The note contains an ampersand and the order must still go through.
        view(R.id.tv_commit_order).performClick();
        ShopApi.waitFor(activity::isFinishing);
        Intent pay = nextWebPage();
        assertTrue(pay.getStringExtra("url").startsWith("https://m.shop.example/pay/?orderId="));
        // After a successful commit the activity finishes and opens the pay page with verify set
        // to true.
        assertTrue(pay.getBooleanExtra("verify", false));
    }

    @Test
    public void totalsWithFullMinusThenWithACouponPickedOnTheWebPage() throws Exception {
        signInAlice();
        open("alice", "2001", "200101", "501");
        assertEquals("1999.00", text(R.id.tv_price_simple));
        assertEquals("100.0", text(R.id.tv_coupon_price));
        // 1999.00 minus the 100.0 full-minus discount gives 1899.0, and with no coupons the coupon
        // count stays hidden.
        assertEquals("实付款：¥1899.0", text(R.id.tv_total_price));
        assertEquals(View.GONE, view(R.id.tv_coupon_num).getVisibility());

        view(R.id.tv_coupon).performClick();
        Intent coupons = nextWebPage();
        // The coupon page URL carries the merchant, the user id 1001 and the marketing price
        // 1999.00.
        assertTrue(coupons.getStringExtra("url").contains("&merchantId=501&userId=1001&marketingPrice=1999.00"));
        shadowOf(activity).receiveResult(coupons, Activity.RESULT_OK,
                new Intent().putExtra("couponId", "9999").putExtra("couponPrice", "150"));
        assertEquals("150.0", text(R.id.tv_coupon));
        assertEquals("150.0", text(R.id.tv_coupon_price));
        // The picked coupon of 150 replaces the full-minus discount rather than adding to it: 1999
        // − 150 = 1849.0, not 1749.0.
        assertEquals("实付款：¥1849.0", text(R.id.tv_total_price));
    }

    @Test
    public void missingOrUnlocatedAddressAsksForOneBeforeSubmitting() throws Exception {
        ShippingAddressActivityTest.signIn("bob", 1002, "ssid-bob");
        open("bob", "2005", "200501", "502");
        // Bob has no address, so the input prompt and the 没有收货地址 dialog appear, and committing
        // asks for an address.
        assertEquals(View.VISIBLE, view(R.id.input_address_layout).getVisibility());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "没有收货地址") != null);
        view(R.id.tv_commit_order).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        ShippingAddressActivityTest.signIn("alice", 1001, "ssid-alice");
        open("alice", "2002", "200201", "501");
        view(R.id.address_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), pick.getComponent().getClassName());
        // Tapping the address opens ShippingAddressActivity with isClick set to true, so it is
        // used as a picker.
        assertTrue(pick.getBooleanExtra("isClick", false));
        ShipAddressMode chosen = new ShipAddressMode();
        chosen.setAddressId("303");
        // The faked pick carries only addressId 303, and the activity loads the full address
        // itself. The test then waits until the name 王五 appears.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("mode", chosen));
        ShopApi.waitFor(() -> "王五".equals(text(R.id.tv_name)));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // That address has no coordinates, so the 地址升级 dialog appears. Its OK button opens the
        // editor with AddressId 303 and OldAddress set.
        assertTrue(upgrade.isShowing() && find(upgrade.getWindow().getDecorView(), "地址升级") != null);
        upgrade.findViewById(R.id.my_dialog_ok).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("303", edit.getStringExtra("AddressId"));
        assertTrue(edit.getBooleanExtra("OldAddress", false));
        EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        assertEquals("王五", ((TextView) editor.findViewById(R.id.edit_address_receiver)).getText().toString());
        assertEquals("13800000003", ((TextView) editor.findViewById(R.id.edit_address_phone)).getText().toString());
        // The editor fills in receiver and phone but leaves the community empty, so the user has
        // to pick it again on the map.
        assertEquals("", ((TextView) editor.findViewById(R.id.edit_address_community)).getText().toString());
    }
}
