/*
 * Mutable holder for one contact-address record; each accessor only stores or returns its field,
 * with no checks, defaults or copying.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 联系地址
 *
 */
public class AddressBean {
	/**
	 * 地址ID
	 */
	private int aid;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 姓名
	 */
	private String userName;
	/**
	 * 详细地址
	 */
	private String address;
	/**
	 * 联系电话
	 */
	private String cellPhone;
	/**
	 * 是否默认地址0:否，1:是
	 */
	private String isDef;

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getAid() {
		return aid;
	}

	/**
	 * The accessor names differ from the field names. setSex and getSex use gender, setName uses
	 * userName, setPhone uses cellPhone and setIsDefault uses isDef. Accessor-based mapping
	 * therefore sees the properties sex, name, phone and isDefault.
	 */
	public void setSex(String sex) {
		this.gender = sex;
	}

	public String getSex() {
		return gender;
	}

	public void setName(String name) {
		this.userName = name;
	}

	public String getName() {
		return userName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setPhone(String phone) {
		this.cellPhone = phone;
	}

	public String getPhone() {
		return cellPhone;
	}

	public void setIsDefault(String isDefault) {
		this.isDef = isDefault;
	}

	public String getIsDefault() {
		return isDef;
	}

}
