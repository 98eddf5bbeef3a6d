/*
 * Shows a settings list and runs the actions its rows trigger: navigation between tabs, logout,
 * and switching between a local Wi-Fi link and a cloud link to the spa. Switching to the cloud
 * starts a background login thread that stores the returned credentials and token in shared
 * preferences and, when the account has 30 or more days left, posts two XML requests. One request
 * fetches device-core info and the other fetches a status payload that is decoded into
 * AppSettings. Background work reports back through dialogHandler, which runs on the UI thread,
 * and tab changes go through commandHandler. A one-second timer refreshes the warning icon from
 * static AppSettings values.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Most state is held in instance fields shared by the UI thread, the login thread and two timer
 * threads. The static language, localeCode, units and loginResponse fields are visible to other
 * classes.
 */
public class Settings_Screen extends Activity {
	private static AppAnalytics analytics;

	private ListView list;
	/**
	 * Holds string resource ids in row order. getView and onItemSelected branch on these
	 * positions, with 4 as logout, 5 as account info and 6 as the Wi-Fi/cloud toggle, and those
	 * three rows are only added when screenValue is not 100.
	 */
	private Vector items = null;

	private Handler uiHandler;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private String email, password;
	private Thread loginThread;
	private ProgressDialog progressDialog;
	private WebAccess webClient;
	/**
	 * These static strings are set to null by both clearSession and onDestroy.
	 */
	public static String language = "English";
	public static String localeCode = "en-us";
	public static String units = "Metric";
	private ImageView backArrow;
	private ImageView spareLeft;
	private ImageView warningIcon;
	private ImageView cloudIcon;
	ImageView wifiIcon;
	private TextView statusText;
	private ImageView darkShade;
	/**
	 * Written from the login thread with the string form of the last logIn result.
	 */
	public static String loginResponse;
	private SettingsAdapter adapter;
	/**
	 * Loaded from preferences in onCreate; updateBackground resets both to the default when the
	 * stored image file is gone.
	 */
	private boolean defaultImage = true;
	private String imagePath = "default";

	private RelativeLayout popup, mainBody, limitPopup;
	private ImageView limitCloseButton;
	private TextView limitText;
	/**
	 * refreshTimer ticks every second from onCreate until onDestroy. pollTimer is replaced on each
	 * tap of the toggle's off image, and onConnectionCheck cancels it.
	 */
	private Timer refreshTimer, pollTimer;
	/**
	 * errorMessage is filled by parseResponse, and deviceInfo and deviceInfoExtra are filled by
	 * fetchDeviceCoreInfo.
	 */
	String errorMessage = "", deviceInfo = "", deviceInfoExtra = "";
	private Button openButton;
	private final String sciUrl = IdigiSpaService.cloudUrl("https://devicecloud.digi.com/ws/sci");
	private final String deviceCoreUrl = IdigiSpaService.cloudUrl("https://devicecloud.digi.com/ws/DeviceCore");
	/**
	 * Assigned in onCreate and used as the Context by the handlers, the login thread and the
	 * request methods, so it is null before onCreate runs.
	 */
	private Settings_Screen screen;

	/**
	 * If the response carries a payload, it is Base64-decoded and a 0x7E byte is put in front,
	 * giving the framed form that PacketParser.parseStatus reads. For example, 10 decoded bytes
	 * become an 11-byte packet with 0x7E at index 0, and the result is then marked valid. With no
	 * payload, the settings stay unparsed and a generic message is used unless the device reported
	 * its own error.
	 */
	private AppSettings parseResponse(String response) {
		AppSettings settings = new AppSettings();
		String payloadString = ResponseParser.extractPayload(response);
		errorMessage = ResponseParser.extractDeviceError(response);
		if (!payloadString.equals("")) {
			byte[] payload = Base64.decode(payloadString.getBytes(), Base64.DEFAULT);

			byte[] packet = new byte[payload.length + 1];

			packet[0] = 0x7E;
			System.arraycopy(payload, 0, packet, 1, payload.length);
			settings = PacketParser.parseStatus(packet);
			settings.valid = true;
		} else if (errorMessage.equals("")) {
			errorMessage = "There's a problem connecting to the device cloud server. Keep trying?";
		}

		return settings;
	}

