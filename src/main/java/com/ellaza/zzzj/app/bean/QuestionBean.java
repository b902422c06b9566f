/*
 * Mutable holder for one survey question: a title, a list of option strings and a key string
 * marking the correct answer. The setter stores the options list by reference, without copying it.
 */
package com.ellaza.zzzj.app.bean;

import java.util.List;

/**
 * 调查问卷对象
 */
public class QuestionBean {
	/**
	 * 调查问卷标题
	 */
	private String tle;
	/**
	 * 调查问卷答案
	 */
	private List<String> opts;
	/**
	 * 调查问卷正确答案
	 */
	private String key;

	public List<String> getOpts() {
		return opts;
	}

	public void setOpts(List<String> opts) {
		this.opts = opts;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTle() {
		return tle;
	}

	public void setTle(String tle) {
		this.tle = tle;
	}

}
