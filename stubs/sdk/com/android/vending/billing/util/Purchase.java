/*
 * Stand-in for the in-app billing helper's purchase: product id, the store's JSON and its
 * signature.
 */
package com.android.vending.billing.util;

public class Purchase {
	private final String sku;
	private final String originalJson;
	private final String signature;

	/**
	 * The real class parses the JSON itself and can throw JSONException.
	 */
	Purchase(String sku, String originalJson, String signature) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String toString() {
		return "Purchase:" + originalJson;
	}
}
