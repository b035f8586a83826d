/*
 * Holds one contact row for CloudContactManager. mobile is the number to store, while oldMobile
 * names the stored number that an update should replace, so a changed number rewrites the existing
 * row instead of adding a new one.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * M+联系人，tb_huawei_cloud_contact_info 的一行
 */
public class CloudContact {

	private String userId;
	private String name;
	private String mobile;
	private String uimobile;
	private String oldMobile;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUimobile() {
		return uimobile;
	}

	public void setUimobile(String uimobile) {
		this.uimobile = uimobile;
	}

	public String getOldMobile() {
		return oldMobile;
	}

	public void setOldMobile(String oldMobile) {
		this.oldMobile = oldMobile;
	}
}
