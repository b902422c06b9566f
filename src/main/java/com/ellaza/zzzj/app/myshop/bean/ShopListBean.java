/*
 * A product row of the merchant product list. Every field except flag is read-only; flag holds the
 * row's selection and can be set, and ShopListAdapter draws the matching check image from it.
 */
package com.ellaza.zzzj.app.myshop.bean;

/**
 * 商家后台—商品列表
 */
public class ShopListBean {
	/** 商品id */
	private String productId;
	/** 商品类型 */
	private String type;
	/** 标题 */
	private String title;
	/** 图片地址 */
	private String img;
	/** 价格 */
	private String pri;
	/** 状态 */
	private String status;
	/** 是否选中 */
	private boolean flag;

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getPri() {
		return pri;
	}

	public String getStatus() {
		return status;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
