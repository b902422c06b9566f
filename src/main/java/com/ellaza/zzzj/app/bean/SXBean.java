/*
 * Mutable holder for one home-page attribute option: a title, a selected flag and two int icon
 * values, one for each selection state. The class itself does not choose between the two icons.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 首页属性数据对象
 */
public class SXBean {
	/** 属性名称 */
	private String ti;
	/** 是否选中 */
	private boolean isSel;

	/** 没选中的图标 */
	private int unSelIcon;
	/** 选中的图标 */
	private int selIcon;

	public int getSelIcon() {
		return selIcon;
	}

	public void setSelIcon(int selIcon) {
		this.selIcon = selIcon;
	}

	public int getUnSelIcon() {
		return unSelIcon;
	}

	public void setUnSelIcon(int unSelIcon) {
		this.unSelIcon = unSelIcon;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	/**
	 * The boolean accessors isSel and setSel expose the property as sel, not isSel.
	 */
	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

}
