/*
 * Serializable holder for one product's detail view: descriptive text, prices, counts, status
 * codes with display text and colour, an image list, and a nested SellerInfo for the merchant.
 * Accessors only store and return fields, with no derivation, checks or copies. Some amounts are
 * Strings (pri, fpri) and others are floats (ypri, money, zpri), so each must be parsed or
 * formatted according to its type. Serializing a whole instance also walks the items list and the
 * sellerInfo object, so their contents must be serializable too.
 */
package com.ellaza.zzzj.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐产品详细数据对象
 */
public class ProductDetailBean implements Serializable {
	/**
	 * An explicit id keeps previously serialized instances readable after compatible changes;
	 * editing it makes those instances fail to load.
	 */
	private static final long serialVersionUID = 2516357199942077220L;
	/** 参团人数 */
	private int person;
	/** 组团状态1:组团 0:不组团 */
	private int isComment;
	/** 商品编号 */
	private String numb;
	/** id */
	private int id;
	/** 评论地址 */
	private String lnk;
	/** 隐藏状态 0，正常，1:隐藏 */
	private int sta;
	/** 标题描述 */
	private String ti;
	/** 类型（可空） */
	private String jt;
	/** 产品介绍 */
	private String con;
	/** 状态写中 */
	private String ordStaZh;
	/** 发布时间 */
	private String dt;
	/** 产品名称 */
	private String compName;
	/** 定金符号 */
	private String seny;
	/** 电话 */
	private String tele;
	/** 产品详细地址 */
	private String compAdre;
	/** 图片 */
	private String img;
	/** 商品价格 */
	private String pri;
	/** 折扣价格 */
	private String fpri;
	/** 商品类型 */
	private int num;
	/** 合影图片集 */
	private List<ImgBean> items;
	/** 数量 */
	private int number;
	/** 评论图片链接地址 */
	private String weburl;
	/** 预支价格 */
	private float ypri;
	/** 支付价格 */
	private float money;
	/** 商品评论 */
	private float score;
	/** 商品状态值 */
	private int ordSta;
	/**预计参团人数*/
	private int elPerson;
	/** 震款价格 */
	private float zpri;
	/** 订单状态颜色 */
	private String ordColor;
	/**团购状态*/
	private int tgStat;

	/**用户状态*/
	private int userStatus;
	/** 评论状态写中 */
	private int scsta;
	/** 来源 */
	private String compCont;

	/** 商家信息对象 */
	private SellerInfo sellerInfo;

	private String information;

	/**
	 * SellerInfo is a non-static inner class, so a seller object is made as detail.new
	 * SellerInfo() and keeps a hidden reference to its enclosing ProductDetailBean. Serializing
	 * the seller object therefore also serializes that outer bean.
	 */
	public SellerInfo getSellerInfo() {
		return sellerInfo;
	}

	public void setSellerInfo(SellerInfo sellerInfo) {
		this.sellerInfo = sellerInfo;
	}

	/**
	 * userStatus, tgStat and scsta are bare int codes; no constants or checks here limit their
	 * values.
	 */
	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public int getTgStat() {
		return tgStat;
	}

	public void setTgStat(int tgStat) {
		this.tgStat = tgStat;
	}

	public float getZpri() {
		return zpri;
	}

	public void setZpri(float zpri) {
		this.zpri = zpri;
	}

	public String getOrdStaZh() {
		return ordStaZh;
	}

	public void setOrdStaZh(String ordStaZh) {
		this.ordStaZh = ordStaZh;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	/**
	 * ordSta, ordStaZh and ordColor are independent fields; setting one does not update the
	 * others.
	 */
	public int getOrdSta() {
		return ordSta;
	}

	public void setOrdSta(int ordSta) {
		this.ordSta = ordSta;
	}

	public String getNumb() {
		return numb;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getOrdColor() {
		return ordColor;
	}

	public void setOrdColor(String ordColor) {
		this.ordColor = ordColor;
	}

	/**
	 * ypri is a float here, while OrderBean stores its field of the same name as a String.
	 */
	public float getYpri() {
		return ypri;
	}

	public void setYpri(float ypri) {
		this.ypri = ypri;
	}

	public int getElPerson() {
		return elPerson;
	}

	public void setElPerson(int elPerson) {
		this.elPerson = elPerson;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getJt() {
		return jt;
	}

	public void setJt(String jt) {
		this.jt = jt;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public int getPerson() {
		return person;
	}

	public void setPerson(int person) {
		this.person = person;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompCont() {
		return compCont;
	}

	public void setCompCont(String compCont) {
		this.compCont = compCont;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getLnk() {
		return lnk;
	}

	public void setLnk(String lnk) {
		this.lnk = lnk;
	}

	public String getCompAdre() {
		return compAdre;
	}

	public void setCompAdre(String compAdre) {
		this.compAdre = compAdre;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	/**
	 * pri and fpri are kept as Strings, not numbers, so they must be parsed before being compared
	 * with money or zpri.
	 */
	public String getPri() {
		return pri;
	}

	public void setPri(String pri) {
		this.pri = pri;
	}

	public String getFpri() {
		return fpri;
	}

	public void setFpri(String fpri) {
		this.fpri = fpri;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * The image list is stored and returned by reference, and stays null until set.
	 */
	public List<ImgBean> getItems() {
		return items;
	}

	public void setItems(List<ImgBean> items) {
		this.items = items;
	}

	public int getSta() {
		return sta;
	}

	public void setSta(int sta) {
		this.sta = sta;
	}

	public String getSeny() {
		return seny;
	}

	public int getScsta() {
		return scsta;
	}

	public void setScsta(int scsta) {
		this.scsta = scsta;
	}

	public void setSeny(String seny) {
		this.seny = seny;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	/**
	 * 商家信息对象
	 */
	public class SellerInfo implements Serializable {
		/**
		 * 商家ID
		 */
		private int sellerId;
		/**
		 * 商家名称
		 */
		private String sellerName;
		/**
		 * 商家电话
		 */
		private String sellerPhone;
		/**
		 * 商家地址
		 */
		private String sellerAddr;
		/**
		 * 经纬度
		 */
		private String sellerLongAlt;

		/**
		 * The accessor names do not follow the fields: SellerID maps to sellerId, SellerPbone to
		 * sellerPhone and LatLon to sellerLongAlt. Accessor-based mapping therefore sees the
		 * property names sellerID, sellerPbone and latLon.
		 */
		public void setSellerID(int id) {
			this.sellerId = id;
		}

		public int getSellerID() {
			return sellerId;
		}

		public void setSellerName(String name) {
			this.sellerName = name;
		}

		public String getSellerName() {
			return sellerName;
		}

		public void setSellerAddr(String addr) {
			this.sellerAddr = addr;
		}

		public String getSellerAddr() {
			return sellerAddr;
		}

		public void setSellerPbone(String phone) {
			this.sellerPhone = phone;
		}

		public String getSellerPbone() {
			return sellerPhone;
		}

		/**
		 * Longitude and latitude arrive as one String; nothing here splits it or checks its
		 * format.
		 */
		public void setLatLon(String LatLon) {
			this.sellerLongAlt = LatLon;
		}

		public String getLatLon() {
			return sellerLongAlt;
		}
	}

}
