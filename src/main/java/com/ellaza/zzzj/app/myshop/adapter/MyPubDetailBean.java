/*
 * A read-only record of a product the merchant published: title, keywords, description, the first-
 * and second-level type ids with the type name, and the price and discount price, all kept as
 * strings. It has no setters, so values can be set only inside the class or by reflection.
 */
package com.ellaza.zzzj.app.myshop.adapter;

/**
 * 商家后台—我发布的商品详情
 */
public class MyPubDetailBean {
	/** 标题 */
	private String title;
	/** 关键字 */
	private String keyWord;
	/** 描述 */
	private String desc;
	/** 二级类型id */
	private String sort;
	/** 类型名称 */
	private String sortTitle;
	/** 一级类型id */
	private String category;
	/** 价格 */
	private String pri;
	/** 折扣价 */
	private String dpri;

	public String getTitle() {
		return title;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public String getDesc() {
		return desc;
	}

	public String getSort() {
		return sort;
	}

	public String getSortTitle() {
		return sortTitle;
	}

	public String getCategory() {
		return category;
	}

	public String getPri() {
		return pri;
	}

	public String getDpri() {
		return dpri;
	}

}
