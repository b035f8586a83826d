/*
 * Serializable holder of one web address of a contact, kept as raw text.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class Website implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public Website(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
