/*
 * Mutable holder for one draw or participation record. Counts, points and ids are all Strings,
 * while the two status flags, flg and bflg, are ints. Every accessor only stores or returns its
 * field.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 震惊对象
 */
public class ZjBean {
	/** 参与编号 */
	private String cjno;
	/** 参与总人数 */
	private String cjnum;
	/** 参与中奖注册人数 */
	private String cjsub;
	/** 当前积分 */
	private String points;
	/** 状态0（注册），1中奖 */
	private int flg;
	/** 钱空(0);参（1) */
	private int bflg;
	/** 发布编号 */
	private String id;
	/** 抽奖消耗积分 */
	private String bpoints;
	/** 震惊参与人成功或不成功 */
	private String cjpart;

	public String getCjpart() {
		return cjpart;
	}

	public void setCjpart(String cjpart) {
		this.cjpart = cjpart;
	}

	/**
	 * bpoints and points are both Strings, so any numeric comparison between them needs parsing
	 * first.
	 */
	public String getBpoints() {
		return bpoints;
	}

	public void setBpoints(String bpoints) {
		this.bpoints = bpoints;
	}

	public String getCjsub() {
		return cjsub;
	}

	public void setCjsub(String cjsub) {
		this.cjsub = cjsub;
	}

	public int getFlg() {
		return flg;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}

	public int getBflg() {
		return bflg;
	}

	public void setBflg(int bflg) {
		this.bflg = bflg;
	}

	/**
	 * dt is declared among the accessors rather than with the other fields, but it behaves like
	 * them: it reads null until setDt is called.
	 */
	private String dt;

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getCjnum() {
		return cjnum;
	}

	public void setCjnum(String cjnum) {
		this.cjnum = cjnum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCjno() {
		return cjno;
	}

	public void setCjno(String cjno) {
		this.cjno = cjno;
	}
}
