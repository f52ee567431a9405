/*
 * Exercises the map picker screen under Robolectric: locating from the device fix, listing nearby
 * places, changing city through CityActivity, and searching through MapSearchActivity. It also
 * covers editing a saved address and the error state when there is no fix. Each test sets its fix
 * with ShopApi.setDeviceLocation before open builds the activity and idles the main looper, so the
 * location result is delivered before the list is read. The row and tap helpers are
 * package-visible and reused by MapSearchActivityTest. tap also checks that picking a place ends
 * the screen with RESULT_OK and a ShipAddressMode under mode.
 */
package com.obtavel.shop.baiduapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.buy.view.CityActivity;
import com.obtavel.shop.view.DataStatusView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private MapActivity activity;

    /**
     * The looper is idled after setup because location and place results are posted to the paused
     * main looper; the activity is kept in a field for title and the other lookups.
     */
    private ListView open(Intent intent) {
        activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.main_poi_list);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_top_city)).getText().toString();
    }

    /**
     * The row is inflated afresh from the adapter with no recycled view, so it reflects the
     * adapter's data rather than whatever the list has laid out.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.poi_item_name)).getText().toString();
    }

    static ShipAddressMode tap(Activity activity, ListView list, int position) {
        // No row view is passed, and the position also serves as the item id.
        list.performItemClick(null, position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return (ShipAddressMode) shadowOf(activity).getResultIntent().getSerializableExtra("mode");
    }

    @Test
    public void locatesListsNearbyPlacesAndReturnsTheTappedOne() {
        ShopApi.setDeviceLocation(39.9087, 116.3975);
        ListView list = open(new Intent());
        assertEquals("北京市", title());
        assertEquals(View.GONE, activity.findViewById(R.id.data_status).getVisibility());
        assertEquals("天安门", row(list, 0));
        ShipAddressMode place = tap(activity, list, 1);
        assertEquals("故宫博物院", place.getAddress());
        // Province, city and postcode are concatenated here, giving 北京市 + 北京市 + 100009, so both
        // the province and the city carry the city name.
        assertEquals("北京市北京市100009", place.getProvinceName() + place.getCityName() + place.getZipcode());
        assertEquals("39.9163,116.3972", place.getCoordinate_lat() + "," + place.getCoordinate_lng());
    }

    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static String asked;
        /**
         * Switched on and back off within one test, so the later geocodes in that test succeed.
         */
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            asked = name;
            if (offline) {
                throw new IOException("network unreachable");
            }
            Address hall = new Address(null);
            hall.setLatitude(23.1291);
            hall.setLongitude(113.2644);
            return Collections.singletonList(hall);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void cityChangeRelocatesAndSearchResultIsPassedUp() {
        ShopApi.setDeviceLocation(39.9087, 116.3975);
        ListView list = open(new Intent());
        activity.findViewById(R.id.tv_top_city).performClick();
        Intent city = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("北京市", city.getStringExtra("city"));
        // a city the geocoder cannot reach is dropped: title and city stay with the map and places
        DeviceGeocoder.offline = true;
        shadowOf(activity).receiveResult(city, Activity.RESULT_OK,
                new Intent().putExtra("city", "上海").putExtra("province", "上海市"));
        assertEquals("北京市", title());
        assertEquals(activity.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
        // The next CityActivity launch still carries the old city, showing that nothing of 上海 was
        // stored.
        activity.findViewById(R.id.tv_top_city).performClick();
        city = shadowOf(activity).getNextStartedActivity();
        assertEquals("北京市", city.getStringExtra("city"));
        DeviceGeocoder.offline = false;
        shadowOf(activity).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "广州"));
        // The new city shows before the geocode resolves, and the geocoder is asked for the city
        // name with 市政府 appended, so 广州 becomes 广州市政府.
        assertEquals("广州", title());
        assertEquals("广州市政府", DeviceGeocoder.asked);
        // Idling delivers the relocated result: the title becomes the full city name, and the list
        // holds places near the geocoded point.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州市", title());
        assertEquals("北京路步行街", row(list, 0));

        activity.findViewById(R.id.map_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), search.getComponent().getClassName());
        // Search receives the province of the relocated position, not the province of the device
        // fix.
        assertEquals("广东省", search.getStringExtra("province"));
        Intent picked = new Intent().putExtra("mode", new ShipAddressMode());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, picked);
        // The search screen's result intent is handed up unchanged as this screen's own result.
        assertEquals(picked, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editedAddressIsCentredUntilTheLocateButtonRecentres() {
        ShopApi.setDeviceLocation(39.9087, 116.3975);
        ShipAddressMode mine = new ShipAddressMode();
        mine.setAddressId("77");
        mine.setAddress("我的小区");
        // Given the saved address, isSearch and its coordinates as strings, the screen centres on
        // those coordinates rather than on the device fix, and lists the saved name first.
        ListView list = open(new Intent().putExtra("mode", mine).putExtra("isSearch", true)
                .putExtra("lat", "31.2317").putExtra("lng", "121.4737"));
        assertEquals("上海市", title());
        assertEquals("我的小区", row(list, 0));
        // the user drags the map to the Bund: its places, without the saved name
        MapView map = activity.findViewById(R.id.map);
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.2400, 121.4900), 18));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("外滩", row(list, 0));

        // The locate button returns to the device fix and its places.
        activity.findViewById(R.id.main_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天安门", row(list, 0));
        ShipAddressMode place = tap(activity, list, 0);
        // The tapped place keeps the addressId of the address being edited, 77, together with the
        // new place name.
        assertEquals("77天安门", place.getAddressId() + place.getAddress());
    }

    @Test
    public void noFixShowsTheErrorAndSearchWaitsForACity() {
        // This test sets no fix, so locating fails and the status view shows NET_ERROR.
        open(new Intent());
        DataStatusView status = activity.findViewById(R.id.data_status);
        assertEquals(DataStatusView.Status.NET_ERROR, status.getCurrentStatus());
        // Without a located city, search only shows a toast and starts nothing.
        activity.findViewById(R.id.map_search).performClick();
        assertEquals(activity.getString(R.string.shipping_address_locate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Tapping the error status opens the system settings.
        status.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void farFromEveryPlaceListsNoneAndSearchWaitsForACity() {
        // a fix without address parts
        ShopApi.setDeviceLocation(45.0, 90.0);
        ListView list = open(new Intent());
        // The fix itself succeeds, so no error is shown, yet no places are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.data_status).getVisibility());
        assertEquals(0, list.getCount());
        activity.findViewById(R.id.map_search).performClick();
        assertEquals(activity.getString(R.string.shipping_address_locate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // editing an address where the reverse geocode finds nothing
        ShipAddressMode mine = new ShipAddressMode();
        mine.setAddress("我的牧场");
        list = open(new Intent().putExtra("mode", mine).putExtra("isSearch", true)
                .putExtra("lat", "45.0").putExtra("lng", "90.0"));
        // Unlike the edited address in the earlier test, the saved name is not listed either when
        // the reverse geocode finds nothing.
        assertEquals(0, list.getCount());
    }
}
