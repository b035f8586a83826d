/*
 * Drives a set of asynchronous server exchanges and stores their results in local tables,
 * announcing progress with SYNFinish_ACTION broadcasts whose status extra tells the steps apart.
 * The service sync is a chain: the area product query, on success, starts the user subscription
 * query, which on success starts the service status query. Each stage broadcasts its own status
 * (1, 2, 3) after starting the next stage. Private and storage message sync page through a time
 * window by calling themselves again from their callbacks, keeping the current start time and page
 * index in static fields. The callbacks catch exceptions without rethrowing, so a parse failure
 * ends that stage without its broadcast.
 */
package com.xy.duanxinzhushou.util;

import android.content.Intent;
import android.util.Log;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiPrivateSmsManager;
import com.xy.duanxinzhushou.db.hw.privates.MessageStorageManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.db.hw.privates.ProductBean;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderation;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoap;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MTest {

	/**
	 * Starts the chain for one account: products are fetched for accountNumber, while userid and
	 * MSISDN are only carried forward to the later stages.
	 */
	public static void requestGetServiceInfoByArea(final String userid,
			final String accountNumber, final String MSISDN) {
		XyCallBack callback = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				try {
					// The status is broadcast whether or not the request succeeded; only a thrown
					// exception, such as a failed cast of obj[0], skips it.
					if (obj != null) {
						int ret = (Integer) obj[0];
						if (ret == 0) {
							String response = (String) obj[1];
							LogManager.i("requestGetServiceInfoByArea",
									"requestGetServiceInfoByArea=" + response);

							List<ServProduct> productList = ServerResposeParseUtil
									.parseGetServiceInfoByAreaRes(response);
							// An empty or null product list leaves stored products untouched, but
							// the chain still moves on to the subscription query.
							if (productList != null && !productList.isEmpty()) {
								ServProductManager.syncProduct(productList,
										accountNumber);
							}
							requestqueryUserProductSubList(userid,
									accountNumber, MSISDN);
						}
					}
					Intent intent = new Intent("SYNFinish_ACTION");
					intent.putExtra("status", 1);
					MyApplication.getApplication().sendBroadcast(intent);
				} catch (Exception e) {
				}

			}
		};
		HuaWeiNetServerImpl.getInstance().requestGetServiceInfoByArea(
				accountNumber, "0", "2", true, callback);

	}

	public static void requestqueryUserProductSubList(final String userid,
			final String accountNumber, final String MSISDN) {
		XyCallBack callback = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				try {
					if (obj != null) {
						int ret = (Integer) obj[0];
						// keyMap maps a product id to the locally stored product key as text, so
						// only subscriptions to products already synced for this account are kept.
						HashMap<String, String> keyMap = ServProductManager
								.getProductKeyByAccountNumber2(accountNumber);
						if (ret == 0) {
							String response = (String) obj[1];
							List<ProductBean> list = ServerResposeParseUtil
									.parsequeryUserProductSubListResponse(response);
							LogManager
									.i("requestqueryUserProductSubList",
											"ProductBean list ="
													+ list);
							List<ServOrderation> serList = new ArrayList<ServOrderation>();
							for (int i = 0; i < list.size(); i++) {
								ProductBean bean = list.get(i);
								String keyStr = keyMap.get(bean.getProductId());
								if (keyStr != null) {
									ServOrderation servOderation = new ServOrderation();
									servOderation.setUserID(userid);
									servOderation.setPid(bean.getProductId());
									servOderation
											.setServcieId(bean.getServcieId());
									// A key that is not a decimal integer throws
									// NumberFormatException, which the empty catch absorbs,
									// skipping the sync, the next stage and this broadcast.
									servOderation.setProductKey(Integer
											.parseInt(keyStr));
									serList.add(servOderation);
								}
							}

							ServOrderationManager
									.syncUserOrderation(serList, userid,accountNumber);
							LogManager.i("requestqueryUserProductSubList",
									"serList list ="
											+ serList);
							// The status stage starts only after the subscriptions are synced,
							// because it reads product keys from the table that sync fills.
							requestqueryUserServiceStatus(userid, accountNumber,
									MSISDN);
						}
					}
					Intent intent = new Intent("SYNFinish_ACTION");
					intent.putExtra("status", 2);
					MyApplication.getApplication().sendBroadcast(intent);
				} catch (Exception e) {
				}
			}
		};
		HuaWeiNetServerImpl.getInstance().requestqueryUserProductSubList(
				MSISDN, ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), userid, "1.0", true,
				callback);
	}

	public static void requestqueryUserServiceStatus(final String userid,
			final String accountNumber, final String MSISDN) {
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				try {
					if (obj != null) {
						int ret = (Integer) obj[0];
						if (ret == 0) {
							String response = (String) obj[1];
							// This map is keyed by service id, and its values are arrays whose
							// element 1 holds the product key as text.
							HashMap<String, String[]> keyMap = ServOrderationManager
									.getProductKeyByAccountNumber(accountNumber);
							List<StatusDetailSoap> list = ServerResposeParseUtil
									.parseUserServiceStatusResponse(response);

							for (int i = 0; i < list.size(); i++) {
								StatusDetailSoap soap = list.get(i);
								String[] keyStr = keyMap.get(soap
										.getServiceID());
								if (keyStr != null) {
									soap.setProductKey(Integer
											.parseInt(keyStr[1]));
									soap.setAccountNumber(accountNumber);
								}

								// Every returned status is stored, including ones with no matching
								// service; those keep whatever product key the parsed record
								// already had.
								StatusDetailSoapManager.insertOrUpdateStatus(
										accountNumber, soap.getProductKey(),
										soap.getServiceID(),
										soap.getServicename(), soap.getStatus());
							}
						}
					}
					Intent intent = new Intent("SYNFinish_ACTION");
					intent.putExtra("status", 3);
					MyApplication.getApplication().sendBroadcast(intent);
					// the daily sale scan reports once its sign-in's sync chain has ended
					SalePromotionUtil.getSalePromotionUtil().queryAndReport(MyApplication.getApplication());
				} catch (Exception e) {
				}
			}
		};
		HuaWeiNetServerImpl.getInstance().requestqueryUserServiceStatus(MSISDN,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), userid, "1.0", true,
				callback);
	}

	public static void requestqueryServicePwd(String MSISDN, String userId,
			final XyCallBack callback) {
		XyCallBack callback2 = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				// The caller's callback gets pwdIsExist only when the server reports 0; on any
				// other result or on an exception it is never invoked.
				if (obj != null) {
					try {
						int ret = (Integer) obj[0];
						if (ret == 0) {
							String response = (String) obj[1];

							String pwdIsExist = ServerResposeParseUtil
									.parsequeryServicePwdResponse(response)
									.get("pwdIsExist");
							callback.execute(pwdIsExist);
							// An empty or null value is still passed to the caller first and only
							// then logged.
							if(StringUtils.isNull(pwdIsExist)){
								LogManager.i("requestqueryServicePwd",
										"\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							}
						}
					} catch (Exception e) {
					}
				}
			}
		};
		HuaWeiNetServerImpl.getInstance().requestqueryServicePwd(MSISDN,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), userId, "1.0", false,
				callback2);
	}

	public static void requestModServicePwd(String MSISDN, final String userId,
			final String newPassword, final String oldPassword,
			final String serviceId) {
		XyCallBack callback = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				if (obj != null) {
					try {
						int ret = (Integer) obj[0];
						// Success is only logged when the parsed code is "0"; nothing reports the
						// outcome back to the caller.
						if (ret == 0) {
							String response = (String) obj[1];
							String pwdCode = ServerResposeParseUtil
									.parseModServicePwdResult(response);

							if (pwdCode.equals("0")) {
								LogManager.i("requestModServicePwd",
										"\ufffd\u07b8\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd");
							}
						}
					} catch (Exception e) {
					}
				}
			}
		};
		HuaWeiNetServerImpl.getInstance().requestModServicePwd(MSISDN,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), userId, "1.0",
				serviceId, newPassword, oldPassword, false, callback);
	}

	/**
	 * Paging state for getPrivateSms, written on every call and read back by its callback when it
	 * requests the next page.
	 */
	public static long useStartTime;
	public static int usePageIndex;

	public static void getPrivateSms(final String account_number,
			final String userid, final int pageSize, final int pageIndex,
			final long startTime) {

		try {
			LogManager.i("private box", "##enter private sms");
			// A null account ends the call before any state is set, and no broadcast is sent.
			if (account_number == null) {
				return;
			}
			// Newest stored private message time for this user, 0 when none; it becomes the window
			// start unless the caller passes a positive startTime.
			long temptime = HuaweiPrivateSmsManager
					.getMaxTimePrivateSmsByUserid(userid);
			Calendar cal = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			// Both calendars hold the current moment with only the year changed. Example:
			// startTime 0 and no stored message give a start equal to now moved to year 2000,
			// while a stored newest time T makes the sync resume from T; cal2 is the fixed far end
			// of the window.
			cal.set(Calendar.YEAR, 2000);
			cal2.set(Calendar.YEAR, 2050);

			if (startTime <= 0) {
				if (temptime == 0) {
					temptime = cal.getTimeInMillis();
				}
			} else {
				temptime = startTime;
			}

			useStartTime = temptime;
			usePageIndex = pageIndex;

			XyCallBack callback = new XyCallBack() {
				@Override
				public void execute(Object... obj) {
					LogManager.i("private box", "####callback true");
					try {

						if (obj != null) {
							int ret = (Integer) obj[0];
							if (ret == 0) {
								String response = (String) obj[1];

								List<PrivateMessageStorage> list = ServerResposeParseUtil
										.parseGetPrivateMessageStorageRes(response);
								LogManager.i("private box", "###list size="
										+ list.size());
								if (list != null && !list.isEmpty()) {
									// Records a first-sync marker for the current msisdn with the
									// current time, and only when the page holds messages.
									HuaweiFirstInManager.insertOrUpdate(
											HwServiceUtil.msisdn,
											"" + System.currentTimeMillis(),
											"1");
									int s = list.size();
									for (int i = 0; i < s; i++) {
										PrivateMessageStorage bean = list
												.get(i);
										String tempMsisdn = "";
										// Example: "+86123" becomes "123", so a sender written
										// with or without the country code still matches.
										if (HwServiceUtil.msisdn
												.startsWith("+86")) {
											tempMsisdn = HwServiceUtil.msisdn
													.substring(3,
															HwServiceUtil.msisdn
																	.length());
										} else {
											tempMsisdn = HwServiceUtil.msisdn;
										}

										Log.i("getPrivateSms", "###sender:"
												+ bean.getSender()
												+ "###msisdn:" + tempMsisdn);
										String readFlag = "0";
										// readFlag stays "0" when the sender is null or contains
										// the user's own number, and becomes "1" for any other
										// sender.
										if (bean.getSender() != null
												&& bean.getSender().indexOf(
														tempMsisdn) == -1) {
											readFlag = "1";
										}
										HuaweiPrivateSmsManager.addPrivateSms(
												bean.getMsgID(),
												bean.getFolderID(),
												bean.getUserID(),
												bean.getSender(),
												bean.getReceiptor(),
												bean.getSentDate(),
												bean.getRecDate(),
												bean.getImportantFlag(),
												readFlag,
												bean.getMsgStatus(),
												bean.getMsgSize(),
												bean.getSubjectSize(),
												bean.getSubject(),
												bean.getSmsType(),
												bean.getSmsDcs(),
												bean.getSmsEmsclass(),
												bean.getOraMsgId(),
												bean.getMsgFlag(),
												bean.getProtocolId(),
												bean.getMessageTime(),
												bean.getSms_time(), 0);
										LogManager.i("private box", "####" + i
												+ " =" + bean.toString());
									}
									// A full page means more may follow, so the next page is
									// requested with the same start time. Example: with pageSize
									// 200, page 1 returns 200 items and page 2 is requested; if
									// page 2 returns 50, usePageIndex is 2, so the sync restarts
									// at page 1 with startTime 0, which resumes from the newest
									// time now stored.
									if (s >= pageSize) {
										usePageIndex++;
										getPrivateSms(account_number, userid,
												pageSize, usePageIndex,
												useStartTime);

									} else {
										// Only a short page that is itself page 1 ends the sync:
										// messages are pruned by status, and status 8 is broadcast
										// with that page's size.
										if (usePageIndex == 1) {
											HuaweiPrivateSmsManager
													.delPrivateSmsBystatus();
											Intent intent = new Intent(
													"SYNFinish_ACTION");
											intent.putExtra("status", 8);
											intent.putExtra("size", s);
											MyApplication
													.getApplication()
													.sendBroadcast(intent);

											LogManager.i("private box",
													"##enter private" + s);
										} else {
											getPrivateSms(account_number,
													userid, pageSize, 1, 0);
										}
									}
								} else {
									// An empty page ends the sync with status 8 and size 0,
									// whatever page was reached, just as a non-zero result or a
									// null reply below does.
									Intent intent = new Intent(
											"SYNFinish_ACTION");
									intent.putExtra("status", 8);
									intent.putExtra("size", 0);
									MyApplication.getApplication()
											.sendBroadcast(intent);

									LogManager.i("private box", "##enter private");
								}
							} else {
								Intent intent = new Intent(
										"SYNFinish_ACTION");
								intent.putExtra("status", 8);
								intent.putExtra("size", 0);
								MyApplication.getApplication().sendBroadcast(
										intent);
							}
						} else {
							Intent intent = new Intent(
									"SYNFinish_ACTION");
							intent.putExtra("status", 8);
							intent.putExtra("size", 0);
							MyApplication.getApplication().sendBroadcast(
									intent);

							LogManager.i("private box", "##enter private");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Queries folder 9 from useStartTime up to the year-2050 bound, one page of pageSize
			// items at usePageIndex.
			HuaWeiNetServerImpl.getInstance().queryPrivateSms(account_number,
					ServerRequestUitl.createSessionId(),
					ServerRequestUitl.createTransactionId(), userid, "1.0",
					"0", 9, "4", "", "" + useStartTime,
					"" + cal2.getTimeInMillis(), pageSize, usePageIndex, true,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paging state shared by every syncStoreageSms call in either folder; the callback reads it to
	 * build the next request.
	 */
	public static long storeageStartTime;
	public static int storeagePageIndex;

	/**
	 * Same paging rules as getPrivateSms, but with the caller's folder id. Once folder 1 finishes
	 * on page 1, folder 2 is synced with page size 200, and folder 2 then stops there with the
	 * broadcast SYNFinish_ACTION status 9.
	 */
	public static void syncStoreageSms(final String account_number,
			final String userid, final int folderid, final int pageSize,
			final int pageIndex, final long startTime) {

		if (account_number == null) {
			return;
		}

		// The window start comes from the newest stored message of this folder alone, so each
		// folder resumes independently.
		long temptime = MessageStorageManager.getMaxTimePrivateSmsByUserid(
				userid, folderid);
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		cal2.set(Calendar.YEAR, 2050);
		if (startTime <= 0) {
			if (temptime == 0) {
				temptime = cal.getTimeInMillis();
			}
		} else {
			temptime = startTime;
		}
		storeageStartTime = temptime;
		storeagePageIndex = pageIndex;
		LogManager.i("getPrivateSms",
				"\ufffd\ufffd\u046f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\u03aa="
						+ DateUtil.formatTime(temptime,
								DateUtil.CHINAYYMMDDHHMMSS));

		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				try {

					if (obj != null) {
						// A null reply or a non-zero result ends this folder with no further
						// request and no broadcast.
						int ret = (Integer) obj[0];
						if (ret == 0) {
							String response = (String) obj[1];

							List<PrivateMessageStorage> list = ServerResposeParseUtil
									.parseGetPrivateMessageStorageRes(response);
							if (list != null && !list.isEmpty()) {
								int s = list.size();
								for (int i = 0; i < s; i++) {
									PrivateMessageStorage bean = list.get(i);

									// Unlike getPrivateSms, the read flag is stored exactly as the
									// server record gives it.
									MessageStorageManager.addPrivateSms(
											bean.getMsgID(), bean.getFolderID(),
											bean.getUserID(), bean.getSender(),
											bean.getReceiptor(),
											bean.getSentDate(),
											bean.getRecDate(),
											bean.getImportantFlag(),
											bean.getReadFlag(),
											bean.getMsgStatus(),
											bean.getMsgSize(),
											bean.getSubjectSize(),
											bean.getSubject(),
											bean.getSmsType(),
											bean.getSmsDcs(),
											bean.getSmsEmsclass(),
											bean.getOraMsgId(),
											bean.getMsgFlag(),
											bean.getProtocolId(),
											bean.getMessageTime(),
											bean.getSms_time(), 0);
								}

								if (s >= pageSize) {
									storeagePageIndex++;
									syncStoreageSms(account_number, userid,
											folderid, pageSize,
											storeagePageIndex, storeageStartTime);

								} else {
									if (storeagePageIndex == 1) {
										if (folderid == 1) {
											syncStoreageSms(account_number,
													userid, 2, 200, 1, 0);
										} else {
											syncStoreageFinish();
										}
									} else {
										syncStoreageSms(account_number, userid,
												folderid, pageSize, 1, 0);
									}
								}
							} else {

								// An empty page follows the same finishing rules as a short page.
								if (storeagePageIndex == 1) {
									if (folderid == 1) {
										syncStoreageSms(account_number, userid,
												2, 200, 1, 0);
									} else {
										syncStoreageFinish();
									}
								} else {
									syncStoreageSms(account_number, userid,
											folderid, pageSize, 1, 0);
								}
							}
						}
					}

				} catch (Exception e) {
				}

			}
		};

		HuaWeiNetServerImpl.getInstance().queryPrivateSms(account_number,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), userid, "1.0", "0",
				folderid, "4", "", "" + storeageStartTime,
				"" + cal2.getTimeInMillis(), pageSize, storeagePageIndex, true,
				callback);
	}

	private static void syncStoreageFinish() {
		Intent intent = new Intent("SYNFinish_ACTION");
		intent.putExtra("status", 9);
		MyApplication.getApplication().sendBroadcast(intent);
	}

	public static void ayncPrivate(String serviceId) {
		XyCallBack callBack = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// The reply is handled only when it has exactly two elements and the first prints
				// as "0"; anything else is ignored silently.
				if (obj.length == 2 && obj[0].toString().equals("0")) {
					Integer ret = (Integer) obj[0];
					LogManager.i("result", "obj[0].toString() = " + ret);
					LogManager.i("result", "obj[1].toString() = " + obj[1]);
					if (ret == 0) {
						String reponseXML = obj[1] + "";
						HashMap<String, String> resultMap = new HashMap<String, String>();
						List<PrivateContact> thePrivateContacts = ServerResposeParseUtil
								.parserAllPrivateContacts(reponseXML, resultMap);
						
						LogManager.i("result", "thePrivateContacts\ufffd\ufffdsize = "
								+ thePrivateContacts.size());
						
						// All parsed contacts are handed to storage for the current msisdn before
						// the result codes are checked.
						PrivateContactManager.insertAllPrivate(HwServiceUtil.msisdn, thePrivateContacts);
						

						String resultCode = resultMap.get("resultCode");
						String rstCode = resultMap.get("rstCode");
						// rstCode falls back to resultCode when absent, so a reply carrying only
						// resultCode "0" still counts as success and broadcasts status 6.
						if (StringUtils.isNull(rstCode)) {
							rstCode = resultCode;
						}
						if (!StringUtils.isNull(resultCode)
								&& resultCode.equals("0")
								&& !StringUtils.isNull(rstCode)
								&& "0".equals(rstCode)) {
							LogManager.i("result", "\u036c\ufffd\ufffd\ufffd\u0279\ufffd");
							Intent intent = new Intent("SYNFinish_ACTION");
							intent.putExtra("status", 6);
							MyApplication.getApplication().sendBroadcast(intent);
						}
					}
				}
			}
		};

		HuaWeiNetServerImpl.getInstance().requestSyncQuery(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"1.0", "0", "0", "0", serviceId, callBack);

		// The private message sync starts at once with page size 200 from page 1, without waiting
		// for the contact reply.
		MTest.getPrivateSms(HwServiceUtil.msisdn, HwServiceUtil.userid, 200, 1,
				0);
	}

	/**
	 * Sends the same contact sync query but hands the raw reply to the caller's callback, with no
	 * parsing, storing or broadcast.
	 */
	public static void ayncPrivate(String serviceId, XyCallBack callBack) {
		HuaWeiNetServerImpl.getInstance().requestSyncQuery(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"1.0", "0", "0", "0", serviceId, callBack);
	}

}
