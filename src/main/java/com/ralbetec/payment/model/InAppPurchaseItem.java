package com.ralbetec.payment.model;

import java.io.Serializable;

/**
 * A Google Play product: its SKU and the name the spinner shows.
 */
public class InAppPurchaseItem implements Serializable {

	private String productId;
	private String name;

	public InAppPurchaseItem(String productId, String name) {
		this.productId = productId;
		this.name = name;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return name;
	}
}
