/*
 * Keeps the phone book in an in-memory SQLite database with two views: view_contacts takes each
 * contact's display_name from its StructuredName row and has_phone_number from any Phone row, and
 * view_data joins data rows to their raw contact. table() maps each URI to a view or a table, and
 * writes aimed at view_data go to the data table.
 */
package stub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's system contacts provider and the SIM's contacts, for the tests and the
 * start (Robolectric host). install() registers it under the contacts authority
 * (com.android.contacts) and the SIM's (icc, path adn), with an empty phone book kept in an
 * in-memory SQLite database; addContact and addSimContact put contacts in, and whatever the app
 * inserts, updates or deletes (raw contacts and data rows, also through applyBatch) lands in it.
 * It serves contacts, raw_contacts, data, data/phones and phone_lookup/NUMBER the way
 * ContactsContract names their columns (a contact has one raw contact, of the same id), and
 * icc/adn with the columns _id, name, number, emails.
 */
public class ContactsProviderStub extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int RAW_CONTACTS = 2;
	private static final int DATA = 3;
	private static final int PHONES = 4;
	private static final int PHONE_LOOKUP = 5;
	private static final int SIM = 6;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI("icc", "adn", SIM);
	}

	private static final String NAME = "(select n.data1 from data n where n.raw_contact_id = raw_contacts._id and n.mimetype = '"
			+ CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')";

	private static SQLiteDatabase db;

	/**
	 * A fresh, empty phone book and SIM, served under both authorities from now on.
	 */
	public static void install() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts (_id integer primary key autoincrement, contact_id integer,"
				+ " account_name text, account_type text, deleted integer default 0)");
		StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement,"
				+ " raw_contact_id integer, mimetype text, is_primary integer default 0");
		for (int i = 1; i <= 15; i++) {
			data.append(", data").append(i).append(i == 15 ? " blob" : " text");
		}
		db.execSQL(data.append(")").toString());
		db.execSQL("create table adn (_id integer primary key autoincrement, name text, number text, emails text)");
		db.execSQL("create view view_contacts as select c.*, c.display_name as sort_key,"
				+ " exists (select 1 from data p where p.raw_contact_id = c._id and p.mimetype = '"
				+ CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') as has_phone_number"
				+ " from (select raw_contacts._id as _id, " + NAME + " as display_name from raw_contacts) c");
		db.execSQL("create view view_data as select data.*, raw_contacts.contact_id as contact_id, " + NAME
				+ " as display_name from data join raw_contacts on data.raw_contact_id = raw_contacts._id");
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProviderStub.class, "icc");
	}

	/**
	 * Adds a phone book contact with its name and mobile numbers; returns its id.
	 */
	public static long addContact(String name, String... numbers) {
		ContentValues raw = new ContentValues();
		long id = insertRawContact(raw);
		insertData(id, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
		for (String number : numbers) {
			insertData(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number,
					String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE));
		}
		return id;
	}

	public static void addSimContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		db.insert("adn", null, values);
	}

	private static long insertRawContact(ContentValues values) {
		long id = db.insert("raw_contacts", "account_name", values);
		ContentValues contact = new ContentValues();
		contact.put("contact_id", id);
		db.update("raw_contacts", contact, "_id=?", new String[] { String.valueOf(id) });
		return id;
	}

	private static void insertData(long rawContactId, String mimeType, String data1, String data2) {
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", rawContactId);
		values.put("mimetype", mimeType);
		values.put("data1", data1);
		values.put("data2", data2);
		db.insert("data", null, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
		// phone_lookup rows here are view_contacts rows, so they lack the number, type and label
		// columns that Android's PhoneLookup rows carry.
		case PHONE_LOOKUP:
			return "view_contacts";
		case RAW_CONTACTS:
			return "raw_contacts";
		case DATA:
		case PHONES:
			return "view_data";
		case SIM:
			return "adn";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String and(String condition, String selection) {
		return selection == null ? condition : condition + " and (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		int match = MATCHER.match(uri);
		if (match == PHONES) {
			selection = and("mimetype = '" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", selection);
		} else if (match == PHONE_LOOKUP) {
			// the contacts one of whose numbers is the same number, as PhoneNumberUtils compares them
			List<String> ids = new ArrayList<String>();
			Cursor phones = db.query("view_data", new String[] { "contact_id", "data1" }, "mimetype = ?",
					new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null, null, null);
			while (phones.moveToNext()) {
				if (PhoneNumberUtils.compare(uri.getLastPathSegment(), phones.getString(1))) {
					ids.add(phones.getString(0));
				}
			}
			phones.close();
			selection = "_id in (" + android.text.TextUtils.join(",", ids) + ")";
			selectionArgs = null;
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here; Android's contacts provider gives each of these URIs its MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		long id;
		if (table.equals("raw_contacts")) {
			id = insertRawContact(values);
		} else {
			id = db.insert(table.equals("view_data") ? "data" : table, null, values);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Rows are removed outright, so deleting a raw contact leaves its data rows behind.
		// Android's provider, for a caller that is not a sync adapter, only sets deleted to 1 on
		// the raw contact.
		return db.delete(writable(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(writable(uri), values, selection, selectionArgs);
	}

	private static String writable(Uri uri) {
		String table = table(uri);
		if (table.equals("view_contacts")) {
			throw new UnsupportedOperationException("Contacts are written through raw_contacts and data: " + uri);
		}
		return table.equals("view_data") ? "data" : table;
	}
}
