/*
 * Carries one account's number, password, user id, type and email between the database layer and
 * its callers. It is Serializable with no transient fields, so every value, account_pwd included,
 * goes into any serialized copy. Strings start as null and account_type as 0.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import java.io.Serializable;

/**
 * 一个账号，tb_account_new 的一行
 */
public class AccountInfo implements Serializable {

	private String account_number;
	private String account_pwd;
	private String userId;
	private int account_type;
	private String account_email;

	public String getAccount_number() {
		return account_number;
	}

	public void setAccount_number(String account_number) {
		this.account_number = account_number;
	}

	public String getAccount_pwd() {
		return account_pwd;
	}

	public void setAccount_pwd(String account_pwd) {
		this.account_pwd = account_pwd;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAccount_type() {
		return account_type;
	}

	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}

	public String getAccount_email() {
		return account_email;
	}

	public void setAccount_email(String account_email) {
		this.account_email = account_email;
	}
}
