/*
 * Plain serializable holder for one contact row; the contact manager maps each field to one column
 * and matches rows on accountNumber plus uiCallParty, not on callParty.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import java.io.Serializable;

/**
 * 联系人，tb_huawei_private_contact 的一行；白名单与收藏联系人的父类
 */
public class PrivateContact implements Serializable {

	private String accountNumber;
	private String profileID;
	private String contactName;
	private String callParty;
	/**
	 * Match key together with accountNumber: lookup, update, delete and the bulk replace all use
	 * it, and the bulk replace skips contacts for which StringUtils.isNull reports it.
	 */
	private String uiCallParty;
	/**
	 * The bulk replace sets this to 0 for new rows and -1 for old rows that are waiting to be
	 * deleted.
	 */
	private int statu;
	private int bwType;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getCallParty() {
		return callParty;
	}

	public void setCallParty(String callParty) {
		this.callParty = callParty;
	}

	public String getUiCallParty() {
		return uiCallParty;
	}

	public void setUiCallParty(String uiCallParty) {
		this.uiCallParty = uiCallParty;
	}

	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	public int getBwType() {
		return bwType;
	}

	public void setBwType(int bwType) {
		this.bwType = bwType;
	}
}
