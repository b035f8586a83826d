/*
 * Refreshes the session token when its broadcast arrives. It logs in again with the account
 * password stored for HwServiceUtil.msisdn and, on success, writes the new token and loginid into
 * HwServiceUtil's static fields. stopUpdateToken cancels any alarm registered with an equal
 * PendingIntent for this class, which stops further refreshes.
 */
package com.xy.duanxinzhushou.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.util.MD5;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.sha256.ShaUtil;

/**
 * HwServiceUtil.updateToken 定时发来的刷新：在线时以保存的密码重新登录，换上新的 token 和 loginid
 */
public class HuaWeiUpdateTokenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String msisdn = HwServiceUtil.msisdn;
		// Only Mode 2 proceeds. In any other Mode, or with no logged-in number, the broadcast is
		// ignored.
		if (HuaWeiNetServerImpl.Mode != 2 || StringUtils.isNull(msisdn)) {
			return;
		}
		AccountInfo info = AccountManager.getAccountInfo(msisdn, -1);
		if (info == null || StringUtils.isNull(info.getAccount_pwd())) {
			return;
		}
		final String pwd = info.getAccount_pwd();
		// A fresh six-character string for each login; it is both hashed into secinfo and sent as
		// random.
		String random = StringUtils.getRandomString(6);
		String secinfo;
		try {
			secinfo = ShaUtil.toSha256String(msisdn + pwd + random).toUpperCase();
		} catch (Exception e) {
			// If hashing fails, the refresh ends silently and the current token stays.
			return;
		}
		// Runs with isAsyn true. Apart from msisdn, random, secinfo and the language, only fixed
		// codes are filled in and the device fields are empty.
		HuaWeiNetServerImpl.getInstance().loginWithBmSuitePwd(msisdn, random, secinfo, "1.0", "2", "0", "0", "",
				"", "", "", "", "", "zh_CN", "", true, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// A non-zero status drops the reply, and so does a number change since the
						// request began, so a token is never stored for a different account.
						if ((Integer) obj[0] != 0 || !msisdn.equals(HwServiceUtil.msisdn)) {
							return;
						}
						try {
							LoginWithBmSuitePwdRes res = ServerResposeParseUtil
									.parseLoginWithBmSuitePwdRes(MD5.decodeASE128(pwd, (String) obj[1]));
							// parseLoginWithBmSuitePwdRes returns null when the decrypted text has
							// no returnCode.
							if (res != null && res.getReturnCode() == 0) {
								HwServiceUtil.token = res.getToken();
								HwServiceUtil.loginid = res.getLoginid();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public static void stopUpdateToken(Context context) {
		// cancel matches only a PendingIntent built from an equal Intent with request code 0. With
		// FLAG_UPDATE_CURRENT one is created if none exists, so cancelling when nothing is
		// scheduled has no effect.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, HuaWeiUpdateTokenReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
	}
}
