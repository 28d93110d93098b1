/*
 * Stand-in for Google Play services' availability check. Play services count as available when
 * the package com.google.android.gms is installed on the device, else SERVICE_MISSING, which the
 * user can recover from by installing it; the error dialog says so.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GooglePlayServicesUtil {
	private static final String TAG = "GooglePlayServices";
	private static final String PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		int result = ConnectionResult.SUCCESS;
		// The real check also rejects old, disabled or wrongly signed installs.
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			result = ConnectionResult.SERVICE_MISSING;
		}
		Log.i(TAG, "isGooglePlayServicesAvailable() -> " + result);
		return result;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Log.i(TAG, "getErrorDialog(" + errorCode + ", " + requestCode + ")");
		return new AlertDialog.Builder(activity)
				.setMessage("This app needs Google Play services, which is not installed on this device.")
				.setPositiveButton("OK", null)
				.create();
	}
}
