/*
 * Plain data holder for one promotion-report row, read and written by SalePromotionManager. count
 * is how many times this phone and product were reported and goes up by one on each
 * reportSalePromotion call. reportTime holds System.currentTimeMillis() of the latest report,
 * which queryNeedUpdateSalePromotion compares against local midnight.
 */
package com.xy.duanxinzhushou.db.promotion;

/**
 * 促销上报记录，tb_sale_promotion 的一行
 */
public class SalePromotion {

	private String sale;
	private String phone;
	private String productKey;
	private String name;
	private int count;
	private long reportTime;

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getReportTime() {
		return reportTime;
	}

	public void setReportTime(long reportTime) {
		this.reportTime = reportTime;
	}
}
