/*
 * Feeds LocationParser hand-built sections and checks how their items become list rows. section
 * builds a dataInfo array of n objects whose field under key holds g0 to g(n-1) and whose
 * goodsPrice is the index as a string. Goods are paired two per row, with a style marking the
 * first, middle or last row. Stores and machines get one style per item. parseAll joins the
 * sections it finds into one list.
 */
package com.obtavel.shop.location.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obtavel.shop.location.model.LocationMode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject section(int n, String key) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < n; i++) {
            array.put(new JSONObject().put(key, "g" + i).put("goodsPrice", String.valueOf(i)));
        }
        return new JSONObject().put("dataInfo", array);
    }

    @Test
    public void goodsArePairedIntoRowsWithHeaderAndFooterStyles() throws Exception {
        // Five goods make three rows, g0 with g1, g2 with g3, and g4 alone, so the last row's
        // second price is "4" and its down text is null. Their styles run 1, 2, 3 from first to
        // last.
        List<LocationMode> rows = LocationParser.parseGoodsList(context, section(5, "goodsName"), true, true);
        assertEquals(3, rows.size());
        assertEquals("g0", rows.get(0).getUpOneText());
        assertEquals("g1", rows.get(0).getDownOneText());
        assertEquals("4", rows.get(2).getUpTwoText());
        assertNull(rows.get(2).getDownOneText());
        assertEquals(1, rows.get(0).getTwoStyle());
        assertEquals(2, rows.get(1).getTwoStyle());
        assertEquals(3, rows.get(2).getTwoStyle());
        assertEquals("合约机", rows.get(0).getModeName());

        // With both flags false every row gets style 2 and the hot-goods section name.
        List<LocationMode> hot = LocationParser.parseGoodsList(context, section(4, "goodsName"), false, false);
        assertEquals(2, hot.size());
        assertEquals(2, hot.get(0).getTwoStyle());
        assertEquals(2, hot.get(1).getTwoStyle());
        assertEquals("热销商品", hot.get(1).getModeName());

        List<LocationMode> single = LocationParser.parseGoodsList(context, section(2, "goodsName"), true, true);
        // A single row takes the first-row style 1, not the last-row style.
        assertEquals(1, single.size());
        assertEquals(1, single.get(0).getTwoStyle());
    }

    @Test
    public void sectionsGetFirstMiddleLastStylesAndStopAtAMissingSection() throws Exception {
        List<LocationMode> stores = LocationParser.parseAssuredStores(context, section(3, "marketName"));
        assertEquals(1, stores.get(0).getOneStyle());
        assertEquals(2, stores.get(1).getOneStyle());
        assertEquals(3, stores.get(2).getOneStyle());
        assertEquals("g2", stores.get(2).getUpOneText());
        // A single store also gets style 1.
        assertEquals(1, LocationParser.parseAssuredStores(context, section(1, "marketName")).get(0).getOneStyle());

        List<LocationMode> machines = LocationParser.parseGoodMachines(context, section(3, "title"));
        // Machines use styles 4, 5 and 6 for the first, middle and last items.
        assertEquals(4, machines.get(0).getOneStyle());
        assertEquals(5, machines.get(1).getOneStyle());
        assertEquals(6, machines.get(2).getOneStyle());
        assertEquals("g1", machines.get(1).getDownOneText());

        JSONObject index = new JSONObject().put("fangxinInfo", section(2, "marketName"))
                .put("activityInfo", section(3, "goodsName")).put("hotGoodsInfo", section(2, "goodsName"));
        // The four rows are the two stores plus the two activity rows from three goods. Per the
        // test name, the missing sections between activities and hot goods stop the parse, so the
        // hot goods never appear.
        List<LocationMode> all = LocationParser.parseAll(context, index);
        assertEquals(4, all.size());
        assertEquals(1, all.get(0).getViewType());
        assertEquals(2, all.get(3).getViewType());
    }
}
