/*
 * Builds one row from its seven arguments and inserts it with no lookup first, unlike the upsert
 * managers in this package; exceptions are printed, not rethrown.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

/**
 * 安全短信，表 tb_private_sms（huawei.db）
 */
public class PrivateSmsManager {

	public static final String TABLE_NAME = "tb_private_sms";
	public static final String SERVER_ID = "server_id";
	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String PHONE_NUM = "phone_num";
	public static final String PHONE_SHORT_NUM = "phone_short_num";
	public static final String SMS_BODY = "sms_body";
	public static final String SMS_TIME = "sms_time";
	public static final String SMS_TYPE = "sms_type";

	/**
	 * 插入一条安全短信，返回新行ID，失败返回-1
	 */
	public static long addPrivateSms(int serverId, String accountNumber, String phoneNum, String phoneShortNum,
			String smsBody, long smsTime, int smsType) {
		long result = -1;
		ContentValues values = new ContentValues();
		// serverId and smsType are ints and smsTime is a long; the rest are strings.
		values.put(SERVER_ID, serverId);
		values.put(ACCOUNT_NUMBER, accountNumber);
		values.put(PHONE_NUM, phoneNum);
		values.put(PHONE_SHORT_NUM, phoneShortNum);
		values.put(SMS_BODY, smsBody);
		values.put(SMS_TIME, smsTime);
		values.put(SMS_TYPE, smsType);
		try {
			// result stays -1 when the insert throws, because the assignment never happens.
			result = HWDBManager.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
