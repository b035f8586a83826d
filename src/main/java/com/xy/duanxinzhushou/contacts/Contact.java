/*
 * Mutable contact record shared by the contact screens, ContactAPISdk5 and ContactUitls. The list
 * fields start empty and have no setters: callers fill them through the live lists the getters
 * return, as getContactbyPhone does with addAll, so changing a returned list changes the contact.
 * id, displayName, sortKeyArray and organization stay null until set; getContactList sets the
 * first three, and SIM contacts never get sort keys.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone book entry with the details the contact screens and ContactAPI.queryContactsList read.
 * sortKeyArray holds {readings, initials} as PinYin.getPinYin gives them.
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String displayName;
	private String[] sortKeyArray;
	private List<Phone> phone = new ArrayList<Phone>();
	private List<Email> email = new ArrayList<Email>();
	private List<Address> addresses = new ArrayList<Address>();
	private List<NickName> nickNames = new ArrayList<NickName>();
	private List<Website> websites = new ArrayList<Website>();
	private List<String> notes = new ArrayList<String>();
	/**
	 * A single value: getContactOrg keeps only the first organization row, and it stays null when
	 * there is none.
	 */
	private Organization organization;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String[] getSortKeyArray() {
		return sortKeyArray;
	}

	public void setSortKeyArray(String[] sortKeyArray) {
		this.sortKeyArray = sortKeyArray;
	}

	public List<Phone> getPhone() {
		return phone;
	}

	public List<Email> getEmail() {
		return email;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public List<NickName> getNickNames() {
		return nickNames;
	}

	public List<Website> getWebsites() {
		return websites;
	}

	public List<String> getNotes() {
		return notes;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
}
