/*
 * Turns a Gregorian yyyyMMdd string into the Chinese text of its lunar date, using ICU's
 * ChineseCalendar.
 */
package com.ralsadex.eshow.data;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese lunar date of a day.
 */
public class LunarData {
	/**
	 * Indexed by ChineseCalendar.MONTH, which counts from 0, so index 0 is the first month.
	 */
	public static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	public static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	/**
	 * yyyyMMdd, for example "20240305", to its lunar date, here 农历正月廿五.
	 */
	public static String cast(String date) {
		// The month is lowered by one because GregorianCalendar months start at 0. A string
		// shorter than eight characters or with non-digits throws.
		ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(Integer.parseInt(date.substring(0, 4)),
				Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8))).getTime());
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		// Days 10, 20 and 30 are special cases. Otherwise day / 10 picks the prefix and day % 10
		// the digit, so 25 gives 廿 + 五.
		String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
				: new String[]{"初", "十", "廿"}[day / 10] + DIGITS[day % 10];
		// A leap month adds 闰 in front of the month.
		return "农历" + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
				+ MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月" + dayText;
	}
}
