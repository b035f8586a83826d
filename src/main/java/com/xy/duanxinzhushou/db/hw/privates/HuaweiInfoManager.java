/*
 * Stores per-user business info through HWDBManager. addOrUpdateData upserts by user and service
 * type, and queryHuaweiInfo rebuilds a bean from the first matching row. The key columns are
 * written as values but matched as text bind arguments.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

/**
 * 用户各业务的资料（资料ID、类型、扩展值），表 tb_huawei_infobean，每个用户每种业务一行
 */
public class HuaweiInfoManager {

	public static final String TABLE_NAME = "tb_huawei_infobean";
	public static final String USERID = "userid";
	public static final String INFOID = "infoid";
	public static final String INFOTYPE = "infotype";
	public static final String EXTEND = "extend";
	public static final String SERVICETYPE = "servicetype";

	/**
	 * 该用户已有该业务的资料时更新，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long addOrUpdateData(HuaweiInfoBean bean) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(USERID, bean.getUserID());
		values.put(INFOID, bean.getInfoID());
		values.put(INFOTYPE, bean.getInfotype());
		values.put(EXTEND, bean.getExtend());
		values.put(SERVICETYPE, bean.getServiceType());
		try {
			int count = HWDBManager.update(TABLE_NAME, values, USERID + " = ? and " + SERVICETYPE + " = ?",
					new String[] { bean.getUserID(), bean.getServiceType() + "" });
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
	 * 没有该用户该业务的资料时返回null
	 */
	public static HuaweiInfoBean queryHuaweiInfo(String userid, String serviceType) {
		HuaweiInfoBean bean = null;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { INFOID, INFOTYPE, EXTEND },
					USERID + " = ? and " + SERVICETYPE + " = ?", new String[] { userid, serviceType });
			// Only the first row is read. userID comes from the argument because it is not
			// selected.
			if (cursor != null && cursor.moveToNext()) {
				bean = new HuaweiInfoBean();
				bean.setUserID(userid);
				bean.setInfoID(cursor.getString(cursor.getColumnIndex(INFOID)));
				bean.setInfotype(cursor.getInt(cursor.getColumnIndex(INFOTYPE)));
				bean.setExtend(cursor.getString(cursor.getColumnIndex(EXTEND)));
				// serviceType must be a decimal integer string, since it is parsed back here into
				// the bean's int field.
				bean.setServiceType(Integer.parseInt(serviceType));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return bean;
	}
}
