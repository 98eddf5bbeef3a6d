/*
 * Shown while the app looks for a spa: it picks the language, starts the spa controller and then
 * polls the connection every five seconds to decide which screen comes next. The timer task calls
 * checkStatus off the main thread. checkStatus reads the stored device identifier, checks the
 * Wi-Fi name and validated internet access, then either routes through openScreen or posts a code
 * to messageHandler, whose dialogs run on the main thread and may restart polling. The login route
 * signs in through WebAccess, posts an SCI status request and turns the Base64 payload into
 * AppSettings. statusTimer and checkPaused are shared by the timer thread, the handler and
 * openScreen, and openScreen always cancels the timer first.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpEntity;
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

import and.app.sundancev2.spa.WebAccess;

/**
 * The screen fields hold the indices 0 to 3, and openScreen switches on those same literal cases,
 * so the two must stay in step.
 */
public class ConnectingSpa extends Activity
{

	/**
	 * A cancelled java.util.Timer cannot schedule again, so every restart of polling builds a new
	 * Timer and stores it here.
	 */
	private Timer statusTimer;
	/**
	 * Set to this in onCreate and used by the anonymous listeners and dialogs, which need the
	 * activity rather than their own this.
	 */
	private ConnectingSpa activity;
	private int screenWifiSetup = 0;
	private int screenLogin = 1;
	private int screenSpaSetUp = 2;
	private int screenRegister = 3;
	private String deviceId;
	/**
	 * Assigned only in the login route of openScreen. Message 2 later shows its
	 * lastResponseMessage.
	 */
	private WebAccess idigiSession;
	/**
	 * Written on the main thread by the handler and read by timer tasks on the timer thread. While
	 * it is true, the tasks keep firing but skip checkStatus.
	 */
	private boolean checkPaused = false;
	private boolean networkAvailable = false;
	private TextView loadingText;
	private Typeface mediumTypeface;
	private Typeface typeface;
	private ImageView warningIcon;

	private TextView loadingMessage;
	private RelativeLayout titleBar;
	private ImageView backArrow;
	private TextView connectButton;
	private TextView notConnectButton;
	/**
	 * Static and public; checkStatus only tests it for null.
	 */
	public static String spaAddress;
	private String imagePath="default";
	private boolean useDefaultImage=true;
	private RelativeLayout mainBody;
	private SharedPreferences.Editor editor;
	/**
	 * Static, and set in onCreate before the timer starts, so openScreen and createHttpClient can
	 * read it from the timer thread.
	 */
	static SharedPreferences preferences;
	
	private final String sciUrl = IdigiSpaService.cloudUrl("https://developer.idigi.com/ws/sci");
	private final String dataUrl = IdigiSpaService.cloudUrl("https://developer.idigi.com/ws/data/~/");
	private final String deviceCoreUrl = IdigiSpaService.cloudUrl("https://developer.idigi.com/ws/DeviceCore");

