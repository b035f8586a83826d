/*
 * Serializable pair of a phone number and its contact's display name as getPhoneNameMap builds it;
 * either can be null.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class CallLogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String number;
	private String name;

	public CallLogInfo(String number, String name) {
		this.number = number;
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}
}
