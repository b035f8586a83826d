/*
 * Plain holder that pairs a productId with a servcieId string, each with a getter and setter.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 平台返回的一条产品订购
 */
public class ProductBean {

	private String productId;
	private String servcieId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getServcieId() {
		return servcieId;
	}

	public void setServcieId(String servcieId) {
		this.servcieId = servcieId;
	}
}
