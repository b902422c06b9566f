/*
 * Mutable holder for a located place: longitude and latitude as doubles, plus city name, short
 * name, code, street and address strings. The accessors do nothing beyond storing and returning
 * fields.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 坐标地址
 */
public class LocationBean {
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;
	/** 城市名 */
	private String cityname;
	/** 城市 简写 */
	private String cityshort;
	/** 城市编码 */
	private String citycode;
	/** 周边描述 */
	private String street;
	/** 具体地址 */
	private String address;

	/**
	 * The accessor names are camel case (CityShort, CityCode, City) while the fields are
	 * cityshort, citycode and cityname. Accessor-based mapping and field-based mapping therefore
	 * see different property names.
	 */
	public void setCityShort(String cityShort) {
		this.cityshort = cityShort;
	}

	public String getCityShort() {
		return cityshort;
	}

	public void setCityCode(String cityCode) {
		this.citycode = cityCode;
	}

	public String getCityCode() {
		return citycode;
	}

	public void setCity(String city) {
		this.cityname = city;
	}

	public String getCity() {
		return cityname;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

}
