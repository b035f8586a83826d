/*
 * Drives the HuaWeiNetServerImpl client against a local PlatformServer that each test starts, and
 * checks two things: that the sync chains store what the server holds, and that refused requests
 * answer with fixed values. setUp seeds one account and points the static HwServiceUtil mode,
 * msisdn and userid at it. It also registers a receiver that collects the "status" extra of every
 * SYNFinish_ACTION broadcast. Tests start work through MTest or the client, then poll with await,
 * which pumps the main looper so the broadcasts are delivered. Finally they read the results back
 * through the database managers.
 */
package com.xy.duanxinzhushou.hwserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiPrivateSmsManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.util.MTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.platform.PlatformServer;

/**
 * The platform client against the platform stand-in: the sync chains, offline and unreachable refusals.
 * The other requests are reached through their screens in SignInTest, ServicesTest, PrivateBoxTest and ContactsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class PlatformTest {

	static final String NUMBER = "13800138000";
	static final String PWD = "5E884898DA28047151D0E56F8DC6292773603D0D6AABBDD62A11EF721D1542D8";
	final HuaWeiNetServerImpl server = HuaWeiNetServerImpl.getInstance();
	/**
	 * Filled by the receiver and read by the conditions that await polls; a broadcast without a
	 * "status" extra is recorded as -1.
	 */
	final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
	String userid;

	@Before
	public void setUp() throws Exception {
		PlatformServer.start();
		// The userid exists only once the server has added the account, so the HwServiceUtil
		// statics below are set after this call.
		userid = PlatformServer.addAccount(NUMBER, PWD);
		HwServiceUtil.setMode(2);
		HwServiceUtil.msisdn = NUMBER;
		HwServiceUtil.userid = userid;
		// The receiver is registered on the application, so broadcasts sent from any context
		// during the test reach the statuses list.
		MyApplication.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("status", -1));
			}
		}, new IntentFilter("SYNFinish_ACTION"));
	}

	@After
	public void tearDown() {
		// setUp starts a new server each time, so every test begins with only the single account
		// it seeds.
		PlatformServer.stop();
	}

	/**
	 * Polls for up to 30 seconds, and each round idles the main looper so queued broadcasts and
	 * posted work run before the next check. The closing assert checks the condition once more, so
	 * a timeout fails the test instead of passing silently.
	 */
	private void await(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.getAsBoolean();) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Turns a callback-style request into a blocking call. The callback's varargs array goes into
	 * a one-element holder, because a lambda can only capture effectively final locals. The method
	 * then waits up to 10 seconds for the latch. Nothing idles the main looper during that wait,
	 * so a reply posted to the main looper would not arrive in time.
	 */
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

	@Test
	public void syncChainStoresProductsSubscriptionsAndStatuses() throws Exception {
		// Seeds subscription 3, which the checks below expect back as the stored subscription "3"
		// and as a stored status for 3.
		PlatformServer.subscribe(NUMBER, 3);
		MTest.requestGetServiceInfoByArea(userid, NUMBER, NUMBER);
		// each step starts the next before it broadcasts, so 2 and 3 may come in either order
		await(() -> statuses.containsAll(Arrays.asList(1, 2, 3)));
		assertEquals(8, ServProductManager.getOperatorProduct(NUMBER).size());
		assertEquals(Collections.singletonList("3"), ServOrderationManager.queryServOrderByAccountNumber(NUMBER));
		assertTrue(StatusDetailSoapManager.queryStatus(NUMBER, 3));
	}

	@Test
	public void privateSyncStoresContactsAndMessages() throws Exception {
		PlatformServer.subscribe(NUMBER, 1);
		PlatformServer.addProfile(NUMBER, 1, 2, "Li", "13900000001");
		// The message carries numbers with an 86 prefix, but the checks below look it up by the
		// bare number, so the sync has to store it under the unprefixed form.
		PlatformServer.addMessage(NUMBER, 9, "8613900000001", "86" + NUMBER, "hello");
		MTest.ayncPrivate("S3001");
		await(() -> statuses.contains(8) && statuses.contains(6));
		assertTrue(PrivateContactManager.queryPrivateContactByNumber(NUMBER, "13900000001"));
		assertEquals("hello",
				HuaweiPrivateSmsManager.queryPrivateSmsInfoList(userid, "13900000001").get(0).getSubject());
	}

	@Test
	public void offlineAndUnreachableRequestsRefuse() throws Exception {
		List<String> pids = Collections.singletonList("P3002");
		// Under mode 3 this request must answer with exactly the single value 12345.
		HwServiceUtil.setMode(3);
		assertArrayEquals(new Object[] { 12345 },
				call(cb -> server.requestSubstription(true, userid, NUMBER, pids, 2, cb)));
		// Mode goes back to 2, so the next refusal comes from the stopped server and not from the
		// mode.
		HwServiceUtil.setMode(2);
		PlatformServer.stop();
		// With nothing listening, the first reply value must be -7.
		assertEquals(-7, call(cb -> server.requestQueryCloudContact(NUMBER, "s", "t", userid, "1.0", cb))[0]);
	}
}