	// Message handler
	private Handler messageHandler = new Handler(){
		// Created on the main thread without an explicit Looper, so it runs there. checkStatus
		// posts to it from the timer thread. Code 0 asks whether to retry, 1 only logs, 2 shows
		// the server's message and then goes to login, and 3 reports a stored-identifier failure
		// and resumes polling.
		public void handleMessage(Message msg){
			if (msg.what == 0)
			{
				Log.i("ConnectingSpa","Handler, 0");
				// Set before the cancel so any task that still fires skips checkStatus while the
				// prompt is open.
				checkPaused = true;
				statusTimer.cancel();
				DialogHelper.showDialog(activity);
				DialogHelper.dismissDialog();
				
				new AlertDialog.Builder(activity)
				.setTitle(getString(R.string.app_name))
				.setMessage("Application is trying to connect nearby SPA but still not successful, would you like to retry?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						DialogHelper.showDialog(activity);
						DialogHelper.showTimedDialog(activity);
						// Yes rebuilds polling with the same 5000 ms delay and period that
						// onCreate uses.
						statusTimer = new Timer();
						statusTimer.schedule(new TimerTask() {
							public void run() {
								if (!checkPaused)
									checkStatus();
							}
						}, 5000, 5000);
						// Cleared after scheduling. This is harmless because the first run comes 5
						// s later.
						checkPaused = false;
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the prompt, for example with the back key, is handled the
						// same as No.
						checkPaused = false;
						openScreen(screenSpaSetUp);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						checkPaused = false;
						openScreen(screenSpaSetUp);
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			if (msg.what == 1)
			{
				Log.i("ConnectingSpa","Handler, 1");
			}
			if (msg.what == 2)
			{
				Log.i("ConnectingSpa","Handler, 2");
				// Reached when the login response code is present but is neither "0" nor "200".
				new AlertDialog.Builder(activity)
				.setTitle(getString(R.string.app_name))
				.setMessage(idigiSession.lastResponseMessage)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent myIntent = new Intent().setClass(ConnectingSpa.this, LoginScreen.class);
						startActivity(myIntent);
						finish();
						activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);      			 	  
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
			if (msg.what == 3)
			{
				Log.i("ConnectingSpa","Handler, 3");
				// Reached when login returned "200" but the status settings were not valid.
				// openScreen has already cancelled the timer, and OK builds a new one. checkPaused
				// is not touched here.
				new AlertDialog.Builder(activity)
				.setTitle(getString(R.string.app_name))
				.setMessage("There is some problem to connect with stored IDGI ID. Continue with searching...")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						statusTimer = new Timer();
						statusTimer.schedule(new TimerTask() {
							public void run() {
								if (!checkPaused)
									checkStatus();
							}
						}, 5000, 5000);
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}
	};

	/**
	 * PacketParser.parseStatus receives the decoded payload shifted one place right behind the
	 * extra byte. For example, a payload that decodes to 4 bytes gives a 5-byte array with the
	 * data at indices 1 to 4.
	 */
	private AppSettings parseStatusResponse(String responseStr)
	{
		// Extract the base64 encoded panel data from the response XML.
		Log.i("ConnectingSpa","handle update response");
		AppSettings newSettings = new AppSettings();

		String settingsStr = ResponseParser.extractPayload(responseStr);

		// When nothing is extracted, the returned settings are a fresh AppSettings whose valid
		// flag this method never sets.
		if ( settingsStr != "" ) {
			// Put the leading 0x7E byte in front of the decoded data before parsing.
			final byte[] settings = Base64.decode(settingsStr.getBytes(), Base64.DEFAULT);
			byte[] newBytePattern = new byte[ settings.length + 1 ];
			newBytePattern[0] = 0x7E;
			System.arraycopy( settings, 0, newBytePattern, 1, settings.length );

			newSettings = PacketParser.parseStatus( newBytePattern );
			// Marked valid whenever a payload was decoded and parsed, whatever the parser returned
			// inside it.
			newSettings.valid = true;
		}

		return newSettings;
	}

	/**
	 * Opens the screen for the given index.
	 *  @param screenIndex The screen to open.
	 */
	private void openScreen(final int screenIndex){    	
		// Every route stops polling here. It starts again only through the Yes of message 0 or the
		// OK of message 3.
		statusTimer.cancel();
		Log.i("ConnectingSpa","OpenScreen");
		Log.e("#######Open Screeen Called", ""+screenIndex);
		switch(screenIndex)
		{
		case 0:
		{

			Log.i("ConnectingSpa","OpenScreen, 0");
			// Through the "begin" message, whose button opens WifiSetupScreen.
			Intent myIntent = new Intent().setClass(this, Spatohomemessage.class).putExtra("value", "begin");
			startActivity(myIntent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		}
		break;
		case 1:
		{

			Log.i("ConnectingSpa","OpenScreen, 1");
			// Without a saved isLogin flag the route goes straight to LoginScreen.
			boolean isLogin = preferences.getBoolean("isLogin", false);
			DialogHelper.showDialog(activity);
			DialogHelper.dismissDialog();
			if(isLogin){
				try{
					String idgiId = preferences.getString("email", null);
					String password = preferences.getString("password", null);
					idigiSession = WebAccess.getInstance();
					idigiSession.logIn(idgiId,password);
				}catch (Exception e) {
					e.printStackTrace();
				}
				// There are three outcomes. "200" goes on to fetch status; any other non-null code
				// except "0" posts message 2; a missing session or code, or "0", falls through to
				// LoginScreen.
				if(idigiSession != null && idigiSession.responseCode != null && !idigiSession.responseCode.equals("0"))
				{
					if(idigiSession.responseCode.equals("200")){
						AppSettings settings = new AppSettings();
						settings.valid = false;
						// fetchPanelStatus relies on deviceId, which checkStatus sets before
						// calling openScreen(screenLogin).
						settings = fetchPanelStatus();

						// valid is true only when a status payload was extracted and parsed.
						// Anything else falls back to message 3, which resumes searching.
						if(settings.valid){
							Intent myIntent = new Intent().setClass(this, TabActivityClass.class);
							// The extra "value" is 200, the same number as the login response code
							// that led here.
							myIntent.putExtra("value", 200);
							startActivity(myIntent);
							finish();
							overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
						}else{
							messageHandler.sendEmptyMessage(3);
						}
					}
					else{
						messageHandler.sendEmptyMessage(2);
					}
				}else{
					Intent myIntent = new Intent().setClass(this, LoginScreen.class);
					startActivity(myIntent);
					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
				}
			}else{
				Intent myIntent = new Intent().setClass(this, LoginScreen.class);
				startActivity(myIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			}
		}
		break;
		case 2:
		{
			Log.i("ConnectingSpa","OpenScreen, 2");
			Intent myIntent = new Intent().setClass(this, SpaSetUp.class);
			startActivity(myIntent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);				
		}
		break;
		case 3:
		{
			Log.i("ConnectingSpa","OpenScreen, 3");
			Intent myIntent = new Intent().setClass(this, RegisterScreen.class);
			startActivity(myIntent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		}
		break;
		}
	}

	/**
	 * Requires NET_CAPABILITY_VALIDATED, meaning the system confirmed working internet on the
	 * active network, not just a link. Null capabilities give false.
	 */
	public static boolean isNetworkAvailable(Context context){
		Log.i("ConnectingSpa","is network available");
		// The internet, not just a link: the spa's own Wi-Fi reaches no further than the spa.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
		boolean networkAvailable = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		return networkAvailable;
	}

	/**
	 * Returns true from both branches. A name that does not match only cancels polling and shows a
	 * warning whose OK finishes the activity.
	 */
	private boolean isConnectedToSpaWifi() {
		boolean retValue = false;
		WifiManager wifiman = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiman.getConnectionInfo().getSSID();
		Log.i("ConnectingSpa",ssid);
		// The match is a case-insensitive substring test. For example, "myjhtspa_01" becomes
		// "MYJHTSPA_01", contains "JHTSPA" and passes.
		if (!ssid.toUpperCase().contains("JHTSPA") && !ssid.toUpperCase().contains("SDSSPA"))
		{
			statusTimer.cancel();
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Jacuzzi");
			builder.setMessage("You don't seem to be connected to your spa. You can continue but if the setup doesn't work, you can close the app, reselect your hot tub name in WiFi networks, and try again.");
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					activity.finish();
				}
			});
			// Posted to the UI thread because this method runs from checkStatus on the timer
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					builder.show();
				}
			});
		}
		else {
			Log.i("ConnectingSpa",ssid);
		}
		retValue = true;
		return retValue;
	}

