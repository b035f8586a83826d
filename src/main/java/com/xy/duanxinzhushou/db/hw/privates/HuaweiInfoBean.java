/*
 * Holds one business-info row for HuaweiInfoManager. userID and serviceType form the lookup key,
 * while infoID, infotype and extend are the stored payload. serviceType is an int here but travels
 * as a decimal string in queries.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 业务资料，tb_huawei_infobean 的一行
 */
public class HuaweiInfoBean {

	private String userID;
	private String infoID;
	private int infotype;
	private String extend;
	private int serviceType;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getInfoID() {
		return infoID;
	}

	public void setInfoID(String infoID) {
		this.infoID = infoID;
	}

	public int getInfotype() {
		return infotype;
	}

	public void setInfotype(int infotype) {
		this.infotype = infotype;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
}
