/*
 * Stores an account's SMS rows in a local table through HWDBManager. Package-level helpers take
 * the table name and the target class, and the public methods bind them to this table. Those
 * methods cover an upsert by message and user id, a plain insert with read-back, per-conversation
 * reads ordered by sms_time, unread checks, read-flag updates, and deletes by row id or by status.
 * A conversation is selected with the LIKE arguments built by conversationArgs.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密短信，表 tb_huawei_private_sms。同步自平台的短信状态为0，本地发出尚未同步的短信状态为-1；
 * readFlag 为"1"表示未读。短信仓库 MessageStorageManager 的表列相同，共用这里的读写方法
 */
public class HuaweiPrivateSmsManager {

	public static final String TABLE_NAME = "tb_huawei_private_sms";
	public static final String ID = "id";
	public static final String FOLDERID = "folderID";
	public static final String MSGID = "msgID";
	public static final String USERID = "userID";
	public static final String SENDER = "sender";
	public static final String RECEIPTOR = "receiptor";
	public static final String SENTDATE = "sentDate";
	public static final String RECDATE = "recDate";
	public static final String IMPORTANTFLAG = "importantFlag";
	public static final String READFLAG = "readFlag";
	public static final String MSGSTATUS = "msgStatus";
	public static final String MSGSIZE = "msgSize";
	public static final String SUBJECTSIZE = "subjectSize";
	public static final String SUBJECT = "subject";
	public static final String SMSTYPE = "smsType";
	public static final String SMSDCS = "smsDcs";
	public static final String SMSEMSCLASS = "smsEmsclass";
	public static final String ORAMSGID = "oraMsgId";
	public static final String MSGFLAG = "msgFlag";
	public static final String PROTOCOLID = "protocolId";
	public static final String MESSAGETIME = "messageTime";
	public static final String SMS_TIME = "sms_time";
	/**
	 * status is written as an int. The max-time query and the status delete match it against the
	 * text "0" and "-1".
	 */
	public static final String STATUS = "status";
	/**
	 * 与某号码往来的短信：号码去掉86前缀后包含在发送方或接收方中，参数见 conversationArgs
	 */
	static final String CONVERSATION = USERID + " = ? and (" + SENDER + " like ? or " + RECEIPTOR + " like ?)";

	/**
	 * Every column except id is filled, so an update through addSms overwrites the whole row,
	 * status and readFlag included. sms_time is the sort key for querySms and the value getMaxTime
	 * aggregates.
	 */
	static ContentValues getContentValues(String msgID, String folderID, String userID, String sender,
			String receiptor, String sentDate, String recDate, String importantFlag, String readFlag,
			String msgStatus, String msgSize, String subjectSize, String subject, String smsType, String smsDcs,
			String smsEmsclass, String oraMsgId, String msgFlag, String protocolId, String messageTime,
			long sms_time, int status) {
		ContentValues values = new ContentValues();
		values.put(MSGID, msgID);
		values.put(FOLDERID, folderID);
		values.put(USERID, userID);
		values.put(SENDER, sender);
		values.put(RECEIPTOR, receiptor);
		values.put(SENTDATE, sentDate);
		values.put(RECDATE, recDate);
		values.put(IMPORTANTFLAG, importantFlag);
		values.put(READFLAG, readFlag);
		values.put(MSGSTATUS, msgStatus);
		values.put(MSGSIZE, msgSize);
		values.put(SUBJECTSIZE, subjectSize);
		values.put(SUBJECT, subject);
		values.put(SMSTYPE, smsType);
		values.put(SMSDCS, smsDcs);
		values.put(SMSEMSCLASS, smsEmsclass);
		values.put(ORAMSGID, oraMsgId);
		values.put(MSGFLAG, msgFlag);
		values.put(PROTOCOLID, protocolId);
		values.put(MESSAGETIME, messageTime);
		values.put(SMS_TIME, sms_time);
		values.put(STATUS, status);
		return values;
	}

