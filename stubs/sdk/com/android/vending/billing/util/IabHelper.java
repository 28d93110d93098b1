/*
 * Stand-in for the in-app billing helper and the Google Play store behind it, which no machine
 * here has. The store answers unpaid: it knows no product until a test fills its catalogue
 * (addProduct), takes no payment until a test makes it pay (setPaying), and owns nothing until a
 * paid purchase or a test's giveProduct. Query and consume results are posted to the main thread,
 * as the real helper's are; each call is logged under the tag "IabHelper".
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/** The store's purchase screen, started for a result. */
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final String TAG = "IabHelper";

	// The store: products and their prices in yen, products owned, and whether it takes payment.
	private static final Map<String, Integer> catalogue = new HashMap<String, Integer>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static boolean paying = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;
	private boolean setupDone = false;
	private int purchaseRequestCode;
	private String purchasingSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		Log.i(TAG, "IabHelper(" + base64PublicKey + ")");
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Answers at once and always OK, unlike the real helper, which binds to the billing service
	 * and answers later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		logDebug("startSetup");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public boolean subscriptionsSupported() {
		return setupDone;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		logDebug("queryInventoryAsync(" + querySkuDetails + ", " + moreSkus + ")");
		final Inventory inv = new Inventory();
		inv.purchases.putAll(owned);
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				Integer yen = catalogue.get(sku);
				if (yen != null) {
					inv.skuDetails.put(sku, new SkuDetails(String.format(Locale.JAPAN, "￥%,d", yen)));
				}
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// The real helper also throws here while a query or consume is running, and before setup
		// is done.
		if (purchaseListener != null) {
			throw new IllegalStateException("Can't start launchPurchaseFlow: another purchase is in progress.");
		}
		logDebug("launchPurchaseFlow(" + sku + ", " + requestCode + ")");
		purchaseRequestCode = requestCode;
		purchasingSku = sku;
		purchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		logDebug("handleActivityResult(" + requestCode + ", " + resultCode + ")");
		if (resultCode == Activity.RESULT_OK && paying && catalogue.containsKey(purchasingSku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					own(purchasingSku));
		} else {
			listener.onIabPurchaseFinished(
					new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		logDebug("consumeAsync(" + purchase.getSku() + ")");
		final IabResult result = owned.remove(purchase.getSku()) != null
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** The store: sells the product at the price in yen. */
	public static void addProduct(String sku, int yen) {
		catalogue.put(sku, yen);
	}

	/** The store: takes payment for purchases, or not. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** The store: the user owns the product, as after a purchase that was not consumed. */
	public static void giveProduct(String sku) {
		own(sku);
	}

	private static Purchase own(String sku) {
		String json = "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseTime\":" + System.currentTimeMillis()
				+ ",\"purchaseToken\":\"" + UUID.randomUUID() + "\"}";
		String signature;
		try {
			// The real store signs with its RSA key; this is only a SHA-256 digest of the JSON.
			signature = java.util.Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(json.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		Purchase purchase = new Purchase(sku, json, signature);
		owned.put(sku, purchase);
		return purchase;
	}
}
