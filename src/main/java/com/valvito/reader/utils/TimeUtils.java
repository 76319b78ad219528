/*
 * Formats times and counts as text: the current time with a pattern, a timestamp string as a
 * relative age with Chinese unit suffixes, and a word count. All methods share one static
 * SimpleDateFormat whose pattern each resets before use.
 */
package com.valvito.reader.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: TimeUtils
 * @Description: 转换时间的工具类
 */
public class TimeUtils {
	private static SimpleDateFormat formatter = new SimpleDateFormat();
	/**
	 * 获取当前系统时间，自定义格式
	 */
	public static String formatCurrentTime(String pattern) {
		// A null or blank pattern falls back to the millisecond default.
		if (pattern != null && !pattern.trim().equals("")) {
			formatter.applyPattern(pattern);
		} else {
			formatter.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
		}
		return formatter.format(new Date());
	}

	/**
	 * @Description: to get the related time after formatting
	 * @return java.lang.String
	 */
	public static String parseToRelativeTime(String time) {
		if(TextUtils.isEmpty(time)) {
			return "";
		}
		// Patterns run from most to least precise, each on the normalized text, so
		// "yyyy-MM-ddTHH:mm:ss.SSSZ" input parses at the first try.
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			return formatRelativeTime(formatter.parse(normalizeDateString(time)));
		} catch (Exception e) {
			// ignore
		}
		formatter.applyPattern("yyyy-MM-dd HH:mm");
		try {
			return formatRelativeTime(formatter.parse(normalizeDateString(time)));
		} catch (Exception e) {
		}
		formatter.applyPattern("yyyy-MM-dd");
		try {
			return formatRelativeTime(formatter.parse(normalizeDateString(time)));
		} catch (ParseException e) {
		}
		// If every pattern fails the text is read as epoch time; 10 digits count as seconds and
		// get "000" appended; anything else comes back unchanged.
		try {
			if (time.length() == 10) {
				time += "000";
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(time));
			return formatRelativeTime(calendar.getTime());
		} catch (Exception e) {
			return time != null ? time : "";
		}
	}

	/**
	 * @Description: replaces "T" with a space and removes "Z"
	 * @param date related date
	 * @return java.lang.String
	 */
	public static String normalizeDateString(String date) {
		// replaceAll takes regexes and replaces every T and Z, not just the first.
		return date.replaceAll("T", " ").replaceAll("Z", "");
	}
	/**
	 * @Description: to format time
	 * @param date
	 * @return java.lang.String
	 */
	public static String formatRelativeTime(Date date) {
		Date now = new Date();
		long elapsed = now.getTime() - date.getTime();
		// Each band floors its count to at least 1: a future date gives "1秒前", and 50 minutes
		// gives 0 hours, shown as 1 hour.
		if (elapsed < DateUtils.MINUTE_IN_MILLIS) {
			long s = elapsedSeconds(elapsed);
			return (s <= 0 ? 1 : s) + "秒前";
		}
		if (elapsed < 45 * DateUtils.MINUTE_IN_MILLIS) {
			long m = elapsedMinutes(elapsed);
			return (m <= 0 ? 1 : m) + "分钟前";
		}
		if (elapsed < DateUtils.DAY_IN_MILLIS) {
			long h = elapsedHours(elapsed);
			return (h <= 0 ? 1 : h) + "小时前";
		}
		// Between 24 and 48 hours always shows "昨天" instead of a day count.
		if (elapsed < (24 + 24) * DateUtils.HOUR_IN_MILLIS) {
			return "昨天";
		}
		if (elapsed < 30 * DateUtils.DAY_IN_MILLIS) {
			long d = elapsedDays(elapsed);
			return (d <= 0 ? 1 : d)  +"天前";
		}
		if (elapsed < 29030400000L) {
			long m = elapsedMonths(elapsed);
			return (m <= 0 ? 1 : m)  + "月前";
		}
		long y = elapsedYears(elapsed);
		return (y <= 0 ? 1 : y) + "年前";
	}

	private static long elapsedSeconds(long elapsed) {
		return (elapsed / DateUtils.SECOND_IN_MILLIS);
	}

	private static long elapsedMinutes(long elapsed) {
		return (elapsedSeconds(elapsed) / 60);
	}

	private static long elapsedHours(long elapsed) {
		return elapsedMinutes(elapsed) / 60;
	}

	private static long elapsedDays(long elapsed) {
		return elapsedHours(elapsed) / 24;
	}

	/**
	 * Months are 30-day blocks and years are 12 such months.
	 */
	private static long elapsedMonths(long elapsed) {
		return elapsedDays(elapsed) / 30;
	}

	private static long elapsedYears(long elapsed) {
		return elapsedMonths(elapsed) / 12;
	}

	/**
	 * @Description: to format a word count
	 * @return java.lang.String
	 */
	public static String formatCount(int count) {
		// Rounds half up in the largest unit: 15000 gives "2万字", 1500 gives "2千字", 999 gives
		// "999字"; negative counts fall through unchanged.
		if (count / 10000 > 0) {
			return (int)(count / 10000f + 0.5) + "万字";
		}
		if (count / 1000 > 0) {
			return (int)(count / 1000f + 0.5) + "千字";
		}
		return count + "字";
	}

}
