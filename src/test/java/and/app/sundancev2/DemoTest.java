/*
 * Opens the app the way the Demo buttons on SpaSetUp and LoginScreen do and checks what the demo
 * spa shows across the tabs. demo() clicks the button, builds TabActivityClass from the intent
 * that click started, and returns the shown screen; tab() and shown() then switch tabs and lay the
 * window out at 480x800 so list rows exist. newProcess clears the static settings of
 * SettingsController and the heat mode before each test, so no state carries over from another
 * test. row() finds list rows by the text they contain rather than by position.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import and.app.sundanceV2.R;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

/** Demo mode: both Demo buttons open Home on the demo spa, and demo commands show on the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealTabActivity.class,
		RealTabs.RealActivityGroup.class})
public class DemoTest {

	private TabActivityClass tabs;

	@Before
	public void newProcess() {
		RealTabs.hostStartsTabs();
		// Clears the private static field through reflection, as a new process would leave it.
		ReflectionHelpers.setStaticField(SettingsController.class, "settings", null);
		AppSettings.heatMode = 0;
	}

	/** Clicks a screen's Demo button and opens the tabs it starts; returns the screen they show. */
	private Activity demo(Class<? extends Activity> screen, int button) {
		Activity start = Robolectric.buildActivity(screen).setup().get();
		start.findViewById(button).performClick();
		// The tabs are built from the very intent the Demo button started, so its extras are
		// exercised.
		tabs = Robolectric.buildActivity(TabActivityClass.class, shadowOf(start).getNextStartedActivity()).setup().get();
		return shown();
	}

	private Activity tab(int index) {
		tabs.getTabWidget().getChildAt(index).performClick();
		return shown();
	}

	private Activity shown() {
		// Idling first lets posted work run before the window is measured and laid out.
		shadowOf(Looper.getMainLooper()).idle();
		View root = tabs.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list row showing the label, or null. */
	private View row(Activity screen, String label) {
		ListView list = (ListView) screen.findViewById(R.id.mylist);
		// Only laid-out rows are searched, and null is returned when none contains the label,
		// which resetOfDueReminderClearsIt relies on.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (rowText((ViewGroup) list.getChildAt(i)).contains(label)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private String rowText(ViewGroup row) {
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++) {
			View v = row.getChildAt(i);
			// Text of nested views is joined depth-first without separators, so contains matches a
			// label anywhere in the row.
			s += v instanceof TextView ? ((TextView) v).getText() : v instanceof ViewGroup ? rowText((ViewGroup) v) : "";
		}
		return s;
	}

	private void assertDemoHome(Activity home) {
		assertEquals("Demo", SpaController.currentMode);
		// The demo spa shows water at 100, a set point of 77, auto mode and no warning icon.
		assertEquals("100", text(home, R.id.temptxt));
		assertEquals("77", text(home, R.id.settextTemp));
		assertEquals(home.getString(R.string.auto), text(home, R.id.modetxt));
		assertEquals(View.GONE, home.findViewById(R.id.warning).getVisibility());
	}

	@Test
	public void spaSetUpDemoOpensHomeOnDemoSpa() throws Exception {
		assertDemoHome(demo(SpaSetUp.class, R.id.demomodebttn));
		StartApp.draw(tabs, "demo-home");
	}

	@Test
	public void loginDemoOpensHomeOnDemoSpa() {
		assertDemoHome(demo(LoginScreen.class, R.id.demobtn));
	}

	@Test
	public void statusTabShowsDemoReminderDays() {
		demo(SpaSetUp.class, R.id.demomodebttn);
		Activity status = tab(2);
		// Each circle text starts with its day count and a space; the space keeps, for example,
		// "1820" from passing as 182.
		assertTrue(text(status, R.id.firstcircletxt).startsWith("182 "));
		assertTrue(text(status, R.id.secondcircletxt).startsWith("60 "));
		assertTrue(text(status, R.id.thirdcircletxt).startsWith("182 "));
		assertTrue(text(status, R.id.fourthcircletxt).startsWith("45 "));
	}

	@Test
	public void plusOnHomeShowsNewSetPoint() {
		ViewPagerForHomeScreen home = (ViewPagerForHomeScreen) demo(LoginScreen.class, R.id.demobtn);
		home.findViewById(R.id.increasetemp).performClick();
		// The refresh task is run by hand rather than waiting for its timer.
		home.refreshTask.run();
		home.refreshTask.run();
		// One + raises the set point from 77 to 78 while the water stays at 100.
		assertEquals("78", text(home, R.id.settextTemp));
		assertEquals("100", text(home, R.id.temptxt));
	}

	/** Demo's + refused its own limit and stopped at 103. */
	@Test
	public void plusInDemoStopsAt104() {
		ViewPagerForHomeScreen home = (ViewPagerForHomeScreen) demo(LoginScreen.class, R.id.demobtn);
		String shown = "";
		// shown holds the text from before the last click, so the loop ends on the first + that
		// leaves the value unchanged.
		while (!shown.equals(text(home, R.id.temptxt))) {
			shown = text(home, R.id.temptxt);
			home.findViewById(R.id.increasetemp).performClick();
		}
		assertEquals("104", shown);
		home.refreshTask.run();
		home.refreshTask.run();
		assertEquals("104", text(home, R.id.settextTemp));
	}

	@Test
	public void heatModePickedInProgramShowsOnHome() {
		demo(SpaSetUp.class, R.id.demomodebttn);
		Activity program = tab(7);
		((ViewGroup) program.findViewById(R.id.heatmodelist)).getChildAt(1).findViewById(R.id.off).performClick();
		Activity home = tab(6);
		assertEquals(home.getString(R.string.echo), text(home, R.id.modetxt));
	}

	/** Home starts the demo spa each time it is shown; a command given before must stay. */
	@Test
	public void blowerStaysOnAfterHome() {
		demo(SpaSetUp.class, R.id.demomodebttn);
		Activity control = tab(1);
		// The blower row is found by its label, and its off icon turns it on.
		row(control, control.getString(R.string.blower)).findViewById(R.id.off).performClick();
		tab(6);
		control = tab(1);
		// Showing Home in between must not put the blower back to off.
		assertEquals(View.VISIBLE, row(control, control.getString(R.string.blower)).findViewById(R.id.on).getVisibility());
	}

	/** Reset on a due reminder goes to the demo spa, and the reminder is gone from the list. */
	@Test
	public void resetOfDueReminderClearsIt() {
		Activity home = demo(SpaSetUp.class, R.id.demomodebttn);
		// Zero days left makes the Clear Ray reminder due, so it appears in the warnings list.
		AppSettings.clearRayDaysLeft = 0;
		home.findViewById(R.id.warning).performClick();
		Activity warnings = shown();
		((ListView) warnings.findViewById(R.id.mylist)).performItemClick(row(warnings, "Clear Ray"), 0, 0);
		// Each click can switch screens, so shown() is called again to reach the one now showing.
		shown().findViewById(R.id.reset).performClick();
		warnings = shown();
		assertEquals(HS2_Warning.class, warnings.getClass());
		assertEquals(null, row(warnings, "Clear Ray"));
		assertEquals(365, AppSettings.clearRayDaysLeft);
	}
}
