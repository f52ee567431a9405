/*
 * Formats epoch times for display: a coarse relative age in Chinese units, and a yyyy-MM-dd date
 * from a timestamp in seconds.
 */
package com.obtavel.shop.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static String timeAgo(long timestamp) {
		String str = "";
		// timestamp is in milliseconds here, while formatTimestamp takes seconds. 90000 s elapsed
		// is over 86400, so it shows 1 day; 60 s or less, including times in the future, shows as
		// one minute.
		long delay = System.currentTimeMillis() - timestamp;
		delay = (delay / 1000);
		if (delay > 3600 * 24) {
			str = delay / (3600 * 24) + "天前";
		} else if (delay > 3600) {
			str = delay / (3600) + "小时前";
		} else if (delay > 60) {
			str = delay / (60) + "分钟前";
		} else {
			str = "1分钟前";
		}
		return str;
	}
	public static String formatTimestamp(String timestamp){
		// Throws NumberFormatException for non-numeric text; the date is formatted in the device's
		// default time zone.
		long date = Long.valueOf(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date(date*1000L));
		return time;
	}
}
