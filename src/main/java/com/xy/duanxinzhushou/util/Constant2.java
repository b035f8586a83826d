/*
 * Holds the app's process-wide state in public static fields and reads or writes its persisted
 * settings in one private SharedPreferences file. Each setting has its own fixed key and a default
 * for when it is absent. The init methods fill the path fields, the status bar height and the
 * stored province, and they must run before code reads FILE_PATH, SDCARD_PATH or
 * PROMOTION_FILE_PATH, which are null until then. The first-start channel is the one value kept in
 * the database through SetParamsManager instead of the preferences file.
 */
package com.xy.duanxinzhushou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.xy.duanxinzhushou.Constant1;
import com.xy.duanxinzhushou.db.hw.SetParamsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings (SharedPreferences "duoqu_setting") and run-time state shared between
 * screens: file folders, screen size, account, channel, province, promoter, SIM and switches.
 */
public class Constant2 {
	/** The app's files folder with a trailing "/", set by initFilePath. */
	public static String FILE_PATH = null;
	/** The external storage root with a trailing "/" when it is mounted, set by initFilePath. */
	public static String SDCARD_PATH = null;
	/** The promotion file's folder on shared storage (kept across reinstalls), set by initPromotionFilePaht. */
	public static String PROMOTION_FILE_PATH = null;
	public static final String PROMOTION_FILE_NAME = "sale_promotion.dat";

	/** SIM slot chosen for sending: -1 the system default, 0 or 1 a slot. */
	public static int simChoose = -1;
	public static boolean isHaveSystemSMS = false;
	public static String systemSmsPackageName = "";
	/** Height of the status bar above the app's content, set by initBaseData. */
	public static int topInScreen = 0;
	public static int unReadSmsCount = 0;
	public static List<String> unReadSmsPhoneNumber = new ArrayList<String>();
	public static Map<String, Integer> unReadContactMap = new HashMap<String, Integer>();

