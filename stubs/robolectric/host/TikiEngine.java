/*
 * Stand-in for the native game library "tiki": implements TikiActivity's native methods as a
 * Robolectric shadow. Each call is logged with its arguments under the tag "tiki". GetW and GetH
 * give the display's size in pixels, GetX and GetY 0, GetPrice the price last passed to
 * onGetPrice for the product; the rest return nothing.
 */
package host;

import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.welrefen.chikichikiderby.TikiActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TikiActivity.class)
public class TikiEngine extends ShadowNativeActivity {
	static final String TAG = "tiki";
	private static final Map<String, String> prices = new HashMap<String, String>();

	private static DisplayMetrics display() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
	}

	private static float log(String call, float result) {
		Log.i(TAG, call + " -> " + result);
		return result;
	}

	@Implementation
	public static float GetW() {
		return log("GetW()", display().widthPixels);
	}

	@Implementation
	public static float GetH() {
		return log("GetH()", display().heightPixels);
	}

	@Implementation
	public static float GetX() {
		return log("GetX()", 0);
	}

	@Implementation
	public static float GetY() {
		return log("GetY()", 0);
	}

	@Implementation
	public static void onTextInputCompleteNative(String param, int type) {
		Log.i(TAG, "onTextInputCompleteNative(" + param + ", " + type + ")");
	}

	@Implementation
	public static void onGetPrice(String productId, String price) {
		Log.i(TAG, "onGetPrice(" + productId + ", " + price + ")");
		prices.put(productId, price);
	}

	@Implementation
	public static void onGetLocationCompleteNative(int resultCode, double latitude, double longitude) {
		Log.i(TAG, "onGetLocationCompleteNative(" + resultCode + ", " + latitude + ", " + longitude + ")");
	}

	@Implementation
	public static float GetPrice(String productId) {
		String price = prices.get(productId);
		return log("GetPrice(" + productId + ")", price == null ? 0 : Float.parseFloat(price));
	}

	@Implementation
	public static void SetProductId(String strProductId) {
		Log.i(TAG, "SetProductId(" + strProductId + ")");
	}

	@Implementation
	public static void SetProductdata(String strProductData) {
		Log.i(TAG, "SetProductdata(" + strProductData + ")");
	}

	@Implementation
	public static void SetProductSignature(String strProductSignature) {
		Log.i(TAG, "SetProductSignature(" + strProductSignature + ")");
	}

	@Implementation
	public static void setIdTokenData(String strKey, String strValue) {
		Log.i(TAG, "setIdTokenData(" + strKey + ", " + strValue + ")");
	}
}
