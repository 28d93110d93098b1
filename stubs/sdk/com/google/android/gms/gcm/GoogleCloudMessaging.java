/*
 * Stand-in for Google Cloud Messaging's client. register gives a new unique registration id for
 * the sender, as the push server would; each call is logged under the tag "GCM".
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String TAG = "GCM";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// Only the first sender id is used; the real call registers all given.
		String registrationId = senderIds[0] + ":" + UUID.randomUUID();
		Log.i(TAG, "register(" + senderIds[0] + ") -> " + registrationId);
		return registrationId;
	}

	public void close() {
		Log.i(TAG, "close()");
	}
}
