package com.zalsavex.yiqi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换. The server sends times as Unix seconds.
 */
public class DateUtil {

	/** Seconds (as text) in the given pattern; a null or empty pattern gives "yyyy-MM-dd HH:mm:ss". */
	public static String TimeStamp2Date(String timestampString, String formats) {
		if (formats == null || formats.length() == 0) {
			formats = "yyyy-MM-dd HH:mm:ss";
		}
		return format(Long.parseLong(timestampString.trim()), formats);
	}

	/** Seconds (as text) as "yyyy-MM-dd HH:mm". */
	public static String getStringDate(String time) {
		return format(Long.parseLong(time.trim()), "yyyy-MM-dd HH:mm");
	}

	/** Seconds as "yyyy-MM-dd". */
	public static String getStringDateShort(long time) {
		return format(time, "yyyy-MM-dd");
	}

	/** Seconds as "yyyy-MM-dd HH:mm:ss". */
	public static String getStringDateLong(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	private static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}
}
