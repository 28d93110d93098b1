/*
 * The start: Android starts TikiActivity from the manifest's launcher entry, and here Robolectric
 * is that Android. It takes the activity through create, start and resume and prints the log.
 * Run: mvn -q test -Dtest=Start [-Duri=chiki://invite?code=X] (the URI becomes the intent's data).
 */
package jp.co.welrefen.chikichikiderby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		// The intent the launcher would send; it is null if the manifest has no launcher entry.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (System.getProperty("uri") != null) {
			// Only when -Duri is given; otherwise the start carries no data, as from the launcher.
			intent.setData(Uri.parse(System.getProperty("uri")));
		}
		// setup() runs create, start and resume in order.
		Robolectric.buildActivity(TikiActivity.class, intent).setup();
	}
}
