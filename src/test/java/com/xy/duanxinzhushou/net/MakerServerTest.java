/*
 * Runs the app's requests against a local MakerServer and checks config refresh, analytics sends,
 * reports and promotion records. MakerServer records each request by path, and /analytics requests
 * also by action number. setUp first sets the file paths of Constant2 and AnalyticsDataManager,
 * because the config and event files the tests check live under them. It then empties the static
 * UmengEventUtil config cache and starts the server; tearDown undoes both. Most of the work runs
 * on background threads, so tests poll with waitFor and then inspect what the server received
 * through received() and bodies().
 */
package com.xy.duanxinzhushou.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.xy.duanxinzhushou.analyse.AnalyticsDataManager;
import com.xy.duanxinzhushou.analyse.AnalyticsServerImpl;
import com.xy.duanxinzhushou.analyse.DuoquMobclickAgent;
import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.db.promotion.SalePromotion;
import com.xy.duanxinzhushou.db.promotion.SalePromotionManager;
import com.xy.duanxinzhushou.server.CompatibilityServerImpl;
import com.xy.duanxinzhushou.server.ServerManager;
import com.xy.duanxinzhushou.server.SmsService;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SalePromotionFileUtil;
import com.xy.duanxinzhushou.util.UmengEventUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stub.maker.MakerServer;

