/*
 * Keeps each account's ordered products as rows in one table. syncUserOrderation replaces the
 * account's rows with a new list by marking the old rows -1, inserting the new ones with statu 0
 * and deleting the marked rows. The readers select by account number only. They return an empty
 * map, an empty list or null when nothing matches or an error occurs.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账号已订购的产品，表 tb_serv_orderation
 */
public class ServOrderationManager {

	public static final String TABLE_NAME = "tb_serv_orderation";
	public static final String PRODUCT_KEY = "product_key";
	public static final String USER_ID = "user_id";
	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String PID = "pid";
	public static final String STATU = "statu";
	public static final String SERVCIEID = "servcieId";

	/**
	 * 用平台返回的订购关系替换该账号的订购：旧记录先标记为-1，插入新记录后再删除标记的旧记录
	 */
	public static boolean syncUserOrderation(List<ServOrderation> serList, String userid, String accountNumber) {
		boolean result = false;
		try {
			ContentValues mark = new ContentValues();
			mark.put(STATU, -1);
			// Marks every row of the account whatever its current statu, so only the rows inserted
			// below survive the delete.
			HWDBManager.update(TABLE_NAME, mark, ACCOUNT_NUMBER + " = ?", new String[] { accountNumber });
			for (int i = 0; i < serList.size(); i++) {
				ServOrderation orderation = serList.get(i);
				ContentValues values = new ContentValues();
				values.put(PRODUCT_KEY, orderation.getProductKey());
				// userid and accountNumber come from the arguments, so every inserted row belongs
				// to this account whatever the beans hold.
				values.put(USER_ID, userid);
				values.put(ACCOUNT_NUMBER, accountNumber);
				values.put(PID, orderation.getPid());
				values.put(SERVCIEID, orderation.getServcieId());
				values.put(STATU, 0);
				HWDBManager.insert(TABLE_NAME, null, values);
			}
			HWDBManager.delete(TABLE_NAME, ACCOUNT_NUMBER + " = ? and " + STATU + " = ?",
					new String[] { accountNumber, "-1" });
			// true means no exception was thrown; the insert and delete results are not checked.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 业务ID到 {产品ID, 产品key} 的映射
	 */
	public static HashMap<String, String[]> getProductKeyByAccountNumber(String accountNumber) {
		HashMap<String, String[]> map = new HashMap<String, String[]>();
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { SERVCIEID, PID, PRODUCT_KEY },
					ACCOUNT_NUMBER + " = ?", new String[] { accountNumber });
			if (cursor != null) {
				int serviceIndex = cursor.getColumnIndex(SERVCIEID);
				int pidIndex = cursor.getColumnIndex(PID);
				int keyIndex = cursor.getColumnIndex(PRODUCT_KEY);
				// Keyed by servcieId, so when two rows share one the later row from the cursor
				// wins.
				while (cursor.moveToNext()) {
					map.put(cursor.getString(serviceIndex),
							new String[] { cursor.getString(pidIndex), cursor.getString(keyIndex) });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return map;
	}

	/**
	 * 已订购产品的产品ID，未订购时返回null
	 */
	public static String getPID(String accountNumber, int productKey) {
		String pid = null;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { PID },
					ACCOUNT_NUMBER + " = ? and " + PRODUCT_KEY + " = ?", new String[] { accountNumber, productKey + "" });
			if (cursor != null && cursor.moveToNext()) {
				pid = cursor.getString(cursor.getColumnIndex(PID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return pid;
	}

	/**
	 * 已订购产品的key列表，如 "1"、"7"
	 */
	public static List<String> queryServOrderByAccountNumber(String accountNumber) {
		List<String> keys = new ArrayList<String>();
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { PRODUCT_KEY }, ACCOUNT_NUMBER + " = ?",
					new String[] { accountNumber });
			if (cursor != null) {
				int keyIndex = cursor.getColumnIndex(PRODUCT_KEY);
				while (cursor.moveToNext()) {
					// product_key is read with getString even though it is written from an int.
					keys.add(cursor.getString(keyIndex));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return keys;
	}
}
