/*
 * Stand-in for Google Play services' ConnectionResult (its base library is served only for
 * devices with Google's signed Play services app). Only the codes the stand-ins use.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
