/*
 * A home-page focus advert whose fields split by type: inid and infoType name a product, lnk holds
 * the link for any other type, and img is the picture.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 首页焦点广告数据对象
 */
public class FocusAdBean {
	/** 图片地址 */
	private String img;
	/** 类型 1:产品 其他:链接 */
	private int type;
	/** 链接地址 */
	private String lnk;
	/** 产品id */
	private int inid;
	/** 产品类型 */
	private int infoType;

	public String getImg() {
		return img;
	}

	public int getType() {
		return type;
	}

	public String getLnk() {
		return lnk;
	}

	public int getInid() {
		return inid;
	}

	public int getInfoType() {
		return infoType;
	}

}
