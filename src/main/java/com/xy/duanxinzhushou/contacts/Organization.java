/*
 * Serializable company and job title of a contact; getContactOrg builds one from the first
 * organization row, either part possibly null.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;

	private String company;
	private String title;

	public Organization(String company, String title) {
		this.company = company;
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public String getTitle() {
		return title;
	}
}