/** The app against the maker's server stand-in: config refresh, analytics, reports, promotion scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class MakerServerTest {

	private Context ctx;
	private MakerServer server;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		Constant2.initFilePath(ctx);
		AnalyticsDataManager.initFilePath(ctx);
		// Cleared before the server starts so no config value from an earlier test answers the
		// first lookup.
		clearConfigCache();
		server = MakerServer.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		clearConfigCache();
	}

	/** Each test is a fresh process start, but Robolectric keeps static fields across tests. */
	private static void clearConfigCache() throws Exception {
		Field cache = UmengEventUtil.class.getDeclaredField("configMap");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void configRefreshDownloadsNewerConfig() throws Exception {
		// With an empty cache the first lookup yields "1.0_1"; after the download below the same
		// key yields "1.1_2".
		assertEquals("1.0_1", UmengEventUtil.getConfigParams(ctx, "updateversion"));
		// a config download that fails leaves no file and is tried again on the next check
		server.stop();
		// This server serves only a version file that says "2", so the version check succeeds and
		// the config download fails.
		File versionOnly = Files.createTempDirectory("maker").toFile();
		Files.write(new File(versionOnly, "versionfile.txt").toPath(), "2".getBytes());
		server = MakerServer.start(versionOnly);
		File version = new File(Constant2.FILE_PATH + "versionfile.txt");
		// Deleting the local version file first means a non-empty file can only come from this
		// check.
		version.delete();
		UmengEventUtil.checkAndUpdateDuoquConfig(ctx);
		waitFor(() -> version.length() > 0);
		// Gives the failed config download time to finish before the checks that it left no file.
		Thread.sleep(300);
		assertFalse(new File(Constant2.FILE_PATH + "duoquconfig.xml").exists());
		assertTrue(UmengEventUtil.isNeedToDownloadConfig(ctx));
		server.stop();
		// A server with the default files lets the same check download version 2 this time.
		server = MakerServer.start();
		UmengEventUtil.checkAndUpdateDuoquConfig(ctx);
		waitFor(() -> Constant2.getCurrentDownloadVersion(ctx) == 2);
		assertEquals("1.1_2", UmengEventUtil.getConfigParams(ctx, "updateversion"));
		assertFalse(UmengEventUtil.isNeedToDownloadConfig(ctx));
	}

	@Test
	public void configNotNewerKeepsTheAsset() throws Exception {
		// A served version of "0" is not newer, so the local config ends up byte for byte equal to
		// the asset and the download version stays 0.
		server.putFile("versionfile.txt", "0".getBytes());
		byte[] asset;
		try (InputStream is = ctx.getAssets().open("duoquconfig.xml")) {
			asset = is.readAllBytes();
		}
		File local = new File(Constant2.FILE_PATH + "duoquconfig.xml");
		UmengEventUtil.checkAndUpdateDuoquConfig(ctx);
		waitFor(() -> local.length() == asset.length);
		assertArrayEquals(asset, Files.readAllBytes(local.toPath()));
		assertEquals(0, Constant2.getCurrentDownloadVersion(ctx));
	}

	@Test
	public void eventAndSessionReachTheServer() throws Exception {
		// A continue window of 0 makes the pause followed by a resume count as a new session. The
		// 5 ms sleep makes sure some time has passed, so the session report carries a "du" field
		// in action 5 bodies.
		DuoquMobclickAgent.setSessionContinueMillis(0);
		DuoquMobclickAgent.onResume(ctx);
		UmengEventUtil.reportSendMsg(ctx);
		// Events arrive in action 4 bodies.
		waitFor(() -> bodies(4).contains("\"id\":\"send_msg\""));
		DuoquMobclickAgent.onPause(ctx);
		Thread.sleep(5);
		DuoquMobclickAgent.onResume(ctx);
		waitFor(() -> bodies(5).contains("\"du\":"));
	}

	@Test
	public void failedSendIsKeptAndSentLater() throws Exception {
		// With the server down the click report cannot be sent. The wait ends once the event file
		// exists and its "_temp" sibling is gone, which means the failed event has been kept.
		server.stop();
		UmengEventUtil.reportMJclick(ctx);
		File queue = new File(AnalyticsDataManager.eventFilePath);
		waitFor(() -> queue.exists() && !new File(queue + "_temp").exists());
		server = MakerServer.start();
		// After the restart, sending a new event also carries the kept one, so both ids show up in
		// action 4 bodies.
		UmengEventUtil.reportOneKeyOpen(ctx);
		waitFor(() -> bodies(4).contains("onekey_open"));
		assertTrue(bodies(4).contains("\"id\":\"mj_btn_click\""));
	}

	@Test
	public void feedbackFallsBackToTheBackupUrl() throws Exception {
		String main = NetUtil.feedbackUrl;
		// The feedback URL points at a path the server does not serve, so the send has to fall
		// back to the backup URL. The finally block puts the static field back for later tests.
		NetUtil.feedbackUrl = "http://127.0.0.1:" + MakerServer.PORT + "/files/none";
		AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
		try {
			CompatibilityServerImpl.getInstance().sendDoubleSend("app", "brand", "model", "rom", "15", "",
					1, 0, obj -> answer.set(obj));
			waitFor(() -> answer.get() != null);
		} finally {
			NetUtil.feedbackUrl = main;
		}
		// The callback reports 0 and "true", and the backup request carries the "postion" field,
		// spelled as the server expects, set to "0".
		assertArrayEquals(new Object[] { 0, "true" }, answer.get());
		assertTrue(server.received("/feedback_backup").get(0).body.contains("\"postion\":\"0\""));
	}

	@Test
	public void reportsKeepQuotesAndLineBreaksOfTheirText() throws Exception {
		// The text holds quotes, a backslash and a line break, all of which need escaping in JSON.
		// Both report paths must give it back unchanged.
		String text = "他说\"好\"\\\n再见";
		AnalyticsServerImpl.getInstance().sendReportNotRealMessage(
				ServerManager.getReportNotRealMessage(ctx, "13800000001", "10086", text, "广西"), null);
		AnalyticsServerImpl.getInstance().sendReportMessage(ServerManager.getReportMessage(ctx, "10086", text), null);
		waitFor(() -> server.received("/feedback").size() == 1 && bodies(7).length() > 0);
		assertEquals(text, new JSONObject(server.received("/feedback").get(0).body).getString("content"));
		// Action 7 bodies hold the JSON members without the outer braces, so the braces are added
		// before parsing.
		assertEquals(text, new JSONObject("{" + bodies(7) + "}").getString("content"));
	}

	@Test
	public void salePromotionIsRecordedSentAndRestoredFromFile() throws Exception {
		// External storage is marked mounted so the promotion file can be written. The path is
		// emptied of any value an earlier test left; after saveSalePromotionToSD it points at the
		// file's directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constant2.PROMOTION_FILE_PATH = null;
		Constant2.setPromotersNum(ctx, "S01");
		// The call records one row locally and also sends it; the send shows up in action 15
		// bodies with the sale number.
		SalePromotionManager.reportSalePromotion(ctx, null, "S01", "13800000001", "1", "box");
		assertEquals(1, SalePromotionManager.querySalePromotionByPhone("13800000001").size());
		waitFor(() -> bodies(15).contains("\"sale\":\"S01\""));

		SalePromotionFileUtil.saveSalePromotionToSD(ctx);
		waitFor(() -> new File(Constant2.PROMOTION_FILE_PATH + Constant2.PROMOTION_FILE_NAME).length() > 0);
		// Wiping the table and the promoter number means anything found afterwards must have come
		// from the file.
		DBManager.delete(SalePromotionManager.TABLE_NAME, null, null);
		Constant2.setPromotersNum(ctx, "");
		// Retried while the pool thread may still be writing the file; a no-op once restored.
		waitFor(() -> {
			SalePromotionFileUtil.RecoverSalePromotionList(ctx);
			return SalePromotionManager.queryAllData();
		});
		List<SalePromotion> restored = SalePromotionManager.querySalePromotionByPhone("13800000001");
		assertEquals("1", restored.get(0).getProductKey());
		assertEquals(1, restored.get(0).getCount());
		assertEquals("S01", Constant2.getPromotersNum(ctx));
	}

	@Test
	public void initDataActionReadsTheSimAndSchedulesTheDailyScan() throws Exception {
		// The permission lets INIT_DATA read the SIM. The snapshot of running threads taken here
		// lets newTimers count only the threads the service starts.
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		startSmsService(SmsService.UPDATE_VERSION_ACTION);
		startSmsService(SmsService.INIT_DATA);
		// Exactly one new waiting timer must appear. Checking again after 300 ms shows that the
		// two actions did not schedule a second one.
		waitFor(() -> newTimers(before) == 1);
		assertEquals(1, SimInfoManager.querySimInfo().size());
		Thread.sleep(300);
		assertEquals(1, newTimers(before));
	}

	/**
	 * Each call builds a new service instance whose intent carries the action in the "action"
	 * extra, then runs create and a single start command.
	 */
	private void startSmsService(String action) {
		Intent intent = new Intent(ctx, SmsService.class).putExtra("action", action);
		Robolectric.buildService(SmsService.class, intent).create().startCommand(0, 1);
	}

	/** Timer threads started since {@code before} that wait for a scheduled task. */
	private static long newTimers(Set<Thread> before) {
		// Only threads named like java.util.Timer threads that are not in the snapshot and are in
		// TIMED_WAITING are counted.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")
						&& t.getState() == Thread.State.TIMED_WAITING)
				.count();
	}

	/**
	 * Joins the bodies of all /analytics requests with the given action, in the order received. It
	 * returns an empty string when none have arrived, so contains checks keep failing until they
	 * do.
	 */
	private String bodies(int action) {
		StringBuilder sb = new StringBuilder();
		for (MakerServer.Report r : server.received("/analytics")) {
			if (r.action == action) {
				sb.append(r.body);
			}
		}
		return sb.toString();
	}

	/**
	 * The condition is checked before each timeout check, so a condition that already holds passes
	 * at once. Unlike a looper-pumping wait, this one never idles the main looper, so it fits only
	 * work done on other threads.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
