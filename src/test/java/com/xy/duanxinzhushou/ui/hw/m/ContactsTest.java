/*
 * Drives the cloud contact list, the phone-book chooser and the address-book backup screens end to
 * end under Robolectric. PlatformServer answers the network calls, and ContactsProviderStub serves
 * the phone book that ContactUitls caches. Every test but the chooser signs in through
 * ServicesTest.signIn, which starts PlatformServer, so tearDown stops it after each test. Results
 * are checked on three sides: the screen's fields and views, PlatformServer's records, and local
 * managers such as CloudContactManager. Background work is waited for with ServicesTest.await,
 * which idles the main looper until a condition holds or 30 seconds pass.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import static com.xy.duanxinzhushou.ui.hw.m.ServicesTest.NUMBER;
import static com.xy.duanxinzhushou.ui.hw.m.ServicesTest.answer;
import static com.xy.duanxinzhushou.ui.hw.m.ServicesTest.await;
import static com.xy.duanxinzhushou.ui.hw.m.ServicesTest.signIn;
import static com.xy.duanxinzhushou.ui.hw.m.ServicesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.ContactUitls;
import com.xy.duanxinzhushou.contactsapi.ContactAPI;
import com.xy.duanxinzhushou.db.hw.privates.BarContactManager;
import com.xy.duanxinzhushou.db.hw.privates.CloudContactManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.ui.fragment.SearchBarWidget;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.contacts.ContactsProviderStub;
import stub.platform.PlatformServer;

/** The contact screens of [contacts] against the platform and contacts provider stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class ContactsTest {

	/** A fresh phone book holding "name:number" contacts, read into the app's contact cache. */
	static void phoneBook(String... contacts) {
		// A new provider is installed before the entries are added, so contacts from an earlier
		// call do not carry over. Each entry is split on ':', so "张三:13900000001" gives name 张三
		// and number 13900000001. An entry without ':' throws ArrayIndexOutOfBoundsException.
		ContactsProviderStub.install();
		for (String c : contacts) {
			ContactsProviderStub.addContact(c.split(":")[0], c.split(":")[1]);
		}
		// ContactAPI is given the application's resolver before the contact cache is loaded
		// through it.
		ContactAPI api = ContactAPI.getAPI();
		api.setCr(MyApplication.getApplication().getContentResolver());
		ContactUitls.loadAllContact(api, true, null);
	}

	/**
	 * setup() runs create, start and resume. title starts null, and the wait ends only once the
	 * screen has set it, so callers can compare the count in it at once.
	 */
	static HuaweiCloudContactListActivity openCloudList() throws Exception {
		final HuaweiCloudContactListActivity list = Robolectric.buildActivity(HuaweiCloudContactListActivity.class).setup().get();
		await(() -> list.title != null);
		return list;
	}

	/**
	 * The dialog must already be showing. Every row whose item equals label is clicked, not only
	 * the first; with no match nothing is clicked.
	 */
	static void clickDialogItem(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) ((ViewGroup) dialog.findViewById(R.id.content_list_layout)).getChildAt(0);
		for (int i = 0; i < items.getCount(); i++) {
			if (label.equals(items.getItemAtPosition(i))) {
				shadowOf(items).performItemClick(i);
			}
		}
	}

	/** Searches the list for text, then ends the search. */
	static void search(HuaweiCloudContactListActivity list, String text) {
		// Idling the looper after typing lets the filter run, and exactly one cloud contact must
		// match. Disabling the bar and idling again ends the search, after which callers expect
		// the full list back.
		SearchBarWidget bar = (SearchBarWidget) list.findViewById(R.id.search_bar);
		bar.setEditEnable();
		bar.getmSearchEditText().setText(text);
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.cloudAddresses.size());
		bar.setEditDisable();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Each test that calls signIn starts PlatformServer, so it is stopped here even when the test
	 * fails.
	 */
	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	@Test
	public void cloudContactsLoadFromThePlatformThenLocallyWithTheirCountAndSearch() throws Exception {
		signIn();
		PlatformServer.addCloudContact(NUMBER, "张三", "13900000001");
		PlatformServer.addCloudContact(NUMBER, "李四", "13900000002");
		HuaweiCloudContactListActivity list = openCloudList();
		// The title carries the number of contacts loaded: two platform contacts give "M+联系人(2)".
		assertEquals("M+联系人(2)", list.title);
		// the list's header shows the search box, and touching it opens the search bar
		ExpandableListView contacts = (ExpandableListView) list.findViewById(R.id.address_list_expandAbleListView);
		// Group position 0 of the list's adapter is the SearchBarWidget header, and its edit text
		// must be on screen before it is touched.
		View headerBox = ((SearchBarWidget) contacts.getAdapter().getView(0, null, contacts)).getmSearchEditText();
		assertTrue(headerBox.isShown());
		// A single ACTION_DOWN at (0, 0) is enough to open the search bar; no ACTION_UP is sent.
		headerBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		SearchBarWidget bar = (SearchBarWidget) list.findViewById(R.id.search_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		search(list, "张");
		// Once the search ends, both contacts are listed again.
		assertEquals(2, list.cloudAddresses.size());

		// outside Mode 1 each visit asks the platform again
		PlatformServer.addCloudContact(NUMBER, "王五", "13900000003");
		assertEquals("M+联系人(3)", openCloudList().title);
	}

	@Test
	public void addingAContactStoresItOnThePlatformAndLocallyButRefusesOwnNumberAndDuplicates() throws Exception {
		signIn();
		PlatformServer.addCloudContact(NUMBER, "李四", "13900000002");
		final HuaweiCloudContactListActivity list = openCloudList();
		// The search runs and ends before the add, so the count checked afterwards must still
		// cover every contact: 2 here.
		search(list, "李");
		// The add button starts an editor for a result. answer returns the name under editContent
		// and the number under other_editContent.
		list.huawei_text_add_cloud_contact.performClick();
		answer(list, "editContent", "张三", "other_editContent", "13900000001");
		// The title moves from 1 to 2 once the add has gone through. By then both PlatformServer
		// and CloudContactManager hold the contact.
		await(() -> "M+联系人(2)".equals(list.title));
		assertTrue(PlatformServer.cloudContacts(NUMBER).contains("张三,13900000001"));
		assertEquals(2, CloudContactManager.queryCloudContact(HwServiceUtil.userid).size());

		list.huawei_text_add_cloud_contact.performClick();
		// The signed-in number itself is refused with a toast.
		answer(list, "editContent", "我", "other_editContent", NUMBER);
		assertEquals("不能添加当前账号", ShadowToast.getTextOfLatestToast());
		list.huawei_text_add_cloud_contact.performClick();
		// The same number a second time is refused as well, and PlatformServer still holds only
		// two contacts.
		answer(list, "editContent", "张三", "other_editContent", "13900000001");
		assertEquals("本号码已存在，添加失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, PlatformServer.cloudContacts(NUMBER).size());
	}

	@Test
	public void importAddsEveryValidMobileInBatchesOfFifteenThenOneByOne() throws Exception {
		signIn();
		// Nineteen entries: c01 to c17 with mobiles 13900000001 to 13900000017 (i = 1 gives
		// "c01:13900000001"), then a landline and the user's own number.
		String[] contacts = new String[19];
		for (int i = 1; i <= 17; i++) {
			contacts[i - 1] = String.format("c%02d:139000000%02d", i, i);
		}
		contacts[17] = "座机:01012345678";
		contacts[18] = "自己:" + NUMBER;
		phoneBook(contacts);
		HuaweiCloudContactListActivity list = openCloudList();
		// The button's text is checked before it is clicked, because with a phone book present
		// this same view starts the import.
		assertEquals("导入通讯录", list.huawei_text_add_cloud_contact.getText().toString());
		// The second batch (c16, c17) fails on c17, which the platform then holds: c16 goes one by one.
		PlatformServer.addCloudContact(NUMBER, "c17", "13900000017");
		list.huawei_text_add_cloud_contact.performClick();
		// The 17 mobiles form batches of 15 and 2. PlatformServer ends with 17, the 16 imported
		// plus the preset c17, while the local store holds 16. The landline is never sent.
		await(() -> CloudContactManager.queryCloudContact(HwServiceUtil.userid).size() == 16);
		await(() -> "M+联系人(16)".equals(list.title));
		assertEquals(17, PlatformServer.cloudContacts(NUMBER).size());
		assertFalse(PlatformServer.cloudContacts(NUMBER).toString().contains("01012345678"));

		// A full last batch (15) that fails goes one by one past the refused c05, then ends with the count.
		signIn();
		// Only c01 to c15 are kept: one full batch of 15.
		phoneBook(Arrays.copyOf(contacts, 15));
		final HuaweiCloudContactListActivity again = openCloudList();
		PlatformServer.addCloudContact(NUMBER, "c05", "13900000005");
		again.huawei_text_add_cloud_contact.performClick();
		// The title reaches 14 because c05 is already on the platform and refused, leaving 14 of
		// the 15 added. The wait also needs the progress dialog closed.
		await(() -> "M+联系人(14)".equals(again.title) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(15, PlatformServer.cloudContacts(NUMBER).size());
	}

	@Test
	public void rowsEditDeleteCallSendAndAddToTheOtherLists() throws Exception {
		// Products 1, 6 and 7 are subscribed, so all three lists offered by the row's set menu
		// accept the contact.
		signIn(1, 6, 7);
		PlatformServer.addCloudContact(NUMBER, "张三", "13900000001");
		PlatformServer.addCloudContact(NUMBER, "李四", "13900000002");
		final HuaweiCloudContactListActivity list = openCloudList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.address_list_expandAbleListView);
		// The adapter's order is not fixed, so the row holding 张三 is looked up.
		int row = list.cloudAddresses.get(0).getName().equals("张三") ? 0 : 1;
		// getChildView builds the action row under a group, and its buttons act on that group's
		// contact.
		View actions = list.huaweiAddressListAdapter.getChildView(row, 0, true, null, view);

		actions.findViewById(R.id.layout_call).performClick();
		// Calling starts an intent whose data is tel: followed by the plain number.
		assertEquals("tel:13900000001", shadowOf(list).getNextStartedActivity().getDataString());
		actions.findViewById(R.id.layout_send_sms).performClick();
		assertEquals(Intent.ACTION_SENDTO, shadowOf(list).getNextStartedActivity().getAction());
		// Each pair holds a menu label and the product key whose profiles PlatformServer should
		// then hold. stored holds the local check for the same list, in the same order.
		String[][] lists = { { "短信防火墙白名单", "6" }, { "短信云收藏联系人", "7" }, { "私密联系人", "1" } };
		BooleanSupplier[] stored = { () -> BarContactManager.queryBarContactByNumber(NUMBER, "13900000001", 2),
				() -> StorageContactManager.quertyPrivateCotactByNumber(NUMBER, "13900000001", 2),
				() -> PrivateContactManager.queryPrivateContactByNumber(NUMBER, "13900000001") };
		for (int i = 0; i < lists.length; i++) {
			final String[] l = lists[i];
			actions.findViewById(R.id.layout_set).performClick();
			clickDialogItem(l[0]);
			// The platform receives the number with +86 in front, and type 2.
			await(() -> PlatformServer.profiles(NUMBER, Integer.parseInt(l[1])).contains("张三,+8613900000001,2"));
			// the next choice waits, as the user does behind the wait dialog, until this one is stored
			await(stored[i]);
		}
		// each add sends only its own contact
		assertEquals(Arrays.asList("张三,+8613900000001,2"), PlatformServer.profiles(NUMBER, 7));

		// the adapter gives each group row its position as id
		view.findViewById(row).performLongClick();
		// The long press opens a name editor for a result. Only the name is answered, and the
		// number stays 13900000001.
		answer(list, "editContent", "张三丰");
		await(() -> PlatformServer.cloudContacts(NUMBER).contains("张三丰,13900000001"));
		// the user deletes once the wait dialog is gone, when the new name is stored
		await(() -> CloudContactManager.queryCloudContact(HwServiceUtil.userid).stream().anyMatch(c -> "张三丰".equals(c.getName())));
		// The delete goes through a confirm dialog. Once it is confirmed, the row leaves the list,
		// PlatformServer and CloudContactManager.
		actions.findViewById(R.id.layout_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> list.cloudAddresses.size() == 1);
		assertEquals("[李四,13900000002]", PlatformServer.cloudContacts(NUMBER).toString());
		assertEquals(1, CloudContactManager.queryCloudContact(HwServiceUtil.userid).size());
	}

	@Test
	public void chooserListsThePhoneBookSelectsAllAndReturnsTheChoice() throws Exception {
		// There is no signIn here: the chooser reads only the local phone book.
		phoneBook("张三:13900000001", "李四:13900000002");
		final HuaweiBathChooseContactActivity chooser = Robolectric.buildActivity(HuaweiBathChooseContactActivity.class).setup().get();
		final ListView view = (ListView) chooser.findViewById(R.id.huawei_choose_contact_listview);
		await(() -> view.getAdapter().getCount() == 2);
		// The top bar's right button selects every listed contact.
		chooser.findViewById(R.id.topbar_rightBtn).performClick();
		assertEquals(2, chooser.chooseContacts.size());
		// Confirming ends with RESULT_OK and leaves the selection in the static
		// HwServiceUtil.chooseContacts for the caller to read.
		chooser.findViewById(R.id.huawei_text_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals(2, HwServiceUtil.chooseContacts.size());
	}

	@Test
	public void backupScreenSwitchesBacksUpAndUpdatesThePhoneBook() throws Exception {
		// Product 7 is subscribed, and the screen is opened with product_key 7, so it shows the
		// product as ordered.
		signIn(7);
		phoneBook("张三:13900000001");
		PlatformServer.addCloudContact(NUMBER, "赵六", "13900000006");
		Intent intent = new Intent(MyApplication.getApplication(), HuaweiBackupAddressBookActivity.class).putExtra("product_key", 7);
		ActivityController<HuaweiBackupAddressBookActivity> controller = Robolectric.buildActivity(HuaweiBackupAddressBookActivity.class, intent).setup();
		HuaweiBackupAddressBookActivity backup = controller.get();
		assertEquals("已订购", text(backup, R.id.orderStatus));
		// a switch refused offline leaves no message behind for the next switch
		HwServiceUtil.setMode(3);
		backup.findViewById(R.id.huawei_layout_backup_addressbook).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		HwServiceUtil.setMode(2);
		backup.findViewById(R.id.huawei_layout_backup_addressbook).performClick();
		// The second click, back online, reaches PlatformServer and sets product 7's status to 1.
		// The loading dialog must then close.
		await(() -> PlatformServer.status(NUMBER, 7) == 1);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The service detail screen is started for a result and carries the same product key.
		backup.findViewById(R.id.huawei_layout_service_detail).performClick();
		assertEquals(7, shadowOf(backup).getNextStartedActivityForResult().intent.getIntExtra("product_key", 0));
		backup.findViewById(R.id.huawei_layout_address_list).performClick();
		assertEquals(HuaweiCloudContactListActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());

		// The local backup starts the cloud list screen, which is built from that intent here so
		// that its upload runs. Afterwards the cloud holds the preset 赵六 and the phone book's 张三.
		backup.findViewById(R.id.huawei_layout_backup_local_address).performClick();
		Robolectric.buildActivity(HuaweiCloudContactListActivity.class, shadowOf(backup).getNextStartedActivity()).setup();
		await(() -> PlatformServer.cloudContacts(NUMBER).contains("张三,13900000001"));
		await(() -> CloudContactManager.queryCloudContact(HwServiceUtil.userid).size() == 2);
		// The counts are read after a pause and resume, which the test relies on to redraw them: 2
		// contacts and a non-empty last backup time.
		controller.pause().resume();
		assertEquals("2", text(backup, R.id.txt_address_book_count));
		assertFalse(text(backup, R.id.txt_last_backup_time).isEmpty());

		// updating the phone book writes it, which the manifest asks leave for
		String[] asked = backup.getPackageManager().getPackageInfo(backup.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_CONTACTS));
		// The update copies 赵六 from the cloud into the phone book, so it ends with 张三 and 赵六.
		backup.findViewById(R.id.huawei_layout_update_address).performClick();
		await(() -> {
			for (Contact contact : ContactUitls.getPhoneContacts()) {
				if ("赵六".equals(contact.getDisplayName())) {
					return true;
				}
			}
			return false;
		});
		assertEquals(2, ContactUitls.getPhoneContacts().size());
	}
}
