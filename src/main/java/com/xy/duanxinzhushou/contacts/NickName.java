/*
 * Serializable holder of one nickname string as getContactNickName reads it.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class NickName implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public NickName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
