/*
 * Checks the service product screens end to end: order status and switches, the stored auto-reply
 * and signature texts, the refusal for an unsubscribed product, the SMS firewall lists and the
 * cloud storage settings. It also holds helpers the other screen tests import: signIn prepares
 * PlatformServer and HwServiceUtil's static session, await polls a condition while the main looper
 * runs, and open, text, title and answer drive screens. signIn must come first in a test, since it
 * starts PlatformServer, which tearDown stops. Results are checked both on the screens and in
 * PlatformServer's records.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.BarContactManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.MessageStorageManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.util.MTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformServer;

/** The product screens of [services] against the platform stand-in, the products subscribed by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class ServicesTest {

	/**
	 * The signed-in number for all the screen tests. PlatformServer keys accounts, subscriptions,
	 * profiles and messages by it.
	 */
	static final String NUMBER = "13800138001";

	/** Signs NUMBER in on a fresh stand-in with the given products subscribed and syncs them locally. */
	static void signIn(int... productKeys) throws Exception {
		PlatformServer.start();
		// PlatformServer is started before the account is added, and addAccount returns the userid
		// the app must use.
		String userid = PlatformServer.addAccount(NUMBER, "PWD");
		for (int key : productKeys) {
			PlatformServer.subscribe(NUMBER, key);
		}
		// The screens work in mode 2; tests switch to mode 3 to have a switch refused.
		HwServiceUtil.setMode(2);
		HwServiceUtil.msisdn = NUMBER;
		HwServiceUtil.userid = userid;
		// statuses collects the status extra of every SYNFinish_ACTION broadcast; a broadcast
		// without one is recorded as -1.
		final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
		MyApplication.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("status", -1));
			}
		}, new IntentFilter("SYNFinish_ACTION"));
		// Sign-in counts as done only once a SYNFinish_ACTION broadcast carries status 3.
		MTest.requestGetServiceInfoByArea(userid, NUMBER, NUMBER);
		await(() -> statuses.contains(3));
	}

	/** Idles the main looper until done holds, for at most 30 s. */
	static void await(BooleanSupplier done) throws Exception {
		// The deadline is 30000 ms of wall time. Each round idles 50 ms of looper time and sleeps
		// 50 ms so background threads can post their results. The final assert turns a timeout
		// into a test failure instead of a silent return.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.getAsBoolean();) {
			// advances the looper clock too, so that animations end
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * setup() runs create, start and resume, so the screen has already read its product_key and
	 * huawei_title extras when it is returned.
	 */
	static <T extends Activity> T open(Class<T> screen, int productKey, String title) {
		Intent intent = new Intent(MyApplication.getApplication(), screen);
		intent.putExtra("product_key", productKey);
		intent.putExtra("huawei_title", title);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The title the screen's top bar shows. */
	static String title(Activity activity) {
		// The title text is the first child of topbar_center_title.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.topbar_center_title)).getChildAt(0)).getText().toString();
	}

	/** Answers the last activity the screen started for a result with RESULT_OK and these extras. */
	static void answer(Activity screen, String... extras) {
		// getNextStartedActivityForResult removes the request from the queue, so each request is
		// answered once. Extras come as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		Intent result = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			result.putExtra(extras[i], extras[i + 1]);
		}
		// receiveResult matches the started intent to its request, so onActivityResult gets that
		// request's code with RESULT_OK.
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	@Test
	public void eachServiceScreenShowsItsOrderAndItsSwitchActivatesThroughThePlatform() throws Exception {
		// Products 2, 3 and 4 are the ones the three screens below show.
		signIn(2, 3, 4);
		// signature, called return and firewall take transfer's HuaweiServiceSetActivity path
		Object[][] screens = { { HuaweiCallingReturnActivity.class, 3, R.id.huawei_layout_calling_return, R.id.calling_return_sidebutton },
				{ HuaweiAutoReplyActivity.class, 4, R.id.huawei_layout_auto_reply, R.id.auto_reply_sidebutton },
				{ HuaweiSmsTransferActivity.class, 2, R.id.huawei_layout_service, R.id.service_sidebutton } };
		// Each row holds the screen class, product key, switch layout id and slide button id.
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<Activity> screenClass = (Class<Activity>) s[0];
			Activity screen = open(screenClass, (Integer) s[1], "业务");
			final int key = (Integer) s[1];
			final SlideButton button = (SlideButton) screen.findViewById((Integer) s[3]);
			assertEquals("业务", title(screen));
			assertEquals("返回", text(screen, R.id.topbar_leftText));
			assertEquals("已订购", text(screen, R.id.orderStatus));
			// Status 1 on PlatformServer goes with the button off and status 0 with it on, so each
			// click flips both.
			assertTrue(button.isChgLsnOn());
			screen.findViewById((Integer) s[2]).performClick();
			await(() -> PlatformServer.status(NUMBER, key) == 1 && !button.isChgLsnOn());
			// the state is kept: the screen opened again shows the switch off
			assertFalse(((SlideButton) open(screenClass, key, "业务").findViewById((Integer) s[3])).isChgLsnOn());
			screen.findViewById((Integer) s[2]).performClick();
			await(() -> PlatformServer.status(NUMBER, key) == 0 && button.isChgLsnOn());
		}
	}

	@Test
	public void autoReplyAndSignatureStoreAndShowTheirText() throws Exception {
		signIn(4, 5);
		// transfer edits its number through the same code of HuaweiServiceSetActivity as the signature
		Object[][] screens = { { HuaweiAutoReplyActivity.class, 4, R.id.huawei_layout_edit_auto_reply, R.id.auto_reply_content, "auto_replay_key" },
				{ HuaweiSmsSignatureActivity.class, 5, R.id.huawei_layout_edit, R.id.edit_content, "signature_key" } };
		// Each row holds the screen, product key, edit layout, text view, and the key under which
		// HuaweiFirstInManager keeps the text.
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<Activity>) s[0], (Integer) s[1], "业务");
			screen.findViewById((Integer) s[2]).performClick();
			// The editor answers 新内容4 or 新内容5, which the screen must show and store for NUMBER.
			answer(screen, "editContent", "新内容" + s[1]);
			assertEquals("新内容" + s[1], text(screen, (Integer) s[3]));
			assertEquals("新内容" + s[1], HuaweiFirstInManager.queryViewText(NUMBER, (String) s[4]));
		}
	}

	@Test
	public void anUnsubscribedProductsSwitchRefusesWithItsToast() throws Exception {
		// Only product 3 is subscribed, so product 8 shows as not ordered.
		signIn(3);
		HuaweiCalledReturnActivity screen = open(HuaweiCalledReturnActivity.class, 8, "被叫回复");
		assertEquals("未订购", text(screen, R.id.orderStatus));
		screen.findViewById(R.id.huawei_layout_service).performClick();
		assertEquals("目前未订购该业务，请先订购", ShadowToast.getTextOfLatestToast());
		// The refusal happens before any request, so PlatformServer has no status but -1 for
		// product 8.
		assertEquals(-1, PlatformServer.status(NUMBER, 8));
		HuaweiCalledReturnActivity.finishThisActivity();
		assertTrue(screen.isFinishing());
		// a screen started again on top shows the new intent's product and keeps a single receiver
		for (Class<? extends Activity> again : Arrays.asList(HuaweiCallingReturnActivity.class, HuaweiAutoReplyActivity.class)) {
			// The receiver count taken before the screen is built is the baseline. After destroy
			// the count must match it, so the newIntent must not leave an extra receiver
			// registered.
			int receivers = shadowOf(MyApplication.getApplication()).getRegisteredReceivers().size();
			Intent intent = new Intent(MyApplication.getApplication(), again).putExtra("product_key", 3);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(again, intent).setup();
			// newIntent switches the open screen to product 8, which is not subscribed.
			controller.newIntent(new Intent(intent).putExtra("product_key", 8));
			assertEquals("未订购", text(controller.get(), R.id.orderStatus));
			controller.pause().stop().destroy();
			assertEquals(receivers, shadowOf(MyApplication.getApplication()).getRegisteredReceivers().size());
		}
	}

	@Test
	public void firewallListsSyncAddAndDeleteNumbersOnThePlatformAndLocally() throws Exception {
		signIn(6);
		// Product 6 starts with one white-list profile (type 2) for 李四 already on PlatformServer.
		PlatformServer.addProfile(NUMBER, 6, 2, "李四", "+8613900000009");
		HuaweiSmsFireWallActivity firewall = open(HuaweiSmsFireWallActivity.class, 6, "短信防火墙");
		// Type 2 is the white list and 1 the black list. The white list starts with the synced 李四,
		// the black list empty.
		for (int bwType : new int[] { 2, 1 }) {
			firewall.findViewById(bwType == 2 ? R.id.huawei_layout_white_list : R.id.huawei_layout_black_list).performClick();
			Intent intent = shadowOf(firewall).getNextStartedActivity();
			assertEquals(bwType, intent.getIntExtra("bwType", -1));
			HuaweiBarContactListActivity list = Robolectric.buildActivity(HuaweiBarContactListActivity.class, intent).setup().get();
			final ListView view = (ListView) list.findViewById(R.id.huawei_bar_contact_listview);
			final int synced = bwType == 2 ? 1 : 0;
			await(() -> view.getAdapter().getCount() == synced);

			list.findViewById(R.id.huawei_text_add_bar_contact).performClick();
			// The number is sent with +86 and the list type, for example "张三,+8613900000002,2" for
			// the white list.
			answer(list, "editContent", "张三", "other_editContent", "1390000000" + bwType);
			await(() -> view.getAdapter().getCount() == synced + 1);
			assertTrue(PlatformServer.profiles(NUMBER, 6).contains("张三,+861390000000" + bwType + "," + bwType));
			// Adding the same number again is refused with a toast, and no row is added.
			list.findViewById(R.id.huawei_text_add_bar_contact).performClick();
			answer(list, "editContent", "张三", "other_editContent", "1390000000" + bwType);
			assertEquals("该记录已存在", ShadowToast.getTextOfLatestToast());

			list.findViewById(R.id.topbar_rightBtn).performClick(); // 编辑: each row shows its delete button
			// The new row comes after the synced ones, at position synced.
			view.getAdapter().getView(synced, null, view).findViewById(R.id.huawei_imgview_delete_item).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
			await(() -> view.getAdapter().getCount() == synced);
			assertEquals(synced, BarContactManager.queryAllBarContacts(NUMBER, bwType).size());
		}
		// After both lists delete their additions, only the preset profile is left.
		assertEquals(Arrays.asList("李四,+8613900000009,2"), PlatformServer.profiles(NUMBER, 6));
	}

	@Test
	public void storageSettingsSyncTheContactListCountFoldersAndBatchDelete() throws Exception {
		signIn(7);
		// Product 7 starts with storage contact 王五 of profile type 2, one received message in
		// folder 1 and one sent message in folder 2.
		PlatformServer.addProfile(NUMBER, 7, 2, "王五", "13900000005");
		PlatformServer.addMessage(NUMBER, 1, "13900000005", NUMBER, "一");
		PlatformServer.addMessage(NUMBER, 2, NUMBER, "13900000005", "二");
		HuaweiStorageContactListActivity list = open(HuaweiStorageContactListActivity.class, 7, "短信云收藏");
		final ListView view = (ListView) list.findViewById(R.id.huawei_storage_contact_listview);
		// its first open fetches the storage contacts and syncs both folders' messages
		await(() -> view.getAdapter().getCount() == 1
				&& MessageStorageManager.queryPrivateSmsInfoList(HwServiceUtil.userid, "13900000005").size() == 2);
		shadowOf(view).performItemClick(0);
		assertEquals("13900000005", shadowOf(list).getNextStartedActivity().getStringExtra("phoneNumber"));
		// The settings page is started for a result and is built here from that intent.
		list.findViewById(R.id.topbar_rightBtn).performClick();
		Intent setIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		HuaweiStorageSetActivity set = Robolectric.buildActivity(HuaweiStorageSetActivity.class, setIntent).setup().get();
		// the first visit's refresh ends by dropping "(更新中...)" from the title
		await(() -> "短信云收藏".equals(set.title));

		// Earlier starts are cleared, so the peek below waits only for the count screen.
		shadowOf(set).clearNextStartedActivities();
		set.findViewById(R.id.huawei_store_statis).performClick();
		await(() -> shadowOf(set).peekNextStartedActivity() != null);
		// totalCount is 2: one message in each folder.
		assertEquals("2", shadowOf(set).getNextStartedActivity().getStringExtra("totalCount"));
		set.findViewById(R.id.huawei_layout_store).performClick();
		// The store switch sets product 7's status to 1.
		await(() -> PlatformServer.status(NUMBER, 7) == 1);

		set.findViewById(R.id.huawei_layout_batch_del).performClick();
		HuaweiStorageBatchDeleteActivity delete = Robolectric.buildActivity(HuaweiStorageBatchDeleteActivity.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		shadowOf((ListView) delete.findViewById(R.id.batch_delete_list)).performItemClick(0);
		delete.findViewById(R.id.batch_delete_button).performClick();
		// Deleting the only storage contact empties type 2 locally and on PlatformServer.
		await(() -> StorageContactManager.queryAllStorageContacts(NUMBER, 2).isEmpty());
		assertTrue(PlatformServer.profiles(NUMBER, 7).isEmpty());

		// the platform stops after answering the count of folder 1, and the switch fails too
		set.findViewById(R.id.huawei_store_statis).performClick();
		Thread.sleep(1000); // folder 1 is answered meanwhile; folder 2 is asked only once the main looper runs
		PlatformServer.stop();
		// A failed count ends in a HuaweiBaseDialog, and the failed switch must show a different
		// one.
		await(() -> ShadowDialog.getLatestDialog() instanceof HuaweiBaseDialog);
		final Dialog countFailed = ShadowDialog.getLatestDialog();
		set.findViewById(R.id.huawei_layout_store).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof HuaweiBaseDialog && ShadowDialog.getLatestDialog() != countFailed);
		// back up, the next switch shows no error and the next count is not added to the failed one's
		PlatformServer.start();
		PlatformServer.addAccount(NUMBER, "PWD");
		PlatformServer.subscribe(NUMBER, 7);
		set.findViewById(R.id.huawei_layout_store).performClick();
		// The loading dialog must close and still be the latest dialog, so no error dialog
		// followed it.
		final Dialog loading = ShadowDialog.getLatestDialog();
		await(() -> !loading.isShowing());
		assertEquals(loading, ShadowDialog.getLatestDialog());
		set.findViewById(R.id.huawei_store_statis).performClick();
		await(() -> shadowOf(set).peekNextStartedActivity() != null);
		// totalCount is 0: the folder-1 answer left from the failed count is not added in.
		assertEquals("0", shadowOf(set).getNextStartedActivity().getStringExtra("totalCount"));

		// a sync's end refreshes profile type 1 as well, not only type 2 that the first visit ended on
		PlatformServer.addProfile(NUMBER, 7, 1, "赵六", "13900000006");
		// A SYNFinish_ACTION broadcast with status 7 is sent by hand. It must refresh profile type
		// 1, bringing 赵六 into the local store.
		MyApplication.getApplication().sendBroadcast(new Intent("SYNFinish_ACTION").putExtra("status", 7));
		await(() -> StorageContactManager.queryAllStorageContacts(NUMBER, 1).size() == 1);
	}
}
