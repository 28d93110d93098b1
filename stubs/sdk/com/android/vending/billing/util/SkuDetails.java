/*
 * Stand-in for the in-app billing helper's product details: the price as the store shows it.
 */
package com.android.vending.billing.util;

public class SkuDetails {
	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
