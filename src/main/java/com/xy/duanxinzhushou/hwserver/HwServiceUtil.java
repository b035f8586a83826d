/*
 * Holds the current platform session in static fields shared by all pages, plus helpers those
 * pages use. initMode marks a login as running and switches HuaWeiNetServerImpl to online mode;
 * the login reply there clears the flag. updateToken schedules a broadcast to
 * HuaWeiUpdateTokenReceiver that repeats every 30 minutes. The other methods format a number's
 * province and carrier, filter cloud contacts, load phone contacts on a worker thread and let the
 * user pick a contact list in a dialog.
 */
package com.xy.duanxinzhushou.hwserver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.ContactUitls;
import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.receiver.HuaWeiUpdateTokenReceiver;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiOrderPopActivity;
import com.xy.duanxinzhushou.util.CheckNumberUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录的平台会话，以及各业务页面共用的方法
 */
public class HwServiceUtil {

	/**
	 * These are static and unsynchronized: whichever code sets them last defines the session for
	 * every page.
	 */
	public static String msisdn;
	public static String userid;
	public static String token;
	public static String loginid;
	public static String account;
	public static boolean loginSucceed = true;
	public static boolean firstInM = true;
	public static List<Contact> chooseContacts = new ArrayList<Contact>();

	/** initMode 开始一次登录，平台回复登录请求时结束 */
	static volatile boolean logining = false;

	/** 令牌刷新的间隔 */
	private static final long TOKEN_INTERVAL = 30 * 60 * 1000;

	/**
	 * 以 MSISDN 开始登录：进入在线模式(2)并返回它。本地模式(1)只由 setMode 设置。
	 */
	public static int initMode(String MSISDN) {
		// The flag is raised before the mode changes, so isLogining() is already true when Mode
		// becomes 2.
		logining = true;
		setMode(2);
		return HuaWeiNetServerImpl.Mode;
	}

	/**
	 * Writes the static Mode that every HuaWeiNetServerImpl request reads; 3 makes all requests
	 * except login answer OFFLINE.
	 */
	public static void setMode(int mode) {
		HuaWeiNetServerImpl.Mode = mode;
	}

	public static boolean isLogining() {
		return logining;
	}

	/** 定时重新登录以刷新 token，HuaWeiUpdateTokenReceiver.stopUpdateToken 取消 */
	public static void updateToken(Context context) {
		// Each call uses the same request code and target with FLAG_UPDATE_CURRENT and so gets one
		// PendingIntent; calling again replaces the alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, HuaWeiUpdateTokenReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device. The first fire is 30 minutes (1,800,000 ms)
		// from now, then every 30 minutes after that.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + TOKEN_INTERVAL,
				TOKEN_INTERVAL, pi);
	}

	/**
	 * 号码的省份与运营商，如 "四川；移动"；查不到省份或运营商时为 ""
	 */
	public static String getProvinceOperationByNumber(String number) {
		String[] area = CheckNumberUtil.getNumberArea(StringUtils.getPhoneNumberNo86(number));
		int type = StringUtils.getPhoneType(number);
		// The type must be 1 to 3; any other type, or no province, gives the empty string.
		if (area == null || area.length == 0 || StringUtils.isNull(area[0]) || type < 1 || type > 3) {
			return "";
		}
		// Keeps only the first word of the area text, so "四川 成都" gives "四川". Type 1 maps to 电信, 2
		// to 联通 and 3 to 移动.
		String province = area[0].trim().split(" ")[0];
		return province + "；" + new String[] { "电信", "联通", "移动" }[type - 1];
	}

	/** 业务详情：打开订购弹窗(requestCode 1)，已订购时可退订 */
	public static void showOrderDetail(Activity activity, Intent intent, String productDesc, int productKey,
			String title, boolean hasOrder) {
		Intent detail = new Intent(activity, HuaweiOrderPopActivity.class);
		detail.putExtra("product_key", productKey);
		detail.putExtra("huawei_title", title);
		detail.putExtra("hasOrder", hasOrder);
		activity.startActivityForResult(detail, 1);
	}

	/** 请求失败码 -8、-7、-6 的提示，其它码为 null */
	public static String netErrorText(int what) {
		switch (what) {
		case -8:
			return "网络没响应";
		case -7:
			return "网络数据异常";
		case -6:
			return "网络连接超时";
		}
		return null;
	}

	/** 名字或号码包含 query 的联系人，query 为空时为全部；总是新的列表 */
	public static List<CloudContact> searchCloudContact(List<CloudContact> list, String query) {
		List<CloudContact> result = new ArrayList<CloudContact>();
		for (CloudContact contact : list) {
			// Matching is a plain, case-sensitive substring test; a contact with a null name can
			// still match by its mobile.
			if (StringUtils.isNull(query) || (contact.getName() != null && contact.getName().contains(query))
					|| (contact.getMobile() != null && contact.getMobile().contains(query))) {
				result.add(contact);
			}
		}
		return result;
	}

	/** 在线程池中读手机联系人(ContactUitls 的缓存)，回调一次 execute(List&lt;Contact&gt;) */
	public static void loadContact(Activity activity, int type, final XyCallBack callBack) {
		ThreadPoolUtil.executeRunnable(new Runnable() {
			@Override
			public void run() {
				ContactUitls.loadAllContact(callBack);
			}
		});
	}

	/**
	 * 选择把联系人加到哪个名单，回调名单的类型：0 防火墙白名单，1 短信云收藏，2 私密联系人
	 */
	public static void setContactDialog(Activity activity, final String[] labels, final XyCallBack callBack) {
		ListView listView = new ListView(activity);
		final CommonDialog dialog = DialogFactory.showListDialog(activity, "添加到", listView, 200);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.dialog_list_item, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String label = labels[position];
				// The type is chosen by label text, not by position, so any label other than these
				// two gives 0.
				int type = "私密联系人".equals(label) ? 2 : "短信云收藏联系人".equals(label) ? 1 : 0;
				dialog.dismiss();
				callBack.execute(type);
			}
		});
	}
}
