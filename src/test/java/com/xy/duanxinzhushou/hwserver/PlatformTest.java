package com.xy.duanxinzhushou.hwserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiPrivateSmsManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiCamouflageActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformServiceActivity;
import com.xy.duanxinzhushou.util.MTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.platform.PlatformServer;

/**
 * The platform client against the platform stand-in: sign-in, the sync chains, billing, the notice style.
 * The other requests are reached through their screens in SignInTest, ServicesTest, PrivateBoxTest and ContactsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class PlatformTest {

	static final String NUMBER = "13800138000";
	static final String PWD = "5E884898DA28047151D0E56F8DC6292773603D0D6AABBDD62A11EF721D1542D8";
	final HuaWeiNetServerImpl server = HuaWeiNetServerImpl.getInstance();
	final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
	String userid;

	@Before
	public void setUp() throws Exception {
		PlatformServer.start();
		userid = PlatformServer.addAccount(NUMBER, PWD);
		HwServiceUtil.setMode(2);
		HwServiceUtil.msisdn = NUMBER;
		HwServiceUtil.userid = userid;
		MyApplication.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("status", -1));
			}
		}, new IntentFilter("SYNFinish_ACTION"));
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	private void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Object[] call(Consumer<XyCallBack> request) throws Exception {
		final Object[][] reply = new Object[1][];
		final CountDownLatch latch = new CountDownLatch(1);
		request.accept(obj -> {
			reply[0] = obj;
			latch.countDown();
		});
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		return reply[0];
	}

	/** the reply XML of a request that reached the platform */
	private static String xml(Consumer<XyCallBack> request) throws Exception {
		Object[] reply = call(request);
		assertEquals(0, reply[0]);
		return (String) reply[1];
	}

	@Test
	public void signInSetsSessionAndStoresAccountAndWrongPasswordGivesItsCode() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		HwServiceUtil.userid = null;
		HuaweiPlatformServiceActivity.requestLoginWithPwd(NUMBER, PWD, activity, false, true, null);
		await(() -> statuses.contains(7));
		assertEquals(userid, HwServiceUtil.userid);
		assertTrue(HwServiceUtil.token.length() > 0);
		assertEquals(2, HuaWeiNetServerImpl.Mode);
		assertEquals(PWD, AccountManager.getAccountInfo(NUMBER, -1).getAccount_pwd());
		assertEquals(0, ServerResposeParseUtil.parseResposeCode(xml(cb -> server.requestLogout(NUMBER, userid,
				HwServiceUtil.token, HwServiceUtil.loginid, cb))));

		HuaweiPlatformServiceActivity.requestLoginWithPwd(NUMBER, "WRONG", activity, false, true, null);
		await(() -> statuses.contains(4));
		assertEquals("", AccountManager.getAccountInfo(NUMBER, -1).getAccount_pwd());
		assertEquals(200049432, ServerResposeParseUtil.parseResposeCode(xml(cb -> server.loginWithBmSuitePwd(NUMBER,
				"123456", "BAD", "1.0", "2", "0", "0", "", "", "", "", "", "", "zh_CN", "", true, cb))));
	}

	@Test
	public void syncChainStoresProductsSubscriptionsAndStatuses() throws Exception {
		PlatformServer.subscribe(NUMBER, 3);
		MTest.requestGetServiceInfoByArea(userid, NUMBER, NUMBER);
		await(() -> statuses.contains(3));
		assertEquals(Arrays.asList(1, 2, 3), statuses);
		assertEquals(8, ServProductManager.getOperatorProduct(NUMBER).size());
		assertEquals(Collections.singletonList("3"), ServOrderationManager.queryServOrderByAccountNumber(NUMBER));
		assertTrue(StatusDetailSoapManager.queryStatus(NUMBER, 3));
	}

	@Test
	public void privateSyncStoresContactsAndMessages() throws Exception {
		PlatformServer.subscribe(NUMBER, 1);
		PlatformServer.addProfile(NUMBER, 1, 2, "Li", "13900000001");
		PlatformServer.addMessage(NUMBER, 9, "8613900000001", "86" + NUMBER, "hello");
		MTest.ayncPrivate("S3001");
		await(() -> statuses.contains(8) && statuses.contains(6));
		assertTrue(PrivateContactManager.queryPrivateContactByNumber(NUMBER, "13900000001"));
		assertEquals("hello",
				HuaweiPrivateSmsManager.queryPrivateSmsInfoList(userid, "13900000001").get(0).getSubject());
	}

	@Test
	public void orderingAnswersUnpaidActivationNeedsASubscriptionOfflineAndUnreachableRefuse() throws Exception {
		List<String> pids = Collections.singletonList("P3002");
		Object[] reply = call(cb -> server.requestSubstription(true, userid, NUMBER, pids, 2, cb));
		assertEquals(1, reply.length);
		assertTrue(reply[0].toString().contains("110001"));
		assertFalse(PlatformServer.isSubscribed(NUMBER, 2));
		reply = call(cb -> server.requestActivate(NUMBER, "s", "t", userid, "1.0", "S3002", 0, NUMBER, 2, cb));
		assertEquals(1, reply.length);
		assertFalse(StatusDetailSoapManager.queryStatus(NUMBER, 2));

		HwServiceUtil.setMode(3);
		assertArrayEquals(new Object[] { 12345 },
				call(cb -> server.requestSubstription(true, userid, NUMBER, pids, 2, cb)));
		HwServiceUtil.setMode(2);
		PlatformServer.stop();
		assertEquals(-7, call(cb -> server.requestQueryCloudContact(NUMBER, "s", "t", userid, "1.0", cb))[0]);
	}

	/** the style screen's request (cpFlag "1", infoType = style) is what the settings screen's sync (cpFlag "0") reads back */
	@Test
	public void noticeStyleSetIsWhatTheSettingsSyncReads() throws Exception {
		Map<String, String> set = ServerResposeParseUtil.parseQueryServiceInfoResponse(xml(cb -> server
				.requestQueryServiceInfo(NUMBER, "s", "t", userid, "1.0", "1", "0", "1", "S3001", cb)));
		assertEquals("0", set.get("rstCode"));
		Map<String, String> synced = ServerResposeParseUtil.parseQueryServiceInfoResponse(xml(cb -> server
				.requestQueryServiceInfo(NUMBER, "s", "t", userid, "1.0", "0", "0", "0", "S3001", cb)));
		assertEquals("2", synced.get("sendType"));
		assertTrue(synced.get("content").contains(HuaweiCamouflageActivity.MEMBERS_ACTIVITIES_KEY));
	}
}
