/*
 * Tests the Status tab inside TabActivityClass, either in demo or tab mode with counters written
 * straight into AppSettings, or against SpaDevice over Wi-Fi, where the values reach AppSettings
 * through SocketListener frames. Both openTabs and spaTabs reset this static state and then call
 * open to build the host. Tests navigate with tab, click and clickRow, each of which idles the
 * main looper and returns the activity the host's LocalActivityManager now shows. Rings are judged
 * by drawing them into a bitmap and sampling pixels on their radius with share. All of this state
 * is static, so closeTabs runs before every open and after every test to tear the host down and
 * interrupt the socket listener.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static and.app.sundancev2.WifiSpaTest.await;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import standin.AccountService;
import standin.SpaDevice;

/** Status tab: the four reminder rings, their resets, the water interval, the warnings list and error detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealTabActivity.class,
		RealTabs.RealActivityGroup.class})
public class StatusTest {

	// Kept so closeTabs can take the host down through pause, stop and destroy.
	private ActivityController<TabActivityClass> host;
	private TabActivityClass tabs;

	@Before
	public void hostStartsTabs() {
		RealTabs.hostStartsTabs();
	}

	/**
	 * Opens the tab host as the login does (value 100: demo tabs, 0: a spa's tabs) on the demo spa,
	 * with the spa's four counters (outer filter, ClearRay, inner filter, water).
	 */
	private void openTabs(int value, int outer, int ray, int inner, int water) {
		// Closes any host from an earlier open in the same test, as
		// warningsListHasAReminderRowForEachCounterAtOrBelowZero opens twice.
		closeTabs();
		// Demo mode is started before the counters are written, so the values set here are the
		// ones the screen reads; alarm and fault are zeroed so only counters at or below zero can
		// add warnings.
		SpaController.startDemoMode();
		AppSettings.outerFilterDaysLeft = outer;
		AppSettings.clearRayDaysLeft = ray;
		AppSettings.innerFilterDaysLeft = inner;
		AppSettings.waterDaysLeft = water;
		AppSettings.alarmCode = AppSettings.faultCode = 0;
		open(value);
	}

	/**
	 * Opens a spa's tab host on the stand-in spa over its Wi-Fi, once a panel frame has brought the
	 * spa's counters (outer filter, ClearRay, inner filter, water), alert and fault.
	 */
	private void spaTabs(int outer, int ray, int inner, int water, int alert, int fault) throws Exception {
		closeTabs();
		// SpaDevice's fields are set before restartWifiMode, so the first panel frame the app
		// receives already carries these counters and codes.
		WifiSpaTest.onSpaWifi();
		SpaDevice.reminderDays = new int[] {outer, ray, inner, water};
		SpaDevice.alertCode = alert;
		SpaDevice.faultCode = fault;
		SpaController.restartWifiMode(RuntimeEnvironment.getApplication());
		open(0);
		// The flag is cleared after the host opens and the wait needs a new frame, so AppSettings
		// holds the device's values before any assertion reads the screen.
		SocketListener.panelReceived = false;
		await(() -> SocketListener.connectionState == ConnectionState.Connected && SocketListener.panelReceived);
	}

	private void open(int value) {
		// Resets the host's static counters so every host starts as a fresh launch.
		TabActivityClass.refreshCounter = TabActivityClass.counter = 0;
		// The interval saved on the reminder screen, as when its class is loaded.
		StatusNotificationScreen.savedScaleM = StatusNotificationScreen.savedScaleN = Status_Screen.waterChangeDays;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivityClass.class).putExtra("value", value);
		host = Robolectric.buildActivity(TabActivityClass.class, intent).setup();
		tabs = host.get();
	}

	/** Closes the tab host with its screens, so no screen's refresh timer outlives the test. */
	@After
	public void closeTabs() {
		// The null checks let closeTabs run before any host exists and twice in a row (once from
		// an open, once from @After).
		if (host != null) {
			host.pause().stop().destroy();
			host = null;
		}
		if (SocketManager.listener != null) {
			// Interrupting the listener stops frames from a test's spa from writing AppSettings
			// during the next test.
			SocketManager.listener.interrupt();
		}
	}

	/** The activity of the tab the host shows. */
	private Activity shown() {
		// Idling lets posted tab switches finish before the current activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private Activity tab(int index) {
		// The index counts every child of the tab widget, hidden ones included; 2 is the Status
		// tab and 6 is Home.
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		return shown();
	}

	private Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shown();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Share of the ring drawn: sampled every 10 degrees on the ring's radius. */
	private float share(View ring) {
		return share(ring, 5, 360);
	}

	/** Share of the ring drawn between two angles (0 at 3 o'clock, clockwise), sampled every 10 degrees. */
	private float share(View ring, int from, int to) {
		Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(bitmap));
		// Half the shorter side minus 4dp puts the samples on the ring's stroke: a 200x200 view at
		// density 2 gives 100 - 8 = 92 px.
		float radius = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 4 * ring.getResources().getDisplayMetrics().density;
		int drawn = 0, samples = 0;
		// With from 5 and to 360 the samples fall at 5, 15, ..., 355, 36 in all, none on a quarter
		// boundary; from 5 to 90 gives 9 samples in the first quarter clockwise from 3 o'clock.
		for (int degree = from; degree < to; degree += 10, samples++) {
			int x = (int) (ring.getWidth() / 2f + radius * Math.cos(Math.toRadians(degree)));
			int y = (int) (ring.getHeight() / 2f + radius * Math.sin(Math.toRadians(degree)));
			// Any pixel that is not fully transparent counts as drawn, so the area around the arc
			// must stay transparent.
			if (bitmap.getPixel(x, y) != 0) {
				drawn++;
			}
		}
		// For example, 18 of 36 samples drawn gives 0.5. If from is not below to, samples stays 0
		// and the result is NaN.
		return drawn / (float) samples;
	}

	private void assertShare(float expected, Activity status, int ring) {
		// A tolerance of 1/36 lets the drawn share be off by one sample in either direction.
		assertEquals(expected, share(status.findViewById(ring)), 1 / 36f);
	}

	// firstcircle maps to ClearRay and secondcircle to the outer filter; any other id,
	// Fourthcircle in the reset test, maps to the inner filter.
	private int counter(int ring) {
		return ring == R.id.firstcircle ? AppSettings.clearRayDaysLeft
				: ring == R.id.secondcircle ? AppSettings.outerFilterDaysLeft : AppSettings.innerFilterDaysLeft;
	}

	private List<String> rows(Activity warnings) {
		ListView list = (ListView) warnings.findViewById(R.id.mylist);
		List<String> rows = new ArrayList<>();
		// getView with a null convertView builds a fresh row for each position, and the row's
		// textdata text is collected.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textdata)).getText().toString());
		}
		return rows;
	}

	private Activity clickRow(Activity screen, int list, int row) {
		ListView view = (ListView) screen.findViewById(list);
		// Passing the freshly built row fires the list's item listener for that position, with id
		// 0.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, 0);
		return shown();
	}

	/** Opens the warnings list from the Status tab's warning icon, once the refresh has shown it. */
	private Activity warnings() {
		Status_Screen status = (Status_Screen) tab(2);
		// The refresh is run directly instead of waiting for its timer, so the icon reflects the
		// current counters before it is asserted and clicked.
		status.refreshRunnable.run();
		assertEquals(View.VISIBLE, status.findViewById(R.id.warning).getVisibility());
		return click(status, R.id.warning);
	}

	@Test
	public void ringsShowEachCounterShareAndDaysLeft() throws Exception {
		openTabs(100, 0, 0, 0, 0);
		Activity status = tab(2);
		// The asserted shares are the days left over each ring's full period: 182/365 ≈ 0.5 and
		// 60/180 = 1/3. The inner ring shows 45/90 = 0.5, and the water ring shows 182 days
		// against the 180-day demo interval fully drawn.
		assertEquals("182 days left", text(status, R.id.firstcircletxt));
		assertEquals("60 days left", text(status, R.id.secondcircletxt));
		assertEquals("182 days left", text(status, R.id.thirdcircletxt));
		assertEquals("45 days left", text(status, R.id.fourthcircletxt));
		assertShare(0.5f, status, R.id.holoCircularProgressBar1);
		assertShare(1 / 3f, status, R.id.holoCircularProgressBar2);
		assertShare(1, status, R.id.holoCircularProgressBar3);
		assertShare(0.5f, status, R.id.holoCircularProgressBar4);
		StartApp.draw(tabs, "status");
	}

	@Test
	public void counterAtZeroOpensItsReminderAndResetSendsIt() {
		// Only water is at zero, so its error marker shows and ring 3 is empty; the other counters
		// stay above zero.
		openTabs(0, 60, 100, 45, 0);
		Activity status = tab(2);
		assertEquals(View.VISIBLE, status.findViewById(R.id.watererror).getVisibility());
		assertEquals(0, share(status.findViewById(R.id.holoCircularProgressBar3)), 0);
		Activity detail = click(status, R.id.Thirdcircle);
		assertTrue(detail instanceof ErrorDetailScreen);
		assertEquals(status.getString(R.string.waterrefreshreminder), text(detail, R.id.add1));
		assertEquals(status.getString(R.string.spadrainedrefilled), text(detail, R.id.add2));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayoutForStatusErrorScreen).getVisibility());
		// Reset on the water reminder returns to Status with the counter at 180, and the ring text
		// follows at once.
		status = click(detail, R.id.reset);
		assertEquals(180, AppSettings.waterDaysLeft);
		assertEquals("180 days left", text(status, R.id.thirdcircletxt));
	}

	/** Order on a due reminder showed the dealer's name as its street and its zip as its phone, and Call dialled the zip. */
	@Test
	public void dueReminderOrderShowsThePreferredDealerAndCallsIt() throws Exception {
		spaTabs(100, 100, 100, 0, 0, 0);
		WebAccess web = WebAccess.getInstance();
		// nanoTime keeps the email unique, so registering cannot collide with a user made by
		// another test in AccountService.
		String email = "order." + System.nanoTime() + "@example.com";
		web.registerUser("00000000-00000000-00409DFF-FF000046", "Home", "Ann Lee", email, "secret1", "1", "R12345678");
		// The preferred dealer is set on the account before logging in, so the login brings dealer
		// 5006 into the app.
		AccountService.user(email).preferredDealer = "5006";
		web.logIn(email, "secret1");
		// With water at 0 the only due row is row 0; its detail's Order button opens the dealer
		// page.
		Activity dealer = click(clickRow(warnings(), R.id.mylist, 0), R.id.order);
		assertEquals("Coastal Spa Center", text(dealer, R.id.add1));
		assertEquals("1500 Ocean Blvd", text(dealer, R.id.add2));
		assertEquals("San Diego, USA , 92109", text(dealer, R.id.add3));
		assertEquals("Ph. 619-555-0106", text(dealer, R.id.add4));
		dealer.findViewById(R.id.calldealericon).performClick();
		// Call starts an intent whose data is a tel URI built from the dealer's phone.
		assertEquals("tel:619-555-0106", shadowOf(dealer).getNextStartedActivity().getDataString());
	}

	@Test
	public void ringResetConfirmSendsAndCancelDoesNot() {
		// Water at 100 and the others at 10 keep every counter above zero, so each ring opens its
		// reset screen rather than an error detail.
		openTabs(0, 10, 10, 10, 100);
		int[] rings = {R.id.firstcircle, R.id.secondcircle, R.id.Fourthcircle};
		int[] texts = {R.id.firstcircletxt, R.id.secondcircletxt, R.id.fourthcircletxt};
		int[] resets = {365, 180, 90};
		// The titles are matched exactly, including the leading space before "Depth filter".
		String[] titles = {"UVlamp", "Pleated filter", " Depth filter"};
		Activity status = tab(2);
		for (int i = 0; i < rings.length; i++) {
			Activity reset = click(status, rings[i]);
			assertEquals(titles[i], text(reset, R.id.add1));
			assertEquals("Reset to " + resets[i] + " days", text(reset, R.id.add2));
			// Cancel must leave the counter at 10; only activate sets it to the ring's full period
			// (365, 180 or 90).
			status = click(reset, R.id.cancel);
			assertEquals(10, counter(rings[i]));
			status = click(click(status, rings[i]), R.id.activate);
			assertEquals(resets[i], counter(rings[i]));
			assertEquals(resets[i] + " days left", text(status, texts[i]));
		}
	}

	/** On a live spa the water ring was drawn against 180 days, not the chosen interval. */
	@Test
	public void waterResetUsesTheChosenInterval() throws Exception {
		spaTabs(100, 100, 50, 10, 0, 0);
		Activity reminder = click(tab(2), R.id.Thirdcircle);
		// Water 10 starts with a 90-day interval offered. Row 0 of the edit list picks 30, which
		// must replace the offered days.
		assertEquals("Reset to 90 days", text(reminder, R.id.add2));
		Activity edit = click(reminder, R.id.edit);
		reminder = click(clickRow(edit, R.id.add2, 0), R.id.activate);
		assertEquals("Reset to 30 days", text(reminder, R.id.add2));
		Activity status = click(reminder, R.id.confirmtxt);
		// Confirm sends to the spa, and AppSettings changes only when a frame echoes the new
		// counter back, hence the wait.
		await(() -> AppSettings.waterDaysLeft == 30);
		((Status_Screen) status).refreshRunnable.run();
		assertEquals("30 days left", text(status, R.id.thirdcircletxt));
		// 30 days of a 30-day interval fills the ring; when the device drops to 15, 15/30 gives
		// half.
		assertShare(1, status, R.id.holoCircularProgressBar3);
		SpaDevice.reminderDays[3] = 15;
		await(() -> AppSettings.waterDaysLeft == 15);
		((Status_Screen) status).refreshRunnable.run();
		assertShare(0.5f, status, R.id.holoCircularProgressBar3);
	}

	/** Rings falling from full by more than ten degrees were drawn clockwise, on the wrong side, until a later frame. */
	@Test
	public void ringsFallingFromFullStayOnTheirSide() throws Exception {
		// These start values are each ring's full period, so every ring starts fully drawn. The
		// new values are half of each, so the rings fall to half.
		spaTabs(180, 365, 90, 90, 0, 0);
		Status_Screen status = (Status_Screen) tab(2);
		int[] rings = {R.id.holoCircularProgressBar1, R.id.holoCircularProgressBar2, R.id.holoCircularProgressBar3};
		for (int ring : rings) {
			assertShare(1, status, ring);
		}
		SpaDevice.reminderDays = new int[] {90, 182, 45, 45};
		// Water is the last counter in the new frame to be checked; once it reads 45 the frame has
		// been applied before the refresh is run.
		await(() -> AppSettings.waterDaysLeft == 45);
		status.refreshRunnable.run();
		for (int ring : rings) {
			// Between 5 and 90 degrees no sample may be drawn: the remaining half must lie outside
			// that quarter.
			assertEquals(0, share(status.findViewById(ring), 5, 90), 0);
		}
	}

	/** An alert from the spa lights Home's warning icon, lists it with its text, and its clearing hides the icon. */
	@Test
	public void spaAlertShowsHomesWarningIconUntilCleared() throws Exception {
		// Alert 13 with no fault, and no counter at or below zero, gives a single warning row.
		spaTabs(100, 100, 50, 100, 13, 0);
		Activity home = shown();
		// Home's icon changes only after a frame arrives on the listener thread, so the test waits
		// instead of asserting once.
		await(() -> home.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
		Activity warnings = click(home, R.id.warning);
		assertEquals(Arrays.asList("Shorted water temperature sensor"), rows(warnings));
		Activity detail = clickRow(warnings, R.id.mylist, 0);
		assertEquals(home.getString(R.string.temperaturesensor), text(detail, R.id.add2));
		SpaDevice.alertCode = 0;
		// Tab 6 is Home; after the alert is cleared on the device, the icon must hide once a frame
		// brings alarm code 0.
		Activity cleared = tab(6);
		await(() -> AppSettings.alarmCode == 0);
		await(() -> cleared.findViewById(R.id.warning).getVisibility() == View.GONE);
	}

	@Test
	public void warningsListShowsAlarmFaultAndDueRemindersAndOpensTheirDetail() throws Exception {
		// The alarm and fault rows come first, then the reminders at or below zero (ClearRay 0,
		// inner 0); outer at 5 and water at 30 are not listed.
		spaTabs(5, 0, 0, 30, 11, 3);
		Activity warnings = warnings();
		assertEquals(Arrays.asList("Open flow switch", "Flow switch closed", "Clear Ray", "MicroClean Inner"), rows(warnings));
		Activity detail = clickRow(warnings, R.id.mylist, 1);
		assertEquals("Flow switch closed", text(detail, R.id.add1));
		assertEquals(detail.getString(R.string.shortedflowswitch), text(detail, R.id.add2));
		// A fault detail shows the Call/Help layout and hides the reset layout.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayoutForCallHelp).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.lLayoutForStatusErrorScreen).getVisibility());
		detail = clickRow(click(detail, R.id.backarrow), R.id.mylist, 3);
		assertEquals(detail.getString(R.string.filter1replacereminder), text(detail, R.id.add1));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayoutForStatusErrorScreen).getVisibility());
		// Reset from a reminder detail returns to the warnings list, and its back arrow leads to
		// the Status screen.
		warnings = click(detail, R.id.reset);
		await(() -> AppSettings.innerFilterDaysLeft == 90);
		assertTrue(warnings instanceof HS2_Warning);
		assertTrue(click(warnings, R.id.backarrow) instanceof Status_Screen);
	}

	@Test
	public void errorDetailOpensHelpAndCallsTheDealerOrSendsToPickOne() throws Exception {
		spaTabs(100, 100, 50, 100, 0, 11);
		Activity help = click(clickRow(warnings(), R.id.mylist, 0), R.id.help);
		assertTrue(help instanceof Help_Screen);
		Activity detail = click(help, R.id.backarrow);
		assertEquals("Overheat", text(detail, R.id.add1));
		// A preferred dealer id other than "0" makes the dealer button place an ACTION_CALL to the
		// stored phone.
		WebAccess.preferredDealerId = "7";
		WebAccess.getInstance().phone = "5550100";
		detail.findViewById(R.id.dealer).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		// With phone type none, a call is refused and the popup shows the unsupported message
		// instead.
		shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		detail.findViewById(R.id.dealertxt).performClick();
		assertEquals(detail.getString(R.string.phonecallnotsupport), text(detail, R.id.popuptext));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.popup).getVisibility());
		// With id "0" the dealer button opens DealerDetail, which records hasDealer as "no".
		WebAccess.preferredDealerId = "0";
		assertTrue(click(detail, R.id.dealer) instanceof DealerDetail);
		assertEquals("no", DealerDetail.hasDealer);
	}

	@Test
	public void warningsListHasAReminderRowForEachCounterAtOrBelowZero() {
		// ClearRay 0, outer -1, water 0 and inner -30 are all at or below zero, so all four
		// reminder rows are listed; with every counter at 1 the icon stays hidden.
		openTabs(0, 0, -1, -30, 0);
		assertEquals(Arrays.asList("Clear Ray", "MicroClean Outer", "Water", "MicroClean Inner"), rows(warnings()));
		openTabs(0, 1, 1, 1, 1);
		assertEquals(View.GONE, tab(2).findViewById(R.id.warning).getVisibility());
	}

	@Test
	public void alarmAndErrorTextsForKnownZeroAndUnknownCodes() {
		Context context = RuntimeEnvironment.getApplication();
		// Code 0 gives empty text from every AlarmTexts lookup but a message from
		// ErrorStrings.getErrorText. Unknown codes give empty AlarmTexts text but "Unknown Error"
		// from ErrorStrings, and 254 reads "Comm Error".
		assertEquals("Outer filter reminder", AlarmTexts.getAlarmText(1, context));
		assertEquals("Clean or replace the outer filter.", AlarmTexts.getWarningText(1, context));
		assertEquals("Inner filter reminder", AlarmTexts.getAlarmText(21, context));
		assertEquals("Clean or replace the inner filter.", AlarmTexts.getWarningText(21, context));
		assertEquals("Frozen", AlarmTexts.getFaultText(4, context));
		assertEquals("", AlarmTexts.getAlarmText(0, context) + AlarmTexts.getWarningText(0, context)
				+ AlarmTexts.getFaultText(0, context) + AlarmTexts.getStatusText(0, context));
		assertEquals("", AlarmTexts.getAlarmText(99, context) + AlarmTexts.getFaultText(8, context));
		assertEquals("Outer filter reminder", ErrorStrings.getErrorText(1, context));
		assertEquals("Clean or replace the outer filter.", ErrorStrings.getAlertText(1, context));
		assertEquals("Inner filter reminder", ErrorStrings.getErrorText(21, context));
		assertEquals("No error or reminder to report", ErrorStrings.getErrorText(0, context));
		assertEquals("", ErrorStrings.getAlertText(0, context) + ErrorStrings.getAlertText(99, context));
		assertEquals("Comm Error", ErrorStrings.getErrorText(254, context));
		assertEquals("Unknown Error", ErrorStrings.getErrorText(99, context));
	}

	/** The demo's water reminder offered and applied "0 days": the interval started at 0. */
	@Test
	public void demoWaterResetUsesTheShownInterval() {
		openTabs(100, 0, 0, 0, 0);
		Activity reminder = click(tab(2), R.id.Thirdcircle);
		// The demo offers the 180-day interval it shows, and activating applies exactly that.
		assertEquals("Reset to 180 days", text(reminder, R.id.add2));
		assertEquals("180 days left", text(click(reminder, R.id.activate), R.id.thirdcircletxt));
	}

	/** The demo's water reminder, reopened after a cancelled edit, applied the cancelled days instead of those it showed. */
	@Test
	public void demoWaterReminderAppliesTheDaysItShows() {
		openTabs(100, 0, 0, 0, 0);
		Activity edit = click(click(tab(2), R.id.Thirdcircle), R.id.edit);
		Activity reminder = click(clickRow(edit, R.id.add2, 0), R.id.activate);
		assertEquals("Reset to 30 days", text(reminder, R.id.add2));
		// Cancel discards the 30 chosen in the edit, so reopening offers 180 again and activating
		// applies 180.
		reminder = click(click(reminder, R.id.cancel), R.id.Thirdcircle);
		assertEquals("Reset to 180 days", text(reminder, R.id.add2));
		assertEquals("180 days left", text(click(reminder, R.id.activate), R.id.thirdcircletxt));
	}

	/** A reminder alarm from the spa (code 3, ClearRay) opened with Call/Help only, as AppSettings.mode was read. */
	@Test
	public void reminderAlarmFromTheSpaOffersSnoozeAndReset() throws Exception {
		// Alert 3 with ClearRay at 20 gives a single row; its detail must offer reset, and reset
		// sets ClearRay to 365 through the spa.
		spaTabs(100, 20, 50, 100, 3, 0);
		Activity detail = clickRow(warnings(), R.id.mylist, 0);
		assertEquals(detail.getString(R.string.clearrayreplacereminder), text(detail, R.id.add1));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayoutForStatusErrorScreen).getVisibility());
		click(detail, R.id.reset);
		await(() -> AppSettings.clearRayDaysLeft == 365);
	}

	/** After one reminder detail, every fault detail lost Call/Help: reminderShown stayed set. */
	@Test
	public void faultAfterAReminderStillOffersCallAndHelp() throws Exception {
		// With fault 3 and water 0, row 0 is the fault and row 1 the water reminder. The reminder
		// detail is opened first, then the fault detail, which must still show Call/Help.
		spaTabs(100, 100, 50, 0, 0, 3);
		Activity detail = clickRow(warnings(), R.id.mylist, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayoutForStatusErrorScreen).getVisibility());
		detail = clickRow(click(detail, R.id.backarrow), R.id.mylist, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayoutForCallHelp).getVisibility());
	}
}
