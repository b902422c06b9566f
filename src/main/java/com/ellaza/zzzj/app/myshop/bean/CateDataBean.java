/*
 * A top-level product category holding its id, its title and the list of its second-level
 * categories, which _CateDataAdapter shows. The setters let a caller build or change it.
 */
package com.ellaza.zzzj.app.myshop.bean;

import java.util.List;

/**
 * 商品一级分类
 */
public class CateDataBean {
	/** 分类id */
	private int id;
	/** 分类标题 */
	private String ti;
	/** 二级分类 */
	private List<_CateDataBean> itemsCate;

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

	public List<_CateDataBean> getItemsCate() {
		return itemsCate;
	}

	public void setItemsCate(List<_CateDataBean> itemsCate) {
		this.itemsCate = itemsCate;
	}

}
