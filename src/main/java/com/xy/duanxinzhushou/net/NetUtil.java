/*
 * Sends a text body by HTTP POST on a pool thread and reports the outcome through a single
 * callback. The static URL fields can be reassigned by other code. executeHttpRequest receives the
 * URLs to try as varargs and falls back through them in order. readString drains a reply stream as
 * UTF-8.
 */
package com.xy.duanxinzhushou.net;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Posts requests to the maker's server. The addresses below are the defaults;
 * MyApplication.setNetUrl replaces them with the ones in duoquconfig.xml.
 */
public class NetUtil {

	public static String analyticsUrl = "http://127.0.0.1:18902/analytics";
	public static String feedbackUrl = "http://127.0.0.1:18902/feedback";
	public static String feedbackBackupUrl = "http://127.0.0.1:18902/feedback_backup";
	public static String xy_subservice_second_url = "http://127.0.0.1:18901/";

	static final int TIME_OUT = 30 * 1000;

	/**
	 * Posts body with its action code on a pool thread, to each url in turn until one answers
	 * 200. The callback gets (status, reply): 0 and the reply text, else the last HTTP code, -6
	 * for a time-out or -7 when no server could be reached, with a null reply.
	 */
	public static void executeHttpRequest(final int action, final String body,
			final XyCallBack callBack, final String... urls) {
		ThreadPoolUtil.executeRunnable(new Runnable() {

			@Override
			public void run() {
				// Starts at -7, so an empty or all-null URL list reports no connection. Each
				// attempt overwrites the value, so the callback carries the last failure.
				int status = -7;
				String reply = null;
				for (String url : urls) {
					if (StringUtils.isNull(url)) {
						continue;
					}
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(TIME_OUT);
						conn.setReadTimeout(TIME_OUT);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("action", String.valueOf(action));
						conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
						OutputStream os = conn.getOutputStream();
						// body must be non-null. A null body makes getBytes throw, which is caught
						// as -7 for every URL.
						os.write(body.getBytes("UTF-8"));
						os.close();
						// A non-200 code such as 500 is kept and the loop moves on. If it came
						// from the last URL, the callback gets 500 with a null reply.
						status = conn.getResponseCode();
						if (status == HttpURLConnection.HTTP_OK) {
							// Success becomes 0 and ends the loop, so later URLs are never
							// contacted.
							status = 0;
							reply = readString(conn.getInputStream());
							break;
						}
					} catch (SocketTimeoutException e) {
						status = -6;
					} catch (Exception e) {
						status = -7;
						LogManager.e("NetUtil", "executeHttpRequest " + url + " : " + e);
					} finally {
						if (conn != null) {
							// Also runs after break, so every connection opened is released.
							conn.disconnect();
						}
					}
				}
				if (callBack != null) {
					// Runs on the pool thread, not the main thread, so UI work in the callback
					// must be posted elsewhere.
					callBack.execute(status, reply);
				}
			}
		});
	}

	/**
	 * The stream is closed in all cases. Bytes from every read are joined before decoding, so a
	 * multi-byte character split across two reads stays intact.
	 */
	static String readString(InputStream is) throws Exception {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
