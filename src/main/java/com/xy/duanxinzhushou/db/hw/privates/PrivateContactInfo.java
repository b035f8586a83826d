/*
 * Plain holder for one private contact row; the manager upserts it, matching on account_number
 * plus phone_num.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 私密联系人，tb_private_contact_info 的一行
 */
public class PrivateContactInfo {

	private String phone_num;
	private String contact_name;
	/**
	 * Stored as a long column exactly as given; no clock is read here, so callers must set it.
	 */
	private long new_time;
	private String account_number;

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public long getNew_time() {
		return new_time;
	}

	public void setNew_time(long new_time) {
		this.new_time = new_time;
	}

	public String getAccount_number() {
		return account_number;
	}

	public void setAccount_number(String account_number) {
		this.account_number = account_number;
	}
}
