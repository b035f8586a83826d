/*
 * Static helpers shared across the messaging app: archive extraction, network and storage checks,
 * intents for contacts, calls, sharing and the system SMS app, update checks, error-code text and
 * checks on incoming SMS content. The two-argument unZip and unZipAreaFile extract into
 * Constant2.FILE_PATH, and searchTel later reads phonearea2.bin from that folder through
 * TelAreaUtil. checkSystemSMSExist stores the chosen system SMS package in Constant2, and
 * systemSmsSendMessage and systemSmsSendMMS start nothing while that name is empty, so it has to
 * run first. Several helpers run work on ThreadPoolUtil and report back through XyCallBack, and
 * many intent helpers print and swallow launch failures instead of throwing.
 */
package com.xy.duanxinzhushou.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.xy.areacode.TelAreaUtil;
import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.contacts.CallLogData;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.ContactUitls;
import com.xy.duanxinzhushou.contacts.Email;
import com.xy.duanxinzhushou.contacts.Organization;
import com.xy.duanxinzhushou.contacts.Phone;
import com.xy.duanxinzhushou.contactsapi.ContactAPI;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.receiver.UpdateVersionNotification;
import com.xy.duanxinzhushou.server.ApplicationDownLoader;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPrivateBoxDetailActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPrivateBoxListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XyUtil {
	private final static String SCHEME = "package";;

	/**
	 * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.1及之前版本)
	 */
	private final static String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	/**
	 * Settings activity that clearDefaultSMS opens by explicit class name on API levels below 9,
	 * together with APP_DETAILS_PACKAGE_NAME.
	 */
	private final static String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	/**
	 * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.2)
	 */
	private final static String APP_PKG_NAME_22 = "pkg";

	/**
	 * InstalledAppDetails所在包名
	 */
	private final static String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

	/**
	 * Copies the stream into a temporary file at filename, creating it if absent, then extracts
	 * that archive into folderPath and deletes the temporary file. The stream is read to its end
	 * but not closed here, so the caller still owns it. Any failure is only printed, and the
	 * finally block deletes the temporary file again whether or not extraction succeeded.
	 */
	public static void unZip(InputStream is, String filename, String folderPath) {
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(filename);
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);

			byte[] bt = new byte[1024];
			int len = -1;
			while ((len = is.read(bt)) != -1) {
				fos.write(bt, 0, len);
				fos.flush();
			}
			// The output has to be closed before upZipFile opens the same file as a ZipFile, so
			// that every written byte is on disk.
			fos.close();
			upZipFile(file, folderPath);

			file.delete();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null && file.exists())
				file.delete();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same copy-then-extract path as the overload above, but the destination is fixed to
	 * Constant2.FILE_PATH, the folder searchTel reads phonearea2.bin from. The finally block only
	 * logs whether that file now exists; it does not change what the method does.
	 */
	public static void unZip(InputStream is, String filename) {
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(filename);
			LogManager.d("test13", "filename: " + filename);
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);

			byte[] bt = new byte[1024];
			int len = -1;
			while ((len = is.read(bt)) != -1) {
				fos.write(bt, 0, len);
				fos.flush();
			}
			fos.close();
			upZipFile(file, Constant2.FILE_PATH);

			file.delete();
			LogManager.d("test13", "unZip filename: " + filename);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null && file.exists())
				file.delete();
			File filearea = new File(Constant2.FILE_PATH + File.separator + "phonearea2.bin");
			if (filearea.exists()) {
				LogManager.d("test13", "phonearea2 is exists   ");
			} else {
				LogManager.d("test13", "phonearea2 is not exists   ");
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Extracts an archive already on disk into Constant2.FILE_PATH. Zip and I/O errors are printed
	 * and swallowed, so a failure partway leaves the entries written before it in place.
	 */
	public static void unZipAreaFile(File zipAreaFile) {

		try {
			XyUtil.upZipFile(zipAreaFile, Constant2.FILE_PATH);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates folderPath if needed and writes each file entry of the archive under it, keeping the
	 * entry's relative path. Entries with an empty name are skipped, as are entries whose resolved
	 * path falls outside folderPath. A file already at a target path is replaced. Errors are
	 * thrown to the caller.
	 */
	@SuppressWarnings("unchecked")
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			// The entry stream is opened before the checks below, so every skip path closes it
			// before continuing.
			InputStream in = zf.getInputStream(entry);
			if (!StringUtils.isNull(entry.getName())) {
				// The name's bytes are taken as ISO-8859-1 and reread as GB2312, so names stored
				// in that encoding come out as the intended characters. For example an entry
				// data/a.bin under folder /x targets /x/data/a.bin.
				String targetPath = folderPath + File.separator + new String(entry.getName().getBytes("8859_1"), "GB2312");
				LogManager.d("test13", "phonearea2  upZipFile : " + targetPath + " folderPath: " + folderPath + " entryName: " + entry.getName());

				File desFile = new File(targetPath);
				// Canonical paths resolve ".." and links, so an entry such as ../a.bin lands
				// outside desDir and is dropped instead of written.
				if (!isInsideFolder(desDir, desFile)) {
					in.close();
					continue;
				}
				// A directory entry only makes its folder; its files come as entries of their own.
				if (entry.isDirectory()) {
					desFile.mkdirs();
					in.close();
					continue;
				}

				// Parent folders are created for nested entries; an existing file is deleted so
				// the stream below writes it fresh.
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				} else {
					desFile.delete();
				}
				OutputStream out = new FileOutputStream(desFile);
				byte buffer[] = new byte[1024];
				int realLength;
				// Copies in 1 KB chunks until read returns 0 or -1.
				while ((realLength = in.read(buffer)) > 0) {
					out.write(buffer, 0, realLength);
				}
				in.close();
				out.close();
				LogManager.d("test13", "filename : " + targetPath + " is success");
			}

		}
		zf.close();
	}

	/**
	 * Appending a separator to the base before the prefix test stops a sibling such as /data/xy2/f
	 * from passing for folder /data/xy. The folder itself also fails, because its own canonical
	 * path lacks the trailing separator.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 检查网络连接
	 * 
	 * @param context
	 * @return 0 为WIFI，1 为其他网络，-1 为无可用网络
	 */
	public static int checkNetWork(Context context) {
		// A null context counts as no network. Otherwise the active network decides: none or not
		// available gives -1, Wi-Fi gives 0, and any other available type gives 1.
		if (context == null) {
			LogManager.e("test14", "checkNetWork countext is null.");
			return -1;
		}
		ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mag.getActiveNetworkInfo();
		if (info == null) {
			LogManager.e("test14", "checkNetWork info is null.");
			return -1;
		}
		LogManager.e("test14", "checkNetWork info isAvailable:" + info.isAvailable() + " getType:" + info.getType());
		LogManager.i("checkNetwork", "info.isAvailable():" + info.isAvailable());
		if (!info.isAvailable())
			return -1;

		LogManager.i("checkNetwork", "info.getType():" + info.getType());

		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 0;

		return 1;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @param context
	 * @return 0 为WIFI，2 为2G，3 为3G，1 为其他移动网络，-1 为其他情况
	 */
	public static int getNetWorkType(Context context) {
		// Returns -1 for a null context or when no active network is available. For a mobile
		// network the radio type picks the generation: GPRS, EDGE, CDMA and 1xRTT give 2; UMTS,
		// HSPA, HSDPA, HSUPA and EVDO revisions 0 and A give 3; any other radio type, LTE
		// included, gives 1. An available network that is neither Wi-Fi nor mobile also ends at
		// -1.
		if (context == null) {
			return -1;
		}
		ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mag.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 0;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return 2; // 2G
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return 3;// 3G
				default:
					return 1;
				}
			}
		}
		return -1;
	}

	/**
	 * Opens the system screen for inserting a new contact with inputString filled in: type 1 as
	 * phone, 2 as email, 3 as notes. Any other type opens the screen empty. A failure to start the
	 * activity is printed and ignored.
	 */
	public static void addNewContact(Context context, String inputString, int type) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			switch (type) {
			case 1:
				intent.putExtra("phone", inputString);
				break;
			case 2:
				intent.putExtra("email", inputString);
				break;
			case 3:
				intent.putExtra("notes", inputString);
				break;
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same type mapping as addNewContact. ACTION_INSERT_OR_EDIT with a contact item type lets the
	 * user choose an existing contact to add the value to, or create a new one.
	 */
	public static void addNewToContact(Context context, String inputString, int type) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType("vnd.android.cursor.item/contact");
			switch (type) {
			case 1:
				intent.putExtra("phone", inputString);
				break;
			case 2:
				intent.putExtra("email", inputString);
				break;
			case 3:
				intent.putExtra("notes", inputString);
				break;
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts a call to inputString at once, without a dialer confirmation step, and ACTION_CALL
	 * needs the CALL_PHONE permission. FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity
	 * context. An empty number does nothing, and a failed start is printed.
	 */
	public static void call(Context context, String inputString) {
		if (!StringUtils.isNull(inputString)) {
			try {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + inputString));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogManager.d("test3", "call dial kkkk");
		}
	}

	/**
	 * Views the contact whose id is appended to the contacts content URI. Intent.setData clears
	 * any type set before it, so the activity is resolved from the contact URI alone. Exceptions,
	 * a null contact included, are dropped silently.
	 */
	public static void contactDetail(Context context, Contact contact) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/person");
			intent.setType("vnd.android.cursor.item/contact");
			intent.setType("vnd.android.cursor.item/raw_contact");
			intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.getId()));
			context.startActivity(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * Same intent setup as contactDetail, but ACTION_EDIT opens the contact's edit screen.
	 */
	public static void contactEdit(Context context, Contact contact) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/person");
			intent.setType("vnd.android.cursor.item/contact");
			intent.setType("vnd.android.cursor.item/raw_contact");
			intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.getId()));
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the older text-package ClipboardManager, which is deprecated but still works on later
	 * releases, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}

	/**
	 * divideMessage splits msg into SMS-sized parts, and each part goes to shortNum as its own
	 * message with no sent or delivery callbacks. True therefore only means every send call
	 * returned without throwing. An empty msg returns false without sending, and an exception
	 * after some parts went out also returns false.
	 */
	public static boolean sendMsg(String shortNum, String msg) {
		try {

			if (!StringUtils.isNull(msg)) {
				SmsManager smsManager = SmsManager.getDefault();
				ArrayList<String> list = smsManager.divideMessage(msg);
				for (String text : list) {
					LogManager.d("sms", "start send shortNum: " + shortNum + " text: " + text);
					smsManager.sendTextMessage(shortNum, null, text, null, null);

					LogManager.d("sms", "end send shortNum: " + shortNum + " text: " + text);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * TelAreaUtil.dbFileName is a shared static, so it is set on each call before the instance is
	 * used. The lookup searches Constant2.FILE_PATH, where the area archive is extracted. Returns
	 * null for an empty number or an empty folder path, and otherwise whatever TelAreaUtil
	 * returns.
	 */
	public static String searchTel(String number) {
		String telArea = null;
		if (!StringUtils.isNull(number)) {
			if (!StringUtils.isNull(Constant2.FILE_PATH)) {
				TelAreaUtil.dbFileName = "phonearea2.bin";
				telArea = TelAreaUtil.getInstance().searchTel(Constant2.FILE_PATH + File.separator, number);
			}
		}
		return telArea;
	}

	/**
	 * Finds the group row by a view id equal to groupPosition, so nothing happens unless the row
	 * carries that id. Row height is the row plus its first child. If the row's bottom in window
	 * coordinates falls below the list's visible bottom, the list scrolls so the row sits
	 * r.height() - (rowh + topInScreen) - 30 from the top. Example: list height 800, rowh 200 and
	 * topInScreen 50 give an offset of 520.
	 */
	public static void showExpandView(ExpandableListView expandAbleListView, int groupPosition) {
		View view = expandAbleListView.findViewById(groupPosition);
		if (view != null) {
			int topInScreen = Constant2.topInScreen;

			ViewGroup viewgroup = (ViewGroup) view;
			View childView = viewgroup.getChildAt(0);
			int childHeight = childView.getMeasuredHeight();

			Rect r = new Rect();
			expandAbleListView.getGlobalVisibleRect(r);
			int rowh = childView.getMeasuredHeight() + view.getMeasuredHeight();
			int[] xx = new int[2];
			view.getLocationInWindow(xx);
			int y = xx[1] + rowh;
			int[] yy = new int[2];
			expandAbleListView.getLocationInWindow(yy);
			int y2 = yy[1] + r.height();
			if (y > y2) {
				expandAbleListView.setSelectionFromTop(groupPosition, r.height() - (rowh + topInScreen) - 30);
			}

			LogManager.d("test", "showExpandView: rowh: " + rowh + " topInScreen: " + topInScreen + " topInScreen: " + topInScreen);
		}
	}

	/**
	 * Same as showExpandView except the margin is 45 pixels instead of 30; with the numbers above
	 * the offset becomes 505.
	 */
	public static void showExpandViewTwo(ExpandableListView expandAbleListView, int groupPosition) {
		View view = expandAbleListView.findViewById(groupPosition);
		if (view != null) {
			int topInScreen = Constant2.topInScreen;

			ViewGroup viewgroup = (ViewGroup) view;
			View childView = viewgroup.getChildAt(0);
			int childHeight = childView.getMeasuredHeight();

			Rect r = new Rect();
			expandAbleListView.getGlobalVisibleRect(r);
			int rowh = childView.getMeasuredHeight() + view.getMeasuredHeight();
			int[] xx = new int[2];
			view.getLocationInWindow(xx);
			int y = xx[1] + rowh;
			int[] yy = new int[2];
			expandAbleListView.getLocationInWindow(yy);
			int y2 = yy[1] + r.height();
			if (y > y2) {
				expandAbleListView.setSelectionFromTop(groupPosition, r.height() - (rowh + topInScreen) - 45);
			}

			LogManager.d("test", "showExpandView: rowh: " + rowh + " topInScreen: " + topInScreen + " topInScreen: " + topInScreen);
		}
	}

	/**
	 * Gathers the call and SMS log off the calling thread and hands callback a list sorted newest
	 * first. loadCallBack is passed both to ContactUitls.loadAllContact and to a pooled
	 * LoadSmsCallThread, and it builds the list on the second execute call it receives. Only a
	 * call whose first argument is 1 supplies the map; if no such call has arrived by the second
	 * call, callback is never invoked.
	 */
	public static void getAllCallAndSmsLog(final XyCallBack callback, final ContactAPI contactApi) {

		final long start = System.currentTimeMillis();

		XyCallBack loadCallBack = new XyCallBack() {
			HashMap<String, CallLogData> callLog = null;

			AtomicInteger atomicInteger = new AtomicInteger(0);

			@Override
			public void execute(Object... obj) {

				// Calls of any other shape still count toward the two calls; only their payload is
				// ignored.
				if (obj != null && obj.length == 2) {

					int t = (Integer) obj[0];

					if (t == 1) {
						callLog = (HashMap<String, CallLogData>) obj[1];
					}
				}

				// incrementAndGet lets exactly one call see the value 2. Nulling the counter
				// afterwards makes any later call skip run. run then executes on whichever thread
				// made the second call.
				if (atomicInteger != null && atomicInteger.incrementAndGet() == 2) {
					atomicInteger = null;
					run();
				}

			}

			private void run() {
				final List<CallLogData> result = new ArrayList<CallLogData>();
				if (callLog != null) {
					Set<Map.Entry<String, CallLogData>> set = callLog.entrySet();
					Iterator<Map.Entry<String, CallLogData>> it = set.iterator();

					while (it.hasNext()) {
						Map.Entry<String, CallLogData> entry = it.next();
						CallLogData call = entry.getValue();
						if (call != null) {
							result.add(call);
						}
					}

					// 根据最后一条信息的时间倒序排序
					Collections.sort(result, new Comparator<CallLogData>() {
						// Sorts by lastDate descending: an entry at 2000 comes before one at 1000,
						// and equal dates compare as 0, so the stable sort keeps their map order.
						public int compare(CallLogData arg, CallLogData arg1) {
							return (arg.lastDate > arg1.lastDate ? -1 : (arg.lastDate < arg1.lastDate ? 1 : 0));
						}
					});
					// The map is cleared and dropped once copied; the list passed to callback
					// holds the same CallLogData objects.
					callLog.clear();
					callLog = null;
					long end = System.currentTimeMillis();
					LogManager.d("test", "getAllCallAndSmsLog Thread times: " + (end - start));
					callback.execute(result);
				}
			}
		};

		ContactUitls.loadAllContact(loadCallBack);

		ThreadPoolUtil.executeRunnable(new LoadSmsCallThread(loadCallBack, contactApi));
	}

	/**
	 * Runs on the thread pool and delivers the call and SMS log tagged with 1, the tag the
	 * counting callback in getAllCallAndSmsLog uses to recognise the map.
	 */
	private static class LoadSmsCallThread implements Runnable {
		XyCallBack xyCallBack = null;

		ContactAPI contactApi = null;

		public LoadSmsCallThread(XyCallBack xyCallBack, ContactAPI contactApi) {
			this.xyCallBack = xyCallBack;
			this.contactApi = contactApi;
		}

		@Override
		public void run() {
			xyCallBack.execute(1, contactApi.getCallAndSmsLog());
		}
	}

	/**
	 * Reads the whole asset at resPath with one read sized by available() and decodes it as UTF-8.
	 * Returns null when the asset cannot be opened or read, and closes the stream in every case.
	 */
	public static String getLuaString(Context ctx, String resPath) {
		InputStream isread = null;
		try {
			isread = ctx.getAssets().open(resPath);
			int len = isread.available(); // 获取文件长度
			byte[] luaByte = new byte[len];
			isread.read(luaByte); // 读入luaByte数组
			return EncodingUtils.getString(luaByte, "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (isread != null) {
				try {
					isread.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Same asset read and UTF-8 decoding as getLuaString; null on an I/O failure.
	 */
	public static String getBiaoqingString(Context ctx, String resPath) {
		InputStream isread = null;
		try {
			isread = ctx.getAssets().open(resPath);
			int len = isread.available(); // 获取文件长度
			byte[] luaByte = new byte[len];
			isread.read(luaByte); // 读入luaByte数组
			return EncodingUtils.getString(luaByte, "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (isread != null) {
				try {
					isread.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Maps a SIM index from 0 to 5 to one of six corner drawables. Any other index, negatives
	 * included, falls back to the same orange drawable as index 0.
	 */
	public static int chooseSimImage(int index) {
		int color;
		switch (index) {
		case 0:
			color = R.drawable.sim_color_corners_orange;

			break;
		case 1:
			color = R.drawable.sim_color_corners_blue;
			break;
		case 2:
			color = R.drawable.sim_color_corners_green;
			break;
		case 3:
			color = R.drawable.sim_color_corners_gray;
			break;
		case 4:
			color = R.drawable.sim_color_corners_pupple;
			break;
		case 5:
			color = R.drawable.sim_color_corners_red;
			break;
		default:
			color = R.drawable.sim_color_corners_orange;
		}

		return color;
	}

	public static void updateAutoApplication(Context context) {
	}

	public static void updateApplication(Context context, XyCallBack callBack, int type) {
	}

	public static void updateApplicationByPackageName(Context packageContext, XyCallBack callBack) {
	}

	/**
	 * Opens the activity that handles the SMS/MMS conversation type. There is no try block, so a
	 * missing handler throws to the caller.
	 */
	public static void setDefaultViewSMS(Context context) {
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(mIntent);

	}

	/**
	 * Opens an SMS compose screen with no recipient through the smsto scheme. Like
	 * setDefaultViewSMS, it lets a missing handler throw.
	 */
	public static void setDefaultSendSMS(Context context) {

		Intent mIntent = new Intent(Intent.ACTION_SENDTO);
		mIntent.setData(Uri.parse("smsto:"));
		context.startActivity(mIntent);
	}

	/**
	 * Walks every launcher activity and asks the package manager for the preferred activities
	 * registered by its package. When one of that package's preferred filters has the given
	 * action, the package name and label are recorded, so the last matching package in query order
	 * wins. Returns null when no package has such a preference.
	 */
	public static String[] getDefaultSMS(Context context, String action) {
		PackageManager mPm = context.getPackageManager();
		List<String> dataList = new ArrayList<String>();
		List<String> appNameList = new ArrayList<String>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		String[] appInfo = null;
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = mPm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo info : resolveInfos) {
			String pkgName = info.activityInfo.packageName;
			String appLabel = info.loadLabel(mPm).toString();
			LogManager.i("smsSend", "pkgName = " + pkgName);
			mPm = context.getPackageManager();

			List<ComponentName> prefActList = new ArrayList<ComponentName>();
			List<IntentFilter> intentList = new ArrayList<IntentFilter>();
			mPm.getPreferredActivities(intentList, prefActList, pkgName);
			if (prefActList.size() > 0) {

				for (int i = 0; i < intentList.size(); i++) {
					if (intentList.get(i).hasAction(action)) {

						appInfo = new String[] { pkgName, appLabel };
					}
				}
			}
		}

		return appInfo;
	}

	/**
	 * Opens the application details screen for packageName, where the user can clear its defaults.
	 * The action and extra name depend on the API level, and a failure to start is printed.
	 */
	public static void clearDefaultSMS(Context context, String packageName) {

		try {
			Intent intent = new Intent();
			final int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", packageName, null);
				intent.setData(uri);
			} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
				// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
				final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
				intent.putExtra(appPkgName, packageName);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a plain-text card: display name, then company and title, then each phone, then each
	 * email. Each section is preceded by a newline only when text came before it. Phones are
	 * prefixed 电话, or 传真 when their type string is "4". Example: name A, company B, title C and
	 * one phone 123 of type 2 give "A\nB C\n电话123".
	 */
	public static String getSendMessage(Contact contact) {
		StringBuilder sendStr = new StringBuilder();
		String name = contact.getDisplayName();
		if (!StringUtils.isNull(name)) {
			sendStr.append(name);
		}
		Organization organization = contact.getOrganization();
		if (organization != null) {
			if (!StringUtils.isNull(sendStr.toString())) {
				sendStr.append("\n");
			}
			String company = organization.getCompany();
			if (!StringUtils.isNull(company)) {
				sendStr.append(company);
			}
			String position = organization.getTitle();
			if (!StringUtils.isNull(position)) {
				sendStr.append(" " + position);
			}
		}
		List<Phone> phones = contact.getPhone();
		if (phones != null && phones.size() > 0) {
			if (!StringUtils.isNull(sendStr.toString())) {
				sendStr.append("\n");
			}
			for (int i = 0; i < phones.size(); i++) {
				String phoneNumber = phones.get(i).getNumber();
				if (!StringUtils.isNull(phoneNumber)) {
					String type = "电话";
					String typePhone = phones.get(i).getType();
					if (!StringUtils.isNull(typePhone) && typePhone.equals("4")) {
						type = "传真";
					}
					sendStr.append(type + phoneNumber);
					// Adds a newline after every phone except the last index, so the block ends
					// with no trailing newline when the last number is present.
					if (i <= phones.size() - 2) {
						sendStr.append("\n");
					}
				}

			}

		}

		List<Email> emails = contact.getEmail();
		if (emails != null && emails.size() > 0) {
			if (!StringUtils.isNull(sendStr.toString())) {
				sendStr.append("\n");
			}
			for (int i = 0; i < emails.size(); i++) {
				String email = emails.get(i).getAddress();
				if (!StringUtils.isNull(email)) {
					sendStr.append(email);
					if (i <= emails.size() - 2) {
						sendStr.append("\n");
					}

				}
			}
		}
		return sendStr.toString();
	}

	/**
	 * Hands uri to whichever app views it; a missing handler is printed and ignored.
	 */
	public static void webLoadSkinAndPop(Context context,Uri uri){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a share chooser for text sent as text/plain.
	 */
	public static void shareMyFavorite(Activity activity ,String text){
		Intent intent=new Intent(Intent.ACTION_SEND);  
		intent.putExtra(Intent.EXTRA_TEXT,text);  
		intent.setType("text/plain");
		activity.startActivity(Intent.createChooser(intent, "分享多趣短信")); 
	}
	
	public static void shareAward(Context context, String content,Uri uri) {
		   Intent intent = new Intent(Intent.ACTION_SEND);
		   if(uri!=null){
			   intent.setType("image/*");
			   intent.putExtra(Intent.EXTRA_STREAM, uri);   
		   }
		   if(content!=null){
			   if(uri==null){
				   intent.setType("text/plain");
			   }
			   intent.putExtra(Intent.EXTRA_TEXT, content);

		   }
		   context.startActivity(Intent.createChooser(intent, "分享"));   
	}
	
	/**
	 * Vibrates for 500 ms; whenEnterWrongPassword reuses this.
	 */
	public static void sendVibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
	}
	/**
	 * 密码不正确时执行震动
	 * @param context
	 */
	public static void whenEnterWrongPassword(Context context){
		sendVibrate(context);
	}
	
	/**
	 * Plays the send sound on a pool thread, and only when the stored setting allows it and the
	 * notification stream is not muted. For playback the stream volume is set to 60% of its
	 * maximum, and the earlier level is restored when playback completes. Example: a maximum of 7
	 * gives 7 * 6 / 10 = 4. Errors are printed.
	 */
	public static void sendSound(final Context context) {
		boolean sendSoundEnable = Constant2.getHasSendSound(context);
		if(!sendSoundEnable) {
			return;
		}
		ThreadPoolUtil.executeRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					// 得到系统的声音
					final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					final int current = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

					if (current > 0) {

						// FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change from playing its
						// own feedback sound or vibration.
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, (audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * 6) / 10,
								AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

						MediaPlayer mediaPlayer = new MediaPlayer();
						
						mediaPlayer.reset();
						mediaPlayer.setVolume(1, 1);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
						mediaPlayer.setDataSource(context, Uri.parse("android.resource://cn.com.xy.duoqu/2131034114"));
						
						mediaPlayer.prepare();
						mediaPlayer.start();
						
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

								// current was read before the change, so this restores the user's
								// level. The player is stopped and released here because nothing
								// else holds it.
								audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, current, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

								if (mp != null) {
									
									mp.stop();
									mp.release();
								}
							}
						});

					}
				} catch (Exception e) {
					

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 手机型号
	 * @return
	 */
	public static String getModle() {
		// Build.MODEL, with null mapped to an empty string.
		String model = Build.MODEL;
		if (model == null) {
			model = "";
		}
		return model;
	}

	/**
	 * Removes every double quote from str and colours the text between each pair of quotes blue.
	 * Each index is recorded after earlier quotes are removed, so it matches the stripped text,
	 * and a final unpaired quote is dropped without colouring. Example: a"b"c records 1 and then
	 * 2, yields abc and colours b. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a span's end
	 * take the colour too.
	 */
	public static SpannableString setColor(String str) {

		StringBuilder builder = new StringBuilder(str);
		List<Integer> list = new ArrayList<Integer>();
		int tag = builder.indexOf("\"");
		while (tag != -1) {// "出现
			list.add(tag);
			builder.deleteCharAt(tag);// 删除已经找到的",防止重复
			tag = builder.indexOf("\"");
		}
		SpannableString tSS = new SpannableString(builder);
		for (int i = 0; i + 1 < list.size(); i += 2) {// 一对一对的变颜色
			int start = list.get(i);
			int end = list.get(i + 1);
			tSS.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return tSS;
	}
	
	/**
	 * 获取底部空白view
	 * @param context
	 * @return
	 */
	public  static ViewGroup getFootView(Context context){
		// Returns a LinearLayout holding a single empty child whose height is the
		// sms_buttom_height_new dimension, as blank space at the bottom.
		LinearLayout view = new LinearLayout(context);
		View chidView = new View(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.height =(int) context.getResources().getDimension(R.dimen.sms_buttom_height_new);
		chidView.setLayoutParams(lParams);
		view.addView(chidView);
		LogManager.i("foot", "foot");
		return view;
	}
	

	/**
	 * 上报无法识别运营商的SIM卡IMSI前缀（只上报一次）
	 * 
	 * @param context
	 */
	public static void reportSimIMSI(final Context context) {

		// Runs on the thread pool. In dual-SIM mode, when MySmsManager.doubleSimType is not -1, it
		// needs exactly two SIM records and reports each one whose display name equals its
		// subscriber id. Otherwise it reports the single SIM when MySmsManager.getProvidersName
		// returns the subscriber id unchanged. Only the first five characters are sent, so a
		// 15-character id is cut to 5 and a shorter one goes whole.
		ThreadPoolUtil.executeRunnable(new Runnable() {

			@Override
			public void run() {
				// The flag is stored before any lookup, so the report is tried at most once even
				// if the lookup below throws.
				boolean isReport = Constant2.getIsReportSimIMSI(context);
				if (!isReport) {
					Constant2.setIsReportSimIMSI(context, true);
				} else {
					return;
				}
				String subscriberId;
				if (MySmsManager.doubleSimType != -1) {

					List<SimInfo> result = new ArrayList<SimInfo>();

					result.addAll(SimInfoManager.querySimInfo());

					if (result.size() == 2) {
						for (int i = 0; i < 2; i++) {
							String disPlayName = result.get(i).getDisplayName();
							subscriberId = result.get(i).getSubscriberid();
							if (disPlayName.equals(subscriberId)) {
								if (subscriberId.length() > 5) {

									subscriberId = subscriberId.substring(0, 5);
								}
								UmengEventUtil.reportUnknownIMSI(MyApplication.getApplication(), subscriberId);
							}
						}
					}
				} else {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					subscriberId = tm.getSubscriberId();
					if (MySmsManager.getProvidersName(subscriberId).equals(subscriberId)) {
						if (subscriberId.length() > 5) {
							subscriberId = subscriberId.substring(0, 5);
						}
						UmengEventUtil.reportUnknownIMSI(MyApplication.getApplication(), subscriberId);
					}
				}
			}
		});
	}
	
	/**
	 * Returns "Ver" plus the installed versionName, or Ver0.0.0 when the package lookup fails.
	 */
	public static String getVersion(){
	    String version = "0.0.0";
	    PackageManager packageManager = MyApplication.getApplication().getPackageManager();
	    try {
			PackageInfo packageInfo = packageManager.getPackageInfo(MyApplication.getApplication().getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return "Ver"+version;
	}
	
	/**
	 * 检查该应用是否 存在
	 * @param apkInfos
	 * @return
	 */
	public static boolean checkApkExist(Context context,String apkInfos) {
		// Scans the installed packages and stops at the first one whose trimmed package name
		// equals apkInfos exactly.
		boolean found = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		for (PackageInfo info : packageInfoList) {
			ApplicationInfo apkInfo = info.applicationInfo;
			String packageName = apkInfo.packageName;
			Log.i("text", packageName);
			if (apkInfo.packageName.trim().equals(apkInfos)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	
	/**
	 * Finds activities that view the SMS/MMS type and drops packages whose name contains duoqu.
	 * Constant2.isHaveSystemSMS and systemSmsPackageName are then set from the first remaining
	 * package that lives under /system/app/ or carries FLAG_SYSTEM. HashSet order is unspecified,
	 * so with several candidates any of them may win. When none qualifies the flag ends false and
	 * the package name keeps its previous value.
	 */
	public static void checkSystemSMSExist(Context context){
		
		Set<String> smsPackageName=new HashSet<String>();
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		PackageManager packageManager=context.getPackageManager();
		List<ResolveInfo> list=packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		
		for(ResolveInfo one:list){
			if(!one.activityInfo.packageName.contains("duoqu")){
				smsPackageName.add(one.activityInfo.packageName);
			}
		}
		
		if(smsPackageName.size()<=0){
			Constant2.isHaveSystemSMS=false; 
		}else{
			try {
				for(String packageName:smsPackageName){
					ApplicationInfo applicationInfo=packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					
					// The path test runs first. A package that fails both tests sets the flag
					// false and the loop moves on, so only a later match can set it true again.
					if(applicationInfo.sourceDir.startsWith("/system/app/")){
						
						Constant2.isHaveSystemSMS=true;
						Constant2.systemSmsPackageName=applicationInfo.packageName;
						return;
					}else{
						Constant2.isHaveSystemSMS=false;
					}
					
					if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) { 
						Constant2.isHaveSystemSMS=true;
						Constant2.systemSmsPackageName=applicationInfo.packageName;
						return;
					}else{
						Constant2.isHaveSystemSMS=false;
					}
					
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A package that disappears between the query and this lookup ends the scan,
				// leaving the flag as last set.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds one smsto URI listing every number followed by a semicolon, so 1 and 2 give
	 * smsto:1;2;. It then opens the system SMS app named by Constant2.systemSmsPackageName, with
	 * message as sms_body. Returns false without starting anything when that package name is
	 * empty.
	 */
	public static boolean systemSmsSendMessage(Context context,List<String> phoneNumberList,String message){
		StringBuilder urlBuilder=new StringBuilder("smsto:");
		for(int i=0;i<phoneNumberList.size();i++){
			urlBuilder.append(phoneNumberList.get(i)+";");
		}
		
		LogManager.i("phoneNumberList","phoneNumberList size"+phoneNumberList.size());
		
		LogManager.i("phoneNumberList","urlBuilder"+urlBuilder.toString());
		
        Uri sms_uri = Uri.parse(urlBuilder.toString());  
         Intent intent = new Intent(Intent.ACTION_SENDTO, sms_uri);//跳转系统中的系统信息      
         intent.putExtra("sms_body", message);         
         if(!Constant2.systemSmsPackageName.equals("")){
        	 intent.setPackage(Constant2.systemSmsPackageName);
        	 context.startActivity(Intent.createChooser(intent, ""));
        	 return true;
         };
         return false;
    }
	
	/**
	 * Same recipient joining and package rule as systemSmsSendMessage, but sends ACTION_SEND with
	 * the file at path attached as EXTRA_STREAM, the MIME type taken from type, and subject and
	 * body as extras.
	 */
	public static boolean systemSmsSendMMS(Context context,String[] recipients,String subject,String bodyText,String path,String type) {   
	    boolean send= false;
	    LogManager.i("systemSmsSendMMS","path:"+path);
	    LogManager.i("systemSmsSendMMS","type:"+type);
	    Uri imageUri = Uri.fromFile(new File(path));  
        StringBuilder phoneList=new StringBuilder();
        for(int i=0;i<recipients.length;i++){
        	phoneList.append(recipients[i]+";");
        }
        Intent intent=new Intent(Intent.ACTION_SEND,Uri.parse("mms://"));
        intent.putExtra("address", phoneList.toString());
        intent.putExtra("subject", subject);
        intent.putExtra("sms_body", bodyText);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType(type);
        if(!Constant2.systemSmsPackageName.equals("")){
        	intent.setPackage(Constant2.systemSmsPackageName);
        	context.startActivity(Intent.createChooser(intent, ""));
        	send=true;
        }
        return send;
	}   
    
	
	
	/**
	 * Writes the installed package list to the log under reportError and does nothing more.
	 */
	public static void reportCallSystemSMSEror(Context context){
		StringBuilder sb=new StringBuilder();
		sb.append("调用系统短信失败，以下是用户手机安装的所有的包名"+"\n");
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos=packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for(PackageInfo info:packageInfos){
			sb.append(info.packageName+"\n");
		}
		LogManager.i("reportError", sb.toString());
	}
	
	

	/**
	 * Reads update settings through UmengEventUtil config params, switching to the hw_-prefixed
	 * keys when hw_key contains the channel. An update exists when updateurl and the version code
	 * are both set and the installed versionCode is lower. Type 1 posts a notification; type 0
	 * shows a dialog that either installs an APK already in the cache or starts a download. The
	 * callback gets 0 when an update exists and 1 otherwise.
	 */
	public static void checkUpdate(final Context context,int type,XyCallBack xyCallBack) {

		boolean update = false;

		String updateUrl = null;

		String updateLog = null;

		String updateVersionName = null;

		String updateVersionCode = null;

		PackageManager packageManager = context.getPackageManager();

		try {
			String channel = Constant2.getCHANNELInDatabase(context);
			
			String updateVersion = UmengEventUtil.getConfigParams(context, "updateversion");
			
			updateLog = UmengEventUtil.getConfigParams(context, "updateinfo");

			updateUrl = UmengEventUtil.getConfigParams(context, "updateurl");

			String hw_key = UmengEventUtil.getConfigParams(context, "hw_key");
			LogManager.i("checkUpdate", "hw_key ="+hw_key);
			LogManager.i("checkUpdate", "channel ="+channel);
			if(!StringUtils.isNull(hw_key)&&!StringUtils.isNull(channel)){
				// indexOf makes this a substring test, so a channel ab matches a hw_key of
				// xy,ab,cd.
				if(hw_key.indexOf(channel)!=-1){
					updateVersion = UmengEventUtil.getConfigParams(context, "hw_updateversion");
					updateLog = UmengEventUtil.getConfigParams(context, "hw_updateinfo");
					updateUrl = UmengEventUtil.getConfigParams(context, "hw_updateurl");
					LogManager.i("checkUpdate", "hw_updateversion ="+updateVersion);
					LogManager.i("checkUpdate", "hw_updateinfo ="+updateLog);
					LogManager.i("checkUpdate", "hw_updateurl ="+updateUrl);
				}
			}
			
			if (!StringUtils.isNull(updateVersion)) {
				// Splitting on underscores gives name and code, so 2.1_35 yields name 2.1 and code
				// 35. A value without an underscore leaves the code null, which counts as no
				// update.
				String[] updateStr = updateVersion.split("_");

				if (updateStr.length > 1) {
					updateVersionName = updateStr[0];
					updateVersionCode = updateStr[1];
				}
			}

			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

			String versionCode = packageInfo.versionCode + "";

			if (!StringUtils.isNull(updateUrl) && !StringUtils.isNull(updateVersionCode)) {
				// Both sides are compared as integers, so code 35 against an installed 34 means an
				// update.
				if (Integer.parseInt(versionCode) < Integer.parseInt(updateVersionCode)) {
					update = true;
					LogManager.i("versionCode", "versionCode = " + versionCode);
					LogManager.i("versionCode", "updateVersionCode = " + updateVersionCode);
				}
			}

			if (update) {
				if (type == 1) {
					UpdateVersionNotification.showUpdateVersionNotification(context, updateUrl, updateVersionName, updateLog);
					LogManager.i("checkUpdate", "updateUrl ="+updateUrl);
					LogManager.i("checkUpdate", "updateVersionName ="+updateVersionName);
					LogManager.i("checkUpdate", "updateLog ="+updateLog);
				} else if (type == 0) {
					String content = updateLog + "\n确定要下载？";
					// The file name is the part after the last slash of the URL, stored in the app
					// cache folder, so a URL ending in /app.apk maps to app.apk. If that file
					// already exists the dialog offers to install it instead of downloading again.
					String filename = updateUrl.substring(updateUrl.lastIndexOf('/') + 1);
					final String url = updateUrl;
					final File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + filename);
					
					if (file.exists()) {
						content = "检测到最新版本已经下载好，确定要安装?";
						
						// The cast requires context to be an Activity whenever type is 0 and an
						// update exists.
						DialogFactory.showMessagDialog((Activity) context, "米佳短信助手更新", "确定", "取消", content, new CommonDialog.onExecListener() {

							public void execSomething() {
								Intent intent1 = new Intent(Intent.ACTION_VIEW);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
								context.startActivity(intent1);
							}
						});
					} else {
						
						 DialogFactory.showMessagDialog((Activity) context, "米佳短信助手更新", "下载", "取消", content, new CommonDialog.onExecListener() {
							  
							  public void execSomething() {
								   
								    ApplicationDownLoader applicationDownLoader = new ApplicationDownLoader(context, url); 
								   
								    applicationDownLoader.start(); 
								   }
							  });
					 
					}
				}

				// The callback fires for either type, after the notification or dialog has been
				// started.
				if (xyCallBack != null) {
					xyCallBack.execute(0);
				}
				
			} else {
				if (xyCallBack != null) {
					xyCallBack.execute(1);
				}
				
			}

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Replaces the text and moves the cursor to its end; empty content leaves the selection alone.
	 */
	public static void setContent(EditText editText,String content){
		editText.setText(content);
		if(content.length()>0){  
   		 editText.setSelection(content.length());
        }  
	}
	/**
	 * 获取联网code对应的提示
	 * @param is
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> getErrorInfo(InputStream is,Context context) {
		// Parses the XML stream and maps the name attribute of each item element to the text of
		// its first child, so an item named 101 holding the text x adds 101 -> x. Items without a
		// name attribute are skipped, and a later item with the same name replaces the earlier
		// one. On an I/O, parse or configuration error the map comes back empty, since parsing
		// happens before the loop.
		HashMap<String, String> errorInfoMap = new HashMap<String, String>();
		try {
			DocumentBuilderFactory objDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE和外部实体
			try {
				objDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性
			}
			objDocumentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder objDocumentBuilder;
			objDocumentBuilder = objDocumentBuilderFactory.newDocumentBuilder();
			Document dom = objDocumentBuilder.parse(is);
			Element SkinsRoot = dom.getDocumentElement();
			String astract = null;
			String text = null;
			NodeList objSkinNodeList = SkinsRoot.getElementsByTagName("item");
			for (int i = 0; i < objSkinNodeList.getLength(); i++) {
				Element skinNode = (Element) objSkinNodeList.item(i);
				NamedNodeMap map = skinNode.getAttributes();

				if (map != null) {
					Node nd = map.getNamedItem("name");

					if (nd != null) {
						astract = nd.getNodeValue();
						// Only the first child's text is taken, which is the whole text for an
						// item that holds text alone.
						text = skinNode.getFirstChild().getTextContent();
						if (astract != null&&text != null) {
							
							errorInfoMap.put(astract, text);
							
						}
						Log.i("XyUtil", "astract:"+astract+"text:"+text);
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return errorInfoMap;
	}
	/**
	 * 判断是否广西渠道
	 * @param conetxt
	 * @return
	 */
	public static boolean ifGuangxiChannel(Context conetxt) {

		// True when the channel from Constant2 equals wo_gs, ignoring case.
		return Constant2.getCHANNEL(conetxt).equalsIgnoreCase("wo_gs");
		
	}
	/**
	 * Maps known nine-digit codes to messages. An empty code gives null, and any other unknown
	 * code falls through to getMErrorInfo, whose last branch formats the code into a generic
	 * message, so a non-empty code always yields text.
	 */
	public static String getAasErrorInfo(String code) {

		if (StringUtils.isNull(code))
			return null;

		if (code.equals("200050400")) {
			return "消息语法错误或者消息参数错误";
		} else if (code.equals("200050401")) {
			return "用户不存在或用户密码错误";
		} else if (code.equals("200050500")) {
			return "服务器操作失败";
		} else if (code.equals("200050501")) {
			return "系统服务不可用";
		} else if (code.equals("200050502")) {
			return "数据库异常";
		} else if (code.equals("200050503")) {
			return "系统过载";
		} else if (code.equals("200049999")) {
			return "系统错误，操作失败通用错误码";
		} else if (code.equals("200049101")) {
			return "参数为空";
		} else if (code.equals("200049103")) {
			return "输入参数不合法";
		} else if (code.equals("200049104")) {
			return "请求XML消息体非法";
		} else if (code.equals("200049430")) {
			return "号码不存在";
		} else if (code.equals("200049431")) {
			return "号码不可用";
		} else if (code.equals("200049432")) {
			return "密码不正确";
		} else if (code.equals("200049434")) {
			return "客户端版本不可用";
		} else if (code.equals("200049435")) {
			return "验证码无效";
		} else if (code.equals("200049436")) {
			return "功能为订阅";
		} else if (code.equals("200049439")) {
			return "动态密码不正确";
		} else if (code.equals("200049440")) {
			return "密码过于简单，请重置密码";
		} else if (code.equals("200049441")) {
			return "验证码不正确";
		} else if (code.equals("200049442")) {
			return "验证码超时";
		} else if (code.equals("200049445")) {
			return "重复恶意登陆";
		} else if (code.equals("200049504")) {
			return "系统有点小忙，再来一次吧";
		} else if (code.equals("200059508")) {
			return "获取短信验证码次数已达到当日上限";
		} else {
			return getMErrorInfo(code);
		}


	}
	/**
	 * 错误码
	 * @param code
	 * @return
	 */
	public static String getBmsErrorInfo(String code) {

		// Same fallback chain as getAasErrorInfo; here "0" maps to the success text.
		if (StringUtils.isNull(code))
			return null;
		if (code.equals("0")) {

			return "成功";
		} else if (code.equals("203002204")) {

			return "数据库操作异常";
		} else if (code.equals("203001000")) {

			return "未知错误(系统内部错误)";
		} else if (code.equals("203001014")) {

			return "系统访问鉴权失败";
		} else if (code.equals("203001019")) {

			return "参数非法";
		} else if (code.equals("203002201")) {

			return "业务不存在";
		} else if (code.equals("203002202")) {

			return "用户已开通该业务";
		} else if (code.equals("203002309")) {

			return "用户未注册(不存在)";
		}

		return getMErrorInfo(code);
	}

	/**
	 * Last table in the chain: a code not listed, such as 999, comes back as 操作失败(错误码:999).
	 */
	public static String getMErrorInfo(String code) {

		if (StringUtils.isNull(code)) {
			return null;
		} else if (code.equals("100001")) {
			return "用户ID为空字符串或为NULL";
		} else if (code.equals("100000")) {
			return "用户没有注册";
		} else if (code.equals("101002")) {
			return "旧密码不正确";
		} else if (code.equals("101027")) {
			return "电话号码格式错误";
		} else if (code.equals("100002")) {
			return "业务ID为空字符串或为NULL";
		} else if (code.equals("100003")) {
			return "业务ID为空字符串或为NULL";
		} else if (code.equals("100004")) {
			return "业务定购关系不存在";
		} else if (code.equals("100005")) {
			return "消息不合法，用户号码鉴权失败";
		} else if (code.equals("101000")) {
			return "您输入的密码有误，请重试。";
		} else if (code.equals("101004")) {
			return "查询所有业务，执行操作数据异常";
		} else if (code.equals("101005")) {
			return "查询用户订购的所有业务，执行操作数据库异常";
		} else if (code.equals("101008")) {
			return "产品订购关系不存在";
		} else if (code.equals("101009")) {
			return "用户没有注册";
		} else if (code.equals("101010")) {
			return "订购时，产品不存在";
		} else if (code.equals("101011")) {
			return "参数为空";
		} else if (code.equals("101012")) {
			return "业务订购关系不存在";
		} else if (code.equals("101013")) {
			return "重复激活";
		} else if (code.equals("101014")) {
			return "重复暂停";
		} else if (code.equals("101040")) {
			return "密码已设置";
		} else if (code.equals("101041")) {
			return "会话不存在";
		} else if (code.equals("101042")) {
			return "会话超时";
		} else if (code.equals("104001")) {
			return "业务状态不存在";
		} else if (code.equals("104002")) {
			return "重复激活";
		} else if (code.equals("104003")) {
			return "重复暂停";
		} else if (code.equals("104004")) {
			return "业务状态激活异常";
		} else if (code.equals("104005")) {
			return "业务状态暂停异常";
		} else if (code.equals("104006")) {
			return "查询业务信息和策略失败";
		} else if (code.equals("104007")) {
			return "短信签名最大策略数已达上限";
		} else if (code.equals("104008")) {
			return "增加资料时，资料和策略同时为空";
		} else if (code.equals("104009")) {
			return "签名档达到最大个数";
		} else if (code.equals("104010")) {
			return "签名档内容超出最大限制";
		} else if (code.equals("104011")) {
			return "自动回复最大策略数已达上限";
		} else if (code.equals("104012")) {
			return "自动回复语内容超出最大限制";
		} else if (code.equals("104013")) {
			return "防火墙业务最大策略数已达上限";
		} else if (code.equals("104014")) {
			return "增加策略时，策略为空";
		} else if (code.equals("104016")) {
			return "呼转策略超过最大限制数";
		} else if (code.equals("104017")) {
			return "拷贝策略超过最大限制数";
		} else if (code.equals("104018")) {
			return "增加业务信息和策略失败或系统错误";
		} else if (code.equals("104019")) {
			return "保存防火墙业务的关键字失败，超过上限";
		} else if (code.equals("104020")) {
			return "保存防火墙业务的关键字失败，长度过长";
		} else if (code.equals("104021")) {
			return "修改业务信息和策略失败";
		} else if (code.equals("104022")) {
			return "删除业务信息和策略失败";
		} else if (code.equals("104023")) {
			return "过滤时间段重复";
		} else if (code.equals("104029")) {
			return "策略信息格式不对";
		} else if (code.equals("104034")) {
			return "参数不合法";
		} else if (code.equals("104035")) {
			return "密信联系人策略超过最大限制数";
		} else if (code.equals("105001")) {
			return "没有订购短信保管业务";
		} else if (code.equals("105005")) {
			return "获取用户存储消息的情况，执行操作数据库异常";
		} else if (code.equals("105007")) {
			return "删除消息，消息ID集合为空";
		} else if (code.equals("105008")) {
			return "删除消息操作数据库异常";
		} else if (code.equals("200009452")) {
			return "请求超时";
		} else {
			return "操作失败(错误码:" + code + ")";
		}


	}
	/**
	 * Numbers starting with 10655077 return 10655 at once. Otherwise the number, after
	 * StringUtils.getPhoneNumberNo86, is looked up to an area string whose first element is the
	 * province. The config param area_Phone_Intercept holds province,operator entries separated by
	 * semicolons, defaulting to the single entry 广西,联通. The first entry whose province part occurs
	 * in the looked-up province is returned whole; no province or no match gives an empty string.
	 * Example: config 广西,联通;广东,移动 with area 广东 广州 returns 广东,移动.
	 */
	public static String isRealReport(Context context,String phoneNumber){
		String value = "";
		if (phoneNumber != null && phoneNumber.startsWith("10655077")) {
			value = "10655";
			return value;
		}
		String number_province = "";
	    String[] params = CheckNumberUtil.getNumberArea(StringUtils.getPhoneNumberNo86(phoneNumber));
	    if (params != null && params.length > 0) {
	    	number_province = params[0];
	    }
		String key = "area_Phone_Intercept";
		String operation = UmengEventUtil.getConfigParams(context, key);
		LogManager.i("smsDetail", "operation report = "+operation);
		String[] operators;
		if(!StringUtils.isNull(operation)){
			operators = operation.split(";");
		}else{
			operators = new String[] { "广西,联通" };
		}

		if(StringUtils.isNull(number_province)||operators==null){
			return value;
		}
		for(int i=0;i<operators.length;i++){
			int pos = operators[i].indexOf(",");
			// Entries without a comma are skipped.
			if(pos!=-1){
				if(number_province.indexOf(operators[i].substring(0, pos))!=-1){
					value = operators[i];
					break;
				}
			}
		}
		return value;
	}
	/**
	 * Channel wo_gs, in any case, gives 广西;联通. Otherwise it joins the stored province and the SIM
	 * provider name with a semicolon, or returns an empty string if either is missing.
	 */
	public static String getQuDaoName(Context context){
		String channel = Constant2.getCHANNEL(context);
		String qudao_name = "";
		if(channel.equalsIgnoreCase("wo_gs")){
			qudao_name = "广西;联通";
		};
		if(StringUtils.isNull(qudao_name)){
			String province = Constant2.getProvince(context);
			String provider = MySmsManager.getProviderName(context);
			if(!StringUtils.isNull(province)&&!StringUtils.isNull(provider)){
				qudao_name = province+";"+provider;
			}
		}
		return qudao_name;
	}
	/**
	 * Considered only while either of the two box activities checked below holds a static instance
	 * and HwServiceUtil has both msisdn and userid. The expected sender comes from the
	 * mixin_receiver_num config JSON keyed by operator, picked by the operator type of msisdn. The
	 * message is intercepted when its sender equals that number and its content contains any of
	 * the three phrases listed.
	 */
	public static boolean isIntercept(Context context,String originatingAddress,String content){
		boolean isIntercept = false;
		if ((HuaweiPrivateBoxDetailActivity.instance != null)
				|| (HuaweiPrivateBoxListActivity.instance != null)) {
			if(!StringUtils.isNull(HwServiceUtil.msisdn)&&!StringUtils.isNull(HwServiceUtil.userid)){
				String phoneNumber = "";
				String value = UmengEventUtil.getConfigParams(context, "mixin_receiver_num");
				String liantong = "";
				String yidong = "";
				String dianxin = "";
				LogManager.i("result", "value = " + value);
				try{
					if(StringUtils.isNull(value)){
						// Used when the config param is empty. getString throws on a missing key,
						// so a value lacking one key leaves that key and the ones read after it
						// empty, and the exception is printed.
						value = "{\"联通\":\"10655555\",\"移动\":\"10655555\",\"电信\":\"10655555\"}";
					}
					if(!StringUtils.isNull(value)){
						JSONObject jsonObject = new JSONObject(value);
						liantong = jsonObject.getString("联通");
						yidong = jsonObject.getString("移动");
						dianxin = jsonObject.getString("电信");
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				// Types map to operators as the inline comments show; any other type leaves
				// phoneNumber empty, and an empty number never intercepts.
				int type = StringUtils.getPhoneType(HwServiceUtil.msisdn);
				if (type == 1) {// 电信
					phoneNumber = dianxin;
				} else if (type == 2) {// 联通
					phoneNumber = liantong;
				} else if (type == 3) {// 移动
					phoneNumber = yidong;
				}
				if(!StringUtils.isNull(phoneNumber)&&!StringUtils.isNull(originatingAddress)&&!StringUtils.isNull(content)
						&&phoneNumber.equals(originatingAddress)&&((content.indexOf("企信通用户")!=-1)||(content.indexOf("安全信箱")!=-1)||(content.indexOf("倍乐部VIP会员")!=-1))){
					isIntercept = true;
				}
			}
		}
		return isIntercept;
	}
	
	/**
	 * Only content containing the phrase tested below is scanned. The first run of digits after
	 * 验证码是 is broadcast with action CodeReceiver_ACTION under the extra code, and true is
	 * returned; for example 验证码是4821 broadcasts 4821. Any other content returns false.
	 */
	public static boolean checkCode(Context context,String content){
		boolean isCode = false;
		try{
			if(!StringUtils.isNull(content)){
				if(content.indexOf("多趣短信")!=-1){
					Pattern p = Pattern.compile("验证码是(\\d*)");
				    Matcher m = p.matcher(content);
				    // \d* can match an empty run, so the loop keeps searching until a match has
				    // digits, and only the first such code is broadcast.
				    while(m.find()){
				    String code = m.group(1);
				    	if(!StringUtils.isNull(code)){
				    		Intent intentCode = new Intent("CodeReceiver_ACTION");
					    	intentCode.putExtra("code", code);
					    	context.sendBroadcast(intentCode);
					    	LogManager.i("checkCode", "code ="+code);
					    	isCode = true;
					    	break;
				    	}
				    }
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isCode;
	}
	
	/**
	 * Returns 1 when the date falls on today, 2 when it is more than 0 and fewer than 72 whole
	 * hours ahead, and -1 otherwise. A month/day string such as 10/01 gets the current year put in
	 * front; a year/month/day string is used as given. The gap runs from now to midnight of that
	 * date, truncated to hours: at noon on 9/28, 10/01 is 60 hours away and gives 2.
	 */
	public static int isShowJieRiNotification(String jieRiTime){
		
		int type = -1;
		SimpleDateFormat dft= new SimpleDateFormat("yyyy");
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy/MM/dd");
        long time= System.currentTimeMillis();      
        Date d1=new Date(time);      
        String nowTimeStr = dateFormat.format(time);
        String str []=jieRiTime.split("/");
        if(str.length==2){
        	String year = dft.format(d1);
        	jieRiTime = year+"/"+jieRiTime;
        	LogManager.i("time", "jieRiTime = "+jieRiTime);
        }else if(str.length==3){
        	
        }
        
        Date d2=new Date(jieRiTime);     
        String jieRiTimeStr = dateFormat.format(d2);
        if(nowTimeStr.equals(jieRiTimeStr)){
       	 	type = 1;
        }else{

            try {
            	
            	long dd2 = dateFormat.parse(jieRiTime).getTime();
				LogManager.i("time", "time = "+time);
				LogManager.i("time", "jieRiLongTime = "+dd2);
				long timeDistance = (dd2-time)/1000/60/60;
				LogManager.i("time", "相差 = "+timeDistance);
				if(timeDistance<72&&timeDistance>0){
					type = 2;
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}

        }
        
		return type;
	}
	
    /**
     * 获取手机号码
     * @param context
     * @return
     */
    
    public static String getPhoneNumber(Context context) {
    	    
    	// Returns the line number TelephonyManager reports, which may be null or empty when the
    	// SIM does not hold it; any exception gives an empty string.
    	String number = "";
    	try{
    		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = mTelephonyMgr.getLine1Number();
    	}catch (Exception e) {

		}
    	return number;
    }
    /**
      * 通过手机号码获取省份
      * @param context
      * @return
      */
    public static String findProviceByNumber(Context context) {

        // Looks up the device's own number and returns the text before the first space of its area
        // string, so 广东 广州 gives 广东. An area with no space, no number or any exception gives an
        // empty string.
        try {
            String phoneNumber = getPhoneNumber(context);
            if(!StringUtils.isNull(phoneNumber)){

            	String number_province = "";
        	    String[] params = CheckNumberUtil.getNumberArea(StringUtils.getPhoneNumberNo86(phoneNumber));
        	    if (params != null && params.length > 0) {
        	    	number_province = params[0];
        	    }
            	
                if(!StringUtils.isNull(number_province)){
                	String provice = number_province;
                    if(provice.indexOf(" ")!=-1){
                    	String province = provice.substring(0, provice.indexOf(" "));
                        if(!StringUtils.isNull(province)){
                        	return province;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }

        return "";
    }
	
    /**
     * SD卡剩余空间是否足够
     * @return
     */
    public static boolean isSDCardAvailCountEnouth(){
    	// Sizes are in KB, so the threshold of 10 * 1024 means more than 10 MB free. With an empty
    	// Constant2.SDCARD_PATH the size stays 0 and the result is false.
    	long sdCardSize = 0;
    	if(!StringUtils.isNull(Constant2.SDCARD_PATH)){
    		//SD卡空间剩余
    		sdCardSize = readSDCardAvailCount();
    	}
    	 return sdCardSize>10*1024;
    }
    
    /**
     * 系统空间足不足够
     * @return
     */
    public static boolean isSystemAvailCountEnouth(){
    	//系统空间剩余
    	long systemSize = readSystemAvailCount();
    	// Same 10 MB threshold, applied to the system partition.
    	return systemSize>10*1024;
    }
	public static long readSDCardAvailCount()
	{   
		// Free space in KB is available blocks times block size divided by 1024, so 5000 free
		// blocks of 4096 bytes give 20000 KB. The values are held as long before multiplying, so
		// large volumes do not overflow int. Returns 0 when storage is not mounted or StatFs
		// fails.
		long SdCardAvailCount = 0;
	    try {
			String sdcard = Environment.getExternalStorageState();
			if (sdcard.equals(Environment.MEDIA_MOUNTED))
			{
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availCount = sf.getAvailableBlocks();
				Log.d("readSDCard", "block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
				Log.d("readSDCard", "可用的block数目：:"+ availCount+",剩余空间:"+ availCount*blockSize/1024+"KB");
				SdCardAvailCount = availCount*blockSize/1024;
			}
		} catch (Exception e) {
		
		}
		return SdCardAvailCount;
	} 
	public static long readSystemAvailCount()
	{   
		// Same KB computation for the partition holding the root directory, with no mount check; 0
		// when StatFs fails.
		long SystemAvailCount = 0;
	    try {
			File path = Environment.getRootDirectory();
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			Log.d("readSystem", "block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
			Log.d("readSystem", "可用的block数目：:"+ availCount+",可用大小:"+ availCount*blockSize/1024+"KB");
		    SystemAvailCount = availCount*blockSize/1024;
		} catch (Exception e) {
		
		}
		return SystemAvailCount;
	} 
}
