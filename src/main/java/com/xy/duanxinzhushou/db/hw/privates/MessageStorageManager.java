/*
 * Storage-folder counterpart of the private SMS table: every method forwards to the helper class's
 * shared routines and passes this table's name, so both tables share one column layout and row
 * mapping. The insert methods build their values through the same getContentValues call, and the
 * insert and query methods pass MessageStorage.class so rows come back as that subtype.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import java.util.List;

/**
 * 短信仓库（文件夹1、2）的短信，表 tb_huawei_storage_sms，列与私密短信相同，
 * 读写用 HuaweiPrivateSmsManager 的方法
 */
public class MessageStorageManager {

	public static final String TABLE_NAME = "tb_huawei_storage_sms";

	/**
	 * Returns whatever the helper's addSms returns for the built row; unlike insertPrivateSms it
	 * gives back no bean.
	 */
	public static long addPrivateSms(String msgID, String folderID, String userID, String sender, String receiptor,
			String sentDate, String recDate, String importantFlag, String readFlag, String msgStatus, String msgSize,
			String subjectSize, String subject, String smsType, String smsDcs, String smsEmsclass, String oraMsgId,
			String msgFlag, String protocolId, String messageTime, long sms_time, int status) {
		return HuaweiPrivateSmsManager.addSms(TABLE_NAME, HuaweiPrivateSmsManager.getContentValues(msgID, folderID,
				userID, sender, receiptor, sentDate, recDate, importantFlag, readFlag, msgStatus, msgSize,
				subjectSize, subject, smsType, smsDcs, smsEmsclass, oraMsgId, msgFlag, protocolId, messageTime,
				sms_time, status));
	}

	/**
	 * 插入一条本地短信并返回它，失败返回null
	 */
	public static MessageStorage insertPrivateSms(String msgID, String folderID, String userID, String sender,
			String receiptor, String sentDate, String recDate, String importantFlag, String readFlag,
			String msgStatus, String msgSize, String subjectSize, String subject, String smsType, String smsDcs,
			String smsEmsclass, String oraMsgId, String msgFlag, String protocolId, String messageTime,
			long sms_time, int status) {
		return HuaweiPrivateSmsManager.insertSms(TABLE_NAME, HuaweiPrivateSmsManager.getContentValues(msgID,
				folderID, userID, sender, receiptor, sentDate, recDate, importantFlag, readFlag, msgStatus, msgSize,
				subjectSize, subject, smsType, smsDcs, smsEmsclass, oraMsgId, msgFlag, protocolId, messageTime,
				sms_time, status), MessageStorage.class);
	}

	/**
	 * 该文件夹已同步短信（状态0）的最大短信时间，没有时为0
	 */
	public static long getMaxTimePrivateSmsByUserid(String userid, int folderid) {
		// folderid becomes text through + "" because selection arguments are strings, and status
		// is matched against "0", so rows with any other status are left out. For example, userid
		// u1 and folder 2 give the args {u1, "2", "0"}.
		return HuaweiPrivateSmsManager.getMaxTime(TABLE_NAME, HuaweiPrivateSmsManager.USERID + " = ? and "
				+ HuaweiPrivateSmsManager.FOLDERID + " = ? and " + HuaweiPrivateSmsManager.STATUS + " = ?",
				new String[] { userid, folderid + "", "0" });
	}

	public static int delPrivateSms(int id) {
		return HuaweiPrivateSmsManager.delSms(TABLE_NAME, id);
	}

	/**
	 * The selection text and its arguments both come from the helper, so their placeholders stay
	 * in step.
	 */
	public static List<MessageStorage> queryPrivateSmsInfoList(String userid, String phoneNumber) {
		return HuaweiPrivateSmsManager.querySms(TABLE_NAME, HuaweiPrivateSmsManager.CONVERSATION,
				HuaweiPrivateSmsManager.conversationArgs(userid, phoneNumber), MessageStorage.class);
	}
}
