/*
 * Mutable holder for one entry in a user's published list: ids, title, content, time, an int
 * activity type, a count and a delete flag, all behind plain accessors.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 我发布的产品列表数据对象
 */
public class PubProductBean {
	/** 发布Id */
	private int id;
	/** 标题描述 */
	private String ti;
	/** 发布内容 */
	private String con;
	/** 时间 */
	private String dt;
	/** 抢购，拼团Id */
	private int inid;
	/** 活动类型1：抢购，2拼团 3:经营 4:资讯 */
	private int infoType;

	/**
	 * 是否能删除
	 */
	private boolean isDel;

	private int number;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * infoType is stored as given; values outside the codes in its field comment are not rejected.
	 */
	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	/**
	 * Because the boolean field is named isDel, the accessors become isDel and setDel, so
	 * accessor-based mapping names the property del, not isDel.
	 */
	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public int getInid() {
		return inid;
	}

	public void setInid(int inid) {
		this.inid = inid;
	}

}
