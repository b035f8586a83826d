/*
 * Shows one update notification and also acts as its tap target. The notification's PendingIntent
 * broadcasts back to this receiver with the download URL in the extra url. onReceive then starts
 * an ApplicationDownLoader unless one is already running.
 */
package com.xy.duanxinzhushou.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xy.duanxinzhushou.server.ApplicationDownLoader;

/**
 * Posts the "new version" notification; tapping it comes back here and starts the download.
 */
public class UpdateVersionNotification extends BroadcastReceiver {

	/**
	 * A fixed id, so a newer update notification replaces the previous one.
	 */
	static final int NOTIFICATION_ID = 1001;
	static final String CHANNEL_ID = "update_version";

	public static void showUpdateVersionNotification(Context context, String updateUrl,
			String versionName, String updateLog) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, UpdateVersionNotification.class);
		intent.putExtra("url", updateUrl);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
		// url extra, so a tap downloads the latest URL.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// API 26 and above require a channel. Creating a channel that already exists again has no
		// effect.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("米佳短信助手 " + versionName)
				.setContentText(updateLog)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A tap while a download is running is ignored.
		if (!ApplicationDownLoader.isLoading) {
			// The thread is given the application context, which outlives this receiver.
			new ApplicationDownLoader(context.getApplicationContext(),
					intent.getStringExtra("url")).start();
		}
	}
}
