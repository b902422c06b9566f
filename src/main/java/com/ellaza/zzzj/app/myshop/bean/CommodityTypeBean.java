/*
 * A Serializable commodity type id and name, so it can be put in an Intent; CommodityTypeAdapter
 * shows its title.
 */
package com.ellaza.zzzj.app.myshop.bean;

import java.io.Serializable;

/**
 * 商品类型
 */
public class CommodityTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 类型id */
	private String tid;
	/** 类型名称 */
	private String title;

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

}
