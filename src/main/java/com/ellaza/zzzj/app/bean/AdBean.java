/*
 * A read-only advert record with id, picture address and content, all strings. No setters are
 * declared, so nothing in this class changes them.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 广告列表数据对象
 */
public class AdBean {
	/** 广告id */
	private String id;
	/** 图片地址 */
	private String url;
	/** 广告内容 */
	private String con;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getCon() {
		return con;
	}

}
