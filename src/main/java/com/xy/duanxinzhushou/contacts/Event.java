/*
 * Serializable contact event: startDate is the provider's text as stored, not parsed, and type its
 * type code as text.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	private String startDate;
	private String type;

	public Event(String startDate, String type) {
		this.startDate = startDate;
		this.type = type;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getType() {
		return type;
	}
}
