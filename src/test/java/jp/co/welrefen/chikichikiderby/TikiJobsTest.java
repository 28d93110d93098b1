/*
 * Checks the static helpers that TikiActivity offers the engine, using one started activity and a
 * cleared log per test. It covers the back-key dialog, text input dialogs and their results,
 * device and app facts, outgoing intents, clipboard copy, ID token parsing, analytics and
 * crash-report calls with their limits, the wake lock, and finishing. Results sent to the engine
 * are read from the "tiki" tag, and SDK calls from their own tags.
 */
package jp.co.welrefen.chikichikiderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TikiJobsTest {
	private ActivityController<TikiActivity> controller;
	private TikiActivity activity;

	@Before
	public void setUp() {
		controller = Tiki.start();
		activity = controller.get();
		ShadowLog.clear();
	}

	/**
	 * startInput builds and shows its dialog synchronously, so the latest shadowed alert dialog is
	 * the one it made.
	 */
	private AlertDialog input(int type, String text) {
		TikiActivity.startInput(type, text);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Button handlers may post work to the main looper; idling runs that work before the log
		// is read.
		Tiki.idle();
	}

	private String nextStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Joins action and data with a space, or returns null when nothing was started, so each
		// check becomes a single string compare.
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("このアプリを終了しても宜しいですか？", shadowOf(dialog).getMessage());
		// The negative button only dismisses the dialog. A second back press shows a new dialog,
		// and its positive button finishes the activity.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void textInputGivesTextOnOkAndNullOnCancel() {
		// Type 1 gives an email-address text field and type 5 a phone field; the text argument
		// fills the EditText.
		AlertDialog dialog = input(1, "taro");
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("taro", edit.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
		edit.setText("hanako");
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		// OK reports the edited text with result 1, and cancel reports null with result 0, in the
		// order the dialogs closed.
		click(input(2, null), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("onTextInputCompleteNative(hanako, 1)", "onTextInputCompleteNative(null, 0)"),
				Tiki.log("tiki"));
	}

	@Test
	public void textInputIsCappedAndCloseInputSendsNothing() {
		AlertDialog dialog = input(5, "");
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
		// 250 characters are typed, but the field keeps only 200.
		edit.setText(new String(new char[250]).replace('\0', '1'));
		assertEquals(200, edit.getText().length());

		TikiActivity.closeInput();
		assertFalse(dialog.isShowing());
		// A second closeInput with no dialog open must not fail, and closing the dialog sends no
		// result to the engine.
		TikiActivity.closeInput();
		assertTrue(Tiki.log("tiki").isEmpty());
	}

	@Test
	public void deviceFacts() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage path is the external files directory plus a trailing slash. Free space comes
		// back as a decimal string, and as "0" once external storage is not mounted.
		assertEquals(activity.getExternalFilesDir(null).getPath() + "/", TikiActivity.getStoragePath());
		assertEquals(String.valueOf(activity.getExternalFilesDir(null).getFreeSpace()), TikiActivity.getStorageSpace());
		assertEquals("jp.co.welrefen.chikichikiderby", TikiActivity.getProjectPackage());
		assertEquals("1.0", TikiActivity.getAppVersion());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("0", TikiActivity.getStorageSpace());
	}

	@Test
	public void linksOutStartTheirApps() {
		TikiActivity.GotoStore();
		assertEquals("android.intent.action.VIEW market://details?id=jp.co.welrefen.chikichikiderby", nextStarted());
		TikiActivity.openBrowser("https://example.com/a");
		assertEquals("android.intent.action.VIEW https://example.com/a", nextStarted());
		TikiActivity.sendTwitterMessage("a b");
		assertEquals("android.intent.action.VIEW https://twitter.com/intent/tweet?text=a+b", nextStarted());
		TikiActivity.sendMailMessage("title", "body");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
		assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));
		// While the app package is missing, sendLineMessage returns -1 and starts nothing, and
		// sendTwitterMessage falls back to a web intent.
		assertEquals(-1, TikiActivity.sendLineMessage("hi"));
		assertNull(nextStarted());

		// Once both packages are installed, each message goes to that app's own URI scheme, with
		// spaces encoded as plus signs.
		Tiki.install("com.twitter.android");
		Tiki.install("jp.naver.line.android");
		TikiActivity.sendTwitterMessage("a b");
		assertEquals("android.intent.action.VIEW twitter://post?message=a+b", nextStarted());
		assertEquals(0, TikiActivity.sendLineMessage("hi there"));
		assertEquals("android.intent.action.VIEW line://msg/text/hi+there", nextStarted());
	}

	@Test
	public void copyTextFillsClipboard() {
		assertTrue(TikiActivity.copyText("ABC123"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void idTokenGivesSubAndEmail() {
		// payload {"sub":"1234","email":"a@b.jp"} in base64url without padding
		TikiActivity.parseIdToken("h.eyJzdWIiOiIxMjM0IiwiZW1haWwiOiJhQGIuanAifQ.s");
		assertEquals(Arrays.asList("setIdTokenData(sub, 1234)", "setIdTokenData(email, a@b.jp)"), Tiki.log("tiki"));
	}

	@Test
	public void idTokenWithoutThreePartsBase64OrSubGivesNothing() {
		// Each call fails for its own reason: only two parts, a character outside base64url, and a
		// payload without sub, which suppresses the email as well.
		TikiActivity.parseIdToken("h.eyJzdWIiOiIxMjM0In0");
		TikiActivity.parseIdToken("h.e*yJ.s");
		// payload {"email":"a@b.jp"}
		TikiActivity.parseIdToken("h.eyJlbWFpbCI6ImFAYi5qcCJ9.s");
		assertTrue(Tiki.log("tiki").isEmpty());
	}

	@Test
	public void analyticsAndCrashReportsReachTheirSdks() {
		TikiActivity.trackEvent("race", "win");
		TikiActivity.trackEvent("race", "win", 3);
		TikiActivity.setUserProfile(7, "12");
		TikiActivity.setSmartBeatUserID("u1");
		TikiActivity.leaveBreadcrumbs("title");
		TikiActivity.addExtraData("k", "v");
		assertEquals(Arrays.asList("trackEvent(race, win)", "trackEvent(race, win, 3)", "setUserProfile(FRIENDS_COUNT, 12)"),
				Tiki.log("Analytics"));
		assertEquals(Arrays.asList("setUserId(u1)", "leaveBreadcrumbs(title)", "addExtraData(k, v)"), Tiki.log("SmartBeat"));
	}

	@Test
	public void analyticsDropsBadLengthsAndIndexes() {
		// 65-character event fields and a 130-character profile value are dropped, as are empty
		// strings and profile indexes -1 and 8; index 7 is accepted in the other test.
		String long65 = new String(new char[65]).replace('\0', 'x');
		TikiActivity.trackEvent("", "win");
		TikiActivity.trackEvent(long65, "win");
		TikiActivity.trackEvent("race", "", 1);
		TikiActivity.trackEvent("race", long65, 1);
		TikiActivity.setUserProfile(-1, "a");
		TikiActivity.setUserProfile(8, "a");
		TikiActivity.setUserProfile(0, "");
		TikiActivity.setUserProfile(0, long65 + long65);
		assertTrue(Tiki.log("Analytics").isEmpty());
	}

	@Test
	public void sleepLockIsHeldOnceAndReleasedOnStop() throws Exception {
		// Two DisableSleep calls still leave the lock released by a single EnableSleep, so the
		// lock is acquired only once.
		TikiActivity.DisableSleep();
		TikiActivity.DisableSleep();
		// The lock is kept in a private static field and read by reflection so the test can check
		// isHeld directly.
		Field field = TikiActivity.class.getDeclaredField("sleepWakeLock");
		field.setAccessible(true);
		PowerManager.WakeLock lock = (PowerManager.WakeLock) field.get(null);
		assertTrue(lock.isHeld());
		assertFalse(TikiActivity.IsSleepEnable());
		TikiActivity.EnableSleep();
		assertFalse(lock.isHeld());
		assertTrue(TikiActivity.IsSleepEnable());

		TikiActivity.DisableSleep();
		// Stopping the activity releases a lock that is still held and makes sleep enabled again.
		controller.pause().stop();
		assertFalse(lock.isHeld());
		assertTrue(TikiActivity.IsSleepEnable());
	}

	@Test
	public void applicationFinishFinishes() {
		TikiActivity.ApplicationFinish();
		assertTrue(activity.isFinishing());
	}
}
