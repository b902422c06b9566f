/*
 * Holds one sub-option as a value and a display name, plus a boolean flag that starts false and
 * changes only through setFlag.
 */
package com.ellaza.zzzj.app.myshop.bean;

public class _QueryOptionDicBean {
	private String subOptValue;
	private String subOptName;
	private boolean flag=false;
	
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public String getSubOptValue() {
		return subOptValue;
	}
	public void setSubOptValue(String subOptValue) {
		this.subOptValue = subOptValue;
	}
	public String getSubOptName() {
		return subOptName;
	}
	public void setSubOptName(String subOptName) {
		this.subOptName = subOptName;
	}
	
}
