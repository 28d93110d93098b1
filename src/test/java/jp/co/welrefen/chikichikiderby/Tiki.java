/*
 * Test helpers that start TikiActivity through Robolectric and read logged messages back by tag.
 * Every start first makes paused AsyncTasks run inline on the calling thread. It then takes the
 * activity through resume and drains the main looper, so work queued during startup has finished
 * before a test asserts.
 */
package jp.co.welrefen.chikichikiderby;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts TikiActivity as Android does, and reads what the stand-ins logged. */
final class Tiki {
	static ActivityController<TikiActivity> start(Intent intent) {
		// With Runnable::run as the executor, background task bodies run synchronously, so their
		// results are already posted when idle() drains the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<TikiActivity> controller = Robolectric.buildActivity(TikiActivity.class, intent).setup();
		idle();
		return controller;
	}

	static ActivityController<TikiActivity> start() {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	static ActivityController<TikiActivity> start(String uri) {
		return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * Registers a bare package so that package-manager lookups for it succeed, letting code that
	 * checks for an installed app take its installed branch.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
