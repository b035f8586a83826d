/*
 * Serializable holder of one SIP address string, as getContactSipAddress reads it.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class SipAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;

	public SipAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
