/*
 * A promotion package with a title, a description, a colour code kept as a string, and its day
 * options. Each DeducDayBean pairs an id and a day count with its points cost. That cost is also a
 * string, so arithmetic needs parsing first.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 置顶推广套餐数据对象
 */
public class DeducBean {
	/** 标题 */
	private String ti;
	/** 说明 */
	private String con;
	/** 颜色 1:置顶 2:十万火急 */
	private String color;
	/** 天数选项 */
	private List<DeducDayBean> itemDays;

	public String getTi() {
		return ti;
	}

	public String getCon() {
		return con;
	}

	public String getColor() {
		return color;
	}

	public List<DeducDayBean> getItemDays() {
		return itemDays;
	}

	/**
	 * 天数选项
	 */
	public static class DeducDayBean {
		/** 选项id */
		private int id;
		/** 天数 */
		private int days;
		/** 所需积分 */
		private String score;

		public int getId() {
			return id;
		}

		public int getDays() {
			return days;
		}

		public String getScore() {
			return score;
		}

	}

}
