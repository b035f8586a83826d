/*
 * Holds one activity period row as plain fields with getters and setters and no checks. Unset ints
 * read as 0 and periodNotify as null. The mixed field styles (periodId beside award_id and
 * notify_statu) are used as they stand, so the accessor names follow them.
 */
package com.xy.duanxinzhushou.db.hw.activity;

/**
 * 活动周期，tb_huawei_activity_period 的一行
 */
public class HuaweiActivityPeriod {

	private int periodId;
	private int activityId;
	private long execTime;
	private int award_id;
	private String periodNotify;
	private int notify_statu;

	public int getPeriodId() {
		return periodId;
	}

	public void setPeriodId(int periodId) {
		this.periodId = periodId;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public long getExecTime() {
		return execTime;
	}

	public void setExecTime(long execTime) {
		this.execTime = execTime;
	}

	public int getAward_id() {
		return award_id;
	}

	public void setAward_id(int award_id) {
		this.award_id = award_id;
	}

	public String getPeriodNotify() {
		return periodNotify;
	}

	public void setPeriodNotify(String periodNotify) {
		this.periodNotify = periodNotify;
	}

	public int getNotify_statu() {
		return notify_statu;
	}

	public void setNotify_statu(int notify_statu) {
		this.notify_statu = notify_statu;
	}
}