	/**
	 * 同一用户已有该短信ID时更新，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	static long addSms(String table, ContentValues values) {
		long result = -1;
		try {
			// The key is taken from the values themselves, so they must contain msgID and userID.
			// Saving a message again for the same user updates its row instead of adding a
			// duplicate.
			int count = HWDBManager.update(table, values, MSGID + " = ? and " + USERID + " = ?",
					new String[] { values.getAsString(MSGID), values.getAsString(USERID) });
			if (count > 0) {
				result = count;
			} else {
				result = HWDBManager.insert(table, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按短信时间先后读出匹配的短信
	 */
	static <T extends PrivateMessageStorage> List<T> querySms(String table, String selection, String[] selectionArgs,
			Class<T> type) {
		List<T> list = new ArrayList<T>();
		XyCursor cursor = null;
		try {
			// Passing null columns selects every column, which the loop then reads by name. status
			// is not copied into the result.
			cursor = HWDBManager.query(table, null, selection, selectionArgs, null, null, SMS_TIME + " asc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// type needs an accessible no-argument constructor. If creating an instance or
					// any read throws, the rows gathered so far are returned.
					T sms = type.newInstance();
					sms.setId(cursor.getInt(cursor.getColumnIndex(ID)));
					sms.setFolderID(cursor.getString(cursor.getColumnIndex(FOLDERID)));
					sms.setMsgID(cursor.getString(cursor.getColumnIndex(MSGID)));
					sms.setUserID(cursor.getString(cursor.getColumnIndex(USERID)));
					sms.setSender(cursor.getString(cursor.getColumnIndex(SENDER)));
					sms.setReceiptor(cursor.getString(cursor.getColumnIndex(RECEIPTOR)));
					sms.setSentDate(cursor.getString(cursor.getColumnIndex(SENTDATE)));
					sms.setRecDate(cursor.getString(cursor.getColumnIndex(RECDATE)));
					sms.setImportantFlag(cursor.getString(cursor.getColumnIndex(IMPORTANTFLAG)));
					sms.setReadFlag(cursor.getString(cursor.getColumnIndex(READFLAG)));
					sms.setMsgStatus(cursor.getString(cursor.getColumnIndex(MSGSTATUS)));
					sms.setMsgSize(cursor.getString(cursor.getColumnIndex(MSGSIZE)));
					sms.setSubjectSize(cursor.getString(cursor.getColumnIndex(SUBJECTSIZE)));
					sms.setSubject(cursor.getString(cursor.getColumnIndex(SUBJECT)));
					sms.setSmsType(cursor.getString(cursor.getColumnIndex(SMSTYPE)));
					sms.setSmsDcs(cursor.getString(cursor.getColumnIndex(SMSDCS)));
					sms.setSmsEmsclass(cursor.getString(cursor.getColumnIndex(SMSEMSCLASS)));
					sms.setOraMsgId(cursor.getString(cursor.getColumnIndex(ORAMSGID)));
					sms.setMsgFlag(cursor.getString(cursor.getColumnIndex(MSGFLAG)));
					sms.setProtocolId(cursor.getString(cursor.getColumnIndex(PROTOCOLID)));
					sms.setMessageTime(cursor.getString(cursor.getColumnIndex(MESSAGETIME)));
					sms.setSms_time(cursor.getLong(cursor.getColumnIndex(SMS_TIME)));
					list.add(sms);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return list;
	}

	/**
	 * 插入后读出该行，失败返回null
	 */
	static <T extends PrivateMessageStorage> T insertSms(String table, ContentValues values, Class<T> type) {
		try {
			// Reading the row back by its id gives the caller the generated id along with the
			// stored fields. An id with no matching row yields an empty list, and so null.
			long id = HWDBManager.insert(table, null, values);
			List<T> list = querySms(table, ID + " = ?", new String[] { id + "" }, type);
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 匹配短信的最大短信时间，没有时为0
	 */
	static long getMaxTime(String table, String selection, String[] selectionArgs) {
		long time = 0;
		XyCursor cursor = null;
		try {
			// The aggregate is aliased to sms_time so that getColumnIndex(SMS_TIME) finds it.
			// max() returns one row even when nothing matches; that row holds NULL, which getLong
			// reads as 0.
			cursor = HWDBManager.query(table, new String[] { "max(" + SMS_TIME + ") as " + SMS_TIME },
					selection, selectionArgs);
			if (cursor != null && cursor.moveToNext()) {
				time = cursor.getLong(cursor.getColumnIndex(SMS_TIME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return time;
	}

	static int delSms(String table, int id) {
		int result = -1;
		try {
			// Returns the number of rows deleted, which is 0 when no row has that id, or -1 when
			// the delete throws.
			result = HWDBManager.delete(table, ID + " = ?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	static String[] conversationArgs(String userid, String phone) {
		// The arguments fill CONVERSATION's placeholders in order: the user id, then the same
		// pattern for sender and for receiptor. The parentheses in CONVERSATION keep userID
		// applying to both branches. The pattern matches anywhere in the field, so a number
		// contained in a longer one also matches, and any % or _ in the phone acts as a wildcard.
		// Example: "8613912345678" gives "%13912345678%", which matches a sender stored as
		// "+8613912345678".
		String number = "%" + StringUtils.getPhoneNumberNo86(phone) + "%";
		return new String[] { userid, number, number };
	}

	public static long addPrivateSms(String msgID, String folderID, String userID, String sender, String receiptor,
			String sentDate, String recDate, String importantFlag, String readFlag, String msgStatus, String msgSize,
			String subjectSize, String subject, String smsType, String smsDcs, String smsEmsclass, String oraMsgId,
			String msgFlag, String protocolId, String messageTime, long sms_time, int status) {
		// Upserts via addSms and returns the updated row count for a known msgID, otherwise the
		// new row id, or -1 on failure.
		return addSms(TABLE_NAME, getContentValues(msgID, folderID, userID, sender, receiptor, sentDate, recDate,
				importantFlag, readFlag, msgStatus, msgSize, subjectSize, subject, smsType, smsDcs, smsEmsclass,
				oraMsgId, msgFlag, protocolId, messageTime, sms_time, status));
	}

	/**
	 * 插入一条本地短信并返回它，失败返回null
	 */
	public static PrivateMessageStorage insertPrivateSms(String msgID, String folderID, String userID, String sender,
			String receiptor, String sentDate, String recDate, String importantFlag, String readFlag,
			String msgStatus, String msgSize, String subjectSize, String subject, String smsType, String smsDcs,
			String smsEmsclass, String oraMsgId, String msgFlag, String protocolId, String messageTime,
			long sms_time, int status) {
		// Unlike addPrivateSms this never updates, so a repeated msgID adds a second row.
		return insertSms(TABLE_NAME, getContentValues(msgID, folderID, userID, sender, receiptor, sentDate, recDate,
				importantFlag, readFlag, msgStatus, msgSize, subjectSize, subject, smsType, smsDcs, smsEmsclass,
				oraMsgId, msgFlag, protocolId, messageTime, sms_time, status), PrivateMessageStorage.class);
	}

	/**
	 * 已同步短信（状态0）的最大短信时间，下次同步从这里开始；本地发出的短信不计入，
	 * 以免跳过平台上同时段的短信
	 */
	public static long getMaxTimePrivateSmsByUserid(String userid) {
		return getMaxTime(TABLE_NAME, USERID + " = ? and " + STATUS + " = ?", new String[] { userid, "0" });
	}

	/**
	 * 同步完成后删除本地发出的短信（状态-1），它们已随同步从平台取回
	 */
	public static int delPrivateSmsBystatus() {
		int result = -1;
		try {
			// There is no user filter, so status -1 rows of every account are removed.
			result = HWDBManager.delete(TABLE_NAME, STATUS + " = ?", new String[] { "-1" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int delPrivateSms(int id) {
		return delSms(TABLE_NAME, id);
	}

	public static List<PrivateMessageStorage> queryPrivateSmsInfoList(String userid, String phone) {
		// Returns messages in both directions and of any status, oldest first.
		return querySms(TABLE_NAME, CONVERSATION, conversationArgs(userid, phone), PrivateMessageStorage.class);
	}

	public static boolean queryIsHaveUnReadPrivateMessages(String userid, String phone) {
		boolean hasNew = false;
		XyCursor cursor = null;
		try {
			String[] args = conversationArgs(userid, phone);
			// The read flag "1" is bound first, then the three conversation arguments in
			// CONVERSATION's order. Only ids are selected because just the row count matters, and
			// any failure reports false.
			cursor = HWDBManager.query(TABLE_NAME, new String[] { ID }, READFLAG + " = ? and " + CONVERSATION,
					new String[] { "1", args[0], args[1], args[2] });
			hasNew = cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return hasNew;
	}

	/**
	 * 把与该号码往来的短信的 readFlag 改为给定值，返回更新的行数，失败返回-1
	 */
	public static int updatePrivateMessagesUnRead(String userid, String phone, String readFlag) {
		int result = -1;
		ContentValues values = new ContentValues();
		values.put(READFLAG, readFlag);
		try {
			// Applies to messages in both directions and of any status. readFlag is written
			// exactly as given, so passing "1" marks them unread again.
			result = HWDBManager.update(TABLE_NAME, values, CONVERSATION, conversationArgs(userid, phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
