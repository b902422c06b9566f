/*
 * Rounds and formats numbers. getFloat rounds half-up to a scale, two places by default, and the
 * two format methods drop trailing zeros.
 */
package com.ellaza.zzzj.app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumUtil {
	public static float getFloat(float ft,int scale){
		BigDecimal bd = new BigDecimal(ft);
		return  bd.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public static float getFloat(float ft){
		return getFloat(ft, 2);
	}
	
	/**
	 * Keeps up to two decimals with no trailing zeros, so 2.5 gives "2.5" and 3.0 gives "3".
	 */
	public static String BigFormatJud(Object number){
		 DecimalFormat df = new DecimalFormat("#.##");
		 return df.format(number);
		
	}
	public static String BigFormatJud2(Object number){
		 // Keeps one decimal, so 1.28 gives "1.3".
		 DecimalFormat df = new DecimalFormat("#.#");
		 return df.format(number);
		
	}

}
