/*
 * Serializable instant-messaging entry: the handle in data and the protocol code as text, as getIM
 * copies them.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class IM implements Serializable {

	private static final long serialVersionUID = 1L;

	private String data;
	private String protocol;

	public IM(String data, String protocol) {
		this.data = data;
		this.protocol = protocol;
	}

	public String getData() {
		return data;
	}

	public String getProtocol() {
		return protocol;
	}
}
