/*
 * Groups cities under one initial letter; each CityBean carries a code, a full name and a short
 * name. All fields are read-only, and the city code is a string, not a number.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 城市分组数据对象
 */
public class CityGroupBean {
	/** 首字母 */
	private String letter;
	/** 该字母下的城市 */
	private List<CityBean> itemsCity;

	public String getLetter() {
		return letter;
	}

	public List<CityBean> getItemsCity() {
		return itemsCity;
	}

	/**
	 * 城市
	 */
	public static class CityBean {
		/** 城市编码 */
		private String cityId;
		/** 城市名称 */
		private String cityName;
		/** 城市简称 */
		private String cityShort;

		public String getCityId() {
			return cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public String getCityShort() {
			return cityShort;
		}

	}

}
