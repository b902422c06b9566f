/*
 * Converts between times and strings. Timestamps arrive as either seconds or milliseconds,
 * depending on the method. getFormatTime depends on getTime parsing yyyy-MM-dd, which falls back
 * to the current time when parsing fails, so bad input is shown as today.
 */
package com.ellaza.zzzj.app.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	/**
	 * 返回系统当前time 精确到秒
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss",
				new Date(System.currentTimeMillis())).toString();
	}

	public static String getCurrentTime(String format) {
		// A null format falls back to the same pattern as the no-argument version.
		return DateFormat.format(format == null ? "yyyy-MM-dd kk:mm:ss"
				: format, new Date(System.currentTimeMillis())).toString();
	}

	/**
	 * 返回当前时间和1970.1.1 00:00:00 GMT+0 这个时间相隔的秒数
	 */
	public static long getUnixTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static long getUnixTimeStamp(Date date) {
		// Milliseconds are truncated to whole seconds.
		return date.getTime() / 1000;
	}

	/**
	 * 将秒级时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static String formatUnixTime(long time) {
		// HH is the 24-hour clock, so 13:05 prints as 13:05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time * 1000));
	}

	/**
	 * 将毫秒时间戳格式化为 yyyy-MM-dd，精确到天
	 * 
	 * @return
	 */
	public static String formatToDay(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// time here is in milliseconds, unlike formatUnixTime, which takes seconds.
		return sdf.format(new Date(time));
	}

	/**
	 * 根据时间获取年龄
	 * 
	 * @param time
	 * @return
	 */
	public static int getAge(long time) {
		// time is in seconds. Years are counted as whole 365-day periods, so 3650 elapsed days
		// give 10.
		Date beginDate = new Date(time * 1000);
		Date endDate = new Date(System.currentTimeMillis());
		long years = (endDate.getTime() - beginDate.getTime()) / 24 / 60 / 60
				/ 1000 / 365;
		return (int) years;
	}
	
	
	/**
	 * 距离现在过了多少秒
	 * 
	 * @return
	 */
	public static int getSecondToNow(long time) {
		Date beginDate = new Date(time * 1000);
		Date endDate = new Date(System.currentTimeMillis());
		// The result is negative when time lies in the future.
		long seconds = (endDate.getTime() - beginDate.getTime()) / 1000;
		return (int) seconds;
		
	}
	/**
	 * 格式化时间并判断是否是今天
	 */
	
	public static String getFormatTime(String time){
		long t = DateTimeUtil.getTime(time);
			long currentTime = System.currentTimeMillis();
			// n counts whole days since midnight of the parsed date, so any moment of that day
			// gives 0 and returns "今天". A date less than one day ahead also truncates to 0.
			int n = (int) ((currentTime - t) / 1000 / 60 / 60 / 24);
			if (n == 0) {
				return "今天";
			}
			return DateFormat.format("yyyy-MM-dd", t).toString();		
	}
	
	/**
	 * Up to 60 s the result is 00:ss, so 45000 ms gives "00:45". Up to 60 minutes it is 00:mm:ss,
	 * so 125000 ms gives "00:02:05". Beyond that it is hh:mm:ss, so 3725000 ms gives "01:02:05".
	 */
	public static  String getDuration(long mills){
		long s = mills/1000;
		String s1;
		if(s>60){
			int m = (int) (s/60);
			if(m>60){
				int t = m/60;
				s1=get0Num(t)+":"+get0Num(m%60)+":"+get0Num((int)s%60);
			}else{
				s1="00:"+get0Num(m)+":"+get0Num((int)s%60);
			}
		}else{
			s1="00:"+get0Num((int)s);
		}
		return s1;
	}
	
	public static String get0Num(int num){
		// Pads values below ten to two digits, so 5 becomes "05".
		if(num<10){
			return "0"+num;
		}
		return String.valueOf(num);
	}
	
	public static long getTime(String date){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		long time;
		try {
			Date d = sdf.parse(date);
			time = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the current time is returned instead of an error.
			time = System.currentTimeMillis();
		}
		
		
		return time;
	}

}
