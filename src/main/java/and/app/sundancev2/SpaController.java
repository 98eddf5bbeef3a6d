/*
 * Routes spa commands and queries from static entry points to a single active SettingsApi backend
 * held in spa. The backend is chosen by startWifiMode, restartWifiMode, startDemoMode or
 * startIdigiMode, and each of these also records the mode name in currentMode. startWifiMode also
 * schedules a single check 5 seconds later. If the mode is still "Wifi" and the SSID contains
 * neither JHTSPA nor SDSSPA, that check tests whether a device ID is stored and an HTTP request
 * succeeds. If both hold, it starts SocketManager and posts a switch to iDigi mode onto the main
 * thread. storeDeviceId and loadIdigiDeviceId write and read that ID in the same SharedPreferences
 * file and key.
 */
package and.app.sundancev2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SpaController {

	/**
	 * Set by every start method except startDemoMode. The connection check and isIdigiOnline read
	 * it, so in demo mode it keeps whatever an earlier mode set, or null.
	 */
	private static Context appContext;

	/**
	 * The delegating methods below all dereference this, so one of the start methods must run
	 * first or they throw NullPointerException.
	 */
	private static SettingsApi spa;
	public static String currentMode = "";
	/**
	 * Created when the class loads and bound to the main looper, so posted runnables run on the
	 * main thread whichever thread posts them.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Timer timer;
	/**
	 * Written only by isIdigiOnline, which also returns it.
	 */
	static boolean connectedToIdigi;
	private static TimerTask connectionCheckTask;

	/**
	 * The check is scheduled before appContext is assigned. The task reads appContext only when it
	 * runs, 5000 ms later, which is after the assignment below.
	 */
	public static void startWifiMode(Context context) {

		/* SOCKET MODE */
		startConnectionCheck();

		spa = new WifiSpaService(context);
		appContext = context;

		currentMode = "Wifi";


	}

	/**
	 * Uses SettingsController as the backend, schedules no connection check and leaves appContext
	 * as it was.
	 */
	public static void startDemoMode() {
		spa = new SettingsController();
		currentMode = "Demo";
	}
	/**
	 * Does the same as startWifiMode but schedules no connection check, so an already scheduled
	 * check stays on its own timer.
	 */
	public static void restartWifiMode(Context context) {

		spa = new WifiSpaService(context);
		appContext = context;

		currentMode = "Wifi";
	}

	public static void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * SocketManager starts listening before the iDigi backend is built. The device ID passed may
	 * be null when none was stored.
	 */
	public static void startIdigiMode(Context applicationContext) {

		appContext = applicationContext;

		SocketManager.initialize(applicationContext);
		SocketManager.startListening();

		spa = new IdigiSpaService(SpaController.loadIdigiDeviceId(applicationContext),applicationContext);

		currentMode = "iDigi";
	}

	/**
	 * Returns null when the context is null or no ID was stored. The log line reads the preference
	 * a second time, for output only.
	 */
	public static String loadIdigiDeviceId(Context applicationContext) {
		if(applicationContext!= null)
		{
			SharedPreferences settings = applicationContext
					.getSharedPreferences("MyPrefsFile",
							applicationContext.MODE_PRIVATE);
			Log.e("settings.getString( null)",settings.getString("idigiDeviceIdentifier", null)+"");
			return settings.getString("idigiDeviceIdentifier", null);
		}
		return null;
	}

	/**
	 * Spaces are stripped first. If the data contains "00-15-27", the 17 characters at indices 8
	 * to 24 are kept and must still contain it. Example: a kept "00-15-27-AB-CD-EF" loses its
	 * hyphens to "001527ABCDEF", splits into "001527" and "ABCDEF", and is stored as
	 * "00000000-00000000-001527FF-FFABCDEF".
	 */
	public static void storeDeviceId(String packetData,
									 Context applicationContext) {
		if (applicationContext != null) {
			Log.i("DeviceId", packetData);
			packetData = packetData.replace(" ", "");
			if (packetData.contains("00-15-27")) {
				// Throws StringIndexOutOfBoundsException when the space-free data is shorter than
				// 25 characters. In SocketListener's discovery, the surrounding catch logs it.
				packetData = packetData.substring(8, 25);
				Log.i("DeviceId", packetData);
				if (packetData.contains("00-15-27")) {
					String formattedId = packetData.replace("-", "");
					String pfx = formattedId.substring(0, 6);
					String sfx = formattedId.substring(6, 12);
					formattedId = "00000000-00000000-" + pfx + "FF-FF" + sfx;
					Log.i("DeviceId", formattedId);
					SharedPreferences settings = applicationContext
							.getSharedPreferences("MyPrefsFile",
									applicationContext.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("idigiDeviceIdentifier", formattedId);
					editor.commit();
				}
			}
		}
	}

	/**
	 * The answer comes only from pingGoogle's HTTP request.
	 */
	private static boolean isIdigiReachable(String deviceId) {
		return pingGoogle();
	}

	/**
	 * One-shot check on the timer thread, not a repeating one. The mode switch is posted to the
	 * main thread. The previous check's timer is cancelled, so its thread ends.
	 */
	public static void startConnectionCheck() {

		// Cancelling the old timer also drops a check it had not yet run, so only the newest
		// scheduled check can fire.
		if (timer != null) timer.cancel();
		timer = new Timer();
		final Runnable idigiRunnable = new Runnable() {

			public void run() {
				startIdigiMode(appContext);
			}
		};

		connectionCheckTask = new TimerTask() {
			@Override
			public void run() {

				Log.i("SpaMonitor", "Checking connection state " + " SpaController.CurrentMode..." + SpaController.currentMode+ " SpaController.GetWifiSocketState()  " + SpaController.getConnectionState()+ "  WifiSocketState.Connected " + ConnectionState.Connected);

				if (SpaController.currentMode == "Wifi")
				{
					WifiManager wifiMan = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiMan.getConnectionInfo();
					String myWifiSSID = wifiInfo.getSSID();
					// This is the same SSID test as SocketListener.isSpaNetwork. On a spa's own
					// access point the check does nothing and Wifi mode stays.
					if (!((myWifiSSID.toUpperCase().contains("JHTSPA")) || (myWifiSSID.toUpperCase().contains("SDSSPA"))))
					{

						// isIdigiOnline may block for up to about 3 s to connect and 5 s to read,
						// and here that happens on the timer thread, not the main thread.
						if (isIdigiOnline())
						{
							Log.i("SpaController", "Switching to iDigi mode");

							// SocketManager failures are only logged. The switch still goes ahead
							// because postToMain is outside the try.
							try{
								SocketManager.initialize(appContext);
								SocketManager.startListening();
							}
							catch(Exception e)
							{
								Log.e("SpaController","Error stopping socket thread when switching to iDigi mode",e);
							}

							// startIdigiMode then runs on the main thread, replacing spa and
							// setting currentMode to "iDigi".
							postToMain(idigiRunnable);
						}


					}

				}


			}

		};



		// Runs once after 5000 ms and nothing reschedules it, so a later check needs another
		// startConnectionCheck call.
		timer.schedule(connectionCheckTask, 5000);

	}

	/**
	 * This method and the ones below forward to spa unchanged. The exceptions are setTemperature,
	 * which also logs, and setSecondaryFilterMode and sendCommand, which also update AppSettings
	 * first.
	 */
	public static void setTempUnit(TempUnit unit) {
		spa.setTempUnit(unit);
	}

	public static void cycleSpeed() {
		spa.cycleSpeed();
	}

	public static void cycleFan() {
		spa.cycleFan();
	}

	public static void cycleHeat() {
		spa.cycleHeat();
	}

	public static void cycleBlower() {
		spa.cycleBlower();
	}


	public static void resetInnerFilterReminder() {
		spa.resetInnerFilterReminder();
	}

	public static void pause() {
		spa.pause();
	}

	public static void resetClearRayReminder() {
		spa.resetClearRayReminder();
	}

	public static void snoozeClearRayReminder() {
		spa.snoozeClearRayReminder();
	}

	public static AppSettings getPanelData() {

		return spa.getSettings();
	}
	public static void resetWaterReminder(int days) {
		spa.resetWaterReminder(days);
	}
	public static void setSchedule(int sche1,int sche2,int sche3,int sche4, int sche5) {
		spa.setSchedule(sche1,sche2,sche3,sche4,sche5);
	}
	public static void setClock(int hour,int minute,int day,int month,int year) {
		spa.setClock(hour,minute,day,month,year);
	}

	public static void snoozeOuterFilterReminder() {
		spa.snoozeOuterFilterReminder();
	}

	public static void snoozeInnerFilterReminder() {
		spa.snoozeInnerFilterReminder();
	}

	public static void snoozeWaterReminder() {
		spa.snoozeWaterReminder();
	}

	public static void clearAlarm() {
		spa.clearAlarm();
	}

	public static ConnectionState getConnectionState() {
		return spa.getStatus();
	}

	public static void requestInfo(MessageCategory messageCategory) {
		spa.requestInfo(messageCategory);
	}



	public static void configure(WifiSecurityMode target, WifiSecurityMode security,
			String ssid, String passphrase) {
		spa.configure(target, security, ssid, passphrase);
	}

	public static void setFilterSchedule(final int startHour, final int hours) {
		spa.setFilterSchedule(startHour, hours);
	}

	public static void setTemperature(final float temp) {
		Log.e("temp==",temp+"");
		spa.setTemperature(temp);
	}

	public static void setBrightness(final int b) {
		spa.setBrightness(b);
	}

	public static void setFanSpeed(final int f) {
		spa.setFanSpeed(f);
	}

	public static void resetOuterFilterReminder(final int days) {
		spa.resetOuterFilterReminder(days);
	}

	public static void setHeatMode(final int mode) {
		spa.setHeatMode(mode);
	}

	public static void setSecondaryFilterMode(final int mode) {
		// The mode is stored in AppSettings before forwarding, so the static value is updated even
		// if the backend call throws.
		AppSettings.secondaryFilterMode = mode;
		spa.setSecondaryFilterMode(mode);
	}

	public static void sendPump1() {
		spa.sendPump1();
	}

	public static void sendPump2() {
		spa.sendPump2();
	}

	public static void sendPump3() {
		spa.sendPump3();
	}

	public static void sendFilterBoost() {
		spa.sendFilterBoost();
	}

	public static void sendBlower() {
		spa.sendBlower();
	}

	/**
	 * Lock codes: 0x51 temperature lock on, 0x29 off, 0x52 spa lock on, 0x2A off. No frame reports
	 * the locks, so the state sent is kept here for every spa mode.
	 */
	public static void sendCommand(int code, int digit1, int digit2, int digit3, int digit4) {
		if (code == 0x51 || code == 0x29) {
			AppSettings.temperatureLock = code == 0x51 ? 1 : 0;
		} else if (code == 0x52 || code == 0x2A) {
			AppSettings.panelLock = code == 0x52 ? 1 : 0;
		}
		spa.sendCommand(code, digit1, digit2, digit3, digit4);
	}

	public static void setLightMode(int mode) {
		spa.setLightMode(mode);
	}

	/**
	 * Returns false with no network request when no device ID is stored. Otherwise it returns true
	 * only if the HTTP check succeeds.
	 */
	public static boolean isIdigiOnline() {
		String deviceId = loadIdigiDeviceId(appContext);

		if (deviceId == null) {
			SpaController.connectedToIdigi = false;
		} else {
			Log.i("SpaMonitor",
					"Found iDigi device ID, querying iDigi to see if it is online");
			if (isIdigiReachable(deviceId)) {
				SpaController.connectedToIdigi = true;
			} else {
				SpaController.connectedToIdigi = false;
			}
		}
		return SpaController.connectedToIdigi;
	}

	public static boolean pingGoogle() {

		// The URL can be replaced through the spa.internetCheckUrl system property.
		HttpGet httpGet = new HttpGet(System.getProperty("spa.internetCheckUrl", "http://www.google.com"));

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			// Any response that arrives counts as reachable, whatever its HTTP status. Only an
			// exception leads to false.
			httpclient.execute(httpGet);
			return true;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the client's connections are released after success or
			// failure.
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}

}
