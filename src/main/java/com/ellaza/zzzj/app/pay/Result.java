/*
 * Splits an Alipay result string on ';' into key=value parts and turns the status code into a
 * message for the user. Call parseResult() before reading the public fields, which stay null until
 * then.
 */
package com.ellaza.zzzj.app.pay;

/**
 * Alipay's answer, e.g. resultStatus={9000};memo={...};result={...}: resultCode is the status
 * code ("9000" = paid) and resultStatus the message to show.
 */
public class Result {
	private String raw;
	public String resultCode;
	public String resultStatus;

	public Result(String raw) {
		this.raw = raw;
	}

	public void parseResult() {
		String memo = null;
		for (String part : raw.split(";")) {
			int eq = part.indexOf('=');
			// A part without '=' gives eq -1, so the whole part is kept. One leading '{' and one
			// trailing '}' are removed, so resultStatus={9000} yields 9000.
			String value = part.substring(eq + 1).replaceAll("^\\{|\\}$", "");
			if (part.startsWith("resultStatus")) {
				resultCode = value;
			} else if (part.startsWith("memo")) {
				memo = value;
			}
		}
		resultStatus = getStatus(resultCode, memo);
	}

	private static String getStatus(String code, String memo) {
		if ("9000".equals(code)) {
			return "支付成功";
		} else if ("8000".equals(code)) {
			return "支付结果确认中";
		} else if ("6001".equals(code)) {
			return "用户取消了支付";
		} else if ("6002".equals(code)) {
			return "网络连接出错";
		}
		// Any other code, including a missing one, shows the memo text, or the generic failure
		// text when the memo is absent or empty.
		return memo == null || memo.length() == 0 ? "支付失败" : memo;
	}
}
