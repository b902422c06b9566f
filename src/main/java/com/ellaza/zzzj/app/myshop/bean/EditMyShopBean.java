/*
 * A read-only shop profile for the merchant back office, holding the logo, name, shop code,
 * points, contact person, phone, email and address, all as strings. It has no setters, so values
 * can be set only inside the class or by reflection.
 */
package com.ellaza.zzzj.app.myshop.bean;

/**
 * 商家后台—店铺信息
 */
public class EditMyShopBean {
	/** 店铺logo */
	private String logo;
	/** 店铺名称 */
	private String title;
	/** 店铺编号 */
	private String stcode;
	/** 积分 */
	private String score;
	/** 联系人 */
	private String man;
	/** 电话 */
	private String phone;
	/** 邮箱 */
	private String email;
	/** 地址 */
	private String addr;

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getStcode() {
		return stcode;
	}

	public String getScore() {
		return score;
	}

	public String getMan() {
		return man;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddr() {
		return addr;
	}

}
