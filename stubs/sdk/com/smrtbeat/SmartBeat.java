/*
 * Stand-in for the SmartBeat crash-reporting SDK, which no registry here serves.
 * Only the members TikiActivity calls; each call is logged under the tag "SmartBeat".
 */
package com.smrtbeat;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class SmartBeat {
	private static final String TAG = "SmartBeat";

	public static void initAndStartSession(Application application, String apiKey) {
		Log.i(TAG, "initAndStartSession(" + application.getPackageName() + ", " + apiKey + ")");
	}

	public static void enableLogCat() {
		Log.i(TAG, "enableLogCat()");
	}

	public static void notifyOnResume(Activity activity) {
		Log.i(TAG, "notifyOnResume(" + activity.getLocalClassName() + ")");
	}

	public static void notifyOnPause(Activity activity) {
		Log.i(TAG, "notifyOnPause(" + activity.getLocalClassName() + ")");
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId(" + userId + ")");
	}

	public static void leaveBreadcrumbs(String message) {
		Log.i(TAG, "leaveBreadcrumbs(" + message + ")");
	}

	public static void addExtraData(String key, String value) {
		Log.i(TAG, "addExtraData(" + key + ", " + value + ")");
	}
}
