/*
 * Tests the shipping address list against the address service. The expected rows are fetched
 * straight from the service with api, and the activity is launched with a preselected address id
 * and picking mode on. The tests then compare the rows, the default-address icon, manage mode,
 * editing, deleting and the address handed back on finish. The static helpers are package-visible
 * so other tests can reuse them. The second test creates its own address and removes it in a
 * finally block, so the shared list is restored even when an assertion fails.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.util.UserSession;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
public class ShippingAddressActivityTest {
    private ShippingAddressActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
        signIn("alice", 1001, "ssid-alice");
    }

    /**
     * Saves the user through UserSession on the application context; screens that need a login
     * read it from there, so this must run before any activity is opened.
     */
    static void signIn(String name, long id, String ssid) {
        User user = new User();
        user.setUsername(name);
        user.setUserid(id);
        user.setSsid(ssid);
        UserSession.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** Calls the stand-in directly (test set-up and clean-up only). */
    static JSONObject api(String module, String query) throws Exception {
        // The host comes from the shop.api.host system property on every call, and query is
        // appended as given, so callers must encode values themselves, as the saveAddress call
        // does with Uri.encode.
        URL url = new URL(System.getProperty("shop.api.host") + "/?ZSAppModule=" + module + "&" + query);
        try (InputStream in = url.openStream()) {
            // Reads the whole body and parses it as one UTF-8 JSON object; a reply that is not
            // JSON throws JSONException and fails the test.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONArray aliceAddresses() throws Exception {
        // Uses user id 1001, the same id setUp signs in with, so these rows match what the
        // activity loads.
        return api("ShopApp.My.AddressManage.getAddressList", "userId=1001").getJSONArray("info");
    }

    static void deleteAddress(String id) throws Exception {
        api("ShopApp.My.AddressManage.deleteAddress", "userId=1001&addressId=" + id);
    }

    /**
     * Passes addressId as the current choice and isClick true, the mode in which tapping a row
     * returns it. Loading is asynchronous, so the method waits until the list has at least one
     * row.
     */
    private void open(String selectedId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class)
                .putExtra("addressId", selectedId).putExtra("isClick", true);
        activity = Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.ship_address_list);
        ShopApi.waitFor(() -> list.getCount() > 0);
    }

    /**
     * List children exist only after layout, so this runs pending main-looper tasks and lays the
     * list out at 480 by 4000 pixels, tall enough that every row used here gets a child. position
     * is a child index, which equals the adapter position only while the list is not scrolled.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads which drawable resource the default-marker background was created from, so the
     * selected and normal icons can be told apart.
     */
    private int iconOf(int position) {
        return shadowOf(row(position).findViewById(R.id.ship_address_item_default_icon).getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void listsAddressesAddsAndPicksOneForTheOrder() throws Exception {
        JSONArray expected = aliceAddresses();
        open("301");
        assertEquals("收货地址", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(expected.length(), list.getCount());
        JSONObject first = expected.getJSONObject(0);
        assertEquals(first.getString("truename"), text(row(0), R.id.ship_address_item_name));
        assertEquals(first.getString("mobile"), text(row(0), R.id.ship_address_item_phone));
        assertEquals(first.getString("userAddress"), text(row(0), R.id.ship_address_item_address));
        // Outside manage mode the delete button stays hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.ship_address_item_delete).getVisibility());

        activity.findViewById(R.id.ship_address_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), add.getComponent().getClassName());
        // The add button passes no extras, whereas edit carries the address under mode.
        assertNull(add.getExtras());

        // In picking mode a row click finishes the activity with RESULT_OK and the chosen address
        // serialized under mode.
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShipAddressMode picked = (ShipAddressMode) shadowOf(activity).getResultIntent().getSerializableExtra("mode");
        assertEquals(first.getString("addressId"), picked.getAddressId());
    }

    @Test
    public void manageModeSetsDefaultEditsAndDeletesTheSelectedAddress() throws Exception {
        // Creates a fresh address by sending addressId 0, then reads the new id from
        // info.addressId in the reply.
        String id = api("ShopApp.My.AddressManage.saveAddress", "userId=1001&addressId=0&userName="
                + Uri.encode("测试管理") + "&mobile=13900000012&address=" + Uri.encode("故宫博物院")
                + "&doorplate=1&coordinate_lat=39.9163&coordinate_lng=116.3972")
                .getJSONObject("info").getString("addressId");
        try {
            open(id);
            int count = list.getCount();
            int at = 0;
            // The service decides the row order, so the test finds the new address by id; if the
            // id were absent, the loop would run past the end and throw.
            while (!id.equals(((ShipAddressMode) list.getItemAtPosition(at)).getAddressId())) {
                at++;
            }
            int mine = at;
            assertEquals(R.drawable.icon_select_normal, iconOf(mine));

            row(mine).findViewById(R.id.ship_address_set_default_layout).performClick();
            // Setting the default goes through the service, so the test waits for the icon to
            // change. The loop then requires exactly one row, this one, to carry the selected
            // icon.
            ShopApi.waitFor(() -> iconOf(mine) == R.drawable.icon_select_address);
            for (int i = 0; i < count; i++) {
                assertEquals(i == mine ? R.drawable.icon_select_address : R.drawable.icon_select_normal, iconOf(i));
            }

            TextView option = activity.findViewById(R.id.option);
            assertEquals("管理", option.getText().toString());
            // Toggling manage mode flips the option text and swaps the set-default control for the
            // delete button on each row.
            option.performClick();
            assertEquals("完成", option.getText().toString());
            assertEquals(View.VISIBLE, row(mine).findViewById(R.id.ship_address_item_delete).getVisibility());
            assertEquals(View.GONE, row(mine).findViewById(R.id.ship_address_set_default_layout).getVisibility());

            row(mine).findViewById(R.id.ship_address_item_edit).performClick();
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(id, ((ShipAddressMode) edit.getSerializableExtra("mode")).getAddressId());
            EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
            assertEquals("编辑收货地址", ((TextView) editor.findViewById(R.id.title)).getText().toString());
            assertEquals("测试管理", ((TextView) editor.findViewById(R.id.edit_address_receiver)).getText().toString());
            assertEquals("故宫博物院", ((TextView) editor.findViewById(R.id.edit_address_community)).getText().toString());

            row(mine).findViewById(R.id.ship_address_item_delete).performClick();
            // The count taken before deleting must drop by exactly one once the service confirms,
            // and a toast then reports success.
            ShopApi.waitFor(() -> list.getCount() == count - 1);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

            // After the preselected address is deleted, going back still finishes with an address.
            // It must equal each remaining address whose isDefault is "1" in the service list.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            ShipAddressMode fallback = (ShipAddressMode) shadowOf(activity).getResultIntent().getSerializableExtra("mode");
            JSONArray rest = aliceAddresses();
            for (int i = 0; i < rest.length(); i++) {
                if ("1".equals(rest.getJSONObject(i).getString("isDefault"))) {
                    assertEquals(rest.getJSONObject(i).getString("addressId"), fallback.getAddressId());
                }
            }
        } finally {
            // Runs even when an assertion fails, so the created address never stays in the shared
            // list.
            deleteAddress(id);
        }
    }
}