	private void updateBackground(){
		// A stored path whose file is missing is reset to the default image, and that reset is
		// saved so later launches start from the default.
		if(!AlarmTexts.isExistingFile(imagePath))
		{
			RegisterScreen.backgroundMode="default";
			useDefaultImage =true;
			imagePath="default";
			editor.putBoolean("isDefaultImage", useDefaultImage);
			editor.putString("imagePath", imagePath);
			editor.commit();
		}
		else
		{
			RegisterScreen.backgroundMode="upload";
			RegisterScreen.uploadedImagePath=imagePath;
		}
		// An empty backgroundMode is also drawn with the built-in image.
		if(RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")){
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// inSampleSize 2 halves each dimension. The uploaded image below uses 4, so a
			// 2000x1600 photo decodes to 500x400.
			options.inSampleSize = 2; 
			Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.greyback, options);
			BitmapDrawable ob = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+ob);
			mainBody.setBackgroundDrawable(ob);
		}else{
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inSampleSize = 4;
			Bitmap bitmap =  BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
			BitmapDrawable ob = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+ob);
			mainBody.setBackgroundDrawable(ob);
		}
	}

	private DefaultHttpClient createHttpClient()
	{

		Log.i("ConnectingSpa","get default http client");
		CredentialsProvider credProv = new BasicCredentialsProvider();
		// Absent preferences become empty strings. With AuthScope.ANY_HOST and ANY_PORT, these
		// credentials answer a challenge from any server.
		UsernamePasswordCredentials cred = new UsernamePasswordCredentials(
				preferences.getString("ConcatUserName", ""), preferences.getString("Password_idigi", ""));
		AuthScope authScope = new AuthScope(AuthScope.ANY_HOST,
				AuthScope.ANY_PORT);
		credProv.setCredentials(authScope, cred);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setCredentialsProvider(credProv);
		return httpClient;
	}

	private String newRequestId()
	{
		// Appended as a query value so each status URL differs, alongside the no-cache headers.
		return UUID.randomUUID().toString();
	}

	/**
	 * Starts from an AppSettings with valid false and returns it unchanged if the request or
	 * reading fails. Only a parsed payload replaces it.
	 */
	private AppSettings fetchPanelStatus()
	{
		Log.i("ConnectingSpa","Panel update");
		AppSettings newSettings = new AppSettings();
		newSettings.valid = false;
		String responseStr="";
		try {
			DefaultHttpClient httpClient = createHttpClient();
			HttpPost statusRequest = new HttpPost(sciUrl + "?unused=" + newRequestId());
			try {
				// The first %s is deviceId and the second is the target name "Status". For
				// example, deviceId "ABC" gives <device id="ABC"/> and target_name="Status".
				String requestStr = String.format("<sci_request version=\"1.0\"><data_service>" +
						"<targets><device id=\"%s\"/></targets><requests><device_request target_name=\"%s\">" +
						"</device_request></requests></data_service></sci_request>", deviceId, "Status");
				StringEntity entity;
				entity = new StringEntity(requestStr, "UTF-8");
				entity.setContentType("text/xml");
				statusRequest.setEntity(entity);
				statusRequest.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
				statusRequest.setHeader("Pragma", "no-cache");
				HttpResponse response = httpClient.execute(statusRequest);
				HttpEntity responseEntity = response.getEntity();
				responseStr = EntityUtils.toString(responseEntity);
				Log.e("Balboaaa", responseStr);
				newSettings = parseStatusResponse( responseStr );
			} catch (ClientProtocolException e) {
				Log.e("Balboa", "ClientProtocolException posting to idigi", e);
			} catch (IOException e) {
				Log.e("Balboa", "IOException posting to idigi", e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newSettings;
	}

	/**
	 * Runs on the timer thread every 5 s unless paused. Each branch either opens a screen, which
	 * cancels polling, or posts message 0, which pauses it.
	 */
	protected void checkStatus()
	{
		Log.i("ConnectingSpa","Check Status");
		SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile", 0);
		if (SpaController.currentMode=="Wifi")
		{
			Log.e("ConnectingSpa settings.getString( null)", ""+settings.getString("idigiDeviceIdentifier", null));

		}	

		String storedDeviceId = settings.getString( "idigiDeviceIdentifier", null );
		settings.getString("modal", null);
		// A missing identifier is turned into "" so the length tests below can treat it as absent.
		if (storedDeviceId==null){storedDeviceId="";}

		if (isConnectedToSpaWifi())
		{
			Log.i("ConnectingSpa","Got past connected to spa check");
			deviceId=storedDeviceId;
			Log.i("ConnectingSpa","Check Status, 0.5");
			networkAvailable = isNetworkAvailable(this);

			// With internet, a stored identifier leads to login. With no identifier, a null
			// spaAddress leads to spa setup and any other value leads to the retry prompt.
			if (networkAvailable)
			{
				Log.i("ConnectingSpa","Check Status, 1");
				networkAvailable = true;
				if (storedDeviceId.length() > 0 )
				{	
					Log.i("ConnectingSpa","Check Status, 2");
					deviceId=storedDeviceId;
					openScreen(screenLogin);
				}
				else
				{
					Log.i("ConnectingSpa","Check Status, 3");
					if ( spaAddress == null) {
						Log.i("ConnectingSpa","Check Status, 4");
						openScreen(screenSpaSetUp);
					} else {
						Log.i("ConnectingSpa","Check Status, 5");
						messageHandler.sendEmptyMessage(0);
					}
				}

			}
			else {
				Log.i("ConnectingSpa","Check Status, 6.0");
				networkAvailable = false;
				if ( spaAddress == null) {
					Log.i("ConnectingSpa","Check Status, 6");                     	
					messageHandler.sendEmptyMessage(0);
				} else if (storedDeviceId.length() > 0){

					Log.i("ConnectingSpa","Check Status, 7");
					openScreen(screenWifiSetup);
				}        		
				else{
					Log.i("ConnectingSpa","Check Status, 8");
					messageHandler.sendEmptyMessage(0);
				}
			}

			// Posted after every decision above. The handler only logs it.
			messageHandler.sendEmptyMessage(1);

		}
	}
	/**
	 * Unlike openScreen, this starts SpaSetUp without finishing this activity and without touching
	 * statusTimer.
	 */
	protected void openSpaStatus() {
		Log.i("ConnectingSpa","Open spa status");
		Intent myIntent = new Intent().setClass(this, SpaSetUp.class);
		startActivity(myIntent);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}
	/**
	 * Goes to Wi-Fi setup through openScreen, so polling stops.
	 */
	protected void connecttospa(){
		openScreen(screenWifiSetup);
	}

	
	@Override
	public void finish() {
		super.finish();
	}
	protected void notconnecttospa(){
		openSpaStatus();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		// The three database loads run before RegisterScreen.languageName is read below.
		SettingsDatabaseManager db2 = new SettingsDatabaseManager(this);
		db2 = db2.open();
		db2.loadLanguage("0");
		db2.loadUserUnit("0");
		db2.loadUserSetting("0");
		db2.close();
		// A languageName outside the four checked names leaves "en-us". For example, "German" sets
		// "de".
		String locale1="en-us";
		// Any languageName outside these four leaves "en-us".
		if (RegisterScreen.languageName.equals("English")){
			locale1="en-us";
		}
		if (RegisterScreen.languageName.equals("Spanish")){
			locale1="es";
		}
		if (RegisterScreen.languageName.equals("French")){
			locale1="fr";
		}
		if (RegisterScreen.languageName.equals("German")){
			locale1="de";
		}
		RegisterScreen.localeCode=locale1;
		Locale locale = new Locale(locale1);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity = this;
		preferences  = getSharedPreferences(getString(R.string.prefrence_name), 0);
		editor=preferences.edit();
		useDefaultImage=preferences.getBoolean("isDefaultImage", useDefaultImage);
		imagePath=preferences.getString("imagePath", imagePath);

		// The locale is applied before setContentView, so the layout's strings resolve in the
		// chosen language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.login);


		mediumTypeface = Typeface.createFromAsset(this.getAssets(),
				"AvenirLTStd-Medium.ttf");
		typeface= Typeface.createFromAsset(this.getAssets(),
				"Avenir.ttc"); 

		loadingText = (TextView)findViewById(R.id.loading);
		loadingMessage = (TextView)findViewById(R.id.loadingmsg);
		warningIcon = (ImageView)findViewById(R.id.warning);
		titleBar = (RelativeLayout)findViewById(R.id.titlebar);
		// The title bar, back arrow and both buttons start hidden. loadingText is the only visible
		// view here given a click listener.
		titleBar.setVisibility(View.GONE);
		backArrow = (ImageView)findViewById(R.id.backarrow);
		backArrow.setVisibility(View.GONE);

		connectButton = (TextView)findViewById(R.id.connectospa);
		connectButton.setVisibility(View.GONE);
		notConnectButton = (TextView)findViewById(R.id.notconnectospa);
		notConnectButton.setVisibility(View.GONE);

		loadingText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("ConnectingSpa","loadingText OnClick");
				openSpaStatus();
			}
		});
		notConnectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("ConnectingSpa","notconnecttospa OnClick");
				notconnecttospa();
			}
		});
		connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("ConnectingSpa","connecttospa OnClick");
				connecttospa();
			}
		});

		loadingText.setTypeface(mediumTypeface);
		loadingMessage.setTypeface(typeface);

		// Both spa controller modes are started before polling begins.
		SpaController.startDemoMode();
		SpaController.startWifiMode(activity);

		// The first check comes 5 s after creation and then one every 5 s, each on the Timer's own
		// thread.
		statusTimer = new Timer();
		statusTimer.schedule(new TimerTask() {
			public void run() {
				if (!checkPaused)
					checkStatus();
			}
		}, 5000, 5000);

		// Found in onCreate so that updateBackground, first called from onResume, has a view to
		// draw on.
		mainBody = (RelativeLayout)this.findViewById(R.id.mainbody);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The background is reloaded on every resume, so a file that was removed falls back to the
		// default image.
		updateBackground();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any further scheduled checks once the activity is gone.
		statusTimer.cancel();
	}


}
