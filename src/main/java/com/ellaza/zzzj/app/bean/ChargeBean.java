/*
 * Mutable holder for one top-up option: an int id, a title, a money amount kept as a float and an
 * int score. The accessors only store and return their fields.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 充值编号对象
 */
public class ChargeBean {
	/** 标题描述 */
	private String smTitle;
	/** 充值编号Id */
	private int smId;
	/** 充值金额 */
	private float smMoney;
	/** 积分 */
	private int smScore;

	public String getSmTitle() {
		return smTitle;
	}

	public void setSmTitle(String smTitle) {
		this.smTitle = smTitle;
	}

	public int getSmId() {
		return smId;
	}

	public void setSmId(int smId) {
		this.smId = smId;
	}

	public float getSmMoney() {
		return smMoney;
	}

	public void setSmMoney(float smMoney) {
		this.smMoney = smMoney;
	}

	public int getSmScore() {
		return smScore;
	}

	public void setSmScore(int smScore) {
		this.smScore = smScore;
	}

}
