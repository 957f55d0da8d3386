/*
 * Serializable wrapper around a list of in-app purchase items; the list stays null until set.
 */
package com.ralbetec.payment.model;

import java.io.Serializable;
import java.util.List;

public class ListInAppPurchaseItem implements Serializable {

	List<InAppPurchaseItem> items;

	public List<InAppPurchaseItem> getItems() {
		return items;
	}

	public void setItems(List<InAppPurchaseItem> items) {
		this.items = items;
	}

}
