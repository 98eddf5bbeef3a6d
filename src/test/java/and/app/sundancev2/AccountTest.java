/*
 * Robolectric tests that drive the account screens (RegisterScreen, LoginScreen,
 * UpdateSerialNumber, CaptureActivity) and the WebAccess singleton against the account service
 * that StandIns.startAll starts before each test. Each test then checks what the screens show,
 * what lands in shared preferences and what AccountService holds. setUp puts the phone on a
 * connected Wi-Fi network so that the screens' network check passes. Helpers type into fields and
 * click buttons, and waitFor polls while background requests finish and post their results to the
 * main looper. newOwner makes a fresh account through WebAccess, so no test relies on another
 * test's account.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import and.app.sundanceV2.R;
import and.app.sundancev2.ocr.CaptureActivity;
import and.app.sundancev2.spa.WebAccess;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import standin.AccountService;
import standin.StandIns;

/** Account jobs (register, log in, password reset, serial number) against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Numbers the accounts newOwner makes; because System.nanoTime is also in the e-mail, the
	 * address stays unique even if this counter starts again.
	 */
	private static int owners;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * WebAccess is a singleton, so reply fields such as responseCode are still on it after a
	 * screen's request and can be read here.
	 */
	private final WebAccess web = WebAccess.getInstance();

	@Before
	public void setUp() throws Exception {
		// Starts the local services that the screens and WebAccess talk to, before every test.
		StandIns.startAll();
		// the host is on Wi-Fi (the screens look for a connected "WIFI" or "MOBILE" network)
		network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
		// Mobile is registered as disconnected so that only Wi-Fi counts as up; the registration
		// test later turns Wi-Fi off to force the network error.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
	}

	/**
	 * Registers one connection type with the ConnectivityManager shadow. newInstance takes no type
	 * name, so mTypeName is written by reflection, because the screens look for a connected
	 * network by its name.
	 */
	private void network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf(connectivity()).setNetworkInfo(type, info);
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** An account signed up through WebAccess; returns its e-mail (password "secret1"). */
	private String newOwner() {
		// For example, the third account in a run gets owner3.<nanos>@example.com.
		String email = "owner" + (++owners) + "." + System.nanoTime() + "@example.com";
		// The counter is appended to the device id so that each account has a distinct one; the
		// tests log in with password secret1.
		web.registerUser("00000000-00000000-00409DFF-FF0000" + owners, "Home", "Ann Lee", email, "secret1", "1", "R12345678");
		// Fails here if the registration was refused, rather than later with a confusing login
		// failure.
		assertEquals("200", web.responseCode);
		return email;
	}

	/**
	 * Polls the condition for up to 10 s and fails with "timed out" instead of hanging. Before
	 * each check it idles the main looper so that callbacks posted by background requests can run,
	 * and it sleeps 20 ms between checks.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Idling once before the first check lets work that is already posted satisfy the
		// condition without any sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** True once the login screen has left the wait dialog for what the cloud step shows or opens. */
	private static boolean handedOver(LoginScreen login) {
		// ProgressDialog extends AlertDialog, so the wait dialog has to be excluded, or it would
		// end the wait by itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(login).peekNextStartedActivity() != null || (dialog != null && !(dialog instanceof ProgressDialog));
	}

	private SharedPreferences prefs() {
		// The login screen's preference file, named by a string resource; it is separate from the
		// "MyPrefsFile" file that some tests also read.
		return context.getSharedPreferences(context.getString(R.string.prefrence_name), Context.MODE_PRIVATE);
	}

	/**
	 * setup runs the whole activity start-up. If a remembered login is stored, that start-up
	 * already logs in by itself. The reply to the click arrives asynchronously, so callers follow
	 * with waitFor.
	 */
	private LoginScreen logIn(String email, String password) {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		type(login, R.id.emailfield, email);
		type(login, R.id.pswrdfield, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/**
	 * Fills every registration field and clicks register. The screen shows only the first failing
	 * check in popuptextt, so successive calls in the tests each correct one more field.
	 */
	private void register(RegisterScreen r, String serial, String email, String password, String confirm, boolean tos) {
		type(r, R.id.serialNumberField, serial);
		type(r, R.id.usernamefield, "Ann Lee");
		type(r, R.id.emailaddressfield, email);
		type(r, R.id.pswrdfield, password);
		type(r, R.id.confirmpswrdfield, confirm);
		((CheckBox) r.findViewById(R.id.toscheckbox)).setChecked(tos);
		r.findViewById(R.id.regbttn).performClick();
	}

	@Test
	public void registrationChecksShowTheirMessagesInOrder() throws Exception {
		RegisterScreen r = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		// With an empty password, the all-fields check wins even though every other field is
		// valid.
		register(r, "R12345678", "ann@example.com", "", "secret1", true);
		assertEquals(r.getString(R.string.R1pleaseenterallfield), text(r, R.id.popuptextt));
		// Several fields are wrong here, yet only the serial message shows, so the serial check
		// runs before the e-mail, password-match and terms checks.
		register(r, "X12345678", "ann@example", "secret1", "other", false);
		assertEquals(r.getString(R.string.please_enter_valid_serial_number), text(r, R.id.popuptextt));
		// With the serial corrected, the e-mail check is the next to fail.
		register(r, "R12345678", "ann@example", "secret1", "other", false);
		assertEquals(r.getString(R.string.pleaseentervalidmail), text(r, R.id.popuptextt));
		register(r, "R12345678", "ann@example.com", "secret1", "other", false);
		assertEquals(r.getString(R.string.password_mismatch), text(r, R.id.popuptextt));
		register(r, "R12345678", "ann@example.com", "secret1", "secret1", false);
		assertEquals("Please agree to the Terms of Service", text(r, R.id.popuptextt));
		// Every field is valid, yet the screen still stops, because no device id has been stored
		// yet.
		register(r, "R12345678", "ann@example.com", "secret1", "secret1", true);
		assertTrue(text(r, R.id.popuptextt).startsWith("Spa not associated with device."));
		// Storing a device id in MyPrefsFile lets the next attempt pass that check.
		context.getSharedPreferences("MyPrefsFile", 0).edit().putString("idigiDeviceIdentifier", "00000000-00000000-00409DFF-FF000001").commit();
		// Wi-Fi is turned off, so the same valid form now fails on the network check.
		network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
		register(r, "R12345678", "ann@example.com", "secret1", "secret1", true);
		// Runs pending main-looper work before the popup text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(r.getString(R.string.networkerrormessage), text(r, R.id.popuptextt));
		// None of the attempts reached the service, so no account exists.
		assertNull(AccountService.user("ann@example.com"));
	}

	@Test
	public void registrationCreatesTheOwnerOnceAndTheServerChecksTheSerial() throws Exception {
		String email = "new." + System.nanoTime() + "@example.com";
		// The device id is stored first, because without one the screen stops before sending
		// anything.
		context.getSharedPreferences("MyPrefsFile", 0).edit().putString("idigiDeviceIdentifier", "00000000-00000000-00409DFF-FF000002").commit();
		RegisterScreen r = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		register(r, "1ABCDEFGH", email, "secret1", "secret1", true); // the screen checks length and first letter only
		// The serial passed the screen's own checks, so this message is the server's reply.
		waitFor(() -> text(r, R.id.popuptextt).equals("Please enter a valid serial number."));
		assertNull(AccountService.user(email));
		// A lower-case first letter is accepted, and the account stores R12345678 (checked below),
		// so the serial is upper-cased before it is stored.
		register(r, "r12345678", email, "secret1", "secret1", true);
		waitFor(() -> text(r, R.id.popuptextt).equals("Your account has been created. Please log in."));
		AccountService.User owner = AccountService.user(email);
		assertEquals("R12345678", owner.serial);
		assertEquals("00000000-00000000-00409DFF-FF000002", owner.deviceId);
		// A successful registration also saves the e-mail and password for the login screen.
		assertEquals(email, prefs().getString("email", null));
		assertEquals("secret1", prefs().getString("password", null));
		// Registering the same e-mail again with another password is refused, and the first
		// password is kept.
		register(r, "R12345678", email, "other1", "other1", true);
		waitFor(() -> text(r, R.id.popuptextt).equals("An account with this e-mail address already exists."));
		assertEquals("secret1", AccountService.user(email).password);
	}

	@Test
	public void goodLoginStoresTheAccountAndGoesOnToTheCloudStep() throws Exception {
		String email = newOwner();
		AccountService.User owner = AccountService.user(email);
		LoginScreen login = logIn(email, "secret1");
		// handedOver means that the login went on without stopping at a warning popup, which the
		// next line confirms.
		waitFor(() -> handedOver(login));
		assertFalse(shown(login, R.id.popuplimit) || shown(login, R.id.popuplimittos) || shown(login, R.id.popup));
		SharedPreferences p = prefs();
		assertEquals(email, p.getString("email", null));
		assertEquals("secret1", p.getString("password", null));
		// The cloud credentials and the token from the login reply are copied into preferences.
		assertEquals(owner.cloudUser, p.getString("ConcatUserName", null));
		assertEquals(owner.cloudPassword, p.getString("Password_idigi", null));
		assertEquals(owner.token, p.getString("Token", null));
		// A new account reports 365 days until it expires.
		assertEquals("365", p.getString("DaysToExpiration", null));
		assertEquals("1", p.getString("TosAccepted", null));
		assertEquals(owner.id, p.getString("userId", null));
		// The device id and the user id are also written to the second preference file,
		// MyPrefsFile.
		SharedPreferences m = context.getSharedPreferences("MyPrefsFile", 0);
		assertEquals(owner.deviceId, m.getString("idigiDeviceIdentifier", null));
		assertEquals(owner.id, m.getString("userId", null));
	}

	@Test
	public void rememberedLoginLogsInAtStart() throws Exception {
		String email = newOwner();
		// isLogin with a saved e-mail and password makes the screen log in during setup, with no
		// click.
		prefs().edit().putBoolean("isLogin", true).putString("email", email).putString("password", "secret1").commit();
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		waitFor(() -> handedOver(login));
		assertNotNull(AccountService.user(email).token);
		// accountUserId on the singleton is filled in from the login reply.
		assertEquals(AccountService.user(email).id, web.accountUserId);
	}

	@Test
	public void expiringAccountWarnsAndExpiredOneOffersLocalWifiAndThePaymentPage() throws Exception {
		String email = newOwner();
		AccountService.User owner = AccountService.user(email);
		// With ten days left the account counts as expiring soon. The warning has a close button
		// and no local Wi-Fi option, and DaysToExpiration is stored as 10.
		owner.expires = System.currentTimeMillis() + 10 * AccountService.DAY;
		LoginScreen login = logIn(email, "secret1");
		waitFor(() -> shown(login, R.id.popuplimit));
		assertTrue(text(login, R.id.popuptextlimit).contains("expiring soon"));
		assertTrue(shown(login, R.id.closelimit));
		assertFalse(shown(login, R.id.wifionlye));
		assertEquals("10", prefs().getString("DaysToExpiration", null));
		// One day past expiry the popup says the account has expired, offers local Wi-Fi only and
		// has no close button.
		owner.expires = System.currentTimeMillis() - AccountService.DAY;
		LoginScreen expired = logIn(email, "secret1");
		waitFor(() -> shown(expired, R.id.popuplimit));
		assertTrue(text(expired, R.id.popuptextlimit).contains("has expired"));
		assertTrue(shown(expired, R.id.wifionlye));
		assertFalse(shown(expired, R.id.closelimit));
		// openbttn opens the payment page in a browser, with the account token as its query
		// parameter.
		expired.findViewById(R.id.openbttn).performClick();
		Intent page = shadowOf(expired).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("digi-payment.php?token=" + owner.token));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String email = newOwner();
		LoginScreen login = logIn(email, "wrong");
		waitFor(() -> shown(login, R.id.popup));
		// 406 is the service's refusal, and its message text is shown in the popup as received.
		assertEquals("406", web.responseCode);
		assertEquals("The e-mail address or password is incorrect.", text(login, R.id.popuptext));
		// After a refused login no token is stored.
		assertNull(prefs().getString("Token", null));
	}

	@Test
	public void termsMustBeAcceptedBeforeTheNextLogin() throws Exception {
		String email = newOwner();
		AccountService.User owner = AccountService.user(email);
		owner.tosAccepted = false;
		owner.expires = System.currentTimeMillis() + 10 * AccountService.DAY; // the next login stops at the warning
		LoginScreen login = logIn(email, "secret1");
		// A login while the terms are unaccepted shows the terms popup.
		waitFor(() -> shown(login, R.id.popuplimittos));
		// Clicking while the checkbox is unticked shows an alert dialog instead of sending
		// anything.
		login.findViewById(R.id.openbttntos).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please agree to the Terms of Service", shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		((CheckBox) login.findViewById(R.id.toscheckbox)).setChecked(true);
		// With the box ticked, the click records acceptance on the account and closes the popup.
		login.findViewById(R.id.openbttntos).performClick();
		waitFor(() -> !shown(login, R.id.popuplimittos));
		assertTrue(owner.tosAccepted);
		// The next login stops only at the expiry warning, because the terms are now accepted.
		LoginScreen again = logIn(email, "secret1");
		waitFor(() -> shown(again, R.id.popuplimit));
		assertFalse(shown(again, R.id.popuplimittos));
	}

	@Test
	public void forgotPasswordChecksTheAddressThenAsksTheServer() throws Exception {
		String email = newOwner();
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		// The forgot-password link shows the transemail panel that holds forgotfield.
		login.findViewById(R.id.forgotpassword).performClick();
		assertTrue(shown(login, R.id.transemail));
		type(login, R.id.forgotfield, "not an address");
		// The address format is checked on the phone, so the message appears at once with no
		// request and no wait.
		login.findViewById(R.id.sendbttn).performClick();
		assertEquals(login.getString(R.string.pleaseentervalidmail), text(login, R.id.popuptext));
		type(login, R.id.forgotfield, "nobody@example.com");
		login.findViewById(R.id.sendbttn).performClick();
		// A well-formed address unknown to the service gets the service's reply text in the popup.
		waitFor(() -> text(login, R.id.popuptext).equals("No account uses this e-mail address."));
		type(login, R.id.forgotfield, email);
		login.findViewById(R.id.sendbttn).performClick();
		// Success is shown in an alert dialog rather than in the popup, with the e-mail in the
		// message.
		waitFor(() -> ("We have sent instructions to reset your password to " + email + ".")
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertNotNull(AccountService.user(email).resetToken);
	}

	/** Starts what the screen started (CaptureActivity, handed a serial as the host would) and returns its result. */
	private void capture(Activity screen, String serial) {
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(request).putExtra("serial", serial)).setup().get();
		shadowOf(screen).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void serialLabelIsReadIntoTheRegistrationForm() {
		// Granting the camera first makes the help button start capture straight away, with no
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		RegisterScreen r = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		r.findViewById(R.id.serialNumberhelp).performClick();
		capture(r, "R87654321");
		assertEquals("R87654321", text(r, R.id.serialNumberField));
	}

	@Test
	public void updateSerialNumberChecksItAndStoresItOnTheAccount() throws Exception {
		String email = newOwner();
		// The update screen acts on the account that is logged in on WebAccess.
		web.logIn(email, "secret1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		UpdateSerialNumber screen = Robolectric.buildActivity(UpdateSerialNumber.class).setup().get();
		// A four-character serial is rejected with the error popup.
		type(screen, R.id.serialNumberField, "1234");
		screen.findViewById(R.id.saveButton).performClick();
		assertTrue(shown(screen, R.id.popup));
		// The popup is closed before the next attempt so that the next assertion sees it shown
		// again.
		screen.findViewById(R.id.cancel_button_for_popup).performClick();
		// A wrong first letter also gets the popup, and the screen stays open.
		type(screen, R.id.serialNumberField, "X12345678");
		screen.findViewById(R.id.saveButton).performClick();
		assertTrue(shown(screen, R.id.popup));
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.serialNumberhelp).performClick();
		// The label is read in lower case, and the account later holds A11223344, so the serial is
		// upper-cased when saved.
		capture(screen, "a11223344");
		screen.findViewById(R.id.saveButton).performClick();
		// A valid save finishes the screen at once, while the request to the service completes
		// afterwards, hence the wait.
		assertTrue(screen.isFinishing());
		waitFor(() -> "A11223344".equals(AccountService.user(email).serial));
		assertTrue(web.hasSerial());
	}

	@Test
	public void cameraIsAskedForAgainAfterADenial() {
		// With the rationale flag set, both screens explain first instead of asking for the camera
		// straight away.
		shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		for (Activity screen : new Activity[] {Robolectric.buildActivity(RegisterScreen.class).setup().get(),
				Robolectric.buildActivity(UpdateSerialNumber.class).setup().get()}) {
			screen.findViewById(R.id.serialNumberhelp).performClick();
			// the reason is shown, and its OK asks for the camera again
			AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
			// The explanation is a plain AlertDialog, not a wait dialog.
			assertFalse(reason instanceof ProgressDialog);
			reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
			assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			// The test delivers the grant itself by calling onRequestPermissionsResult with the
			// request code of the request just made.
			screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
			capture(screen, "R87654321");
			assertEquals("R87654321", text(screen, R.id.serialNumberField));
			// The permission is taken away again so that the second screen also starts from a
			// denial.
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		}
	}

	@Test
	public void replyCodesForSuccessRefusalAndNoServer() {
		String email = newOwner();
		// logIn returns an object whose toString gives the reply code.
		assertEquals("200", web.logIn(email, "secret1").toString());
		assertEquals("365", web.daysToExpiration);
		assertEquals(AccountService.user(email).id, web.accountUserId);
		// The password check is case-sensitive: Secret1 is refused with 406 and the service's
		// message.
		assertEquals("406", web.logIn(email, "Secret1").toString());
		assertEquals("The e-mail address or password is incorrect.", web.lastResponseMessage);
		web.resetPassword("nobody@example.com");
		assertEquals("404", web.passwordResponseCode);
		// WebAccess takes the service address from account.url; an address where nothing answers
		// leaves code "0" for both login and dealer search.
		String url = System.getProperty("account.url");
		System.setProperty("account.url", "http://127.0.0.1:1/api");
		try {
			web.logIn(email, "secret1");
			assertEquals("0", web.responseCode);
			web.searchDealers("Springfield");
			assertEquals("0", web.dealerResponseCode);
			assertNull(web.searchResult);
		} finally {
			// Restored in finally so that later tests reach the service again even if an assertion
			// fails.
			System.setProperty("account.url", url);
		}
	}

	@Test
	public void dealerRepliesReplaceResultsAndKeepThePreferredDealer() {
		String email = newOwner();
		web.logIn(email, "secret1");
		// A partial name matches three cities and returns no dealers yet.
		web.searchDealers("Spring");
		assertEquals(3, web.cities.size());
		assertEquals(0, web.dealerResults.size());
		// A full city name narrows the result to one city with two dealers, and each search
		// replaces the earlier lists.
		web.searchDealers("Springfield, IL");
		assertEquals(1, web.cities.size());
		assertEquals(2, web.dealerResults.size());
		// A search that matches nothing still answers 200, with searchResult null.
		web.searchDealers("zzz");
		assertEquals("200", web.dealerResponseCode);
		assertNull(web.searchResult);
		// Dealer 5007 becomes the account's preference, and its name and phone are read back.
		web.setPreferredDealer("5007");
		assertEquals("200", web.preferenceResponseCode);
		assertEquals("Mountain Soak", web.getPreferredDealer().getBusinessName());
		assertEquals("303-555-0107", web.phone);
		assertEquals("5007", AccountService.user(email).preferredDealer);
		// "0" clears the preference: dealerList then holds one entry and getPreferredDealer
		// returns null.
		web.setPreferredDealer("0");
		assertEquals(1, WebAccess.dealerList.size());
		assertNull(web.getPreferredDealer());
		// An unknown dealer id gets 404 and clears preferredObject.
		web.setPreferredDealer("9999");
		assertEquals("404", web.preferenceResponseCode);
		assertNull(web.preferredObject);
		// Coordinates near dealer 5001 make it the nearest; at 0,0 no dealer is near, so the
		// result is null.
		web.findDealersByLocation(39.78, -89.65);
		assertEquals("5001", web.getNearestDealer().getId());
		web.findDealersByLocation(0, 0);
		assertNull(web.getNearestDealer());
	}
}
