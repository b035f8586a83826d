/*
 * Declares the calls made to the operator's business platform: login and logout, area products,
 * subscription and activation, service and private-box passwords, private SMS, contact profiles
 * and cloud contacts. Every method answers only through its XyCallBack, whose first value is the
 * status and whose second is the reply XML. Most calls identify a logged-in user by msisdn and
 * userid, plus a sessionId and transactionId that callers take fresh from ServerRequestUitl.
 * Replies are read with ServerResposeParseUtil. HuaWeiUpdateTokenReceiver shows the login order:
 * hash the password into secinfo, log in, then decrypt and parse the reply.
 */
package com.xy.duanxinzhushou.hwserver;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;

import java.util.List;

/**
 * 运营商业务平台的请求接口。每个请求把参数组成XML发给平台，回调 execute(状态, 回复XML)：
 * 0 成功，-6 超时，-7 无法连接网络，其他为平台回复的HTTP状态；离线模式(Mode 3)只回调一个值 12345。
 * callBack 可为 null。
 */
public interface IHuaWeiServer {

	/**
	 * As HuaWeiUpdateTokenReceiver builds it, secinfo is the upper-cased ShaUtil.toSha256String of
	 * msisdn + password + random, where random is a fresh six-character string also passed as
	 * random. That receiver decrypts the reply with the same password before
	 * parseLoginWithBmSuitePwdRes reads returnCode, token and loginid.
	 */
	public void loginWithBmSuitePwd(String msisdn, String random, String secinfo, String version,
			String clientType, String loginType, String pinType, String imsi, String imei, String ua,
			String model, String os, String channel, String language, String extInfo, boolean isAsyn,
			XyCallBack callBack);

	/**
	 * userid, token and loginid are the fields a login reply carries. HuaWeiUpdateTokenReceiver
	 * replaces token and loginid in HwServiceUtil each time it logs in again, so older values are
	 * superseded.
	 */
	public void requestLogout(String msisdn, String userid, String token, String loginid, XyCallBack callBack);

	public void requestGetServiceInfoByArea(String msisdn, String areaId, String clientType, boolean isAsyn,
			XyCallBack callBack);

	public void requestqueryUserProductSubList(String msisdn, String sessionId, String transactionId,
			String userid, String version, boolean isAsyn, XyCallBack callBack);

	public void requestqueryUserServiceStatus(String msisdn, String sessionId, String transactionId,
			String userid, String version, boolean isAsyn, XyCallBack callBack);

	public void requestqueryServicePwd(String msisdn, String sessionId, String transactionId, String userid,
			String version, boolean isAsyn, XyCallBack callBack);

	public void requestModServicePwd(String msisdn, String sessionId, String transactionId, String userid,
			String version, String serviceId, String oldPassword, String newPassword, boolean isAsyn,
			XyCallBack callBack);

	/**
	 * HttpHeaderDto.encodePrivateBoxPwd gives the single-line Base64 form in which the platform
	 * keeps private-box passwords.
	 */
	public void setPrivateBoxPwd(String msisdn, String sessionId, String transactionId, String userid,
			String version, String password, String serviceId, boolean isAsyn, XyCallBack callBack);

	/**
	 * The private-box login takes no session or userid, only the number, the password and the
	 * service.
	 */
	public void loginPrivateBoxWithPwd(String msisdn, String password, String serviceId, XyCallBack callBack);

	/** 订购前的二次确认 */
	public void requestSubServiceSecond(String msisdn, String pid, String productKey, XyCallBack callBack);

	/**
	 * isSub 为 true 订购，false 退订。成功回调 (0, 业务状态)，失败只回调一个错误说明。
	 */
	public void requestSubstription(boolean isSub, String userid, String msisdn, List<String> productList,
			int productKey, XyCallBack callBack);

