/*
 * Measures foreground time and counts events, writing each record through AnalyticsDataManager
 * before any send is tried. All state is static: resumeTime, pauseTime and sessionDuration carry
 * one session across activities, so every screen must call onResume and onPause in pairs. onResume
 * also sends the first-start report until the server accepts it and always flushes all three
 * queues, while the record methods flush only under policy 0. Each send's outcome arrives later in
 * the settle callback, which tells AnalyticsDataManager to drop or restore that queue.
 */
package com.xy.duanxinzhushou.analyse;

import android.content.Context;
import android.location.Location;

import com.xy.duanxinzhushou.Constant1;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.server.ServerManager;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.Map;

/**
 * Analytics agent. Sessions, events and sale reports are queued as lines in AnalyticsDataManager's
 * files and sent through AnalyticsServerImpl; a queue that fails to send is written back and goes
 * with the next send.
 */
public class DuoquMobclickAgent {

	/**
	 * A pause longer than this ends the session; a shorter one continues it.
	 */
	private static long sessionContinueMillis = 30 * 1000;
	/**
	 * 0 sends each record at once; any other policy sends the queues at the next onResume.
	 */
	private static int reportPolicy = 0;
	private static String imsi = "";
	private static String app_id = "";
	/**
	 * Session state in epoch milliseconds; sessionDuration is the foreground time summed since the
	 * last session was written.
	 */
	private static long resumeTime = 0;
	private static long pauseTime = 0;
	private static long sessionDuration = 0;

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static void setDefaultReportPolicy(int policy) {
		reportPolicy = policy;
	}

	public static void setImsi(String value) {
		imsi = value;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setApp_id(String appId) {
		app_id = appId;
	}

	/**
	 * Closes the previous session when the pause outlasted sessionContinueMillis, reports the
	 * first start once, then sends what is queued.
	 */
	public static void onResume(final Context context) {
		initFilePath(context);
		long now = System.currentTimeMillis();
		// Example with the 30 s default: resumed at 0 and paused at 60 s gives 60 s; resuming at
		// 100 s is a 40 s gap, so a 60 s session is written and counting restarts, while resuming
		// at 80 s would keep adding. pauseTime 0 means no pause yet, so the first resume writes
		// nothing.
		if (pauseTime > 0 && now - pauseTime > sessionContinueMillis) {
			AnalyticsDataManager.writeRunAnalyticsData(ServerManager
					.getSessionDataString(context, sessionDuration));
			sessionDuration = 0;
			// Clearing pauseTime keeps the same pause from closing a session a second time.
			pauseTime = 0;
		}
		resumeTime = now;
		// The flag is cleared only on status 0 in the callback, so a failed report is sent again
		// at every later onResume until one succeeds; longitude and latitude go as "" without a
		// location.
		if (Constant1.getIsFristStart(context)) {
			Location location = Constant1.getLocation(context);
			AnalyticsServerImpl.getInstance().sendNewIncreaseMessage(app_id,
					Constant1.getIMEI(context), Constant1.getPhoneModel(context),
					Constant1.getPhoneSystem(context),
					Constant1.getPhoneSystemVersion(context),
					Constant1.getVersionCode(context), Constant1.getCHANNEL(context),
					location == null ? "" : location.getLongitude() + "",
					location == null ? "" : location.getLatitude() + "",
					new XyCallBack() {
						@Override
						public void execute(Object... obj) {
							if (isSent(obj)) {
								Constant1.setIsFristStart(context, false);
							}
						}
					});
		}
		// Runs under every report policy, so queued records leave at the latest at the next
		// resume.
		sendAll();
	}

	public static void onPause(Context context) {
		pauseTime = System.currentTimeMillis();
		// Adds the time since the last onResume, which must have run first, as resumeTime is 0
		// before it.
		sessionDuration += pauseTime - resumeTime;
	}

	public static void onEvent(Context context, String id) {
		// The shorter overloads default value to "" and du to 0.
		onEvent(context, id, "", 0);
	}

	public static void onEvent(Context context, String id, String value) {
		onEvent(context, id, value, 0);
	}

	public static void onEvent(Context context, String id, String value, long du) {
		initFilePath(context);
		AnalyticsDataManager.writeEventAnalyticsData(ServerManager
				.getEventDataString(context, id, value, null, du));
		sendByPolicy();
	}

	public static void onEvent(Context context, String id, Map<String, String> value) {
		initFilePath(context);
		AnalyticsDataManager.writeEventAnalyticsData(ServerManager
				.getEventMapDataString(context, id, value, null, 0));
		sendByPolicy();
	}

	public static void onSaleEvent(Context context, String id, Map<String, String> value) {
		initFilePath(context);
		// Sale events use the same map string as events but their own queue and send call.
		AnalyticsDataManager.writeSaleFileData(ServerManager
				.getEventMapDataString(context, id, value, null, 0));
		sendByPolicy();
	}

	public static void reportError(Context context, String error) {
		// Recorded as an ordinary event with id "reportError", so it follows the report policy
		// like any event.
		onEvent(context, "reportError", error);
	}

	private static void initFilePath(Context context) {
		// Paths are set up on the first call of any entry point, so records can be written even
		// before the first onResume.
		if (StringUtils.isNull(AnalyticsDataManager.eventFilePath)) {
			AnalyticsDataManager.initFilePath(context);
		}
	}

	private static void sendByPolicy() {
		// Under any other policy records wait in their files until the next onResume.
		if (reportPolicy == 0) {
			sendAll();
		}
	}

	private static void sendAll() {
		// Each non-empty queue goes out whole as one string with its own callback, so one failing
		// send leaves the other queues unaffected.
		IAnalyticsServer server = AnalyticsServerImpl.getInstance();
		String data = AnalyticsDataManager.readSessionAnalyticsData();
		if (!StringUtils.isNull(data)) {
			server.sendSessionMessage(data, settle(AnalyticsDataManager.runTimeFilePath, data));
		}
		data = AnalyticsDataManager.readEventAnalyticsData();
		if (!StringUtils.isNull(data)) {
			server.sendEventMessage(data, settle(AnalyticsDataManager.eventFilePath, data));
		}
		data = AnalyticsDataManager.readSaleFileData();
		if (!StringUtils.isNull(data)) {
			server.sendSaleFileMessage(data, settle(AnalyticsDataManager.reportSaleFilePath, data));
		}
	}

	/**
	 * Drops the sent copy of the queue, or writes it back when the send failed.
	 */
	private static XyCallBack settle(final String filePath, final String data) {
		return new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (isSent(obj)) {
					AnalyticsDataManager.afterSendSuccess(filePath);
				} else {
					AnalyticsDataManager.afterSendFailed(filePath, data);
				}
			}
		};
	}

	private static boolean isSent(Object... obj) {
		// Only an Integer 0 counts as sent: a Long 0, the string "0", an empty or null array all
		// count as failure.
		return obj != null && obj.length > 0 && Integer.valueOf(0).equals(obj[0]);
	}
}
