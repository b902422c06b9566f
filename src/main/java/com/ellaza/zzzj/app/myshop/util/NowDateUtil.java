/*
 * Reads today's year, month and day in the default time zone.
 */
package com.ellaza.zzzj.app.myshop.util;

import java.util.Calendar;

/** Today's date in DatePickerDialog's terms (month 0-based). */
public class NowDateUtil {
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * Each getter reads a new Calendar, and unlike the month, the day starts at 1.
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
