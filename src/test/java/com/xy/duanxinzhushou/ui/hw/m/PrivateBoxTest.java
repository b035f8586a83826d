/*
 * Exercises the private SMS box end to end: setting and checking the box password, the contact
 * list and conversation, the settings page, and the cloud storage conversation of product 7.
 * Before every test a new PlatformServer holds NUMBER's account, and it is stopped after the test;
 * each test then signs in through SignInTest.signedIn with the products it needs. The encoded box
 * password BOX travels between screens in the surePassword extra and is compared with
 * PlatformServer.boxPassword. The app's AsyncTasks run on a single-thread executor, and
 * ServicesTest.await idles the main looper until the expected dialog, list or record appears.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import static com.xy.duanxinzhushou.ui.hw.m.SignInTest.NUMBER;
import static com.xy.duanxinzhushou.ui.hw.m.SignInTest.confirm;
import static com.xy.duanxinzhushou.ui.hw.m.SignInTest.dialog;
import static com.xy.duanxinzhushou.ui.hw.m.SignInTest.open;
import static com.xy.duanxinzhushou.ui.hw.m.SignInTest.started;
import static com.xy.duanxinzhushou.ui.hw.m.ServicesTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.contacts.PhoneTest;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiSecretBean;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiSecretBeanManager;
import com.xy.duanxinzhushou.db.hw.privates.MessageStorageManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.net.HttpHeaderDto;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.MTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformServer;

/** The private SMS box of [private-box] (product 1), against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneTest.StartApp.class)
public class PrivateBoxTest {

	/**
	 * The peer in every conversation, and the number of the private contact.
	 */
	static final String PEER = "13900000001";
	/**
	 * The encoded form of password 123456, the form in which the screens carry it and
	 * PlatformServer stores it.
	 */
	static final String BOX = HttpHeaderDto.encodePrivateBoxPwd("123456");

	@Before
	public void setUp() throws Exception {
		// a fresh queue for the app's AsyncTasks: a task an earlier test left waiting must not hold this one
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		// Each test gets a new PlatformServer holding NUMBER's account with password PWD.
		PlatformServer.start();
		PlatformServer.addAccount(NUMBER, "PWD");
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	/** Types the box password into the next password dialog once its title reads title, and confirms. */
	static CommonDialog enter(final CommonDialog previous, final String title, String pwd) throws Exception {
		// The wait needs a dialog other than previous, so a dialog still open from the last step
		// is never typed into; passing null accepts the first one. The dialog used is returned so
		// it can be passed as previous to the next call.
		await(() -> dialog() != previous && title.equals(((TextView) dialog().findViewById(R.id.title)).getText().toString()));
		CommonDialog d = dialog();
		((EditText) d.findViewById(R.id.password_text)).setText(pwd);
		d.findViewById(R.id.confirm).performClick();
		return d;
	}

	/** The texts of the messages a conversation lists. */
	static List<String> subjects(ListView talk) {
		List<String> texts = new ArrayList<String>();
		// Adapter items of other types are skipped. An index in the returned list therefore
		// matches an adapter position only while every item is a message, as received and the
		// tests assume.
		for (int i = 0; i < talk.getAdapter().getCount(); i++) {
			Object item = talk.getAdapter().getItem(i);
			if (item instanceof PrivateMessageStorage) {
				texts.add(((PrivateMessageStorage) item).getSubject());
			}
		}
		return texts;
	}

	/** Whether the conversation draws the message with this text as received, on the left. */
	static boolean received(ListView talk, String subject) {
		View row = talk.getAdapter().getView(subjects(talk).indexOf(subject), null, talk);
		// A received message fills the left content layout; a sent one does not.
		return row.findViewById(R.id.liner_content_left).getVisibility() == View.VISIBLE;
	}

	/** Chooses "删除" in the long-press menu, then confirms the delete dialog. */
	static void deleteChosen() {
		// Row 0 of the long-press menu's list is clicked, and confirm then closes the dialog that
		// follows.
		ViewGroup content = (ViewGroup) dialog().findViewById(R.id.content_list_layout);
		shadowOf((ListView) content.getChildAt(0)).performItemClick(0);
		confirm();
	}

	/** The box list (private contact PEER with one message from PEER synced), box password already set. */
	static HuaweiPrivateBoxListActivity boxList() throws Exception {
		// A type-2 profile for 张三 makes PEER a private contact of product 1. The message 你好 from
		// PEER in folder 9 is what the list syncs.
		SignInTest.signedIn(1);
		PlatformServer.addProfile(NUMBER, 1, 2, "张三", PEER);
		PlatformServer.addMessage(NUMBER, 9, PEER, NUMBER, "你好");
		// surePassword carries BOX, so the list opens without asking for the password.
		Intent intent = new Intent().putExtra("product_key", 1).putExtra("huawei_title", "私密短信")
				.putExtra("surePassword", BOX);
		HuaweiPrivateBoxListActivity list = open(HuaweiPrivateBoxListActivity.class, intent);
		final ListView view = (ListView) list.findViewById(R.id.huawei_private_list);
		// The list holds a single row: the one private contact.
		await(() -> view.getAdapter().getCount() == 1);
		return list;
	}

	/** The settings screen that the box list's settings entry starts. */
	static Intent settings(HuaweiPrivateBoxListActivity list) {
		// The settings page must receive BOX, because its password change is checked against it.
		list.findViewById(R.id.topbar_rightBtn).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(BOX, intent.getStringExtra("surePassword"));
		return intent;
	}

	@Test
	public void theBoxPasswordIsSetTwiceThenSignsInRefusesAWrongOneAndTheCamouflageOpensTheDecoy() throws Exception {
		HuaweiPlatformServiceActivity service = SignInTest.signedIn(1);
		service.findViewById(R.id.huawei_sms_private_box_layout).performClick();
		// With no box password yet, the first dialog sets one and the second repeats it. A
		// mismatch keeps the second dialog open with its tip shown.
		CommonDialog first = enter(null, "初始化密码", "123456");
		CommonDialog second = enter(first, "初始化密码", "654321");
		TextView tip = (TextView) second.findViewById(R.id.tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("两次密码输入不一致", tip.getText().toString());
		((EditText) second.findViewById(R.id.password_text)).setText("123456");
		// Retyping 123456 in the second dialog confirms it, opens the box list and stores BOX on
		// PlatformServer.
		second.findViewById(R.id.confirm).performClick();
		started(HuaweiPrivateBoxListActivity.class);
		assertEquals(BOX, PlatformServer.boxPassword(NUMBER));

		CommonDialog wrong;
		synchronized (PlatformServer.class) { // confirmed before the platform answers the password check
			service.findViewById(R.id.huawei_sms_private_box_layout).performClick();
			wrong = enter(first, "登录", "000000");
		}
		// A wrong password ends in a dialog titled 提示, and no screen is started.
		await(() -> dialog() != wrong && "提示".equals(((TextView) dialog().findViewById(R.id.title)).getText().toString()));
		assertNull(shadowOf(service).getNextStartedActivity());
		CommonDialog refused = dialog();
		// refused is passed as previous, so the next login waits for a new login dialog.
		service.findViewById(R.id.huawei_sms_private_box_layout).performClick();
		CommonDialog right = enter(refused, "登录", "123456");
		assertEquals(BOX, started(HuaweiPrivateBoxListActivity.class).getStringExtra("surePassword"));

		// With the camouflage switch on and camouflage password 111111 stored, logging in with
		// 111111 opens a decoy box instead.
		Constant2.setHuaweiCamouflageSwitch(service, true, NUMBER);
		HuaweiFirstInManager.insertOrUpdate(NUMBER, "111111", HuaweiPrivateBoxSetActivity.CAMOUFLAGE_PASSWORD);
		// The service screen is opened again after the switch has been set.
		service = open(HuaweiPlatformServiceActivity.class, null);
		service.findViewById(R.id.huawei_sms_private_box_layout).performClick();
		enter(right, "登录", "111111");
		Intent decoy = started(HuaweiPrivateBoxListActivity.class);
		assertTrue(decoy.getBooleanExtra("camouflageLogin", false));
		HuaweiPrivateBoxListActivity box = open(HuaweiPrivateBoxListActivity.class, decoy);
		// The decoy lists no contacts and shows its empty view.
		assertEquals(0, ((ListView) box.findViewById(R.id.huawei_private_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, box.findViewById(R.id.huawei_private_empty).getVisibility());

		// a check that fails after the password was confirmed shows its error, not the spinner for ever
		CommonDialog last = dialog();
		// Stopping PlatformServer makes the password check fail after the dialog is confirmed. The
		// expected toast text begins with a space.
		PlatformServer.stop();
		service.findViewById(R.id.huawei_sms_private_box_layout).performClick();
		enter(last, "登录", "123456");
		await(() -> " 无法连接网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theConversationListsSendsDeletesAndShowsSyncedMessages() throws Exception {
		HuaweiPrivateBoxListActivity list = boxList();
		ListView contacts = (ListView) list.findViewById(R.id.huawei_private_list);
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("张三", ((TextView) row.findViewById(R.id.huawei_private_child_name)).getText().toString());
		// The row is rebuilt on each try of the wait, since the new marker shows only after the
		// first draw.
		await(() -> "(新)".equals(((TextView) contacts.getAdapter().getView(0, null, contacts)
				.findViewById(R.id.huawei_private_child_new)).getText().toString()));
		// Clicking the contact starts the detail screen, which is built here from that intent.
		shadowOf(contacts).performItemClick(0);
		HuaweiPrivateBoxDetailActivity detail = open(HuaweiPrivateBoxDetailActivity.class,
				shadowOf(list).getNextStartedActivity());
		final ListView talk = (ListView) detail.findViewById(R.id.sms_detail_list);
		assertEquals(Arrays.asList("你好"), subjects(talk));

		((EditText) detail.findViewById(R.id.edit_sms)).setText("在吗");
		detail.findViewById(R.id.send_sms).performClick();
		// typed on while the send is pending: what is stored is what was sent
		((EditText) detail.findViewById(R.id.edit_sms)).setText("在");
		// The sent message appears once the send finishes. Its text must be 在吗, the text at click
		// time, not the 在 typed afterwards.
		await(() -> subjects(talk).contains("在吗"));
		PrivateMessageStorage first = (PrivateMessageStorage) talk.getAdapter().getItem(0);
		PrivateMessageStorage sent = (PrivateMessageStorage) talk.getAdapter().getItem(subjects(talk).indexOf("在吗"));
		// isDayShow is set on the first message of the conversation and not on the sent one that
		// follows it.
		assertTrue(first.isDayShow() && !sent.isDayShow());
		assertTrue(received(talk, "你好"));
		assertFalse(received(talk, "在吗"));
		// PlatformServer's first submitted entry ends with ":在吗".
		assertTrue(PlatformServer.submitted().get(0).endsWith(":在吗"));

		PlatformServer.addMessage(NUMBER, 9, PEER, NUMBER, "收到");
		// A second sync is pulled directly through MTest with the arguments shown, and the new 收到
		// must appear in the open conversation.
		MTest.getPrivateSms(NUMBER, HwServiceUtil.userid, 200, 1, 0);
		await(() -> subjects(talk).contains("收到"));

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		int hello = subjects(talk).indexOf("你好");
		// The listener is called directly, with the index of 你好 as both position and id and a null
		// view.
		talk.getOnItemLongClickListener().onItemLongClick(talk, null, hello, hello);
		deleteChosen();
		await(() -> !subjects(talk).contains("你好"));
		// The delete removes 你好 from the screen and from folder 9 on PlatformServer.
		assertFalse(PlatformServer.messages(NUMBER, 9).contains("你好"));
	}

	@Test
	public void theSettingsSwitchChangePasswordAndShowTheCloudCount() throws Exception {
		// BOX is written to PlatformServer through HuaWeiNetServerImpl before the settings page
		// opens, so the later change of password has a stored one to replace.
		HuaWeiNetServerImpl.getInstance().setPrivateBoxPwd(NUMBER, "s", "t", HwServiceUtil.userid, "1.0", BOX, "", false, null);
		ActivityController<HuaweiPrivateBoxSetActivity> page = Robolectric.buildActivity(HuaweiPrivateBoxSetActivity.class, settings(boxList())).setup();
		final HuaweiPrivateBoxSetActivity set = page.get();
		final SlideButton button = (SlideButton) set.findViewById(R.id.private_box_sidebutton);
		// Product 1 is subscribed, so the switch starts on.
		assertTrue(button.isChgLsnOn());
		// a switch refused offline leaves no message behind for the next switch
		await(() -> !set.title.contains("更新中"));
		// The dialog showing now is remembered, so the next wait can tell when a new one appears.
		final CommonDialog offline = dialog();
		// In mode 3 the switch is refused and shows another dialog. Mode 2 is restored before that
		// dialog is cancelled.
		HwServiceUtil.setMode(3);
		set.findViewById(R.id.huawei_layout_private_box).performClick();
		await(() -> dialog() != offline);
		HwServiceUtil.setMode(2);
		dialog().cancel();
		ShadowLooper.idleMainLooper();
		set.findViewById(R.id.huawei_layout_private_box).performClick();
		// The click, back online, sets product 1's status to 1 on PlatformServer and turns the
		// button off.
		await(() -> PlatformServer.status(NUMBER, 1) == 1 && !button.isChgLsnOn());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Change password starts HuaweiEditDialogActivity for a result. Its three fields take the
		// old password, the new one and the new one again.
		set.findViewById(R.id.huawei_layout_change_password).performClick();
		Intent edit = shadowOf(set).getNextStartedActivityForResult().intent;
		HuaweiEditDialogActivity dialog = open(HuaweiEditDialogActivity.class, edit);
		((EditText) dialog.findViewById(R.id.edit_one)).setText("000000");
		((EditText) dialog.findViewById(R.id.edit_other)).setText("654321");
		((EditText) dialog.findViewById(R.id.edit_third)).setText("654321");
		dialog.findViewById(R.id.edit_confirm).performClick();
		// An old password other than 123456 is refused.
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit_one)).setText("123456");
		((EditText) dialog.findViewById(R.id.edit_third)).setText("");
		dialog.findViewById(R.id.edit_confirm).performClick();
		// With the old password right, an empty repeat is refused.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit_third)).setText("654321");
		dialog.findViewById(R.id.edit_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The dialog's result is fed back to the settings page, which sends the new password.
		// PlatformServer then stores the encoded 654321.
		shadowOf(set).receiveResult(edit, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		await(() -> HttpHeaderDto.encodePrivateBoxPwd("654321").equals(PlatformServer.boxPassword(NUMBER)));
		// the dialog opened again checks the new password, and a new intent's password replaces it
		await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog opened again now receives the plain 654321 as surePassword, while the page's
		// intents carry the encoded form.
		set.findViewById(R.id.huawei_layout_change_password).performClick();
		assertEquals("654321", shadowOf(set).getNextStartedActivityForResult().intent.getStringExtra("surePassword"));
		// After newIntent with the encoded 111111 and the refresh that follows, the dialog
		// receives the plain 111111.
		page.newIntent(new Intent(set.getIntent()).putExtra("surePassword", HttpHeaderDto.encodePrivateBoxPwd("111111")));
		await(() -> !set.title.contains("更新中"));
		set.findViewById(R.id.huawei_layout_change_password).performClick();
		assertEquals("111111", shadowOf(set).getNextStartedActivityForResult().intent.getStringExtra("surePassword"));

		// The queue of started activities is drained, so the peek below can only see the count
		// screen.
		while (shadowOf(set).getNextStartedActivity() != null) {
			// the change-password dialog started before
		}
		// The count is fetched in the background before the count screen starts. It shows 共1条 for
		// the one synced message.
		set.findViewById(R.id.huawei_layout_getstoragesize).performClick();
		await(() -> shadowOf(set).peekNextStartedActivity() != null);
		HuaweiEditDialogActivity count = open(HuaweiEditDialogActivity.class, shadowOf(set).getNextStartedActivity());
		assertEquals("共1条", ((TextView) count.findViewById(R.id.edit_count)).getText().toString());

		// The camouflage switch is stored for NUMBER as soon as it is clicked.
		set.findViewById(R.id.huawei_camouflage_login_switch).performClick();
		assertTrue(Constant2.getHuaweiCamouflageSwitch(set, NUMBER));
		set.findViewById(R.id.huawei_camouflage_login).performClick();
		((EditText) dialog().findViewById(R.id.confidentialNumber_text)).setText("12345");
		confirm();
		// A five-digit camouflage password is refused. The six-digit 111111 is then stored under
		// CAMOUFLAGE_PASSWORD.
		assertEquals("密码只能是六位", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.huawei_camouflage_login).performClick();
		((EditText) dialog().findViewById(R.id.confidentialNumber_text)).setText("111111");
		confirm();
		assertEquals("111111", HuaweiFirstInManager.queryFirst(NUMBER, HuaweiPrivateBoxSetActivity.CAMOUFLAGE_PASSWORD));

		final CommonDialog before = dialog();
		// With PlatformServer stopped, the switch turns the button on and shows a dialog.
		// Cancelling that dialog turns the button back off.
		PlatformServer.stop();
		set.findViewById(R.id.huawei_layout_private_box).performClick();
		await(() -> dialog() != before && button.isChgLsnOn());
		dialog().cancel();
		await(() -> !button.isChgLsnOn());
	}

	@Test
	public void theNoticeStyleBatchDeleteAndSyncNow() throws Exception {
		Intent intent = settings(boxList());
		ActivityController<HuaweiPrivateBoxSetActivity> page = Robolectric.buildActivity(HuaweiPrivateBoxSetActivity.class, intent).setup();
		HuaweiPrivateBoxSetActivity set = page.get();
		// The new-message entry opens the notice style screen, and choosing camouflage_notice
		// stores NOTIFICATION in the secret bean.
		set.findViewById(R.id.huawei_layout_new_message).performClick();
		HuaweiCamouflageActivity style = open(HuaweiCamouflageActivity.class, shadowOf(set).getNextStartedActivity());
		style.findViewById(R.id.camouflage_notice).performClick();
		style.findViewById(R.id.camouflage_confirm).performClick();
		await(() -> style.isFinishing());
		HuaweiSecretBean chosen = HuaweiSecretBeanManager.getSecretBean(HwServiceUtil.userid);
		assertEquals(HuaweiCamouflageActivity.NOTIFICATION, chosen.getClientProfile());
		// The bean is set to CLOSE_NOTIFICATION directly, and a newly opened settings page shows
		// it as 普通通知.
		chosen.setClientProfile(HuaweiCamouflageActivity.CLOSE_NOTIFICATION);
		HuaweiSecretBeanManager.insertOrUpdateSecret(chosen);
		final TextView shown = (TextView) open(HuaweiPrivateBoxSetActivity.class, intent).findViewById(R.id.new_message_content);
		await(() -> "普通通知".equals(shown.getText().toString()));

		PlatformServer.addProfile(NUMBER, 1, 2, "李四", "13900000002");
		// Update set pulls the profiles again, so the new 李四 makes two private contacts locally.
		set.findViewById(R.id.huawei_layout_update_set).performClick();
		await(() -> PrivateContactManager.queryAllPrivateContacts(NUMBER).size() == 2);

		set.findViewById(R.id.huawei_layout_batch_del).performClick();
		HuaweiPrivateBoxBatchDeleteActivity delete = open(HuaweiPrivateBoxBatchDeleteActivity.class,
				shadowOf(set).getNextStartedActivity());
		final ListView choices = (ListView) delete.findViewById(R.id.batch_delete_list);
		// Row 0 is chosen and deleted, leaving one contact in the list, locally and on
		// PlatformServer.
		shadowOf(choices).performItemClick(0);
		delete.findViewById(R.id.batch_delete_button).performClick();
		await(() -> choices.getAdapter().getCount() == 1);
		assertEquals(1, PrivateContactManager.queryAllPrivateContacts(NUMBER).size());
		assertEquals(1, PlatformServer.profiles(NUMBER, 1).size());
		// back from batch delete, leaving for another screen finishes the page again
		page.pause().stop().restart().start().resume().pause().stop();
		// The lifecycle runs stop, restart and stop again, and the page must be finishing after
		// the second stop.
		assertTrue(set.isFinishing());
	}

	@Test
	public void theCloudConversationListsStoredMessagesAndDeletesOne() throws Exception {
		// Product 7: folder 1 holds a message from PEER and folder 2 one sent to PEER.
		// syncStoreageSms stores both locally.
		SignInTest.signedIn(7);
		PlatformServer.addMessage(NUMBER, 1, PEER, NUMBER, "一");
		PlatformServer.addMessage(NUMBER, 2, NUMBER, PEER, "二");
		MTest.syncStoreageSms(NUMBER, HwServiceUtil.userid, 1, 200, 1, 0);
		await(() -> MessageStorageManager.queryPrivateSmsInfoList(HwServiceUtil.userid, PEER).size() == 2);
		Intent intent = new Intent().putExtra("phoneNumber", PEER).putExtra("name", "张三");
		// The cloud detail screen is opened for PEER through the phoneNumber and name extras.
		HuaweiPrivateCloudDetailActivity detail = open(HuaweiPrivateCloudDetailActivity.class, intent);
		final ListView talk = (ListView) detail.findViewById(R.id.sms_detail_list);
		assertTrue(subjects(talk).containsAll(Arrays.asList("一", "二")));
		// 一 came from PEER, so it is drawn as received; 二 was sent by NUMBER.
		assertTrue(received(talk, "一"));
		assertFalse(received(talk, "二"));
		int first = subjects(talk).indexOf("一");
		talk.getOnItemLongClickListener().onItemLongClick(talk, null, first, first);
		deleteChosen();
		await(() -> !subjects(talk).contains("一"));
		// Only folder 1 loses its message; folder 2 keeps 二.
		assertTrue(PlatformServer.messages(NUMBER, 1).isEmpty());
		assertEquals(Arrays.asList("二"), PlatformServer.messages(NUMBER, 2));
	}
}
