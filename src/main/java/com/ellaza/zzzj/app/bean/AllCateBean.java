/*
 * A parent category with its id, title, type and nested sub-categories, each of which carries only
 * an id and a title. MoreAdapter shows getTi as a row title and getTypeItem as that row's grid.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 全部分类数据对象
 */
public class AllCateBean {
	/** 一级id */
	private int id;
	/** 一级标题 */
	private String ti;
	/** 分类类型 */
	private String type;
	/** 二级分类 */
	private List<SubCateBean> typeItem;

	public int getId() {
		return id;
	}

	public String getTi() {
		return ti;
	}

	public String getType() {
		return type;
	}

	public List<SubCateBean> getTypeItem() {
		return typeItem;
	}

	/**
	 * 二级分类
	 */
	public static class SubCateBean {
		/** 二级id */
		private int id;
		/** 二级标题 */
		private String ti;

		public int getId() {
			return id;
		}

		public String getTi() {
			return ti;
		}

	}

}
