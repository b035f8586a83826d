/*
 * Declares the sends DuoquMobclickAgent makes: one first-start report with device and location
 * fields, and one call per kind of queued data. Outcomes come only through the callback.
 */
package com.xy.duanxinzhushou.analyse;

import com.xy.duanxinzhushou.XyCallBack;

/**
 * Sends analytics to the maker's server; each callback gets (status, reply), status 0 when sent.
 */
public interface IAnalyticsServer {

	/**
	 * longitude and latitude arrive as "" when no location is known.
	 */
	void sendNewIncreaseMessage(String appId, String imei, String phoneModel,
			String phoneSystem, String systemVersion, String appVersion,
			String chanel, String longitude, String latitude, XyCallBack back);

	void sendEventMessage(String dataString, XyCallBack back);

	void sendSessionMessage(String dataString, XyCallBack back);

	void sendAppMessage(String dataString, XyCallBack back);

	void sendReportMessage(String dataString, XyCallBack back);

	void sendReportNotRealMessage(String dataString, XyCallBack back);

	void sendSaleFileMessage(String saleDataString, XyCallBack back);

}
