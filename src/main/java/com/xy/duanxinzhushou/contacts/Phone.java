/*
 * Serializable phone number of a contact; number and type are fixed at construction, while
 * location is the one mutable field and stays null until set.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

/**
 * A phone number of a contact; type is ContactsContract's Phone.TYPE as text ("4" is a work fax).
 */
public class Phone implements Serializable {

	private static final long serialVersionUID = 1L;

	private String number;
	/**
	 * Null for SIM contacts, which carry no type.
	 */
	private String type;
	private String location;

	public Phone(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
