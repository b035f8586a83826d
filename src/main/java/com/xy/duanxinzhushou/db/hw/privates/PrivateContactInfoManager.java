/*
 * Upserts private contact rows keyed by account number plus phone number: an update runs first and
 * the insert follows only when no row changed. Failures are printed and reported as -1.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

/**
 * 安全联系人，表 tb_private_contact_info
 */
public class PrivateContactInfoManager {

	public static final String TABLE_NAME = "tb_private_contact_info";
	public static final String PHONE_NUM = "phone_num";
	public static final String CONTACT_NAME = "contact_name";
	public static final String NEW_TIME = "new_time";
	public static final String ACCOUNT_NUMBER = "account_number";

	/**
	 * 已有同账号同号码的记录时更新，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long updateOrInsertPrivateContact(PrivateContactInfo contact) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(PHONE_NUM, contact.getPhone_num());
		values.put(CONTACT_NAME, contact.getContact_name());
		values.put(NEW_TIME, contact.getNew_time());
		values.put(ACCOUNT_NUMBER, contact.getAccount_number());
		try {
			// The update also rewrites the two key columns with their own values, so a matched row
			// keeps its key.
			int count = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + " = ? and " + PHONE_NUM + " = ?",
					new String[] { contact.getAccount_number(), contact.getPhone_num() });
			if (count > 0) {
				result = count;
			} else {
				result = HWDBManager.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
