/*
 * Small string checks for emptiness and blankness, a guarded replace, and format checks for phone
 * numbers, six-character codes and name lengths.
 */
package com.obtavel.shop.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符操作类
 */
public class StringUtils {
	/**
	 * 判断为空
     */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 判断字符是否为空白
     */
	public static boolean isBlank(CharSequence cs) {
		// Blank means null, empty, or only characters that Character.isWhitespace accepts: "  \t"
		// is blank, " a " is not.
		if (cs == null || cs.length() == 0) {
			return true;
		}
		for (int i = 0, n = cs.length(); i < n; i++) {
			if (Character.isWhitespace(cs.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断字符非空
     */
	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}

	/**
	 * 替换字符
     */
	public static String replaceSafe(String str, String pstr, String tstr) {
		// Returns null, not "", for null or empty input; replacement happens only when pstr and
		// tstr are both non-empty, so an empty tstr leaves str unchanged rather than deleting
		// pstr.
		if (TextUtils.isEmpty(str)) {
			return null;
		} else if (str.contains(pstr) && !TextUtils.isEmpty(pstr)
				&& !TextUtils.isEmpty(tstr)) {
			return str.replace(pstr, tstr);
		}
		return str;
	}

	/**
	 * 判断手机号码
     */
	public static boolean isPhoneNumber(String mobiles) {
		if (mobiles == null || mobiles.trim().equals(""))
			return false;
		// Accepts exactly 11 digits, a 1 followed by 3, 4, 5, 7 or 8; a second digit of 6, a
		// leading "+" or a 12th digit all fail.
		Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 判断验证码长度
     */
	public static boolean isSixDigitCode(String captcha) {
		// Only the length is checked, so any six characters, digits or not, pass.
		if (captcha == null || captcha.length() != 6)
			return false;
		return true;
	}

	/**
	 * 判断名字长度
     */
	public static boolean isValidNameLength(String name) {
		// Accepts 2 to 10 UTF-16 chars inclusive.
		if (name == null || name.length() < 2 || name.length() > 10) {
			return false;
		} else {
			return true;
		}
	}

}
