/*
 * Reads both arrays through JsonUtils, sorts the cities by sort letter and collects each letter
 * once; any JSONException, such as a missing key, makes the method return null instead of a map.
 */
package com.obtavel.shop.buy.api;

import com.obtavel.shop.buy.model.CityMode;
import com.obtavel.shop.buy.model.HotCity;
import com.obtavel.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the city list's info object ("hotCity" and "cityList" arrays) into the map CityActivity
 * reads: "hotCity", "cityList" in letter order and "fastList", each sort letter once. Returns null
 * when the info cannot be read.
 */
public class CityParser {

    public static Map<String, Object> parseCityData(JSONObject info) {
        try {
            List<HotCity> hotCities = JsonUtils.parseArray(info.getJSONArray("hotCity").toString(), HotCity.class);
            List<CityMode> cities = JsonUtils.parseArray(info.getJSONArray("cityList").toString(), CityMode.class);
            // Collections.sort is stable, so cities sharing a letter keep the server's order;
            // every city must carry a non-null sort letter, or compareTo throws.
            Collections.sort(cities, new Comparator<CityMode>() {
                @Override
                public int compare(CityMode a, CityMode b) {
                    return a.getCitySortLetter().compareTo(b.getCitySortLetter());
                }
            });
            // Because the cities are already sorted, the letters come out sorted too: cities with
            // letters B, A, B become A, B, B, and fastList becomes [A, B].
            List<String> letters = new ArrayList<String>();
            for (CityMode city : cities) {
                if (!letters.contains(city.getCitySortLetter())) {
                    letters.add(city.getCitySortLetter());
                }
            }
            // The map holds mixed types, so readers must cast each value back to its list type.
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("hotCity", hotCities);
            result.put("cityList", cities);
            result.put("fastList", letters);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
