/*
 * Mutable holder for one score transaction line with a title, a score and a time, all kept as
 * Strings, so the score must be parsed before any arithmetic.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 积分交易明细对象
 */
public class ScoreBean {
	/** 描述标题 */
	private String ti;
	/** 积分 */
	private String score;
	/** 时间 */
	private String dt;

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}
}
