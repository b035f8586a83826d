/*
 * Loads contacts through the inherited ContactAPISdk5 code, but only once the inherited cr
 * resolver is set. SIP addresses are read from a map keyed by contact id.
 */
package com.xy.duanxinzhushou.contactsapi;

import com.xy.duanxinzhushou.contacts.ContactList;
import com.xy.duanxinzhushou.contacts.SipAddress;

import java.util.HashMap;
import java.util.List;

public class ContactAPISdk10 extends ContactAPISdk5 {

	@Override
	public ContactList getContactList() {
		ContactList cl;
		// With no ContentResolver set there is nothing to query, so the result is null instead of
		// calling the parent.
		if (cr == null) {
			cl = null;
		} else {
			cl = super.getContactList();
		}
		return cl;
	}

	@Override
	public List<SipAddress> getContactSipAddress(String contract_id) {
		HashMap<String, List<SipAddress>> result = null;
		result = getContactSipAddressMap(contract_id);
		// The map is keyed by contact id, so the list for this contact is picked out; when there
		// is no map the result is null.
		if (result != null) {
			return result.get(contract_id);
		}
		return null;
	}


	public HashMap<String, List<SipAddress>> getContactSipAddressMap(String contract_id) {
		if (cr == null) {
		}
		return null;
	}
}
