/*
 * Serializable holder for one recommended product card: title, content, image, prices, counts,
 * status, and seller name, address and position strings. Accessors only store and return fields.
 * Every field is a primitive or a String, so default Java serialization writes an instance without
 * extra handling.
 */
package com.ellaza.zzzj.app.bean;

import java.io.Serializable;

/**
 * 推荐产品数据对象
 */
public class ProductBean implements Serializable {
	/**
	 * A fixed id lets serialized instances be read back after compatible field changes. Changing
	 * it makes previously serialized data fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 拼团人数 */
	private String person;
	/** 发布内容 */
	private String con;
	/** 发布时间 */
	private String dt;
	/** 对应其他id */
	private int inid;
	/** 标题描述 */
	private String ti;
	/** 状态0，正常，1过期 */
	private int sta;
	/** 商品点击打开地址 */
	private String deduc;
	/** 电话 */
	private String tele;
	/** 图片名称 */
	private String img;
	/** 发布Id */
	private int id;
	/** 评分 */
	private float score;
	/** 划掉标准价格 */
	private float pri;
	/** 划掉定金价格 */
	private String fpri;
	/** 类型 */
	private int infoType;
	/** 剩余张数 */
	private int num;
	/** 商家地址 **/
	private String sellerAddr;
	/** 商家名称 **/
	private String sellerName;
	
	/**商家经纬度**/
	private String sellerLongAlt;
	/** 颜色中文 */
	private String color;

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerAddr(String sellerAddr) {
		this.sellerAddr = sellerAddr;
	}

	public String getSellerAddr() {
		return sellerAddr;
	}

	/**
	 * Longitude and latitude come as one String; this class does not split, parse or check it.
	 */
	public void setSellerLongAlt(String sellerLongAlt) {
		this.sellerLongAlt = sellerLongAlt;
	}

	public String getSellerLongAlt() {
		return sellerLongAlt;
	}

	public int getInid() {
		return inid;
	}

	public void setInid(int inid) {
		this.inid = inid;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public float getPri() {
		return pri;
	}

	public void setPri(float pri) {
		this.pri = pri;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	/**
	 * fpri is a String here while pri is a float, so the two prices cannot be compared without
	 * parsing fpri first.
	 */
	public String getFpri() {
		return fpri;
	}

	public void setFpri(String fpri) {
		this.fpri = fpri;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSta() {
		return sta;
	}

	public void setSta(int sta) {
		this.sta = sta;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	/**
	 * person is a String here, unlike the int person counts kept in OrderBean and
	 * ProductDetailBean.
	 */
	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getDeduc() {
		return deduc;
	}

	public void setDeduc(String deduc) {
		this.deduc = deduc;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
