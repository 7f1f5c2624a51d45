/*
 * Formats a date with the given pattern in the simplified Chinese locale, using a new formatter on
 * each call.
 */
package com.wp.lexun.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE).format(date);
	}
}
