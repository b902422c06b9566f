/*
 * Plain data holder for a shop's task counts: a logo and title, three pending counts (consume,
 * send, exchange), each with a matching type string, and an int consume-code state. Getters and
 * setters store and return values as given, with no parsing or checks.
 */
package com.ellaza.zzzj.app.myshop.bean;

/**
 * 商家后台——任务点极光推送——数量显示实体
 */

public class TaskCountBean {
	private String logo;
	private String title;
	/**
	 * The three counts are kept as text, so callers must parse them before doing arithmetic; each
	 * is null until it is set.
	 */
	private String unConsume;
	private String unSend;
	private String unExchange;
	/**
	 * As a primitive this reads 0 when never set, so a new bean reports the state marked 0.
	 */
	private int consuState; //0 无消费码，1已有消费码
	private String unConsumeType;
	private String unSendType;
	private String unExchangeType;
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getConsuState() {
		return consuState;
	}
	public void setConsuState(int consuState) {
		this.consuState = consuState;
	}
	public String getUnConsume() {
		return unConsume;
	}
	public void setUnConsume(String unConsume) {
		this.unConsume = unConsume;
	}
	public String getUnExchange() {
		return unExchange;
	}
	public void setUnExchange(String unExchange) {
		this.unExchange = unExchange;
	}
	public String getUnConsumeType() {
		return unConsumeType;
	}
	public void setUnConsumeType(String unConsumeType) {
		this.unConsumeType = unConsumeType;
	}
	public String getUnExchangeType() {
		return unExchangeType;
	}
	public void setUnExchangeType(String unExchangeType) {
		this.unExchangeType = unExchangeType;
	}
	public String getUnSendType() {
		return unSendType;
	}
	public void setUnSendType(String unSendType) {
		this.unSendType = unSendType;
	}
	public String getUnSend() {
		return unSend;
	}
	public void setUnSend(String unSend) {
		this.unSend = unSend;
	}
}
