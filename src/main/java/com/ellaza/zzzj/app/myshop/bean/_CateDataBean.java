/*
 * A second-level product category: a numeric id and a title, which _CateDataAdapter shows.
 */
package com.ellaza.zzzj.app.myshop.bean;

/**
 * 商品二级分类
 */
public class _CateDataBean {
	/** 分类id */
	private int id;
	/** 分类标题 */
	private String ti;

	public int getId() {
		return id;
	}

	public String getTi() {
		return ti;
	}

}
