/*
 * Mutable holder for one comment: text, author strings, a timestamp string, a float star rating
 * and a list of CommentImageBean items, each reached through a plain getter and setter.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 评论数据对象
 */
public class CommentBean {

	/** 用户头像 */
	private String un;
	/** 评论管理id */
	private int id;
	/** 星数 */
	private float star;
	/** 用户名称 */
	private String unm;
	/** 时间 */
	private String dt;
	/** 评论内容 */
	private String con;
	/**评论图片集合*/ 
	private List<CommentImageBean> imgItems;

	/**
	 * The list reference is stored as given, not copied, so later changes made by the caller show
	 * through getImgItems. It stays null until set.
	 */
	public void setImgItems(List<CommentImageBean> imgItems) {
		this.imgItems = imgItems;
	}

	public List<CommentImageBean> getImgItems() {
		return imgItems;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getUnm() {
		return unm;
	}

	public void setUnm(String unm) {
		this.unm = unm;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
