/*
 * Robolectric tests of contact reading and search, SMS sending, SIM info and the app start, run
 * against stubbed platform services. phoneBook installs a contacts provider stub with two entries
 * and points ContactAPI at the app's content resolver. smsService registers a fake ISms binder so
 * SmsManager can resolve a subscription. StartApp replaces the application for one test, resetting
 * statics and seeding contacts before MyApplication's own start-up runs.
 */
package com.xy.duanxinzhushou.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.contactsapi.ContactAPI;
import com.xy.duanxinzhushou.contactsapi.ContactAPISdk10;
import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.db.hw.privates.HWDBManager;
import com.xy.duanxinzhushou.server.SmsService;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SmsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import stub.contacts.ContactsProviderStub;

/**
 * The default application is DatabaseTest.App, which skips MyApplication's start-up; only the
 * app-start test swaps in StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class PhoneTest {

	/**
	 * The start in a new process (the statics of one that ran before in this JVM cleared), on a
	 * phone whose contacts provider holds a phone book and a SIM.
	 */
	public static class StartApp extends MyApplication {
		@Override
		public void onCreate() {
			// All tests share one JVM, so statics left by an earlier start would make this one
			// look already started.
			MyApplication.startCount = 0;
			Constant2.PROMOTION_FILE_PATH = null;
			// Both database managers keep their pool in private statics, and resetting isInit,
			// current and listPool makes them open fresh databases for this application.
			for (Class<?> manager : new Class<?>[] { DBManager.class, HWDBManager.class }) {
				try {
					set(manager, "isInit", false);
					set(manager, "current", 0);
					set(manager, "listPool", new LinkedList<SQLiteDatabase>());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			// The stub is filled before super.onCreate so the start-up's contact load reads these
			// rows. The SIM entry 张三卡 repeats 张三's number on purpose.
			ContactsProviderStub.install();
			ContactsProviderStub.addContact("张三", "13800000001");
			ContactsProviderStub.addSimContact("王五", "13700000003");
			ContactsProviderStub.addSimContact("张三卡", "13800000001");
			// Called last, after every reset, so start-up sees a clean state.
			super.onCreate();
		}
	}

	private static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works because every field set here is static.
		field.set(null, value);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static ContactAPI phoneBook() {
		ContactsProviderStub.install();
		ContactsProviderStub.addContact("张三", "13800000001");
		ContactsProviderStub.addContact("李四", "139 0000 0002", "07711234567");
		ContactAPI api = ContactAPI.getAPI();
		// ContactAPI queries through the resolver given here, so it must be set before any lookup.
		api.setCr(context().getContentResolver());
		return api;
	}

	@Test
	public void readsContactsFromTheProvider() {
		ContactAPI api = phoneBook();
		// getAPI picks the implementation, and under this SDK it must be ContactAPISdk10.
		assertTrue(api instanceof ContactAPISdk10);
		List<Contact> contacts = api.getContactList().getContacts();
		assertEquals(2, contacts.size());
		// Index 1 relies on contacts coming back in insertion order.
		Contact lisi = contacts.get(1);
		assertEquals("李四", lisi.getDisplayName());
		assertEquals(2, lisi.getPhone().size());

		// The stored "139 0000 0002" is found by "+8613900000002", so lookups compare numbers
		// after removing blanks and the country code. An unknown number gives null.
		assertEquals("李四", api.getNameByNumber("+8613900000002"));
		assertEquals("张三", api.getContactbyPhone("13800000001").getDisplayName());
		assertNull(api.getNameByNumber("13600000000"));
	}

	@Test
	public void queryContactsListFiltersByNameAndNumberWithEveryTerm() {
		ContactAPI api = phoneBook();
		List<Contact> contacts = api.getContactList().getContacts();
		assertEquals("李四", api.queryContactsList("李", contacts).get(0).getDisplayName());
		assertEquals("张三", api.queryContactsList("1380", contacts).get(0).getDisplayName());
		assertEquals(1, api.queryContactsList("0771", contacts).size());
		// A filter with two terms matches only contacts that satisfy every term, and 李四 has no
		// number containing 1380.
		assertEquals(0, api.queryContactsList("李 1380", contacts).size());
		// the sort keys: readings and initials, upper case
		assertEquals("张三", api.queryContactsList("ZS", contacts).get(0).getDisplayName());
		assertEquals("李四", api.queryContactsList("LI SI", contacts).get(0).getDisplayName());
		// Filtering returns new lists and leaves the source list at its two entries.
		assertEquals(2, contacts.size());
		// a filter typed with capitals finds a name in any case
		Contact tom = new Contact();
		tom.setDisplayName("Tom Lee");
		assertEquals(1, api.queryContactsList("Tom", Arrays.asList(tom)).size());
	}

	/**
	 * The phone's SMS service, which Robolectric lacks: SmsManager asks it for the SIM to send
	 * on (1) and whether IMS is in use (no); sending itself is ShadowSmsManager's.
	 */
	private static void smsService() {
		Binder binder = new Binder();
		// The proxy answers asBinder with the binder, getPreferredSmsSubscription with 1, any
		// boolean method with false, and everything else with null.
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: method.getName().equals("getPreferredSmsSubscription") ? (Object) 1
								: method.getReturnType() == boolean.class ? (Object) false : null);
		// attachInterface lets the service lookup find this object in process instead of making a
		// remote call.
		binder.attachInterface(sms, ISms.class.getName());
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	@Test
	public void sendMessageGoesThroughSmsManagerInPartsWhenLong() {
		smsService();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Even a short text is sent through the multipart call, as a single part.
		SmsUtil.sendMessage(context(), "10655745", "DL abc");
		assertEquals("10655745", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(1, sms.getLastSentMultipartTextMessageParams().getParts().size());

		StringBuilder text = new StringBuilder();
		// 400 digits exceed one SMS, so the text is split, and joining the parts must give it back
		// unchanged.
		for (int i = 0; i < 40; i++) {
			text.append("0123456789");
		}
		SmsUtil.sendMessage(context(), "10655745", text.toString());
		List<String> parts = sms.getLastSentMultipartTextMessageParams().getParts();
		assertTrue(parts.size() > 1);
		assertEquals(text.toString(), String.join("", parts));

		// a private message to a number of the same country goes without its prefix
		assertTrue(SmsUtil.sendPrivateMessage(context(), "+8613800000001", "hi"));
		assertEquals("13800000001", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertTrue(SmsUtil.sendPrivateMessage(context(), "+14155550100", "hi"));
		assertEquals("+14155550100", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void initSimInfoStoresTheSimAndNamesItsOperator() {
		Application app = RuntimeEnvironment.getApplication();
		// Without READ_PHONE_STATE, the shadow would refuse the identity reads below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460011234567890");
		shadowOf(tm).setLine1Number("13800000001");
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSimSerialNumber("8986010000000000001");

		// initSimInfo reads the shadowed TelephonyManager and stores one SimInfo. The one-SIM
		// setup is expected to leave doubleSimType at -1.
		SmsService.initSimInfo(app);
		ArrayList<SimInfo> sims = SimInfoManager.querySimInfo();
		assertEquals(-1, MySmsManager.doubleSimType);
		assertEquals(1, sims.size());
		assertEquals("联通", sims.get(0).getDisplayName());
		assertEquals("460011234567890", sims.get(0).getSubscriberid());

		// getProvidersName maps an IMSI to an operator name and returns an IMSI it does not map
		// unchanged.
		assertEquals("移动", MySmsManager.getProvidersName("460071234567890"));
		assertEquals("电信", MySmsManager.getProvidersName("460111234567890"));
		assertEquals("310260000000000", MySmsManager.getProvidersName("310260000000000"));
		assertEquals("联通", MySmsManager.getProviderName(app));
	}

	@Test
	@Config(application = StartApp.class)
	public void appStartFillsTheContactCacheOpensTheDatabasesAndStartsSmsService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent service = null;
		// Start-up work finishes on background threads, so the test polls every 100 ms for up to
		// 20 s. It waits until the service was started, the SIM cache is filled, permission has
		// left -2 and initComplete is set.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end
				&& (service == null || ContactUitls.getSimContacts().isEmpty() || MyApplication.permission == -2
						|| !MyApplication.initComplete)) {
			Thread.sleep(100);
			if (service == null) {
				// getNextStartedService removes the intent it returns, so it is read only until
				// the first one is caught.
				service = shadowOf(app).getNextStartedService();
			}
		}
		assertEquals(SmsService.class.getName(), service.getComponent().getClassName());
		assertEquals(SmsService.INIT_DATA, service.getStringExtra("action"));
		assertTrue(MyApplication.initComplete);

		List<Contact> phone = ContactUitls.getPhoneContacts();
		assertEquals(1, phone.size());
		assertEquals("张三", phone.get(0).getDisplayName());
		// the SIM's copy of a phone book number is not cached twice
		List<Contact> sim = ContactUitls.getSimContacts();
		assertEquals(1, sim.size());
		assertEquals("王五", sim.get(0).getDisplayName());

		// Start-up must have created both database files on disk.
		assertTrue(app.getDatabasePath(DBManager.dataBaseName).exists());
		assertTrue(app.getDatabasePath(HWDBManager.dataBaseName).exists());
	}
}
