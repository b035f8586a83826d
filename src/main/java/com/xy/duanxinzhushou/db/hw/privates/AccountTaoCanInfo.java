/*
 * A plain serializable holder for one account's package record that mirrors the columns of
 * tb_account_taocan, with only getters and setters.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import java.io.Serializable;

public class AccountTaoCanInfo implements Serializable {
	public long id;
	public String account_number;
	/**
	 * Holds a TaoCanInfo id, not a package type; loadTaoCanInfoByAccountNumber fills neither this
	 * nor id, so both keep their default on loaded objects.
	 */
	public int tancan_id;
	public String open_time;
	public String valid_end_time;
	/**
	 * loadTaoCanInfo handles the values 1, 2 and 3; any other value gives an empty status text.
	 */
	public int open_statu;
	public String use_info;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getAccount_number() {
		return account_number;
	}
	public void setAccount_number(String account_number) {
		this.account_number = account_number;
	}
	public int getTancan_id() {
		return tancan_id;
	}
	public void setTancan_id(int tancan_id) {
		this.tancan_id = tancan_id;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getValid_end_time() {
		return valid_end_time;
	}
	public void setValid_end_time(String valid_end_time) {
		this.valid_end_time = valid_end_time;
	}
	public int getOpen_statu() {
		return open_statu;
	}
	public void setOpen_statu(int open_statu) {
		this.open_statu = open_statu;
	}
	public String getUse_info() {
		return use_info;
	}
	public void setUse_info(String use_info) {
		this.use_info = use_info;
	}
	
}
