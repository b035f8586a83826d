/*
 * Collects device, app and network details for analytics, and keeps analytics timestamps and a
 * first-start flag in SetParamsManager. Most getters catch every exception and return an empty
 * string or null rather than throw, so callers must treat "" as unknown. The identifier builders
 * nest: getId and getDeviceid both embed getIMEI, which joins the telephony device id with
 * ANDROID_ID.
 */
package com.xy.duanxinzhushou;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xy.duanxinzhushou.db.hw.SetParamsManager;
import com.xy.duanxinzhushou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Constant1 {
	/**
	 * Returns -1 for no usable network or a null context, 0 for Wi-Fi, and 1 for any other
	 * available connection type.
	 */
	public static int checkNetWork(Context context) {
		int res = -1;// 表示 无网络

		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					res = 0;// 表示 wifi已链接
				} else {
					res = 1; // 表示以链接
				}
			}

		}
		return res;
	}

	/**
	 * Times are stored as decimal millisecond strings; 0 means no post has been recorded yet.
	 */
	public static long getLastPostTime(Context mContext) {
		return SetParamsManager.getLongParam("analytics_lastPostTime", 0,
				mContext);
	}

	public static void setLastPostTime(Context mContext) {
		SetParamsManager.setParam("analytics_lastPostTime",
				System.currentTimeMillis() + "");
	}

	public static long getLastAppPostTime(Context mContext) {
		return SetParamsManager.getLongParam("analytics_lastAppPostTime", 0,
				mContext);
	}

	public static void setLastAppPostTime(Context mContext) {
		SetParamsManager.setParam("analytics_lastAppPostTime",
				System.currentTimeMillis() + "");
	}

	/**
	 * Defaults to true while the flag has never been written.
	 */
	public static boolean getIsFristStart(Context mContext) {
		return SetParamsManager.getBooleanParam("analytics_isFristStart", true,
				mContext);
	}

	public static void setIsFristStart(Context mContext, boolean isFristStart) {
		SetParamsManager.setParam("analytics_isFristStart", isFristStart + "");
	}

	/**
	 * 生成用户id
	 * 
	 * @param context
	 * @return
	 */
	public static String getId(Context context) {
		String id = "";
		try {
			id = System.currentTimeMillis() + "_"
					+ StringUtils.getRandomString(6) + "_" + getIMEI(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * IMEI 与 ANDROID_ID 拼接，出错时返回空串
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getIMEI(Context ctx) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			String strIMEI = telephonyManager.getDeviceId();
			String android_id = Settings.Secure.getString(
					ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			return strIMEI + "_" + android_id;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getDUOQU_APPKEY(Context context) {
		String appKey = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			appKey = ai.metaData.getString("UMENG_APPKEY");
			if (StringUtils.isNull(appKey)) {
				int key = ai.metaData.getInt("UMENG_APPKEY");
				appKey = key + "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * 获取渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getCHANNEL(Context context) {
		String channel = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = ai.metaData.getString("UMENG_CHANNEL");
			if (StringUtils.isNull(channel)) {
				int ch = ai.metaData.getInt("UMENG_CHANNEL");
				channel = ch + "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * 渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getExCHANNEL(Context context) {
		String channel = "";
		try {
			String[] cnames = context.getAssets().list("subqd");
			if (cnames != null && cnames.length > 0) {
				channel = cnames[0].substring(0, cnames[0].indexOf("."));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("getExCHANNEL", "e =" + e);

		}
		return channel;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		String version = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = packageInfo.versionCode + "";
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 获取手机型号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneModel(Context context) {
		return Build.MODEL + "," + Build.BRAND;
	}

	/**
	 * 获取手机系统
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneSystem(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机系统SDK版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneSystemVersion(Context context) {
		return Build.VERSION.SDK_INT + "";
	}

	/**
	 * 获取手机信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneModelData(Context context) {
		return Build.MODEL + Build.VERSION.RELEASE + Build.VERSION.SDK_INT;
	}

	/**
	 * 格式化时间 转换成2011-09-06 18:28
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(String time) {
		String ftime = "";
		try {
			Date dt = new Date(Long.parseLong(time.trim()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ftime = sdf.format(dt);
		} catch (Exception e) {
		}
		return ftime;
	}

	/**
	 * 功能描述:获取自己的GPS定位坐标
	 * 
	 * @param context
	 * @return
	 */
	public static Location getLocation(Context context) {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// 可以从一个特定的位置感应器得到可用的位置提供器。如GPS_PROVIDER,NETWORK_PROVIDER

			// 添加权限android.permission.ACCESS_FINE_LOCATION
			String provider = LocationManager.GPS_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				Log.i("getLocation", "get location from gps:"
						+ location.getLatitude() + ","
						+ location.getLongitude());
			} else {
				provider = LocationManager.NETWORK_PROVIDER;
				location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					Log.i("getLocation", "get location from network:"
							+ location.getLatitude() + ","
							+ location.getLongitude());
				}
			}
		} catch (Exception e) {
			Log.e("getLocation", e.getMessage());
			location = null;
		}
		return location;
	}

	public static String getBRAND() {// 手机品牌
		return android.os.Build.BRAND;
	}

	public static String getMODEL() {// 手机型号
		return android.os.Build.MODEL;
	}

	public static String getRomName() {// 手机ROM版本
		return android.os.Build.DISPLAY;
	}

	public static String getSystemVersion() {// 手机系统版本
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取品牌、型号和IMEI组成的设备标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceid(Context context) {
		String deviceId;// 根据品牌+型号+IMEI组成唯一标识
		deviceId = getBRAND() + ";" + getMODEL() + ";" + getIMEI(context);
		return deviceId;
	}

	/**
	 * 获取品牌、型号和系统版本
	 * 
	 * @return
	 */
	public static String getDeviceName() {
		return getBRAND() + ";" + getMODEL() + ";" + getSystemVersion();
	}

}
