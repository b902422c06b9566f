/*
 * Checks the helpers behind distances, durations, timestamps and the input checks against fixed
 * inputs and expected strings.
 */
package com.ellaza.zzzj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.DateTimeUtil;
import com.ellaza.zzzj.app.util.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the forms and lists rest on: distances shown on rows, durations, and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void distanceIsMetresUpToOneKilometreThenKilometres() {
		// 0.001 degree of latitude is about 111 m; 0.02 degree about 2.2 km.
		assertEquals("111m", BaiduMapUtil.getDistance("116.4,39.9", "116.4,39.901"));
		assertEquals("2.2km", BaiduMapUtil.getDistance("116.4,39.9", "116.4,39.92"));
	}

	@Test
	public void durationHasHoursOnlyPastAMinute() {
		assertEquals("00:45", DateTimeUtil.getDuration(45000));
		// 125000 ms is 2 min 5 s. Being past a minute, it already carries the hours field, giving
		// 00:02:05 rather than 02:05.
		assertEquals("00:02:05", DateTimeUtil.getDuration(125000));
		assertEquals("01:01:01", DateTimeUtil.getDuration(3661000));
		// an afternoon timestamp keeps its hour on the 24-hour clock
		long afternoon = new java.util.GregorianCalendar(2024, 4, 6, 13, 5, 0).getTimeInMillis() / 1000;
		assertEquals("2024-05-06 13:05:00", DateTimeUtil.formatUnixTime(afternoon));
	}

	@Test
	public void formChecks() {
		assertTrue(TextUtil.isCheckPhoneNum("13800000001"));
		// 23800000001 is rejected for its leading 2, and 1380000000 for having only ten digits.
		assertFalse(TextUtil.isCheckPhoneNum("23800000001"));
		assertFalse(TextUtil.isCheckPhoneNum("1380000000"));
		assertTrue(TextUtil.isCheckACode("123456"));
		assertFalse(TextUtil.isCheckACode("12345a"));
		assertFalse(TextUtil.isCheckPwd("12345"));
	}
}
