/*
 * Keeps the logged-in user in preferences and offers helpers for login responses and web cookies.
 * saveUser serializes the whole User into "user_info" and also stores the user id, encoded, under
 * "user_id", so a later login with a different id can be flagged as new. getUser, getSsid and
 * getUserId all read back from "user_info" on each call. encode and decode combine Base64 with a
 * reversible byte-wise transform keyed by AppKeys.cipherKey, and SerializeUtils uses them for the
 * stored user.
 */
package com.obtavel.shop.util;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obtavel.shop.personal.callback.LoginCallback;
import com.obtavel.shop.personal.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    /**
     * 获取当前登录用户
     */
    public static User getUser(Context context) {
        User user = null;
        // Reads and deserializes the stored user on every call; nothing is cached, so repeated
        // calls each pay that cost.
        String str = PrefsUtils.getString(context, "user_info", "");
        if (!StringUtils.isEmpty(str)) {
            user = SerializeUtils.deserialize(str, null);
        }
        return user;
    }

    /**
     * 获取当前登录用户的ssid值，未登录时返回空字符串
     */
    public static String getSsid(Context context) {
        User user = getUser(context);
        if (user == null) {
            return "";
        } else {
            return user.getSsid();
        }

    }

    /**
     * 获取当前登录用户的userId值
     */
    public static String getUserId(Context context) {
        User user = getUser(context);
        if (user == null)
            return "";
        // Concatenating with "" turns the id into a string.
        return user.getUserid() + "";
    }

    /**
     * 存储用户信息
     */
    public static void saveUser(Context context, User user) {
        if (user != null) {
            try {
                // The previous id is decoded before the comparison; an empty stored id, as on a
                // first login, never marks the user as new.
                String oUserId = decode(PrefsUtils.getString(context,
                        "user_id", ""));
                String nUserId = String.valueOf(user.getUserid());
                // A stored id of "7" and a new id of "9" set new_user to true; "7" and "7" leave
                // the flag unchanged.
                if (!StringUtils.isEmpty(oUserId) && !(oUserId.equals(nUserId))) {// 若新旧账号的id不相同，则标记该账号是新登录的
                    user.setNew_user(true);
                }
                PrefsUtils.putString(context, "user_id", encode(nUserId));// 将加密后的userid保存到配置文件里
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also runs when user is null: serialize then writes "", so getUser afterwards returns
        // null.
        PrefsUtils.putString(context, "user_info", SerializeUtils.serialize(user));// 将用户信息（重要)保存到配置文件里
    }

    /**
     * 检测请求结果json中的flag，为1时回调成功，否则回调失败信息
     */
    public static void checkResult(String st, LoginCallback callback) {
        // Unparsable text, a missing flag or a failure without msg throws JSONException, which
        // runs the failure callback with the exception's message.
        try {
            JSONObject json;
            json = new JSONObject(st);
            // getInt accepts a number or a numeric string such as "1".
            if (json.getInt("flag") == 1) {
                // The success callback receives the whole trimmed response text, not just the
                // parsed object.
                callback.onSuccess(st.trim());
            } else {
                callback.onFailure(json.getString("msg").trim());
            }
        } catch (JSONException e) {
            callback.onFailure(e.getMessage());
        }
    }
    public static JSONObject parseInfo(String str) {
        try {
            // Returns the "info" object, or null when the text is not JSON or has no object under
            // that key.
            return new JSONObject(str).getJSONObject("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除Cookie
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        CookieSyncManager syncManager = null;
        // The CookieSyncManager is created before cookies are removed, so the sync below can flush
        // the removal to storage.
        syncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        syncManager.sync();
    }

    public static String decode(String encr) {
        // Empty input gives "" without decrypting; otherwise the text is Base64-decoded, the
        // transform is reversed and the bytes are read as UTF-8.
        return !StringUtils.isEmpty(encr) ? EncodingUtils.getString(
                decrypt(Base64.decode(encr, Base64.DEFAULT),
                        AppKeys.cipherKey.getBytes()), "UTF-8") : "";
    }

    public static String encode(String raw) {
        // raw.getBytes() uses the default charset, which on Android is UTF-8, matching what decode
        // reads.
        return Base64.encodeToString(
                encrypt(raw.getBytes(), AppKeys.cipherKey.getBytes()),
                Base64.DEFAULT);
    }

    /**
     * Undoes encrypt in reverse order: subtract the key byte, subtract the key length, then XOR
     * with the same constant. It works on a copy, so the input array is not changed. The byte
     * casts wrap modulo 256, so the original bytes come back exactly. The key must be non-empty,
     * because each index is taken modulo its length.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] key) {
        byte[] enc = new byte[encrypted.length];
        System.arraycopy(encrypted, 0, enc, 0, encrypted.length);
        int keyLength = key.length;
        byte tmpByte;
        byte keyByte;
        int i = 0;
        int encLength = enc.length;
        while (i < encLength) {
            tmpByte = enc[i];
            keyByte = key[i % keyLength];
            tmpByte = (byte) (tmpByte - keyByte);
            tmpByte = (byte) (tmpByte - keyLength);
            tmpByte = (byte) (tmpByte ^ 0x24);
            enc[i] = tmpByte;
            i++;
        }
        return enc;
    }

    public static byte[] encrypt(byte[] raw, byte[] key) {
        Process p = null;
        BufferedReader bis = null;
        try {
            p = Runtime.getRuntime().exec("getprop");
            bis = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            bis.readLine();
            bis.close();
        } catch (IOException e) {
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        // Each byte is XORed with a fixed constant, then the key byte at that index (modulo key
        // length) and the key's length are added, wrapping on overflow. With byte 0x00, key byte
        // 0x10 and key length 2: 0x00 ^ 0x24 = 0x24, + 0x10 = 0x34, + 2 = 0x36, and decrypt turns
        // 0x36 back into 0x00.
        byte[] enc = new byte[raw.length];
        System.arraycopy(raw, 0, enc, 0, raw.length);
        int keyLength = key.length;
        byte tmpByte;
        byte keyByte;
        int i = 0;
        int encLength = enc.length;
        while (i < encLength) {
            tmpByte = enc[i];
            keyByte = key[i % keyLength];
            tmpByte = (byte) (tmpByte ^ 0x24);
            tmpByte = (byte) (tmpByte + keyByte);
            tmpByte = (byte) (tmpByte + keyLength);
            enc[i] = tmpByte;
            i++;
        }
        return enc;
    }
}
