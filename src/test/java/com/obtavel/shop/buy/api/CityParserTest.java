/*
 * Checks that CityParser.parseCityData turns a city-info JSON object into a map with three
 * entries: the sorted cities under "cityList", the distinct index letters under "fastList" and the
 * hot cities under "hotCity". A JSON object with no usable city list must give null instead of a
 * map.
 */
package com.obtavel.shop.buy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtavel.shop.buy.model.CityMode;
import com.obtavel.shop.buy.model.HotCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityParserTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sortsByLetterListsEachLetterOnceAndKeepsHotCities() throws Exception {
        JSONObject info = new JSONObject("{hotCity:[{cityName:'深圳',provinceName:'广东'},{cityName:'北京',provinceName:'北京'}],"
                + "cityList:[{name:'深圳',provinceName:'广东',citySortLetter:'S'},{name:'北京',provinceName:'北京',citySortLetter:'B'},"
                + "{name:'上海',provinceName:'上海',citySortLetter:'S'},{name:'鞍山',provinceName:'辽宁',citySortLetter:'A'}]}");
        Map<String, Object> data = CityParser.parseCityData(info);

        List<String> names = new ArrayList<>();
        // The map values are typed as Object, so these casts only work if the parser stores a List
        // of CityMode here and a List of HotCity under "hotCity".
        for (CityMode city : (List<CityMode>) data.get("cityList")) {
            names.add(city.getName() + city.getProvinceName());
        }
        // The input letters S, B, S, A come out as A, B, S, S. 深圳 still comes before 上海, so cities
        // with the same letter keep their input order.
        assertEquals(Arrays.asList("鞍山辽宁", "北京北京", "深圳广东", "上海上海"), names);
        // The two S cities give a single S entry.
        assertEquals(Arrays.asList("A", "B", "S"), data.get("fastList"));
        List<HotCity> hot = (List<HotCity>) data.get("hotCity");
        assertEquals(2, hot.size());
        assertEquals("深圳", hot.get(0).getCityName());
        assertEquals("广东", hot.get(0).getProvinceName());
    }

    @Test
    public void unreadableInfoGivesNull() throws Exception {
        assertNull(CityParser.parseCityData(new JSONObject("{hotCity:[]}")));
        // A missing cityList and a cityList that is a string rather than an array both count as
        // unreadable.
        assertNull(CityParser.parseCityData(new JSONObject("{hotCity:[],cityList:'none'}")));
    }
}
