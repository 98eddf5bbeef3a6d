/*
 * Robolectric tests of the app reaching the spa through the device cloud. Each test logs a new
 * account in on LoginScreen, builds the TabActivityClass tabs that the login starts, and polls the
 * main looper until SpaController, AppSettings and the screens reflect the values set on
 * SpaDevice. setUp resets the network, the Wi-Fi SSID, the spa discovery address and several
 * static fields of the app, because statics carry over from test to test. Name-ascending method
 * order keeps a_ first, and the RealTabs shadows replace Robolectric's tab shadows for this class.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import standin.AccountService;
import standin.DeviceCloud;
import standin.SpaDevice;
import standin.StandIns;

/**
 * Device cloud mode against the stand-in cloud, account service and spa. The settings switch runs
 * first, before other tests leave behind connection checks (5 s after a login, away from the spa)
 * that would turn the app to the cloud by themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealTabActivity.class,
		RealTabs.RealActivityGroup.class})
public class CloudTest {

	// Numbers the accounts that owner makes; together with System.nanoTime it keeps each e-mail
	// unique.
	private static int owners;
	private final Context context = RuntimeEnvironment.getApplication();

	/** The phone on a home Wi-Fi network with the internet; the spa is on the device cloud. */
	@Before
	public void setUp() throws Exception {
		RealTabs.hostStartsTabs();
		StandIns.startAll();
		network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED);
		ssid(context, "HomeNet");
		// Discovery points at this machine; the tests that must find no spa change it to
		// 127.0.0.2.
		System.setProperty("spa.discoveryAddress", "127.0.0.1");
		// Reset because some tests set 2, which takes the spa off the cloud.
		SpaDevice.wifiStatus = 5;
		// App statics that a test may have changed are put back before each test.
		TabActivityClass.screenValue = 0;
		AppSettings.panelLock = AppSettings.temperatureLock = 0;
	}

	private void network(int type, String name, NetworkInfo.State state) {
		// Only the state is given; the detailed state is left null.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
	}

	/** The Wi-Fi network the screen's context sees (each context has a WifiManager of its own). */
	private static void ssid(Context context, String name) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(name);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.4.2"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** A new account (password "secret1") whose spa has the device id. */
	private String owner(String deviceId) {
		String email = "cloud" + (++owners) + "." + System.nanoTime() + "@example.com";
		// The reply is not checked here, so a refused registration would surface later as a failed
		// login.
		WebAccess.getInstance().registerUser(deviceId, "Home", "Ann Lee", email, "secret1", "1", "R12345678");
		return email;
	}

	/** Logs in on the login screen and waits until it opens the tabs or shows a dialog. */
	private LoginScreen logIn(String email, String ssid) throws Exception {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		ssid(login, ssid);
		((EditText) login.findViewById(R.id.emailfield)).setText(email);
		((EditText) login.findViewById(R.id.pswrdfield)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		// Waits for either outcome: a started activity (the tabs) or a dialog that is not the
		// progress dialog (an error).
		await(() -> shadowOf(login).peekNextStartedActivity() != null || dialog() != null);
		return login;
	}

	/** The tabs the login opened, showing Home. */
	private TabActivityClass tabs(LoginScreen login) {
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TabActivityClass.class.getName(), next.getComponent().getClassName());
		// The login must hand the tabs the value 200.
		assertEquals(200, next.getIntExtra("value", 0));
		TabActivityClass tabs = Robolectric.buildActivity(TabActivityClass.class, next).setup().get();
		// Idles so that the first tab's activity finishes starting before it is used.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	private static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog counts as no dialog, so callers see only error or information
		// dialogs.
		return d == null || d instanceof ProgressDialog ? null : d;
	}

	private static void await(BooleanSupplier done) throws Exception {
		// Polls for up to 30 s, idling the looper before each 50 ms sleep, and fails with "timed
		// out".
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Row 6 of the settings list, laid out as on the screen. */
	private static View row6(Activity settings) {
		// ListView creates its child rows only when it is laid out, so it is measured and laid out
		// at 480 by 2000 px before child 6 is read. The 2000 px height keeps row 6 among the
		// created children.
		ListView list = (ListView) settings.findViewById(R.id.mylist);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(6);
	}

	@Test
	public void a_settingsSwitchesBetweenLocalWifiAndTheCloud() throws Exception {
		TabActivityClass tabs = tabs(logIn(owner(DeviceCloud.spaId()), "JHTSPA-0001"));
		// Waits until the spa connection is up and a panel message has arrived, before anything in
		// the settings is touched.
		await(() -> SpaController.getConnectionState() == ConnectionState.Connected && SocketListener.panelReceived);
		// Tab 10 opens the settings screen, which the next lines check.
		tabs.getTabWidget().getChildTabViewAt(10).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity settings = tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals(Settings_Screen.class, settings.getClass());
		// The settings screen has its own WifiManager, so it gets the SSID separately.
		ssid(settings, "JHTSPA-0001");
		assertEquals("Cloud", ((TextView) row6(settings).findViewById(R.id.textdata)).getText().toString().trim());
		// Row 6 shows "Cloud"; its on button switches to iDigi mode, showing the cloud icon and
		// hiding the Wi-Fi icon.
		row6(settings).findViewById(R.id.on).performClick();
		await(() -> shown(settings, R.id.cloud));
		assertEquals("iDigi", SpaController.currentMode);
		assertEquals(View.GONE, settings.findViewById(R.id.wifi).getVisibility());
		// The off button switches back to Wifi mode and swaps the icons.
		row6(settings).findViewById(R.id.off).performClick();
		await(() -> shown(settings, R.id.wifi));
		assertEquals("Wifi", SpaController.currentMode);
		assertEquals(View.GONE, settings.findViewById(R.id.cloud).getVisibility());
	}

	@Test
	public void b_loginAddsTheSpaToTheAccountReadsItAndOpensHome() throws Exception {
		SpaDevice.waterTemperature = 98;
		String email = owner(DeviceCloud.spaId());
		tabs(logIn(email, "HomeNet"));
		// The login added the spa to the account's cloud user.
		assertTrue(DeviceCloud.hasDevice(AccountService.user(email).cloudUser, DeviceCloud.spaId()));
		// The temperature set on the spa reaches AppSettings through the cloud.
		assertEquals(98, AppSettings.currentTemperature, 0);
		assertTrue(context.getSharedPreferences(context.getString(R.string.prefrence_name), 0).getBoolean("isLogin", false));
		SpaDevice.wifiStatus = 2; // the spa is off the cloud
		logIn(owner(DeviceCloud.spaId()), "HomeNet");
		// With the spa off the cloud, a second account's login stops at this dialog.
		assertEquals("Device Not Connected", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void c_awayFromTheSpaTheAppTurnsToTheCloudAndHomeRunsTheSpa() throws Exception {
		System.setProperty("spa.discoveryAddress", "127.0.0.2"); // no spa answers on this network
		SpaDevice.celsius = false;
		SpaDevice.setPoint = 100;
		TabActivityClass tabs = tabs(logIn(owner(DeviceCloud.spaId()), "HomeNet"));
		Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		// No spa answers locally, so the app switches itself to iDigi mode.
		await(() -> "iDigi".equals(SpaController.currentMode));
		// Changed after the switch, so the new value has to arrive through the cloud.
		SpaDevice.waterTemperature = 97;
		await(() -> text(home, R.id.temptxt).equals("97") && text(home, R.id.settextTemp).equals("100"));
		assertTrue(shown(home, R.id.cloud));
		// Raising the set point on Home sends 101 to the spa and shows it on the screen.
		home.findViewById(R.id.increasetemp).performClick();
		await(() -> SpaDevice.setPoint == 101 && text(home, R.id.settextTemp).equals("101"));
		StartApp.draw(tabs, "cloud-home");
		assertEquals(ConnectionState.Connected, SpaController.getConnectionState());
		// Taking the spa off the cloud drops the connection state to NotConnected.
		SpaDevice.wifiStatus = 2;
		await(() -> SpaController.getConnectionState() == ConnectionState.NotConnected);
	}

	@Test
	public void d_anUnknownDeviceShowsTheCloudsRefusal() throws Exception {
		logIn(owner("00000000-00000000-00409DFF-FF000001"), "HomeNet");
		// The cloud's refusal names the unknown device id.
		assertEquals("Device 00000000-00000000-00409DFF-FF000001 is not known to the device cloud.",
				shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void e_anUnreachableCloudShowsTheCodesOwnMessage() throws Exception {
		String cloud = System.getProperty("spa.deviceCloudUrl");
		// The cloud address is restored in finally, before the assertion, so that later tests
		// reach it again.
		System.setProperty("spa.deviceCloudUrl", "http://127.0.0.1:1");
		try {
			logIn(owner(DeviceCloud.spaId()), "HomeNet");
		} finally {
			System.setProperty("spa.deviceCloudUrl", cloud);
		}
		// The dialog shows the app's own text rather than a message from the cloud.
		assertEquals("There is some problem to connect with stored IDGI ID.", shadowOf(dialog()).getMessage().toString());
	}

	/** An account that expires after its login gets no spa data: neither the next launch nor the fall-back to the cloud. */
	@Test
	public void f_anAccountExpiredSinceItsLoginGetsNoSpaDataFromTheCloud() throws Exception {
		System.setProperty("spa.discoveryAddress", "127.0.0.2"); // no spa answers on this network
		SpaDevice.waterTemperature = 96;
		String email = owner(DeviceCloud.spaId());
		tabs(logIn(email, "HomeNet"));
		// The account expires after the login has succeeded, one second before now.
		AccountService.user(email).expires = System.currentTimeMillis() - 1000;
		SpaDevice.waterTemperature = 91;
		// A fresh LoginScreen must not open the tabs by itself for the expired account.
		LoginScreen next = Robolectric.buildActivity(LoginScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(next).getNextStartedActivity());
		// The app still switches to the cloud but stays NotConnected.
		await(() -> "iDigi".equals(SpaController.currentMode) && SpaController.getConnectionState() == ConnectionState.NotConnected);
		// The temperature stays at 96 from before expiry; the 91 set afterwards never arrives.
		assertEquals(96, AppSettings.currentTemperature, 0);
	}
}
