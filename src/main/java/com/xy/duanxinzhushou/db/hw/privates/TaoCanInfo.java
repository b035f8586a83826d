/*
 * Plain data holder for one package row: a numeric id and type, plus name, fee, open_mode,
 * close_mode, introduce and capacity, all kept as strings. No getter or setter converts or checks
 * anything, so fee and capacity must be parsed by the caller before any arithmetic.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 套餐，tb_taocan 的一行
 */
public class TaoCanInfo {

	private int id;
	private String name;
	private String fee;
	private String open_mode;
	private String close_mode;
	private int type;
	private String introduce;
	private String capacity;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getOpen_mode() {
		return open_mode;
	}

	public void setOpen_mode(String open_mode) {
		this.open_mode = open_mode;
	}

	public String getClose_mode() {
		return close_mode;
	}

	public void setClose_mode(String close_mode) {
		this.close_mode = close_mode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
}
