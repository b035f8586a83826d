/*
 * Plain data holder for one service-status row: an account number, an int product key, the
 * service's ID and name, and a status code. Nothing here checks the values. In the status column
 * that StatusDetailSoapManager writes and reads, 0 means activated and 1 means not activated.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 业务开通状态，tb_status_detail_soap 的一行
 */
public class StatusDetailSoap {

	private String accountNumber;
	private int productKey;
	private String serviceID;
	private String servicename;
	private int status;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public int getProductKey() {
		return productKey;
	}

	public void setProductKey(int productKey) {
		this.productKey = productKey;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
