/*
 * Date text helpers on SimpleDateFormat: reformatting server time strings, picking a time-or-date
 * label for conversations, and the current time in the booking pattern.
 */
package com.pririfen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 简介:日期工具类
 * 
 */
public class DateUtil {

	/**
	 * 预约时间的格式(getNowDateString及时间选择框)
	 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * 将服务器的时间文本(yyyy-MM-dd HH:mm[:ss])按pattern格式化，为空或无法解析时原样返回
	 */
	public static String format(String date, String pattern) {
		if (AppUtil.isEmpty(date)) {
			return date;
		}
		try {
			// Parsing stops after the minutes, so a trailing ":ss" is ignored; text not starting
			// in this pattern throws and is returned unchanged.
			Date d = new SimpleDateFormat(DATE_TIME_PATTERN).parse(date);
			return new SimpleDateFormat(pattern).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 会话时间：当天显示时分，否则显示日期
	 */
	public static String getDateStr(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Year is checked too, so the same day of another year shows the date.
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 当前时间，作为预约时间发送(yysmsj)
	 */
	public static String getNowDateString() {
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date());
	}
}
