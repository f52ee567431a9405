/*
 * Checks that URLs built by ShopUrlBuilder and ApiUrls point at the test host and that HttpRequest
 * delivers parsed JSON for both. A response and an error are stored under the same key, so the
 * wait only counts answers, and the casts below fail if an error arrived instead of JSON.
 */
package com.obtavel.shop.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtavel.shop.ShopApi;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.location.parser.ShopUrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void signedApiAddressesReachTheServerSetByShopApiHost() throws Exception {
        ShopApi.start();
        Map<String, Object> answers = new HashMap<>();
        String index = ShopUrlBuilder.buildUrl("cityName=北京市&Latitude=39.9087&Longitude=116.3975", null);
        // The built URL is the assertion message, so a prefix mismatch prints what was actually
        // produced.
        assertTrue(index, index.startsWith("http://shopapi.test.example/index.php?c=Api_Default&a=run&ZSAppModule=ShopApp.Index.Index.getShopAppIndexInfo&"));
        HttpRequest.sendRequest(index, response -> answers.put("index", response), error -> answers.put("index", error));
        HttpRequest.sendRequest(ApiUrls.getCityListUrl(null, null), response -> answers.put("cities", response), error -> answers.put("cities", error));
        // Callbacks arrive asynchronously, so the test blocks until both keys are present.
        ShopApi.waitFor(() -> answers.size() == 2);
        JSONObject home = (JSONObject) answers.get("index");
        assertEquals("1", home.getJSONObject("info").getString("isOpenCity"));
        JSONObject cities = (JSONObject) answers.get("cities");
        assertEquals("1", cities.getString("flag"));
        assertTrue(cities.getJSONObject("info").getJSONArray("hotCity").length() > 0);
    }
}
