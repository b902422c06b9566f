/*
 * Checks user input: whether text is empty, a password of at least six characters, a phone number
 * of 1 followed by ten digits, and a six-digit code.
 */
package com.ellaza.zzzj.app.util;

import android.text.TextUtils;

public class TextUtil {
	
	public static  boolean isEmpty(String t){
		return TextUtils.isEmpty(t);
	}
	/**
	 * 检测密码
	 * @return
	 */
	public static boolean isCheckPwd(String psw)
	{
		if (psw != null && psw.length() >= 6)
		{
			return true;
		}
		return false;
	}
	/**
	 * 检测电话号码
	 * @return
	 */
	public static boolean isCheckPhoneNum(String phone){
		if(phone==null){
			return false;
		}else{
		// matches must cover the whole string, so any extra character, space or missing digit
		// fails.
		return phone.matches("[1][0-9]{10}");
		}
	}
	
	/**
	 * 检测验证码
	 * @return
	 */
	public static boolean isCheckACode(String acode){
		if(acode==null){
			return false;
		}else{
			return acode.matches("[0-9]{6}");
		}
	}

}
