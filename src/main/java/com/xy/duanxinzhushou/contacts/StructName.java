/*
 * Serializable given and family name of a contact, taken from one structured-name row; either may
 * be null.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

public class StructName implements Serializable {

	private static final long serialVersionUID = 1L;

	private String givenName;
	private String familyName;

	public StructName(String givenName, String familyName) {
		this.givenName = givenName;
		this.familyName = familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}
}
