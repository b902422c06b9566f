/*
 * A read-only holder for one comment picture's address.
 */
package com.ellaza.zzzj.app.bean;

/**
 * 评论图片数据对象
 */
public class CommentImageBean {
	/** 图片地址 */
	private String img;

	public String getImg() {
		return img;
	}

}
