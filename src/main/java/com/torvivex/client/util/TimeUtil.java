/*
 * Checks whether a timestamp string falls on the current calendar day in the default time zone.
 */
package com.torvivex.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * time 格式为 "yyyy-MM-dd HH:mm:ss"，无法解析时返回 false
	 */
	public static boolean isToday(String time) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
			// Both dates are reformatted to day precision, so any time on the same day matches;
			// parse(String) ignores text after the seconds.
			return day.format(date).equals(day.format(new Date()));
		} catch (ParseException e) {
			return false;
		}
	}
}
