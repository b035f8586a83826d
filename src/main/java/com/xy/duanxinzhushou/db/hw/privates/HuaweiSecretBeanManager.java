/*
 * Persists one settings bean per user: the write tries an update matched on userId before it
 * inserts, and the read maps the first matching row back into a bean. The column names are public
 * constants so other queries use the same names. Exceptions are printed and become -1 or null.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

/**
 * 每个用户的私密短信新消息提示方式，表 tb_huawei_secretBean
 */
public class HuaweiSecretBeanManager {

	public static final String TABLE_NAME = "tb_huawei_secretBean";
	public static final String USERID = "userId";
	public static final String INFOID = "infoId";
	public static final String SENDTYPE = "sendtype";
	public static final String DCS = "dcs";
	public static final String CONTENT = "content";
	public static final String CLIENT_PROFILE = "client_profile";

	/**
	 * 该用户已有记录时更新，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long insertOrUpdateSecret(HuaweiSecretBean bean) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(USERID, bean.getUserId());
		values.put(INFOID, bean.getInfoId());
		values.put(SENDTYPE, bean.getSendtype());
		values.put(DCS, bean.getDcs());
		values.put(CONTENT, bean.getContent());
		values.put(CLIENT_PROFILE, bean.getClientProfile());
		try {
			// Update every row with this userId; a count of 0 means none exists yet, so the insert
			// below runs. If two rows shared the userId, both would be overwritten and 2 returned.
			int count = HWDBManager.update(TABLE_NAME, values, USERID + " = ?", new String[] { bean.getUserId() });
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
	 * 没有记录时返回null
	 */
	public static HuaweiSecretBean getSecretBean(String userid) {
		HuaweiSecretBean bean = null;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { INFOID, SENDTYPE, DCS, CONTENT, CLIENT_PROFILE },
					USERID + " = ?", new String[] { userid });
			// Only the first matching row is read; moveToNext also covers an empty result, which
			// leaves bean null.
			if (cursor != null && cursor.moveToNext()) {
				bean = new HuaweiSecretBean();
				bean.setUserId(userid);
				bean.setInfoId(cursor.getInt(cursor.getColumnIndex(INFOID)));
				bean.setSendtype(cursor.getInt(cursor.getColumnIndex(SENDTYPE)));
				bean.setDcs(cursor.getInt(cursor.getColumnIndex(DCS)));
				bean.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
				bean.setClientProfile(cursor.getInt(cursor.getColumnIndex(CLIENT_PROFILE)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return bean;
	}
}
