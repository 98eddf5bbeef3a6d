/*
 * Drives the app's tab host under Robolectric as a user would, tapping bottom-bar tabs, list rows
 * and row icons, then checks the static AppSettings fields (demo spa) or SpaDevice fields (after
 * liveTabs connects). demoTabs resets the shared AppSettings fields and builds TabActivityClass
 * before every test, and liveTabs replaces that activity with one built after WifiSpaTest.connect.
 * After each tap, layout() runs what is posted and lays the window out, so row() finds list
 * children and shows() reads their current icons. Live checks poll with await because spa frames
 * arrive off the main thread, and stopListening interrupts SocketManager.listener after each test.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static and.app.sundancev2.WifiSpaTest.await;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import and.app.sundanceV2.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import standin.SpaDevice;

/** Controls and programs on the demo spa, in the tab host as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealTabActivity.class,
		RealTabs.RealActivityGroup.class})
public class ControlTest {

	// The activity under test, rebuilt by demoTabs before every test and replaced again by
	// liveTabs.
	private TabActivityClass tabs;

	@Before
	public void demoTabs() {
		RealTabs.hostStartsTabs();
		SpaController.startDemoMode();
		// AppSettings fields are static and outlive a test, so each one starts with all pumps and
		// the blower off, both locks and the secondary filter mode at 0, and no filter start or
		// duration (-1).
		AppSettings.pumpConfig = 0;
		AppSettings.pump1Level = AppSettings.pump2Level = AppSettings.pump3Level = HeatLevel.Off;
		AppSettings.blowerLevel = BlowerLevel.Off;
		AppSettings.temperatureLock = AppSettings.panelLock = AppSettings.secondaryFilterMode = 0;
		AppSettings.filterStartHour = AppSettings.filterDuration = -1;
		// Extra "value" 100 is what these demo tabs open with; liveTabs opens with 200 instead.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivityClass.class).putExtra("value", 100);
		tabs = Robolectric.buildActivity(TabActivityClass.class, intent).setup().get();
		// Without this first layout the first tab's lists have no child rows yet.
		layout();
	}

	/** The tabs as a login opens them (200) on the stand-in spa, the phone on the spa's Wi-Fi. */
	private void liveTabs() throws Exception {
		// Connects before building the new activity, so the tabs start while the connection is
		// already up, replacing the ones demoTabs built.
		WifiSpaTest.connect(99, 100);
		tabs = Robolectric.buildActivity(TabActivityClass.class, new Intent().putExtra("value", 200)).setup().get();
		layout();
	}

	/** Stops the spa listener, so no spa frame reaches the shared state of later tests. */
	@After
	public void stopListening() {
		// Null when the test never connected, as in the demo-only tests.
		if (SocketManager.listener != null) {
			SocketManager.listener.interrupt();
		}
	}

	/** Runs what is posted and lays the tab host out, so lists show their rows. */
	private void layout() {
		// Runs every runnable waiting on the paused main looper, including work posted by the last
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		View root = tabs.getWindow().getDecorView();
		// A ListView creates its child rows only during measure and layout, so getChildAt would
		// return null without these two steps; 1080x1920 gives room for every row the tests reach.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** Taps a tab of the bottom bar. */
	private Activity tab(int index) {
		// Index is the child of the tab widget: 1 is Control, 6 Home and 7 Program in these tests.
		tabs.getTabWidget().getChildAt(index).performClick();
		layout();
		// A tap can open another screen inside the tab, so the shown activity is read back rather
		// than assumed.
		return current();
	}

	private Activity current() {
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private View row(Activity screen, int list, int position) {
		// getChildAt counts laid-out children, not adapter positions; the two agree only while the
		// list is scrolled to its top and the row fits on screen.
		return ((ListView) screen.findViewById(list)).getChildAt(position);
	}

	/** Taps a row as a whole. */
	private Activity tapRow(Activity screen, int list, int position) {
		ListView view = (ListView) screen.findViewById(list);
		// performItemClick calls the list's OnItemClickListener with this row as a real tap would;
		// the id argument is 0 because no test reads it.
		view.performItemClick(view.getChildAt(position), position, 0);
		layout();
		return current();
	}

	/** Taps an icon of a row; only a shown icon can be tapped. */
	private void tap(View row, int id) {
		// isShown needs the view and every ancestor to be visible, so a tap on a hidden icon fails
		// the test instead of clicking it.
		assertTrue(row.findViewById(id).isShown());
		row.findViewById(id).performClick();
		layout();
	}

	private boolean shows(View row, int id) {
		// Unlike tap's check, only the view's own visibility counts here.
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void back() {
		// Both halves are needed: Activity starts tracking Back on key down and calls
		// onBackPressed only on the tracked key up.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		layout();
	}

	/** Drags a wheel up until it shows the digit. */
	private void turn(Activity screen, int wheel, int digit) {
		WheelView view = (WheelView) screen.findViewById(wheel);
		// The height is split into seven item slots, e.g. a 700-pixel wheel gives 100 pixels an
		// item.
		float item = view.getHeight() / 7f;
		// Forward distance on a ten-digit wheel, wrapping past 9: from 8 to digit 2 it is (2 - 8 +
		// 10) % 10 = 4 steps.
		int steps = (digit - view.getCurrentItem() + 10) % 10;
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		// The drag goes up by steps plus half an item, e.g. 4 steps of 100 pixels ends at y = 500
		// - 450 = 50; the move and the up share that end point.
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 - (steps + 0.5f) * item, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 - (steps + 0.5f) * item, 0));
	}

	private SharedPreferences spaPrefs() {
		// The preferences file the tests write "modal" into to change the model.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	@Test
	public void jetOnAndOff() throws Exception {
		// With pumpConfig 0 the Control list has jet rows 0 to 2, the light at 3, locks at 4,
		// filter boost at 5 and the blower at 6.
		Activity control = tab(1);
		// The off icon shows while a pump is off; tapping it sends Low and the row swaps to its on
		// icon.
		tap(row(control, R.id.mylist, 0), R.id.off);
		assertEquals(HeatLevel.Low, AppSettings.pump1Level);
		assertTrue(shows(row(control, R.id.mylist, 0), R.id.on));
		StartApp.draw(tabs, "control");
		tap(row(control, R.id.mylist, 2), R.id.off);
		assertEquals(HeatLevel.Low, AppSettings.pump3Level);
		tap(row(control, R.id.mylist, 0), R.id.on);
		assertEquals(HeatLevel.Off, AppSettings.pump1Level);
		assertTrue(shows(row(control, R.id.mylist, 0), R.id.off));
	}

	@Test
	public void oneJetRowForOnePump() {
		// A pump configuration of 1 leaves one jet row, so the list has five rows and the light
		// moves up from row 3 to row 1.
		AppSettings.pumpConfig = 1;
		Activity control = tab(1);
		assertEquals(5, ((ListView) control.findViewById(R.id.mylist)).getCount());
		assertEquals(control.getString(R.string.Light), text(row(control, R.id.mylist, 1), R.id.textdata));
	}

	@Test
	public void filterBoostOnAndOff() {
		Activity control = tab(1);
		// Filter boost drives pump 2, so its jet row 1 changes to the on icon as well.
		tap(row(control, R.id.mylist, 5), R.id.off);
		assertEquals(HeatLevel.Low, AppSettings.pump2Level);
		assertTrue(shows(row(control, R.id.mylist, 5), R.id.ontextdata));
		assertTrue(shows(row(control, R.id.mylist, 1), R.id.on));
		tap(row(control, R.id.mylist, 5), R.id.on);
		assertEquals(HeatLevel.Off, AppSettings.pump1Level);
		assertTrue(shows(row(control, R.id.mylist, 5), R.id.off));
	}

	@Test
	public void blowerOnAndOff() {
		Activity control = tab(1);
		tap(row(control, R.id.mylist, 6), R.id.off);
		assertEquals(BlowerLevel.Low, AppSettings.blowerLevel);
		assertTrue(shows(row(control, R.id.mylist, 6), R.id.on));
		tap(row(control, R.id.mylist, 6), R.id.on);
		assertEquals(BlowerLevel.Off, AppSettings.blowerLevel);
	}

	@Test
	public void lightColourAndBrightness() {
		Activity light = tapRow(tab(1), R.id.mylist, 3);
		assertTrue(light instanceof LightAndBrightness_Screen);
		// These rows react to performClick on the row view itself; row 2 selects light mode 2 and
		// row 11 selects brightness 3, so colours and brightness share one list.
		row(light, R.id.mylist, 2).performClick();
		assertEquals(2, AppSettings.lightMode);
		row(light, R.id.mylist, 11).performClick();
		assertEquals(3, AppSettings.brightness);
	}

	@Test
	public void backFromLightReturnsToControl() {
		tapRow(tab(1), R.id.mylist, 3);
		// Back inside the tab must pop only the light screen, leaving the tab host open with
		// Control shown again.
		back();
		assertFalse(tabs.isFinishing());
		assertTrue(current() instanceof C1_Control);
	}

	@Test
	public void lockTemperatureWithCode() throws Exception {
		Activity lock = tapRow(tab(1), R.id.mylist, 4);
		// Row 1 of the lock screen is the temperature lock and row 2 the panel lock; on this model
		// the off icon opens the code wheels instead of locking.
		tap(row(lock, R.id.mylist, 1), R.id.off);
		assertTrue(lock.findViewById(R.id.layout).isShown());
		turn(lock, R.id.slot_1, 1);
		turn(lock, R.id.slot_2, 2);
		turn(lock, R.id.slot_3, 3);
		turn(lock, R.id.slot_4, 4);
		StartApp.draw(tabs, "lock-picker");
		lock.findViewById(R.id.confirm).performClick();
		layout();
		// The lock is set only on confirm, and the wheels close after it.
		assertEquals(1, AppSettings.temperatureLock);
		assertFalse(lock.findViewById(R.id.layout).isShown());
		assertTrue(shows(row(lock, R.id.mylist, 1), R.id.on));
		// Unlocking also goes through the wheels; confirming again without turning them clears the
		// lock.
		tap(row(lock, R.id.mylist, 1), R.id.on);
		lock.findViewById(R.id.confirm).performClick();
		layout();
		assertEquals(0, AppSettings.temperatureLock);
		assertTrue(shows(row(lock, R.id.mylist, 1), R.id.off));
	}

	/** Opens the lock screen from Control, taps a row's lock icon and confirms a code on the wheels. */
	private void lockWithCode(int position, int icon, int... digits) {
		Activity lock = tapRow(tab(1), R.id.mylist, 4);
		tap(row(lock, R.id.mylist, position), icon);
		int[] wheels = {R.id.slot_1, R.id.slot_2, R.id.slot_3, R.id.slot_4};
		for (int i = 0; i < 4; i++) {
			turn(lock, wheels[i], digits[i]);
		}
		lock.findViewById(R.id.confirm).performClick();
		layout();
	}

	/** On the live spa the app keeps the locks it sent: Home's + is held, and the lock screen unlocks. */
	@Test
	public void liveLocksHoldHomeAndUnlockFromTheLockScreen() throws Exception {
		liveTabs();
		lockWithCode(1, R.id.off, 2, 7, 0, 5);
		// The spa receives the lock and its four code digits exactly as turned.
		await(() -> SpaDevice.temperatureLock == 1);
		assertArrayEquals(new int[] {2, 7, 0, 5}, SpaDevice.lockDigits);
		View home = tab(6).getWindow().getDecorView();
		// Waiting for the set point 100 makes sure Home has received a spa frame before + is
		// tried.
		await(() -> text(home, R.id.settextTemp).equals("100"));
		home.findViewById(R.id.increasetemp).performClick();
		// While the temperature lock is on, + leaves the shown value at 99.
		assertEquals("99", text(home, R.id.temptxt));
		lockWithCode(1, R.id.on, 2, 7, 0, 5);
		await(() -> SpaDevice.temperatureLock == 0);
		View unlocked = tab(6).getWindow().getDecorView();
		await(() -> text(unlocked, R.id.settextTemp).equals("100"));
		unlocked.findViewById(R.id.increasetemp).performClick();
		// Once unlocked, the same + reaches the spa and raises its set point from 100 to 101.
		await(() -> SpaDevice.setPoint == 101);
		// Row 2's panel lock takes its own code, 1111, through the same wheels.
		lockWithCode(2, R.id.off, 1, 1, 1, 1);
		await(() -> SpaDevice.panelLock == 1);
		lockWithCode(2, R.id.on, 1, 1, 1, 1);
		await(() -> SpaDevice.panelLock == 0);
	}

	/** The lock screen's warning icon stayed up after the spa's alert cleared, and a fault alone never lit it. */
	@Test
	public void lockScreenWarningIconFollowsTheSpaAlertAndFault() throws Exception {
		// Set before connecting, so the very first frame the app receives carries the alert.
		SpaDevice.alertCode = 11;
		liveTabs();
		// The warning view is looked up once; the screen has to change that same view as new
		// frames arrive.
		View lock = tapRow(tab(1), R.id.mylist, 4).findViewById(R.id.warning);
		await(() -> lock.getVisibility() == View.VISIBLE);
		SpaDevice.alertCode = 0;
		await(() -> lock.getVisibility() == View.GONE);
		// A fault code with no alert must light the icon on its own.
		SpaDevice.faultCode = 3;
		await(() -> lock.getVisibility() == View.VISIBLE);
		SpaDevice.faultCode = 0;
		await(() -> lock.getVisibility() == View.GONE);
	}

	/** Back while a timer's refresh still waited on the main thread: the refresh ran on the cleared screen and crashed. */
	@Test
	public void backWithARefreshWaitingLeavesControlAndLock() throws Exception {
		tab(1);
		// A real-time sleep lets the screen's timer fire and post its refresh, which then waits on
		// the paused looper until back()'s layout() runs it after the screen has been left.
		Thread.sleep(5500);
		back();
		// Back from Control goes to Home.
		assertTrue(current() instanceof ViewPagerForHomeScreen);
		// The same wait is repeated on the lock screen, whose Back returns to Control.
		tapRow(tab(1), R.id.mylist, 4);
		Thread.sleep(5500);
		back();
		assertTrue(current() instanceof C1_Control);
	}

	@Test
	public void cancelOnTheWheelsSendsNothing() {
		Activity lock = tapRow(tab(1), R.id.mylist, 4);
		// The panel lock's off icon opens the wheels; one wheel is turned before cancelling.
		tap(row(lock, R.id.mylist, 2), R.id.off);
		turn(lock, R.id.slot_1, 5);
		lock.findViewById(R.id.cancel).performClick();
		layout();
		// Cancel sends nothing, resets the turned wheel to 0, closes the wheels and leaves the row
		// on its off icon.
		assertEquals(0, AppSettings.panelLock);
		assertEquals(0, ((WheelView) lock.findViewById(R.id.slot_1)).getCurrentItem());
		assertFalse(lock.findViewById(R.id.layout).isShown());
		assertTrue(shows(row(lock, R.id.mylist, 2), R.id.off));
	}

	@Test
	public void otherModelsLockWithoutCode() {
		// With "modal" set to "1" the lock takes effect on the icon tap alone, with no wheels
		// shown.
		spaPrefs().edit().putString("modal", "1").commit();
		Activity lock = tapRow(tab(1), R.id.mylist, 4);
		tap(row(lock, R.id.mylist, 2), R.id.off);
		assertEquals(1, AppSettings.panelLock);
		assertFalse(lock.findViewById(R.id.layout).isShown());
	}

	@Test
	public void heatMode() {
		// Set here because demoTabs does not reset the heat mode.
		AppSettings.heatMode = 0;
		Activity program = tab(7);
		// The heat mode rows act like radio buttons: choosing row 1 puts row 0 back on its off
		// icon.
		tap(row(program, R.id.heatmodelist, 1), R.id.off);
		assertEquals(1, AppSettings.heatMode);
		assertTrue(shows(row(program, R.id.heatmodelist, 1), R.id.on));
		assertTrue(shows(row(program, R.id.heatmodelist, 0), R.id.off));
	}

	/** Opens a row of the Program tab's filter list. */
	private Activity filter(int position) {
		// Position 0 is the primary filter and position 1 the secondary one.
		return tapRow(tab(7), R.id.filterlist, position);
	}

	private void pickTime(Activity filter, int position, int hour) {
		// Rows 1 and 2 of the primary filter screen open a TimePickerDialog, taken as the latest
		// dialog shown.
		tapRow(filter, R.id.mylist, position);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Only whole hours are set; minutes are always 0 here.
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		layout();
	}

	@Test
	public void primaryFilterStartAndEnd() {
		AppSettings.filterStartHour = 9;
		AppSettings.filterDuration = 4;
		Activity filter = filter(0);
		// Row 1 is the start time and row 2 the end time, shown in 12-hour form.
		assertEquals("9:00 AM", text(row(filter, R.id.mylist, 1), R.id.righttxt));
		pickTime(filter, 1, 20);
		// End 2 after start 20 wraps past midnight: 20:00 to 02:00 is 6 hours.
		pickTime(filter, 2, 2);
		assertEquals("8:00 PM", text(row(filter, R.id.mylist, 1), R.id.righttxt));
		back();
		// The new values reach AppSettings only once Back leaves the filter screen.
		assertEquals(20, AppSettings.filterStartHour);
		assertEquals(6, AppSettings.filterDuration);
		assertTrue(current() instanceof P1_Program);
	}

	@Test
	public void primaryFilterUnderTwoHoursIsRefused() {
		AppSettings.filterStartHour = 9;
		AppSettings.filterDuration = 4;
		Activity filter = filter(0);
		// Start 12 keeps the end at 9 + 4 = 13, a one-hour run, which is refused with this alert.
		pickTime(filter, 1, 12);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There must be at least two hours duration, please change and retry.", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		layout();
		back();
		// After the refusal and Back, the earlier start and duration remain.
		assertEquals(9, AppSettings.filterStartHour);
		assertEquals(4, AppSettings.filterDuration);
	}

	@Test
	public void primaryFilterDurationOnOtherModels() {
		spaPrefs().edit().putString("modal", "1").commit();
		AppSettings.filterDuration = 2;
		Activity filter = filter(0);
		// On this model row 1 opens a list of durations instead of a time picker; item 3 is 8
		// hours.
		tapRow(filter, R.id.mylist, 1);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 0);
		layout();
		assertEquals("8 hours", text(row(filter, R.id.mylist, 1), R.id.righttxt));
		back();
		// On this model the start hour is saved as 0.
		assertEquals(0, AppSettings.filterStartHour);
		assertEquals(8, AppSettings.filterDuration);
	}

	@Test
	public void secondaryFilterMode() {
		AppSettings.secondaryFilterMode = 0;
		Activity filter = filter(1);
		// a tap beside the radio icons opens no time picker and does not crash
		tapRow(filter, R.id.mylist, 3);
		tapRow(filter, R.id.mylist, 1);
		// The latest dialog is checked after both row taps, so neither of them opened a time
		// picker.
		assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		tap(row(filter, R.id.mylist, 3), R.id.off);
		// The off icon of row 3 selects mode 2, and row 1 falls back to its off icon.
		assertEquals(2, AppSettings.secondaryFilterMode);
		assertTrue(shows(row(filter, R.id.mylist, 3), R.id.on));
		assertTrue(shows(row(filter, R.id.mylist, 1), R.id.off));
	}

	@Test
	public void liveSecondaryFilterReopensAsSent() throws Exception {
		liveTabs();
		// On the live spa, the mode sent must be what the screen shows when opened again.
		tap(row(filter(1), R.id.mylist, 3), R.id.off);
		await(() -> SpaDevice.secondaryFilterMode == 2);
		back();
		assertTrue(shows(row(filter(1), R.id.mylist, 3), R.id.on));
	}

	@Test
	public void endAtMidnightStaysWhenConfirmed() {
		// 16 plus 8 hours ends at 24:00, shown as 12:00 AM.
		AppSettings.filterStartHour = 16;
		AppSettings.filterDuration = 8;
		Activity filter = filter(0);
		assertEquals("12:00 AM", text(row(filter, R.id.mylist, 2), R.id.righttxt));
		// Confirming the end picker unchanged picks 0:00, which must still count as 8 hours after
		// 16:00 rather than as an earlier hour.
		tapRow(filter, R.id.mylist, 2);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		layout();
		assertEquals("12:00 AM", text(row(filter, R.id.mylist, 2), R.id.righttxt));
		back();
		assertEquals(8, AppSettings.filterDuration);
	}

	@Test
	public void notifyActivatesThePrimaryProgram() {
		Activity filter = filter(0);
		pickTime(filter, 1, 18);
		back();
		// Clearing the fields shows that Activate takes the program from somewhere other than
		// these fields.
		AppSettings.filterStartHour = AppSettings.filterDuration = -1;
		// The spa-mode screen is logical tab 7, which HS2_Warning returns to.
		TabActivityClass.getInstance().selectTab(7, 16, false);
		layout();
		Activity notify = current();
		// The screen names the primary program in its add2 text.
		assertEquals(notify.getString(R.string.primary), ((TextView) notify.findViewById(R.id.add2)).getText().toString());
		notify.findViewById(R.id.activate).performClick();
		layout();
		assertEquals(18, AppSettings.filterStartHour);
		// Activate restores the start hour 18 picked earlier, with a duration of 14, and returns
		// to Program.
		assertEquals(14, AppSettings.filterDuration);
		assertTrue(current() instanceof P1_Program);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