	/**
	 * Builds a one-button dialog whose OK button just cancels it; loginToCloud uses it to show the
	 * server's message for failed logins other than 406.
	 */
	private void showAlert(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();

	}

	/**
	 * Walks every entry from getAllNetworkInfo and returns true as soon as any WIFI or MOBILE
	 * entry has been seen connected; other network types are ignored, and a missing
	 * ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean wifiAvailable = false;
		boolean mobileAvailable = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
			for (NetworkInfo netInfo : networkInfo) {
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					if (netInfo.isConnected())
						wifiAvailable = true;
				}
				if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfo.isConnected())
						mobileAvailable = true;
			}
		}
		return wifiAvailable || mobileAvailable;
	}

	@SuppressWarnings("deprecation")
	private void updateBackground() {
		mainBody.setBackgroundResource(R.drawable.greyback_form_tab_screen);
		darkShade.setVisibility(View.GONE);

		if (!AlarmTexts.isExistingFile(imagePath)) {
			RegisterScreen.backgroundMode = "default";
			defaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", defaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();
		} else {
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}

		if (RegisterScreen.backgroundMode.equals("default")
				|| RegisterScreen.backgroundMode.equals("")) {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.greyback_form_tab_screen, bmpFactoryOptions);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			System.out.println("Drawable is..............." + bitmapDrawable);
			mainBody.setBackgroundDrawable(bitmapDrawable);
		} else {
			darkShade.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............." + drawable);
			mainBody.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Reads the stored email and password and shows progress dialog 1. Without a network it only
	 * dismisses the dialog and calls onLoginFailed. Otherwise a background thread logs in and,
	 * depending on webClient.responseCode, saves the results, shows an expiry or error dialog, or
	 * continues into completeLogin.
	 */
	private void loginToCloud() {
		email = prefs.getString("email", null);
		password = prefs.getString("password", null);
		// This must come before the thread starts, because every callback below dereferences
		// progressDialog, which onCreateDialog creates for id 1.
		showDialog(1);

		if (isNetworkAvailable(Settings_Screen.this)) {
			loginThread = new Thread() {
				public void run() {
					 try {

						// Any exception here is only printed, and the checks that follow still
						// read webClient.responseCode.
						loginResponse = webClient.logIn(
								email, password).toString();
						sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A null or "0" response code is treated as no answer and routed to
					// onLoginFailed on the UI thread.
					if (webClient != null && webClient.responseCode != null
							&& !webClient.responseCode.equals("0")) {
						// On 200 the credentials and cloud fields are saved to the main
						// preferences. The device id goes into the separate MyPrefsFile
						// preferences, which is where fetchStatus and fetchDeviceCoreInfo read it
						// from.
						if (webClient.responseCode.equals("200")) {
							prefsEditor.putString("email", email);
							prefsEditor.putString("password", password);
							prefsEditor.putString("ConcatUserName",
									webClient.concatUserName);
							prefsEditor.putString("Password_idigi",
									webClient.passwordIdigi);
							prefsEditor.putString("Token", webClient.token);
							prefsEditor.putString("DaysToExpiration",
									webClient.daysToExpiration);
							prefsEditor.commit();
							int daysLeft = Integer
									.parseInt(webClient.daysToExpiration);
							SharedPreferences settings = screen
									.getSharedPreferences("MyPrefsFile", 0);
							SharedPreferences.Editor edit = settings.edit();
							edit.putString("idigiDeviceIdentifier",
									webClient.deviceId);
							edit.commit();
							// Both the expired case and the case under 30 days dismiss the dialog
							// and show message 3. Only 30 or more days continues: for example, 12
							// gives the dialog, while 45 runs completeLogin on this background
							// thread.
							if (daysLeft <= 0) {
								uiHandler.post(new Runnable() {

									@Override
									public void run() {
										if (progressDialog.isShowing())
											progressDialog.dismiss();
										dialogHandler.sendEmptyMessage(3);
									}
								});
							} else if (daysLeft < 30) {
								uiHandler.post(new Runnable() {

									@Override
									public void run() {
										if (progressDialog.isShowing())
											progressDialog.dismiss();
										dialogHandler.sendEmptyMessage(3);
									}
								});
							} else {
								completeLogin();
							}

						} else {
							// For a non-200 code, 406 reveals the popup layout and any other code
							// shows the server's last message in an alert.
							uiHandler.post(new Runnable() {

								@Override
								public void run() {
									if (progressDialog.isShowing())
										progressDialog.dismiss();
									if (webClient.responseCode.equals("406"))
										showPopup();
									else
										showAlert(
												getString(R.string.app_name),
												webClient.lastResponseMessage);
								}
							});
						}
					} else {
						uiHandler.post(new Runnable() {

							@Override
							public void run() {
								if (progressDialog.isShowing())
									progressDialog.dismiss();
								onLoginFailed();
							}
						});
					}
				}
			};
			loginThread.start();
		} else {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					onLoginFailed();
				}
			});
		}
	}

	/**
	 * Posts a data-service request that targets the stored device id and asks for "Status",
	 * authenticating with createHttpClient's credentials. It returns an AppSettings with valid
	 * false when any exception occurs before parsing.
	 */
	private AppSettings fetchStatus() {
		/*
		 * Creates HttpClient object and POST method, sends spa request file as
		 * content.
		 */
		AppSettings settings = new AppSettings();
		settings.valid = false;

		try {
			DefaultHttpClient httpClient = createHttpClient();

			// The random UUID query parameter gives each request a distinct URL, which works
			// together with the no-cache headers below so no stale status is reused.
			HttpPost httpPost = new HttpPost(sciUrl + "?unused="
					+ randomId());

			try {
				SharedPreferences settingsfile = screen
						.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				String idigiDeviceID = settingsfile.getString(
						"idigiDeviceIdentifier", null);

				// If the device id was never stored, String.format inserts the text "null" into
				// both the device attribute and the request.
				String httpContent = String
						.format("<sci_request version=\"1.0\"><data_service><targets><device id=\"%s\"/></targets>"
								+ "<requests><device_request target_name=\"%s\"></device_request></requests></data_service></sci_request>",
								idigiDeviceID, "Status");
				StringEntity entity = new StringEntity(httpContent, "UTF-8");
				entity.setContentType("text/xml");
				httpPost.setEntity(entity);

				// instruct POST to not to use cache for response
				httpPost.setHeader("Cache-Control",
						"no-cache, no-store, must-revalidate");
				httpPost.setHeader("Pragma", "no-cache");

				// Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httpPost);

				String responseString = EntityUtils.toString(response.getEntity());
				
				Log.e("Contosoaaa", responseString);
				settings = parseResponse(responseString);
			} catch (ClientProtocolException e) {
				Log.e("Contoso", "ClientProtocolException posting to idigi",
						e);
			} catch (IOException e) {
				Log.e("Contoso", "IOException posting to idigi", e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return settings;
	}

	/**
	 * Posts a DeviceCore query for the same stored device id and keeps the error text and message
	 * text extracted from the reply; on an exception both fields keep their previous values.
	 */
	private void fetchDeviceCoreInfo() {
		/*
		 * Creates HttpClient object and POST method, sends spa request file as
		 * content.
		 */

		try {
			DefaultHttpClient httpClient = createHttpClient();

			HttpPost httpPost = new HttpPost(deviceCoreUrl);

			try {
				SharedPreferences settingsfile = screen
						.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				String idigiDeviceID = settingsfile.getString(
						"idigiDeviceIdentifier", null);

				String httpContent = String
						.format("<DeviceCore><devConnectwareId>%s</devConnectwareId></DeviceCore>",
								idigiDeviceID);
				Log.i("Contoso", httpContent);
				StringEntity entity = new StringEntity(httpContent, "UTF-8");
				entity.setContentType("text/xml");
				httpPost.setEntity(entity);

				// Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httpPost);

				String responseString = EntityUtils.toString(response
						.getEntity());
				deviceInfo = ResponseParser.extractIdigiError(responseString);
				deviceInfoExtra = ResponseParser.extractIdigiMessage(responseString);
				Log.i("Contoso4545", responseString);

			} catch (ClientProtocolException e) {
				Log.e("Contoso", "ClientProtocolException posting to idigi",
						e);
			} catch (IOException e) {
				Log.e("Contoso", "IOException posting to idigi", e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new client per request, with basic credentials valid for any host and port. The
	 * credentials come from the ConcatUserName and Password_idigi preferences saved by a
	 * successful login, and are empty strings if those were never saved.
	 */
	private DefaultHttpClient createHttpClient() {
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST,
				AuthScope.ANY_PORT), new UsernamePasswordCredentials(prefs
				.getString("ConcatUserName", ""), prefs.getString(
				"Password_idigi", "")));

		DefaultHttpClient client = new DefaultHttpClient();
		client.setCredentialsProvider(credentialsProvider);
		return client;
	}

	private String randomId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Runs on the login thread after a successful login with enough days left. It fetches
	 * device-core info, then status, and only a valid status sets isLogin and sends message 2;
	 * otherwise it sends message 3.
	 */
	private void completeLogin() {
		fetchDeviceCoreInfo();

		AppSettings settings = fetchStatus();

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		if (settings.valid) {
			prefsEditor.putBoolean("isLogin", true).commit();
			dialogHandler.sendEmptyMessage(2);
		} else
			dialogHandler.sendEmptyMessage(3);
	}

	private void onLoginFailed() {
	}

	/** Dialog Handler. */
	private Handler dialogHandler = new Handler() {

		@Override
		public void handleMessage(final Message message) {
			if (message.what == 0) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						screen);
				alertDialog
						.setTitle(getString(R.string.app_name))
						.setMessage(
								"We are not able to connect with spa.")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										SpaController.startDemoMode();
										SpaController.startWifiMode(screen);
										loginToCloud();

									}
								}).setIcon(android.R.drawable.ic_dialog_alert)
						.show();

				adapter.notifyDataSetChanged();
			} else if (message.what == 1) {
				cloudIcon.setVisibility(View.GONE);
				wifiIcon.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (message.what == 2) {
				SpaController.startIdigiMode(screen);
				cloudIcon.setVisibility(View.VISIBLE);
				wifiIcon.setVisibility(View.GONE);
			} else if (message.what == 3) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						screen);
				alertDialog
						.setTitle(getString(R.string.app_name))
						.setMessage(
								"There's a problem connecting to the device cloud server. Keep trying?")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).setIcon(android.R.drawable.ic_dialog_alert)
						.show();

				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Makes the popup layout visible and clickable so it takes touches; loginToCloud uses it for a
	 * 406 response.
	 */
	private void showPopup() {
		popup.setVisibility(View.VISIBLE);
		popup.setClickable(true);
	}

	/**
	 * Runs once a second on the UI thread, and the null check skips the work after clearSession or
	 * onDestroy has dropped the icon. It first shows or hides the warning from the fault and alarm
	 * codes. It then reads the "modal" preference: "0" checks four day counters and any other
	 * value checks three, leaving out the inner filter. Any counter at zero or below forces the
	 * warning visible; for example, outer 5 with clear-ray 0 shows it even when there is no fault
	 * or alarm.
	 */
	Runnable refreshRunnable = new Runnable() {
		public void run() {

			if (warningIcon != null) {
				if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {

					if (!warningIcon.isShown())
						warningIcon.setVisibility(View.VISIBLE);

				} else {
					if (warningIcon.isShown())
						warningIcon.setVisibility(View.GONE);

				}
				SharedPreferences prefs = screen.getSharedPreferences(
						"MyPrefsFile", MODE_PRIVATE);
				String modalValue = prefs.getString("modal", "0");

				if (modalValue.equalsIgnoreCase("0")) {
					int filter1 = AppSettings.outerFilterDaysLeft;
					int filter2 = AppSettings.clearRayDaysLeft;
					int filter3 = AppSettings.innerFilterDaysLeft;
					int filter4 = AppSettings.waterDaysLeft;

					if (filter1 > 0 && filter2 > 0 && filter3 > 0
							&& filter4 > 0) {
						// When all counters are positive this empty statement leaves the
						// visibility exactly as the fault and alarm check set it.
						if (warningIcon.isShown())

						;
					} else {
						if (!warningIcon.isShown())
							warningIcon.setVisibility(View.VISIBLE);

					}
				} else {
					int filter1 = AppSettings.outerFilterDaysLeft;
					int filter2 = AppSettings.clearRayDaysLeft;
					int filter4 = AppSettings.waterDaysLeft;
					if (filter1 > 0 && filter2 > 0 && filter4 > 0) {
						if (warningIcon.isShown())

						;
					} else {
						if (!warningIcon.isShown())
							warningIcon.setVisibility(View.VISIBLE);

					}
				}
			}
		}
	};

	/**
	 * The timer fires on its own thread, so the view work is moved onto the UI thread here.
	 */
	private void runRefresh() {
		runOnUiThread(refreshRunnable);
	}

	/**
	 * Called on back press. It drops view references and the static strings, clears the popup
	 * background, requests a garbage collection, then sends message 3 so commandHandler selects
	 * tab 0.
	 */
	protected void clearSession() {
		this.items = null;
		if (this.backArrow != null) {
			this.backArrow = null;
		}
		if (this.warningIcon != null) {
			this.warningIcon = null;
		}
		if (this.statusText != null) {
			
			this.statusText = null;
		}
		
		language = null;
		localeCode = null;
		units = null;
		
		if (this.popup != null)
			this.popup.setBackgroundResource(0);
		if(this.mainBody!=null)
			this.mainBody=null;
		this.popup = null;
		this.list = null;
		System.gc();
		commandHandler.sendEmptyMessage(3);
	}

	/**
	 * onPreExecute shows progress dialog 1. doInBackground sets firstRun to false in the "prefs"
	 * file and, unless screenValue is 100, clears the login flag and credentials. onPostExecute
	 * then opens the login screen.
	 */
	private class LogoutTask extends AsyncTask<String, Void, String> {
		protected String clearCredentials(String... data) {
			SharedPreferences preferences = getSharedPreferences("prefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("firstRun", false);
			editor.commit();

			if (TabActivityClass.screenValue != 100) {
				prefsEditor.putBoolean("isLogin", false);
				prefsEditor.putString("email", null);
				prefsEditor.putString("password", null);
				prefsEditor.commit();
			}
			return null;
		}

		protected void finishLogout(String result) {
			goToLogin();
		}

		protected void reportProgress(Void... progress) {
		}

		@Override
		protected void onPreExecute() {
			Settings_Screen.this.showDialog(1);
		}

		@Override
		protected String doInBackground(String... data) {
			return clearCredentials(data);
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			reportProgress(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			finishLogout(result);
		}
	}

	/**
	 * Records the row index in ST2_Screen.screenTitle before acting. Row 6 opens tab 23, row 5
	 * shows the limit popup, and every other index opens tab 10. For example, a stored "12" reads
	 * "...will expire in 12 day(s).", and a missing value prints "null".
	 */
	protected void onItemSelected(int index) {
		ST2_Screen.screenTitle = index;
		if (index == 6)
			commandHandler.sendEmptyMessage(5);
		else if (index == 5) {
			String noOfDaysLeft = prefs.getString("DaysToExpiration", null);
			limitText.setText("Your Acme Remote Monitoring Account will expire in "+ noOfDaysLeft + " day(s).");
			limitPopup.setVisibility(View.VISIBLE);
		} else
			commandHandler.sendEmptyMessage(0);

	}

	protected void openPreferredDealer() {
		commandHandler.sendEmptyMessage(2);
	}

	/**
	 * Maps message codes to tab indexes (0→10, 1→14, 2→11, 3→0, 4→16, 5→23), each with 12 and
	 * false as the other arguments. Other codes do nothing, and the TabActivityClass instance is
	 * fetched fresh for each message.
	 */
	private Handler commandHandler = new Handler() {
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message m) {
			int value = m.what;
			tabActivity = TabActivityClass.getInstance();
			switch (value) {
			case 0:

				tabActivity.selectTab(10, 12, false);
				break;

			case 1:

				tabActivity.selectTab(14, 12, false);
				break;
			case 2:

				tabActivity.selectTab(11, 12, false);
				break;
			case 3:

				tabActivity.selectTab(0, 12, false);
				break;
			case 4:

				tabActivity.selectTab(16, 12, false);
				break;
			case 5:

				tabActivity.selectTab(23, 12, false);
				break;
			}

		}

	};

	/**
	 * On Connection Check.
	 */
	protected void onConnectionCheck() {

		pollTimer.cancel();

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		if (SpaController.getConnectionState() == ConnectionState.Connected
				&& SocketListener.panelReceived)
			dialogHandler.sendEmptyMessage(1);
		else {
			dialogHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Replaces this screen with the login screen, finishing it so back does not return here, and
	 * applies the slide animation.
	 */
	public void goToLogin() {
		Intent myIntent = new Intent(Settings_Screen.this, LoginScreen.class);
		Settings_Screen.this.startActivity(myIntent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Order matters here. Preferences are read first because updateBackground and the handlers use
	 * prefsEditor. The locale is applied before setContentView so inflated text uses it, and
	 * screen is set before any handler or thread can run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analytics = AppAnalytics.getInstance(getApplicationContext());
		analytics.logPageVisited("Settings");
		this.prefs = getSharedPreferences(getString(R.string.prefrence_name),
				Context.MODE_PRIVATE);
		this.prefsEditor = prefs.edit();
		defaultImage = prefs.getBoolean("isDefaultImage", defaultImage);
		imagePath = prefs.getString("imagePath", imagePath);

		this.items = new Vector();
		Locale myLocale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.singlelist);
		if (!items.isEmpty()) {
			this.items.removeAllElements();
		}
		 screen = Settings_Screen.this;
		this.cloudIcon = (ImageView) findViewById(R.id.cloud);
		ProgressBar progress=(ProgressBar)findViewById(R.id.progressconnt);
		 wifiIcon = (ImageView) findViewById(R.id.wifi);

		if (SpaController.currentMode == "iDigi"
				&& isNetworkAvailable(Settings_Screen.this)) {
			this.cloudIcon.setVisibility(View.VISIBLE);
			this.wifiIcon.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		} else if (SocketListener.connectionState == ConnectionState.Connected) {
			this.cloudIcon.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			this.wifiIcon.setVisibility(View.VISIBLE);
		} else {
			this.cloudIcon.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			this.wifiIcon.setVisibility(View.GONE);
		}
		
		// With screenValue 100 the spinner is hidden, and the logout, account and toggle rows are
		// left out below.
		if(TabActivityClass.screenValue==100)
			progress.setVisibility(View.GONE);
		
		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		System.out.println("Webaccess.spaVec" + WebAccess.spas.size());
		units = RegisterScreen.unitSystem;
		this.items.addElement(R.string.spainfo);
		this.items.addElement(R.string.preferreddealer);
		this.items.addElement(R.string.lang);
		this.items.addElement(R.string.unit);
		if(TabActivityClass.screenValue!=100)
		{
			this.items.addElement(R.string.logout);
			this.items.addElement(R.string.AccountInfo);
			// Row 6's resource label depends on the mode, but getView replaces the text for
			// position 6 with "Wifi" or "Cloud".
			if (SpaController.currentMode == "iDigi") {
					this.items.addElement(R.string.WifiO);
			} else
				this.items.addElement(R.string.CloudE);
		}
		
	
		limitText = (TextView) findViewById(R.id.popuptextlimit);
		limitPopup = (RelativeLayout) findViewById(R.id.popuplimit);
		popup = (RelativeLayout) findViewById(R.id.popup);
		backArrow = (ImageView) findViewById(R.id.backarrow);
		warningIcon = (ImageView) findViewById(R.id.warning);
		darkShade = (ImageView) findViewById(R.id.darkshade);
		darkShade.setVisibility(View.GONE);
		openButton = (Button) findViewById(R.id.openbttn);
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opens the browser with the stored Token appended as a query parameter, or an
				// empty value if no token is saved.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.spavendor.example/v2/digi-payment.php?token=" + prefs.getString("Token","")));
				startActivity(intent);
				
			}
		});
		warningIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commandHandler.sendEmptyMessage(4);

			}
		});

		// Starts immediately and repeats every 1000 ms; onDestroy cancels it.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runRefresh();
			}
		}, 0, 1000);
		spareLeft = (ImageView) findViewById(R.id.spareleft);
		spareLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
			}
		});

		backArrow.setVisibility(View.INVISIBLE);
		limitCloseButton = (ImageView) findViewById(R.id.crossbtnlimit);
		limitCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				limitPopup.setVisibility(View.GONE);

			}
		});

		webClient = WebAccess.getInstance();

		list = (ListView) findViewById(R.id.mylist);

		this.adapter = new SettingsAdapter(Settings_Screen.this, items);
		list.setAdapter(adapter);
		uiHandler = new Handler();

		// A click only records the selection and triggers a rebind, and the row's action then runs
		// inside getView when that position is drawn again.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				adapter.setSelectedIndex(position);

			}
		});
	}

	/**
	 * Only id 1 is handled. The progress dialog is built once and kept in progressDialog for the
	 * other methods to dismiss, the framework reuses it on later showDialog(1) calls, and other
	 * ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case 1:

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.pleasewaitmessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	public class SettingsAdapter extends BaseAdapter {
		public Settings_Screen owner;
		public Vector items;
		private LayoutInflater inflater;
		/**
		 * -1 means no pending selection; a click sets it and getView resets it to -1 once the
		 * matching action has run.
		 */
		private int selectedIndex = -1;
		private Typeface typeface;

		public SettingsAdapter(Settings_Screen owner, Vector items) {
			this.owner = owner;
			this.inflater = (LayoutInflater) this.owner
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return this.items.size();
		}

		/**
		 * Rows are addressed only by position, so getItem and getItemId return placeholders.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			public TextView title;
			public ImageView rightImage;
			public ImageView onImage, offImage;
			public ImageView addSpaImage;
		}

		/**
		 * Inflates the row layout and looks up its views once per new view, keeping them in a
		 * ViewHolder tag for reuse. The title comes from the resource id, except at position 6,
		 * where the text and on/off images reflect the current link. Position 2 gets the language
		 * name appended, for example "Language (English)" if those are the values. If this
		 * position is the pending selection, its action runs here.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.singletext, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.textdata);
				holder.title.setSelected(true);
				holder.title.setSingleLine();
				holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.title.setHorizontallyScrolling(true);
				holder.rightImage = (ImageView) convertView
						.findViewById(R.id.rightimg);
				holder.addSpaImage = (ImageView) convertView
						.findViewById(R.id.addSpa);
				
				holder.offImage = (ImageView) convertView
						.findViewById(R.id.off);
				holder.onImage = (ImageView) convertView
						.findViewById(R.id.on);
				this.typeface = Typeface.createFromAsset(getAssets(),
						"Avenir.ttc");
				holder.title.setTypeface(typeface);
				holder.title.setTextColor(Color.parseColor("#cdcdcd"));
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String title=null;
			 if(position==0)
			{
				 int title_id = (Integer) this.items.elementAt(position);
				 title = getString(title_id);
				 holder.onImage.setVisibility(View.GONE);
					holder.offImage.setVisibility(View.GONE);
			}
			else if(position==6)
			{
				// "iDigi" mode shows the off image, because tapping it returns to Wi-Fi; a live
				// local connection shows the on image instead.
				if (SpaController.currentMode == "iDigi") {
					 title="Wifi";
					 holder.onImage.setVisibility(View.GONE);
						holder.offImage.setVisibility(View.VISIBLE);
				} else if(SpaController.getConnectionState() == ConnectionState.Connected && SocketListener.panelReceived) {
					 title="Cloud";
					 holder.onImage.setVisibility(View.VISIBLE);
						holder.offImage.setVisibility(View.GONE);
				}
					
				else
				{
					 title="Wifi";
					 holder.onImage.setVisibility(View.GONE);
						holder.offImage.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				 int title_id = (Integer) this.items.elementAt(position);
				 title = getString(title_id);
				 holder.onImage.setVisibility(View.GONE);
					holder.offImage.setVisibility(View.GONE);
			
			}

			holder.addSpaImage.setVisibility(View.GONE);
			holder.rightImage.setVisibility(View.VISIBLE);

			if (position == 2)
				title = title + " (" + RegisterScreen.languageName + ")";
			holder.title.setText(title);

			// Each matching branch resets selectedIndex to -1, so a later rebind of this row, or a
			// later if in this chain, does not repeat the action.
			if (this.selectedIndex == position) {
				if(this.selectedIndex == 0)
				{
					onItemSelected(this.selectedIndex);
					this.selectedIndex = -1;
				}
				// The preferred-dealer row first resets the dealer screen's shared state and then
				// asks commandHandler for tab 11.
				if (this.selectedIndex == 1) {
					Log.e("Called", String.valueOf(position));
					WebAccess.loggedIn = false;
					WebAccess.dealerListPosition = 0;
					Preferred_Screen.dealerFlag = "yes";
					Preferred_Screen.lastError = "yes";
					openPreferredDealer();
					this.selectedIndex = -1;
					
				}
				if(this.selectedIndex == 2)
				{
					onItemSelected(this.selectedIndex);
					this.selectedIndex = -1;
				}
				if(this.selectedIndex == 3)
				{
					onItemSelected(this.selectedIndex);
					this.selectedIndex = -1;
				}
				// Logout clears the selection before starting the task, so a rebind while the task
				// runs cannot start a second one.
				if(this.selectedIndex == 4)
				{
					this.selectedIndex = -1;
					new LogoutTask().execute("");
					
				}
				if(this.selectedIndex == 5 || this.selectedIndex == 6)
				{
					onItemSelected(this.selectedIndex);
					this.selectedIndex = -1;
				}

			}
			
			// Listeners are attached on every bind, but only row 6 shows these images. Tapping off
			// shows the progress dialog, restarts Wi-Fi mode and replaces any earlier pollTimer
			// with one that checks the connection after 10 seconds.
			holder.offImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(1);
					holder.onImage.setVisibility(View.VISIBLE);
					holder.offImage.setVisibility(View.GONE);
					SpaController.restartWifiMode(owner);
					
					if (pollTimer != null)
						pollTimer.cancel();
					pollTimer = new Timer();
					pollTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							onConnectionCheck();
						}
					}, 10000, 10000);
					
						
					
				}
			});
			// Tapping on switches to demo and Wi-Fi mode and then runs the cloud login, whose
			// outcome arrives through dialogHandler.
			holder.onImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.offImage.setVisibility(View.VISIBLE);
					holder.onImage.setVisibility(View.GONE);
					SpaController.startDemoMode();
					SpaController.startWifiMode(owner);
					loginToCloud();
					
					

				}
			});
			return convertView;
		}
	}

	/**
	 * Stops the refresh timer, drops view references and the static strings, and clears the
	 * backgrounds so their bitmaps can be released. A tick already queued sees the nulled
	 * warningIcon and does nothing.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.refreshTimer != null)
			this.refreshTimer.cancel();
		if (this.items != null)
			this.items = null;
		if (this.backArrow != null)
			this.backArrow = null;
		if (this.warningIcon != null)
			this.warningIcon = null;
		if (this.statusText != null)

			this.statusText = null;
		this.language = null;
		this.localeCode = null;
		this.units = null;
		
		if (this.popup != null)
			this.popup.setBackgroundResource(0);
		this.popup = null;
		if (this.darkShade != null)
			this.darkShade.setBackgroundResource(0);
		this.darkShade = null;
		if (this.mainBody != null)
			this.mainBody.setBackgroundResource(0);
		this.mainBody = null;
		this.list = null;
	}

	/**
	 * Back first closes the limit popup if it is open, and otherwise runs clearSession, which
	 * switches to tab 0. Returning true for back stops the default back handling, while other keys
	 * go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (limitPopup.getVisibility() == View.VISIBLE)
				limitPopup.setVisibility(View.GONE);
			else {
				clearSession();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Reloads the background on every resume so an image chosen or deleted elsewhere shows up, and
	 * records this screen as current before logging the tab event.
	 */
	protected void onResume() {
		ViewPagerForHomeScreen.currentScreen = "st1";
		updateBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}
}
