/*
 * Builds JSON text for analytics, report and device-information requests and passes it to
 * NetUtil.executeHttpRequest. Every method is static and keeps no state. Values come from the
 * arguments, Constant1, DuoquMobclickAgent and the PackageManager, and each one is concatenated
 * into a StringBuffer as a "key":"value" pair. The new-install, session, event, report and
 * app-list payloads are only comma-separated members with no enclosing braces. The
 * report-not-real, feedback-list, base, push, double and profile payloads are complete objects.
 * Send methods target either the analytics URL or the feedback URL with its backup, and all but
 * sendRequestGetFeedBackMessageList catch and log exceptions instead of throwing.
 */
package com.xy.duanxinzhushou.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xy.duanxinzhushou.Constant1;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.analyse.DuoquMobclickAgent;
import com.xy.duanxinzhushou.net.NetActionValue;
import com.xy.duanxinzhushou.net.NetUtil;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServerManager {
	
	/**
	 * 向服务器发送新增数据
	 * @param appId	应用ID
	 * @param imei	imei
	 * @param phoneModel	手机型号
	 * @param phoneSystem	设备系统
	 * @param systemVersion	系统版本号
	 * @param appVersion	app版本号
	 * @param chanel	渠道
	 * @param longitude
	 * @param latitude
	 */
	public static void sendNewIncreaseMessage(String appId,String imei,String phoneModel,String phoneSystem,String systemVersion,String appVersion,String chanel,
			String longitude,String latitude,XyCallBack callBack)
	{
		// The payload is written without outer braces and goes to the analytics URL. A null
		// argument becomes the text null inside quotes through string concatenation, so a null
		// longitude yields "log":"null".
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\"apid\":");
			sb.append("\""+appId+"\"");
			sb.append(",\"imei\":");
			sb.append("\""+imei+"\"");
			sb.append(",\"phmo\":");
			sb.append("\""+phoneModel+"\"");
			sb.append(",\"phos\":");
			sb.append("\""+phoneSystem+"\"");
			sb.append(",\"osvn\":");
			sb.append("\""+systemVersion+"\"");
			sb.append(",\"apvn\":");
			sb.append("\""+appVersion+"\"");
			sb.append(",\"chel\":");
			sb.append("\""+chanel+"\"");
			sb.append(",\"log\":");
			sb.append("\""+longitude+"\"");
			sb.append(",\"lat\":");
			sb.append("\""+latitude+"\"");

			// The request is made before the info log, so if it throws, the success log is skipped
			// and only the catch logs.
			NetUtil.executeHttpRequest(3, sb.toString(),callBack, NetUtil.analyticsUrl);
			Log.i("DuoquMobclickAgent", "sendNewIncreaseMessage"+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "sendNewIncreaseMessage Exception"+e.getMessage());
		}
	}

	/**
	 * 头信息
	 * @param context
	 * @return
	 */
	public static String getSessionDataString(Context context,long du){
		// The buffer is declared outside the try, so if a Constant1 or DuoquMobclickAgent getter
		// throws, the members appended so far are still returned.
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("\"apid\":");
			sb.append("\""+Constant1.getDUOQU_APPKEY(context)+"\"");
			sb.append(",\"imei\":");
			sb.append("\""+Constant1.getIMEI(context)+"\"");
			sb.append(",\"st\":");
			// st is the wall-clock time in epoch milliseconds when this string is built, not when
			// it is sent. Numbers are quoted too, so du=1500 becomes "du":"1500".
			sb.append("\""+System.currentTimeMillis()+"\"");
			sb.append(",\"du\":");
			sb.append("\""+du+"\"");
			sb.append(",\"misi\":");
			// The IMSI from DuoquMobclickAgent is written under the key misi.
			sb.append("\""+DuoquMobclickAgent.getImsi()+"\"");
			Log.i("DuoquMobclickAgent", "getSessionDataString"+sb.toString());
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "getSessionDataString Exception"+e.getMessage());
		}
		return sb.toString();
	}

	/**
	 * 数据内容
	 * @param context
	 * @param id
	 * @param value
	 * @param label
	 * @param du
	 * @return
	 */
	public static String getEventDataString(Context context,String id, String value, String label, long du){
		// This writes a fixed type of "1", while the map variant below writes "2". The label
		// member is added only when StringUtils.isNull rejects it, and du only when it is
		// positive. For label null and du 0, the result is
		// "id":"x","value":"y","type":"1","st":"…","chanel":"…".
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("\"id\":");
			sb.append("\""+id+"\"");
			sb.append(",\"value\":");
			sb.append("\""+value+"\"");
			sb.append(",\"type\":");
			sb.append("\"1\"");
			if (!StringUtils.isNull(label)) {
				sb.append(",\"label\":");
				sb.append("\""+label+"\"");
			}
			if (du > 0) {
				sb.append(",\"du\":");
				sb.append("\""+du+"\"");
			}
			sb.append(",\"st\":");
			sb.append("\""+System.currentTimeMillis()+"\"");
			sb.append(",\"chanel\":");
			sb.append("\""+Constant1.getCHANNEL(context)+"\"");
			Log.i("DuoquMobclickAgent", "getEventDataString"+sb.toString());
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "getEventDataString Exception"+e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * This has no value key. Instead, each map entry is appended as its own quoted member after
	 * chanel, in the map's keySet iteration order. A null map throws inside the try, so the text
	 * up to chanel is returned without entries.
	 */
	public static String getEventMapDataString(Context context,String id, Map<String,String> value, String label, long du){
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("\"id\":");
			sb.append("\""+id+"\"");
			sb.append(",\"type\":");
			sb.append("\"2\"");
			if (!StringUtils.isNull(label)) {
				sb.append(",\"label\":");
				sb.append("\""+label+"\"");
			}
			if (du > 0) {
				sb.append(",\"du\":");
				sb.append("\""+du+"\"");
			}
			sb.append(",\"st\":");
			sb.append("\""+System.currentTimeMillis()+"\"");
			sb.append(",\"chanel\":");
			sb.append("\""+Constant1.getCHANNEL(context)+"\"");
			for (String keyvalue:value.keySet()) {
				sb.append(",\""+keyvalue+"\":");
				sb.append("\""+value.get(keyvalue)+"\"");
			}
			Log.i("DuoquMobclickAgent", "getEventMapDataString"+sb.toString());
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "getEventMapDataString Exception"+e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * This builds a complete object with braces. content and location go through JSONObject.quote,
	 * which adds the surrounding quotes and escapes quotes and control characters. The other
	 * values are wrapped in quotes by hand.
	 */
	public static String getReportNotRealMessage(Context context,String acccount_number,String report_number,String content,String location) 
	{
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("{\"imei\":");
			sb.append("\""+Constant1.getIMEI(context)+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+Constant1.getBRAND()+"\"");
			sb.append(",\"model\":");
			sb.append("\""+Constant1.getMODEL()+"\"");
			sb.append(",\"sysvis\":");
			sb.append("\""+Constant1.getSystemVersion()+"\"");
			sb.append(",\"accnum\":");
			sb.append("\""+acccount_number+"\"");
			sb.append(",\"renum\":");
			sb.append("\""+report_number+"\"");
			sb.append(",\"content\":");
			sb.append(JSONObject.quote(content));
			sb.append(",\"location\":");
			sb.append(JSONObject.quote(location));
			sb.append(",\"time\":");
			sb.append("\""+System.currentTimeMillis()+"\"}");
			Log.i("DuoquMobclickAgent", "getReportMessage"+sb.toString());
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "getReportMessage Exception"+e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * This uses the same device fields as the report-not-real payload but no enclosing braces.
	 * phone and content are escaped with JSONObject.quote, and time is the current epoch
	 * milliseconds as a quoted string.
	 */
	public static String getReportMessage(Context context,String phoneNumber,String content) {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("\"imei\":");
			sb.append("\""+Constant1.getIMEI(context)+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+Constant1.getBRAND()+"\"");
			sb.append(",\"model\":");
			sb.append("\""+Constant1.getMODEL()+"\"");
			sb.append(",\"sysvis\":");
			sb.append("\""+Constant1.getSystemVersion()+"\"");
			sb.append(",\"phone\":");
			sb.append(JSONObject.quote(phoneNumber));
			sb.append(",\"content\":");
			sb.append(JSONObject.quote(content));
			sb.append(",\"time\":");
			sb.append("\""+System.currentTimeMillis()+"\"");
			Log.i("DuoquMobclickAgent", "getReportMessage"+sb.toString());
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "getReportMessage Exception"+e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * This lists the app key, IMEI and a packages array with one object per installed package.
	 * GET_UNINSTALLED_PACKAGES also includes packages that were uninstalled but kept their data.
	 */
	public static String getAppDataString(Context context){
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("\"apid\":");
			sb.append("\""+Constant1.getDUOQU_APPKEY(context)+"\"");
			sb.append(",\"imei\":");
			sb.append("\""+Constant1.getIMEI(context)+"\"");
			sb.append(",\"packages\":");
			sb.append("[");
			PackageManager pm = context.getPackageManager();
			//通过getInstalledPackages()方法获取手机所有安装包
			List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			int size = pkgs.size();
			// A comma follows every element except the last. Three packages give {…},{…},{…}, and
			// an empty list gives "packages":[].
			for (int i = 0; i < size; i++) {
				PackageInfo pkg = pkgs.get(i);
				sb.append("{\"pack\":");	//pack    name    veso
				sb.append("\""+pkg.packageName+"\"");
				sb.append(",\"name\":");
				// loadLabel returns a CharSequence, and concatenation turns it into its string
				// form.
				sb.append("\""+pkg.applicationInfo.loadLabel(pm)+"\"");
				sb.append(",\"veso\":");
				if (i == size-1) {
					sb.append("\""+pkg.versionName+"\"}");
				}else {
					sb.append("\""+pkg.versionName+"\"},");
				}
			}
			sb.append("]");
		} catch (Exception e) {
			// If the loop throws partway, whatever was appended, possibly without the closing
			// bracket, is returned as is.
			Log.e("DuoquMobclickAgent", "getAppDataString Exception"+e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * postdata
	 */
	public static void sendEventMessage(String dataString, XyCallBack callBack)
	{
		// The prebuilt payload is sent unchanged to the analytics URL. The session, app, report
		// and sale-file senders below follow the same pattern and differ only in the first
		// argument and in whether they log.
		try {
			NetUtil.executeHttpRequest(4, dataString, callBack, NetUtil.analyticsUrl);
			Log.i("DuoquMobclickAgent", "sendEventMessage ="+dataString);
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "sendEventMessage Exception"+e.getMessage());
		}
	}
	
	/**
	 * postdata
	 */
	public static void sendSessionMessage(String dataString, XyCallBack callBack)
	{
		try {
			NetUtil.executeHttpRequest(5, dataString, callBack, NetUtil.analyticsUrl);
			Log.i("DuoquMobclickAgent", "sendSessionMessage ="+dataString);
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "sendSessionMessage Exception"+e.getMessage());
		}
	}
	
	/**
	 * postdata
	 */
	public static void sendAppMessage(String dataString, XyCallBack callBack)
	{
		try {
			// Unlike the event and session senders, this logs nothing on success.
			NetUtil.executeHttpRequest(6, dataString, callBack, NetUtil.analyticsUrl);
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "sendAppMessage Exception"+e.getMessage());
		}
	}
	
	/**
	 * postreport
	 */
	public static void sendReportMessage(String dataString, XyCallBack callBack)
	{
		try {
			NetUtil.executeHttpRequest(7, dataString, callBack, NetUtil.analyticsUrl);
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "sendReportMessage Exception"+e.getMessage());
		}
	}
	
	public static void sendReportNotRealMessage(String dataString, XyCallBack callBack) {
		try {
			// This uses the feedback URL with its backup instead of the analytics URL. Its catch
			// logs under the sendReportMessage tag.
			NetUtil.executeHttpRequest(13, dataString, callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "sendReportMessage Exception"+e.getMessage());
		}
	}
	
	/**
	 * There is no try here, so the validation exception and any exception from executeHttpRequest
	 * reach the caller.
	 */
	public static void sendRequestGetFeedBackMessageList(String IMEI,String appId, XyCallBack callBack) throws Exception {
		// Both IMEI and appId must pass StringUtils.isNull, or nothing is sent. The exception
		// message names sendRequestGetOrgCardList.
		if ( StringUtils.isNull(IMEI) || StringUtils.isNull(appId)) {
			throw new Exception("sendRequestGetOrgCardList queryMsg is null");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"imei\":");
		sb.append("\""+IMEI+"\"");
		sb.append(",\"appId\":");
		sb.append("\""+appId+"\"");
		sb.append("}");
		// The first argument comes from NetActionValue.GET_FEEDBACK_MESSAGE instead of a literal.
		NetUtil.executeHttpRequest(NetActionValue.GET_FEEDBACK_MESSAGE.intValue(), sb.toString(), callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
		Log.i("DuoquMobclickAgent", "sendRequestGetFeedBackMessageList ="+sb.toString());
	}
	/**
	 * 发送基础信息
	 * @param appid
	 * @param brand
	 * @param model
	 * @param display
	 * @param systemv
	 * @param extend
	 * @param callBack
	 */
	public static void sendBaseInfo(String appid,String brand,String model,String display,String systemv,String extend,XyCallBack callBack){
		try {
			StringBuffer sb = new StringBuffer();
			// This is a complete object sent to the feedback URL with its backup. Every value is
			// quoted, and a null becomes "null".
			sb.append("{\"appid\":");
			sb.append("\""+appid+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+brand+"\"");
			sb.append(",\"model\":");
			sb.append("\""+model+"\"");
			sb.append(",\"display\":");
			sb.append("\""+display+"\"");
			sb.append(",\"systemv\":");
			sb.append("\""+systemv+"\"");
			sb.append(",\"extend\":");
			sb.append("\""+extend+"\"}");
			NetUtil.executeHttpRequest(8, sb.toString(), callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
			Log.i("DuoquMobclickAgent", "sendBaseInfo ="+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "sendBaseInfo Exception"+e.getMessage());
		}
	}
	
	/**
	 * 发送推送信息
	 * @param appid
	 * @param brand
	 * @param model
	 * @param display
	 * @param systemv
	 * @param extend
	 * @param wappush
	 * @param wappushType
	 * @param callBack
	 */
	public static void sendPushInfo(String appid,String brand,String model,String display,String systemv,String extend,int wappush,int wappushType,XyCallBack callBack){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("{\"appid\":");
			sb.append("\""+appid+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+brand+"\"");
			sb.append(",\"model\":");
			sb.append("\""+model+"\"");
			sb.append(",\"display\":");
			sb.append("\""+display+"\"");
			sb.append(",\"systemv\":");
			sb.append("\""+systemv+"\"");
			sb.append(",\"extend\":");
			sb.append("\""+extend+"\"");
			// The int arguments are written as quoted strings, so wappush 1 becomes "wappush":"1".
			sb.append(",\"wappush\":");
			sb.append("\""+wappush+"\"");
			sb.append(",\"wappushType\":");
			sb.append("\""+wappushType+"\"}");
			NetUtil.executeHttpRequest(9, sb.toString(), callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
			Log.i("DuoquMobclickAgent", "sendPushInfo ="+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "sendPushInfo Exception"+e.getMessage());
		}
	}
	public static void sendDouble(String appid,String brand,String model,String display,String systemv,String extend,int doubleType,XyCallBack callBack){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("{\"appid\":");
			sb.append("\""+appid+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+brand+"\"");
			sb.append(",\"model\":");
			sb.append("\""+model+"\"");
			sb.append(",\"display\":");
			sb.append("\""+display+"\"");
			sb.append(",\"systemv\":");
			sb.append("\""+systemv+"\"");
			sb.append(",\"extend\":");
			sb.append("\""+extend+"\"");
			sb.append(",\"doubleType\":");
			sb.append("\""+doubleType+"\"}");
			NetUtil.executeHttpRequest(10, sb.toString(), callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
			Log.i("DuoquMobclickAgent", "sendDouble ="+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "sendDouble Exception"+e.getMessage());
		}
	}
	
	/**
	 * The payload matches sendDouble plus a postion member, and it is sent with its own first
	 * argument.
	 */
	public static void sendDoubleSend(String appid,String brand,String model,String display,String systemv,String extend,int doubleType,int postion,XyCallBack callBack){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("{\"appid\":");
			sb.append("\""+appid+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+brand+"\"");
			sb.append(",\"model\":");
			sb.append("\""+model+"\"");
			sb.append(",\"display\":");
			sb.append("\""+display+"\"");
			sb.append(",\"systemv\":");
			sb.append("\""+systemv+"\"");
			sb.append(",\"extend\":");
			sb.append("\""+extend+"\"");
			sb.append(",\"doubleType\":");
			sb.append("\""+doubleType+"\"");
			sb.append(",\"postion\":");
			sb.append("\""+postion+"\"}");
			NetUtil.executeHttpRequest(11, sb.toString(), callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
			Log.i("DuoquMobclickAgent", "sendDoubleSend ="+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "sendDoubleSend Exception"+e.getMessage());
		}
	}
	
	public static void sendProfile(String appid,String brand,String model,String display,String systemv,int profile_type,int profile_statu,String extend,XyCallBack callBack){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("{\"appid\":");
			sb.append("\""+appid+"\"");
			sb.append(",\"brand\":");
			sb.append("\""+brand+"\"");
			sb.append(",\"model\":");
			sb.append("\""+model+"\"");
			sb.append(",\"display\":");
			sb.append("\""+display+"\"");
			sb.append(",\"systemv\":");
			sb.append("\""+systemv+"\"");
			// The profile_type and profile_statu members come before extend, and both are ints
			// written as quoted strings.
			sb.append(",\"profile_type\":");
			sb.append("\""+profile_type+"\"");
			sb.append(",\"profile_statu\":");
			sb.append("\""+profile_statu+"\"");
			sb.append(",\"extend\":");
			sb.append("\""+extend+"\"}");
			NetUtil.executeHttpRequest(12, sb.toString(), callBack, NetUtil.feedbackUrl,NetUtil.feedbackBackupUrl);
			Log.i("DuoquMobclickAgent", "sendProfile ="+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "sendProfile Exception"+e.getMessage());
		}
	}
	
	public static void sendSaleFileMessage(String dataString, XyCallBack callBack)
	{
		try {
			// The sale-file payload is sent unchanged to the analytics URL and logged on success.
			NetUtil.executeHttpRequest(15, dataString, callBack, NetUtil.analyticsUrl);
			Log.i("DuoquMobclickAgent", "sendSaleFileMessage ="+dataString);
		} catch (Exception e) {
			Log.e("DuoquMobclickAgent", "sendSaleFileMessage Exception"+e.getMessage());
		}
	}
	
}
