/*
 * Sends all shop API traffic through one lazily built Volley queue: JSON GETs go through
 * sendRequest, request or getJson, and form POSTs through the four-argument sendRequest or
 * postString. Every URL passes through resolveUrl first, so the host override applies to both
 * kinds. Responses and errors come back through the Volley listeners passed in.
 */
package com.obtavel.shop.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obtavel.shop.MApplication;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley client for the shop API: a JSON GET and a form POST. With the JVM property
 * shop.api.host set, each request goes to that scheme, host and port, keeping path and query
 * (characters a URL may not hold raw are percent-encoded, as Android's own HTTP stack does).
 */
public class HttpRequest {
    private static RequestQueue queue;

    /**
     * Synchronized so that two threads asking at once build only one queue; it uses the
     * application context, so the queue holds no activity.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(MApplication.getInstance().getApplicationContext());
        }
        return queue;
    }

    static String resolveUrl(String url) {
        String host = System.getProperty("shop.api.host");
        // With no override, or a URL without a scheme separator, the URL is returned untouched.
        if (TextUtils.isEmpty(host) || !url.contains("://")) {
            return url;
        }
        int end = url.indexOf("://") + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        StringBuilder sb = new StringBuilder(host.replaceAll("/+$", ""));
        for (byte b : url.substring(end).getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Works on UTF-8 bytes: "/x y" becomes "/x%20y" and "é" becomes "%C3%A9"; '%' itself
            // passes through, so existing escapes are not doubled.
            if (c <= 0x20 || c >= 0x7f || "\"<>^`{|}\\".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public static void sendRequest(String url, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        getQueue().add(new JsonObjectRequest(resolveUrl(url), listener, errorListener));
    }

    public static void request(String url, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        sendRequest(url, listener, errorListener);
    }

    public static void getJson(String url, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        sendRequest(url, listener, errorListener);
    }

    public static void sendRequest(String url, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener, final Map<String, String> params) {
        // Volley calls getParams to build the form body of this POST.
        getQueue().add(new StringRequest(Request.Method.POST, resolveUrl(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    public static void postString(String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener, Map<String, String> params) {
        sendRequest(url, listener, errorListener, params);
    }
}
