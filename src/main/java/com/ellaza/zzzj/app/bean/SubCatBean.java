/*
 * Mutable holder for one second-level category. Its accessors use the short names id, ti and img
 * over the fields typeId, title and imgUrl, so accessor-based mapping sees the short names.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 二级数据对象
 */
public class SubCatBean {
	/**
	 * 二级id
	 */
	private int typeId;
	/**
	 * 二级标题
	 */
	private String title;
	/**
	 * 二级图片地址
	 */
	private String imgUrl;

	public int getId() {
		return typeId;
	}

	public void setId(int primaryKey) {
		this.typeId = primaryKey;
	}

	public String getTi() {
		return title;
	}

	public void setTi(String ti) {
		this.title = ti;
	}

	public String getImg() {
		return imgUrl;
	}

	public void setImg(String img) {
		this.imgUrl = img;
	}

}
