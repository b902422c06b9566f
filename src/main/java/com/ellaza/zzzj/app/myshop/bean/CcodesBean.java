/*
 * Serializable holder for one coupon-code record: the code text, an object id, a status string and
 * a code id. Each field has a plain getter and setter pair that stores and returns values as
 * given, with no checks.
 */
package com.ellaza.zzzj.app.myshop.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: CcodesBean
 * @Description: TODO(商家后台—消费扫描—点击消费)
 */
public class CcodesBean implements Serializable {
	private String ccode;//券码
	private String oid;//实际到店对象
	private String cStatus;//券号状态
	private String ccodeId;//券码ID
	
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getcStatus() {
		return cStatus;
	}
	public void setcStatus(String cStatus) {
		this.cStatus = cStatus;
	}
	public String getCcodeId() {
		return ccodeId;
	}
	public void setCcodeId(String ccodeId) {
		this.ccodeId = ccodeId;
	}
	
}
