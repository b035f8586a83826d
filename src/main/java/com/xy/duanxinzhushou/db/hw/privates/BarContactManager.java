/*
 * Keeps per-account contact rows in the table tb_huawei_barcontact through HWDBManager, one row
 * per account, displayed number (ui_call_party) and bw_type. It offers lookups, a single-row
 * upsert, deletes, and a bulk replace. In the bulk replace, insertAllBars and updateAllBarStatus
 * work together through the statu column. Existing rows with status 0 are parked at -1, the new
 * list is inserted at 0, and then either the parked rows or the new rows are deleted. Every method
 * catches its own exceptions and reports failure through its return value.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BarContactManager {
	public static final String TABLE_NAME = "tb_huawei_barcontact";

	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String PROFILE_ID = "profile_id";
	public static final String CONTACT_NAME = "contact_name";
	public static final String CALL_PARTY = "call_party";
	public static final String UI_CALL_PARTY = "ui_call_party";
	public static final String STATU = "statu";
	public static final String BW_TYPE = "bw_type";

	/**
	 * The schema has no primary key or unique constraint, so one row per account, ui_call_party
	 * and bw_type holds only when rows go through insertOrUpdateBarContact.
	 */
	public static final String CREATE_TABLE = "create table  if not exists "
			+ "tb_huawei_barcontact"
			+ " (" + ACCOUNT_NUMBER + " TEXT" + "," + PROFILE_ID
			+ " TEXT" + ", "
			+ CONTACT_NAME + " TEXT" + "," + CALL_PARTY + " TEXT"
			+ "," + UI_CALL_PARTY + " TEXT" + "," + BW_TYPE + " INTEGER,"
			+ STATU + " INTEGER" + ")";
	public static final String DROP_TABLE = " DROP TABLE IF EXISTS "
			+ "tb_huawei_barcontact";

	/**
	 * Builds one BarContact per row that matches both the account and bw_type. The result is an
	 * empty list when the cursor is null or a query fails. If an exception occurs partway through
	 * the loop, the contacts read so far are still returned.
	 */
	public static List<BarContact> queryAllBarContacts(
			String account_number, int barType) {
		List<BarContact> privateContacts = new ArrayList<BarContact>();
		try {
			XyCursor cursor = HWDBManager.query(
					TABLE_NAME, new String[] { ACCOUNT_NUMBER, PROFILE_ID,
							CONTACT_NAME, CALL_PARTY, UI_CALL_PARTY, STATU, BW_TYPE },
					ACCOUNT_NUMBER + "=? and " + BW_TYPE + " = ?",
					new String[] { account_number, String.valueOf(barType) });
			if (cursor != null) {
				int accountNumberIndex = cursor.getColumnIndex(ACCOUNT_NUMBER);
				int proFileIDIndex = cursor.getColumnIndex(PROFILE_ID);
				int contactNameIndex = cursor.getColumnIndex(CONTACT_NAME);
				int callPartyIndex = cursor.getColumnIndex(CALL_PARTY);
				int uiCallPartyIndex = cursor.getColumnIndex(UI_CALL_PARTY);
				int statuIndex = cursor.getColumnIndex(STATU);
				int bwTypeIndex = cursor.getColumnIndex(BW_TYPE);
				while (cursor.moveToNext()) {
					BarContact privateContact = new BarContact();
					privateContact.setAccountNumber(cursor
							.getString(accountNumberIndex));
					privateContact.setProfileID(cursor.getString(proFileIDIndex));
					privateContact.setContactName(cursor
							.getString(contactNameIndex));
					privateContact.setCallParty(cursor.getString(callPartyIndex));
					privateContact.setUiCallParty(cursor
							.getString(uiCallPartyIndex));
					privateContact.setStatu(cursor.getInt(statuIndex));
					privateContact.setBwType(cursor.getInt(bwTypeIndex));
					privateContacts.add(privateContact);
				}
			}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateContacts;
	}

	/**
	 * 
	 * @param account_number
	 * @param number
	 * @param byType
	 * @return true：有记录；false:无记录
	 */
	public static boolean queryBarContactByNumber(
			String account_number, String number, int byType) {
		// Starts as true and is cleared for a null cursor, a zero row count, or any exception. A
		// failed query therefore reads as "no record". The match is on ui_call_party, not
		// call_party.
		boolean isExist = true;
		try {
			XyCursor cursor = HWDBManager.query(TABLE_NAME,
					new String[] { CONTACT_NAME }, ACCOUNT_NUMBER
							+ " = ? and " + UI_CALL_PARTY + " = ? and "
							+ BW_TYPE + " = ?", new String[] { account_number,
							number, byType + "" });
			if ((cursor == null) || (cursor.getCount() <= 0)) {
				isExist = false;
			}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			isExist = false;
		}
		return isExist;
	}

	// 存入一条记录,已有相同账号、号码和类型的记录时更新该记录
	public static long insertOrUpdateBarContact(BarContact barContact) {
		// The result stays -1 if the lookup or write throws. Otherwise it holds the insert's row
		// id or whatever HWDBManager.update returns.
		long result = -1;
		ContentValues values = getContentValues(barContact);
		try {
			XyCursor cursor = HWDBManager.query(
					TABLE_NAME, new String[] { CONTACT_NAME }, ACCOUNT_NUMBER
							+ " = ? and " + UI_CALL_PARTY + " = ? and "
							+ BW_TYPE + " = ?", new String[] {
							barContact.getAccountNumber(),barContact.getUiCallParty(),String.valueOf(barContact.getBwType()) });
			// An existing row with the same account, ui_call_party and bw_type is overwritten in
			// all seven columns. Without a match a new row is added.
			if ((cursor == null) || (cursor.getCount() <= 0)) {
				// 添加
				LogManager.i("result", "comging add private");
				result = HWDBManager.insert(TABLE_NAME,
						null, values);
			} else {
				result = HWDBManager.update(TABLE_NAME,
						values, ACCOUNT_NUMBER + " = ? and " + UI_CALL_PARTY
								+ " = ? and " + BW_TYPE + " = ?", new String[] {
								barContact.getAccountNumber(),
								barContact.getUiCallParty(),
								String.valueOf(barContact.getBwType()) });
			}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies all seven fields, so an update also replaces statu and profile_id with the object's
	 * current values.
	 */
	private static ContentValues getContentValues(
			BarContact barContact) {
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_NUMBER, barContact.getAccountNumber());
		values.put(PROFILE_ID, barContact.getProfileID());
		values.put(CONTACT_NAME, barContact.getContactName());
		values.put(CALL_PARTY, barContact.getCallParty());
		values.put(UI_CALL_PARTY, barContact.getUiCallParty());
		values.put(STATU, barContact.getStatu());
		values.put(BW_TYPE, barContact.getBwType());
		LogManager.i("result", "privateContact.getAccountNumber() = " + barContact.getAccountNumber());
		LogManager.i("result", "privateContact.getProfileID() = " + barContact.getProfileID());
		LogManager.i("result", "privateContact.getContactName() = " + barContact.getContactName());
		LogManager.i("result", "privateContact.getCallParty() = " + barContact.getCallParty());
		LogManager.i("result", "privateContact.getUiCallParty() = " + barContact.getUiCallParty());
		LogManager.i("result", "privateContact.getStatu() = " + barContact.getStatu());
		LogManager.i("result", "privateContact.getBwType() = " + barContact.getBwType());
		return values;
	}

	/**
	 * Deletes by the same three-column key used by the upsert. A return of -1 means the call
	 * threw.
	 */
	public static int deleteBar(BarContact barContact) {
		int resutl = -1;
		try {
			resutl = HWDBManager.delete(TABLE_NAME, ACCOUNT_NUMBER
					+ " = ? and " + UI_CALL_PARTY + " = ? and " + BW_TYPE + " = ?",
					new String[] { barContact.getAccountNumber(),
							barContact.getUiCallParty(),
							String.valueOf(barContact.getBwType()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resutl;
	}

	/**
	 * Removes every row of one account and bw_type that carries the given status. insertAllBars
	 * uses this to drop either the parked (-1) rows or the freshly inserted (0) rows.
	 */
	public static int deleteBars(String account_number, int statu,int bwType) {
		int resutl = -1;
		try {
			resutl = HWDBManager.delete(TABLE_NAME, ACCOUNT_NUMBER
					+ " = ? and " + STATU + " = ? and " + BW_TYPE + "=?",
					new String[] { account_number, String.valueOf(statu),bwType+"" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resutl;
	}

	/**
	 * Returns true only when every list entry was inserted and the parked old rows were deleted
	 * without an exception. An empty list counts as full success, so the old rows are simply
	 * removed.
	 */
	public static boolean insertAllBars(String account_number,
			List<BarContact> primitiveBarContacts, int bwType) {
		boolean result = false;
		HWDBManager.getSQLiteDatabase();
		LogManager.i("result", "");
		// 旧记录先标记为-1，插入新记录后再删除
		updateAllBarStatus(account_number, 0, -1,bwType, primitiveBarContacts);
		int sucessCount = 0;
		int size = primitiveBarContacts.size();
		for (int i = 0; i < size; i++) {
			BarContact barContact = primitiveBarContacts.get(i);
			// Each list entry is changed in place, so the caller's objects end up with this
			// account and status 0.
			barContact.setAccountNumber(account_number);
			barContact.setStatu(0);
			ContentValues values = getContentValues(barContact);
			try {
				LogManager.i("result", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				long rowId = HWDBManager.insert(TABLE_NAME, null,
						values);
				if (rowId != -1) {
					sucessCount++;
					LogManager.i("result", sucessCount + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogManager.i("result", "");
		// On a partial failure, the new status-0 rows are removed and the parked rows are returned
		// to 0, restoring the earlier set. For example, if 3 of 5 inserts succeed, those 3 rows
		// are deleted and the old rows come back.
		if (sucessCount < size) {
			deleteBars(account_number, 0, bwType);
			updateAllBarStatus(account_number, -1, 0, bwType, primitiveBarContacts);
		} else if (deleteBars(account_number, -1,bwType) != -1) {
			LogManager.i("result", "");
			result = true;
		}
		return result;
	}

	/** 把已有记录的名称带入列表中号码相同的联系人，并把旧状态的记录改为新状态 */
	public static void updateAllBarStatus(String account_number,
			int oldStatus, int newStatus,int bwType,
			List<BarContact> primitiveBarContacts) {
		HWDBManager.getSQLiteDatabase();
		try {
			XyCursor cursor = HWDBManager.query(TABLE_NAME,
					new String[] { STATU, CONTACT_NAME, UI_CALL_PARTY },
					ACCOUNT_NUMBER + " = ? and " + STATU + " = ? and "
							+ BW_TYPE + " = ?", 
							new String[] { account_number,
							oldStatus + "",bwType+"" });
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex(CONTACT_NAME);
				int phoneNumberIndex = cursor.getColumnIndex(UI_CALL_PARTY);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					String phoneNumber = cursor.getString(phoneNumberIndex);

					int size = primitiveBarContacts.size();
					for (int k = 0; k < size; k++) {
						BarContact primitiveBarContact = primitiveBarContacts
								.get(k);
						String primitiveBarContactCallParty = primitiveBarContact
								.getUiCallParty();
						if (!StringUtils.isNull(primitiveBarContactCallParty)
								&& primitiveBarContactCallParty
										.equals(phoneNumber)) {
							LogManager.i("result", "import the name = " + name);
							primitiveBarContact.setContactName(name);
						}
					}
				}
				// The status change runs only when some row matched. It uses the same account,
				// status and bw_type filter as the query, so every row just read, and only those,
				// is moved to newStatus.
				if (cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put(STATU, newStatus);
					LogManager.i("result", "");
					HWDBManager.update(
							TABLE_NAME, values,
							ACCOUNT_NUMBER + " = ? and " + STATU + " = ? and "
									+ BW_TYPE + "=?", new String[] {
									account_number, oldStatus + "", bwType+"" });
				}
			}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
