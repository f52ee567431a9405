/*
 * Runs the location tab of MainActivity against the API helper with a fixed device location. The
 * list fills from the index response, and banner pages open web pages. Scrolling to the bottom
 * loads the next hot-goods page until none are left, and a pull-down gesture reloads from the
 * first page. The row counts 11 and 12 follow the breakdown in the inline note, so they depend on
 * the data the helper serves.
 */
package com.obtavel.shop.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.MainActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.location.view.BannerView;
import com.obtavel.shop.view.pullrefresh.PullToRefreshListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    @Test
    public void fixLoadsIndexPagesAndRefreshes() throws Exception {
        ShopApi.start();
        ShopApi.setDeviceLocation(39.9087, 116.3975);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.location_refresh);
        ListView list = refresh.getRefreshableView();
        // header + 3 stores, 1 activity row, 3 special, 1 geek, 1 hot row (page 1 of 2) + footer
        ShopApi.waitFor(() -> list.getAdapter().getCount() == 11);
        // The city and district labels must match the fixed coordinates set above.
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.location_city)).getText().toString());
        assertEquals("东城区", ((TextView) activity.findViewById(R.id.location_specific)).getText().toString());
        assertEquals("放心门店", text(list, 1, R.id.location_mode_name));
        assertEquals("欧泰数码王府井店", text(list, 1, R.id.location_up_text_one));
        // Adapter position 3 is the last of the three store rows, and its location_bottom view is
        // visible.
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.location_bottom).getVisibility());
        assertEquals("欧泰 A2 蓝牙耳机", text(list, 4, R.id.location_down_text_one));

        BannerView banner = activity.findViewById(R.id.banner_view);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        Set<String> opened = new HashSet<>();
        // Clicks only the pager's current children and collects their url extras in a set, so the
        // order of the pages does not matter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }
        assertEquals(Set.of("https://m.shop.example/topic/new.html", "https://m.shop.example/topic/pickup.html"), opened);

        // Page 2 of 2 adds one hot row, giving 12, and the new row sits at position 10, just
        // before the footer.
        pullUp(list, refresh);
        ShopApi.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("泰优 P3 平板电脑", text(list, 10, R.id.location_up_text_one));
        assertEquals("￥199.00", text(list, 10, R.id.location_down_text_two));
        // A second pull-up after the last page must add nothing. The sleep and an always-true wait
        // give any request that did start time to land before the count is checked.
        pullUp(list, refresh);
        Thread.sleep(300);
        ShopApi.waitFor(() -> true);
        assertEquals(12, list.getAdapter().getCount());

        // Back at the top, a move of 380 pixels down followed by release triggers a refresh, which
        // rebuilds from page one and returns to 11 rows.
        scrollTo(list, 0);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        ShopApi.waitFor(() -> list.getAdapter().getCount() == 11);
    }

    /**
     * Selects the row before the footer, lays out, then reports an idle scroll state, which is
     * what the list takes as reaching the end.
     */
    private static void pullUp(ListView list, PullToRefreshListView refresh) {
        scrollTo(list, list.getAdapter().getCount() - 2);
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * setSelection takes effect only after measure and layout, which are done here at 320 by 400.
     */
    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
    }

    /**
     * Builds the view for position straight from the adapter, without layout, so rows off screen
     * can be read too.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
