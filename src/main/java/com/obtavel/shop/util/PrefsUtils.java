/*
 * Stores and reads strings in one private SharedPreferences file named by prefsName, which both
 * methods open on each call. putString uses commit, so it writes synchronously and returns whether
 * the write succeeded.
 */
package com.obtavel.shop.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	public static String prefsName = "ZOLShop";
	public static boolean putString(Context context, String key, String value) {

		SharedPreferences sharedata = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sharedata = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sharedata.getString(key, defValue);
	}
}
