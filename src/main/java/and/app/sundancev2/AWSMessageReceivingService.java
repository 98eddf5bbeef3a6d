/*
 * Registers the device for Google Cloud Messaging when the service is created, and offers static
 * helpers that turn an incoming push bundle into a notification or start LaunchActivity. onCreate
 * opens the named preferences into a public static field and then runs registration on a
 * background AsyncTask, which passes the token to PushEndpointManager to update the push endpoint.
 * showNotification parses the bundle's "message" string as a JSON array and reads the first
 * object's error number and optional phone. It gets the title and text from ErrorStrings and adds
 * an action that either dials the phone or opens the given intent.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSMessageReceivingService extends Service {

	/**
	 * GCM client obtained in onCreate; registerDevice's background task needs it to be assigned
	 * first.
	 */
	private GoogleCloudMessaging instanceId;

	/**
	 * Static so other classes can reach the preferences opened by onCreate; it stays null until
	 * the service has been created.
	 */
	public static SharedPreferences sharedPreferences;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only as a started service.
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		String name = getString(R.string.preferences);
		sharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE);
		// On API levels above Gingerbread the same file is reopened with MODE_MULTI_PROCESS,
		// replacing the private handle from the line above.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			sharedPreferences = getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		}
		instanceId = GoogleCloudMessaging.getInstance(getBaseContext());
		PreferenceManager.getDefaultSharedPreferences(this);
		// Runs after instanceId is assigned, since the background task calls register on it.
		registerDevice();
		Log.i("MessageReceivingService", "Starting Service");
	}

	// Obtains a registration id in the background and updates the push endpoint with it.
	private void registerDevice() {
		Log.i("MessageReceivingService", "Register");

		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				String token;
				try {
					// register blocks on the network, so it runs in doInBackground. The token
					// reaches PushEndpointManager only when registration succeeds; an IOException
					// skips the endpoint update and is only logged.
					token = instanceId.register(getString(R.string.project_number));
					PushEndpointManager.getInstance(token, getApplicationContext()).updateEndpoint();
					Log.i("registrationId", token);
				} catch (IOException e) {
					Log.i("Registration Error", e.getMessage());
				}

				// The return value is ignored because no onPostExecute is defined.
				return true;
			}
		}.execute(null, null, null);

	}

	protected static void showNotification(Intent intent, Context ctx, Bundle bundle) {

		NotificationManager notificationManager =  (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		String phoneNumber = null;
		String message=null;
		try {
			// Expects "message" to hold a JSON array whose first element has an integer "errorNo";
			// bad JSON, an empty array or a missing key throws into the outer catch, so no
			// notification is shown.
			JSONObject messageObj = (new JSONArray(bundle.getString("message"))).getJSONObject(0);
			int errorNo = messageObj.getInt("errorNo");

			// Phone is optional: a missing "phone" key leaves phoneNumber null, and the action
			// then reuses the content intent.
			try {
				phoneNumber = messageObj.getString("phone");
			}catch (JSONException e) {
			}

			message = ErrorStrings.getAlertText(errorNo, ctx);
			String errorText = ErrorStrings.getErrorText(errorNo, ctx);
			// FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent with
			// request code 0, so the newest push intent is used.
			PendingIntent notIntent = PendingIntent.getActivity(ctx, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The action calls the dealer when a phone number was sent, otherwise it opens the app
			PendingIntent actionIntent = notIntent;
			if (phoneNumber != null && !phoneNumber.isEmpty()) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel: " + phoneNumber));
				actionIntent = PendingIntent.getActivity(ctx, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			Log.i("Notification", "The phone is " + phoneNumber + "message: " + messageObj.toString());
			NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(ctx)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(errorText)
					.setContentIntent(notIntent)
					.setAutoCancel(true);
			NotificationCompat.BigTextStyle style = (new NotificationCompat.BigTextStyle());
			nbuilder.setStyle(style.bigText(message));
			nbuilder.addAction(R.drawable.calldealer, ctx.getString(R.string.preferreddealer), actionIntent);
			nbuilder.setContentText(message);
			// A fixed id is used, so each new notification replaces the previous one instead of
			// stacking.
			notificationManager.notify(R.string.notification_number, nbuilder.build());
		} catch (Exception e) {
			Log.i("JSON EXCEPTION", bundle.getString("message", "bundle is nil") + e.getMessage());
		}

	}

	/**
	 * The push bundle is copied into the intent extras; FLAG_ACTIVITY_NEW_TASK is needed because
	 * ctx may not be an Activity.
	 */
	public static void launchActivity(Bundle bundle, Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, LaunchActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
