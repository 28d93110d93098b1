/*
 * Stand-in for the Metaps Analytics SDK, which no registry here serves.
 * Only the members TikiActivity calls; each call is logged under the tag "Analytics".
 */
package com.metaps.analytics;

import android.app.Activity;
import android.util.Log;

public class Analytics {
	private static final String TAG = "Analytics";

	public static void start(Activity activity) {
		Log.i(TAG, "start(" + activity.getLocalClassName() + ")");
	}

	public static void stop(Activity activity) {
		Log.i(TAG, "stop(" + activity.getLocalClassName() + ")");
	}

	public static void trackEvent(String category, String name) {
		Log.i(TAG, "trackEvent(" + category + ", " + name + ")");
	}

	public static void trackEvent(String category, String name, int value) {
		Log.i(TAG, "trackEvent(" + category + ", " + name + ", " + value + ")");
	}

	public static void trackPurchase(String productId, double price, String currency) {
		Log.i(TAG, "trackPurchase(" + productId + ", " + price + ", " + currency + ")");
	}

	public static void setUserProfile(String key, String value) {
		Log.i(TAG, "setUserProfile(" + key + ", " + value + ")");
	}

	public static void setAttribute(String key, String value) {
		Log.i(TAG, "setAttribute(" + key + ", " + value + ")");
	}
}
