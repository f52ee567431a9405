/*
 * Checks ApiSigner's request signing under Robolectric. Pairs with empty values are dropped, and
 * the rest plus the added vs pair are sorted by key. Their percent-decoded text, followed by the
 * app key and secret, is hashed with MD5, and the result comes back as a query string or as a
 * parameter map.
 */
package com.obtavel.shop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obtavel.shop.MApplication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiSignerTest {
    private static final String KEY = "&ZSAppKey=YOUR_ZS_APP_KEY";

    /**
     * Gives the MD5 as upper-case hex of the UTF-8 text; signum 1 keeps the digest positive and
     * %032X pads leading zeros, so the result is always 32 digits.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void signedUrlSortsPairsSkipsEmptyValuesAndSignsDecodedText() throws Exception {
        String vs = "vs=and" + MApplication.versionDigits;
        String kvs = "b=2&q=%E5%8C%97%E4%BA%AC&c=&a=1";
        // The key order is a, b, q, vs, and c is gone for its empty value; q is hashed as decoded
        // text, not as its percent escapes.
        String sign = md5("a=1&b=2&q=北京&" + vs + KEY + "&YOUR_ZS_APP_SECRET");
        // Besides the trimmed module name, the URL carries kvs exactly as passed: still encoded,
        // unsorted and with c=. Only the sorted key list goes into ZSAutoParams.
        assertEquals("?ZSAppModule=ShopApp.My.Login.login" + KEY + "&ZSAutoToken=" + sign
                + "&ZSAutoParams=a^b^q^vs&" + kvs + "&" + vs,
                ApiSigner.buildSignedUrl(kvs, " ShopApp.My.Login.login ", null));
        // A fixed-params value is trimmed and placed after ZSAutoParams, yet the token stays the
        // same as without it.
        assertEquals("?ZSAppModule=M" + KEY + "&ZSAutoToken=" + sign
                + "&ZSAutoParams=a^b^q^vs&ZSFixedParams=http://m.shop.example/a&" + kvs + "&" + vs,
                ApiSigner.buildSignedUrl(kvs, "M", " http://m.shop.example/a "));
        assertEquals("?ZSAppModule=M" + KEY + "&ZSAutoToken=" + md5(vs + KEY + "&YOUR_ZS_APP_SECRET")
                + "&ZSAutoParams=vs&" + vs, ApiSigner.buildSignedUrl(null, "M", null));
    }

    @Test
    public void signedParamsHoldOnlyNonEmptyPairsAndSignTheDecodedText() throws Exception {
        String digits = MApplication.versionDigits;
        Map<String, String> params = ApiSigner.buildSignedParams("b=2&q=%E5%8C%97&c=&a=1", "M", "j");
        assertEquals("北", params.get("q"));
        assertEquals("and" + digits, params.get("vs"));
        assertFalse(params.containsKey("c"));
        assertEquals("a^b^q^vs", params.get("ZSAutoParams"));
        assertEquals(md5("a=1&b=2&q=北&vs=and" + digits + KEY + "&YOUR_ZS_APP_SECRET"), params.get("ZSAutoToken"));
        assertEquals("M", params.get("ZSAppModule"));
        assertEquals("j", params.get("ZSFixedParams"));
        assertEquals(9, params.size());
        // An empty kvs gives null here, while a null kvs in buildSignedUrl above still signs vs.
        assertNull(ApiSigner.buildSignedParams("", "M", null));
    }
}
