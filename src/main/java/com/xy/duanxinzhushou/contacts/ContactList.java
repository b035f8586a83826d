/*
 * Mutable wrapper; getContacts returns the live list, which getContactList fills and ContactUitls
 * then caches as is.
 */
package com.xy.duanxinzhushou.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts as ContactAPI.getContactList reads them.
 */
public class ContactList {

	private List<Contact> contacts = new ArrayList<Contact>();

	public List<Contact> getContacts() {
		return contacts;
	}
}
