/*
 * Drives CityActivity on data from ShopApi. setUp opens the activity with a "city" extra and waits
 * until the sticky-header list has an adapter. Each test then picks a city in one of three ways: a
 * hot-city cell, the letter bar followed by a row tap, or automatic location. assertPicked checks
 * that the activity ended with RESULT_OK and the chosen city and province as result extras.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.buy.adapter.CityAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {
    private CityActivity activity;
    private StickyListHeadersListView list;

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
        // The "city" extra is the place the header shows as the current location.
        activity = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("city", "北京市")).setup().get();
        list = activity.findViewById(R.id.city_list);
        // The adapter is set only after the city data arrives, so without this wait every test
        // would find a null adapter.
        ShopApi.waitFor(() -> list.getAdapter() != null);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertPicked(String city, String province) {
        Intent result = shadowOf(activity).getResultIntent();
        // Both extras are joined into one string, so a single comparison checks city and province
        // together.
        assertEquals(city + province, result.getStringExtra("city") + result.getStringExtra("province"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsHotCitiesAndLetteredListAndReturnsTheTappedHotCity() {
        assertEquals("北京市", text(activity.getWindow().getDecorView(), R.id.city_list_head_location));
        assertEquals(View.GONE, activity.findViewById(R.id.data_status).getVisibility());
        CityAdapter cities = (CityAdapter) list.getAdapter();
        // The data gives 14 rows. Rows 2 and 4 share a header id, so both sit under the single C
        // header.
        assertEquals(14, cities.getCount());
        assertEquals("鞍山", text(cities.getView(0, null, list), R.id.city_list_item_content));
        assertEquals("A", text(cities.getHeaderView(0, null, list), R.id.city_header));
        assertEquals("C", text(cities.getHeaderView(2, null, list), R.id.city_header));
        assertEquals(cities.getHeaderId(2), cities.getHeaderId(4));

        ListAdapter hot = ((GridView) activity.findViewById(R.id.city_head_grid)).getAdapter();
        assertEquals(6, hot.getCount());
        View guangzhou = hot.getView(2, null, list);
        assertEquals("广州", text(guangzhou, R.id.city_list_grid_item_name));
        // Clicking the cell view built by the grid adapter takes the same path as a user tap: 广州
        // is returned with the province 广东.
        guangzhou.performClick();
        assertPicked("广州", "广东");
    }

    @Test
    public void letterScrollJumpsToTheTouchedLetterAndRowTapReturnsItsCity() {
        View fast = activity.findViewById(R.id.city_fast);
        // The letter bar is split into 11 equal slots. A touch at slot*2.5 falls in the middle of
        // slot index 2 and should make position 3 the first visible row. The move to slot*0.5
        // lands in slot 0 and gives position 1.
        float slot = fast.getHeight() / 11f;
        long now = SystemClock.uptimeMillis();
        fast.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, slot * 2.5f, 0));
        // The scroll is posted to the main looper, so it only happens once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getFirstVisiblePosition());
        fast.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, slot * 0.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getFirstVisiblePosition());

        // Position 13 is the last of the 14 rows.
        list.getWrappedList().performItemClick(null, 13, 13);
        assertPicked("西安", "陕西");
    }

    @Test
    public void autoLocateNeedsAFixThenReturnsTheLocatedCity() {
        View auto = activity.findViewById(R.id.city_list_head_auto);
        auto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no device location set, the tap only shows the location_error toast and the
        // activity stays open.
        assertEquals(activity.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ShopApi.setDeviceLocation(23.1066, 113.3245);
        auto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a location fix exists, the head shows the network type and the result carries the
        // full names 广州市 and 广东省, not the short names that list picks return.
        assertEquals(activity.getString(R.string.location_type_net),
                text(activity.getWindow().getDecorView(), R.id.city_list_head_type));
        assertPicked("广州市", "广东省");
    }
}
