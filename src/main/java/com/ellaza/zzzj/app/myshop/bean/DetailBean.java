/*
 * A read-only detail of one merchant order or consumption code. It combines order, payment, buyer
 * and delivery data with the code's state, its validity, and two flags for allowed actions. It is
 * Serializable with a fixed serialVersionUID, so it can travel between screens in an Intent or
 * Bundle. It has no setters, so values can be set only inside the class or by reflection.
 */
package com.ellaza.zzzj.app.myshop.bean;

import java.io.Serializable;

/**
 * 商家后台—订单/消费码详情
 */
public class DetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 订单id */
	private int oid;
	/** 订单号 */
	private String orderNum;
	/** 订单类型 */
	private String orderType;
	/** 订单状态 */
	private String status;
	/** 支付方式 1:支付宝 2:银联 3:线下 4:积分 */
	private String payType;
	/** 支付时间 */
	private String payTime;
	/** 标题 */
	private String title;
	/** 订购人 */
	private String userName;
	/** 收货人 */
	private String receiver;
	/** 联系方式 */
	private String cellPhone;
	/** 地址 */
	private String address;
	/** 下单时间 */
	private String orderDate;
	/** 数量 */
	private String orderTotal;
	/** 验证时间 */
	private String checkTime;
	/** 兑换码 */
	private String excode;
	/** 券号状态 */
	private String cStatus;
	/** 有效期至 */
	private String cActiveEndDate;
	/** 1:可发货 */
	private int releaseSend;
	/** 1:可兑换 */
	private int releaseExchage;

	public int getOid() {
		return oid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * payType is a string code, so compare it with "1" to "4" as strings, not as numbers.
	 */
	public String getPayType() {
		return payType;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public String getExcode() {
		return excode;
	}

	public String getcStatus() {
		return cStatus;
	}

	public String getcActiveEndDate() {
		return cActiveEndDate;
	}

	/**
	 * Only 1 means shipping is allowed; an int that was never set stays 0, which reads as not
	 * allowed, and the same holds for releaseExchage.
	 */
	public int getReleaseSend() {
		return releaseSend;
	}

	public int getReleaseExchage() {
		return releaseExchage;
	}

}
