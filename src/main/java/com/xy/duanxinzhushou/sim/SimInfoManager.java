/*
 * Rebuilds and reads tb_siminfo. initSimInfo deletes every row and inserts one per SIM found, so
 * readers see only the SIMs present at the last call. querySimInfo reads display name, slot and
 * subscriber id back in sim_where order as SimInfo objects. Both methods print exceptions instead
 * of throwing them.
 */
package com.xy.duanxinzhushou.sim;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.ArrayList;

/**
 * The phone's SIM cards in tb_siminfo (benbooksms.db), one row a slot.
 */
public class SimInfoManager {

	public static final String TABLE_NAME = "tb_siminfo";

	/**
	 * Replaces the rows with the SIMs the phone has now: each active subscription when
	 * simDoubleType is MySmsManager.SUBSCRIPTION, else the one SIM of TelephonyManager.
	 */
	public static void initSimInfo(int simDoubleType) {
		Context ctx = MyApplication.getApplication();
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The rows are deleted before the phone is read, so a later failure, for example a
			// missing permission, leaves the table empty or only partly filled.
			DBManager.delete(TABLE_NAME, null, null);
			if (simDoubleType == MySmsManager.SUBSCRIPTION) {
				// If no subscription is active and the list is null, the loop throws and the catch
				// leaves the table empty. Each subscription gets its own TelephonyManager, so the
				// values read belong to that SIM.
				for (SubscriptionInfo info : SubscriptionManager.from(ctx).getActiveSubscriptionInfoList()) {
					insertSim(tm.createForSubscriptionId(info.getSubscriptionId()), info.getSimSlotIndex());
				}
			} else {
				// Single-SIM mode records the card in slot 0.
				insertSim(tm, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void insertSim(TelephonyManager tm, int slot) throws Exception {
		String subscriberId = tm.getSubscriberId();
		ContentValues values = new ContentValues();
		values.put("display_name", MySmsManager.getProvidersName(subscriberId));
		values.put("sim_where", slot);
		// The slot index is stored as both sim_where and color.
		values.put("color", slot);
		values.put("subscriberid", subscriberId);
		values.put("iccserialnumber", tm.getSimSerialNumber());
		values.put("Line1Number", tm.getLine1Number());
		values.put("deviceid", tm.getDeviceId());
		DBManager.insert(TABLE_NAME, null, values);
	}

	/**
	 * The SIMs in slot order; an empty list when none is known.
	 */
	public static ArrayList<SimInfo> querySimInfo() {
		ArrayList<SimInfo> sims = new ArrayList<SimInfo>();
		XyCursor cursor = null;
		try {
			cursor = DBManager.query(TABLE_NAME, new String[] { "display_name", "color", "subscriberid" }, null, null,
					null, null, "sim_where");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The column indexes follow the projection: 0 is display_name, 1 is color and
					// 2 is subscriberid.
					sims.add(new SimInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed even when reading throws.
				cursor.close();
			}
		}
		return sims;
	}
}
