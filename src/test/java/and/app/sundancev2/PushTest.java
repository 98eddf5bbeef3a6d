/*
 * Checks push registration, push alerts and analytics events against the services started by
 * StandIns.startAll. setUp also runs every AsyncTask on the calling thread, so the service's
 * background work is done by the time create() returns. startService creates
 * AWSMessageReceivingService and reads back the endpoint ARN it stored in the default preferences,
 * which the tests compare with AwsService.endpoints(), a map from ARN to attributes such as Token
 * and Enabled, and with the user's endpointArn. push delivers a broadcast with a message extra and
 * returns the notification posted under R.string.notification_number.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import and.app.sundanceV2.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.widget.ListView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import and.app.sundancev2.spa.WebAccess;
import standin.AccountService;
import standin.AwsService;
import standin.StandIns;

/** Push registration through the AWS SDK, push alerts, analytics events. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandIns.startAll();
		// Without this the AsyncTasks would wait on a paused executor and the endpoint would not
		// be stored yet.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the service as Home does and returns the endpoint ARN the app stored. */
	private String startService() {
		Robolectric.buildService(AWSMessageReceivingService.class).create();
		// Null when the service stored no ARN.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.endpoint_arn), null);
	}

	/** Signs up and logs in a new account; returns its e-mail address. */
	private String logIn() {
		// nanoTime gives each call a new address, so no two sign-ups in the run use the same one.
		String email = "owner" + System.nanoTime() + "@example.com";
		WebAccess.getInstance().registerUser("device", "Home", "Owner", email, "secret", "yes", "100000001");
		WebAccess.getInstance().logIn(email, "secret");
		return email;
	}

	private String token() throws Exception {
		// Registering again with the project number gives the token the service should have put on
		// the endpoint.
		return GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.project_number));
	}

	@Test
	public void registersEndpointOnceAndReusesIt() throws Exception {
		// Logging in first lets the endpoint ARN be stored on this user's account.
		String email = logIn();
		SpaController.startDemoMode();
		Robolectric.buildActivity(ViewPagerForHomeScreen.class).setup();
		// Setting up Home must itself start the push service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AWSMessageReceivingService.class.getName(), started.getComponent().getClassName());
		String arn = startService();
		assertNotNull(arn);
		assertEquals(token(), AwsService.endpoints().get(arn).get("Token"));
		assertEquals(arn, AccountService.user(email).endpointArn);
		int count = AwsService.endpoints().size();
		// A second start reuses the stored ARN and creates no new endpoint.
		assertEquals(arn, startService());
		assertEquals(count, AwsService.endpoints().size());
	}

	@Test
	public void changedTokenOrDisabledEndpointIsUpdated() throws Exception {
		String arn = startService();
		// The map returned is changed in place, and the service must see those changes on its next
		// start.
		Map<String, String> endpoint = AwsService.endpoints().get(arn);
		endpoint.put("Token", "an older token");
		assertEquals(arn, startService());
		assertEquals(token(), endpoint.get("Token"));
		endpoint.put("Enabled", "false");
		assertEquals(arn, startService());
		assertEquals("true", endpoint.get("Enabled"));
	}

	@Test
	public void deletedEndpointIsCreatedAgain() throws Exception {
		String email = logIn();
		String arn = startService();
		// With its endpoint gone, the next start must create another and store its new ARN on the
		// account.
		AwsService.endpoints().remove(arn);
		String again = startService();
		assertEquals(token(), AwsService.endpoints().get(again).get("Token"));
		assertEquals(again, AccountService.user(email).endpointArn);
	}

	@Test
	public void lostArnOfDisabledEndpointIsRecoveredFromTheError() throws Exception {
		String arn = startService();
		AwsService.endpoints().get(arn).put("Enabled", "false");
		// Clearing the preferences drops the stored ARN while the disabled endpoint still exists.
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		assertEquals(arn, startService());
		assertEquals("true", AwsService.endpoints().get(arn).get("Enabled"));
	}

	/** Delivers a push message as the phone's push service does and returns the alert shown. */
	private Notification push(String message) {
		// setPackage limits the broadcast to this app's receiver; the message extra is a JSON
		// array of alerts.
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
				.putExtra("message", message));
		// Lets the receiver run before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.notification_number);
	}

	@Test
	public void alertWithDealerPhoneCallsTheDealer() {
		Notification alert = push("[{\"errorNo\":11,\"phone\":\"555-0100\"}]");
		assertEquals(context.getString(R.string.openflowswitch), alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(context.getString(R.string.flowswitch), alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent call = shadowOf(alert.actions[0].actionIntent).getSavedIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// stripSeparators drops the hyphen, so "555-0100" matches as 5550100 whatever formatting
		// the call URI kept.
		assertEquals("5550100", PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart()));
	}

	@Test
	public void alertWithoutPhoneOpensTheApp() throws Exception {
		String message = "[{\"errorNo\":11}]";
		push("[{\"errorNo\":12}]"); // an earlier alert: the tap opens the latest one
		Notification alert = push(message);
		// Without a phone the first action is the same intent as tapping the alert.
		assertEquals(alert.contentIntent, alert.actions[0].actionIntent);
		alert.contentIntent.send();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());
		// Both alerts share one notification id, so the tap carries only the second message.
		assertEquals(message, open.getStringExtra("message"));
	}

	@Test
	public void messageWithoutErrorNumberShowsNothing() {
		// getNotification returns null when no alert was posted under that id.
		assertNull(push("[{\"phone\":\"555-0100\"}]"));
	}

	@Test
	public void pageVisitAndLightTapAreRecorded() {
		SpaController.startDemoMode();
		LightAndBrightness_Screen screen = Robolectric.buildActivity(LightAndBrightness_Screen.class).setup().get();
		((ListView) screen.findViewById(R.id.mylist)).getChildAt(1).performClick();
		// Events are read from the log under the MobileAnalytics tag; passing them as the failure
		// message prints them if a check fails.
		String events = ShadowLog.getLogsForTag("MobileAnalytics").toString();
		assertTrue(events, events.contains("recorded Page Visited{Page=Light}"));
		// Clicking row 1 of the light list records the Red light tap.
		assertTrue(events, events.contains("recorded Control Tapped{Light=Red}"));
	}
}
