/*
 * An immutable value read back from a tb_siminfo row; the constructor sets each field once.
 */
package com.xy.duanxinzhushou.sim;

/**
 * A SIM card as tb_siminfo keeps it. displayName is its operator's name, or the IMSI itself when
 * the operator is not recognised; color is its slot, the index XyUtil.chooseSimImage colours.
 */
public class SimInfo {

	private String displayName;
	private int color;
	private String subscriberid;

	public SimInfo(String displayName, int color, String subscriberid) {
		this.displayName = displayName;
		this.color = color;
		this.subscriberid = subscriberid;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The same number as sim_where in the row, because SimInfoManager writes the slot into both
	 * columns.
	 */
	public int getColor() {
		return color;
	}

	public String getSubscriberid() {
		return subscriberid;
	}
}
