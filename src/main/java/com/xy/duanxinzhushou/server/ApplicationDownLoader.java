/*
 * Runs one download as its own thread. The last path segment of the URL names the file in the app
 * cache directory. FileUtils.downFile writes it under a .tmp name, with a result of 0 meaning
 * success. The renamed file is then handed to the package installer through an ACTION_VIEW intent.
 * The static isLoading flag is shared with callers, which check it before starting another
 * download.
 */
package com.xy.duanxinzhushou.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.util.FileUtils;

import java.io.File;

/**
 * Downloads an APK into the cache folder under the last path segment of its URL, then opens the
 * installer on it. isLoading is true while a download runs.
 */
public class ApplicationDownLoader extends Thread {

	public static volatile boolean isLoading = false;

	private Context context;
	private String url;
	private String appName;

	public ApplicationDownLoader(Context context, String url) {
		// appName is used only in log lines.
		this(context, url, "米佳短信助手");
	}

	public ApplicationDownLoader(Context context, String url, String appName) {
		this.context = context;
		this.url = url;
		this.appName = appName;
	}

	@Override
	public void run() {
		isLoading = true;
		try {
			String path = context.getCacheDir().getAbsolutePath() + File.separator;
			// A URL ending in /dl/app.apk gives app.apk, and a URL ending in a slash gives an
			// empty name.
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			// Loaded under a temporary name first: the update dialogs take an existing file
			// of the final name as a finished download.
			if (FileUtils.downFile(url, path, fileName + ".tmp") == 0
					&& new File(path + fileName + ".tmp").renameTo(new File(path + fileName))) {
				LogManager.i("ApplicationDownLoader", appName + " downloaded: " + path + fileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required because the context here is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(path + fileName)),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} else {
				LogManager.e("ApplicationDownLoader", appName + " download failed: " + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally, so an exception does not block later downloads.
			isLoading = false;
		}
	}
}
