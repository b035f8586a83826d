/*
 * Keeps one row per calendar week in a report table and counts how many reports have been made.
 * addOrUpdateReportMessage compares the current year and week with the last stored row from
 * getLastTime: a later week starts a new row, and otherwise that last row's count is raised by
 * one. getReportCount and isEffective look up the row for a given time's week, and
 * updateReportStatus rewrites that week's status. Year and week always come from the same two
 * DateUtil calls on a millisecond timestamp, so every method maps a moment to the same row.
 */
package com.xy.duanxinzhushou.db.hw.activity;

import android.content.ContentValues;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.db.hw.privates.HWDBManager;
import com.xy.duanxinzhushou.util.DateUtil;

public class HuaweiReportManager {
	public static final String TABLE_NAME = "tb_huawei_report";
	public static final String ID = "id";
    public static final String YEAR = "year";
    public static final String THEWEEK = "theWeek";
    public static final String REPORTCOUNT = "reportCount";
    public static final String STATUS = "status";
    /**
     * id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
     * addOrUpdateReportMessage does.
     */
    public static final String CREATE_TABLE = "create table  if not exists tb_huawei_report ("
    		+ ID + " INTEGER PRIMARY KEY ,"+ YEAR + " INTEGER, "+ THEWEEK + " INTEGER,"+ REPORTCOUNT
    		+ " INTEGER ,"+ STATUS +" INTEGER)";
	
	/**
	 * Example: the last row is week 10 with status 1 and count 4. A call in week 12 of the same
	 * year inserts week 12 with status 1 and count 5. A call still in week 10 updates that row to
	 * count 5 and keeps status 1. If the last row had status 0, the new week starts at count 1.
	 */
	public static long addOrUpdateReportMessage(){
		long result = -1;
		ContentValues cValues = new ContentValues();
		int year = DateUtil.getThisYearString(System.currentTimeMillis());
		int theWeek = DateUtil.getTheWeekInYear(System.currentTimeMillis());
		cValues.put(YEAR,year);
		cValues.put(THEWEEK,theWeek);
		// On an empty table getLastTime returns a HuaweiReport that was never filled, so the
		// comparison runs against its initial values.
		HuaweiReport huaweiReport = getLastTime();
		try {
			// The else branch also covers a current week earlier than the stored one. The where
			// clause uses the last row's year and week, so it is that row that gets updated, not
			// the current week's.
			if((year == huaweiReport.getYear() && theWeek > huaweiReport.getTheWeek()) || year > huaweiReport.getYear()){
				LogManager.i("result", "reportCount = insert");
				cValues.put(STATUS,1);
				if(huaweiReport.getStatus() == 0){
					cValues.put(REPORTCOUNT, 1);
				}else{
					cValues.put(REPORTCOUNT, huaweiReport.getReportCount()+1);
				}
				result = HWDBManager.insert(TABLE_NAME, null, cValues);
			}else{
				LogManager.i("result", "reportCount = update");
				cValues.put(STATUS,huaweiReport.getStatus());
				cValues.put(REPORTCOUNT, huaweiReport.getReportCount()+1);
				result = HWDBManager.update(TABLE_NAME, cValues, YEAR+"=? and "+THEWEEK+"=?",
						new String[] { huaweiReport.getYear()+"" ,huaweiReport.getTheWeek()+""});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns 0 when no row exists for that week or the query throws.
	 */
	public static int getReportCount(long currentTime){
		int reportCount = 0;
		XyCursor cursor = null;
		try {
			int year = DateUtil.getThisYearString(currentTime);
			int theWeek = DateUtil.getTheWeekInYear(currentTime);
			cursor = HWDBManager.query(TABLE_NAME, new String[] {REPORTCOUNT}, YEAR+"=? and "+THEWEEK+"=?",
					new String[] { year+"" ,theWeek+""});
			if(null!=cursor&&cursor.moveToNext()){
				int countIndex = cursor.getColumnIndex(REPORTCOUNT);
				reportCount = cursor.getInt(countIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            HWDBManager.closeXyCursor(cursor);
        }
		return reportCount;
	}
	
	/**
	 * True only when the week that contains time has a row whose status is 1; a missing row, any
	 * other status or an exception gives false.
	 */
	public static boolean isEffective(long time){
		int status = 0;
		XyCursor cursor = null;
		boolean isRepored = false;
		try {
			int year = DateUtil.getThisYearString(time);
			int theWeek = DateUtil.getTheWeekInYear(time);
			cursor = HWDBManager.query(TABLE_NAME, new String[] {STATUS}, YEAR+"=? and "+THEWEEK+"=?",
					new String[] { year+"" ,theWeek+""});
			if(null!=cursor&&cursor.moveToNext()){
				int statusIndex = cursor.getColumnIndex(STATUS);
				status = cursor.getInt(statusIndex);
				if(status == 1){
					isRepored = true;
				}else{
					isRepored = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            HWDBManager.closeXyCursor(cursor);
        }
		return isRepored;
	}
	
    /**
     * Reads the final row that the unordered full-table query returns. The caller gets a non-null
     * object even when the table is empty or the read fails.
     */
    public static HuaweiReport getLastTime() {
		XyCursor cursor = null;
    	HuaweiReport huaweiReport = new HuaweiReport();
    	try {
    		cursor = HWDBManager.query(TABLE_NAME, new String[] {YEAR,THEWEEK,REPORTCOUNT,STATUS}, 
    				null,null);
    		if(null!=cursor&&cursor.moveToLast()){
    			int theWeekindex = cursor.getColumnIndex(THEWEEK);
    			int yearindex = cursor.getColumnIndex(YEAR);
    			int countIndex = cursor.getColumnIndex(REPORTCOUNT);
    			int statusIndex = cursor.getColumnIndex(STATUS);
    			huaweiReport.setTheWeek(cursor.getInt(theWeekindex));
    			huaweiReport.setYear(cursor.getInt(yearindex));
    			huaweiReport.setReportCount(cursor.getInt(countIndex));
    			huaweiReport.setStatus(cursor.getInt(statusIndex));
    			LogManager.i("result", "reportCount = "+huaweiReport.getReportCount());
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		HWDBManager.closeXyCursor(cursor);
    	}
    	return huaweiReport;
    }

    /**
     * Changes only a row that already exists for that week; when there is none, nothing is
     * inserted.
     */
    public static long updateReportStatus(long currentTime,int status) {
    	long result = -1;
    	int year = DateUtil.getThisYearString(currentTime);
		int theWeek = DateUtil.getTheWeekInYear(currentTime);
    	ContentValues cv = new ContentValues();
        cv.put(STATUS, status);
        try {
			result = HWDBManager.update(TABLE_NAME, cv, YEAR+"=? and "+THEWEEK+"=?"
					, new String[] { year+"" ,theWeek+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }

}
