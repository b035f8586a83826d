/*
 * Keeps each account's product catalogue: syncProduct replaces it with the marking scheme (old
 * rows get status -1, new rows 0, then the -1 rows are deleted). The readers build maps or single
 * ServProduct objects from rows selected by account number. queryMap and queryServProduct hold the
 * shared cursor handling, so the public lookups differ only in the columns they pass.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.HashMap;
import java.util.List;

/**
 * 账号可订购的平台产品，表 tb_serv_product
 */
public class ServProductManager {

	public static final String TABLE_NAME = "tb_serv_product";
	public static final String ACCOUNT_NUMBER = "account_number";
	public static final String PRODUCT_KEY = "product_key";
	public static final String PID = "pid";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PRODUCT_DESC = "product_desc";
	public static final String SUB_SERVICES = "sub_services";
	public static final String STATUS = "status";
	public static final String PRODUCT_FEE = "product_fee";

	/**
	 * 用平台返回的产品替换该账号的产品：旧记录先标记为-1，插入新记录后再删除标记的旧记录
	 */
	public static boolean syncProduct(List<ServProduct> productList, String accountNumber) {
		boolean result = false;
		try {
			ContentValues mark = new ContentValues();
			mark.put(STATUS, -1);
			// Old rows are marked before any insert, so the final delete cannot reach the rows
			// added in this call.
			HWDBManager.update(TABLE_NAME, mark, ACCOUNT_NUMBER + " = ?", new String[] { accountNumber });
			for (int i = 0; i < productList.size(); i++) {
				ServProduct product = productList.get(i);
				ContentValues values = new ContentValues();
				values.put(ACCOUNT_NUMBER, accountNumber);
				values.put(PRODUCT_KEY, product.getProductKey());
				values.put(PID, product.getpID());
				values.put(PRODUCT_NAME, product.getProductName());
				values.put(PRODUCT_DESC, product.getProductDesc());
				values.put(SUB_SERVICES, product.getSubServices());
				// The fee is written as an int; the other product fields go in as strings.
				values.put(PRODUCT_FEE, product.getProductFee());
				values.put(STATUS, 0);
				HWDBManager.insert(TABLE_NAME, null, values);
			}
			HWDBManager.delete(TABLE_NAME, ACCOUNT_NUMBER + " = ? and " + STATUS + " = ?",
					new String[] { accountNumber, "-1" });
			// true means no exception was thrown; the counts from update, insert and delete are
			// not checked.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 产品ID到产品key的映射
	 */
	public static HashMap<String, String> getProductKeyByAccountNumber2(String accountNumber) {
		return queryMap(accountNumber, PID, PRODUCT_KEY);
	}

	/**
	 * 产品key到产品名称的映射
	 */
	public static HashMap<String, String> getOperatorProduct(String accountNumber) {
		return queryMap(accountNumber, PRODUCT_KEY, PRODUCT_NAME);
	}

	/**
	 * keyColumn and valueColumn are placed into the select as column names, and callers pass only
	 * the constants above. A duplicate key keeps the value of the later row.
	 */
	private static HashMap<String, String> queryMap(String accountNumber, String keyColumn, String valueColumn) {
		HashMap<String, String> map = new HashMap<String, String>();
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { keyColumn, valueColumn }, ACCOUNT_NUMBER + " = ?",
					new String[] { accountNumber });
			if (cursor != null) {
				int keyIndex = cursor.getColumnIndex(keyColumn);
				int valueIndex = cursor.getColumnIndex(valueColumn);
				while (cursor.moveToNext()) {
					map.put(cursor.getString(keyIndex), cursor.getString(valueIndex));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return map;
	}

	public static ServProduct getServProductByProductKey(String accountNumber, int productKey) {
		// The int key is turned into text for the selection argument; for example, 3 becomes "3".
		return queryServProduct(accountNumber, PRODUCT_KEY, productKey + "");
	}

	public static ServProduct getServProductByPid(String accountNumber, String pid) {
		return queryServProduct(accountNumber, PID, pid);
	}

	/**
	 * 产品的业务ID（sub_services），没有该产品时返回null
	 */
	public static String getServiceIdByPid(String accountNumber, String pid) {
		ServProduct product = getServProductByPid(accountNumber, pid);
		// Turns a missing product into null instead of a NullPointerException.
		return product == null ? null : product.getSubServices();
	}

	/**
	 * 没有匹配的产品时返回null
	 */
	private static ServProduct queryServProduct(String accountNumber, String column, String value) {
		ServProduct product = null;
		XyCursor cursor = null;
		try {
			cursor = HWDBManager.query(TABLE_NAME, new String[] { PRODUCT_KEY, PID, PRODUCT_NAME, PRODUCT_DESC,
					SUB_SERVICES, PRODUCT_FEE }, ACCOUNT_NUMBER + " = ? and " + column + " = ?",
					new String[] { accountNumber, value });
			// Only the first matching row is read.
			if (cursor != null && cursor.moveToNext()) {
				product = new ServProduct();
				product.setProductKey(cursor.getString(cursor.getColumnIndex(PRODUCT_KEY)));
				product.setpID(cursor.getString(cursor.getColumnIndex(PID)));
				product.setProductName(cursor.getString(cursor.getColumnIndex(PRODUCT_NAME)));
				product.setProductDesc(cursor.getString(cursor.getColumnIndex(PRODUCT_DESC)));
				product.setSubServices(cursor.getString(cursor.getColumnIndex(SUB_SERVICES)));
				product.setProductFee(cursor.getInt(cursor.getColumnIndex(PRODUCT_FEE)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			HWDBManager.closeXyCursor(cursor);
		}
		return product;
	}
}
