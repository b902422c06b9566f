/*
 * A sort option: optName is the label that is shown, and optValue is the value it stands for.
 */
package com.ellaza.zzzj.app.myshop.bean;

/**
 * 商家后台—排序选项
 */
public class SortBean {
	/** 排序值 */
	private String optValue;
	/** 排序名称 */
	private String optName;

	public String getOptValue() {
		return optValue;
	}

	public String getOptName() {
		return optName;
	}

}