	/**
	 * status 0 激活，1 取消激活。成功时存入 StatusDetailSoapManager 并回调 (0, 回复XML)，失败只回调一个错误说明。
	 */
	public void requestActivate(String msisdn, String sessionId, String transactionId, String userid,
			String version, String serviceId, int status, String accountNumber, int productKey,
			XyCallBack callBack);

	/**
	 * 新私密短信的提示方式。cpFlag "0" 查询；"1" 设为 infoType 所示方式(0 会议备忘，1 会员活动，2 安全信箱，
	 * 3 普通通知，4 关闭)
	 */
	public void requestQueryServiceInfo(String msisdn, String sessionId, String transactionId, String userid,
			String version, String cpFlag, String infoId, String infoType, String serviceId, XyCallBack callBack);

	public void requestGetStorageSizeResult(String msisdn, String sessionId, String transactionId,
			String userid, String version, String folderId, XyCallBack callBack);

	/**
	 * Needs no session, transaction or userid, unlike the private-box calls around it.
	 */
	public void requestSubmitMsg(String sender, String receiver, String content, XyCallBack callBack);

	public void queryPrivateSms(String msisdn, String sessionId, String transactionId, String userid,
			String version, String queryType, int folderId, String sortType, String keyword, String startTime,
			String endTime, int pageSize, int pageIndex, boolean isAsyn, XyCallBack callBack);

	/**
	 * parseDelPrivateSmsResult treats the reply as success only when resultCode is 0.
	 */
	public void delPrivateSms(String msisdn, String sessionId, String transactionId, String userid,
			String version, List<String> msgIds, int delType, boolean isAsyn, String folderId,
			XyCallBack callBack);

	public void requestSyncQuery(String msisdn, String sessionId, String transactionId, String userid,
			String version, String syncType, String pageIndex, String pageSize, String serviceId,
			XyCallBack callBack);

	/**
	 * Unlike requestAddServiceProfile, this takes a single contact, times as long values, and
	 * types and status as ints.
	 */
	public void requestAddPrivateBox(String msisdn, String sessionId, String transactionId, String userid,
			String version, String profileFlag, long startTime, long endTime, int bwType, int timeType,
			int status, String serviceId, PrivateContact contact, XyCallBack callBack);

	/** operType "1" 添加，"3" 删除；号码以各联系人的 callParty 为准 */
	public void requestAddServiceProfile(String msisdn, String sessionId, String transactionId, String userid,
			String operType, String profileFlag, String profileType, String startTime, String timeType,
			String status, String serviceId, String endTime, List<PrivateContact> contacts, XyCallBack callBack);

	public void requestAddStoreServiceProfile(String msisdn, String sessionId, String transactionId,
			String userid, String operType, String profileFlag, String profileType, String startTime,
			String timeType, String status, String serviceId, String endTime, List<PrivateContact> contacts,
			XyCallBack callBack);

	public void requestQueryServiceProfile(String msisdn, String sessionId, String transactionId,
			String userid, String version, String pageIndex, String pageSize, String profileType,
			String serviceId, XyCallBack callBack);

	/**
	 * parserQueryCloudContact reads the reply and needs a non-null result map, because each
	 * contact's userId comes from the root userid field.
	 */
	public void requestQueryCloudContact(String msisdn, String sessionId, String transactionId, String userid,
			String version, XyCallBack callBack);

	public void requestAddCloudContact(String msisdn, String sessionId, String transactionId, String userid,
			String version, List<CloudContact> contacts, XyCallBack callBack);

	/**
	 * parserQueryCloudContact sets oldMobile equal to mobile, so a contact that was queried and
	 * then edited still carries the number it was stored under.
	 */
	public void requestMotifyCloudContact(String msisdn, String sessionId, String transactionId,
			String userid, String version, List<CloudContact> contacts, XyCallBack callBack);

	/**
	 * Contacts are identified here only by their mobile numbers, not by CloudContact objects.
	 */
	public void requestDeleteCloudContact(String msisdn, String sessionId, String transactionId,
			String userid, String version, List<String> mobiles, XyCallBack callBack);
}
