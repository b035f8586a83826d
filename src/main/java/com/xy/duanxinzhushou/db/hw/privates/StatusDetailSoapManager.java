/*
 * Stores and reads activation status per account and product through HWDBManager, keyed by the
 * pair of account number and product key. insertOrUpdateStatus tries an update on that pair first
 * and inserts only when nothing matched, so repeated calls keep one row per pair. Both methods
 * catch every exception and fall back to -1 or false.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

/**
 * 业务激活状态，表 tb_status_detail_soap。状态0为已激活，1为未激活，与 requestActivate 的取值相同
 */
public class StatusDetailSoapManager {

	public static final String TABLE_NAME = "tb_status_detail_soap";
	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String PRODUCT_KEY = "product_key";
	public static final String SERVICE_ID = "service_id";
	public static final String SERVICE_NAME = "service_name";
	public static final String STATUS = "status";

	/**
	 * 已有该账号该产品的状态时更新，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long insertOrUpdateStatus(String accountNumber, int productKey, String serviceId,
			String serviceName, int status) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_NUMBER, accountNumber);
		values.put(PRODUCT_KEY, productKey);
		values.put(SERVICE_ID, serviceId);
		values.put(SERVICE_NAME, serviceName);
		values.put(STATUS, status);
		try {
			// The product key is bound as text, so 7 becomes "7". The update also rewrites service
			// ID and name, not just status.
			int count = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + " = ? and " + PRODUCT_KEY + " = ?",
					new String[] { accountNumber, productKey + "" });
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
	 * 产品已激活时为true；没有状态记录时为false
	 */
	public static boolean queryStatus(String accountNumber, int productKey) {
		boolean activate = false;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { STATUS },
					ACCOUNT_NUMBER + " = ? and " + PRODUCT_KEY + " = ?", new String[] { accountNumber, productKey + "" });
			if (cursor != null && cursor.moveToNext()) {
				// Only status 0 counts as activated; any other value or an exception gives false,
				// and only the first matching row is read.
				activate = cursor.getInt(cursor.getColumnIndex(STATUS)) == 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return activate;
	}
}
