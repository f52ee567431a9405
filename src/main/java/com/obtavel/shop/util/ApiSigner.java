/*
 * Builds signed request parameters for API calls, either as a query string or as a map. Both
 * methods append a version pair to the key=value list, sort the pairs, keep only those with a
 * non-empty value, and hash the URL-decoded joined pairs together with the app key and secret into
 * an upper-case MD5 token. The names of the kept keys, joined with "^", are sent as ZSAutoParams
 * alongside the token. buildSignedUrl still signs a version-only list when apiKVs or apiName is
 * empty, while buildSignedParams returns null in that case.
 */
package com.obtavel.shop.util;

import android.net.Uri;
import android.text.TextUtils;

import com.obtavel.shop.MApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * api地址加签
 */
public class ApiSigner {
    /**
     * 每个apiurl根据参数获取签名结果
     */
    public static String buildSignedUrl(String apiKVs, String apiName,
                                        String jumpUrl) {
        String retUrl = null;
        String packJumpUrl = null;
        // If either argument is empty, the given pairs are dropped and only the version pair is
        // signed; apiName must still be non-null because it is trimmed below.
        if (!TextUtils.isEmpty(apiKVs) && !TextUtils.isEmpty(apiName)) {
            apiKVs += "&vs=and" + MApplication.versionDigits;
        } else {
            apiKVs = "vs=and" + MApplication.versionDigits;
        }
        apiKVs = apiKVs.trim();
        apiName = apiName.trim();
        String[] subs = apiKVs.split("&");
        // Sorting whole "key=value" strings gives a fixed order, so the same pairs passed in any
        // order produce the same token: "b=2&a=1" sorts to "a=1", "b=2", then the version pair.
        Arrays.sort(subs);
        StringBuffer sb = new StringBuffer();
        StringBuffer autoParams = new StringBuffer();
        for (int i = 0; i < subs.length; i++) {
            // The value is everything after the first "="; a pair like "page=" has an empty value
            // and is left out of both the signed text and ZSAutoParams, though it still appears in
            // the raw pairs appended at the end.
            String value = subs[i].substring(subs[i].indexOf("=") + 1,
                    subs[i].length());
            if (!TextUtils.isEmpty(value)) {
                // A separator goes before every kept pair except the first: kept "a=1" and "b=2"
                // give "a=1&b=2" and "a^b".
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("&");
                    autoParams.append("^");
                }
                sb.append(subs[i]);
                autoParams.append(subs[i].substring(0, subs[i].indexOf("=")));
            }
        }
        String apiSign = null;
        try {
            // Hashing the decoded text means an encoded value such as "%20" is signed as a space.
            apiSign = Md5Utils.hash(
                    URLDecoder.decode(sb.toString(), "UTF-8")
                            + "&ZSAppKey=YOUR_ZS_APP_KEY"
                            + "&YOUR_ZS_APP_SECRET").toUpperCase();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String signInfoUrl = "?ZSAppModule=" + apiName
                + "&ZSAppKey=YOUR_ZS_APP_KEY" + "&ZSAutoToken=" + apiSign
                + "&ZSAutoParams=" + autoParams.toString();
        // The jump URL is added unsigned as ZSFixedParams, ahead of the original pairs.
        if (!TextUtils.isEmpty(jumpUrl)) {
            jumpUrl = jumpUrl.trim();
            packJumpUrl = signInfoUrl + "&ZSFixedParams=" + jumpUrl;
            // The full trimmed apiKVs, including empty-valued pairs and the version pair, follows
            // the sign fields.
            retUrl = packJumpUrl + "&" + apiKVs;
        } else {
            retUrl = signInfoUrl + "&" + apiKVs;
        }

        return retUrl;
    }

    /**
     * 为每个apiurl根据参数获取签名结果
     *
     * @return Map<String, String>，参数为空时返回null
     */
    public static Map<String, String> buildSignedParams(String apiKVs,
                                                        String apiName, String jumpUrl) {
        Map<String, String> retMap = null;

        // Unlike buildSignedUrl, an empty apiKVs or apiName returns null instead of signing just
        // the version.
        if (!TextUtils.isEmpty(apiKVs) && !TextUtils.isEmpty(apiName)) {
            apiKVs += "&vs=and" + MApplication.versionDigits;
        } else {
            return null;
        }
        retMap = new HashMap<String, String>();
        apiKVs = apiKVs.trim();
        apiName = apiName.trim();
        String[] subs = apiKVs.split("&");
        Arrays.sort(subs);

        StringBuffer sb = new StringBuffer();
        StringBuffer autoParams = new StringBuffer();
        for (int i = 0; i < subs.length; i++) {
            String value = subs[i].substring(subs[i].indexOf("=") + 1,
                    subs[i].length());
            if (!TextUtils.isEmpty(value)) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("&");
                    autoParams.append("^");
                }
                sb.append(subs[i]);
                autoParams.append(subs[i].substring(0, subs[i].indexOf("=")));
                // Holds only non-empty pairs, URL-decoded (callers encode user text); for a
                // repeated key, the value that sorts last wins.
                retMap.put(subs[i].substring(0, subs[i].indexOf("=")), Uri.decode(value));

            }
        }

        // As in buildSignedUrl, the joined pairs are URL-decoded before hashing, so the signature
        // covers the values the map sends.
        String apiSign = Md5Utils.hash(
                Uri.decode(sb.toString()) + "&ZSAppKey=YOUR_ZS_APP_KEY"
                        + "&YOUR_ZS_APP_SECRET").toUpperCase();

        String autoParamName = autoParams.toString();

        // These fixed keys are put after the parameters, so a caller pair with the same name is
        // overwritten.
        retMap.put("ZSAppModule", apiName);
        retMap.put("ZSAppKey", "YOUR_ZS_APP_KEY");
        retMap.put("ZSAutoToken", apiSign);
        retMap.put("ZSAutoParams", autoParamName);
        if (!TextUtils.isEmpty(jumpUrl)) {
            // jumpUrl is stored untrimmed here, unlike in buildSignedUrl.
            retMap.put("ZSFixedParams", jumpUrl);
        }
        return retMap;
    }
}
