/*
 * Serializable e-mail entry: the address and its type code as text, both possibly null.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class Email implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String type;

	public Email(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}
}
