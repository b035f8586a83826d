/*
 * Keeps one row per type in a table of plan records, seeding type 1 through init and reading rows
 * back by type or by id. insertTaoCanInfo calls queryTaoCanInfo first and inserts only when no row
 * of that type exists, so the type column acts as the lookup key. All access goes through
 * HWDBManager, and both readers close their cursor in a finally block.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

public class TaoCanManager {
	
    public static final String TABLE_NAME = "tb_taocan";
    
    public static final String ID = "";
    public static final String NAME = "name";
    public static final String FEE = "";
    public static final String OPEN_MODE = "open_mode";
    public static final String CLOSE_MODE = "close_mode";
    public static final String TYPE = "type";
	public static final String INTRODUCE = "introduce";
	public static final String CAPACITY = "capacity";
	
	public static final String CREATE_TABLE = "create table  if not exists tb_taocan (id INTEGER PRIMARY KEY,name TEXT,fee TEXT,open_mode TEXT,close_mode TEXT,type INTEGER,introduce TEXT,capacity TEXT)";
	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;
    
    
    /**
     * Seeds a type 1 row; because insertTaoCanInfo returns an existing row's id instead of
     * inserting, repeated calls add no further type 1 rows.
     */
    public static void init() {
    	insertTaoCanInfo("","", "","", 1, "","");
    	
	}
    
	/**
	 * Returns the id of an existing row with this type, otherwise inserts a new row.
	 */
	public static long insertTaoCanInfo(String name, String fee,String open_mode,String close_mode,int type,String introduce,String capacity) {
    	
		// When a row of this type exists, its id is returned and none of the passed values are
		// written, so this method never updates a row.
		TaoCanInfo taoCan = queryTaoCanInfo(type);
		long result = -1;
		if(taoCan!=null){
			result = taoCan.getId();
		}else{
			ContentValues values = new ContentValues();
			values.put(NAME, name);
			values.put(FEE, fee);
			values.put(OPEN_MODE, open_mode);
			values.put(CLOSE_MODE, close_mode);
			values.put(TYPE, type);
			values.put(INTRODUCE, introduce);
			values.put(CAPACITY, capacity);
			try {
				// result stays -1 if the insert throws.
				result = HWDBManager.insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first row of the given type, or null when none exists or the query throws; the
	 * cursor is closed in finally on every path.
	 */
	public static TaoCanInfo queryTaoCanInfo(int type){
		TaoCanInfo resInfo = null;
		XyCursor xyCursor = null;
		try {
			String[] columns = {ID,NAME,FEE,OPEN_MODE,CLOSE_MODE,TYPE,INTRODUCE,CAPACITY};
			xyCursor = HWDBManager.query(TABLE_NAME, columns, TYPE+" =?", new String[]{type+""});
			if(xyCursor != null && xyCursor.moveToNext()){
				int id_info = xyCursor.getColumnIndex(ID);
				int name_info = xyCursor.getColumnIndex(NAME);
				int fee_info = xyCursor.getColumnIndex(FEE);
				int open_mode_info = xyCursor.getColumnIndex(OPEN_MODE);
				int close_mode_info = xyCursor.getColumnIndex(CLOSE_MODE);
				int type_info = xyCursor.getColumnIndex(TYPE);
				int introduce_info = xyCursor.getColumnIndex(INTRODUCE);
				int capacity_info = xyCursor.getColumnIndex(CAPACITY);
				
				resInfo = new TaoCanInfo();
				resInfo.setId(xyCursor.getInt(id_info));
				resInfo.setName(xyCursor.getString(name_info));
				resInfo.setOpen_mode(xyCursor.getString(open_mode_info));
				resInfo.setClose_mode(xyCursor.getString(close_mode_info));
				resInfo.setType(xyCursor.getInt(type_info));
				resInfo.setIntroduce(xyCursor.getString(introduce_info));
				resInfo.setFee(xyCursor.getString(fee_info));
				resInfo.setCapacity(xyCursor.getString(capacity_info));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			HWDBManager.closeXyCursor(xyCursor);
		}
		return resInfo;
	}
	
	/**
	 * Looks a row up by id; unlike queryTaoCanInfo, it never sets the id on the result. If several
	 * rows match, the last one read wins, and an exception resets the result to null.
	 */
	public static TaoCanInfo loadTaoCanInfoById(int id){
		XyCursor xyCursor = null;
		TaoCanInfo info = null;
		try {
			String[] columns = {NAME,FEE,OPEN_MODE,CLOSE_MODE,TYPE,INTRODUCE,CAPACITY};
			xyCursor = HWDBManager.query(TABLE_NAME,columns,ID+" = ?",new String[]{id+""});
			if(xyCursor!=null){
				int name_info = xyCursor.getColumnIndex(NAME);
				int fee_info = xyCursor.getColumnIndex(FEE);
				int open_mode_info = xyCursor.getColumnIndex(OPEN_MODE);
				int close_mode_info = xyCursor.getColumnIndex(CLOSE_MODE);
				int type_info = xyCursor.getColumnIndex(TYPE);
				int introduce_info = xyCursor.getColumnIndex(INTRODUCE);
				int capacity_info = xyCursor.getColumnIndex(CAPACITY);
				while(xyCursor.moveToNext()){
					info = new TaoCanInfo();
					info.setName(xyCursor.getString(name_info));
					info.setFee(xyCursor.getString(fee_info));
					info.setOpen_mode(xyCursor.getString(open_mode_info));
					info.setClose_mode(xyCursor.getString(close_mode_info));
					info.setType(xyCursor.getInt(type_info));
					info.setIntroduce(xyCursor.getString(introduce_info));
					info.setCapacity(xyCursor.getString(capacity_info));
				}
			}
			
		} catch (Exception e) {
			info = null;
		}finally{
			if(xyCursor != null){
				HWDBManager.closeXyCursor(xyCursor);
			}
		}
		return info;
	}
	
}
