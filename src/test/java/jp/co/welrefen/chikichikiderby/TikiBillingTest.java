/*
 * Drives TikiActivity's static billing entry points against IabHelper, which is configured through
 * its static addProduct, setPaying and giveProduct methods. Each test registers coin100 at 1200,
 * starts with paying off and clears the log, so only messages from the step under test are read.
 */
package jp.co.welrefen.chikichikiderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TikiBillingTest {
	// getStatus: None=0, Process=1; getEndStatus: Success=0, Procces=1, Failure=3
	private TikiActivity tiki;
	private ShadowActivity activity;

	@Before
	public void setUp() {
		IabHelper.addProduct("coin100", 1200);
		IabHelper.setPaying(false);
		tiki = Tiki.start().get();
		activity = shadowOf(tiki);
		ShadowLog.clear();
	}

	private Intent purchaseScreen() {
		// Takes the intent the activity started for a result and checks that it is the purchase
		// screen; tests pass that same intent back to receiveResult.
		Intent screen = activity.getNextStartedActivityForResult().intent;
		assertEquals(IabHelper.ACTION_PURCHASE, screen.getAction());
		return screen;
	}

	private void assertHandedToEngineAndTracked(String sku) {
		List<String> engine = Tiki.log("tiki");
		assertEquals("SetProductId(" + sku + ")", engine.get(0));
		assertTrue(engine.get(1).startsWith("SetProductdata({\"productId\":\"" + sku + "\""));
		assertTrue(engine.get(2).startsWith("SetProductSignature("));
		// The tracked price 1200.0 is the 1200 registered in setUp, reported as a double in JPY.
		assertEquals(Arrays.asList("trackPurchase(" + sku + ", 1200.0, JPY)"), Tiki.log("Analytics"));
		assertEquals(0, TikiActivity.getStatus());
		assertEquals(0, TikiActivity.getEndStatus());
	}

	@Test
	public void getPriceGivesBareNumbers() {
		// an id the store does not know gets no price
		TikiActivity.startGetPrice(new String[] { "gem", "coin100" });
		// Until the main looper is drained, the query stays pending with status 2, a value outside
		// the noted mapping.
		assertEquals(2, TikiActivity.getStatus());
		Tiki.idle();
		assertEquals(Arrays.asList("onGetPrice(coin100, 1200)"), Tiki.log("tiki"));
		assertEquals(0, TikiActivity.getStatus());
		assertEquals(0, TikiActivity.getEndStatus());
	}

	@Test
	public void unpaidPurchaseFails() {
		TikiActivity.startPurchasedStart("coin100");
		assertEquals(1, TikiActivity.getStatus());
		activity.receiveResult(purchaseScreen(), Activity.RESULT_OK, new Intent());
		assertEquals(0, TikiActivity.getStatus());
		assertEquals(3, TikiActivity.getEndStatus());
		assertTrue(Tiki.log("tiki").isEmpty());
	}

	@Test
	public void paidPurchaseReachesEngineIsConsumedAndTracked() {
		// A price query runs first and its log is cleared, so assertHandedToEngineAndTracked finds
		// the purchase messages starting at index 0.
		TikiActivity.startGetPrice(new String[] { "coin100" });
		Tiki.idle();
		ShadowLog.clear();
		IabHelper.setPaying(true);
		TikiActivity.startPurchasedStart("coin100");
		Intent screen = purchaseScreen();

		// A second purchase started while the first screen is still open ends at once with end
		// status 1 and opens no other screen.
		TikiActivity.startPurchasedStart("coin100");
		assertEquals(1, TikiActivity.getEndStatus());
		activity.receiveResult(screen, Activity.RESULT_OK, new Intent());
		Tiki.idle();
		assertHandedToEngineAndTracked("coin100");

		// Restoring coin100 after the paid purchase ends in failure (3).
		TikiActivity.startRestoreStart("coin100");
		Tiki.idle();
		assertEquals(3, TikiActivity.getEndStatus());
	}

	@Test
	public void resultForAnotherRequestGoesToThePlatform() {
		IabHelper.setPaying(true);
		TikiActivity.startPurchasedStart("coin100");
		Intent screen = purchaseScreen();
		Intent other = new Intent("other.SCREEN");
		// A result for request code 5 leaves billing untouched, and status stays 1 until the
		// purchase screen's own result arrives.
		tiki.startActivityForResult(other, 5);
		activity.receiveResult(other, Activity.RESULT_OK, new Intent());
		assertEquals(1, TikiActivity.getStatus());

		activity.receiveResult(screen, Activity.RESULT_OK, new Intent());
		Tiki.idle();
		assertEquals(0, TikiActivity.getEndStatus());
	}

	@Test
	public void restoreHandsOwnedProductToEngine() {
		TikiActivity.startRestoreStart("coin100");
		Tiki.idle();
		assertEquals(3, TikiActivity.getEndStatus());

		TikiActivity.startGetPrice(new String[] { "coin100" });
		Tiki.idle();
		ShadowLog.clear();
		// giveProduct makes coin100 owned, so this restore finds it and hands it to the engine the
		// same way a purchase does.
		IabHelper.giveProduct("coin100");
		TikiActivity.startRestoreStart("coin100");
		assertEquals(1, TikiActivity.getStatus());
		Tiki.idle();
		assertHandedToEngineAndTracked("coin100");
	}
}
