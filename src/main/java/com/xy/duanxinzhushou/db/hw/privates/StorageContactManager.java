/*
 * Stores per-account contact rows in an SQLite table, each row matched by account number, UI call
 * party and bw_type, with a status column used during bulk import. Single-row methods look up,
 * upsert or delete by that key triple through HWDBManager and turn any exception into a default
 * result. Bulk import goes through insertAllPrivate. It moves the current rows from status 0 to -1
 * with updateAllPrivateStatus and inserts the new list as status 0. It then deletes the -1 rows,
 * or, if any insert failed, deletes the new rows and restores the old ones.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StorageContactManager {
	
	public static final String TABLE_NAME = "tb_storage_contact";
	public static final String ACCOUNT_NUMBER="account_number";
	public static final String PROFILE_ID="profile_id";
	public static final String CONTACT_NAME="contact_name";
	public static final String CALL_PARTY="call_party";
	public static final String UI_CALL_PARTY = "ui_call_party";
	public static final String STATU = "statu";
	public static final String BW_TYPE = "bw_type";
	/**
	 * No primary key or unique constraint is declared, so one row per account/UI call
	 * party/bw_type exists only as far as insertOrUpdatePrivateContact checks before inserting;
	 * insertAllPrivate inserts without that check.
	 */
	public static final String CREATE_TABLE = "create table  if not exists " + TABLE_NAME + 
			" ("+ACCOUNT_NUMBER +" " + "TEXT"
					+","+PROFILE_ID +" "+ "TEXT"
					+", "+ CONTACT_NAME+" "+"TEXT"
							+","+ CALL_PARTY+" "+"TEXT"
							+","+ UI_CALL_PARTY+" "+"TEXT"
							+","+STATU+" "+"INTEGER"
							+","+BW_TYPE+" "+"INTEGER"+")";
	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * Maps all seven columns, and insertOrUpdatePrivateContact uses it for both branches, so an
	 * update rewrites the key columns too.
	 */
	private static ContentValues getContentValues(StorageContact privateContact){
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_NUMBER, privateContact.getAccountNumber());
		values.put(PROFILE_ID, privateContact.getProfileID());
		values.put(CONTACT_NAME, privateContact.getContactName());
		values.put(CALL_PARTY, privateContact.getCallParty());
		values.put(UI_CALL_PARTY, privateContact.getUiCallParty());
		values.put(STATU, privateContact.getStatu());
		values.put(BW_TYPE,privateContact.getBwType());
		return values;
	}
	/**
	 * Existence test for the key triple: true only when at least one row comes back. bwType is
	 * bound as text, and the INTEGER affinity of bw_type lets 2 match a stored 2. A null cursor or
	 * any exception yields false.
	 */
	public static boolean quertyPrivateCotactByNumber(String accountNum,String number,int bwType){
		boolean result = false;
		try {
			XyCursor cursor = HWDBManager
					.query(TABLE_NAME,
							new String[] {CONTACT_NAME},
							ACCOUNT_NUMBER
									+ "=? and "+UI_CALL_PARTY+"=?"+" and "+BW_TYPE+"=?", 
									new String[] {accountNum,number,bwType+""});

			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Upsert keyed by account number, UI call party and bw_type. The return value changes meaning
	 * by branch: the updated-row count when a match exists, the new row id on insert, and -1 if an
	 * exception occurs first.
	 */
	public static long insertOrUpdatePrivateContact(StorageContact privateContact){
		long result = -1;
		ContentValues values = getContentValues(privateContact);
		try {
			XyCursor cursor = HWDBManager
					.query(TABLE_NAME,
							new String[] {CONTACT_NAME},
							ACCOUNT_NUMBER
									+ "=? and "+UI_CALL_PARTY+"=?"+" and "+BW_TYPE+"=?", 
									new String[] {privateContact.getAccountNumber(),privateContact.getUiCallParty(),privateContact.getBwType()+""});

			if (cursor != null
					&& cursor.getCount() > 0) {
				// Updates every row carrying the key, so duplicate rows all receive the same
				// values.
				result =  HWDBManager.update(TABLE_NAME,
						values, ACCOUNT_NUMBER
								+ "=? and "+UI_CALL_PARTY+"=?"+" and "+BW_TYPE+"=?", 
								new String[] {privateContact.getAccountNumber(),privateContact.getUiCallParty(),privateContact.getBwType()+""});
			} else {
				LogManager.i("result", "comging add private");
				result =  HWDBManager.insert(TABLE_NAME, null, values);
			}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Lists one account's contacts of one bw_type. The third condition drops rows whose UI call
	 * party equals the third bound argument; rows where it is NULL are dropped too, since a NULL
	 * <> comparison is not true in SQL. The result is an empty list rather than null when nothing
	 * matches or the query fails.
	 */
	public static List<StorageContact> queryAllStorageContacts(String account_number,int bw_Type) {
		List<StorageContact>  privateContacts = new ArrayList<StorageContact>();
		try {
			XyCursor xyCursor = HWDBManager.query(
					TABLE_NAME,
					new String[] { ACCOUNT_NUMBER,PROFILE_ID,
							CONTACT_NAME, CALL_PARTY,UI_CALL_PARTY,STATU,BW_TYPE},
					ACCOUNT_NUMBER + "=? and "+BW_TYPE+"=?"+" and "+UI_CALL_PARTY+" <> ?", 
					new String[] { account_number,bw_Type+"","" });

			if (xyCursor != null) {
				int account_Info = xyCursor.getColumnIndex(ACCOUNT_NUMBER);
				int pro_id_info = xyCursor.getColumnIndex(PROFILE_ID);
				int name_info = xyCursor.getColumnIndex(CONTACT_NAME);
				int call_info = xyCursor.getColumnIndex(CALL_PARTY);
				int ui_info = xyCursor.getColumnIndex(UI_CALL_PARTY);
				int statu_info = xyCursor.getColumnIndex(STATU);
				int bw_info = xyCursor.getColumnIndex(BW_TYPE);
				while (xyCursor.moveToNext()) {
					StorageContact privateContact = new StorageContact();
					privateContact.setAccountNumber(xyCursor.getString(account_Info));
					privateContact.setProfileID(xyCursor.getString(pro_id_info));
					privateContact.setContactName(xyCursor.getString(name_info));
					privateContact.setCallParty(xyCursor.getString(call_info));
					privateContact.setUiCallParty(xyCursor.getString(ui_info));
					privateContact.setStatu(xyCursor.getInt(statu_info));
					privateContact.setBwType(xyCursor.getInt(bw_info));
					privateContacts.add(privateContact);
				}
			}
			HWDBManager.closeXyCursor(xyCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateContacts;
	}
	/**
	 * Same row mapping as the account-scoped overload but filtered only by bw_type, so rows of
	 * every account come back, including those with a NULL UI call party.
	 */
	public static List<StorageContact> queryAllStorageContacts(int bwType) {
		List<StorageContact>  privateContacts = new ArrayList<StorageContact>();
		try {
			XyCursor xyCursor = HWDBManager.query(
					TABLE_NAME,
					new String[] { ACCOUNT_NUMBER,PROFILE_ID,
							CONTACT_NAME, CALL_PARTY,UI_CALL_PARTY,STATU,BW_TYPE},
					BW_TYPE+"=?", 
					new String[] {bwType+"" });

			if (xyCursor != null) {
				int account_Info = xyCursor.getColumnIndex(ACCOUNT_NUMBER);
				int pro_id_info = xyCursor.getColumnIndex(PROFILE_ID);
				int name_info = xyCursor.getColumnIndex(CONTACT_NAME);
				int call_info = xyCursor.getColumnIndex(CALL_PARTY);
				int ui_info = xyCursor.getColumnIndex(UI_CALL_PARTY);
				int statu_info = xyCursor.getColumnIndex(STATU);
				int bw_info = xyCursor.getColumnIndex(BW_TYPE);
				while (xyCursor.moveToNext()) {
					StorageContact privateContact = new StorageContact();
					privateContact.setAccountNumber(xyCursor.getString(account_Info));
					privateContact.setProfileID(xyCursor.getString(pro_id_info));
					privateContact.setContactName(xyCursor.getString(name_info));
					privateContact.setCallParty(xyCursor.getString(call_info));
					privateContact.setUiCallParty(xyCursor.getString(ui_info));
					privateContact.setStatu(xyCursor.getInt(statu_info));
					privateContact.setBwType(xyCursor.getInt(bw_info));
					privateContacts.add(privateContact);
				}
			}
			HWDBManager.closeXyCursor(xyCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateContacts;
	}
	/***
	 * api 
	 * query storage contact 
	 * @param account_number
	 * @param uiCallParty
	 * @param bw_type
	 * @return StoargeContact
	 */
	public static StorageContact queryTheStorageContact(String account_number,String uiCallParty,int bw_type){
		// A fresh object is returned even on a miss, so callers get an unset StorageContact rather
		// than null and must inspect its fields.
		StorageContact privateContact = new StorageContact();
		try {
			XyCursor xyCursor = HWDBManager.query(
					TABLE_NAME,
					new String[] { ACCOUNT_NUMBER,PROFILE_ID,
							CONTACT_NAME, CALL_PARTY,UI_CALL_PARTY,STATU,BW_TYPE},
					ACCOUNT_NUMBER + "=? and "+UI_CALL_PARTY+"=?"+" and "+BW_TYPE+" = ?", 
					new String[] { account_number,uiCallParty,bw_type+""});

			if (xyCursor != null) {
				int account_Info = xyCursor.getColumnIndex(ACCOUNT_NUMBER);
				int pro_id_info = xyCursor.getColumnIndex(PROFILE_ID);
				int name_info = xyCursor.getColumnIndex(CONTACT_NAME);
				int call_info = xyCursor.getColumnIndex(CALL_PARTY);
				int ui_info = xyCursor.getColumnIndex(UI_CALL_PARTY);
				int statu_info = xyCursor.getColumnIndex(STATU);
				int bw_info = xyCursor.getColumnIndex(BW_TYPE);
				// Each row overwrites the same object, so if several rows match, the last one read
				// wins.
				while (xyCursor.moveToNext()) {
					privateContact.setAccountNumber(xyCursor.getString(account_Info));
					privateContact.setProfileID(xyCursor.getString(pro_id_info));
					privateContact.setContactName(xyCursor.getString(name_info));
					privateContact.setCallParty(xyCursor.getString(call_info));
					privateContact.setUiCallParty(xyCursor.getString(ui_info));
					privateContact.setStatu(xyCursor.getInt(statu_info));
					privateContact.setBwType(xyCursor.getInt(bw_info));
				}
			}
			HWDBManager.closeXyCursor(xyCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateContact;
	}
	
	
	
	
	/*
	 * api for imexport
	 */

	private static ContentValues getContentValues(PrivateContact privateContact){
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_NUMBER, privateContact.getAccountNumber());
		values.put(PROFILE_ID, privateContact.getProfileID());
		values.put(CONTACT_NAME, privateContact.getContactName());
		values.put(CALL_PARTY, privateContact.getCallParty());
		values.put(UI_CALL_PARTY, privateContact.getUiCallParty());
		values.put(STATU, privateContact.getStatu());
		values.put(BW_TYPE, privateContact.getBwType());
		LogManager.i("result", "privateContact.getAccountNumber() = "+privateContact.getAccountNumber());
		LogManager.i("result", "privateContact.getProfileID() = "+privateContact.getProfileID());
		LogManager.i("result", "privateContact.getContactName() = "+privateContact.getContactName());
		LogManager.i("result", "privateContact.getCallParty() = "+privateContact.getCallParty());
		LogManager.i("result", "privateContact.getUiCallParty() = "+privateContact.getUiCallParty());
		LogManager.i("result", "privateContact.getStatu() = "+privateContact.getStatu());
		LogManager.i("result", "privateContact.getBwType() = "+privateContact.getBwType());
		return values;
	}
	
	/**
	 * Api for import  private contact
	 */
	public static boolean insertAllPrivate(String account_number,List<PrivateContact> privateContacts,int bw_type){
		boolean result = false;
		HWDBManager.getSQLiteDatabase();
		LogManager.i("result", "");
		updateAllPrivateStatus(account_number, 0, -1,privateContacts,bw_type);
		int count = 0;
		int tried = 0;
		int privateContactSize = privateContacts.size();
		for(int i = 0;i<privateContactSize;i++){
			PrivateContact privateContact = privateContacts.get(i);
			// Imported objects are changed in place, so the caller's list carries the stored
			// account number and status afterwards.
			privateContact.setAccountNumber(account_number);
			privateContact.setStatu(0);
			// Entries rejected here are not counted in tried, so they cannot cause a rollback.
			if(!StringUtils.isNull(privateContact.getUiCallParty())){
				tried++;
				ContentValues values = getContentValues(privateContact);
				try{
					LogManager.i("result", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					// An insert counts as done when it returns anything but -1; a thrown exception
					// leaves count unchanged, which later triggers the rollback.
					if(HWDBManager.insert(TABLE_NAME, null, values)!=-1){
						count++;
						LogManager.i("result", ""+count);
					} ;
				}catch(Exception e){
					e.printStackTrace();
				}	
			}
		}	 
		LogManager.i("result", "");
	if(count < tried){
		deletePrivate(account_number, 0,bw_type);
		updateAllPrivateStatus(account_number, -1, 0,privateContacts,bw_type);
	}else if(deletePrivate(account_number, -1,bw_type)!=-1){
		LogManager.i("result", "");
		result = true;
	} ;
		return result;
	}
	/**
	 * @param account_number si account_number
	 * @param oldStatu old statu contact
	 * @return void no return
	 * Api for import private statu 
	 */
	public static void updateAllPrivateStatus(String account_number,int oldStatu,int newStatu,List<PrivateContact> privateContacts,int bw_type){
		HWDBManager.getSQLiteDatabase();
		try {
			XyCursor cursor = HWDBManager
					.query(TABLE_NAME,
							new String[] { STATU,CONTACT_NAME,
									UI_CALL_PARTY },
									ACCOUNT_NUMBER
									+ "=? and "+STATU+"=?"+" and "+BW_TYPE+"=?", 
							new String[] { account_number,
									String.valueOf(oldStatu),bw_type+"" });
			if (cursor != null) {
				int namePosition = cursor.getColumnIndex(CONTACT_NAME);
				int uiCallNumberPosition = cursor.getColumnIndex(UI_CALL_PARTY);
				while(cursor.moveToNext()){
					String contact_name = cursor.getString(namePosition);
					String uiCallPrasrty = cursor.getString(uiCallNumberPosition);
					for(int i = 0;i<privateContacts.size();i++){
						PrivateContact privateContact = privateContacts.get(i);
						String importContact = privateContact.getUiCallParty();
						if(!StringUtils.isNull(importContact)
								&&importContact.equals(uiCallPrasrty)){
							LogManager.i("result", "import the name = "+contact_name);
							privateContact.setContactName(contact_name);
						}
					}
				}	
			// The update repeats the query's where clause and runs only when that query found
			// rows.
			if(cursor.getCount() > 0){
				ContentValues values = new ContentValues();
				values.put(STATU, newStatu);
				LogManager.i("result", "");
				HWDBManager.update(TABLE_NAME,values, ACCOUNT_NUMBER
						+ "=? and "+STATU+"=?"+" and "+BW_TYPE+"=?", new String[]{account_number,String.valueOf(oldStatu),bw_type+""});
			}
		}
			HWDBManager.closeXyCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * api withdraw private numbers 
	 * @param privateContact
	 * @return int
	 */
	public static int deletePrivate(StorageContact privateContact){
		int result = -1;
		try {
			result = HWDBManager
					.delete(TABLE_NAME,
							ACCOUNT_NUMBER + "=? and "+UI_CALL_PARTY+"=? and "+BW_TYPE+"=?",
							new String[] {privateContact.getAccountNumber(),privateContact.getUiCallParty(),privateContact.getBwType()+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * @param statu.clear all private contact with statu.Please  look to StorageContact.java 
	 * 
	 * @return int
	 */
	public static int deletePrivate(String account_number,int statu,int bw_type){
		int result = -1;
		try {
			result = HWDBManager
					.delete(TABLE_NAME,
							ACCOUNT_NUMBER + "=? and "+STATU+"=? and "+BW_TYPE+"=?",
							new String[] {account_number,String.valueOf(statu),bw_type+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
