/*
 * Starts TikiActivity from the launcher intent and checks through log tags that it resumed, set up
 * its SDKs and began an analytics session. Stopping logs the analytics stop, and destroying the
 * activity kills the process.
 */
package jp.co.welrefen.chikichikiderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TikiStartTest {
	@Test
	public void startsFromLauncherThroughResumeAndSetsUpSdks() {
		ActivityController<TikiActivity> controller = Tiki.start();
		assertTrue(Tiki.log("TikiActivity").contains("-------- onResume --------"));
		assertEquals("initAndStartSession(jp.co.welrefen.chikichikiderby, YOUR_SMARTBEAT_API_KEY)",
				Tiki.log("SmartBeat").get(0));
		assertTrue(Tiki.log("Metaps").contains("initializeSettings(TikiActivity)"));
		assertTrue(Tiki.log("TikiActivity").contains("セットアップ完了"));
		assertTrue(Tiki.log("Analytics").contains("start(TikiActivity)"));

		controller.pause().stop();
		assertTrue(Tiki.log("Analytics").contains("stop(TikiActivity)"));
		controller.destroy();
		// Destroying the activity kills the app's own process, which ShadowProcess records instead
		// of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
