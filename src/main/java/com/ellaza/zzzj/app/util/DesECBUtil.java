/*
 * Only holds one constant string; it has no methods or state.
 */
package com.ellaza.zzzj.app.util;

/** The 8-byte DES key of the signed ("__") request parameter. */
public class DesECBUtil {
	public static final String key = "zZj7sEq2";
}
