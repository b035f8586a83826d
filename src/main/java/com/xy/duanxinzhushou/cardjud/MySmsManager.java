/*
 * Chooses the SIM for an outgoing message and names a SIM's operator. initDoubleSimTelephone has
 * to run before sending, because sendMultipartTextMessage acts only once doubleSimType is
 * SUBSCRIPTION; these flags are static and shared by the whole process. getProviderName reads the
 * default SIM's IMSI and maps it through getProvidersName.
 */
package com.xy.duanxinzhushou.cardjud;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.xy.duanxinzhushou.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Dual-SIM sending and operator names. A phone whose SubscriptionManager (Android 7.0 and later)
 * lists two active SIMs is of doubleSimType SUBSCRIPTION, and a message for slot 1 or 2 goes out
 * through that SIM's SmsManager. The Gionee (doubleSimStatu 4) and HTC (htcSimType) send APIs are
 * not in the SDK: their methods answer -1, as every send here does when it cannot send, and the
 * caller then sends through the default SmsManager.
 */
public class MySmsManager {

	public static final int SUBSCRIPTION = 1;

	/** -1: one SIM, or none of the dual-SIM kinds above. */
	public static int doubleSimType = -1;
	public static int doubleSimStatu = -1;
	public static int htcSimType = -1;

	/**
	 * Sets doubleSimType from the phone's active SIMs and returns it.
	 */
	public static int initDoubleSimTelephone(Context ctx) {
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				List<SubscriptionInfo> subscriptions = SubscriptionManager.from(ctx).getActiveSubscriptionInfoList();
				// One SIM or a null list leaves the earlier value; nothing here resets a type once
				// set, so a SIM removed later is caught by the slot lookup in
				// sendMultipartTextMessage instead.
				if (subscriptions != null && subscriptions.size() >= 2) {
					doubleSimType = SUBSCRIPTION;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a refused phone permission, leaves doubleSimType as it was.
			e.printStackTrace();
		}
		return doubleSimType;
	}

	/**
	 * Sends on the SIM in slot sim (1 or 2); 0 once handed to it, -1 when there is no such SIM.
	 */
	public static int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int sim) {
		if (doubleSimType != SUBSCRIPTION) {
			return -1;
		}
		// sim counts from 1 while slot indexes start at 0: sim 2 reads slot 1.
		SubscriptionInfo info = SubscriptionManager.from(MyApplication.getApplication())
				.getActiveSubscriptionInfoForSimSlotIndex(sim - 1);
		if (info == null) {
			return -1;
		}
		// Returning 0 means the parts were handed to that SIM's SmsManager; whether they went out
		// is reported only through sentIntents and deliveryIntents.
		SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()).sendMultipartTextMessage(destinationAddress,
				scAddress, parts, sentIntents, deliveryIntents);
		return 0;
	}

	public static int sendMultipartTextMessageByJinLi(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
			int sim) {
		return -1;
	}

	public static int sendMultipartTextMessageByHTC0(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
			int sim) {
		return -1;
	}

	/**
	 * The operator of an IMSI by its country and network code (its first five digits): 移动, 联通
	 * or 电信; the IMSI itself when the code is none of theirs.
	 */
	public static String getProvidersName(String subscriberId) {
		if (subscriberId != null && subscriberId.length() >= 5) {
			String code = subscriberId.substring(0, 5);
			// Each entry is five digits between commas, so a five-digit code can only match a
			// whole entry. Example: IMSI 460011234567890 has code 46001 and gives 联通.
			if ("46000,46002,46004,46007,46008,46013".contains(code)) {
				return "移动";
			} else if ("46001,46006,46009,46010".contains(code)) {
				return "联通";
			} else if ("46003,46005,46011,46012".contains(code)) {
				return "电信";
			}
		}
		// Null, a string shorter than five characters and an unknown code all come back unchanged.
		return subscriberId;
	}

	/**
	 * The operator of the phone's SIM, or "" when it is not known.
	 */
	public static String getProviderName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		String name = getProvidersName(subscriberId);
		// An unchanged result means no operator was found, so an unknown IMSI and a null one both
		// give "".
		return name == null || name.equals(subscriberId) ? "" : name;
	}
}
