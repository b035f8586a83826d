/*
 * Robolectric tests of the two SQLite databases and their managers. They cover table creation,
 * cursor pooling, account rows, product and order sync, first-in values, white-list and stored
 * contacts, all-or-nothing bulk replacement and private message sync. App resets HWDBManager's
 * static pool by reflection when each test's application is created, so each test writes into a
 * fresh database. The managers are then called directly with small hand-built rows and read back
 * through their query methods.
 */
package com.xy.duanxinzhushou.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.db.hw.SetParamsManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.BarContact;
import com.xy.duanxinzhushou.db.hw.privates.BarContactManager;
import com.xy.duanxinzhushou.db.hw.privates.HWDBManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiPrivateSmsManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderation;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContact;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.util.Constant2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class DatabaseTest {

	/**
	 * MyApplication as the screens find it (getApplication), without its start-up work, and with
	 * HWDBManager's static pool emptied so that each test opens its own fresh database.
	 */
	public static class App extends MyApplication {
		@Override
		public void onCreate() {
			// getApplication and the database managers read these statics, so they are pointed at
			// this instance before anything opens a database.
			try {
				set(MyApplication.class, "application", this);
				set(HWDBManager.class, "isInit", false);
				set(HWDBManager.class, "dbHelper", null);
				set(HWDBManager.class, "current", 0);
				set(HWDBManager.class, "listPool", new LinkedList<SQLiteDatabase>());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// super.onCreate is not called, so only FILE_PATH is prepared and no start-up threads
			// run.
			Constant2.initFilePath(this);
		}

		/**
		 * Writes private static fields; the null target is the static form of Field.set.
		 */
		private static void set(Class<?> owner, String name, Object value) throws Exception {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		}
	}

	/**
	 * Reads column 0 of every row and leaves closing the cursor to the caller.
	 */
	private static Set<String> tables(XyCursor cursor) {
		Set<String> names = new HashSet<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		return names;
	}

	@Test
	public void bothDatabasesOpenWithAllTables() throws Exception {
		// sqlite_master lists every table of a database, and containsAll below lets extra tables
		// pass.
		String sql = "select name from sqlite_master where type = ?";
		XyCursor huawei = HWDBManager.rawQuery(sql, new String[] { "table" });
		XyCursor benbook = DBManager.rawQuery(sql, new String[] { "table" });
		assertTrue(tables(huawei).containsAll(Arrays.asList(
				"tb_account_new", "tb_private_contact_info", "tb_private_sms", "tb_huawei_private_sms",
				"tb_serv_orderation", "tb_fordward_info", "tb_serv_product", "tb_status_detail_soap",
				"tb_huawei_private_contact", "tb_storage_contact", "tb_huawei_storage_sms",
				"tb_huawei_private_isfirstin", "tb_huawei_barcontact", "tb_huawei_activity",
				"tb_huawei_activity_award", "tb_huawei_activity_account_award", "tb_huawei_report",
				"tb_huawei_activity_period", "tb_huawei_account_activity", "tb_huawei_secretBean",
				"tb_huawei_infobean", "tb_huawei_cloud_contact_info", "tb_huawei_account_activity_period",
				"tb_huawei_activity_current_period")));
		assertTrue(tables(benbook).containsAll(Arrays.asList(SetParamsManager.TABLE_NAME, "tb_siminfo",
				"tb_private_sms", "tb_sale_promotion")));
		// Pool sizes are read while the cursors are open. Closing each cursor, the HW one through
		// closeHW, must leave its pool at that size.
		int huaweiPooled = pooled(HWDBManager.class);
		int benbookPooled = pooled(DBManager.class);
		huawei.closeHW();
		benbook.close();
		assertEquals(huaweiPooled, pooled(HWDBManager.class));
		assertEquals(benbookPooled, pooled(DBManager.class));
	}

	private static int pooled(Class<?> manager) throws Exception {
		Field field = manager.getDeclaredField("listPool");
		field.setAccessible(true);
		return ((List<?>) field.get(null)).size();
	}

	@Test
	public void accountKeepsPlatformAndServiceRowsApart() {
		// Type -1 is the platform row and 0 the service row, and the third call updates the -1 row
		// in place.
		AccountManager.insertOrUpdateAccount("13800000001", -1, "bpwd", "uid1");
		AccountManager.insertOrUpdateAccount("13800000001", 0, "mpwd");
		AccountManager.insertOrUpdateAccount("13800000001", -1, "bpwd2", "uid1");

		AccountInfo platform = AccountManager.getAccountInfo("13800000001", -1);
		assertEquals("bpwd2", platform.getAccount_pwd());
		assertEquals("uid1", platform.getUserId());
		assertEquals("uid1", AccountManager.getAccountUserId("13800000001"));
		assertEquals("mpwd", AccountManager.getAccountInfo("13800000001", 0).getAccount_pwd());
		// loginWithPwd checks only the row of the given type: 0 for the matching service password,
		// -1 when the platform's password is tried on it.
		assertEquals(0, AccountManager.loginWithPwd("13800000001", "mpwd", 0));
		assertEquals(-1, AccountManager.loginWithPwd("13800000001", "bpwd2", 0));
		int listed = 0;
		for (AccountInfo info : AccountManager.getAccount()) {
			if ("13800000001".equals(info.getAccount_number())) {
				listed++;
			}
		}
		// getAccount lists the number once, although it has two rows.
		assertEquals(1, listed);
	}

	private static ServProduct product(String key, String pid, String name) {
		ServProduct product = new ServProduct();
		product.setProductKey(key);
		product.setpID(pid);
		product.setProductName(name);
		// The service id "S" + key is what getServiceIdByPid later returns.
		product.setSubServices("S" + key);
		return product;
	}

	private static ServOrderation orderation(int key, String pid) {
		ServOrderation orderation = new ServOrderation();
		orderation.setProductKey(key);
		orderation.setPid(pid);
		orderation.setServcieId("S" + key);
		return orderation;
	}

	@Test
	public void syncReplacesOnlyThatAccountsProductsOrdersAndStatus() {
		// A second account is synced first to show that syncing 13800000002 leaves its products
		// alone.
		ServProductManager.syncProduct(Collections.singletonList(product("1", "P1", "other")), "13800000003");
		ServProductManager.syncProduct(Arrays.asList(product("1", "P1", "box"), product("7", "P7", "store")),
				"13800000002");
		// The second sync drops key 7, so its lookup below is null: a sync replaces the account's
		// whole list.
		ServProductManager.syncProduct(Collections.singletonList(product("1", "P1", "box2")), "13800000002");
		assertEquals(Collections.singletonMap("1", "box2"), ServProductManager.getOperatorProduct("13800000002"));
		assertNull(ServProductManager.getServProductByProductKey("13800000002", 7));
		assertEquals("S1", ServProductManager.getServiceIdByPid("13800000002", "P1"));
		assertEquals("other", ServProductManager.getOperatorProduct("13800000003").get("1"));

		ServOrderationManager.syncUserOrderation(Arrays.asList(orderation(1, "P1"), orderation(7, "P7")), "uid2",
				"13800000002");
		ServOrderationManager.syncUserOrderation(Collections.singletonList(orderation(1, "P1")), "uid2",
				"13800000002");
		assertEquals(Collections.singletonList("1"), ServOrderationManager.queryServOrderByAccountNumber("13800000002"));
		assertEquals("P1", ServOrderationManager.getPID("13800000002", 1));
		assertNull(ServOrderationManager.getPID("13800000002", 7));
		// The map goes from service id to an array whose index 1 is the product key.
		assertEquals("1", ServOrderationManager.getProductKeyByAccountNumber("13800000002").get("S1")[1]);

		// Status 0 reads as true and 1 as false for the same account and key.
		StatusDetailSoapManager.insertOrUpdateStatus("13800000002", 1, "S1", "box", 0);
		assertTrue(StatusDetailSoapManager.queryStatus("13800000002", 1));
		StatusDetailSoapManager.insertOrUpdateStatus("13800000002", 1, "S1", "box", 1);
		assertFalse(StatusDetailSoapManager.queryStatus("13800000002", 1));
	}

	@Test
	public void firstInValueIsUpsertedPerAccountAndView() throws Exception {
		// With no row yet, the view counts as first.
		assertTrue(HuaweiFirstInManager.queryIsFirst("13800000004", "view"));
		HuaweiFirstInManager.insertOrUpdate("13800000004", "1", "view");
		HuaweiFirstInManager.insertOrUpdate("13800000004", "2", "view");
		HuaweiFirstInManager.insertOrUpdate("13800000005", "3", "view");

		assertFalse(HuaweiFirstInManager.queryIsFirst("13800000004", "view"));
		assertEquals("2", HuaweiFirstInManager.queryViewText("13800000004", "view"));
		// Two inserts for the same account and view leave one row, holding the later value "2".
		XyCursor rows = HWDBManager.query(HuaweiFirstInManager.TABLE_NAME, null,
				HuaweiFirstInManager.ACCOUNT_NUMBER + " = ?", new String[] { "13800000004" });
		assertEquals(1, rows.getCount());
		// Closed through HWDBManager, the counterpart of the query that opened it.
		HWDBManager.closeXyCursor(rows);
	}

	@Test
	public void whiteListContactIsAddedAndFoundByNumberAndType() {
		BarContact contact = new BarContact();
		contact.setAccountNumber("13800000006");
		contact.setContactName("Li");
		contact.setUiCallParty("13900000001");
		contact.setCallParty("+8613900000001");
		contact.setBwType(2);
		// -1 is the insert's failure result.
		assertTrue(BarContactManager.insertOrUpdateBarContact(contact) != -1);

		assertTrue(BarContactManager.queryBarContactByNumber("13800000006", "13900000001", 2));
		// The type is part of the match, so the type-2 row is not found as type 1.
		assertFalse(BarContactManager.queryBarContactByNumber("13800000006", "13900000001", 1));
		List<BarContact> white = BarContactManager.queryAllBarContacts("13800000006", 2);
		assertEquals(1, white.size());
		assertEquals("Li", white.get(0).getContactName());
	}

	/**
	 * Every contact here belongs to account 13800000008, so the bulk calls below replace that
	 * account's list.
	 */
	private static <T extends PrivateContact> T contact(T contact, String number, int bwType) {
		contact.setAccountNumber("13800000008");
		contact.setUiCallParty(number);
		contact.setBwType(bwType);
		return contact;
	}

	@Test
	public void bulkSyncKeepsTheStoredListWhenAnInsertFails() throws Exception {
		for (String table : new String[] { BarContactManager.TABLE_NAME, StorageContactManager.TABLE_NAME }) {
			// The trigger aborts any insert of 13900000009, so the second row of each bulk insert
			// fails after the first has succeeded.
			HWDBManager.executeSql("create trigger full_" + table + " before insert on " + table
					+ " when new.ui_call_party = '13900000009' begin select raise(abort, 'disk full'); end");
		}
		BarContactManager.insertOrUpdateBarContact(contact(new BarContact(), "13900000001", 1));
		StorageContactManager.insertOrUpdatePrivateContact(contact(new StorageContact(), "13900000001", 2));

		// Each bulk call fails on its second row and returns false.
		assertFalse(BarContactManager.insertAllBars("13800000008", Arrays.asList(
				contact(new BarContact(), "13900000002", 1), contact(new BarContact(), "13900000009", 1)), 1));
		assertFalse(StorageContactManager.insertAllPrivate("13800000008", Arrays.asList(
				contact(new PrivateContact(), "13900000002", 2), contact(new PrivateContact(), "13900000009", 2)), 2));
		// The earlier row survives and the first new row is gone, so a failed bulk replace rolls
		// back as a whole.
		List<BarContact> bars = BarContactManager.queryAllBarContacts("13800000008", 1);
		assertEquals(1, bars.size());
		assertEquals("13900000001", bars.get(0).getUiCallParty());
		List<StorageContact> stored = StorageContactManager.queryAllStorageContacts("13800000008", 2);
		assertEquals(1, stored.size());
		assertEquals("13900000001", stored.get(0).getUiCallParty());
	}

	@Test
	public void syncedPrivateMessageReplacesTheLocalCopy() {
		// A local copy, with id "-1", time 2000 and status -1 in the last argument.
		HuaweiPrivateSmsManager.insertPrivateSms("-1", "9", "uid7", "8613800000007", "8613900000007", "", "", "",
				"", "", "", "", "hi", "", "", "", "", "", "", "", 2000L, -1);
		// Adding m1 twice must still yield one m1 below.
		for (int i = 0; i < 2; i++) {
			HuaweiPrivateSmsManager.addPrivateSms("m1", "9", "uid7", "8613800000007", "8613900000007", "", "", "",
					"0", "", "", "", "hi", "", "", "", "", "", "", "", 1990L, 0);
		}
		// m2, sent by the other party at 3000, is what makes the conversation unread and sets the
		// newest time.
		HuaweiPrivateSmsManager.addPrivateSms("m2", "9", "uid7", "8613900000007", "8613800000007", "", "", "", "1",
				"", "", "", "hello", "", "", "", "", "1", "", "", 3000L, 0);
		assertEquals(3000L, HuaweiPrivateSmsManager.getMaxTimePrivateSmsByUserid("uid7"));
		assertTrue(HuaweiPrivateSmsManager.queryIsHaveUnReadPrivateMessages("uid7", "8613900000007"));

		// Removes the local copy, leaving only synced rows.
		HuaweiPrivateSmsManager.delPrivateSmsBystatus();
		// The number without its 86 still clears the unread state of messages stored with it, so
		// the manager matches both forms.
		HuaweiPrivateSmsManager.updatePrivateMessagesUnRead("uid7", "13900000007", "0");
		List<String> ids = new ArrayList<String>();
		for (PrivateMessageStorage sms : HuaweiPrivateSmsManager.queryPrivateSmsInfoList("uid7", "8613900000007")) {
			ids.add(sms.getMsgID());
		}
		// Ordered by time, with the duplicate m1 once and the local copy gone.
		assertEquals(Arrays.asList("m1", "m2"), ids);
		assertFalse(HuaweiPrivateSmsManager.queryIsHaveUnReadPrivateMessages("uid7", "8613900000007"));
	}
}
