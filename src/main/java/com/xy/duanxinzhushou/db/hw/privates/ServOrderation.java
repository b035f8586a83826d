/*
 * Plain holder for one order row; the order manager writes productKey, pid and servcieId from it
 * and takes user and account from its own arguments, not from userID.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 用户订购关系，tb_serv_orderation 的一行
 */
public class ServOrderation {

	private int productKey;
	private String userID;
	private String pid;
	private String servcieId;

	public int getProductKey() {
		return productKey;
	}

	public void setProductKey(int productKey) {
		this.productKey = productKey;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getServcieId() {
		return servcieId;
	}

	public void setServcieId(String servcieId) {
		this.servcieId = servcieId;
	}
}
