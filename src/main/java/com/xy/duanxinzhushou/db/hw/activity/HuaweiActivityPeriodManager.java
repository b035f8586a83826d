/*
 * Stores activity periods in a local SQLite table and tracks, for each activity and period, a
 * notify status. addOrUpdateData writes a period keyed on the activity id and period id, and sets
 * its status from whether notify text is present. getNotify_statu reads that status back from the
 * last row for an activity, and updateNotify_statu sets it to 1. addPeriod is a plain insert with
 * no key check. Each method catches its own exceptions and returns -1 or null instead of throwing.
 */
package com.xy.duanxinzhushou.db.hw.activity;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.db.hw.privates.HWDBManager;
import com.xy.duanxinzhushou.util.StringUtils;

public class HuaweiActivityPeriodManager {
	public static final String TABLE_NAME = "tb_huawei_activity_period";
    public static final String PERIOD_ID = "Period_id";
    public static final String ACTIVITY_ID = "Activity_id";
    public static final String EXEC_TIME = "Exec_time";
    public static final String AWARD_ID = "Award_id";
    public static final String PERIOD_NOTIFY = "period_notify";
    public static final String NOTIFY_STATU = "notify_statu";
    /**
     * No column is a key or unique, so a single row per activity/period pair holds only because
     * addOrUpdateData checks before it writes. EXEC_TIME is declared LONG, which SQLite treats
     * with numeric affinity.
     */
    public static final String CREATE_TABLE = "create table  if not exists tb_huawei_activity_period ("
    		+ PERIOD_ID + " INTEGER ,"+ ACTIVITY_ID + " INTEGER, "+ EXEC_TIME + " LONG,"+ AWARD_ID + " INTEGER,"+ PERIOD_NOTIFY
    		+ " TEXT,"+ NOTIFY_STATU +" INTEGER )";
	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME ;
	
	
	/**
	 * Returns whatever HWDBManager.insert gives back, or -1 if it throws.
	 */
	public static long addPeriod(HuaweiActivityPeriod hAPeriod){
    	long result=-1;
    	ContentValues value =getContentValues(hAPeriod);
    	try {
			result=HWDBManager.insert(TABLE_NAME, null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    	
    }
    
    /**
     * Maps five fields to their columns; NOTIFY_STATU is not put here, so rows written through
     * addPeriod get no status value from this map.
     */
    public static ContentValues getContentValues(HuaweiActivityPeriod hAPeriod){
    	ContentValues cValues=new ContentValues();
    	cValues.put(PERIOD_ID,hAPeriod.getPeriodId());
    	cValues.put(ACTIVITY_ID,hAPeriod.getActivityId());
    	cValues.put(EXEC_TIME,hAPeriod.getExecTime());
    	cValues.put(AWARD_ID,hAPeriod.getAward_id());
    	cValues.put(PERIOD_NOTIFY,hAPeriod.getPeriodNotify());
    	
    	return cValues;
    }

	public static long addOrUpdateData(HuaweiActivityPeriod hAPeriod) {
		long result=-1;
		ContentValues cValues=new ContentValues();
    	cValues.put(PERIOD_ID,hAPeriod.getPeriodId());
    	cValues.put(ACTIVITY_ID,hAPeriod.getActivityId());
    	cValues.put(EXEC_TIME,hAPeriod.getExecTime());
    	cValues.put(AWARD_ID,hAPeriod.getAward_id());
    	cValues.put(PERIOD_NOTIFY,hAPeriod.getPeriodNotify());
    	// Status rule: a period saved with notify text starts at 0, one saved without text gets
    	// -1, and updateNotify_statu later moves a row to 1.
    	if(!StringUtils.isNull(hAPeriod.getPeriodNotify())){
    		cValues.put(NOTIFY_STATU,0);
    	}else{
    		cValues.put(NOTIFY_STATU,-1);
    	}
    	 XyCursor cursor = null;
    	
         try {
        	 // The existence check uses the same activity/period condition as the update below, so
        	 // a known pair is overwritten in place rather than duplicated, and its NOTIFY_STATU
        	 // is reset as well; the selected column only matters for the row count.
        	 cursor=HWDBManager.query(TABLE_NAME, new String[] { AWARD_ID }, ACTIVITY_ID+"=? and "+PERIOD_ID+"=?",
     				new String[] { hAPeriod.getActivityId()+"", hAPeriod.getPeriodId()+""});
             if(null!=cursor&&cursor.getCount()>0){
                 result = HWDBManager.update(TABLE_NAME,cValues, ACTIVITY_ID+"=? and "+PERIOD_ID+"=?", new String[]{hAPeriod.getActivityId()+"",hAPeriod.getPeriodId()+""});
             } else {
                 result = HWDBManager.insert(TABLE_NAME, null, cValues);
             }          
             
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             HWDBManager.closeXyCursor(cursor);
         }
         return result;
	}

    /**
     * 查询本次周期是否提醒过
     */
	public static HuaweiActivityPeriod getNotify_statu(int actiity_id){
		HuaweiActivityPeriod period=null;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { ACTIVITY_ID, PERIOD_ID, NOTIFY_STATU }, ACTIVITY_ID+"=?",
    				new String[] { actiity_id+""});
			// moveToLast takes the final row the query returns, and the query has no ORDER BY. The
			// method returns null when the activity has no row or the read throws.
			if(null!=cursor&&cursor.moveToLast()){
				period=new HuaweiActivityPeriod();
				int activity_id_index=cursor.getColumnIndex(ACTIVITY_ID);
				int period_id_index=cursor.getColumnIndex(PERIOD_ID);
				int notify_statu_index=cursor.getColumnIndex(NOTIFY_STATU);
				int period_id=cursor.getInt(period_id_index);
				int notify_statu=cursor.getInt(notify_statu_index);
				period.setActivityId(actiity_id);
				period.setPeriodId(period_id);
				period.setNotify_statu(notify_statu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return period;
	}
	
	/**
	 * Only the activity id and period id of hAPeriod are read. Every matching row gets
	 * NOTIFY_STATU 1, and the method returns HWDBManager.update's result, or -1 if it throws.
	 */
	public static long updateNotify_statu(HuaweiActivityPeriod hAPeriod) {
		long result=-1;
		ContentValues cValues=new ContentValues();
    	cValues.put(NOTIFY_STATU,1);
    	try {
			result=HWDBManager.update(TABLE_NAME,cValues, ACTIVITY_ID+"=? and "+PERIOD_ID+"=?", new String[]{hAPeriod.getActivityId()+"",hAPeriod.getPeriodId()+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
         return result;
	}
	   
}
