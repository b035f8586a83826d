/*
 * Plain holder for one product row; productKey is a String here while the order bean holds it as
 * an int, and productFee is the only numeric field.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 平台产品，tb_serv_product 的一行
 */
public class ServProduct {

	private String productKey;
	private String pID;
	private String productName;
	private String productDesc;
	/**
	 * getServiceIdByPid in the product manager returns this field as a product's service ID.
	 */
	private String subServices;
	private int productFee;

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getSubServices() {
		return subServices;
	}

	public void setSubServices(String subServices) {
		this.subServices = subServices;
	}

	public int getProductFee() {
		return productFee;
	}

	public void setProductFee(int productFee) {
		this.productFee = productFee;
	}
}
