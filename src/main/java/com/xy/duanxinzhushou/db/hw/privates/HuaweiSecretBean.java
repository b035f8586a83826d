/*
 * Plain data holder for one user's row of new-message prompt settings; the manager writes every
 * field back as one row and rebuilds it from a query, matching rows only by userId.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 私密短信新消息提示方式，tb_huawei_secretBean 的一行
 */
public class HuaweiSecretBean {

	/**
	 * Row key: updates and lookups match on it, and a read copies it from the argument rather than
	 * from the cursor.
	 */
	private String userId;
	private int infoId;
	private int sendtype;
	private int dcs;
	private String content;
	private int clientProfile;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getSendtype() {
		return sendtype;
	}

	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}

	public int getDcs() {
		return dcs;
	}

	public void setDcs(int dcs) {
		this.dcs = dcs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getClientProfile() {
		return clientProfile;
	}

	public void setClientProfile(int clientProfile) {
		this.clientProfile = clientProfile;
	}
}
