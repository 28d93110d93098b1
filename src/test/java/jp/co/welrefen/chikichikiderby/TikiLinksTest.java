/*
 * Checks how TikiActivity reads the intents that start it and the ones that arrive later. It
 * covers the url extra, the web view dialog and how it closes, and deep-link codes kept in static
 * fields until a clear call. Links delivered to a running activity are refused with a notice,
 * except a line link after sendLineMessage succeeded.
 */
package jp.co.welrefen.chikichikiderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TikiLinksTest {
	private static void newLink(ActivityController<TikiActivity> controller, String uri) {
		// Delivers the link to the already running activity through its new-intent callback rather
		// than through a fresh start.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	@Test
	public void urlExtraIsTheWebViewUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TikiActivity.class);
		Tiki.start(intent.putExtra("url", "https://example.com/news"));
		assertEquals("https://example.com/news", TikiActivity.getWebViewUrl());
		// A start without the extra resets the url to null, so the earlier value does not carry
		// over.
		Tiki.start();
		assertNull(TikiActivity.getWebViewUrl());
	}

	@Test
	public void webViewDialogOpensLoadsAndClosesOnItsPage() {
		TikiActivity activity = Tiki.start().get();
		TikiActivity.openWebViewFromUrl("https://example.com/a", "title", "close", true);
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals("https://example.com/a", web.getLastLoadedUrl());
		assertTrue(activity.webviewDialog.isShowing() && TikiActivity.isActive());
		ViewGroup frame = (ViewGroup) activity.webView.getParent();
		// With the last argument true, the frame is 94% of GetW(); with false it is 71%. For a
		// GetW() of 1000 that is 940 and 710.
		assertEquals((int) (TikiActivity.GetW() * 0.94f), frame.getLayoutParams().width);

		web.performSuccessfulPageLoadClientCallbacks();
		// Loading the close-scheme URL after a page load closes the dialog and clears isActive,
		// while the URL is still recorded as the last one.
		activity.webView.loadUrl("chikiwv://close");
		Tiki.idle();
		assertEquals("chikiwv://close", TikiActivity.webViewLastUrl());
		assertFalse(activity.webviewDialog.isShowing() || TikiActivity.isActive());

		TikiActivity.openWebViewFromUrl("https://example.com/b", "title", "close", false);
		frame = (ViewGroup) activity.webView.getParent();
		assertEquals((int) (TikiActivity.GetW() * 0.71f), frame.getLayoutParams().width);
		TikiActivity.closeWebView();
		assertFalse(activity.webviewDialog.isShowing() || TikiActivity.isActive());
	}

	@Test
	public void resumeAfterLongBackgroundClosesWebView() {
		ActivityController<TikiActivity> controller = Tiki.start();
		TikiActivity.openWebViewFromUrl("https://example.com/a", "title", "close", true);
		Dialog dialog = controller.get().webviewDialog;
		controller.pause().resume();
		assertTrue(dialog.isShowing());
		// After a short pause the stored background time is below 3,600,000 ms and the dialog
		// stays open; once it is set to 0, the next resume closes it.
		assertTrue(TikiActivity.getBackGroundTime() < 3600 * 1000);

		TikiActivity.setBackGroundTime(0);
		controller.pause().resume();
		assertFalse(dialog.isShowing() || TikiActivity.isActive());
	}

	@Test
	public void deepLinksAtLaunchAreKeptUntilCleared() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("chiki://invite?code=INV1"));
		// The manifest must resolve the chiki scheme to TikiActivity for the link to start it.
		assertEquals(TikiActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);
		ActivityController<TikiActivity> controller = Tiki.start(link);
		assertEquals("INV1", TikiActivity.getInviteCode());
		TikiActivity.clearInviteCode();
		assertEquals("", TikiActivity.getInviteCode());

		// Each Tiki.start is a new launch, so its link is accepted like the first one.
		Tiki.start("chiki://line?code=L1");
		assertTrue(TikiActivity.isLineWake());
		assertEquals("L1", TikiActivity.getLineMultiCode());
		TikiActivity.unsetLineWake();
		assertFalse(TikiActivity.isLineWake());

		Tiki.start("chiki://pzdb_collaboration?login_id=ID1&check_key=K1");
		assertEquals("pzdb_collaboration ID1 K1", TikiActivity.getCollaboHost() + " "
				+ TikiActivity.getCollaboLoginId() + " " + TikiActivity.getCollaboCheckKey());
		TikiActivity.clearCollabo();
		assertEquals("", TikiActivity.getCollaboHost() + TikiActivity.getCollaboLoginId());

		// The auth link carries its code after the # and marks a return from the browser until
		// clearResultCode is called.
		newLink(controller, "google.chiki:/auth#RC9");
		assertTrue(TikiActivity.isReturnFromBrowser());
		assertEquals("RC9", TikiActivity.getResultCode());
		TikiActivity.clearResultCode();
		assertFalse(TikiActivity.isReturnFromBrowser());
	}

	@Test
	public void laterLinksAreRefusedWithNoticeExceptLineAfterSend() {
		// a LINE link at launch also ends any wait for LINE
		ActivityController<TikiActivity> controller = Tiki.start("chiki://line?code=L1");
		// An invite arriving after a launch by line link is dropped, the line code is cleared, and
		// a notice is shown.
		newLink(controller, "chiki://invite?code=INV2");
		assertEquals("", TikiActivity.getInviteCode() + TikiActivity.getLineMultiCode());
		assertEquals("招待を確定する場合は一度アプリを落として下さい。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		newLink(controller, "chiki://umasta_collaboration?login_id=ID2&check_key=K2");
		assertEquals("", TikiActivity.getCollaboHost() + TikiActivity.getCollaboLoginId());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("連携に失敗しました"));
		newLink(controller, "chiki://line?code=L2");
		assertEquals("", TikiActivity.getLineMultiCode());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Tiki.install("jp.naver.line.android");
		// A successful sendLineMessage lets the next line link set its code.
		assertEquals(0, TikiActivity.sendLineMessage("join"));
		newLink(controller, "chiki://line?code=L3");
		assertEquals("L3", TikiActivity.getLineMultiCode());
	}

	@Test
	public void newLinkClearsTheLastAndUnknownLinksKeepNothing() {
		ActivityController<TikiActivity> controller = Tiki.start("chiki://line?code=L4");
		// Every later link first clears the stored codes, so an unknown host or a foreign scheme
		// leaves them all empty.
		newLink(controller, "chiki://unknown?code=X");
		assertEquals("", TikiActivity.getLineMultiCode());
		newLink(controller, "google.chiki:/auth#RC1");
		newLink(controller, "other://line?code=X");
		assertEquals("", TikiActivity.getResultCode() + TikiActivity.getLineMultiCode());
	}
}
