/*
 * Checks the keyword search screen that MapActivity opens. It is started with the city, the
 * province, a centre LatLng and the address being edited. It lists places near that point matching
 * the typed text and returns the tapped one. After each keyword is typed, the main looper is idled
 * so the search answer reaches the list before its count is read.
 */
package com.obtavel.shop.baiduapi;

import static com.obtavel.shop.baiduapi.MapActivityTest.row;
import static com.obtavel.shop.baiduapi.MapActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.ShipAddressMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

    @Test
    public void keywordSearchNearThePointReturnsTheTappedAddress() {
        ShipAddressMode mine = new ShipAddressMode();
        mine.setAddressId("88");
        Intent intent = new Intent().putExtra("city", "北京市").putExtra("province", "北京市")
                .putExtra("latLng", new LatLng(39.9087, 116.3975)).putExtra("mode", mine);
        MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
        EditText keyword = activity.findViewById(R.id.map_search);
        ListView list = activity.findViewById(R.id.main_search_list);
        int[] found = new int[3];
        String[] words = {"王府井", "故宫", "  "};
        for (int i = 0; i < 3; i++) {
            keyword.setText(words[i]);
            shadowOf(Looper.getMainLooper()).idle();
            found[i] = list.getCount();
        }
        // 王府井 finds nothing near the point and 故宫 finds one place, while whitespace-only text
        // leaves the last result in place rather than clearing it.
        assertEquals("[0, 1, 1]", java.util.Arrays.toString(found));
        assertEquals("故宫博物院", row(list, 0));

        ShipAddressMode place = tap(activity, list, 0);
        // The addressId 88 comes from the mode passed in; the address, province, city, postcode
        // and latitude come from the tapped place.
        assertEquals("88故宫博物院", place.getAddressId() + place.getAddress());
        assertEquals("北京市北京市100009", place.getProvinceName() + place.getCityName() + place.getZipcode());
        assertEquals("39.9163", place.getCoordinate_lat());
    }
}
