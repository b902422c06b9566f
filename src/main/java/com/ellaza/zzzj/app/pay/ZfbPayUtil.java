/*
 * Builds the order string in a fixed key order. Service, payment type and charset are constants,
 * and the signature and sign type always come last.
 */
package com.ellaza.zzzj.app.pay;

/**
 * Order string handed to Alipay's PayTask.pay: key="value" pairs joined with &.
 */
public class ZfbPayUtil {
	public static String getOrderInfo(String partner, String notifyUrl, float totalFee, String tradeNo, String subject,
			String body, String showUrl, String sign, String sellerId) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&seller_id=\"").append(sellerId).append("\"");
		sb.append("&out_trade_no=\"").append(tradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		// The float is written with Float.toString, so 0.01f becomes "0.01" and 12f becomes
		// "12.0".
		sb.append("&total_fee=\"").append(totalFee).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
		// show_url is left out entirely when no URL is passed.
		if (showUrl != null) {
			sb.append("&show_url=\"").append(showUrl).append("\"");
		}
		sb.append("&sign=\"").append(sign).append("\"&sign_type=\"RSA\"");
		return sb.toString();
	}
}
