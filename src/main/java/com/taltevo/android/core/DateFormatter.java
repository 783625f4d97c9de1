/*
 * Parses and reformats date-time strings with SimpleDateFormat patterns, which use the default
 * locale and time zone.
 */
package com.taltevo.android.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	/**
	 * 格式化时间字符串，然后返回指定时间到 now 的时间流逝 return ms
	 */
	public static long elapsedSince(long now, String formattedTime, String format) {

		long then = 0;
		try {
			then = parseToMillis(formattedTime, format);
		} catch (ParseException e) {
			// A parse failure is rethrown unchecked, so callers must handle a RuntimeException
			// instead of a ParseException.
			throw new RuntimeException(e);
		}
		return now - then;
	}

	public static long parseToMillis(String formattedTime, String format)
			throws ParseException {
		SimpleDateFormat simple = new SimpleDateFormat(format);
		return simple.parse(formattedTime).getTime();
	}

	/**
	 * Drops the time part and keeps the two-digit-year date; returns null when the input does not
	 * match the longer pattern.
	 */
	public static String toShortDate(String datetime) {
		String fromFormat = "yy-MM-dd HH:mm:ss";
		String toFormat = "yy-MM-dd";
		return reformatDate(datetime, fromFormat, toFormat);
	}

	/**
	 * 将 fromFormat 格式的时间字串转换为 toFormat 格式，解析失败返回 null
	 */
	public static String reformatDate(String dateStr, String fromFormat, String toFormat) {
		Date date = null;
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat(fromFormat);
			date = sdf.parse(dateStr);
			sdf = new SimpleDateFormat(toFormat);
			return sdf.format(new Date(date.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

}
