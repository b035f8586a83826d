/*
 * Holds one weekly report row (year, week, count, status) as plain fields with getters and
 * setters. Nothing validates ranges, and every field is 0 until set.
 */
package com.xy.duanxinzhushou.db.hw.activity;

/**
 * 每周上报记录，tb_huawei_report 的一行
 */
public class HuaweiReport {

	private int year;
	private int theWeek;
	private int reportCount;
	private int status;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getTheWeek() {
		return theWeek;
	}

	public void setTheWeek(int theWeek) {
		this.theWeek = theWeek;
	}

	public int getReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
