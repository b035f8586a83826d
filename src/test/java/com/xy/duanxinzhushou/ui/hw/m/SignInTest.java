/*
 * Drives the M+ sign-in flows end to end under Robolectric. Each test starts a local
 * PlatformServer holding one account, builds the app's activities, clicks their views, then waits
 * for the screen, dialog or stored value that the background platform calls produce. The helpers
 * share the application's started-activity queue and the shown-dialog list: started consumes
 * queued intents until the wanted class appears, and dialog picks the newest CommonDialog, so
 * steps must follow the order in which screens appear. signedIn combines them into a ready service
 * screen with a chosen set of subscribed products.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.duanxinzhushou.MainActivity;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.contacts.PhoneTest;
import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.OneKeyNum;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.promotion.SalePromotion;
import com.xy.duanxinzhushou.db.promotion.SalePromotionManager;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.server.ApplicationDownLoader;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SalePromotionUtil;
import com.xy.duanxinzhushou.util.UmengEventUtil;
import com.xy.duanxinzhushou.util.XyUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.maker.MakerServer;
import stub.platform.PlatformServer;

/** The start, sign-in, account list, service screen, ordering and About of [sign-in], against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneTest.StartApp.class)
public class SignInTest {

	/**
	 * The account number every test signs in with. setUp registers it on the PlatformServer with
	 * password "PWD", and signedIn subscribes products against it.
	 */
	static final String NUMBER = "13800138002";
	/**
	 * Id that PlatformServer.addAccount returned for NUMBER. Tests compare HwServiceUtil.userid
	 * with it to prove that a sign-in reached this account.
	 */
	String userid;

	@Before
	public void setUp() throws Exception {
		// a fresh queue for the app's AsyncTasks: a task an earlier test left waiting must not hold this one
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		// Started before and stopped after every test, so each test signs in against a server that
		// holds only the account added on the next line.
		PlatformServer.start();
		// Only the server gets the account here. The app's own AccountManager table is filled by a
		// sign-in, or by tests that call insertOrUpdateAccount themselves.
		userid = PlatformServer.addAccount(NUMBER, "PWD");
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	/** Idles the main looper until an activity of this class is started (others started before it are skipped). */
	static Intent started(Class<?> screen) throws Exception {
		// Bounded by 30 seconds of wall time, because sign-in replies arrive from background
		// tasks. Each pass runs the main looper so their posted results can start activities.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			// getNextStartedActivity removes the intent from the queue. An intent for another
			// class is therefore dropped for good, and a later call of started cannot find it.
			Intent intent = shadowOf(MyApplication.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
			// Sleeps only when the queue was empty. A non-matching intent loops straight back to
			// read the next one without waiting.
			if (intent == null) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so the returned screen
	 * has its views ready to find and click.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Sets the text directly, without key events. The screen reads it only when its button is
	 * clicked.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of a dialog's view, "" while there is no such dialog or view. */
	static String text(Dialog dialog, int id) {
		// Both missing cases fall back to "", so await conditions can poll before the dialog
		// exists without throwing.
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** The CommonDialog shown last (wait dialogs are skipped). */
	static CommonDialog dialog() {
		// Walks every shown dialog and keeps the last CommonDialog, so a newer one wins over an
		// older one still in the list. The result is null if none has been shown.
		CommonDialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CommonDialog) {
				last = (CommonDialog) d;
			}
		}
		return last;
	}

	static void confirm() {
		// Used wherever a flow stops on a yes/no dialog before its platform call goes out.
		dialog().findViewById(R.id.confirm).performClick();
	}

	/** Signs the stand-in's account in through the account list's sign-in and opens the service screen. */
	static HuaweiPlatformServiceActivity signedIn(int... productKeys) throws Exception {
		// Subscriptions are made on the server before sign-in, so the sync that follows sign-in
		// stores them in the app's order table.
		for (int key : productKeys) {
			PlatformServer.subscribe(NUMBER, key);
		}
		// Calls the static sign-in directly on a freshly built account list instead of clicking a
		// row, so no stored account is needed.
		HuaweiPlatformAcivity.requestLoginWithPwd(NUMBER, "PWD", open(HuaweiPlatformAcivity.class, null), true, true, null);
		// The sign-in ends by starting the service screen. That same intent is used to build it,
		// so the screen gets the extras the sign-in put in.
		Intent intent = started(HuaweiPlatformServiceActivity.class);
		// Waits until the operator's products are stored, since the service screen lays out its
		// rows from them when it opens.
		ServicesTest.await(() -> !ServProductManager.getOperatorProduct(NUMBER).isEmpty());
		HuaweiPlatformServiceActivity service = open(HuaweiPlatformServiceActivity.class, intent);
		final View transfer = service.findViewById(R.id.huawei_sms_transfer_layout);
		// Ready only when the transfer row is shown, the order table holds one order per key, and
		// that many subscribed marks are visible. For example, signedIn(6) waits for one order and
		// one mark, and signedIn() waits for none.
		ServicesTest.await(() -> transfer.getVisibility() == View.VISIBLE
				&& ServOrderationManager.queryServOrderByAccountNumber(NUMBER).size() == productKeys.length
				// the screen has read the orders too: each one shows its mark
				&& IntStream.of(R.id.huawei_text_private_box_subscribe, R.id.huawei_text_sms_storehouse_subscribe,
						R.id.huawei_text_firewall_subscribe, R.id.huawei_text_calling_return_subscribe, R.id.huawei_text_sms_signature_subscribe,
						R.id.huawei_text_called_return_subscribe, R.id.huawei_text_transfer_subscribe, R.id.huawei_text_sms_auto_return_subscribe)
						.filter(id -> service.findViewById(id).getVisibility() == View.VISIBLE).count() == productKeys.length);
		return service;
	}

	/**
	 * Three cold starts of MainActivity. With no stored account it goes to the no-account screen.
	 * With a stored account but no current number it goes to the account list. With a current
	 * number it goes straight to the service screen and signs in silently.
	 */
	@Test
	public void startOpensNoAccountScreenThenAccountListThenSignsInSilently() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		started(HuaweiPlatformNoneCountActivity.class);

		AccountManager.insertOrUpdateAccount(NUMBER, -1, "PWD", userid);
		Robolectric.buildActivity(MainActivity.class).setup();
		started(HuaweiPlatformAcivity.class);

		Constant2.setAccountNumber(MyApplication.getApplication(), NUMBER);
		Robolectric.buildActivity(MainActivity.class).setup();
		started(HuaweiPlatformServiceActivity.class);
		// The silent sign-in runs in the background, so the test waits for HwServiceUtil.userid to
		// take the server's id.
		ServicesTest.await(() -> userid.equals(HwServiceUtil.userid));
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("<usrPwd>"))); // the reply is logged by its length
	}

	/**
	 * The open button leads to sign-in with type "0". A good number and password store the account
	 * with its password, make it the current number and show that operator's service screen.
	 */
	@Test
	public void signInFromTheNoAccountScreenOpensTheServiceScreenWithTheOperatorsProducts() throws Exception {
		HuaweiPlatformNoneCountActivity none = open(HuaweiPlatformNoneCountActivity.class, null);
		none.findViewById(R.id.open).performClick();
		Intent intent = started(HuaweiRegisterAndLoginActivity.class);
		assertEquals("0", intent.getStringExtra("type"));
		HuaweiRegisterAndLoginActivity login = open(HuaweiRegisterAndLoginActivity.class, intent);
		type(login, R.id.login_number, NUMBER);
		type(login, R.id.login_password, "PWD");
		login.findViewById(R.id.login_button).performClick();
		intent = started(HuaweiPlatformServiceActivity.class);
		ServicesTest.await(() -> !ServProductManager.getOperatorProduct(NUMBER).isEmpty());
		HuaweiPlatformServiceActivity service = open(HuaweiPlatformServiceActivity.class, intent);
		final TextView phone = (TextView) service.findViewById(R.id.phone_text);
		final View store = service.findViewById(R.id.huawei_sms_storehouse_layout);
		ServicesTest.await(() -> phone.getText().toString().equals(NUMBER) && store.getVisibility() == View.VISIBLE);
		assertEquals(userid, HwServiceUtil.userid);
		assertEquals("PWD", AccountManager.getAccountInfo(NUMBER, -1).getAccount_pwd());
		assertEquals(NUMBER, Constant2.getAccountNumber(service));
		assertEquals("中国移动", ((TextView) service.findViewById(R.id.phone_type_text)).getText().toString());
		assertEquals("短信云收藏", ((TextView) service.findViewById(R.id.huawei_text_sms_storehouse)).getText().toString());
		assertEquals("菜单", ((TextView) service.findViewById(R.id.topbar_rightText)).getText().toString());
		assertNotNull(service.findViewById(R.id.huawei_small_logo).getBackground());
	}

	/**
	 * An empty password is refused locally with a toast. A wrong one reaches the server and comes
	 * back as the failure dialog.
	 */
	@Test
	public void aWrongPasswordShowsTheFailureDialogAndAnEmptyOneIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("type", "1");
		HuaweiRegisterAndLoginActivity login = open(HuaweiRegisterAndLoginActivity.class, intent);
		type(login, R.id.login_number, NUMBER);
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No dialog at all, not even a wait dialog, shows that the empty password stopped before
		// any request was made.
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.login_password, "BAD");
		login.findViewById(R.id.login_button).performClick();
		ServicesTest.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertEquals("登陆失败", text(ShadowDialog.getLatestDialog(), R.id.title));
	}

	@Test
	public void theAccountListSignsInWithTheStoredPasswordAndOffersAddAccount() throws Exception {
		AccountManager.insertOrUpdateAccount(NUMBER, -1, "PWD", userid);
		HuaweiPlatformAcivity accounts = open(HuaweiPlatformAcivity.class, null);
		final ListView list = (ListView) accounts.findViewById(R.id.list);
		// With one stored account the adapter counts two rows, and position 1 holds that account,
		// so only that row is read.
		ServicesTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(NUMBER, ((TextView) row.findViewById(R.id.phone)).getText().toString());
		// none_account starts sign-in with type "1", while set_account signs in with the stored
		// password without asking for it.
		row.findViewById(R.id.none_account).performClick();
		assertEquals("1", started(HuaweiRegisterAndLoginActivity.class).getStringExtra("type"));
		row.findViewById(R.id.set_account).performClick();
		started(HuaweiPlatformServiceActivity.class);
		assertEquals(userid, HwServiceUtil.userid);
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("<usrPwd>"))); // the reply is logged by its length
		// started from the receiver without an account, it opens the sign-in
		open(HuaweiPlatformAcivity.class, new Intent().putExtra("fromReceiver", true));
		assertEquals("2", started(HuaweiRegisterAndLoginActivity.class).getStringExtra("type"));
	}

	/** A fresh start on a Guangxi Unicom phone (IMSI 46001…) whose own number is a Guangxi one. */
	public static class GuangxiUnicomPhone extends PhoneTest.StartApp {
		@Override
		public void onCreate() {
			// The permission, subscriber id and own number are set before super.onCreate, because
			// the app's start reads them to work out the province that the test waits for.
			shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(phone).setSubscriberId("460011234567890");
			shadowOf(phone).setLine1Number(GUANGXI);
			super.onCreate();
		}
	}

	/**
	 * Own number of GuangxiUnicomPhone. It is also the sender under which the one-key SMS is
	 * handed to the server, so it becomes HwServiceUtil.msisdn.
	 */
	static final String GUANGXI = "15677123456";

	@Test
	@Config(application = GuangxiUnicomPhone.class)
	public void oneKeySignInFindsTheProvinceFromTheOwnNumberAndRetriesAgainOnANewTry() throws Exception {
		// The province is found asynchronously at start, so the test waits for it before opening
		// screens that depend on it.
		ServicesTest.await(() -> "广西".equals(Constant2.getProvince(MyApplication.getApplication())));
		// Set to -1, the same value the two-SIM test restores in its finally block, before any SMS
		// is sent.
		MySmsManager.doubleSimType = -1;
		// smsService is a private static method of PhoneTest, so it is reached by reflection and
		// invoked with a null receiver.
		Method smsService = PhoneTest.class.getDeclaredMethod("smsService");
		smsService.setAccessible(true);
		smsService.invoke(null);
		// started from the receiver it asks once, not again on each resume
		ActivityController<HuaweiPlatformNoneCountActivity> fromReceiver = Robolectric.buildActivity(
				HuaweiPlatformNoneCountActivity.class, new Intent().putExtra("fromReceiver", true)).setup();
		CommonDialog asked = dialog();
		assertEquals("您是否是广西联通用户？", text(asked, R.id.content_text));
		// After pause and resume the latest CommonDialog is still the same object, so onResume
		// showed no new prompt.
		fromReceiver.pause().resume();
		assertEquals(asked, dialog());
		HuaweiPlatformNoneCountActivity none = open(HuaweiPlatformNoneCountActivity.class, null);
		Button open = (Button) none.findViewById(R.id.open);
		// On this phone the open button is labelled for one-key sign-in rather than plain sign-in.
		assertEquals("一键开启M+", open.getText().toString());
		// a first try whose SMS never reaches the platform fails after its first poll and three retries
		open.performClick();
		assertEquals("您是否是广西联通用户？", text(dialog(), R.id.content_text));
		confirm();
		// The last multipart send carries the one-key text to the fixed service number.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("10655745", sms.getDestinationAddress());
		ServicesTest.await(() -> "登陆失败".equals(text(dialog(), R.id.title)));
		// The poll count adds up across tries: 4 after this try, then 5 after the next one, which
		// polls only once.
		assertEquals(4, PlatformServer.oneKeyPolls());
		// a try refused with another code fails at its first poll
		PlatformServer.refuseOneKey(200050401);
		open.performClick();
		confirm();
		ServicesTest.await(() -> "登陆失败".equals(text(dialog(), R.id.title)));
		assertEquals(5, PlatformServer.oneKeyPolls());
		PlatformServer.refuseOneKey(0);
		// a next try retries again: its SMS arrives after its first poll was refused
		open.performClick();
		confirm();
		// Waits until the third try has polled at least once (count 6) before delivering its SMS.
		// The message therefore lands after a refused poll, and the sign-in must succeed on a
		// retry.
		ServicesTest.await(() -> PlatformServer.oneKeyPolls() >= 6);
		// The parts are joined because the app sends the text as a multipart message.
		String text = String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		assertTrue(text.startsWith("DL "));
		// Handing the sent text to the server as coming from GUANGXI lets a later poll succeed,
		// and the sign-in then opens the service screen.
		PlatformServer.deliverOneKeySms(GUANGXI, text);
		started(HuaweiPlatformServiceActivity.class);
		assertEquals(GUANGXI, HwServiceUtil.msisdn);
	}

	@Test
	public void theOneKeyDialogPagesTheProvincesShowsTheChoiceAndCancelOpensSignIn() throws Exception {
		List<OneKeyNum> numbers = new ArrayList<OneKeyNum>();
		for (int i = 0; i < 9; i++) {
			OneKeyNum num = new OneKeyNum();
			num.setProvice("省" + i);
			numbers.add(num);
		}
		HuaweiOneKeyLoginDialog oneKey = new HuaweiOneKeyLoginDialog(open(HuaweiPlatformNoneCountActivity.class, null), numbers);
		// Nine entries give two pages. The first holds 省0 to 省7 and the second holds only 省8,
		// which is why position 0 of adapter 1 is 省8.
		assertEquals(2, oneKey.adapters.size());
		oneKey.adapters.get(1).getView(0, null, null).performClick();
		// Picking a province writes it into the confirm button's label.
		assertEquals("是 省8", ((TextView) oneKey.findViewById(R.id.confirm)).getText().toString());
		oneKey.findViewById(R.id.cancel).performClick();
		// Cancel gives up on one-key sign-in and opens the plain sign-in with type "0".
		assertEquals("0", started(HuaweiRegisterAndLoginActivity.class).getStringExtra("type"));
	}

	@Test
	public void yesToTheOneKeyPromptOnTwoUnicomSimsSendsOnTheChosenSimAndSignsIn() throws Exception {
		// Two SIM rows in slots 0 and 1, both with 46001 subscriber ids. Both count as Unicom, so
		// the prompt has to ask which SIM to send on.
		for (int slot = 0; slot < 2; slot++) {
			ContentValues sim = new ContentValues();
			sim.put("display_name", "联通");
			sim.put("sim_where", slot);
			sim.put("subscriberid", "46001123456789" + slot);
			DBManager.insert(SimInfoManager.TABLE_NAME, null, sim);
		}
		MySmsManager.doubleSimType = MySmsManager.SUBSCRIPTION;
		// The finally block restores doubleSimType, a static that would otherwise carry the
		// dual-SIM mode into later tests.
		try {
			Method smsService = PhoneTest.class.getDeclaredMethod("smsService");
			smsService.setAccessible(true);
			smsService.invoke(null);
			// Shows the one-key prompt directly through DialogFactory, without the open button.
			DialogFactory.OneKeyLogin(open(HuaweiPlatformNoneCountActivity.class, null));
			confirm();
			CommonDialog chooser = dialog();
			((ListView) ((ViewGroup) chooser.findViewById(R.id.content_list_layout)).getChildAt(0)).performItemClick(null, 1, 1);
			// The chooser closes as soon as an item is picked, and the SMS has already been sent
			// on that SIM by then.
			assertFalse(chooser.isShowing());
			ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
			assertEquals("10655745", sms.getDestinationAddress());
			PlatformServer.deliverOneKeySms(GUANGXI, String.join("", sms.getParts()));
			started(HuaweiPlatformServiceActivity.class);
			assertEquals(GUANGXI, HwServiceUtil.msisdn);
		} finally {
			MySmsManager.doubleSimType = -1;
		}
	}

	@Test
	public void theMenuChangesAccountEntersCloudContactsAndLogsOff() throws Exception {
		HuaweiPlatformServiceActivity service = signedIn(6);
		service.findViewById(R.id.huawei_change_account_layout).performClick();
		// Opened from the menu, the account list gets showReturnBtn so the user can come back.
		assertTrue(started(HuaweiPlatformAcivity.class).getBooleanExtra("showReturnBtn", false));
		service.findViewById(R.id.huawei_enter_cloud_layout).performClick();
		started(HuaweiCloudContactListActivity.class);
		service.findViewById(R.id.huawei_sync_layout).performClick();
		// The sync row of the menu opens the About screen.
		started(HuaweiAboutActivity.class);

		// A log-off with the check left clear keeps the account but blanks its password and the
		// current number.
		service.findViewById(R.id.huawei_logoff_layout).performClick();
		confirm();
		started(HuaweiPlatformAcivity.class);
		assertEquals("", AccountManager.getAccountInfo(NUMBER, -1).getAccount_pwd());
		assertEquals("", Constant2.getAccountNumber(service));

		// The second log-off ticks the check by clicking its parent row. The account is then
		// deleted, so the no-account screen follows.
		service = open(HuaweiPlatformServiceActivity.class, null);
		service.findViewById(R.id.huawei_logoff_layout).performClick();
		((View) dialog().findViewById(R.id.check).getParent()).performClick();
		confirm();
		started(HuaweiPlatformNoneCountActivity.class);
		assertNull(AccountManager.getAccountInfo(NUMBER, -1));
	}

	@Test
	public void orderingIsRefusedUnpaidThenSucceedsWhenPaidAndUnsubscribes() throws Exception {
		HuaweiPlatformServiceActivity service = signedIn();
		service.findViewById(R.id.huawei_sms_transfer_layout).performClick();
		confirm();
		Intent popIntent = started(HuaweiOrderPopActivity.class);
		ActivityController<HuaweiOrderPopActivity> popScreen = Robolectric.buildActivity(HuaweiOrderPopActivity.class,
				popIntent).setup();
		HuaweiOrderPopActivity pop = popScreen.get();
		String detail = ((TextView) pop.findViewById(R.id.huawei_subscription_detail)).getText().toString();
		// The pop shows the transfer product's description and its monthly price.
		assertTrue(detail, detail.contains("收到的短信自动转发到您指定的号码。") && detail.contains("2.0元/月"));
		// a sync's end (status 7) while no order was tapped orders nothing: no wait dialog
		int shown = ShadowDialog.getShownDialogs().size();
		MyApplication.getApplication().sendBroadcast(new Intent("SYNFinish_ACTION").putExtra("status", 7));
		ShadowLooper.idleMainLooper();
		// The shown-dialog count is unchanged.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		pop.findViewById(R.id.huawei_button_subscription).performClick();
		// The first order is refused as unpaid, and the server stays unsubscribed.
		ServicesTest.await(() -> text(dialog(), R.id.content_text).contains("未付费"));
		assertFalse(PlatformServer.isSubscribed(NUMBER, 2));

		PlatformServer.markPaid(NUMBER, 2);
		pop.findViewById(R.id.huawei_button_subscription).performClick();
		// Once paid, ordering starts the transfer settings screen with product key 2 and
		// subscribes it on the server.
		assertEquals(2, started(HuaweiSmsTransferActivity.class).getIntExtra("product_key", -1));
		assertTrue(PlatformServer.isSubscribed(NUMBER, 2));
		// the refusal was shown once, not again for the paid order
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> text(d, R.id.content_text).contains("未付费")).count());
		final TextView ordered = (TextView) service.findViewById(R.id.huawei_text_transfer_subscribe);
		ServicesTest.await(() -> ordered.getText().toString().equals("(已订购)"));
		// The first pop is taken through its full lifecycle before a second one is built for the
		// unsubscribe path.
		popScreen.pause().stop().destroy();

		// Entries are keyed by product key plus "_order" or "_unorder". After the unsubscribe, the
		// test expects text stored under "2_unorder".
		HuaweiFirstInManager.insertOrUpdate(NUMBER, "0", "2_order");
		pop = open(HuaweiOrderPopActivity.class, new Intent(popIntent).putExtra("hasOrder", true));
		pop.findViewById(R.id.huawei_button_subscription).performClick();
		// With hasOrder the button asks for confirmation in a screen started for a result, instead
		// of ordering again.
		ShadowActivity.IntentForResult unorder = shadowOf(pop).getNextStartedActivityForResult();
		HuaweiUnOrderPopActivity confirmPop = open(HuaweiUnOrderPopActivity.class, unorder.intent);
		confirmPop.findViewById(R.id.unorder_confirm).performClick();
		ServicesTest.await(() -> confirmPop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirmPop).getResultCode());
		assertFalse(PlatformServer.isSubscribed(NUMBER, 2));
		assertTrue(HuaweiFirstInManager.queryViewText(NUMBER, "2_unorder").length() > 0);
		ServicesTest.await(() -> ordered.getVisibility() == View.GONE);
		// Feeding RESULT_OK back to the pop makes it finish as well.
		shadowOf(pop).receiveResult(unorder.intent, Activity.RESULT_OK, null);
		assertTrue(pop.isFinishing());
	}

	@Test
	public void longPressOnThePhoneRowStoresThePromoterAndReportsTheSubscribedProducts() throws Exception {
		HuaweiPlatformServiceActivity service = signedIn(2);
		// the screen has taken in the subscription that its sync stored
		final TextView ordered = (TextView) service.findViewById(R.id.huawei_text_transfer_subscribe);
		ServicesTest.await(() -> "(已订购)".equals(ordered.getText().toString()));
		// The promoter number is cleared so the stored value can only come from the dialog.
		Constant2.setPromotersNum(service, "");
		service.findViewById(R.id.phone_type_linear).performLongClick();
		((EditText) dialog().findViewById(R.id.confidentialNumber_text)).setText("8888");
		confirm();
		assertEquals("8888", Constant2.getPromotersNum(service));
		// signedIn(2) subscribed one product, so one promotion row carrying the typed promoter
		// number is expected.
		List<SalePromotion> reported = SalePromotionManager.querySalePromotionByPhone(NUMBER);
		assertEquals(1, reported.size());
		assertEquals("8888", reported.get(0).getSale());
	}

	@Test
	public void theDailyScansSignInReportsTheSubscribedProductsWhenItsSyncEnds() throws Exception {
		PlatformServer.subscribe(NUMBER, 2);
		Constant2.setPromotersNum(MyApplication.getApplication(), "8888");
		SalePromotionUtil.isScaning = true; // as the 23:00 scan sets it before signing each due account in
		try {
			SalePromotionUtil.getSalePromotionUtil().loginMWithBMSuite(NUMBER, "PWD");
			// The row is written only after the sign-in's sync ends, so the test waits for it.
			ServicesTest.await(() -> SalePromotionManager.querySalePromotionByPhone(NUMBER).size() == 1);
		} finally {
			// isScaning is a static flag, so it is cleared even if the wait fails.
			SalePromotionUtil.isScaning = false;
		}
		assertEquals("8888", SalePromotionManager.querySalePromotionByPhone(NUMBER).get(0).getSale());
	}

	@Test
	public void aboutShowsTheVersionAndDownloadsANewerOne() throws Exception {
		MakerServer maker = MakerServer.start();
		try {
			UmengEventUtil.checkAndUpdateDuoquConfig(MyApplication.getApplication());
			// The config check runs in the background, so the test waits until version 2 is
			// recorded as downloadable before opening About.
			ServicesTest.await(() -> Constant2.getCurrentDownloadVersion(MyApplication.getApplication()) == 2);
			HuaweiAboutActivity about = open(HuaweiAboutActivity.class, null);
			assertEquals(XyUtil.getVersion(), ((TextView) about.findViewById(R.id.version_text)).getText().toString());
			about.findViewById(R.id.btn_reflash).performClick();
			ServicesTest.await(() -> dialog() != null);
			// A newer version makes the refresh button offer a dialog whose confirm button reads
			// "下载".
			assertEquals("下载", ((TextView) dialog().findViewById(R.id.confirm)).getText().toString());
			confirm();
			final File apk = new File(about.getCacheDir(), "duoqu_update.apk");
			// Done when the apk in the cache directory is non-empty and the loader has stopped, so
			// the file is complete.
			ServicesTest.await(() -> apk.length() > 0 && !ApplicationDownLoader.isLoading);
		} finally {
			maker.stop();
		}
	}
}
