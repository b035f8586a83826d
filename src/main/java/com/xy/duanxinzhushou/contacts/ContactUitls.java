/*
 * Keeps two contact caches in static fields, written under the class lock and read without it. The
 * SIM load reads the phone cache to leave out numbers already there, so that filter only works
 * once phone contacts are loaded; with the phone cache empty every SIM contact is kept. Callbacks
 * run on the calling thread before the load returns.
 */
package com.xy.duanxinzhushou.contacts;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contactsapi.ContactAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cache of the phone book. loadAllContact fills it with the phone's contacts and loadAllSIMContact
 * with the SIM's, both through ContactAPI; MyApplication preloads both at start.
 * getPhoneContacts() and getSimContacts() read the cache: a new mutable list each call, empty
 * until loaded, never null. Each load calls its callback once, with that list as obj[0].
 */
public class ContactUitls {

	private static List<Contact> phoneContacts = null;
	private static List<Contact> simContacts = null;

	public static List<Contact> getPhoneContacts() {
		// Copies the list only; the Contact objects are shared with the cache.
		return phoneContacts == null ? new ArrayList<Contact>() : new ArrayList<Contact>(phoneContacts);
	}

	public static List<Contact> getSimContacts() {
		return simContacts == null ? new ArrayList<Contact>() : new ArrayList<Contact>(simContacts);
	}

	/**
	 * Reads the phone's contacts when reload is true or nothing is cached yet; otherwise the cache
	 * answers.
	 */
	public static synchronized void loadAllContact(ContactAPI api, boolean reload, XyCallBack callBack) {
		if (reload || phoneContacts == null) {
			ContactList contactList = api.getContactList();
			// A null list keeps the previous cache, so a first load that gets nothing is tried
			// again next call.
			if (contactList != null) {
				phoneContacts = contactList.getContacts();
			}
		}
		if (callBack != null) {
			callBack.execute(getPhoneContacts());
		}
	}

	/**
	 * SIM contacts whose number is already among the phone's contacts are left out.
	 */
	public static synchronized void loadAllSIMContact(ContactAPI api, boolean reload, XyCallBack callBack) {
		if (reload || simContacts == null) {
			HashMap<String, Integer> numbers = new HashMap<String, Integer>();
			for (Contact contact : getPhoneContacts()) {
				for (Phone phone : contact.getPhone()) {
					// Only the keys matter, and numbers match as exact text.
					numbers.put(phone.getNumber(), 0);
				}
			}
			// Example: phone numbers {10086}, SIM numbers 10086 and 95555: only the 95555 contact
			// is cached.
			simContacts = api.querySimContacts(numbers);
		}
		if (callBack != null) {
			callBack.execute(getSimContacts());
		}
	}

	public static void loadAllContact(XyCallBack callBack) {
		loadAllContact(ContactAPI.getAPI(), false, callBack);
	}
}
