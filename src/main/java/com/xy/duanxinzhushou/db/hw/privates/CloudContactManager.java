/*
 * Keeps each user's contacts in a local table, written and read through HWDBManager. Single
 * contacts are upserted by user and previous number, and reads return every row of a user. A full
 * sync replaces the user's whole set, using the status column as a mark: rows built here always
 * carry "0", while a sync flags the old rows "-1" before deleting them.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * M+联系人，表 tb_huawei_cloud_contact_info，按用户和手机号区分
 */
public class CloudContactManager {

	public static final String TABLE_NAME = "tb_huawei_cloud_contact_info";
	public static final String USERID = "userId";
	public static final String NAME = "name";
	public static final String MOBILE = "mobile";
	public static final String UIMOBILE = "uimobile";
	public static final String OLDMOBILE = "oldMobile";
	public static final String STATUS = "status";

	private static ContentValues getContentValues(CloudContact cloudContact) {
		ContentValues values = new ContentValues();
		values.put(USERID, cloudContact.getUserId());
		values.put(NAME, cloudContact.getName());
		values.put(MOBILE, cloudContact.getMobile());
		values.put(UIMOBILE, cloudContact.getUimobile());
		values.put(OLDMOBILE, cloudContact.getOldMobile());
		// Every write through this method resets status to "0", which is what lets newly inserted
		// rows survive the delete in syncCloudContact.
		values.put(STATUS, "0");
		return values;
	}

	/**
	 * 更新该用户原号码（oldMobile）的联系人，没有时插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long insertOrUpdateData(CloudContact cloudContact) {
		long result = -1;
		ContentValues values = getContentValues(cloudContact);
		try {
			// Matches the stored row whose mobile equals oldMobile and overwrites all its columns,
			// so mobile itself can change. Example: oldMobile 139… with mobile 138… moves that row
			// to 138…. With no match a new row is inserted, and the caller gets a row id instead
			// of a count.
			int count = HWDBManager.update(TABLE_NAME, values, USERID + " = ? and " + MOBILE + " = ?",
					new String[] { cloudContact.getUserId(), cloudContact.getOldMobile() });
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

	public static long deleteCloudContactByMobile(String userid, String mobile) {
		long result = -1;
		try {
			result = HWDBManager.delete(TABLE_NAME, USERID + " = ? and " + MOBILE + " = ?",
					new String[] { userid, mobile });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<CloudContact> queryCloudContact(String userid) {
		List<CloudContact> cloudContacts = new ArrayList<CloudContact>();
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { NAME, MOBILE, UIMOBILE, OLDMOBILE },
					USERID + " = ?", new String[] { userid });
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex(NAME);
				int mobileIndex = cursor.getColumnIndex(MOBILE);
				int uimobileIndex = cursor.getColumnIndex(UIMOBILE);
				int oldMobileIndex = cursor.getColumnIndex(OLDMOBILE);
				// Column indexes are looked up once before the loop. userId is not selected, so it
				// is filled from the argument. Rows still flagged "-1" by an unfinished sync are
				// returned as well.
				while (cursor.moveToNext()) {
					CloudContact cloudContact = new CloudContact();
					cloudContact.setUserId(userid);
					cloudContact.setName(cursor.getString(nameIndex));
					cloudContact.setMobile(cursor.getString(mobileIndex));
					cloudContact.setUimobile(cursor.getString(uimobileIndex));
					cloudContact.setOldMobile(cursor.getString(oldMobileIndex));
					cloudContacts.add(cloudContact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return cloudContacts;
	}

	/**
	 * 用平台返回的列表替换该用户的M+联系人：旧记录先标记为-1，插入新记录后再删除标记的旧记录
	 */
	public static boolean syncCloudContact(String userid, List<CloudContact> cloudContacts) {
		boolean result = false;
		try {
			ContentValues mark = new ContentValues();
			mark.put(STATUS, "-1");
			HWDBManager.update(TABLE_NAME, mark, USERID + " = ?", new String[] { userid });
			// Sets userId on each contact the caller passed in. An empty list inserts nothing, so
			// the delete then removes all of the user's contacts.
			for (int i = 0; i < cloudContacts.size(); i++) {
				CloudContact cloudContact = cloudContacts.get(i);
				cloudContact.setUserId(userid);
				HWDBManager.insert(TABLE_NAME, null, getContentValues(cloudContact));
			}
			// If any step before this throws, the catch returns false, and the flagged rows stay
			// until a later sync deletes them.
			HWDBManager.delete(TABLE_NAME, USERID + " = ? and " + STATUS + " = ?", new String[] { userid, "-1" });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
