/*
 * Formats millisecond times through shared SimpleDateFormat instances and reads calendar fields
 * from a time, using the device's default time zone.
 */
package com.xy.duanxinzhushou.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formats and calendar helpers. SimpleDateFormat is not thread safe, so formatTime formats
 * under the format's own lock.
 */
public class DateUtil {
	public static final SimpleDateFormat Y4M2D2H2M2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/** Also parses single-digit months and days, e.g. "2026/1/5 23:00:00". */
	public static final SimpleDateFormat Y4M2D2H2M2S2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final SimpleDateFormat CHINAYYMMDDHHMMSS = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	public static final SimpleDateFormat CHINAHH = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat CHINADAYONLY = new SimpleDateFormat("yyyy年MM月dd日");

	public static String formatTime(long time, SimpleDateFormat format) {
		// Locking on the format itself lets different formats run at once, while callers sharing
		// one instance wait in turn.
		synchronized (format) {
			return format.format(new Date(time));
		}
	}

	public static int getThisYearString(long time) {
		return getCalendar(time).get(Calendar.YEAR);
	}

	public static int getTheWeekInYear(long time) {
		return getCalendar(time).get(Calendar.WEEK_OF_YEAR);
	}

	private static Calendar getCalendar(long time) {
		// A fresh Calendar per call uses the default zone and locale, so getTheWeekInYear's
		// numbering follows the locale's first day of the week.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal;
	}
}
