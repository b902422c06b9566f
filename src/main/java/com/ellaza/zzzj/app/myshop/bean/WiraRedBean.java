/*
 * Plain holder for one withdrawal record row with three String fields, dt, pri and stat, which
 * Gson fills by field name from the items array in WithdrawRecordFragment.
 */
package com.ellaza.zzzj.app.myshop.bean;

/***
 * TODO(我—钱包——提现红包)
 */
public class WiraRedBean {
	private String dt;
	private String pri;
	private String stat;
	
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public String getPri() {
		return pri;
	}
	public void setPri(String pri) {
		this.pri = pri;
	}
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
}
