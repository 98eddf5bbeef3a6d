/*
 * Tests the tab host and the Home screen in three setups: demo (value 100), logged in (value 200)
 * on demo data, and live, where WifiSpaTest.connect puts the app on Wi-Fi with SpaDevice. openTabs
 * builds the host and idles the main looper, and shown reads the tab activity the host currently
 * holds. The preferred-dealer tests register an owner and set the location with ownerAt. locate
 * then runs the GPSTrackerActivity request Home made and hands its result back through the host.
 * Locks, unit and dealer id are reset in @Before, and the socket listener and the device's Celsius
 * flag in @After, because all of them are static.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static and.app.sundancev2.WifiSpaTest.await;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import standin.AccountService;
import standin.SpaDevice;
import standin.StandIns;

/** Tabs and Home: tab routing, the Home screen, the preferred-dealer reminder, directions and web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealTabActivity.class,
		RealTabs.RealActivityGroup.class})
public class TabsHomeTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void hostStartsTabs() {
		RealTabs.hostStartsTabs();
		// Unlocked panel and temperature, Fahrenheit units and dealer id "0" give every test the
		// same Home starting point; the set-point steps and texts such as "104" assume Fahrenheit.
		AppSettings.panelLock = AppSettings.temperatureLock = 0;
		AppSettings.tempUnit = TempUnit.Farenheit;
		WebAccess.preferredDealerId = "0";
	}

	/** Leaves the spa's Wi-Fi, so no listener goes on writing the spa state into later tests. */
	@After
	public void leaveSpaWifi() {
		// Interrupting the listener stops frames from one test's spa from reaching the next test.
		if (SocketManager.listener != null) {
			SocketManager.listener.interrupt();
		}
		SpaDevice.celsius = false;
	}

	/** The tab host as the login opens it: value 100 demo, 200 logged in. */
	private TabActivityClass openTabs(int value) {
		Intent intent = new Intent(context, TabActivityClass.class).putExtra("value", value);
		// Idling after setup lets the host finish starting its first tab before the caller reads
		// it.
		TabActivityClass tabs = Robolectric.buildActivity(TabActivityClass.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	private Activity shown(TabActivityClass tabs) {
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void demoHomeShowsTheSpa() throws Exception {
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(100);
		Activity home = shown(tabs);
		assertEquals(ViewPagerForHomeScreen.class, home.getClass());
		// Demo data shows water 100 and set point 77, in auto mode, with no connection progress.
		assertEquals("100", text(home, R.id.temptxt));
		assertEquals("77", text(home, R.id.settextTemp));
		assertEquals(home.getString(R.string.auto), text(home, R.id.modetxt));
		assertEquals(View.GONE, home.findViewById(R.id.progressconnt).getVisibility());
		StartApp.draw(tabs, "home-demo");
	}

	@Test
	public void visibleTabsAndBackToHome() throws Exception {
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(100);
		// These are tab-widget child indices; the indicators between them are hidden.
		int[] indicators = {1, 7, 6, 2, 10}; // the visible ones
		Class<?>[] screens = {C1_Control.class, P1_Program.class, ViewPagerForHomeScreen.class, Status_Screen.class, Settings_Screen.class};
		for (int i = 0; i < indicators.length; i++) {
			tabs.getTabWidget().getChildTabViewAt(indicators[i]).performClick();
			assertEquals(screens[i], shown(tabs).getClass());
		}
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		// Back on Control returns to Home instead of closing the app.
		shown(tabs).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ViewPagerForHomeScreen.class, shown(tabs).getClass());
	}

	@Test
	public void backOnHomeAsksThenLeaves() throws Exception {
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(100);
		Activity home = shown(tabs);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.close_app_confirm_msg), shadowOf(dialog).getMessage().toString());
		// Cancel keeps the process alive. Confirm kills it, which ShadowProcess records for this
		// process id.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!ShadowProcess.wasKilled(android.os.Process.myPid()));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** A logged-in owner without a preferred dealer; the host's location as given (null: none). */
	private String ownerAt(Location here) throws Exception {
		// Registers a fresh, unique owner and logs in. The GPS provider is enabled with the given
		// last location, which is null when there is none, and the fine-location permission is
		// granted so Home's lookup can run.
		StandIns.startAll();
		String email = "reminder." + System.nanoTime() + "@example.com";
		WebAccess web = WebAccess.getInstance();
		web.registerUser("00000000-00000000-00409DFF-FF000077", "Home", "Ann Lee", email, "secret1", "1", "R12345678");
		web.logIn(email, "secret1");
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return email;
	}

	private static Location location(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		return here;
	}

	/** Runs the location request Home made and hands its result back to Home, through the tab host as the host does. */
	private void locate(TabActivityClass tabs) {
		// Home runs inside the host, so its request is recorded on the host activity. The tracker
		// finishes during setup with its result.
		ShadowActivity.IntentForResult request = shadowOf((Activity) tabs).getNextStartedActivityForResult();
		assertEquals(GPSTrackerActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity tracker = Robolectric.buildActivity(GPSTrackerActivity.class, request.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tracker.isFinishing());
		// dispatchActivityResult is reached by reflection. The "tabHome" id routes the result to
		// the embedded Home activity, as the host would for a real result.
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult", ClassParameter.from(String.class, "tabHome"),
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, shadowOf(tracker).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(tracker).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	@Test
	public void dealerReminderWithLocationConfirmsNearest() throws Exception {
		// These coordinates are near dealer 5006, so the reminder offers that dealer by name.
		String email = ownerAt(location(32.79, -117.23));
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(200);
		Activity home = shown(tabs);
		locate(tabs);
		// The dialog appears only after the nearest-dealer lookup completes, so the test waits for
		// its message view.
		await(() -> home.findViewById(R.id.dialog_message) != null);
		assertEquals("Coastal Spa Center " + home.getString(R.string.preferred_dealer_reminder_location), text(home, R.id.dialog_message));
		StartApp.draw(tabs, "home-reminder");
		// OK saves dealer 5006 on the account and stores its business name in preferences, both
		// asynchronously. The dialog view is gone afterwards.
		home.findViewById(R.id.dialog_horizontal_ok_button).performClick();
		await(() -> AccountService.user(email).preferredDealer.equals("5006"));
		await(() -> home.getSharedPreferences(home.getString(R.string.prefrence_name), Context.MODE_PRIVATE)
				.getString("Dealer_BusinessName", "").equals("Coastal Spa Center"));
		assertEquals(null, home.findViewById(R.id.dialog_message));
	}

	@Test
	public void dealerReminderWithoutLocationOpensSearch() throws Exception {
		ownerAt(null);
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(200);
		Activity home = shown(tabs);
		locate(tabs);
		// Without a location the reminder shows its no-location message, and its OK button leads
		// to the Settings tab for a dealer search.
		assertEquals(home.getString(R.string.preffered_dealer_reminder_no_location), text(home, R.id.dialog_message));
		assertEquals(View.VISIBLE, home.findViewById(R.id.dialog_button_layout_horizontal).getVisibility());
		shown(tabs);
		StartApp.draw(tabs, "home-reminder-no-location");
		home.findViewById(R.id.dialog_ok_button).performClick();
		assertEquals(Settings_Screen.class, shown(tabs).getClass());
	}

	@Test
	public void directionsToDealerFromItsDetail() throws Exception {
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(100);
		// dealerFlag is set before tab 11 opens Preferred_Screen, and openDealerDetail then shows
		// a DealerDetail for the given dealer and coordinates.
		Preferred_Screen.dealerFlag = "yes";
		tabs.selectTab(11, 0, false);
		Preferred_Screen dealers = (Preferred_Screen) shown(tabs);
		dealers.openDealerDetail("Mountain Soak", "Denver", "USA", "80202", "303-555-0107", "team@mountainsoak.example",
				"2 Alpine Way", "39.7392", "-104.9903");
		Activity detail = shown(tabs);
		assertEquals(DealerDetail.class, detail.getClass());
		detail.findViewById(R.id.directiondealericon).performClick();
		Intent map = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(39.70, -105.00));
		ActivityController<MainActivity> mapScreen = Robolectric.buildActivity(MainActivity.class, map).setup();
		MainActivity main = mapScreen.get();
		// On setup, MainActivity reads the network location and starts a map VIEW intent. Its
		// destination is the dealer's coordinates and its start is the current location, with
		// 39.70 written as 39.7.
		Intent route = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://maps.google.com/maps?daddr=39.7392,-104.9903&saddr=39.7,-105.0", route.getDataString());
		// left by its arrow, the map screen no longer follows the location
		main.findViewById(R.id.backarrow).performClick();
		mapScreen.pause().stop().destroy();
		// After the back arrow and the destroy, no location update listener may remain registered.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void helpPageOpensInTheWebView() throws Exception {
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(100);
		tabs.selectTab(18, 0, false);
		Activity help = shown(tabs);
		assertEquals(Help_Screen.class, help.getClass());
		ListView list = (ListView) help.findViewById(R.id.mylist);
		// Row 1 of the help list opens the warranty page, which WebViewActivity loads into its
		// WebView.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent page = shadowOf((Activity) tabs).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(help.getString(R.string.jacuzzi_Warranty_link), shadowOf(view).getLastLoadedUrl());
	}

	/** Home on the live spa (the phone on the spa's Wi-Fi with the stand-in spa), showing its temperatures. */
	private Activity liveHome(int water, int setPoint) throws Exception {
		WifiSpaTest.connect(water, setPoint);
		Activity home = shown(openTabs(200));
		// The test waits until both texts match the device, so the first panel frame has reached
		// Home before steps are tried.
		await(() -> text(home, R.id.settextTemp).equals("" + setPoint) && text(home, R.id.temptxt).equals("" + water));
		return home;
	}

	/** Holds for the given seconds, the condition true throughout. */
	private static void holds(int seconds, BooleanSupplier condition) throws InterruptedException {
		// The condition is checked every 100 ms, seconds × 10 times (8 s gives 80 checks), and the
		// looper is idled each round so posted sends can run.
		for (int i = 0; i < seconds * 10; i++) {
			assertTrue(condition.getAsBoolean());
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void setPointOnTheSpaStepsLimitsAndOneSend() throws Exception {
		Activity home = liveHome(99, 102);
		TabActivityClass tabs = TabActivityClass.getInstance();
		View plus = home.findViewById(R.id.increasetemp);
		View minus = home.findViewById(R.id.decreasetemp);
		assertEquals(View.VISIBLE, home.findViewById(R.id.wifi).getVisibility());
		StartApp.draw(tabs, "home-live");
		// Each step raises the shown target by 1°F: 102 becomes 104. A third step hits the 104°F
		// limit, leaves 104 and shows the limit dialog.
		plus.performClick();
		plus.performClick();
		assertEquals("104", text(home, R.id.temptxt));
		plus.performClick();
		assertEquals("104", text(home, R.id.temptxt));
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(limit).getMessage().toString().contains("above 104F"));
		// The steps are not sent at once. A single send arrives later, so the device reads 102
		// until it changes to 104.
		assertEquals(102, SpaDevice.setPoint);
		await(() -> SpaDevice.setPoint == 104 && text(home, R.id.settextTemp).equals("104"));
		SpaDevice.setPoint = 66;
		await(() -> text(home, R.id.settextTemp).equals("66"));
		// From 66 the first step reaches 65. The second is refused at the lower limit without a
		// new dialog, so the latest dialog is still the upper-limit one.
		minus.performClick();
		minus.performClick();
		assertEquals("65", text(home, R.id.temptxt));
		assertEquals(limit, ShadowAlertDialog.getLatestAlertDialog());
		await(() -> SpaDevice.setPoint == 65);
		// In Celsius, 76°F shows as 38.0 and a step adds 0.5°C, giving 38.5, which reaches the
		// device as 77°F.
		SpaDevice.celsius = true;
		SpaDevice.setPoint = 76;
		await(() -> text(home, R.id.settextTemp).equals("38.0"));
		plus.performClick();
		assertEquals("38.5", text(home, R.id.temptxt));
		await(() -> SpaDevice.setPoint == 77);
	}

	/** A step refused at a limit sent the water temperature shown on Home as the set point. */
	@Test
	public void aStepRefusedAtALimitLeavesTheSpasSetPoint() throws Exception {
		Activity home = liveHome(99, 104);
		home.findViewById(R.id.increasetemp).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("above 104F"));
		// A refused step must send nothing: the device's set point stays 104 (and 65 below) for
		// eight seconds.
		holds(8, () -> SpaDevice.setPoint == 104);
		SpaDevice.setPoint = 65;
		await(() -> text(home, R.id.settextTemp).equals("65"));
		home.findViewById(R.id.decreasetemp).performClick();
		holds(8, () -> SpaDevice.setPoint == 65);
	}

	@Test
	public void reminderAnsweredIsNotAskedAgainOnTheNextVisit() throws Exception {
		ownerAt(null);
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(200);
		Activity home = shown(tabs);
		locate(tabs);
		// Cancelling the reminder counts as an answer. Leaving Home through tab 1 and returning
		// through tab 6 must not start another location request.
		home.findViewById(R.id.dialog_cancel_button).performClick();
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		tabs.getTabWidget().getChildTabViewAt(6).performClick();
		assertEquals(ViewPagerForHomeScreen.class, shown(tabs).getClass());
		assertEquals(null, shadowOf((Activity) tabs).getNextStartedActivityForResult());
	}

	@Test
	public void errorPageToDealerPageAndBackFromDealerSearch() throws Exception {
		SpaController.startDemoMode();
		TabActivityClass tabs = openTabs(100);
		// selectTab(17, 16) opens the error page. Its dealertxt leads to DealerDetail, and
		// activate leads to the dealer search.
		tabs.selectTab(17, 16, false);
		shown(tabs).findViewById(R.id.dealertxt).performClick();
		Activity detail = shown(tabs);
		assertEquals(DealerDetail.class, detail.getClass());
		detail.findViewById(R.id.activate).performClick();
		Activity search = shown(tabs);
		assertEquals(Preferred_Screen.class, search.getClass());
		ProfileData dealer = new ProfileData();
		dealer.setId("5007");
		// A dealer is selected before Back, and Back from the search must return to the error
		// detail.
		WebAccess.getInstance().setSelectedDealer(dealer);
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ErrorDetailScreen.class, shown(tabs).getClass());
	}
}
