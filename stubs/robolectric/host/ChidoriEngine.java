/*
 * Stand-in for the native game library's side of pa.chidori: implements GLES2Application's
 * native methods as a Robolectric shadow. Each call is logged with its arguments under the tag
 * "tiki" and returns true.
 */
package host;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pa.chidori.graphics.GLES2Application;

@Implements(GLES2Application.class)
public class ChidoriEngine {

	private static boolean log(String call) {
		Log.i(TikiEngine.TAG, call);
		return true;
	}

	@Implementation
	protected boolean onCreateNative(String arg, Activity callback, AssetManager assetMgr, String dataDir,
			String cacheDir) {
		return log("onCreateNative(" + arg + ", " + callback.getLocalClassName() + ", " + dataDir + ", " + cacheDir + ")");
	}

	@Implementation
	protected boolean onPauseNative() {
		return log("onPauseNative()");
	}

	@Implementation
	protected boolean onFocusChangedNative(boolean hasFocus) {
		return log("onFocusChangedNative(" + hasFocus + ")");
	}

	@Implementation
	protected boolean onResumeNative() {
		return log("onResumeNative()");
	}

	@Implementation
	protected boolean onStartNative() {
		return log("onStartNative()");
	}

	@Implementation
	protected boolean onStopNative() {
		return log("onStopNative()");
	}

	@Implementation
	protected boolean onRestartNative() {
		return log("onRestartNative()");
	}

	@Implementation
	protected boolean onDestroyNative() {
		return log("onDestroyNative()");
	}

	@Implementation
	protected boolean onSurfaceCreatedNative(int width, int height, Surface surface) {
		return log("onSurfaceCreatedNative(" + width + ", " + height + ")");
	}

	@Implementation
	protected boolean onSurfaceChangedNative(int width, int height, Surface surface) {
		return log("onSurfaceChangedNative(" + width + ", " + height + ")");
	}

	@Implementation
	protected boolean onSurfaceDestroyedNative() {
		return log("onSurfaceDestroyedNative()");
	}
}
