/*
 * Keeps one row per phone number and product key recording a seller's promotion reports, and sends
 * each report as a statistics event. reportSalePromotion is the write path: it raises count,
 * stamps the time, upserts through inserOrUpdate and fires the UmengEventUtil event. All reads go
 * through the private query, which maps every column to a SalePromotion. When the query fails it
 * returns an empty or partial list instead of throwing.
 */
package com.xy.duanxinzhushou.db.promotion;

import android.content.ContentValues;
import android.content.Context;

import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销员推广上报记录，表 tb_sale_promotion（benbooksms.db），每个号码每个产品一行
 */
public class SalePromotionManager {

	public static final String TABLE_NAME = "tb_sale_promotion";
	public static final String SALE = "sale";
	public static final String PHONE = "phone";
	public static final String PRODUCT_KEY = "productKey";
	public static final String NAME = "name";
	public static final String COUNT = "count";
	public static final String REPORT_TIME = "reportTime";

	/**
	 * 表中有记录时为true
	 */
	public static boolean queryAllData() {
		// Loads every row just to test for emptiness; because query swallows failures, a database
		// error also reads as false.
		return !query(null, null).isEmpty();
	}

	/**
	 * 已有同号码同产品的记录时更新，否则插入。返回更新的行数或新行ID，失败返回-1
	 */
	public static long inserOrUpdate(SalePromotion sale) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(SALE, sale.getSale());
		values.put(PHONE, sale.getPhone());
		values.put(PRODUCT_KEY, sale.getProductKey());
		values.put(NAME, sale.getName());
		values.put(COUNT, sale.getCount());
		values.put(REPORT_TIME, sale.getReportTime());
		try {
			// Matching uses phone and product key only; the sale and name columns are overwritten,
			// so the latest reporter replaces the previous one.
			int count = DBManager.update(TABLE_NAME, values, PHONE + " = ? and " + PRODUCT_KEY + " = ?",
					new String[] { sale.getPhone(), sale.getProductKey() });
			if (count > 0) {
				result = count;
			} else {
				result = DBManager.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 全部记录，按号码分组
	 */
	public static Map<String, List<SalePromotion>> queryAllSale() {
		Map<String, List<SalePromotion>> map = new HashMap<String, List<SalePromotion>>();
		List<SalePromotion> saleList = query(null, null);
		for (int i = 0; i < saleList.size(); i++) {
			SalePromotion sale = saleList.get(i);
			// Rows are grouped in query order; a null phone becomes its own null key, which
			// HashMap allows.
			List<SalePromotion> phoneList = map.get(sale.getPhone());
			if (phoneList == null) {
				phoneList = new ArrayList<SalePromotion>();
				map.put(sale.getPhone(), phoneList);
			}
			phoneList.add(sale);
		}
		return map;
	}

	/**
	 * 今天还没有上报过的记录
	 */
	public static List<SalePromotion> queryNeedUpdateSalePromotion() {
		Calendar today = Calendar.getInstance();
		// Truncating to local midnight means a row reported yesterday at 23:00 is returned and one
		// reported today at 08:00 is not. A row whose reportTime is 0 is always returned.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return query(REPORT_TIME + " < ?", new String[] { today.getTimeInMillis() + "" });
	}

	public static List<SalePromotion> querySalePromotionByPhone(String phone) {
		return query(PHONE + " = ?", new String[] { phone });
	}

	/**
	 * 列表中该产品的记录，没有时返回null
	 */
	public static SalePromotion getSalePromotionByProductId(List<SalePromotion> salePromotionList, String pid) {
		for (int i = 0; i < salePromotionList.size(); i++) {
			SalePromotion sale = salePromotionList.get(i);
			// Null product keys are skipped, and a null pid matches nothing because equals(null)
			// is false.
			if (sale.getProductKey() != null && sale.getProductKey().equals(pid)) {
				return sale;
			}
		}
		return null;
	}

	/**
	 * 记下促销员对该号码该产品的一次上报（次数加一，时间为现在）并发送给统计服务器。
	 * salePromotion 为null时新建记录
	 */
	public static void reportSalePromotion(Context context, SalePromotion salePromotion, String sale, String phone,
			String pid, String name) {
		if (salePromotion == null) {
			salePromotion = new SalePromotion();
		}
		long time = System.currentTimeMillis();
		salePromotion.setSale(sale);
		salePromotion.setPhone(phone);
		salePromotion.setProductKey(pid);
		salePromotion.setName(name);
		// A new record starts at count 0, so the first report stores 1; a record from an earlier
		// query goes from, say, 3 to 4.
		salePromotion.setCount(salePromotion.getCount() + 1);
		salePromotion.setReportTime(time);
		// The upsert result is not checked, so the event below is sent whether or not the write
		// succeeded. Both get the same time value. The event label joins pid and name with an
		// underscore: pid "12" and name "x" give "12_x".
		inserOrUpdate(salePromotion);
		UmengEventUtil.reportSalePromotion(context, sale, phone, pid + "_" + name, time);
	}

	private static List<SalePromotion> query(String selection, String[] selectionArgs) {
		List<SalePromotion> saleList = new ArrayList<SalePromotion>();
		XyCursor cursor = null;
		try {
			cursor = DBManager.query(TABLE_NAME, new String[] { SALE, PHONE, PRODUCT_KEY, NAME, COUNT, REPORT_TIME },
					selection, selectionArgs);
			if (cursor != null) {
				int saleIndex = cursor.getColumnIndex(SALE);
				int phoneIndex = cursor.getColumnIndex(PHONE);
				int keyIndex = cursor.getColumnIndex(PRODUCT_KEY);
				int nameIndex = cursor.getColumnIndex(NAME);
				int countIndex = cursor.getColumnIndex(COUNT);
				int timeIndex = cursor.getColumnIndex(REPORT_TIME);
				while (cursor.moveToNext()) {
					SalePromotion sale = new SalePromotion();
					sale.setSale(cursor.getString(saleIndex));
					sale.setPhone(cursor.getString(phoneIndex));
					sale.setProductKey(cursor.getString(keyIndex));
					sale.setName(cursor.getString(nameIndex));
					sale.setCount(cursor.getInt(countIndex));
					sale.setReportTime(cursor.getLong(timeIndex));
					saleList.add(sale);
				}
			}
		} catch (Exception e) {
			// If a row fails partway through the loop, the rows already read are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return saleList;
	}
}
