/*
 * A picture record that can travel in Intent extras as a Serializable. img is the address the
 * image adapters load, and setImg lets callers fill it; imgurl can only be read.
 */
package com.ellaza.zzzj.app.bean;

import java.io.Serializable;

/**
 * 图片数据对象
 */
public class ImgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 图片地址 */
	private String img;
	/** 已上传图片路径 */
	private String imgurl;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgurl() {
		return imgurl;
	}

}
