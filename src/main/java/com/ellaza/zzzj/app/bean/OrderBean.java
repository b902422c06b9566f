/*
 * Mutable holder for one order as it is listed and shown: buyer contact, several price amounts,
 * counts, status codes with their display text and colour, images, and a nested list of voucher
 * entries. Each accessor only stores or returns its field; nothing is computed, checked or copied.
 * Int and float fields read 0 and object fields read null until set. The status values ordSta,
 * tgStat and scsta are bare ints with no constants or checks in this class. The strings ordStaZh
 * and ordColor are kept beside them.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 订单数据对象
 */
public class OrderBean {
	/** 地址ID */
	private int idperson;
	/** 组团标注 0，不组团;1,组团 */
	private int isComment;
	/** 地址 */
	private String adress;
	/** 名字 */
	private String name;
	/** 电话号码 */
	private String telephone;
	/** 支付价格 */
	private float money;
	/** 团购状态 */
	private int tgStat;
	/** 订单编号 */
	private String numb;
	/** 抢购类型 */
	private int infoType;
	/** 基金 */
	private String jt;
	/** 支付价格 */
	private float payMoney;
	/**预支需金额*/
	private String ypri;
	/** 支付日期 */
	private String apTime;
	/** 定金 */
	private float fpri;
	/** 标题 */
	private String ti;
	/** 标准价格 */
	private float pri;
	/** 购买商品 */
	private String con;
	/** 下单信息page */
	private String url;
	/** 预支付 */
	private float pre;
	/** 消费券编号 */
	private String code;
	/** 数量 */
	private int num;
	/** 预计参团人数 */
	private int elPerson;
	/** 参与人数 */
	private int person;
	/** id */
	private int id;
	/** 图片 */
	private String img;
	/** 抢购id */
	private int inid;
	/** 发布图片集合 */
	private List<ImgBean> items;
	/** 发布时间 */
	private String dt;
	/** 评论状态 */
	private int scsta;
	/** 下单状态 */
	private int ordSta;
	/** 团购状态 */
	private String ordColor;
	/** 订单评论地址 */
	private String lnk;
	/** 下单状态的值 */
	private String ordStaZh;
	/** 评论数 */
	private float score;
	private String payNum;

	/**
	 * ConsuBean is a non-static inner class, so each instance is tied to an enclosing OrderBean
	 * and is created as order.new ConsuBean(). Any reflective creator must also supply that outer
	 * instance, because the constructor takes it as a hidden parameter.
	 */
	private List<ConsuBean> consuItems;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public int getIdperson() {
		return idperson;
	}

	public void setIdperson(int idperson) {
		this.idperson = idperson;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	/**
	 * money and payMoney carry the same field comment but are separate floats set independently.
	 * Nothing here keeps them equal.
	 */
	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}

	public float getPre() {
		return pre;
	}

	public void setPre(float pre) {
		this.pre = pre;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApTime() {
		return apTime;
	}

	public void setApTime(String apTime) {
		this.apTime = apTime;
	}

	/**
	 * fpri, pri and pre are independent floats. No accessor derives one from another, so any total
	 * or balance has to be worked out outside this class.
	 */
	public float getFpri() {
		return fpri;
	}

	public void setFpri(float fpri) {
		this.fpri = fpri;
	}

	public float getPri() {
		return pri;
	}

	public void setPri(float pri) {
		this.pri = pri;
	}

	public int getElPerson() {
		return elPerson;
	}

	public void setElPerson(int elPerson) {
		this.elPerson = elPerson;
	}

	public int getPerson() {
		return person;
	}

	public void setPerson(int person) {
		this.person = person;
	}

	/**
	 * Both list fields, items and consuItems, are stored and returned by reference with no copy,
	 * and stay null until their setter is called.
	 */
	public List<ImgBean> getItems() {
		return items;
	}

	public void setItems(List<ImgBean> items) {
		this.items = items;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getInid() {
		return inid;
	}

	public void setInid(int inid) {
		this.inid = inid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getOrdColor() {
		return ordColor;
	}

	public void setOrdColor(String ordColor) {
		this.ordColor = ordColor;
	}

	/**
	 * ordSta, ordStaZh and ordColor are set independently. The class does not keep the code, its
	 * display text and its colour in step.
	 */
	public int getOrdSta() {
		return ordSta;
	}

	public void setOrdSta(int ordSta) {
		this.ordSta = ordSta;
	}

	public String getOrdStaZh() {
		return ordStaZh;
	}

	public void setOrdStaZh(String ordStaZh) {
		this.ordStaZh = ordStaZh;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLnk() {
		return lnk;
	}

	public void setLnk(String lnk) {
		this.lnk = lnk;
	}

	public int getScsta() {
		return scsta;
	}

	public void setScsta(int scsta) {
		this.scsta = scsta;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getTgStat() {
		return tgStat;
	}

	public void setTgStat(int tgStat) {
		this.tgStat = tgStat;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ConsuBean> getConsuItems() {
		return consuItems;
	}

	public void setConsuItems(List<ConsuBean> consuItems) {
		this.consuItems = consuItems;
	}

	public String getNumb() {
		return numb;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getJt() {
		return jt;
	}

	public void setJt(String jt) {
		this.jt = jt;
	}

	public String getPayNum() {
		return payNum;
	}

	public void setPayNum(String payNum) {
		this.payNum = payNum;
	}

	/**
	 * ypri is a String while the other amounts here are floats, so it must be parsed before any
	 * arithmetic with them.
	 */
	public String getYpri() {
		return ypri;
	}

	public void setYpri(String ypri) {
		this.ypri = ypri;
	}

	/**
	 * 消费券对象
	 */
	public class ConsuBean {
		/** 消费券号码 */
		private String con;
		/** 状态 0未领取，1已领取 */
		private int sta;

		/**
		 * sta is stored as given; the 0/1 meaning in its field comment is not enforced.
		 */
		public int getSta() {
			return sta;
		}

		public void setSta(int sta) {
			this.sta = sta;
		}

		public String getCon() {
			return con;
		}

		public void setCon(String con) {
			this.con = con;
		}

	}
}
