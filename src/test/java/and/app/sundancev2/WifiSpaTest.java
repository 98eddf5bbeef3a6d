/*
 * Exercises the app's Wi-Fi path against SpaDevice, which StandIns.startAll brings up. Each test
 * sets SpaDevice fields, connects through SpaController, issues commands, then polls until
 * SpaDevice or the static AppSettings fields show the effect. SocketListener, AppSettings and
 * SpaDevice state is static and outlives a test. So phoneOnSpaWifi resets screen and lock state
 * before each test, and stopListening interrupts the listener after it. await idles the main
 * looper between checks, so messages the listener thread posted reach their handler.
 * framesHaveLengthChecksumAndNoMarkerInside checks the frame encoding without any connection.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import and.app.sundanceV2.R;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import standin.SpaDevice;
import standin.StandIns;

/** The spa over its own Wi-Fi, against the stand-in spa device. */
@RunWith(RobolectricTestRunner.class)
public class WifiSpaTest {

	/** The stand-ins up and the phone on the spa's network with an address of its own, as the host would have it. */
	static void onSpaWifi() throws Exception {
		StandIns.startAll();
		// ShadowWifiInfo.newInstance gives a WifiInfo the shadow can edit; once set on the
		// WifiManager shadow, app calls to getConnectionInfo return this SSID and address.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("JHTSPA-0001");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.4.2"));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Before
	public void phoneOnSpaWifi() throws Exception {
		onSpaWifi();
		// These live in statics that survive the previous test, so each test starts on screen 0
		// with both locks cleared.
		TabActivityClass.screenValue = 0;
		AppSettings.panelLock = AppSettings.temperatureLock = 0;
	}

	/** Idles the main looper until the condition holds, for at most the given seconds. */
	static void await(int seconds, Callable<Boolean> condition) throws Exception {
		// Ten checks a second: each round idles the main looper, then sleeps 100 ms, so 20 s
		// allows at most 200 rounds. The final assertTrue evaluates once more, so a condition met
		// during the last sleep still passes.
		for (int i = 0; i < seconds * 10 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	/**
	 * Default wait of 20 seconds.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		await(20, condition);
	}

	/** Waits for two more panel frames, so one was built after the last command. */
	private void nextFrame() throws Exception {
		for (int i = 0; i < 2; i++) {
			// The flag is cleared before each wait, so each round needs a frame received after
			// this point, not one already flagged.
			SocketListener.panelReceived = false;
			await(() -> SocketListener.panelReceived);
		}
	}

	/** Stops the listener, so no spa frame reaches the shared state of later tests. */
	@After
	public void stopListening() {
		// Null when the test never built a listener, as in the frame encoding test; interrupt is
		// also how SocketManager.initialize stops an earlier listener.
		if (SocketManager.listener != null) {
			SocketManager.listener.interrupt();
		}
	}

	/** Wi-Fi only, as Settings' "connect to spa" starts it. */
	static void connect() throws Exception {
		SpaController.restartWifiMode(RuntimeEnvironment.getApplication());
		// Cleared after the restart, so the wait needs a panel frame from this connection as well
		// as Connected.
		SocketListener.panelReceived = false;
		await(() -> SocketListener.connectionState == ConnectionState.Connected && SocketListener.panelReceived);
	}

	/** The phone on the spa's Wi-Fi and connected, the stand-in spa in Fahrenheit at these temperatures. */
	static void connect(int water, int setPoint) throws Exception {
		onSpaWifi();
		// Set before connecting, so the first panel frame already carries these temperatures.
		SpaDevice.celsius = false;
		SpaDevice.waterTemperature = water;
		SpaDevice.setPoint = setPoint;
		connect();
	}

	private static String text(Activity activity, int id) {
		// Throws if the id is absent from the layout or is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void findsAndConnectsToTheSpa() throws Exception {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		SocketListener.panelReceived = false;
		// The wifionlye button starts Wi-Fi mode from the login screen; after connecting, the
		// device id loaded for this context must equal the fixed expected value.
		login.findViewById(R.id.wifionlye).performClick();
		await(() -> SocketListener.connectionState == ConnectionState.Connected && SocketListener.panelReceived);
		assertEquals("00000000-00000000-001527FF-FF0A0B0C", SpaController.loadIdigiDeviceId(login));
		// A second start leaves one listener: the first one ends.
		SocketListener first = SocketManager.listener;
		login.findViewById(R.id.wifionlye).performClick();
		// connectionState is one static shared by all listeners, so only the isAlive check shows
		// the first thread ended.
		await(() -> !first.isAlive() && SocketListener.connectionState == ConnectionState.Connected);
		ViewPagerForHomeScreen home = Robolectric.buildActivity(ViewPagerForHomeScreen.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.wifi).getVisibility());
	}

	@Test
	public void homeShowsTheSpaAndFollowsIt() throws Exception {
		SpaDevice.celsius = false;
		SpaDevice.waterTemperature = 99;
		SpaDevice.setPoint = 101;
		// In setHeatMode's order 1 is Eco, which is why modetxt is expected to show the echo
		// string.
		SpaDevice.heatMode = 1;
		SpaDevice.filterStartHour = 9;
		connect();
		ViewPagerForHomeScreen home = Robolectric.buildActivity(ViewPagerForHomeScreen.class).setup().get();
		await(() -> text(home, R.id.temptxt).equals("99") && text(home, R.id.settextTemp).equals("101"));
		assertEquals(home.getString(R.string.echo), text(home, R.id.modetxt));
		// Home asks for the pump configuration and the filter cycle as it opens.
		assertEquals(3, AppSettings.pumpConfig);
		assertEquals(9, AppSettings.filterStartHour);
		// Changing SpaDevice after home opened checks that later panel frames keep updating the
		// shown water temperature.
		SpaDevice.waterTemperature = 97;
		await(() -> text(home, R.id.temptxt).equals("97"));
	}

	@Test
	public void newSetPointFromHome() throws Exception {
		SpaDevice.celsius = false;
		SpaDevice.setPoint = 100;
		connect();
		ViewPagerForHomeScreen home = Robolectric.buildActivity(ViewPagerForHomeScreen.class).setup().get();
		await(() -> text(home, R.id.settextTemp).equals("100"));
		// One press is expected to raise the Fahrenheit set point by one, from 100 to 101, both on
		// SpaDevice and on screen.
		home.findViewById(R.id.increasetemp).performClick();
		await(() -> SpaDevice.setPoint == 101 && text(home, R.id.settextTemp).equals("101"));
	}

	@Test
	public void pumpsBlowerAndFilterBoost() throws Exception {
		connect();
		// With all pumps Low, sendFilterBoost sends ordinal 1 and turns the boost on. Pump 2 is
		// then turned Off alone, giving the expected 1, 0, 1.
		AppSettings.pump1Level = AppSettings.pump2Level = AppSettings.pump3Level = HeatLevel.Low;
		SpaController.sendFilterBoost();
		AppSettings.pump2Level = HeatLevel.Off;
		SpaController.sendPump2();
		AppSettings.blowerLevel = BlowerLevel.Low;
		SpaController.sendBlower();
		await(() -> Arrays.equals(new int[] {1, 0, 1}, SpaDevice.pumps) && SpaDevice.blower == 1);
		// Once SpaDevice has the new levels, later frames are parsed back into AppSettings, which
		// must then hold the levels that were sent.
		nextFrame();
		assertEquals(Arrays.asList(HeatLevel.Low, HeatLevel.Off, HeatLevel.Low),
				Arrays.asList(AppSettings.pump1Level, AppSettings.pump2Level, AppSettings.pump3Level));
		assertEquals(BlowerLevel.Low, AppSettings.blowerLevel);
	}

	@Test
	public void lightModeAndBrightness() throws Exception {
		connect();
		// 9 is Aqua in setLightMode's list.
		SpaController.setLightMode(9);
		SpaController.setBrightness(3);
		await(() -> SpaDevice.lightMode == 9 && SpaDevice.brightness == 3);
	}

	@Test
	public void unitClockAndHeatMode() throws Exception {
		SpaDevice.celsius = false;
		SpaDevice.waterTemperature = 100;
		connect();
		// 76 fits half degrees Celsius: 100 °F is 37.8 °C, or 75.6 half degrees.
		SpaController.setTempUnit(TempUnit.Celsius);
		// The year goes out as the year minus 2000, so 25 is expected back as its full year.
		SpaController.setClock(7, 45, 3, 4, 25);
		SpaController.setHeatMode(2);
		await(() -> AppSettings.tempUnit == TempUnit.Celsius && AppSettings.currentTemperature == 76
				&& AppSettings.hourOfDay == 7 && AppSettings.minute == 45 && AppSettings.dayOfMonth == 3
				&& AppSettings.month == 4 && AppSettings.year == 2025 && AppSettings.heatMode == 2);
		// Switching back checks the reading returns to 100 °F.
		SpaController.setTempUnit(TempUnit.Farenheit);
		await(() -> AppSettings.tempUnit == TempUnit.Farenheit && AppSettings.currentTemperature == 100);
	}

	@Test
	public void filterScheduleAndSecondaryFilter() throws Exception {
		connect();
		SpaController.setFilterSchedule(20, 3);
		SpaController.setSecondaryFilterMode(2);
		// This asks the spa for its filtration settings; the reply is what updates filterStartHour
		// and filterDuration.
		SpaController.requestInfo(MessageCategory.PrimaryFiltration);
		await(() -> AppSettings.filterStartHour == 20 && AppSettings.filterDuration == 3
				&& SpaDevice.secondaryFilterMode == 2);
	}

	@Test
	public void reminderResetsSnoozesAndWaterDays() throws Exception {
		// Cleared first, so each expected count can only come from the resets.
		SpaDevice.reminderDays = new int[] {0, 0, 0, 0};
		connect();
		// A day count goes out as days >> 8, then the low byte: 180 as 0 and 180, 365 as 1 and
		// 109; 120 and 90 fit in the low byte.
		SpaController.resetOuterFilterReminder(180);
		SpaController.resetClearRayReminder();
		SpaController.resetInnerFilterReminder();
		SpaController.resetWaterReminder(120);
		await(() -> AppSettings.outerFilterDaysLeft == 180 && AppSettings.clearRayDaysLeft == 365
				&& AppSettings.innerFilterDaysLeft == 90 && AppSettings.waterDaysLeft == 120);
		// Cleared again, so the 7 each snooze should give cannot be left over from the resets.
		SpaDevice.reminderDays = new int[] {0, 0, 0, 0};
		SpaController.snoozeOuterFilterReminder();
		SpaController.snoozeClearRayReminder();
		SpaController.snoozeInnerFilterReminder();
		SpaController.snoozeWaterReminder();
		await(() -> AppSettings.outerFilterDaysLeft == 7 && AppSettings.clearRayDaysLeft == 7
				&& AppSettings.innerFilterDaysLeft == 7 && AppSettings.waterDaysLeft == 7);
	}

	@Test
	public void sendsHomeNetworkToTheSpa() throws Exception {
		SpaDevice.wifiStatus = 2;
		connect();
		// In UTF-8, '~' is 0x7E and '}' is 0x7D, so this SSID and passphrase drive the frame
		// escaping of both bytes.
		WifiSetupScreen setup = Robolectric.buildActivity(WifiSetupScreen.class).setup().get();
		((EditText) setup.findViewById(R.id.ssidname)).setText("Home~Net");
		((EditText) setup.findViewById(R.id.wifipsrd)).setText("pass}word");
		((Spinner) setup.findViewById(R.id.wifitypeselect)).setSelection(6);
		// Idling lets the spinner's position 6 take effect before Save reads it; the check expects
		// it to map to WPA2 with passphrase.
		shadowOf(Looper.getMainLooper()).idle();
		setup.findViewById(R.id.saved).performClick();
		await(() -> "Home~Net".equals(SpaDevice.homeSsid) && "pass}word".equals(SpaDevice.homePassphrase)
				&& SpaDevice.securityMode == WifiSecurityMode.WPA2withpassphrase.code);
		// Two awaits check that LINKINGTONETWORK was seen before the cloud-connected state.
		await(() -> AppSettings.wifiStatus == WifiStatus.LINKINGTONETWORK);
		await(() -> AppSettings.wifiStatus == WifiStatus.InfrastructureModeConnectedToNeworkCloud);
	}

	@Test
	public void framesHaveLengthChecksumAndNoMarkerInside() {
		// Every value of the first payload byte, with 0x7D second, so escaping runs for both
		// marker bytes and for whatever CRC results.
		for (int v = 0; v < 256; v++) {
			byte[] f = WifiSpaService.frame(WifiSpaService.SET_POINT, new byte[] {(byte) v, 0x7D});
			assertEquals(0x7E, f[0]);
			assertEquals(0x7E, f[f.length - 1]);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 1; i < f.length - 1; i++) {
				assertTrue(f[i] != 0x7E);
				// Undoes escaping: a 0x7D is dropped and the next byte XORed with 0x20, rebuilding
				// length through CRC.
				body.write(f[i] == 0x7D ? f[++i] ^ 0x20 : f[i]);
			}
			byte[] b = body.toByteArray();
			// The length counts length byte through CRC: two payload bytes give 2 + 5 = 7, the
			// unescaped body's size.
			assertEquals(b.length, b[0]);
			assertEquals(WifiSpaService.SET_POINT, b[3]);
			assertEquals((byte) v, b[4]);
			assertEquals(ByteChecksum.checksum(b, b.length - 1), b[b.length - 1]);
		}
	}

	@Test
	public void commandsInARowEachReachTheSpa() throws Exception {
		// Zeroed first, and three commands are sent with no wait between them, so each expected
		// value shows its own command arrived.
		SpaDevice.brightness = SpaDevice.lightMode = SpaDevice.heatMode = 0;
		connect();
		SpaController.setBrightness(1);
		SpaController.setLightMode(4);
		SpaController.setHeatMode(1);
		await(() -> SpaDevice.brightness == 1 && SpaDevice.lightMode == 4 && SpaDevice.heatMode == 1);
	}

	@Test
	public void aSilentSpaStillGetsCommandsAndIsConnectedAgain() throws Exception {
		SpaDevice.lightMode = 0;
		connect();
		SpaDevice.silent = true;
		try {
			Thread.sleep(1500); // the last frame has been read
			SpaController.setLightMode(5);
			// Only 3 s: a command must get through while the spa sends nothing.
			await(3, () -> SpaDevice.lightMode == 5);
			// Judged lost after its idle passes, the spa is found and connected to again: a silent
			// spa's only frame is the one it sends on a new connection.
			SocketListener.panelReceived = false;
			await(60, () -> SocketListener.panelReceived);
		} finally {
			// Restored in finally, so a failed wait doesn't leave later tests with a spa that
			// sends nothing.
			SpaDevice.silent = false;
		}
	}

	@Test
	public void aFrameFailingTheChecksIsNotApplied() throws Exception {
		SpaDevice.celsius = false;
		SpaDevice.setPoint = 101;
		connect();
		SpaDevice.filterStartHour = 6;
		byte[] good = SpaDevice.frame(0x1B);
		byte[] bad = SpaDevice.frame(0x1B);
		// Altering the flags byte and the first payload byte makes bad fail the checks.
		bad[3] = 0x00; // flags
		bad[5] = 5;
		// Changed after both 0x1B frames are built, so only the trailing 0x16 frame carries 102;
		// all three go out in one write.
		SpaDevice.setPoint = 102;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (byte[] frame : new byte[][] {good, bad, SpaDevice.frame(0x16)}) {
			stream.write(frame, 0, frame.length);
		}
		SpaDevice.send(stream.toByteArray());
		// Seeing 102 shows the stream was read up to its third frame; filterStartHour must still
		// be 6, the value good carries.
		await(3, () -> AppSettings.targetTemperature == 102);
		assertEquals(6, AppSettings.filterStartHour);
	}
}
