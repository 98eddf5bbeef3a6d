/*
 * Robolectric tests that drive the app's tab host through its Settings tab and the screens behind
 * it: spa info and clock, background picture, language, units, dealer search, spa model, account
 * expiry and logout, and help. setUp fakes the phone's networks and resets the language and dealer
 * statics, then each test opens TabActivityClass with openTabs or openTabsOn and moves from screen
 * to screen with tap, back and settings. Each helper idles the main looper, so work the screens
 * post has run before anything is asserted. screen() reads whatever activity the tab host's
 * LocalActivityManager currently shows, so every assertion follows the screen the user would be
 * looking at.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import standin.AccountService;
import standin.SpaDevice;
import standin.StandIns;

/** Settings, dealers and help, on the demo spa and the account stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class,
		RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class})
public class SettingsTest {

	// The application context; preferences, system services and string resources are all read
	// through it.
	private final Context context = RuntimeEnvironment.getApplication();
	// Set by openTabsOn; screen(), settings() and the tests that call selectTab on the host all
	// need it, so a test must open the tabs before using them.
	private TabActivityClass tabs;

	@Before
	public void setUp() throws Exception {
		// Runs before each test so the flag is already off when openTabsOn makes the host start
		// its first tab activity.
		RealTabs.hostStartsTabs();
		// Started before any screen opens, since the screens talk to the services StandIns
		// provides.
		StandIns.startAll();
		// the phone is on Wi-Fi, not on a mobile network (the screens look for a connected "WIFI" or "MOBILE")
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		// The mobile entry is registered as disconnected, so only the Wi-Fi entry reports a
		// connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		// The screens write these statics, and they keep their values from one test to the next;
		// resetting them makes every test start in English with no preferred dealer and an empty
		// dealer list.
		RegisterScreen.languageName = "English";
		RegisterScreen.localeCode = "en-us";
		WebAccess.preferredDealerId = "0";
		WebAccess.dealerList.clear();
	}

	// Builds a network entry of one type, connected or not; ShadowNetworkInfo.newInstance sets no
	// type name, so mTypeName is written by reflection for the screens' name checks.
	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** The tabs as login (200) or demo (100) opens them, on the demo spa. */
	private void openTabs(int value) {
		// Demo mode is chosen before the host starts, so the screens read the demo spa's values
		// (the clock test compares against AppSettings).
		SpaController.startDemoMode();
		openTabsOn(value);
	}

	private void openTabsOn(int value) {
		// The "value" extra is what login (200) or demo (100) passes; setup() runs the host
		// through create, start and resume.
		tabs = Robolectric.buildActivity(TabActivityClass.class, new Intent().putExtra("value", value)).setup().get();
		idle();
		// Intents the host fired while opening are dropped, so later getNextStartedActivity calls
		// return only what the test itself triggered.
		shadowOf((Activity) tabs).clearNextStartedActivities();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Polls a condition that work on other threads (sockets, web calls) makes true: each round
	// idles the main looper so results posted back are delivered, sleeps 20 ms, and fails the test
	// once 20 s have passed.
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T screen(Class<T> type) {
		idle();
		// The tab host's current local activity is the screen the selected tab shows; checking its
		// exact class makes a wrong navigation fail here, with both class names, rather than on a
		// bad cast later.
		Activity a = tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals(type, a.getClass());
		return (T) a;
	}

	/** The tab host gives the screen it shows the focus (Robolectric's activity reports none by itself). */
	private static <T extends Activity> T focused(T screen) {
		// The focused view is looked up in the window's view tree and recorded as the activity's
		// current focus, so getCurrentFocus() on that screen returns it.
		shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
		return screen;
	}

	/** The Settings tab, as the user taps it. */
	private Settings_Screen settings() {
		// Index 10 of the tab widget is the Settings tab; performClick goes through the same click
		// listener as a real tap.
		tabs.getTabWidget().getChildTabViewAt(10).performClick();
		return screen(Settings_Screen.class);
	}

	private static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// A ListView has no child rows until it is measured and laid out; a fixed 480 by 2000 px
		// size lets many rows be bound at once, so getChildAt can reach them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** Taps a list row. */
	private static void tap(Activity a, int listId, int position) {
		ListView list = list(a, listId);
		// ListView children cover only the visible rows, so the child index is the position minus
		// the first visible position; at the top both are 0 and position 2 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		list(a, listId); // the next layout binds the rows again
		idle();
	}

	private static void tap(Activity a, int position) {
		tap(a, R.id.mylist, position);
	}

	// Lays the list out again first, so a row that just changed is looked up with its current
	// contents.
	private static View row(Activity a, int listId, int position) {
		ListView list = list(a, listId);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(Activity a, int position) {
		// The label is trimmed, so blanks around a row's text don't affect the comparisons.
		return ((TextView) row(a, R.id.mylist, position).findViewById(R.id.textdata)).getText().toString().trim();
	}

	private static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void back(Activity a) {
		// The key goes straight to the screen's onKeyDown rather than through the window, and the
		// idle lets the navigation it posts finish before the next screen() call.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private SharedPreferences prefs() {
		// The app's main preference file, named by a string resource; dealer and model values are
		// read from "MyPrefsFile" instead.
		return context.getSharedPreferences(context.getString(R.string.prefrence_name), Context.MODE_PRIVATE);
	}

	@Test
	public void spaInfoShowsTheClockAndANewTimeGoesToTheSpa() throws Exception {
		openTabs(100);
		Settings_Screen settings = settings();
		StartApp.draw(tabs, "settings");
		tap(settings, 0);
		ST2_Screen info = screen(ST2_Screen.class);
		assertEquals(context.getString(R.string.spainfo), rowText(info, 0));
		// The clock row begins month/day/year followed by ", ", with the time after it; only this
		// date prefix is compared.
		String clock = AppSettings.month + "/" + AppSettings.dayOfMonth + "/" + AppSettings.year + ", ";
		assertTrue(rowText(info, 1), rowText(info, 1).startsWith(clock));
		tap(info, 2);
		OpenEditScreen edit = focused(screen(OpenEditScreen.class));
		// Kept from before the edit, so the check after sending can confirm the date went to the
		// spa unchanged.
		int month = AppSettings.month, day = AppSettings.dayOfMonth, year = AppSettings.year;
		tap(edit, 2);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("7:05 PM", ((TextView) row(edit, R.id.mylist, 2).findViewById(R.id.righttxt)).getText().toString());
		// Leaving through the back arrow sends the new time: afterwards AppSettings holds 19:05,
		// the same day and month, and the year minus 2000, so 2025 would read 25.
		edit.findViewById(R.id.backarrow).performClick();
		// the demo spa holds what was sent
		assertEquals(Arrays.asList(19, 5, day, month, year - 2000), Arrays.asList(AppSettings.hourOfDay,
				AppSettings.minute, AppSettings.dayOfMonth, AppSettings.month, AppSettings.year));
		screen(ST2_Screen.class);
		tap(screen(ST2_Screen.class), 2);
		edit = focused(screen(OpenEditScreen.class));
		tap(edit, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 3 picks April; the spa then holds day 9, month 4
		// and the two-digit year 25.
		date.updateDate(2025, 3, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The left button also sends the edited date, like the back arrow above.
		edit.findViewById(R.id.spareleft).performClick();
		assertEquals(Arrays.asList(9, 4, 25), Arrays.asList(AppSettings.dayOfMonth, AppSettings.month, AppSettings.year));
	}

	@Test
	public void spaClockOverWifiIsShownAndSet() throws Exception {
		// The phone reports itself on the spa's own Wi-Fi network, the case in which Wi-Fi mode
		// reaches the spa directly.
		WifiInfo spaNetwork = ShadowWifiInfo.newInstance();
		shadowOf(spaNetwork).setSSID("JHTSPA-0001");
		shadowOf(spaNetwork).setInetAddress(InetAddress.getByName("192.168.4.2"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(spaNetwork);
		// The device's clock is preset to 21:07 on 3 April 2025, so the row must show it as
		// month/day/year with a 12-hour time: "4/3/2025, 9:07 PM".
		SpaDevice.hour = 21;
		SpaDevice.minute = 7;
		SpaDevice.day = 3;
		SpaDevice.month = 4;
		SpaDevice.year = 2025;
		SpaController.restartWifiMode(context);
		// The tabs are opened only after the socket is connected and a first panel has arrived, so
		// the spa's clock has reached the app before the info screen reads it.
		waitFor(() -> SocketListener.connectionState == ConnectionState.Connected && SocketListener.panelReceived);
		openTabsOn(200);
		tap(settings(), 0);
		assertEquals("4/3/2025, 9:07 PM", rowText(screen(ST2_Screen.class), 1));
		tap(screen(ST2_Screen.class), 2);
		OpenEditScreen edit = focused(screen(OpenEditScreen.class));
		tap(edit, 2);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(6, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Here the back key, rather than the back arrow, leaves the edit screen; it sends the time
		// as well, and the device keeps its date and full four-digit year.
		back(edit);
		waitFor(() -> SpaDevice.hour == 6 && SpaDevice.minute == 30);
		assertEquals(Arrays.asList(3, 4, 2025), Arrays.asList(SpaDevice.day, SpaDevice.month, SpaDevice.year));
	}

	@Test
	public void backgroundFromTheGalleryShowsOnTheScreensAndFallsBackWhenDeleted() throws Exception {
		openTabs(100);
		tap(settings(), 0);
		tap(screen(ST2_Screen.class), 3);
		BackgroundImage background = screen(BackgroundImage.class);
		// Row 1 picks the built-in background, stored as the path "default".
		tap(background, 1);
		assertEquals("default", prefs().getString("imagePath", null));
		tap(background, 2);
		// Row 2 asks the gallery for a picture through ACTION_PICK for a result; a cancelled
		// answer leaves the stored path as it was.
		Intent pick = shadowOf(background).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(background).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("default", prefs().getString("imagePath", null));
		ContentValues media = new ContentValues();
		media.put(MediaStore.Images.Media.DISPLAY_NAME, "garden.png");
		media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// a picture removed from the media store before it is handed back changes nothing
		Uri removed = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		context.getContentResolver().delete(removed, null, null);
		shadowOf(background).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(removed));
		assertEquals("default", prefs().getString("imagePath", null));
		// the gallery hands back a picture of the media store
		Uri picked = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		File picture;
		// The media store's DATA column gives the file path it assigned to the new entry; a real
		// 400x300 PNG is written there, so the screen has an image to decode.
		try (Cursor stored = context.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			stored.moveToFirst();
			picture = new File(stored.getString(0));
		}
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(background).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertFalse(prefs().getBoolean("isDefaultImage", true));
		assertEquals(picture.getPath(), prefs().getString("imagePath", null));
		// The picture is 400 pixels wide but the background bitmap is 100, so the screens load it
		// at a quarter of its width.
		assertEquals(100, backgroundWidth(background));
		back(background);
		ST2_Screen info = screen(ST2_Screen.class);
		assertEquals(100, backgroundWidth(info));
		// A dark shade lies over a picked picture but, as the end of this test shows, not over the
		// default background.
		assertTrue(shown(info.findViewById(R.id.darkshade)));
		// Once the file is gone, opening Settings again switches the path back to "default", hides
		// the shade and shows a bitmap of another width.
		assertTrue(picture.delete());
		Settings_Screen settings = settings();
		assertEquals("default", prefs().getString("imagePath", null));
		assertFalse(shown(settings.findViewById(R.id.darkshade)));
		assertTrue(backgroundWidth(settings) != 100);
	}

	private static int backgroundWidth(Activity a) {
		// Reads the width of the bitmap behind the screen's main body; the cast fails if that
		// background is not a BitmapDrawable.
		return ((BitmapDrawable) a.findViewById(R.id.mainbody).getBackground()).getBitmap().getWidth();
	}

	/** Back pressed twice before the tab host turns to Home: the second press found the popup cleared. */
	@Test
	public void backTwiceOnSettingsGoesHome() throws Exception {
		openTabs(100);
		Settings_Screen settings = settings();
		// The first press goes in without idling, so the second arrives before the first one's
		// posted work has run; only then is the looper idled and Home expected.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(settings);
		screen(ViewPagerForHomeScreen.class);
	}

	@Test
	public void languageIsSavedAndTheNextScreensShowIt() throws Exception {
		openTabs(100);
		// Row 2 of Settings opens the language list, whose rows 1 to 4 are English, French, German
		// and Spanish.
		tap(settings(), 2);
		ST2_Screen languages = screen(ST2_Screen.class);
		assertEquals(Arrays.asList("Language", "English", "French", "German", "Spanish"), Arrays.asList(rowText(languages, 0),
				rowText(languages, 1), rowText(languages, 2), rowText(languages, 3), rowText(languages, 4)));
		// Row 2 picks French; after going back, Settings, the spa info screen and help all show
		// French labels.
		tap(languages, 2);
		back(languages);
		Settings_Screen settings = screen(Settings_Screen.class);
		assertEquals("Informations sur le spa", rowText(settings, 0));
		assertEquals("Langue (French)", rowText(settings, 2));
		tap(settings, 0);
		assertEquals("Changer l'image d'arri\u00e8re-plan", rowText(screen(ST2_Screen.class), 3));
		TabActivityClass.getInstance().selectTab(18, 10, false);
		assertEquals("Visitez notre site web", rowText(screen(Help_Screen.class), 0));
		RegisterScreen.languageName = "English";
		// With the static reset to English, loading from the settings database brings back
		// "French", so the choice was stored and not only held in memory.
		new SettingsDatabaseManager(context).open().loadLanguage("0");
		assertEquals("French", RegisterScreen.languageName);
	}

	/** Home built its locale from the language's name ("French"), not its code, and stayed English. */
	@Test
	public void homeShowsItsLabelsInTheChosenLanguage() throws Exception {
		openTabs(100);
		String[] labels = {"R\u00e9gl\u00e9e \u00e0", "Eingestellt auf"};
		// Round 0 picks row 2 (French) and round 1 picks row 3 (German); each time Home, tab 6,
		// must show that language's label.
		for (int i = 0; i < 2; i++) {
			tap(settings(), 2);
			tap(screen(ST2_Screen.class), 2 + i);
			back(screen(ST2_Screen.class));
			tabs.getTabWidget().getChildTabViewAt(6).performClick();
			assertEquals(labels[i], text(screen(ViewPagerForHomeScreen.class), R.id.setText));
		}
	}

	/** Connect compared the locale code with the language names and turned the app back to English. */
	@Test
	public void setupConnectKeepsTheChosenLanguage() throws Exception {
		openTabs(100);
		tap(settings(), 2);
		// Row 3 picks German; the setup path from the login screen must then show German text and
		// keep the locale code "de".
		tap(screen(ST2_Screen.class), 3);
		back(screen(ST2_Screen.class));
		Activity login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		login.findViewById(R.id.newspabtn).performClick();
		Activity hub = SetupTest.next(login);
		hub.findViewById(R.id.closeappbttn).performClick();
		assertEquals("Verbindung mit Ihrem Whirlpool\u2026", text(SetupTest.next(hub), R.id.loading));
		assertEquals("de", RegisterScreen.localeCode);
	}

	@Test
	public void unitGoesToTheSpaWhenItChanges() throws Exception {
		openTabs(100);
		// The unit starts as Fahrenheit, so the "Standard" row (2) starts ticked; tapping "Metric"
		// (1) moves the tick and sets Celsius, and tapping row 2 sets Fahrenheit again.
		AppSettings.tempUnit = TempUnit.Farenheit;
		tap(settings(), 3);
		ST2_Screen units = screen(ST2_Screen.class);
		assertEquals(Arrays.asList("Units", "Metric", "Standard"), Arrays.asList(rowText(units, 0), rowText(units, 1), rowText(units, 2)));
		assertTrue(ticked(units, 2));
		tap(units, 1);
		assertEquals(TempUnit.Celsius, AppSettings.tempUnit);
		assertTrue(ticked(units, 1));
		assertFalse(ticked(units, 2));
		tap(units, 2);
		assertEquals(TempUnit.Farenheit, AppSettings.tempUnit);
	}

	private static boolean ticked(Activity a, int position) {
		// A row counts as ticked when its tick view is visible.
		return shown(row(a, R.id.mylist, position).findViewById(R.id.tick));
	}

	/** A new account, logged in through WebAccess as LoginScreen does; returns its e-mail. */
	private String loggedInOwner() {
		// The nanoTime suffix gives every call a new address, so registering never meets an
		// account already held by the service.
		String email = "dealer." + System.nanoTime() + "@example.com";
		WebAccess web = WebAccess.getInstance();
		web.registerUser("00000000-00000000-00409DFF-FF00A001", "Home", "Ann Lee", email, "secret1", "1", "R12345678");
		web.logIn(email, "secret1");
		// "200" means the login succeeded; the dealer screens later act for this account.
		assertEquals("200", web.responseCode);
		return email;
	}

	private static void search(Activity preferred, String query) {
		EditText field = (EditText) preferred.findViewById(R.id.preferfield);
		field.setText(query);
		// Only a key-down of Enter is sent; the screen starts its search from that key.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	@Test
	public void findADealerByCityOrZipAndSeeItsDetails() throws Exception {
		loggedInOwner();
		openTabs(200);
		tap(settings(), 1);
		Preferred_Screen preferred = screen(Preferred_Screen.class);
		// Two letters are too few: the popup asks for more characters; "Gotham" matches nothing,
		// and "Spring" lists three cities.
		search(preferred, "Sp");
		assertEquals(context.getString(R.string.please_enter_min_char), text(preferred, R.id.popuptext));
		preferred.findViewById(R.id.crossbtn).performClick();
		search(preferred, "Gotham");
		waitFor(() -> shown(preferred.findViewById(R.id.popup)));
		assertEquals(context.getString(R.string.no_data_found_msg), text(preferred, R.id.popuptext));
		preferred.findViewById(R.id.crossbtn).performClick();
		search(preferred, "Spring");
		waitFor(() -> shown(preferred.findViewById(R.id.citylist)));
		assertEquals(3, list(preferred, R.id.citylist).getCount());
		// The first city brings two dealers; the wait covers the reply arriving from another
		// thread.
		tap(preferred, R.id.citylist, 0);
		waitFor(() -> shown(preferred.findViewById(R.id.mylist)) && list(preferred, R.id.mylist).getCount() == 2);
		View lakeside = row(preferred, R.id.mylist, 0);
		assertEquals("Lakeside Pool and Spa", ((TextView) lakeside.findViewById(R.id.add1)).getText().toString());
		tap(preferred, R.id.mylist, 0);
		DealerDetail detail = screen(DealerDetail.class);
		StartApp.draw(tabs, "dealer");
		assertEquals(Arrays.asList("Lakeside Pool and Spa", "120 Harbor Rd", "Springfield, USA , 62701", "Ph. 217-555-0101",
				"sales@lakeside.example"), Arrays.asList(text(detail, R.id.add1), text(detail, R.id.add2), text(detail, R.id.add3),
				text(detail, R.id.add4), text(detail, R.id.add5)));
		// Call, e-mail and directions each start their own activity: a dial to the dealer's
		// number, a mail to its address, and the app's map screen with latitude and longitude as
		// strings.
		detail.findViewById(R.id.calldealericon).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:217-555-0101", call.getDataString());
		detail.findViewById(R.id.emaildealericon).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals("sales@lakeside.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		detail.findViewById(R.id.directiondealericon).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(Arrays.asList("39.7990", "-89.6440"), Arrays.asList(map.getStringExtra("lat"), map.getStringExtra("lng")));
		back(detail);
		// back on the list, the last search is shown again
		Preferred_Screen again = screen(Preferred_Screen.class);
		// After back from the detail screen, the list shows the same two dealers without a new
		// search.
		assertEquals(2, list(again, R.id.mylist).getCount());
	}

	@Test
	public void preferredDealerIsStoredOnTheAccountAndThePhone() throws Exception {
		String email = loggedInOwner();
		openTabs(200);
		tap(settings(), 1);
		Preferred_Screen preferred = screen(Preferred_Screen.class);
		// This search brings two dealers; the first row's "not selected" mark makes it the
		// preferred one.
		search(preferred, "921");
		waitFor(() -> shown(preferred.findViewById(R.id.mylist)) && list(preferred, R.id.mylist).getCount() == 2);
		row(preferred, R.id.mylist, 0).findViewById(R.id.noselected).performClick();
		// The wait covers both effects of the tap: the account on the service records dealer
		// "5005" and the row switches to its selected mark.
		waitFor(() -> "5005".equals(AccountService.user(email).preferredDealer) && shown(row(preferred, R.id.mylist, 0).findViewById(R.id.selectedprefer)));
		assertEquals(context.getString(R.string.prefered), ((TextView) row(preferred, R.id.mylist, 0).findViewById(R.id.prefertxt)).getText().toString());
		SharedPreferences phone = context.getSharedPreferences("MyPrefsFile", 0);
		// The phone also keeps the dealer's ID and business name in "MyPrefsFile".
		assertEquals("5005", phone.getString("ID", null));
		assertEquals("Bayview Leisure", phone.getString("Dealer_BusinessName", null));
		// Tapping the selected mark undoes the choice: the account falls back to "0" and the phone
		// drops the stored ID.
		row(preferred, R.id.mylist, 0).findViewById(R.id.selectedprefer).performClick();
		waitFor(() -> "0".equals(AccountService.user(email).preferredDealer) && shown(row(preferred, R.id.mylist, 0).findViewById(R.id.noselected)));
		assertNull(phone.getString("ID", null));
	}

	@Test
	public void noDealerPromptsLeadToTheSearch() throws Exception {
		openTabs(200);
		// as the error screen opens them when no dealer is preferred
		DealerDetail.hasDealer = "no";
		DealerDetail.preferredDealer = "yes";
		TabActivityClass.getInstance().selectTab(14, 17, false);
		DealerDetail prompt = screen(DealerDetail.class);
		assertEquals(context.getString(R.string.nodealerselected), text(prompt, R.id.add1));
		prompt.findViewById(R.id.activate).performClick();
		screen(Preferred_Screen.class);
		TabActivityClass.getInstance().selectTab(22, 17, false);
		// Both prompts lead to the search; back from a search opened this way returns to the
		// prompt that opened it.
		screen(Nodealercl.class).findViewById(R.id.activate).performClick();
		back(screen(Preferred_Screen.class));
		screen(Nodealercl.class);
	}

	@Test
	public void leavingTheDealerSearchWhileItRunsIsSafe() throws Exception {
		openTabs(200);
		tap(settings(), 1);
		Preferred_Screen first = screen(Preferred_Screen.class);
		// The configured service address is kept and restored in the finally block, so the
		// following tests reach the real service again.
		String url = System.getProperty("account.url");
		// a service that takes the search and has not answered when the user leaves and comes back
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("account.url", "http://127.0.0.1:" + silent.getLocalPort() + "/api");
			search(first, "Springfield");
			back(first);
			// Leaving the try closes the silent socket while the first screen's request is still
			// open; the screen opened in its place must not show a popup for that failure.
			tap(settings(), 1);
		} finally {
			System.setProperty("account.url", url);
		}
		Preferred_Screen again = screen(Preferred_Screen.class);
		assertTrue(first.isDestroyed());
		Thread.sleep(1500); // the first screen's search fails meanwhile
		idle();
		assertFalse(shown(again.findViewById(R.id.popup)));
	}

	@Test
	public void spaModelNeedsAName() throws Exception {
		openTabs(200);
		// Row 6 opens the model screen; saving without a name shows the popup, and with a name the
		// model is saved as "0" and Settings comes back.
		tap(settings(), 6);
		modeltype model = screen(modeltype.class);
		model.findViewById(R.id.savedmodal).performClick();
		assertTrue(shown(model.findViewById(R.id.popup)));
		model.findViewById(R.id.crossbtn).performClick();
		((EditText) model.findViewById(R.id.spaname)).setText("Backyard");
		model.findViewById(R.id.savedmodal).performClick();
		assertEquals("0", context.getSharedPreferences("MyPrefsFile", 0).getString("modal", null));
		screen(Settings_Screen.class);
	}

	@Test
	public void accountExpiryOpensTheRenewalPageAndLogoutForgetsTheLogin() throws Exception {
		// A stored login with 25 days left and a token, as after a successful login.
		prefs().edit().putBoolean("isLogin", true).putString("email", "ann@example.com").putString("password", "secret1")
				.putString("DaysToExpiration", "25").putString("Token", "t0k").commit();
		openTabs(200);
		Settings_Screen settings = settings();
		// Row 5 shows the expiry popup with the day count; its open button starts a page whose
		// address ends with the stored token.
		tap(settings, 5);
		assertTrue(shown(settings.findViewById(R.id.popuplimit)));
		assertTrue(text(settings, R.id.popuptextlimit).contains("expire in 25 day(s)"));
		settings.findViewById(R.id.openbttn).performClick();
		assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("digi-payment.php?token=t0k"));
		settings.findViewById(R.id.crossbtnlimit).performClick();
		// Row 4 logs out: the screen finishes, the login screen starts, and the saved login flag
		// and e-mail are cleared.
		tap(settings, 4);
		waitFor(() -> settings.isFinishing());
		assertEquals(LoginScreen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs().getBoolean("isLogin", true));
		assertNull(prefs().getString("email", null));
	}

	@Test
	public void helpRowsOpenTheirPages() throws Exception {
		openTabs(200);
		// Help opened as from the error screen; each of its five rows must start WebViewActivity
		// with the matching link resource as its "url" extra.
		Help_Screen.sourcePage = "error";
		TabActivityClass.getInstance().selectTab(18, 17, false);
		Help_Screen help = screen(Help_Screen.class);
		int[] links = {R.string.jacuzzi_visit_link, R.string.jacuzzi_Warranty_link, R.string.jacuzzi_QuickStartGuide_link,
				R.string.jacuzzi_ErrorCodeGuide_link, R.string.jacuzzi_connection_link};
		assertEquals(links.length, list(help, R.id.mylist).getCount());
		for (int i = 0; i < links.length; i++) {
			tap(help, i);
			Intent page = shadowOf(help).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(context.getString(links[i]), page.getStringExtra("url"));
		}
	}
}
