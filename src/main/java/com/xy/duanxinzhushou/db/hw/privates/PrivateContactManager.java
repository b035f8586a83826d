/*
 * Stores private contacts per account, keyed by account number plus uiCallParty. Single-row writes
 * first check existence with queryPrivateContactByNumber and then update or insert, and reads map
 * every column back into PrivateContact. insertAllPrivate replaces an account's whole list in
 * three steps that must stay in order: copy local names onto the incoming contacts and mark the
 * current rows -1, insert the incoming contacts with statu 0, then delete the -1 rows. Every
 * method catches and prints exceptions and returns -1, false or an empty list.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密联系人，表 tb_huawei_private_contact
 */
public class PrivateContactManager {

	public static final String TABLE_NAME = "tb_huawei_private_contact";
	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String PROFILE_ID = "profile_id";
	public static final String CONTACT_NAME = "contact_name";
	public static final String CALL_PARTY = "call_party";
	public static final String UI_CALL_PARTY = "ui_call_party";
	public static final String STATU = "statu";
	public static final String BW_TYPE = "bw_type";

	/**
	 * Shared by the single upsert and the bulk insert, so both write the same seven columns from
	 * the bean.
	 */
	private static ContentValues getContentValues(PrivateContact privateContact) {
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_NUMBER, privateContact.getAccountNumber());
		values.put(PROFILE_ID, privateContact.getProfileID());
		values.put(CONTACT_NAME, privateContact.getContactName());
		values.put(CALL_PARTY, privateContact.getCallParty());
		values.put(UI_CALL_PARTY, privateContact.getUiCallParty());
		values.put(STATU, privateContact.getStatu());
		values.put(BW_TYPE, privateContact.getBwType());
		return values;
	}

	/**
	 * 该账号下有此号码的私密联系人时为true
	 */
	public static boolean queryPrivateContactByNumber(String accountNumber, String number) {
		boolean result = false;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { CONTACT_NAME },
					ACCOUNT_NUMBER + "=? and " + UI_CALL_PARTY + "=?", new String[] { accountNumber, number });
			// Any row counts as a match; the selected name column is never read.
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return result;
	}

	/**
	 * 已有同账号同号码的记录时更新，否则插入
	 */
	public static long insertOrUpdatePrivateContact(PrivateContact privateContact) {
		long result = -1;
		ContentValues values = getContentValues(privateContact);
		try {
			// Existence is checked in a separate query before the write, so the return is an
			// update count on the first path and a new row ID on the second.
			if (queryPrivateContactByNumber(privateContact.getAccountNumber(), privateContact.getUiCallParty())) {
				result = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + "=? and " + UI_CALL_PARTY + "=?",
						new String[] { privateContact.getAccountNumber(), privateContact.getUiCallParty() });
			} else {
				result = HWDBManager.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 该账号的全部私密联系人
	 */
	public static List<PrivateContact> queryAllPrivateContacts(String accountNumber) {
		List<PrivateContact> privateContacts = new ArrayList<PrivateContact>();
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { ACCOUNT_NUMBER, PROFILE_ID, CONTACT_NAME,
					CALL_PARTY, UI_CALL_PARTY, STATU, BW_TYPE }, ACCOUNT_NUMBER + "=?", new String[] { accountNumber });
			if (cursor != null) {
				int accountIndex = cursor.getColumnIndex(ACCOUNT_NUMBER);
				int profileIndex = cursor.getColumnIndex(PROFILE_ID);
				int nameIndex = cursor.getColumnIndex(CONTACT_NAME);
				int callIndex = cursor.getColumnIndex(CALL_PARTY);
				int uiCallIndex = cursor.getColumnIndex(UI_CALL_PARTY);
				int statuIndex = cursor.getColumnIndex(STATU);
				int bwIndex = cursor.getColumnIndex(BW_TYPE);
				while (cursor.moveToNext()) {
					PrivateContact privateContact = new PrivateContact();
					privateContact.setAccountNumber(cursor.getString(accountIndex));
					privateContact.setProfileID(cursor.getString(profileIndex));
					privateContact.setContactName(cursor.getString(nameIndex));
					privateContact.setCallParty(cursor.getString(callIndex));
					privateContact.setUiCallParty(cursor.getString(uiCallIndex));
					privateContact.setStatu(cursor.getInt(statuIndex));
					privateContact.setBwType(cursor.getInt(bwIndex));
					privateContacts.add(privateContact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return privateContacts;
	}

	public static int deletePrivate(PrivateContact privateContact) {
		int result = -1;
		try {
			// Matches on account number and uiCallParty only, so callParty and the name on the
			// passed contact play no part.
			result = HWDBManager.delete(TABLE_NAME, ACCOUNT_NUMBER + "=? and " + UI_CALL_PARTY + "=?",
					new String[] { privateContact.getAccountNumber(), privateContact.getUiCallParty() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用平台返回的列表替换该账号的私密联系人：旧记录先标记为-1（本地名称带入同号码的新联系人），
	 * 插入新记录后再删除标记的旧记录
	 */
	public static boolean insertAllPrivate(String accountNumber, List<PrivateContact> privateContacts) {
		boolean result = false;
		XyCursor cursor = null;
		try {
			// Only rows with statu 0 are read, so rows already marked -1 do not donate names.
			cursor = HWDBManager.query(TABLE_NAME, new String[] { CONTACT_NAME, UI_CALL_PARTY },
					ACCOUNT_NUMBER + "=? and " + STATU + "=?", new String[] { accountNumber, "0" });
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex(CONTACT_NAME);
				int uiCallIndex = cursor.getColumnIndex(UI_CALL_PARTY);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					String number = cursor.getString(uiCallIndex);
					// Every incoming contact whose uiCallParty equals this row's number takes the
					// stored name in place of the one sent; for example, stored (Mum, 100) and
					// incoming (no name, 100) give the incoming contact the name Mum.
					for (int i = 0; i < privateContacts.size(); i++) {
						PrivateContact privateContact = privateContacts.get(i);
						if (!StringUtils.isNull(privateContact.getUiCallParty())
								&& privateContact.getUiCallParty().equals(number)) {
							privateContact.setContactName(name);
						}
					}
				}
			}
			ContentValues values = new ContentValues();
			values.put(STATU, -1);
			// Old rows are marked -1 before any insert, so the later delete removes only them and
			// not the rows about to be added with statu 0.
			HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + "=? and " + STATU + "=?",
					new String[] { accountNumber, "0" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		// count only feeds the log line; a failed insert does not change the return value.
		int count = 0;
		for (int i = 0; i < privateContacts.size(); i++) {
			PrivateContact privateContact = privateContacts.get(i);
			// Each contact is tagged with the account and statu 0 in place, so the objects in the
			// caller's list are changed.
			privateContact.setAccountNumber(accountNumber);
			privateContact.setStatu(0);
			if (!StringUtils.isNull(privateContact.getUiCallParty())) {
				try {
					if (HWDBManager.insert(TABLE_NAME, null, getContentValues(privateContact)) != -1) {
						count++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		LogManager.i("result", "insertAllPrivate count = " + count);
		try {
			// The return reflects only this delete: true when it returns anything but -1 and
			// throws nothing.
			if (HWDBManager.delete(TABLE_NAME, ACCOUNT_NUMBER + "=? and " + STATU + "=?",
					new String[] { accountNumber, "-1" }) != -1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
