/*
 * One filter condition of the merchant back office: the request parameter name, the shown label,
 * the input type, and the list of options to choose from. optType is a string code from "1" to
 * "3", so compare it as a string; setters let the caller fill each part.
 */
package com.ellaza.zzzj.app.myshop.bean;

import java.util.List;

/**
 * 商家后台—筛选条件
 */
public class QueryOptionDicBean {
	/** 参数名 */
	private String parName;
	/** 条件名称 */
	private String optName;
	/** 1:单选 2:文本 3:日期 */
	private String optType;
	/** 选项 */
	private List<_QueryOptionDicBean> dicList;

	public String getParName() {
		return parName;
	}

	public void setParName(String parName) {
		this.parName = parName;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public List<_QueryOptionDicBean> getDicList() {
		return dicList;
	}

	public void setDicList(List<_QueryOptionDicBean> dicList) {
		this.dicList = dicList;
	}

}
