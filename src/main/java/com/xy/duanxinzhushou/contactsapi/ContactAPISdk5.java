/*
 * Answers the ContactAPI queries from Android content providers through the ContentResolver given
 * to setCr, which must be set first. Nearly every read goes through query, which copies the wanted
 * columns of each row as text and closes the cursor, and queryData, which narrows Data rows to one
 * contact and one MIME type; the detail getters then map rows to the contacts package's value
 * classes. getContactbyPhone combines lookUp with those getters, getContactList builds contacts
 * from the phone table, and querySimContacts serves ContactUitls.
 */
package com.xy.duanxinzhushou.contactsapi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contacts.Address;
import com.xy.duanxinzhushou.contacts.CallLogData;
import com.xy.duanxinzhushou.contacts.CallLogInfo;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.ContactList;
import com.xy.duanxinzhushou.contacts.Email;
import com.xy.duanxinzhushou.contacts.Event;
import com.xy.duanxinzhushou.contacts.IM;
import com.xy.duanxinzhushou.contacts.NickName;
import com.xy.duanxinzhushou.contacts.Organization;
import com.xy.duanxinzhushou.contacts.Phone;
import com.xy.duanxinzhushou.contacts.SipAddress;
import com.xy.duanxinzhushou.contacts.StructName;
import com.xy.duanxinzhushou.contacts.Website;
import com.xy.duanxinzhushou.util.PinYin;

import java.security.Principal;
import java.security.acl.Group;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * ContactAPI over ContactsContract: the phone book's contacts and data rows, the SIM's contacts
 * from the icc/adn provider, the call log and the SMS provider. With no ContentResolver set, or a
 * provider that answers nothing, the lists come back empty and the single values null.
 */
public class ContactAPISdk5 extends ContactAPI {

	/**
	 * Neither URI is part of ContactsContract, so their column names are written as literals where
	 * they are queried.
	 */
	static final Uri SIM_URI = Uri.parse("content://icc/adn");
	static final Uri SMS_URI = Uri.parse("content://sms");

	/**
	 * Null until setCr; query then returns an empty list and getContactPhoto null.
	 */
	protected ContentResolver cr;

	@Override
	public ContentResolver getCr() {
		return cr;
	}

	@Override
	public void setCr(ContentResolver cr) {
		this.cr = cr;
	}

