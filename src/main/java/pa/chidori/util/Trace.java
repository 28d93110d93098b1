/*
 * Writes info-level messages under one fixed tag, and only when the build's DEBUG flag is set.
 */
package pa.chidori.util;

import android.util.Log;

import pa.chidori.BuildConfig;

/**
 * ログ出力クラス。BuildConfig.DEBUG の時のみ出力する。
 */
public class Trace {

	private static final String TAG = "chidori";

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}
}
