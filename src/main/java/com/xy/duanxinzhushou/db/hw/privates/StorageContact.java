/*
 * Serializable subclass of PrivateContact for one stored contact; setMessageFromSuper fills it
 * from any PrivateContact by copying seven values one by one through their getters and setters.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import java.io.Serializable;

/**
 * 短信收藏联系人，tb_storage_contact 的一行
 */
public class StorageContact extends PrivateContact implements Serializable {

	/**
	 * 从父类转化对象
	 */
	public void setMessageFromSuper(PrivateContact p) {
		setCallParty(p.getCallParty());
		setAccountNumber(p.getAccountNumber());
		setBwType(p.getBwType());
		setContactName(p.getContactName());
		setProfileID(p.getProfileID());
		setStatu(p.getStatu());
		setUiCallParty(p.getUiCallParty());
	}

}
