/*
 * Exercises EditAddressActivity for the signed-in test account: filling the form, picking a
 * community through a faked MapActivity result, and saving through ShopApi. The tests then read
 * the stored addresses back through ShippingAddressActivityTest and delete what they added, so
 * later runs start from the same list. Local checks run in a fixed order before any request is
 * made. Server refusals arrive as toasts and leave the activity open.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.baiduapi.MapActivity;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {
    private EditAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
        // Reuses the sign-in helper of ShippingAddressActivityTest with a fixed ssid, so the saves
        // are made for that account.
        ShippingAddressActivityTest.signIn("alice", 1001, "ssid-alice");
        activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void pickCommunityFromMap() {
        pickCommunityFromMap("王府井百货大楼", "39.9146", "116.4108");
    }

    /**
     * Taps the community row and expects a MapActivity intent with no extras. It then feeds back a
     * ShipAddressMode carrying the given name and coordinates and the zipcode 100044, and checks
     * that the community field shows the name.
     */
    private void pickCommunityFromMap(String name, String lat, String lng) {
        activity.findViewById(R.id.edit_address_community_layout).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertNull(map.getExtras());
        ShipAddressMode place = new ShipAddressMode();
        place.setAddress(name);
        place.setZipcode("100044");
        place.setCoordinate_lat(lat);
        place.setCoordinate_lng(lng);
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("mode", place));
        assertEquals(name, ((TextView) activity.findViewById(R.id.edit_address_community)).getText().toString());
    }

    /**
     * Returns the first stored address whose truename matches, or null. Callers dereference the
     * result, so a missing address ends the test with an exception.
     */
    private static JSONObject takeAliceAddress(String truename) throws Exception {
        JSONArray all = ShippingAddressActivityTest.aliceAddresses();
        for (int i = 0; i < all.length(); i++) {
            if (truename.equals(all.getJSONObject(i).getString("truename"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private String saveAndToast() {
        activity.findViewById(R.id.option).performClick();
        // The save answer is posted to the main looper, so it must be idled before the latest
        // toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void savesANewAddressWithTheCommunityFromTheMap() throws Exception {
        assertEquals("新增收货地址", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        type(R.id.edit_address_receiver, "测试新增");
        type(R.id.edit_address_phone, "13900000013");
        pickCommunityFromMap();
        type(R.id.edit_address_floor, "5层501");
        activity.findViewById(R.id.option).performClick();
        // Saving finishes the activity, which is why waiting for isFinishing is how the test knows
        // the request has completed.
        ShopApi.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JSONObject saved = null;
        JSONArray all = ShippingAddressActivityTest.aliceAddresses();
        for (int i = 0; i < all.length(); i++) {
            if ("测试新增".equals(all.getJSONObject(i).getString("truename"))) {
                saved = all.getJSONObject(i);
                // The record is deleted right after it is found, so the next run does not see it.
                // If nothing matched, saved stays null and the asserts below throw.
                ShippingAddressActivityTest.deleteAddress(saved.getString("addressId"));
            }
        }
        assertEquals("13900000013", saved.getString("mobile"));
        assertEquals("5层501", saved.getString("doorplate"));
        assertEquals("北京市", saved.getString("provinceName"));
        assertEquals("东城区", saved.getString("cityName"));
        // The stored zipcode is 100006, not the 100044 that the map result carried, and province
        // and city are filled in even though the form never sets them.
        assertEquals("100006", saved.getString("zipcode"));
        assertEquals("0", saved.getString("isDefault"));
        assertEquals("39.9146", saved.getString("coordinate_lat"));
    }

    @Test
    public void savesWithTheMapsZipcodeWhenNoPlaceIsNearAndAsksToRelocateAnAddressWithoutCoordinates() throws Exception {
        type(R.id.edit_address_receiver, "测试远处");
        type(R.id.edit_address_phone, "13900000014");
        type(R.id.edit_address_floor, "3号楼");
        pickCommunityFromMap("远方小区", "30.0000", "80.0000");
        // With coordinates of 30.0 and 80.0 the save is refused, and the activity stays open with
        // its fields.
        assertEquals("保存失败", saveAndToast());
        assertFalse(activity.isFinishing());
        // A fresh activity is built because the refused one still holds the far-away community.
        activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        type(R.id.edit_address_receiver, "测试远处");
        type(R.id.edit_address_phone, "13900000014");
        pickCommunityFromMap("西直门外小区", "39.9500", "116.3500");
        type(R.id.edit_address_floor, "3号楼");
        activity.findViewById(R.id.option).performClick();
        ShopApi.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = takeAliceAddress("测试远处");
        ShippingAddressActivityTest.deleteAddress(saved.getString("addressId"));
        // Here the stored zipcode equals the 100044 from the map result, unlike the first test,
        // while province and city are still filled in.
        assertEquals("100044", saved.getString("zipcode"));
        assertEquals("北京市东城区", saved.getString("provinceName") + saved.getString("cityName"));

        // A stored address is parsed into ShipAddressMode. Its empty coordinate_lat marks it as
        // having no coordinates.
        ShipAddressMode unlocated = JsonUtils.parseObject(takeAliceAddress("王五").toString(), ShipAddressMode.class);
        assertEquals("", unlocated.getCoordinate_lat());
        activity = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("mode", unlocated)).setup().get();
        assertEquals("朝阳区建国路88号", ((TextView) activity.findViewById(R.id.edit_address_community)).getText().toString());
        // The community field shows the old street text, yet saving is refused with 请填写小区. Text
        // without coordinates does not count as a picked community.
        assertEquals("请填写小区", saveAndToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checksFieldsInOrderThenShowsTheServersRefusal() throws Exception {
        // Validation order is receiver, phone, community, floor. Each step fills one field and
        // exposes the next message.
        assertEquals("请填写收货人姓名", saveAndToast());
        type(R.id.edit_address_receiver, "测试校验");
        assertEquals("请填写手机号码", saveAndToast());
        type(R.id.edit_address_phone, "12345");
        // "12345" passes the local phone check, which only looks at emptiness, so the next
        // complaint is about the community.
        assertEquals("请填写小区", saveAndToast());
        pickCommunityFromMap();
        assertEquals("请填写楼号门牌", saveAndToast());
        type(R.id.edit_address_floor, "1");
        activity.findViewById(R.id.option).performClick();
        // The bad phone number is rejected only by the request's reply, so the test waits for that
        // toast rather than idling once.
        ShopApi.waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The refused address must not appear in the stored list.
        assertTrue(ShippingAddressActivityTest.aliceAddresses().toString().indexOf("测试校验") < 0);
    }
}
