/*
 * Loads a name-to-value configuration from XML, keeps it up to date from the network, and sends
 * analytics events. checkAndUpdateDuoquConfig runs on a pool thread and downloads versionfile.txt.
 * It then either downloads duoquconfig.xml, when isNeedToDownloadConfig finds a newer number, or
 * copies the bundled asset into place if no file exists yet. getConfigParams fills the shared
 * static configMap on demand through initConfigMap and parseConfigMap, preferring the file under
 * Constant2.FILE_PATH over the asset. Most remaining methods forward a fixed event name to
 * DuoquMobclickAgent.
 */
package com.xy.duanxinzhushou.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.analyse.DuoquMobclickAgent;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UmengEventUtil {
	/**
	 * Shared cache read by getConfigParams; an empty map means it is not loaded, so clearing it
	 * forces the next lookup to parse the file again.
	 */
	private static HashMap<String, String> configMap = new HashMap<String, String>();

	/**
	 * Builds a fresh map from each config element, using its name attribute as the key and the
	 * text of its first value child as the value. A repeated name keeps the last value. On any
	 * parse error the entries read so far are returned, and the stream is always closed here.
	 */
	public static HashMap<String, String> parseConfigMap(final Context context,
			InputStream is) {
		final HashMap<String, String> configMap = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The config file is downloaded, so external entities must not be resolved
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// The platform parser does not support these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("config");
			for (int i = 0; i < items.getLength(); i++) {
				Element skinNode = (Element) items.item(i);
				String key = skinNode.getAttribute("name");
				// DOM getAttribute returns an empty string, not null, when the attribute is
				// absent, so a config without a name is stored under the empty key.
				if (key != null) {
					NodeList childsNodes = skinNode
							.getElementsByTagName("value");
					if (childsNodes != null && childsNodes.getLength() > 0) {
						String value = ParseSkinDescXml.getTextContent(childsNodes
								.item(0));
						configMap.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return configMap;
	}

	/**
	 * Returns at once; all work runs on a pool thread, and any failure is only printed.
	 */
	public static void checkAndUpdateDuoquConfig(final Context context) {
		ThreadPoolUtil.executeRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					String versionPath = context.getResources().getString(
							R.string.version_file);
					if (!StringUtils.isNull(versionPath)) {
						int result = FileUtils.downFile(versionPath,
								Constant2.FILE_PATH, "versionfile.txt");
						// A result of 0 is treated as a successful download; any other value skips
						// both the config update and the asset fallback.
						if (result == 0) {
							if (isNeedToDownloadConfig(context)) {
								String config = context.getResources()
										.getString(R.string.duoqu_config_file);
								if (!StringUtils.isNull(config)) {

									result = FileUtils.downFile(config,
											Constant2.FILE_PATH,
											"duoquconfig.xml");
									// The cache is cleared whatever the download result, so the
									// next getConfigParams call rereads whatever file is on disk.
									if (configMap != null) {
										configMap.clear();
									}
									LogManager.i("getConfigParams",
											"download duoquConfig");
									// Saving the online version as the current one, once the
									// download succeeded, keeps isNeedToDownloadConfig false until
									// versionfile carries a higher number.
									if (result == 0) {
										Constant2.setCurrentDownloadVersion(context, getOnlineVersion(context));
									}
								}

							} else {
								// Seeds storage from the bundled asset only when no copy exists,
								// so initConfigMap can read the file path from then on.
								if (!FileUtils.isFileExists(Constant2.FILE_PATH
										+ "duoquconfig.xml")) {
									FileUtils.downFileFromInput(
											Constant2.FILE_PATH,
											"duoquconfig.xml", context
													.getAssets().open(
															"duoquconfig.xml"));
									LogManager.i("getConfigParams",
											"解压duoquConfig");
								}
								LogManager.i("getConfigParams",
										"duoquConfig 不需要更新");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Replaces the shared map with a newly parsed one. If opening or parsing fails, the map stays
	 * cleared and the next lookup tries again.
	 */
	private static void initConfigMap(Context context) {
		InputStream is = null;
		try {
			configMap.clear();
			if (FileUtils.isFileExists(Constant2.FILE_PATH + "duoquconfig.xml")) {
				is = FileUtils.getInputStreamFromFile(Constant2.FILE_PATH
						+ "duoquconfig.xml");
			} else {
				is = context.getAssets().open("duoquconfig.xml");
			}
			configMap = parseConfigMap(context, is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns null when the key is missing, or an empty string if an exception is swallowed.
	 * Callers must handle both.
	 */
	public static String getConfigParams(Context context, String key) {
		String temp = "";
		try {
			// The first call, or any call after a clear, triggers a full parse on the calling
			// thread.
			if (configMap == null || configMap.isEmpty()) {
				initConfigMap(context);

			}
			if (configMap != null) {
				temp = configMap.get(key);
				LogManager.i("getConfigParams", "getKey from configMap");
			}
			if (StringUtils.isNull(temp)) {
				LogManager.i("getConfigParams", "getKey from umeng");
			}
		} catch (Exception e) {

		}
		return temp;
	}

	public static void reportError(Context context, String error) {
	    DuoquMobclickAgent.reportError(context, error);
	}

	public static void tongJiExFuncExec(Context context, String func) {
		DuoquMobclickAgent.onEvent(context, "ExFunc", func);
	}

	public static void tongJiCommandExec(Context context, String qRelay) {
		DuoquMobclickAgent.onEvent(context, "CommandExec", qRelay);
	}

	public static void tongJiBusinessAnalysis(Context context, String qRelay) {
		DuoquMobclickAgent.onEvent(context, "BusinessAnalysis", qRelay);
	}

	public static void reportUnknownIMSI(Context context, String qRelay) {
		DuoquMobclickAgent.onEvent(context, "UnknownIMSI", qRelay);
	}
	
	static long time = 0;
	
	/**
	 * Uses the caller's timestamp under reportTime and the sale event path, then saves the sale
	 * database to external storage.
	 */
	public static void reportSalePromotion(Context context, String sale, String phone, String service, long time) {
	    Map<String, String> params = new HashMap<String, String>();
        params.put("sale", sale);
        params.put("phone", phone);
        params.put("service", service);
        params.put("reportTime", "" + time);
        DuoquMobclickAgent.onSaleEvent(context, "sale_promotion", params);
        SalePromotionUtil.getSalePromotionUtil().saveDatabastToSDcard(); // 保存到sd卡
        LogManager.i("SalePromotionUtil", "保存到sd卡");
	}
	
	/**
	 * Unlike the other overload, takes the phone from HwServiceUtil.msisdn, joins id and
	 * serviceName with an underscore, and stamps the current time under lastReportTime.
	 */
	public static void reportSalePromotion(Context context, String id, String serviceName, String bianhao) {
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("sale", bianhao);
        params.put("phone", HwServiceUtil.msisdn);
        params.put("service", id + "_" + serviceName);
        params.put("lastReportTime", "" + System.currentTimeMillis());
        DuoquMobclickAgent.onEvent(context, "sale_promotion", params);
	}

	public static void tongJiDownloadFileDownCount(Context context, String qRelay) {
		DuoquMobclickAgent.onEvent(context, "DownCount", qRelay);
	}

	public static void tongJiDownloadFileDownCountUseTime(Context context,
			String qRelay, long useTime) {
		// Shares the DownCount event name with the method above but also passes a duration.
		DuoquMobclickAgent.onEvent(context, "DownCount", qRelay, useTime);
	}

	public static void tongJiQRelay(Context context, String qRelay) {
		DuoquMobclickAgent.onEvent(context, "QRelay", qRelay);
	}

	public static void tongJiTopicRecv(Context context, String qRelay) {
		DuoquMobclickAgent.onEvent(context, "TopicRecv", qRelay);
	}

	public static void tongJiHttpSendMsgSuccess(Context context) {
		DuoquMobclickAgent.onEvent(context, "httpSendMsgSuccess");
	}

	public static void tongJiHttpSendMsgError(Context context) {
		DuoquMobclickAgent.onEvent(context, "httpSendMsgError");
	}

	public static void tongJiUserDenSity(Context context) {

		try {
				DuoquMobclickAgent.onEvent(context, "MonthPairUsers");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前配置文件是否需要下载
	 * 
	 * @param context
	 * @return true 需要下载，否则false
	 */
	public static boolean isNeedToDownloadConfig(Context context) {
		// 上次更新多去是否失败
		if ((Constant2.getCurrentDownloadVersion(context) == 0 && (getOnlineVersion(context) > getLocalVersionCode(context)))
				|| Constant2.getCurrentDownloadVersion(context) < getOnlineVersion(context)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取本地版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getLocalVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {

		}
		return versionCode;
	}

	/**
	 * 获取在线配置的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getOnlineVersion(Context context) {
		int version = 0;
		File file = null;
		BufferedReader bw = null;
		try {
			file = new File(Constant2.FILE_PATH + "versionfile.txt");
			bw = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer();
			String temp = null;
			while ((temp = bw.readLine()) != null) {
				sb.append(temp);
			}
			version = Integer.parseInt(sb.toString().trim());
		} catch (Exception e) {

		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}

	public static void updateConfigActivity(final Activity context) {

		LogManager.e("test", "updateConfig \t1");

		// A return value of -1 from checkNetWork means no network, and nothing is scheduled.
		if (XyUtil.checkNetWork(context) != -1) {
			// 1. 判断配置文件是否需要更新
			boolean isNeedToUpdate = false;
			long current = Constant2.getUpdateTime(context);
			// A stored update time of 0 means no update was ever recorded, so an update is flagged
			// at once.
			if (current == 0) {
				isNeedToUpdate = true;
				
			} else {
				// The elapsed milliseconds are divided by 24 before the comparison. For example,
				// 86,400,000 ms elapsed gives 3,600,000, which is not greater than the limit, so
				// no update is flagged.
				current = (System.currentTimeMillis()
						- current)
						/ 24L;

				if (current > 3600000L) {
					isNeedToUpdate = true;
				}
			}

			if (isNeedToUpdate) {
				LogManager.i("update", "hasUpdate");
				try {
					TimerTask timerTask = new TimerTask() {

						@Override
						public void run() {
							try {
								Thread.sleep(1000 * 10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					// The task runs once, 60 seconds after scheduling. Its only work is to sleep
					// for 10 seconds on the timer's thread.
					Timer timer = new Timer();
					timer.schedule(timerTask, 1000 * 60);
				} catch (Exception e) {

				}
			}
		} else {
			LogManager.e("test", "updateConfig \t没有网络。");
		}
	}
	
	public static void reportReceiveMsg(Context context){
		DuoquMobclickAgent.onEvent(context, "receive_msg");
	}
	
	public static void reportSendMsg(Context context){
		DuoquMobclickAgent.onEvent(context, "send_msg");
	}
	
	public static void reportMJclick(Context context){
		DuoquMobclickAgent.onEvent(context, "mj_btn_click");
	}

	public static void reportOneKeyOpen(Context context){
		DuoquMobclickAgent.onEvent(context, "onekey_open");
	}
	public static void reportShowMJ(Context context){
		DuoquMobclickAgent.onEvent(context, "show_mj");
	}
	
}
