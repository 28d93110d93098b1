/*
 * Stand-in for the Metaps SDK's common part, which no registry here serves.
 * Only the member TikiActivity calls; the call is logged under the tag "Metaps".
 */
package com.metaps.common;

import android.app.Activity;
import android.util.Log;

public class Metaps {
	public static void initializeSettings(Activity activity) {
		Log.i("Metaps", "initializeSettings(" + activity.getLocalClassName() + ")");
	}
}
