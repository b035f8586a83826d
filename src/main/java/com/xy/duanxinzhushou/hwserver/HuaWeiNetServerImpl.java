/*
 * Builds XML request bodies for the platform, posts them and hands the replies to XyCallBack
 * callbacks. Most public methods build their fields with tag, usually after the shared session
 * block, and then call request. request checks the static Mode: offline mode (3) answers OFFLINE
 * at once, and otherwise post wraps the body in the request-name element and sends it to the
 * configured URL. Login skips that check and clears HwServiceUtil.logining on any reply. subscribe
 * and activate wrap the caller's callback in Refusable, which turns each failure into a single
 * value; activate also writes the status locally before reporting success.
 */
package com.xy.duanxinzhushou.hwserver;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.net.NetUtil;
import com.xy.duanxinzhushou.util.UmengEventUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 平台请求的实现：请求名作XML根元素，POST 到配置 huawei_server_url 的地址，回复XML原样交给回调。
 * 请求都经 NetUtil 在线程池中发出（isAsyn 参数不改变这一点）。
 */
public class HuaWeiNetServerImpl implements IHuaWeiServer {

	/** 1 本地，2 在线，3 离线 */
	public static int Mode = 2;

	/** 离线模式下所有请求（登录除外）只回调这一个值 */
	public static final int OFFLINE = 12345;

	private static HuaWeiNetServerImpl instance = null;

	/**
	 * Lazily creates one shared instance; synchronized so two first callers cannot each create
	 * one. The class has no instance fields, so all its state is the static Mode.
	 */
	public static synchronized HuaWeiNetServerImpl getInstance() {
		if (instance == null) {
			instance = new HuaWeiNetServerImpl();
		}
		return instance;
	}

