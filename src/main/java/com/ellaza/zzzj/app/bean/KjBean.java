/*
 * A read-only draw record holding the period number, the time, the drawn numbers as a single
 * string, and a status flag.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 开奖记录
 */
public class KjBean {
	/** 期号 */
	private String no;
	/** 时间 */
	private String dt;
	/** 开奖号码 */
	private String num;
	/** 状态 0:未开奖 */
	private int flg;

	public String getNo() {
		return no;
	}

	public String getDt() {
		return dt;
	}

	public String getNum() {
		return num;
	}

	public int getFlg() {
		return flg;
	}

}