	/**
	 * Every read and write opens the same file by name, and MODE_PRIVATE limits it to this app.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("duoqu_setting", Context.MODE_PRIVATE);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread before returning, and its success flag
		// is not passed on to callers.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	private static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void initFilePath(Context context) {
		// Always set, with a trailing separator so callers can append a file name directly, e.g.
		// FILE_PATH + "x.db".
		FILE_PATH = context.getFilesDir().getAbsolutePath() + File.separator;
		// When storage is not mounted, SDCARD_PATH keeps its previous value, which is null if it
		// was never set.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
	}

	/** False when shared storage is not mounted or its folder cannot be made. */
	public static boolean initPromotionFilePaht(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "duoqu");
		// The exists check comes first because mkdirs returns false for a folder that is already
		// there; without it, every call after the first would report failure.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		PROMOTION_FILE_PATH = dir.getAbsolutePath() + File.separator;
		return true;
	}

	/** On the first start, records the install's channel in the database (getCHANNELInDatabase). */
	public static void checkIsFirstLoad(Context context) {
		// Only an empty stored value counts as a first start, so later calls never overwrite the
		// recorded channel, even when the running package's channel differs.
		if (StringUtils.isNull(getCHANNELInDatabase(context))) {
			SetParamsManager.setParam("first_channel", getCHANNEL(context));
		}
	}

	/** Measures the status bar and stores the province of the phone's own number, when it can be found. */
	public static void initBaseData(Context context) {
		// getIdentifier returns 0 when the platform has no such dimension, which leaves
		// topInScreen at 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			topInScreen = context.getResources().getDimensionPixelSize(id);
		}
		String province = XyUtil.findProviceByNumber(context);
		// A lookup that finds nothing leaves any province stored earlier in place.
		if (!StringUtils.isNull(province)) {
			putString(context, "province", province);
		}
	}

	public static String getProvince(Context context) {
		return getPrefs(context).getString("province", "");
	}

	/** The last signed-in account, "" for none. */
	public static String getAccountNumber(Context context) {
		return getPrefs(context).getString("account_number", "");
	}

	public static void setAccountNumber(Context context, String accountNumber) {
		putString(context, "account_number", accountNumber);
	}

	/** The channel of the running package (meta-data UMENG_CHANNEL). */
	public static String getCHANNEL(Context context) {
		return Constant1.getCHANNEL(context);
	}

	/** The channel recorded when the app first started. */
	public static String getCHANNELInDatabase(Context context) {
		return SetParamsManager.getStringParam("first_channel", "", context);
	}

	/** The config version last downloaded, 0 for none. */
	public static int getCurrentDownloadVersion(Context context) {
		return getPrefs(context).getInt("current_download_version", 0);
	}

	public static void setCurrentDownloadVersion(Context context, int version) {
		// Written with commit directly, since putString and putBoolean cover only those two types.
		getPrefs(context).edit().putInt("current_download_version", version).commit();
	}

	/** When the config was last updated, 0 for never. */
	public static long getUpdateTime(Context context) {
		return getPrefs(context).getLong("update_time", 0);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Reading the IMSI can throw, e.g. SecurityException without the phone-state permission, and
	 * that case yields "". The platform call itself can also return null when no SIM is available.
	 */
	public static String getIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean getHasSendSound(Context context) {
		return getPrefs(context).getBoolean("has_send_sound", false);
	}

	public static boolean getIfDownloadMixin(Context context) {
		return getPrefs(context).getBoolean("if_download_mixin", false);
	}

	public static boolean getIsUseHandDoubleCard(Context context) {
		return getPrefs(context).getBoolean("is_use_hand_double_card", false);
	}

	/** The SIM used to send: "0" or "1" a slot, "2" ask each time. */
	public static String getSmsSim(Context context) {
		// The default "2" applies until a slot has been stored.
		return getPrefs(context).getString("sms_sim", "2");
	}

	/** The private box's camouflage switch of one account. */
	public static boolean getHuaweiCamouflageSwitch(Context context, String msisdn) {
		// The key carries the account number, e.g. "huawei_camouflage_switch_13800000001", so each
		// account has its own switch, off by default.
		return getPrefs(context).getBoolean("huawei_camouflage_switch_" + msisdn, false);
	}

	public static void setHuaweiCamouflageSwitch(Context context, boolean state, String msisdn) {
		putBoolean(context, "huawei_camouflage_switch_" + msisdn, state);
	}

	public static String getPromotersNum(Context context) {
		return getPrefs(context).getString("promoters_num", "");
	}

	public static void setPromotersNum(Context context, String num) {
		putString(context, "promoters_num", num);
	}

	public static boolean getIsReportOneKey(Context context) {
		return getPrefs(context).getBoolean("is_report_one_key", false);
	}

	public static void setIsReportOneKey(Context context, boolean isReport) {
		putBoolean(context, "is_report_one_key", isReport);
	}

	public static boolean getIsReportSimIMSI(Context context) {
		return getPrefs(context).getBoolean("is_report_sim_imsi", false);
	}

	public static void setIsReportSimIMSI(Context context, boolean isReport) {
		putBoolean(context, "is_report_sim_imsi", isReport);
	}

	public static boolean getIsSendDoubleSendPostionDefault(Context context) {
		// This flag and the two slot flags below are stored under separate keys, each false until
		// set.
		return getPrefs(context).getBoolean("double_send_postion_default", false);
	}

	public static void setIsSendDoubleSendPostionDefault(Context context, boolean isSend) {
		putBoolean(context, "double_send_postion_default", isSend);
	}

	public static boolean getIsSendDoubleSendPostion_0(Context context) {
		return getPrefs(context).getBoolean("double_send_postion_0", false);
	}

	public static void setIsSendDoubleSendPostion_0(Context context, boolean isSend) {
		putBoolean(context, "double_send_postion_0", isSend);
	}

	public static boolean getIsSendDoubleSendPostion_1(Context context) {
		return getPrefs(context).getBoolean("double_send_postion_1", false);
	}

	public static void setIsSendDoubleSendPostion_1(Context context, boolean isSend) {
		putBoolean(context, "double_send_postion_1", isSend);
	}
}
