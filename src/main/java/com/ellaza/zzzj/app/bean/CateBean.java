/*
 * A category record with id, title, image, type and an item count. Id, title and count have
 * setters, so callers can build or update entries; image and type can only be read.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 分类数据对象
 */
public class CateBean {
	/** 分类id */
	private int id;
	/** 分类标题 */
	private String ti;
	/** 图片地址 */
	private String img;
	/** 分类类型 */
	private int type;
	/** 信息数量 */
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getImg() {
		return img;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
