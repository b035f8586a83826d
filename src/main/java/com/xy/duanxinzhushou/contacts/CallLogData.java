/*
 * Mutable holder; getCallAndSmsLog raises lastDate in place when a later call or message for the
 * number turns up.
 */
package com.xy.duanxinzhushou.contacts;

/**
 * One number of the call and SMS log with the time of its latest call or message.
 */
public class CallLogData {

	public String number;
	public long lastDate;

	public CallLogData(String number, long lastDate) {
		this.number = number;
		this.lastDate = lastDate;
	}
}
