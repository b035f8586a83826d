/*
 * Stores and reads an account's subscription to a package in tb_account_taocan and turns it into a
 * display map. Callers pass a package type, and TaoCanManager.queryTaoCanInfo resolves it to a
 * TaoCanInfo whose id is the value kept in taocan_id; inserts and lookups both go through that id.
 * loadTaoCanInfo chains the lookups and passes a four-entry string map to the caller's callback on
 * the same thread, before it returns. Exceptions are caught and turned into -1 or null.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;
import android.content.Context;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.HashMap;
import java.util.Map;

public class AccountTaoCanManager {

    public static final String TABLE_NAME = "tb_account_taocan";
    public static final String ID = "id";
    public static final String ACCOUNT_NUMBER = "account_number";
    public static final String TAOCAN_ID = "taocan_id";
    public static final String OPEN_TIME = "open_time";
    public static final String VALID_END_TIME = "valid_end_time";
    public static final String OPEN_STATU = "open_statu";
    public static final String USE_INFO = "use_info";
    /**
     * id is INTEGER PRIMARY KEY and left out of inserts, so SQLite assigns it. Nothing in the
     * schema stops two rows for the same account and package, which is why the reader keeps only
     * the last one.
     */
    public static final String CREATE_TABLE = "create table  if not exists tb_account_taocan ("
        + ID + " INTEGER PRIMARY KEY," + ACCOUNT_NUMBER + " TEXT,"+ TAOCAN_ID + " INTEGER,"+ OPEN_TIME
        + " TEXT,"+ VALID_END_TIME +" TEXT,"+ OPEN_STATU + " INTEGER,"+ USE_INFO +" TEXT)";
     public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME ;
    
    /**
     * 保存套餐数据
     */
    public static long insertAccountTaoCanData(String account_number, int type, String open_time,
    		String valid_end_time, int open_statu, String use_info) {
        long result = -1;
        // A type with no TaoCanInfo writes nothing, and the method returns -1.
        TaoCanInfo taoCanInfo = TaoCanManager.queryTaoCanInfo(type);
		if(null != taoCanInfo){
			ContentValues cv = new ContentValues();
	        cv.put(ACCOUNT_NUMBER, account_number);
	        cv.put(TAOCAN_ID, taoCanInfo.getId());
	        cv.put(OPEN_TIME, open_time);
	        cv.put(VALID_END_TIME, valid_end_time);
	        cv.put(OPEN_STATU, open_statu);
	        cv.put(USE_INFO, use_info);
	        try {
	            result= HWDBManager.insert(TABLE_NAME, null, cv);
	            LogManager.d("test12", account_number+"  accountNumber res:  " + result);
	        } catch (Exception e) {
	            e.printStackTrace();
	            LogManager.d("test12", "insertAccountTaoCanData: "+e.getMessage()+" type: "
	            		+type);
	        }
		}else{
			LogManager.d("test12", "\ufffd\ufffd\ufffd\u05f2\ufffd\u03aanull type: "
            		+type);
		}
        return result;
    }

    /**
     * Returns null when no row matches or the query throws. The object carries the given account
     * number plus the four selected columns; its id and package id are not set.
     */
    public static AccountTaoCanInfo loadTaoCanInfoByAccountNumber(String accountNumber ,int taocanId) {
        XyCursor cursor = null;
        AccountTaoCanInfo accountTaoCanInfo = null;
        try {
            String[] selectionArgs = new String[2];
            selectionArgs[0] = accountNumber;
            selectionArgs[1] = taocanId+"";
            cursor = HWDBManager.query(TABLE_NAME, new String[] { OPEN_TIME , VALID_END_TIME , OPEN_STATU , USE_INFO },
            		ACCOUNT_NUMBER + " = ? and "+ TAOCAN_ID + " = ?", selectionArgs);

            if (cursor != null) {
            	int openTimeIndex = cursor.getColumnIndex(OPEN_TIME);
            	int validEndTimeIndex = cursor.getColumnIndex(VALID_END_TIME);
            	int openStatuIndex = cursor.getColumnIndex(OPEN_STATU);
            	int useInfoIndex = cursor.getColumnIndex(USE_INFO);
                // the last matching row wins
                while (cursor.moveToNext()) {
                	accountTaoCanInfo = new AccountTaoCanInfo();
                	accountTaoCanInfo.setAccount_number(accountNumber);
                	accountTaoCanInfo.setOpen_time(cursor.getString(openTimeIndex));
                	accountTaoCanInfo.setValid_end_time(cursor.getString(validEndTimeIndex));
                	accountTaoCanInfo.setUse_info(cursor.getString(useInfoIndex));
                	accountTaoCanInfo.setOpen_statu(cursor.getInt(openStatuIndex));
                }
            }
        } catch (Exception e) {
            accountTaoCanInfo = null;
        } finally {
            if (cursor != null) {
                HWDBManager.closeXyCursor(cursor);
            }
        }

        return accountTaoCanInfo;
    }
    
    public static void loadTaoCanInfo(Context context,XyCallBack mXyCallBack,String accountNumber, int type){
    	// The callback is built and run at once with the TaoCanInfo found for type, so the
    	// caller's callback fires within this call.
    	XyCallBack mCallBackExecuted = new XyCallBack() {
			AccountTaoCanInfo info = null;
			TaoCanInfo taoCanInfo = null;
			Map<String, String> resultMap;
			String name = "";
			String openTime = "";
			String validTime = "";
			@Override
			public void execute(Object... paramArgs) {
				taoCanInfo = (TaoCanInfo)paramArgs[0];
				if(taoCanInfo != null){
					int id = taoCanInfo.getId();
					info = AccountTaoCanManager.loadTaoCanInfoByAccountNumber(accountNumber, id);
					if(info != null){
						// Each value comes from the stored row, but status 2 blanks both times,
						// and a status outside 1 to 3 leaves the status text empty.
						resultMap = new HashMap<String, String>();
						int statu = info.getOpen_statu();
						name = taoCanInfo.getName();
						openTime = info.getOpen_time();
						validTime = info.getValid_end_time();
						String status = "";
						if(statu == 1){
							status = "\ufffd\u047f\ufffd\u0368";
						}else if(statu == 2){
							status = "\u03b4\ufffd\ufffd\u0368";
							openTime = "";
							validTime = "";
						}else if(statu == 3){
							status = "\ufffd\ufffd\u0363";
						}
						resultMap.put("\ufffd\u05f2\ufffd\ufffd\ufffd\ufffd\ufffd", name);
						resultMap.put("\ufffd\ufffd\u0368\u02b1\ufffd\ufffd", openTime);
						resultMap.put("\ufffd\ufffd\u05b9\ufffd\ufffd\ufffd\ufffd", validTime);
						resultMap.put("\ufffd\ufffd\u0368\u05f4\u032c", status);
					}else{
						// A package that exists but has no row for this account gets its name, "-"
						// for both times, and the same status text as the status-2 case.
						resultMap = new HashMap<String, String>();
						resultMap.put("\ufffd\u05f2\ufffd\ufffd\ufffd\ufffd\ufffd", taoCanInfo.getName());
						resultMap.put("\ufffd\ufffd\u0368\u02b1\ufffd\ufffd", "-");
						resultMap.put("\ufffd\ufffd\u05b9\ufffd\ufffd\ufffd\ufffd", "-");
						resultMap.put("\ufffd\ufffd\u0368\u05f4\u032c", "\u03b4\ufffd\ufffd\u0368");
					}
				}else{
					// With no package for the type, the name and both times stay the empty strings
					// these fields start with, and the status uses the same text as the status-2
					// case.
					resultMap = new HashMap<String, String>();
					resultMap.put("\ufffd\u05f2\ufffd\ufffd\ufffd\ufffd\ufffd", name);
					resultMap.put("\ufffd\ufffd\u0368\u02b1\ufffd\ufffd", openTime);
					resultMap.put("\ufffd\ufffd\u05b9\ufffd\ufffd\ufffd\ufffd", validTime);
					resultMap.put("\ufffd\ufffd\u0368\u05f4\u032c", "\u03b4\ufffd\ufffd\u0368");
				}
				// Every branch builds a map with the same four keys, so the receiver can read them
				// without knowing which case ran.
				mXyCallBack.execute(resultMap);
			}
		};
		mCallBackExecuted.execute(TaoCanManager.queryTaoCanInfo(type));
    }
}