	/**
	 * The text of the given columns, row by row.
	 */
	private List<String[]> query(Uri uri, String[] columns, String selection, String[] args, String order) {
		// Each requested column is read as text in the order given, a null cursor gives an empty
		// list, and finally closes the cursor even when a read throws.
		List<String[]> rows = new ArrayList<String[]>();
		Cursor cursor = cr == null ? null : cr.query(uri, columns, selection, args, order);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String[] row = new String[columns.length];
					for (int i = 0; i < columns.length; i++) {
						// getString gives numeric columns as text, e.g. a phone TYPE of 2 as "2",
						// and null for an empty column.
						row[i] = cursor.getString(i);
					}
					rows.add(row);
				}
			} finally {
				cursor.close();
			}
		}
		return rows;
	}

	private List<String[]> queryData(String contract_id, String mimeType, String... columns) {
		// Both values are bound as selection arguments rather than spliced into the SQL.
		return query(Data.CONTENT_URI, columns, Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
				new String[] { contract_id, mimeType }, null);
	}

	@Override
	public ArrayList<String> getLetterIndex() {
		ArrayList<String> letters = new ArrayList<String>();
		// Ordering by the sort key makes letters come out in that order, each at its first
		// occurrence: keys "li", "Liu", "wang" give L, W.
		for (String[] row : query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.SORT_KEY_PRIMARY }, null, null,
				ContactsContract.Contacts.SORT_KEY_PRIMARY)) {
			if (row[0] != null && row[0].length() > 0) {
				// A key starting with a non-letter yields that character unchanged by toUpperCase.
				String letter = row[0].substring(0, 1).toUpperCase();
				if (!letters.contains(letter)) {
					letters.add(letter);
				}
			}
		}
		return letters;
	}

	/**
	 * The id and name of the contact the number belongs to, as the phone book matches numbers.
	 */
	private List<String[]> lookUp(String number) {
		// Skips the provider for a null or empty number and answers no match.
		if (number == null || number.length() == 0) {
			return new ArrayList<String[]>();
		}
		// Uri.encode keeps characters such as '+' or '#' inside one path segment.
		return query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
	}

	@Override
	public String getNameByNumber(String number) {
		List<String[]> rows = lookUp(number);
		// With several matching contacts the first row wins; null when none match.
		return rows.isEmpty() ? null : rows.get(0)[1];
	}

	/**
	 * The family name of each contact: the first character of its display name.
	 */
	@Override
	public ArrayList<String> getContactLastname(Context context, List<Contact> data) {
		ArrayList<String> lastNames = new ArrayList<String>();
		// Contacts with a null or empty name are skipped, so the result can be shorter than data
		// and its positions need not match; repeated family names are kept.
		for (Contact contact : data) {
			String name = contact.getDisplayName();
			if (name != null && name.length() > 0) {
				lastNames.add(name.substring(0, 1));
			}
		}
		return lastNames;
	}

	@Override
	public int queryContactCount() {
		// Counts all contacts, with or without a number, so it can exceed the size of
		// getContactList.
		return query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID }, null, null,
				null).size();
	}

	/**
	 * The contacts that have a phone number, each with its name, sort keys and numbers, in name
	 * order.
	 */
	@Override
	public ContactList getContactList() {
		PinYin.initPro();
		ContactList contactList = new ContactList();
		// The provider gives one row per number: rows (7, Ann, 111), (7, Ann, 222), (3, Bob, 333)
		// give two contacts, Ann with two phones. Each contact joins the list at its first row,
		// keeping the DISPLAY_NAME order.
		LinkedHashMap<String, Contact> contacts = new LinkedHashMap<String, Contact>();
		for (String[] row : query(CommonDataKinds.Phone.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DISPLAY_NAME,
						CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE },
				null, null, CommonDataKinds.Phone.DISPLAY_NAME)) {
			Contact contact = contacts.get(row[0]);
			if (contact == null) {
				contact = new Contact();
				contact.setId(row[0]);
				contact.setDisplayName(row[1]);
				// Sort keys come from the name on the contact's first row and are computed once
				// per contact.
				contact.setSortKeyArray(PinYin.getPinYin(row[1]));
				contacts.put(row[0], contact);
				contactList.getContacts().add(contact);
			}
			contact.getPhone().add(new Phone(row[2], row[3]));
		}
		return contactList;
	}

	@Override
	public void getQuickContacts(XyCallBack callBack) {
		// Runs synchronously on the calling thread and hands over the list itself; callBack must
		// not be null.
		callBack.execute(getContactList().getContacts());
	}

	/**
	 * The name of the phone book account of that name, or null when the phone book has none.
	 */
	@Override
	public String getAccountName(String accountName) {
		// Works as an existence test: the result equals the argument when any raw contact uses
		// that account name.
		List<String[]> rows = query(RawContacts.CONTENT_URI, new String[] { RawContacts.ACCOUNT_NAME },
				RawContacts.ACCOUNT_NAME + "=?", new String[] { accountName }, null);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/**
	 * The contact the number belongs to, with all its details; null when no contact has it.
	 */
	@Override
	public Contact getContactbyPhone(String phoneNumber) {
		List<String[]> rows = lookUp(phoneNumber);
		if (rows.isEmpty()) {
			return null;
		}
		String id = rows.get(0)[0];
		Contact contact = new Contact();
		contact.setId(id);
		contact.setDisplayName(rows.get(0)[1]);
		// Each detail getter runs its own query by contact id; structured names, IMs, events, SIP
		// addresses and the photo are not filled in.
		contact.getPhone().addAll(getPhoneNumbers(id));
		contact.getEmail().addAll(getEmailAddresses(id));
		contact.getAddresses().addAll(getContactAddresses(id));
		contact.getNickNames().addAll(getContactNickName(id));
		contact.getWebsites().addAll(getContactWebsite(id));
		contact.getNotes().addAll(getContactNotes(id));
		contact.setOrganization(getContactOrg(id));
		return contact;
	}

	@Override
	public Intent getContactIntent() {
		// The picked contact comes back as a URI in the result of the activity started with this
		// intent.
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	/**
	 * The phone book groups of that title, with the names of their members.
	 */
	@Override
	public List<Group> getContactGroup(String groupName) {
		List<Group> groups = new ArrayList<Group>();
		// Titles match exactly, and each account can hold its own group of a title, so several
		// groups may come back.
		for (String[] row : query(ContactsContract.Groups.CONTENT_URI,
				new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE },
				ContactsContract.Groups.TITLE + "=?", new String[] { groupName }, null)) {
			ContactGroup group = new ContactGroup(row[1]);
			// Members are the group-membership Data rows whose group row id is this group's _id.
			for (String[] member : query(Data.CONTENT_URI, new String[] { Data.DISPLAY_NAME },
					Data.MIMETYPE + "=? and " + CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
					new String[] { CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, row[0] }, null)) {
				group.addMember(new ContactGroup(member[0]));
			}
			groups.add(group);
		}
		return groups;
	}

	@Override
	public List<Group> getContactGroupList() {
		List<Group> groups = new ArrayList<Group>();
		// Titles only, without members; a title shared by groups of several accounts appears once
		// per group.
		for (String[] row : query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups.TITLE },
				null, null, null)) {
			groups.add(new ContactGroup(row[0]));
		}
		return groups;
	}

	@Override
	public byte[] getContactPhoto(String contract_id) {
		byte[] photo = null;
		// Opened directly rather than through query, because the photo is a blob and query reads
		// text only; the first photo row wins.
		Cursor cursor = cr == null ? null : cr.query(Data.CONTENT_URI, new String[] { CommonDataKinds.Photo.PHOTO },
				Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
				new String[] { contract_id, CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				photo = cursor.getBlob(0);
			}
			cursor.close();
		}
		return photo;
	}

	@Override
	public ArrayList<Address> getContactAddresses(String contract_id) {
		ArrayList<Address> addresses = new ArrayList<Address>();
		for (String[] row : queryData(contract_id, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
				CommonDataKinds.StructuredPostal.COUNTRY, CommonDataKinds.StructuredPostal.CITY,
				CommonDataKinds.StructuredPostal.STREET)) {
			// Null columns become "" inside Address.
			addresses.add(new Address(row[0], row[1], row[2]));
		}
		return addresses;
	}

	@Override
	public ArrayList<Phone> getPhoneNumbers(String contract_id) {
		ArrayList<Phone> phones = new ArrayList<Phone>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE)) {
			// TYPE arrives as its number in text, as Phone expects.
			phones.add(new Phone(row[0], row[1]));
		}
		return phones;
	}

	@Override
	public List<StructName> getContactStructName(String contract_id) {
		List<StructName> names = new ArrayList<StructName>();
		for (String[] row : queryData(contract_id, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				CommonDataKinds.StructuredName.GIVEN_NAME, CommonDataKinds.StructuredName.FAMILY_NAME)) {
			names.add(new StructName(row[0], row[1]));
		}
		return names;
	}

	@Override
	public List<NickName> getContactNickName(String contract_id) {
		List<NickName> nickNames = new ArrayList<NickName>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
				CommonDataKinds.Nickname.NAME)) {
			nickNames.add(new NickName(row[0]));
		}
		return nickNames;
	}

	@Override
	public Organization getContactOrg(String contract_id) {
		List<String[]> rows = queryData(contract_id, CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				CommonDataKinds.Organization.COMPANY, CommonDataKinds.Organization.TITLE);
		// Only the first organization row is used; null when the contact has none.
		return rows.isEmpty() ? null : new Organization(rows.get(0)[0], rows.get(0)[1]);
	}

	@Override
	public List<Website> getContactWebsite(String contract_id) {
		List<Website> websites = new ArrayList<Website>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Website.CONTENT_ITEM_TYPE,
				CommonDataKinds.Website.URL)) {
			websites.add(new Website(row[0]));
		}
		return websites;
	}

	@Override
	public List<SipAddress> getContactSipAddress(String contract_id) {
		List<SipAddress> sipAddresses = new ArrayList<SipAddress>();
		for (String[] row : queryData(contract_id, CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
				CommonDataKinds.SipAddress.SIP_ADDRESS)) {
			sipAddresses.add(new SipAddress(row[0]));
		}
		return sipAddresses;
	}

	@Override
	public ArrayList<Email> getEmailAddresses(String contract_id) {
		ArrayList<Email> emails = new ArrayList<Email>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				CommonDataKinds.Email.DATA, CommonDataKinds.Email.TYPE)) {
			emails.add(new Email(row[0], row[1]));
		}
		return emails;
	}

	@Override
	public ArrayList<IM> getIM(String contract_id) {
		ArrayList<IM> ims = new ArrayList<IM>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Im.CONTENT_ITEM_TYPE, CommonDataKinds.Im.DATA,
				CommonDataKinds.Im.PROTOCOL)) {
			ims.add(new IM(row[0], row[1]));
		}
		return ims;
	}

	@Override
	public ArrayList<Event> getEvent(String contract_id) {
		ArrayList<Event> events = new ArrayList<Event>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Event.CONTENT_ITEM_TYPE,
				CommonDataKinds.Event.START_DATE, CommonDataKinds.Event.TYPE)) {
			events.add(new Event(row[0], row[1]));
		}
		return events;
	}

	@Override
	public ArrayList<String> getContactNotes(String contract_id) {
		ArrayList<String> notes = new ArrayList<String>();
		for (String[] row : queryData(contract_id, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE)) {
			notes.add(row[0]);
		}
		return notes;
	}

	/**
	 * The contact id of a raw contact.
	 */
	@Override
	public String getContactId(String contract_id) {
		// The argument here is a raw contact id; the result is the contact it is joined to, or
		// null.
		List<String[]> rows = query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
				RawContacts._ID + "=?", new String[] { contract_id }, null);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/**
	 * The first raw contact of a contact.
	 */
	@Override
	public String getRawContactId(String contract_id) {
		// A contact can join several raw contacts; with no sort order given, which one comes first
		// is up to the provider.
		List<String[]> rows = query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + "=?", new String[] { contract_id }, null);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/**
	 * Reads the whole SIM each call; each row becomes a contact with one Phone of null type and no
	 * sort keys.
	 */
	private List<Contact> querySimRows() {
		List<Contact> contacts = new ArrayList<Contact>();
		for (String[] row : query(SIM_URI, new String[] { "_id", "name", "number" }, null, null, null)) {
			Contact contact = new Contact();
			contact.setId(row[0]);
			contact.setDisplayName(row[1]);
			contact.getPhone().add(new Phone(row[2], null));
			contacts.add(contact);
		}
		return contacts;
	}

	@Override
	public Contact getSimContactById(String id) {
		// Scans a fresh read, so each lookup costs a full SIM query.
		for (Contact contact : querySimRows()) {
			if (contact.getId().equals(id)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * The SIM's contacts whose number is not yet a key of simmap; each one taken is put into
	 * simmap with its place in the result.
	 */
	@Override
	public List<Contact> querySimContacts(HashMap<String, Integer> simmap) {
		List<Contact> contacts = new ArrayList<Contact>();
		// Also drops repeats within the SIM, first row kept. Example: simmap {10086}, SIM numbers
		// 10086, 95555, 95555: the result holds one 95555 contact and simmap gains 95555 mapped to
		// 0.
		for (Contact contact : querySimRows()) {
			String number = contact.getPhone().get(0).getNumber();
			if (!simmap.containsKey(number)) {
				simmap.put(number, contacts.size());
				contacts.add(contact);
			}
		}
		return contacts;
	}

	/**
	 * Every phone number of the phone book with the name of its contact.
	 */
	@Override
	public HashMap<String, CallLogInfo> getPhoneNameMap() {
		// Numbers are keys exactly as stored, so differently formatted copies of one number are
		// separate keys, and a later row with the same text replaces the earlier name.
		HashMap<String, CallLogInfo> map = new HashMap<String, CallLogInfo>();
		for (String[] row : query(CommonDataKinds.Phone.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null)) {
			map.put(row[0], new CallLogInfo(row[0], row[1]));
		}
		return map;
	}

	/**
	 * Every number of the call log and the SMS provider with the time of its latest call or
	 * message.
	 */
	@Override
	public HashMap<String, CallLogData> getCallAndSmsLog() {
		// Merges both logs into one map: for 10086, a call at 1000 and a message at 3000 give
		// lastDate 3000. Rows without a number or date are skipped, and numbers compare as exact
		// text.
		HashMap<String, CallLogData> map = new HashMap<String, CallLogData>();
		List<String[]> rows = query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE },
				null, null, null);
		// query returns an ArrayList, so the SMS rows can be appended to it.
		rows.addAll(query(SMS_URI, new String[] { "address", "date" }, null, null, null));
		for (String[] row : rows) {
			if (row[0] == null || row[1] == null) {
				continue;
			}
			long date = Long.parseLong(row[1]);
			CallLogData data = map.get(row[0]);
			if (data == null) {
				map.put(row[0], new CallLogData(row[0], date));
			} else if (date > data.lastDate) {
				data.lastDate = date;
			}
		}
		return map;
	}

	/**
	 * A phone book group, or a member of one, by name.
	 */
	private static class ContactGroup implements Group {
		/**
		 * A Group with nothing but a name, used for groups and their members alike; members keep
		 * insertion order.
		 */
		private String name;
		private Vector<Principal> members = new Vector<Principal>();

		ContactGroup(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean addMember(Principal user) {
			// Adds only when not already present and returns false for a repeat; contains compares
			// by equals, which this class keeps from Object, so only the same object counts as a
			// repeat.
			return !members.contains(user) && members.add(user);
		}

		public boolean removeMember(Principal user) {
			return members.remove(user);
		}

		public boolean isMember(Principal member) {
			return members.contains(member);
		}

		public Enumeration<? extends Principal> members() {
			// The enumeration walks the live Vector.
			return members.elements();
		}
	}
}
