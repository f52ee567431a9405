/*
 * Formats a remaining duration in milliseconds as HH:mm:ss without wrapping hours at 24. For
 * example 3,723,000 ms gives h=1, m=2, s=3, so "01:02:03", while 90,000,000 ms gives "25:00:00".
 */
package com.obtavel.shop.offersbuy.countdown;

import java.text.SimpleDateFormat;

public class TimeFormatter {
	static final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
			"M月d号 HH:mm");

	public static String format(long millisUntilFinished) {
		String h = String.valueOf(millisUntilFinished / (60 * 60 * 1000));
		String m = String.valueOf(millisUntilFinished % (60 * 60 * 1000)
				/ (60 * 1000));
		String s = String.valueOf(millisUntilFinished % (60 * 60 * 1000)
				% (60 * 1000) / 1000);
		if (h.length() == 1)
			h = "0" + h;
		if (m.length() == 1)
			m = "0" + m;
		if (s.length() == 1)
			s = "0" + s;
		return h + ":" + m + ":" + s;
	}
}
