/*
 * Robolectric tests of spa setup: the SpaSetUp hub's buttons and location request, the
 * ConnectingSpa wizard that looks for the spa according to the Wi-Fi the phone reports, the
 * WifiSetupScreen that sends the home network to the spa device, naming the model, and the
 * Spatohomemessage panels. onWifi fakes WifiManager and ConnectivityManager before a screen
 * starts. next() waits for a screen to start another and builds that one with the same intent,
 * which chains hub, wizard and setup screens as the system would. await, taken from WifiSpaTest,
 * polls for work finished on other threads, and standIns clears the found spa address before every
 * test.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static and.app.sundancev2.WifiSpaTest.await;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import and.app.sundanceV2.R;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import standin.SpaDevice;
import standin.StandIns;

/** Spa setup: the setup hub, the connecting wizard, the home Wi-Fi sent to the stand-in spa device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupTest {

	/**
	 * The application context; system services and "MyPrefsFile" are reached through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void standIns() throws Exception {
		StandIns.startAll();
		// Must run before a wizard starts, or an address found in an earlier test would carry
		// over.
		ConnectingSpa.spaAddress = null; // a fresh app has found no spa yet
	}

	/** The phone's Wi-Fi as the host reports it: the network's name and whether it reaches the internet. */
	private void onWifi(String ssid, boolean internet) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is passed with its quotes, in the form WifiInfo reports it.
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.4.2"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Every network given here is Wi-Fi with the internet capability; only when internet is
		// true is it also validated, which separates a home network from a spa network with no
		// outside access.
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		if (internet) {
			shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		}
		// The capabilities are attached to the active network, so code that asks about the active
		// network sees them.
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
	}

	/** Waits for the screen to start another one and starts that one as the system would. */
	static Activity next(Activity screen) throws Exception {
		// A one-element array lets the lambda keep the intent; once it is set the condition
		// short-circuits, so no further intent is taken from the queue.
		Intent[] started = new Intent[1];
		await(() -> started[0] != null || (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		// The class named in the intent's component is built with that same intent, so its extras
		// reach the new screen; asSubclass fails if it is not an Activity.
		return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
				.asSubclass(Activity.class), started[0]).setup().get();
	}

	private String nextName(Activity screen) {
		// Takes the next started intent off the queue, so successive calls read the screens'
		// intents in the order they were started.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	private boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** From the setup hub's Connect button through the wizard, the spa being found on its own network. */
	private Activity connect() throws Exception {
		onWifi("\"JHTSPA-0001\"", false);
		// Location is granted first, so the flow doesn't stop at the permission request the hub
		// test makes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SpaSetUp hub = Robolectric.buildActivity(SpaSetUp.class).setup().get();
		hub.findViewById(R.id.closeappbttn).performClick();
		// Two hops: the hub's Connect starts the wizard, and the wizard, having found the spa,
		// starts the next screen.
		return next(next(hub));
	}

	@Test
	@Config(qualifiers = "h720dp")
	public void hubSignInDemoConnectTroubleshootingAndLocation() throws Exception {
		SpaSetUp hub = Robolectric.buildActivity(SpaSetUp.class).setup().get();
		StartApp.draw(hub, "setup-hub");
		// The hub asks for location as soon as it starts, with request code 99.
		assertEquals(99, shadowOf(hub).getLastRequestedPermission().requestCode);
		// Removes the prompt's intent from the queue, so nextName below reads the intent the
		// button started.
		shadowOf(hub).getNextStartedActivity(); // the system's permission prompt
		// A denied answer makes the hub show an alert dialog.
		hub.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		hub.findViewById(R.id.closeappbttn).performClick();
		assertEquals(ConnectingSpa.class.getName(), nextName(hub));
		hub.findViewById(R.id.troubleshootingbtn).performClick();
		Intent page = shadowOf(hub).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.spamaker.example/features/troubleshooting/", page.getStringExtra("url"));
		hub.findViewById(R.id.signinbtn).performClick();
		assertEquals(LoginScreen.class.getName(), nextName(hub));
		assertTrue(SpaSetUp.signInRequested);
		hub.findViewById(R.id.demomodebttn).performClick();
		Intent tabs = shadowOf(hub).getNextStartedActivity();
		assertEquals(TabActivityClass.class.getName(), tabs.getComponent().getClassName());
		assertEquals(100, tabs.getIntExtra("value", 0));
		assertEquals("yes", SpaSetUp.demoModeFlag);
	}

	@Test
	public void wizardOnTheSpaNetworkFindsTheSpaAndGoesOnToWifiSetup() throws Exception {
		Activity begin = connect();
		assertTrue(begin instanceof Spatohomemessage);
		StartApp.draw(begin, "setup-begin");
		// Finding the spa stores its device id, which the controller reads back from the screen's
		// preferences.
		assertEquals("00000000-00000000-001527FF-FF0A0B0C", SpaController.loadIdigiDeviceId(begin));
		begin.findViewById(R.id.beginbtn).performClick();
		assertEquals(WifiSetupScreen.class.getName(), nextName(begin));
	}

	@Test
	public void wizardOffTheSpaNetworkWarnsAndGoesToLogin() throws Exception {
		// An id stored from an earlier setup; on a home network with internet the wizard warns
		// that the phone is not on the spa and goes to login.
		context.getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("idigiDeviceIdentifier", "00000000-00000000-001527FF-FF0A0B0C").commit();
		onWifi("\"HomeNet\"", true);
		Activity login = next(Robolectric.buildActivity(ConnectingSpa.class).setup().get());
		assertTrue(login instanceof LoginScreen);
		assertTrue(ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& shadowOf((AlertDialog) d).getMessage().toString().startsWith("You don't seem to be connected to your spa")));
	}

	@Test
	public void wizardFindingNoSpaOffersRetryAndNoGoesBackToTheHub() throws Exception {
		onWifi("\"HomeNet\"", false);
		// setProperty returns the former value, which the finally block puts back; nothing listens
		// on this loopback address, so the search finds no spa.
		String address = System.setProperty("spa.discoveryAddress", "127.0.0.2"); // nothing answers the search here
		try {
			ConnectingSpa wizard = Robolectric.buildActivity(ConnectingSpa.class).setup().get();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
					.getMessage().toString().contains("would you like to retry?"));
			// Answering No to the retry question takes the user back to the hub.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SpaSetUp.class.getName(), nextName(wizard));
		} finally {
			System.setProperty("spa.discoveryAddress", address);
		}
	}

	@Test
	public void sendsTheHomeWifiToTheSpaAndSavesTheModel() throws Exception {
		Activity begin = connect();
		begin.findViewById(R.id.beginbtn).performClick();
		WifiSetupScreen setup = (WifiSetupScreen) next(begin);
		((Spinner) setup.findViewById(R.id.wifitypeselect)).setSelection(6);
		((EditText) setup.findViewById(R.id.ssidname)).setText("HomeNet");
		((EditText) setup.findViewById(R.id.wifipsrd)).setText("secret 1");
		// Idling lets the spinner's selection reach the screen before the form is saved.
		shadowOf(Looper.getMainLooper()).idle();
		StartApp.draw(setup, "setup-wifi");
		setup.findViewById(R.id.saved).performClick();
		assertTrue(shown(setup, R.id.newspafound));
		// The send happens off the main thread, so the test waits until the device holds the name,
		// then checks the security mode and passphrase that came with it.
		await(() -> "HomeNet".equals(SpaDevice.homeSsid));
		assertEquals(6, SpaDevice.securityMode);
		assertEquals("secret 1", SpaDevice.homePassphrase);
		// A second setup screen, built on its own, sends again; the "WPA" entry must reach the
		// device as the WPAwithpassphrase code.
		WifiSetupScreen wpa = Robolectric.buildActivity(WifiSetupScreen.class).setup().get();
		((Spinner) wpa.findViewById(R.id.wifitypeselect)).setSelection(9); // "WPA"
		((EditText) wpa.findViewById(R.id.ssidname)).setText("OtherNet");
		((EditText) wpa.findViewById(R.id.wifipsrd)).setText("secret 2");
		shadowOf(Looper.getMainLooper()).idle();
		wpa.findViewById(R.id.saved).performClick();
		await(() -> "OtherNet".equals(SpaDevice.homeSsid));
		assertEquals(WifiSecurityMode.WPAwithpassphrase.code, SpaDevice.securityMode);

		// Saving the model without a name shows the popup; with a name it stores "0" and shows the
		// completion panel.
		setup.findViewById(R.id.savedmodal).performClick();
		assertTrue(shown(setup, R.id.popup));
		setup.findViewById(R.id.crossbtn).performClick();
		((EditText) setup.findViewById(R.id.spaname)).setText("Garden spa");
		setup.findViewById(R.id.savedmodal).performClick();
		assertEquals("0", setup.getSharedPreferences("MyPrefsFile", 0).getString("modal", null));
		assertTrue(shown(setup, R.id.spatohomecomplete));
		shadowOf(Looper.getMainLooper()).idle();
		StartApp.draw(setup, "setup-complete");
	}

	@Test
	public void blankNameOrPasswordShowsTheMessageAndCloudModeSkipsTheSend() throws Exception {
		// In cloud mode the screen checks both fields, showing the popup when the password is
		// blank; with both filled it stays on the Wi-Fi panel without the "new spa found" one, so
		// nothing goes to a local device.
		SpaController.startIdigiMode(context);
		WifiSetupScreen setup = Robolectric.buildActivity(WifiSetupScreen.class).setup().get();
		((EditText) setup.findViewById(R.id.ssidname)).setText("CloudNet");
		setup.findViewById(R.id.saved).performClick();
		assertTrue(shown(setup, R.id.popup));
		setup.findViewById(R.id.crossbtn).performClick();
		((EditText) setup.findViewById(R.id.wifipsrd)).setText("secret");
		setup.findViewById(R.id.saved).performClick();
		assertTrue(shown(setup, R.id.spatohomewifisetup));
		assertTrue(!shown(setup, R.id.popup) && !shown(setup, R.id.newspafound));
	}

	@Test
	public void leavingTheWizardWithBackStopsItsSearch() throws Exception {
		onWifi("\"JHTSPA-0001\"", false);
		ActivityController<ConnectingSpa> wizard = Robolectric.buildActivity(ConnectingSpa.class).setup();
		// The wizard is backed out of and destroyed while it searches; after six seconds and an
		// idle, nothing may have started another screen.
		wizard.get().onBackPressed();
		wizard.pause().stop().destroy();
		Thread.sleep(6000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(wizard.get()).getNextStartedActivity());
	}

	@Test
	public void spaToHomeMessages() throws Exception {
		// The "value" extra picks the panel: "begin" shows the start panel, whose button opens
		// Wi-Fi setup, and "complete" shows only the completion panel.
		Spatohomemessage begin = Robolectric.buildActivity(Spatohomemessage.class,
				new Intent(context, Spatohomemessage.class).putExtra("value", "begin")).setup().get();
		assertTrue(shown(begin, R.id.spatohomebegin) && !shown(begin, R.id.spatohomecomplete));
		begin.findViewById(R.id.beginbtn).performClick();
		assertEquals(WifiSetupScreen.class.getName(), nextName(begin));
		Spatohomemessage complete = Robolectric.buildActivity(Spatohomemessage.class,
				new Intent(context, Spatohomemessage.class).putExtra("value", "complete")).setup().get();
		assertTrue(shown(complete, R.id.spatohomecomplete) && !shown(complete, R.id.spatohomebegin));
	}
}
