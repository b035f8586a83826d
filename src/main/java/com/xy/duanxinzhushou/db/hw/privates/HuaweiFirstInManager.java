/*
 * Keeps one text value per account and view name, upserted through HWDBManager and read back
 * either as text or as a first-visit test. Values that belong to no account use the empty string
 * as the account, and every read goes through queryViewText.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

/**
 * 按账号和界面名保存一个文本值（首次进入标记、同步时间、自动回复内容、伪装密码等），
 * 表 tb_huawei_private_isfirstin
 */
public class HuaweiFirstInManager {

	public static final String TABLE_NAME = "tb_huawei_private_isfirstin";
	public static final String ID = "id";
	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String ISFIRST = "isFirst";
	public static final String VIEWNAME = "viewName";

	/**
	 * 已有该账号和界面名的记录时更新其值，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long insertOrUpdate(String accountNumber, String isFirst, String viewName) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_NUMBER, accountNumber);
		values.put(ISFIRST, isFirst);
		values.put(VIEWNAME, viewName);
		try {
			// The update also rewrites account_number and viewName, but with the same values used
			// to find the row, so only isFirst changes.
			int count = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + " = ? and " + VIEWNAME + " = ?",
					new String[] { accountNumber, viewName });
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

	/**
	 * 保存与账号无关的值，记在空账号下
	 */
	public static long insertOrUpdate2(String isFirst, String viewName) {
		return insertOrUpdate("", isFirst, viewName);
	}

	/**
	 * 返回该账号和界面名保存的值，没有时返回null
	 */
	public static String queryViewText(String accountNumber, String viewName) {
		String text = null;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { ISFIRST },
					ACCOUNT_NUMBER + " = ? and " + VIEWNAME + " = ?", new String[] { accountNumber, viewName });
			// Only the first matching row is read. No row, a stored NULL value, or a failed query
			// all give null.
			if (cursor != null && cursor.moveToNext()) {
				text = cursor.getString(cursor.getColumnIndex(ISFIRST));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return text;
	}

	public static String queryFirst(String accountNumber, String viewName) {
		return queryViewText(accountNumber, viewName);
	}

	/**
	 * 该账号从未在此界面保存过值时为true
	 */
	public static boolean queryIsFirst(String accountNumber, String viewName) {
		// Example: after insertOrUpdate("a", "1", "main"), queryIsFirst("a", "main") is false and
		// queryIsFirst("b", "main") is true. A read error also yields true.
		return queryViewText(accountNumber, viewName) == null;
	}
}
