/*
 * A read-only summary of one merchant order for the order list, holding a subset of DetailBean's
 * fields; oid is numeric, while the order number is a string. It has no setters, so values can be
 * set only inside the class or by reflection.
 */
package com.ellaza.zzzj.app.myshop.bean;

/**
 * 商家后台—订单列表
 */
public class TaskOrderBean {
	/** 订单id */
	private int oid;
	/** 订单号 */
	private String orderNum;
	/** 订单类型 */
	private String orderType;
	/** 订单状态 */
	private String status;
	/** 标题 */
	private String title;
	/** 订购人 */
	private String userName;
	/** 下单时间 */
	private String createDate;
	/** 数量 */
	private String orderTotal;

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

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

}