	/**
	 * Builds one XML element, escaping &, < and > in the value; a null value gives an empty
	 * element. The & is replaced first, because otherwise the & of an inserted &lt; would be
	 * escaped again. So tag("pwd", "a<b") gives <pwd>a&lt;b</pwd>. Quotes and the element name are
	 * left as they are.
	 */
	private static String tag(String name, Object value) {
		String text = value == null ? "" : value.toString();
		text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	/**
	 * The common session block, in the fixed order msisdn, sessionId, transactionId, userid,
	 * version, that starts most request bodies.
	 */
	private static String session(String msisdn, String sessionId, String transactionId, String userid,
			String version) {
		return tag("msisdn", msisdn) + tag("sessionId", sessionId) + tag("transactionId", transactionId)
				+ tag("userid", userid) + tag("version", version);
	}

	/**
	 * Writes one <contact> element per entry, in list order; an empty list gives an empty string.
	 */
	private static String contacts(List<PrivateContact> contacts) {
		StringBuilder sb = new StringBuilder();
		for (PrivateContact contact : contacts) {
			sb.append("<contact>").append(tag("profileID", contact.getProfileID()))
					.append(tag("contactName", contact.getContactName()))
					.append(tag("callParty", contact.getCallParty()))
					.append(tag("uiCallParty", contact.getUiCallParty()))
					.append(tag("bwType", contact.getBwType())).append("</contact>");
		}
		return sb.toString();
	}

	/**
	 * Same layout as contacts: one <cloudContact> element per entry, holding name, mobile,
	 * uimobile and oldMobile.
	 */
	private static String cloudContacts(List<CloudContact> contacts) {
		StringBuilder sb = new StringBuilder();
		for (CloudContact contact : contacts) {
			sb.append("<cloudContact>").append(tag("name", contact.getName()))
					.append(tag("mobile", contact.getMobile())).append(tag("uimobile", contact.getUimobile()))
					.append(tag("oldMobile", contact.getOldMobile())).append("</cloudContact>");
		}
		return sb.toString();
	}

	private static void post(String url, String name, String body, XyCallBack callBack) {
		// The request name becomes the root element around the body, so the name "logout" gives
		// <logout>...</logout>.
		NetUtil.executeHttpRequest(0, "<" + name + ">" + body + "</" + name + ">", callBack, url);
	}

	private static String serverUrl() {
		// Looked up on every request instead of being kept in a field.
		return UmengEventUtil.getConfigParams(MyApplication.getApplication(), "huawei_server_url");
	}

	/** 离线模式时回调 OFFLINE 并返回 true */
	private static boolean offline(XyCallBack callBack) {
		// Checked before every request except login; any mode other than 3, including local mode
		// 1, goes to the network.
		if (Mode != 3) {
			return false;
		}
		if (callBack != null) {
			callBack.execute(OFFLINE);
		}
		return true;
	}

	private static void request(String name, String body, XyCallBack callBack) {
		if (!offline(callBack)) {
			post(serverUrl(), name, body, callBack);
		}
	}

	/**
	 * 把失败都变成一个值的回调（离线 OFFLINE，其余为错误说明），成功交给 onSuccess(回复XML, 字段)。
	 */
	private abstract static class Refusable implements XyCallBack {
		final XyCallBack callBack;

		Refusable(XyCallBack callBack) {
			this.callBack = callBack;
		}

		abstract void onSuccess(String xml, Map<String, String> map);

		@Override
		public void execute(Object... obj) {
			String message;
			// A single argument is treated as a ready-made result, such as OFFLINE from offline(),
			// and passed through unchanged. Otherwise obj[0] is the network code, and obj[1] is
			// the reply XML when that code is 0.
			if (obj.length == 1) {
				message = null;
			} else if ((Integer) obj[0] != 0) {
				message = "网络异常(错误码:" + obj[0] + ")";
			} else {
				String xml = (String) obj[1];
				Map<String, String> map = ServerResposeParseUtil.parseMap(xml);
				// Only resultCode "0" counts as success. When the reply has neither resultCode nor
				// resultDesc, the message becomes "null(错误码:null)".
				if ("0".equals(map.get("resultCode"))) {
					onSuccess(xml, map);
					return;
				}
				message = map.get("resultDesc") + "(错误码:" + map.get("resultCode") + ")";
			}
			if (callBack != null) {
				// Every failure reaches the caller as exactly one argument, either the
				// passed-through value or an error string. The success paths always pass two
				// arguments, starting with 0.
				callBack.execute(message == null ? obj[0] : message);
			}
		}
	}

	/**
	 * Sends encrypt 1 in online and offline modes, and 0 only in local mode 1.
	 */
	@Override
	public void loginWithBmSuitePwd(String msisdn, String random, String secinfo, String version,
			String clientType, String loginType, String pinType, String imsi, String imei, String ua,
			String model, String os, String channel, String language, String extInfo, boolean isAsyn,
			final XyCallBack callBack) {
		// 登录在离线模式下也要发出：离线登录正是靠它回到在线；平台回复即结束 initMode 开始的登录
		post(serverUrl(), "loginWithBmSuitePwd",
				tag("msisdn", msisdn) + tag("random", random) + tag("secinfo", secinfo) + tag("version", version)
						+ tag("clientType", clientType) + tag("loginType", loginType) + tag("pinType", pinType)
						+ tag("imsi", imsi) + tag("imei", imei) + tag("ua", ua) + tag("model", model)
						+ tag("os", os) + tag("channel", channel) + tag("language", language)
						+ tag("extInfo", extInfo) + tag("encrypt", Mode != 1 ? 1 : 0),
				new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// Cleared on any reply, error or success, before the caller's callback
						// runs, so isLogining() is already false inside it.
						HwServiceUtil.logining = false;
						if (callBack != null) {
							callBack.execute(obj);
						}
					}
				});
	}

	@Override
	public void requestLogout(String msisdn, String userid, String token, String loginid, XyCallBack callBack) {
		// Unlike the session-based requests, logout sends only msisdn, userid, token and loginid.
		request("logout", tag("msisdn", msisdn) + tag("userid", userid) + tag("token", token)
				+ tag("loginid", loginid), callBack);
	}

	@Override
	public void requestGetServiceInfoByArea(String msisdn, String areaId, String clientType, boolean isAsyn,
			XyCallBack callBack) {
		request("getServiceInfoByArea", tag("msisdn", msisdn) + tag("areaId", areaId)
				+ tag("clientType", clientType), callBack);
	}

	@Override
	public void requestqueryUserProductSubList(String msisdn, String sessionId, String transactionId,
			String userid, String version, boolean isAsyn, XyCallBack callBack) {
		// This request and the next two send only the session block; they differ just in the root
		// element name.
		request("queryUserProductSubList", session(msisdn, sessionId, transactionId, userid, version), callBack);
	}

	@Override
	public void requestqueryUserServiceStatus(String msisdn, String sessionId, String transactionId,
			String userid, String version, boolean isAsyn, XyCallBack callBack) {
		request("queryUserServiceStatus", session(msisdn, sessionId, transactionId, userid, version), callBack);
	}

	@Override
	public void requestqueryServicePwd(String msisdn, String sessionId, String transactionId, String userid,
			String version, boolean isAsyn, XyCallBack callBack) {
		request("queryServicePwd", session(msisdn, sessionId, transactionId, userid, version), callBack);
	}

	@Override
	public void requestModServicePwd(String msisdn, String sessionId, String transactionId, String userid,
			String version, String serviceId, String oldPassword, String newPassword, boolean isAsyn,
			XyCallBack callBack) {
		// The Java names and the XML names differ here: the parameters map to oldPwd and newPwd
		// elements.
		request("modServicePwd", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("serviceId", serviceId) + tag("oldPwd", oldPassword) + tag("newPwd", newPassword), callBack);
	}

	@Override
	public void setPrivateBoxPwd(String msisdn, String sessionId, String transactionId, String userid,
			String version, String password, String serviceId, boolean isAsyn, XyCallBack callBack) {
		// Sent as setServicePwd, with the password in a pwd element after the session block.
		request("setServicePwd", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("pwd", password) + tag("serviceId", serviceId), callBack);
	}

	@Override
	public void loginPrivateBoxWithPwd(String msisdn, String password, String serviceId, XyCallBack callBack) {
		// No session block: only the number, the password and serviceId.
		request("loginPrivateBox", tag("msisdn", msisdn) + tag("pwd", password) + tag("serviceId", serviceId),
				callBack);
	}

	@Override
	public void requestSubServiceSecond(String msisdn, String pid, String productKey, XyCallBack callBack) {
		// Follows offline mode like request does, but posts to NetUtil.xy_subservice_second_url
		// instead of the configured platform URL.
		if (!offline(callBack)) {
			post(NetUtil.xy_subservice_second_url, "subServiceSecond",
				tag("msisdn", msisdn) + tag("pid", pid) + tag("productKey", productKey), callBack);
		}
	}

	@Override
	public void requestSubstription(boolean isSub, String userid, String msisdn, List<String> productList,
			int productKey, XyCallBack callBack) {
		// Adds one <pid> element per product after the fixed fields; an empty list sends none.
		StringBuilder pids = new StringBuilder();
		for (String pid : productList) {
			pids.append(tag("pid", pid));
		}
		request("subscribe", tag("isSub", isSub ? 1 : 0) + tag("userid", userid) + tag("msisdn", msisdn)
				+ tag("productKey", productKey) + pids, new Refusable(callBack) {
			@Override
			void onSuccess(String xml, Map<String, String> map) {
				if (callBack != null) {
					// On success the caller gets 0 and the reply's status parsed as an Integer.
					callBack.execute(0, Integer.valueOf(map.get("status")));
				}
			}
		});
	}

	@Override
	public void requestActivate(String msisdn, String sessionId, String transactionId, String userid,
			String version, final String serviceId, final int status, final String accountNumber,
			final int productKey, XyCallBack callBack) {
		request("activate", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("serviceId", serviceId) + tag("status", status), new Refusable(callBack) {
			@Override
			void onSuccess(String xml, Map<String, String> map) {
				// The local row is written only after a successful reply. It is keyed by
				// accountNumber and productKey, with the service name from the reply and the
				// status that was requested. So requesting status 0 stores 0, which queryStatus
				// then reads as activated.
				StatusDetailSoapManager.insertOrUpdateStatus(accountNumber, productKey, serviceId,
						map.get("servicename"), status);
				if (callBack != null) {
					// The caller gets the full reply XML, not the parsed map.
					callBack.execute(0, xml);
				}
			}
		});
	}

	@Override
	public void requestQueryServiceInfo(String msisdn, String sessionId, String transactionId, String userid,
			String version, String cpFlag, String infoId, String infoType, String serviceId,
			XyCallBack callBack) {
		request("queryServiceInfo", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("cpFlag", cpFlag) + tag("infoId", infoId) + tag("infoType", infoType)
				+ tag("serviceId", serviceId), callBack);
	}

	@Override
	public void requestGetStorageSizeResult(String msisdn, String sessionId, String transactionId,
			String userid, String version, String folderId, XyCallBack callBack) {
		request("getStorageSize", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("folderId", folderId), callBack);
	}

	@Override
	public void requestSubmitMsg(String sender, String receiver, String content, XyCallBack callBack) {
		request("submitMsg", tag("sender", sender) + tag("receiver", receiver) + tag("content", content),
				callBack);
	}

	@Override
	public void queryPrivateSms(String msisdn, String sessionId, String transactionId, String userid,
			String version, String queryType, int folderId, String sortType, String keyword, String startTime,
			String endTime, int pageSize, int pageIndex, boolean isAsyn, XyCallBack callBack) {
		// Numeric paging and folder values are written with toString, so pageSize 20 becomes
		// <pageSize>20</pageSize>.
		request("queryMsg", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("queryType", queryType) + tag("folderId", folderId) + tag("sortType", sortType)
				+ tag("keyword", keyword) + tag("startTime", startTime) + tag("endTime", endTime)
				+ tag("pageSize", pageSize) + tag("pageIndex", pageIndex), callBack);
	}

	@Override
	public void delPrivateSms(String msisdn, String sessionId, String transactionId, String userid,
			String version, List<String> msgIds, int delType, boolean isAsyn, String folderId,
			XyCallBack callBack) {
		// Adds one <msgID> element per id, after delType and folderId.
		StringBuilder ids = new StringBuilder();
		for (String msgId : msgIds) {
			ids.append(tag("msgID", msgId));
		}
		request("delMsg", session(msisdn, sessionId, transactionId, userid, version) + tag("delType", delType)
				+ tag("folderId", folderId) + ids, callBack);
	}

	@Override
	public void requestSyncQuery(String msisdn, String sessionId, String transactionId, String userid,
			String version, String syncType, String pageIndex, String pageSize, String serviceId,
			XyCallBack callBack) {
		// Shares the queryServiceProfile root with requestQueryServiceProfile; this one sends
		// syncType where that one sends profileType.
		request("queryServiceProfile", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("syncType", syncType) + tag("pageIndex", pageIndex) + tag("pageSize", pageSize)
				+ tag("serviceId", serviceId), callBack);
	}

	@Override
	public void requestAddPrivateBox(String msisdn, String sessionId, String transactionId, String userid,
			String version, String profileFlag, long startTime, long endTime, int bwType, int timeType,
			int status, String serviceId, PrivateContact contact, XyCallBack callBack) {
		// Always sends operType 1 with a single-contact list, so one call adds exactly one
		// contact.
		request("serviceProfile", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("operType", 1) + tag("profileFlag", profileFlag) + tag("startTime", startTime)
				+ tag("endTime", endTime) + tag("bwType", bwType) + tag("timeType", timeType)
				+ tag("status", status) + tag("serviceId", serviceId)
				+ contacts(Collections.singletonList(contact)), callBack);
	}

	@Override
	public void requestAddServiceProfile(String msisdn, String sessionId, String transactionId, String userid,
			String operType, String profileFlag, String profileType, String startTime, String timeType,
			String status, String serviceId, String endTime, List<PrivateContact> contacts, XyCallBack callBack) {
		// Unlike the other session requests, this body has no version element, and operType comes
		// from the caller.
		request("serviceProfile", tag("msisdn", msisdn) + tag("sessionId", sessionId)
				+ tag("transactionId", transactionId) + tag("userid", userid) + tag("operType", operType)
				+ tag("profileFlag", profileFlag) + tag("profileType", profileType) + tag("startTime", startTime)
				+ tag("timeType", timeType) + tag("status", status) + tag("serviceId", serviceId)
				+ tag("endTime", endTime) + contacts(contacts), callBack);
	}

	@Override
	public void requestAddStoreServiceProfile(String msisdn, String sessionId, String transactionId,
			String userid, String operType, String profileFlag, String profileType, String startTime,
			String timeType, String status, String serviceId, String endTime, List<PrivateContact> contacts,
			XyCallBack callBack) {
		// Sends the identical serviceProfile request; nothing here tells stored contacts apart.
		requestAddServiceProfile(msisdn, sessionId, transactionId, userid, operType, profileFlag, profileType,
				startTime, timeType, status, serviceId, endTime, contacts, callBack);
	}

	@Override
	public void requestQueryServiceProfile(String msisdn, String sessionId, String transactionId,
			String userid, String version, String pageIndex, String pageSize, String profileType,
			String serviceId, XyCallBack callBack) {
		request("queryServiceProfile", session(msisdn, sessionId, transactionId, userid, version)
				+ tag("pageIndex", pageIndex) + tag("pageSize", pageSize) + tag("profileType", profileType)
				+ tag("serviceId", serviceId), callBack);
	}

	@Override
	public void requestQueryCloudContact(String msisdn, String sessionId, String transactionId, String userid,
			String version, XyCallBack callBack) {
		request("queryCloudContact", session(msisdn, sessionId, transactionId, userid, version), callBack);
	}

	@Override
	public void requestAddCloudContact(String msisdn, String sessionId, String transactionId, String userid,
			String version, List<CloudContact> contacts, XyCallBack callBack) {
		// addCloudContact and modCloudContact send the same element layout; only the root name
		// differs.
		request("addCloudContact", session(msisdn, sessionId, transactionId, userid, version)
				+ cloudContacts(contacts), callBack);
	}

	@Override
	public void requestMotifyCloudContact(String msisdn, String sessionId, String transactionId,
			String userid, String version, List<CloudContact> contacts, XyCallBack callBack) {
		request("modCloudContact", session(msisdn, sessionId, transactionId, userid, version)
				+ cloudContacts(contacts), callBack);
	}

	@Override
	public void requestDeleteCloudContact(String msisdn, String sessionId, String transactionId,
			String userid, String version, List<String> mobiles, XyCallBack callBack) {
		// Deletion is by mobile number only: one <mobile> element per entry.
		StringBuilder list = new StringBuilder();
		for (String mobile : mobiles) {
			list.append(tag("mobile", mobile));
		}
		request("delCloudContact", session(msisdn, sessionId, transactionId, userid, version) + list,
				callBack);
	}
}
