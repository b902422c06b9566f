/*
 * Carries one published recruitment, job-seeking or agent entry back into its edit form. It holds
 * category ids and title, contact and content fields, images both as a path string and as an
 * ImgBean list, and personal and company details. Every field is read-only. Price, salary, years,
 * birth year and sex are strings, so they show as received without number conversion. Unset
 * strings are null and unset ids are 0.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 我发布的招聘/求职/经纪信息(修改时回显)
 */
public class RecruitPubBean {
	/** 一级分类id */
	private int tyid;
	/** 二级分类id */
	private int spid;
	/** 分类标题 */
	private String tyTitle;
	/** 标题/职位 */
	private String posit;
	/** 姓名 */
	private String name;
	/** 价格 */
	private String price;
	/** 联系电话 */
	private String tele;
	/** 内容 */
	private String con;
	/** 地址 */
	private String adre;
	/** 图片路径 */
	private String imgurl;
	/** 图片 */
	private List<ImgBean> item;
	/** 性别 */
	private String gender;
	/** 出生年份 */
	private String year;
	/** 学历 */
	private String education;
	/** 薪资 */
	private String saly;
	/** 工作年限 */
	private String seny;
	/** 公司名称 */
	private String compName;
	/** 公司地址 */
	private String compAdre;
	/** 公司介绍 */
	private String compCont;

	public int getTyid() {
		return tyid;
	}

	public int getSpid() {
		return spid;
	}

	public String getTyTitle() {
		return tyTitle;
	}

	public String getPosit() {
		return posit;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getTele() {
		return tele;
	}

	public String getCon() {
		return con;
	}

	public String getAdre() {
		return adre;
	}

	public String getImgurl() {
		return imgurl;
	}

	public List<ImgBean> getItem() {
		return item;
	}

	public String getGender() {
		return gender;
	}

	public String getYear() {
		return year;
	}

	public String getEducation() {
		return education;
	}

	public String getSaly() {
		return saly;
	}

	public String getSeny() {
		return seny;
	}

	public String getCompName() {
		return compName;
	}

	public String getCompAdre() {
		return compAdre;
	}

	public String getCompCont() {
		return compCont;
	}

}
