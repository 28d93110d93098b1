/*
 * Checks how TikiActivity uses Play services: GCM registration and its stored id, the advertising
 * id, the error dialog when services are missing, and location requests. Setup clears the static
 * ids and grants location permissions. restart clears the registration id again before each start,
 * so the id can only come back from preferences or a new registration. Location tests read the
 * engine callback after draining the looper, along with the wake lock taken for the request.
 */
package jp.co.welrefen.chikichikiderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class TikiServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the activity's private preferences, where the registration id and the app version
	 * are stored.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("TikiActivity", Context.MODE_PRIVATE);
	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		// each start here is a new process: the static ids start empty
		TikiActivity.registrationId = "";
		TikiActivity.serialNumber = "";
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	private String restart() {
		TikiActivity.registrationId = "";
		Tiki.start();
		return TikiActivity.getNativeRegistrationId();
	}

	@Test
	public void gcmRegistersOnceAndAgainForANewVersion() throws Exception {
		// Installing the gms package makes Play services count as present for the activity.
		Tiki.install("com.google.android.gms");
		String id = restart();
		assertTrue(id.startsWith("YOUR_GCM_SENDER_ID:"));
		assertEquals(id, prefs.getString(TikiActivity.PROPERTY_REG_ID, ""));
		// The saved version is 1. The second start reuses the saved id, so the GCM log holds only
		// one register call.
		assertEquals(1, prefs.getInt("appVersion", 0));
		assertEquals(id, restart());
		assertEquals(1, Tiki.log("GCM").stream().filter(m -> m.startsWith("register")).count());

		// Storing an older version makes the next start register again and save a different id.
		prefs.edit().putInt("appVersion", 0).commit();
		String newId = restart();
		assertNotEquals(id, newId);
		assertEquals(newId, prefs.getString(TikiActivity.PROPERTY_REG_ID, ""));
	}

	@Test
	public void advertisingIdAfterStart() throws Exception {
		Tiki.install("com.google.android.gms");
		Tiki.start();
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), TikiActivity.getSerialNumber());
	}

	@Test
	public void withoutPlayServicesNoIdsAndErrorDialog() {
		Tiki.start();
		assertEquals("", TikiActivity.getNativeRegistrationId() + TikiActivity.getSerialNumber());
		assertTrue(Tiki.log("GCM").isEmpty());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Google Play services"));
	}

	/**
	 * Sets each provider on or off and requests a location; the latest wake lock is the one taken
	 * for this request.
	 */
	private PowerManager.WakeLock locate(boolean gps, boolean network) {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		ShadowLog.clear();
		TikiActivity.getLocation();
		return ShadowPowerManager.getLatestWakeLock();
	}

	private List<String> engine() {
		Tiki.idle();
		return Tiki.log("tiki");
	}

	@Test
	public void gpsFixReachesEngine() {
		Tiki.start();
		PowerManager.WakeLock lock = locate(true, true);
		assertTrue(lock.isHeld());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.5);
		fix.setLongitude(139.25);
		locations.simulateLocation(fix);
		// A fix reports status 0 with its latitude and longitude, and the lock is then released.
		assertEquals(Arrays.asList("onGetLocationCompleteNative(0, 35.5, 139.25)"), engine());
		assertFalse(lock.isHeld());
	}

	@Test
	public void noProviderGivesFailure() {
		Tiki.start();
		PowerManager.WakeLock lock = locate(false, false);
		// With no provider enabled, the failure (-1 with zero coordinates) arrives as soon as the
		// looper is drained.
		assertEquals(Arrays.asList("onGetLocationCompleteNative(-1, 0.0, 0.0)"), engine());
		assertFalse(lock.isHeld());
	}

	@Test
	public void noFixTriesNetworkThenFails() throws Exception {
		Tiki.start();
		PowerManager.WakeLock lock = locate(true, true);
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		// GPS gives up only after a real-time wait, so the loop sleeps and drains up to 250 times
		// 50 ms, about 12.5 s, until a network listener appears.
		for (int i = 0; i < 250 && locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty(); i++) {
			Thread.sleep(50);
			Tiki.idle();
		}
		// Moving to network removes the GPS listener; failure is reported only when the network
		// wait ends too.
		assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertTrue(engine().isEmpty());
		for (int i = 0; i < 250 && engine().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList("onGetLocationCompleteNative(-1, 0.0, 0.0)"), engine());
		assertFalse(lock.isHeld());
	}

	@Test
	public void noFixWithoutNetworkFailsAndNextRequestTriesGpsAgain() throws Exception {
		ActivityController<TikiActivity> controller = Tiki.start();
		locate(true, false);
		for (int i = 0; i < 250 && engine().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList("onGetLocationCompleteNative(-1, 0.0, 0.0)"), engine());
		// After a failed request, a new request registers a GPS listener again; the pause then
		// ends it.
		TikiActivity.getLocation();
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		controller.pause();
	}

	@Test
	public void pauseWhileWaitingGivesFailure() throws Exception {
		ActivityController<TikiActivity> controller = Tiki.start();
		PowerManager.WakeLock lock = locate(true, true);
		// Pausing during the wait reports failure at once, releases the lock and removes the
		// listener.
		controller.pause();
		assertEquals(Arrays.asList("onGetLocationCompleteNative(-1, 0.0, 0.0)"), engine());
		assertFalse(lock.isHeld());
		assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

		controller.resume();
		lock = locate(true, false);
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		controller.pause();
	}
}
