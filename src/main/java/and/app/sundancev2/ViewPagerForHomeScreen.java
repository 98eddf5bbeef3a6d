/*
 * Runs the home screen of a spa app: it shows the current and set temperatures, the heat mode, and
 * the connection and warning icons, and lets the user step the set point with plus and minus
 * buttons. A Timer started in onCreate fires every 3 seconds and posts refreshTask to the UI
 * thread. refreshTask reads panel data through SpaController, repaints the views and, one tick
 * after the last tap, sends any edited set point through sendTempChange. The buttons and
 * refreshTask share editedTemp, pendingTemp, tempChangedByUser and refreshTicks, and a tap zeroes
 * refreshTicks to hold the send back while more taps add up. When screenValue is 100, a demo path
 * uses demoSetTemp and demoTemp instead of the panel. When screenValue is 200 and no preferred
 * dealer is set, onCreate may request a GPS fix, search for the nearest dealer in the background
 * and overlay a reminder; each answer to it is stamped in preferences so reminders stay a day
 * apart.
 */
package and.app.sundancev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The static fields (currentScreen, the dealer strings, reminderShown, selectedMode) belong to the
 * class, so every instance and other screens share one copy of each.
 */
public class ViewPagerForHomeScreen extends Activity {

	/**
	 * Public and static; onResume sets it back to "home" whenever this screen comes to the front.
	 */
	public static String currentScreen="home";
	public static String backgroundImageType;
	protected static String statusMessage;
	Context context;
	public Typeface popupFont;
	private Typeface mediumFont;
	private Typeface bookFont;
	private Typeface obliqueFont;
	private boolean isRefreshing = false;
	protected String email;
	protected String password;
	public ProgressBar connectionProgress;
	private SharedPreferences settingsPrefs;
	private ProgressDialog progressDialog;
	private Handler uiHandler = new Handler();
	/**
	 * Current water temperature in display form: whole degrees in Fahrenheit, or half the panel
	 * value in Celsius. onCreate writes it into temptxt, the demo buttons overwrite it, and
	 * message 4 of commandHandler repaints both temperature views from it.
	 */
	private String setTempText = "0";
	private RelativeLayout mainBody;
	private TextView modeText;
	private TextView displayTemp;
	/**
	 * Panel target temperature in display form, refreshed on every gated tick. The first +/- tap
	 * of an edit parses it as the starting point, so in Celsius it may hold a half step.
	 */
	private String currentTemp = "0";
	
	/**
	 * -1000 marks that no edit is in progress. The first +/- tap seeds it from currentTemp, later
	 * taps build on it, and sendTempChange puts the marker back after sending.
	 */
	private float pendingTemp = -1000;
	/**
	 * Gates the set-point controls: above 3 they are shown and enabled; at exactly 3 the next
	 * repaint hides them once and moves the value to 4.
	 */
	private int stage=4;
	private RelativeLayout popupLayout;
	private TextView popupText;
	private View warningIcon;
	private ProgressBar progressBar;
	private ImageView lockIcon;
	private ImageView closeButton;
	private TextView degreeText;

	/**
	 * Set point being edited by the +/- buttons, in display units; 0 means no tap has happened
	 * yet.
	 */
	protected float editedTemp = 0;
	private AlertView preferredDealerView;
	
	private ImageView shade;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean useDefaultImage = true;
	private String imagePath = "default";
	private TextView tempText;
	private Handler handler;
	private TextView settingText;
	private WebAccess dealerManager;
	protected boolean popupVisible;

	/**
	 * Starting demo values when screenValue is 100: 77 for the set point and 100 for the current
	 * temperature. The buttons move demoSetTemp within its limits, and demoTemp is never changed.
	 */
	private int demoSetTemp = 77;
	private int demoTemp = 100;
	private TextView setTempView;
	private ImageView decreaseButton;
	private ImageView increaseButton;
	/**
	 * Ticks since the last reset. The +/- buttons zero it, and refreshTask zeroes it inside the
	 * gated block and increments it at the end of every tick.
	 */
	private int refreshTicks = 0;
	private Timer refreshTimer;
	/**
	 * Read together with refreshTicks in refreshTask: while this is true, the panel update block
	 * runs only on a tick that starts with refreshTicks at 1.
	 */
	private boolean firstRun = true;
	/**
	 * Set by every +/- tap, refused or not, and cleared by refreshTask once it has acted on the
	 * edit: sent to the panel when live, or moved into the set-temp view in demo.
	 */
	private boolean tempChangedByUser = false;
	static String dealerNumber="";
	static String dealerName="";
	static String dealerAddress="";
	public static boolean reminderShown=false;
	private static int selectedMode = -1;

	/**
	 * Updates the textview used to display the current mode based on the
	 * currently selected mode setting.
	 * 
	 * @param modeTextView
	 *            The textview to update.
	 */
	private void updateModeLabel(final TextView modeTextView) {
		// The checks run in order with no else, so the last matching substring wins. A lastSearch
		// containing both "Economy" and "1" ends on custom1, and "Weekend", checked last, beats
		// all the others. If nothing matches, or lastSearch or the view is null, the label keeps
		// its old text.
		if (WebAccess.lastSearch != null) {
			if (modeTextView != null) {
				if (WebAccess.lastSearch.contains("Economy")) {
					modeTextView.setText(R.string.economy);
				}
				if (WebAccess.lastSearch.contains("Standard")) {
					modeTextView.setText(R.string.standard);
				}
				if (WebAccess.lastSearch.contains("Out")) {
					modeTextView.setText(R.string.outofftown);
				}
				if (WebAccess.lastSearch.contains("AllOn")) {
					modeTextView.setText(R.string.allon);
				}
				if (WebAccess.lastSearch.contains("Clean")) {
					modeTextView.setText(R.string.clean);
				}
				if (WebAccess.lastSearch.contains("1")) {
					modeTextView.setText(R.string.custom1);
				}
				if (WebAccess.lastSearch.contains("2")) {
					modeTextView.setText(R.string.custom2);
				}
				if (WebAccess.lastSearch.contains("3")) {
					modeTextView.setText(R.string.custom3);
				}
				if (WebAccess.lastSearch.contains("Weekend")) {
					modeTextView.setText(R.string.weekend);
				}
				
			}
		}
	}


	/**
	 * Created during construction on the UI thread, so it handles messages on that thread. Message
	 * 4 repaints from setTempText, and the warning icon sends message 6.
	 */
	private Handler commandHandler = new Handler() {
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message msg) {
			// Values other than 0 to 4 and 6 are ignored.
			tabActivity=TabActivityClass
					.getInstance();
			switch (msg.what) {
			
			case 0:
				tabActivity.selectTab(9, 6,false);
				break;
			case 1:
				tabActivity.selectTab(6, 12,false);
				break;
			case 2:
				tabActivity.selectTab(20, 6,false);
				break;
			case 3:
				tabActivity.selectTab(18, 6,false);
				break;
			case 4:
				// Unless popupVisible is true, the popup is hidden on every repaint; only the
				// close button clears popupVisible.
				updateModeLabel(modeText);
				if(!popupVisible)
					popupLayout.setVisibility(View.GONE);
				if(stage>3 && setTempView!=null){
					setTempView.setVisibility(View.VISIBLE);
					decreaseButton.setEnabled(true);
					increaseButton.setEnabled(true);
					  degreeText.setVisibility(View.VISIBLE);
					
				setTempView.setText(setTempText);
				displayTemp.setText(setTempText);
				
				}
				// Checked after the stage>3 block, so on this pass stage 3 hides the controls, and
				// the value, now 4, lets the next pass show them again.
				if(stage==3){
					stage++;
					degreeText.setVisibility(View.INVISIBLE);
				setTempView.setVisibility(View.INVISIBLE);
				decreaseButton.setEnabled(false);
				increaseButton.setEnabled(false);
				}
				break;
			case 6:
				tabActivity.selectTab(16, 0,false);
				break;
			}
		}
	};

	
	/**
	 * Posted to the UI thread every 3 seconds by postRefresh. tempValue carries this tick's
	 * current water temperature, in display form, into the view updates below.
	 */
	Runnable refreshTask = new Runnable() {
		private String tempValue;
		public void run() {
			
			// Connection icons are updated on every tick, including in demo mode.
			updateConnectionIcons();
			if(TabActivityClass.screenValue != 100){
				// Panel data is read on every live tick; only the repaint and the send below are
				// held back by the tick gate.
				SpaController.getPanelData();
						// While firstRun is true, this block runs only when refreshTicks is 1. A
						// +/- tap zeroes refreshTicks, so the next tick skips the block and counts
						// to 1, and the tick after runs it and sends the edit, 3 to 6 seconds
						// after the last tap. Each further tap restarts that wait.
						if (refreshTicks == 1 || !firstRun) { 
								if(refreshTicks==0){
									firstRun = false;
								}
								refreshTicks = 0;
									Log.e("isTempChangedByUser", tempChangedByUser+"*********");
								// The edit goes out before the views are repainted from the panel
								// values read on this tick.
								if (tempChangedByUser) {
									sendTempChange();
									tempChangedByUser=false;
								}
								// Fahrenheit panel values are cut to whole degrees; otherwise the
								// value is halved, the inverse of the doubling in sendTempChange.
								if (AppSettings.tempUnit == TempUnit.Farenheit) {
									tempValue = String.valueOf((int) AppSettings.currentTemperature);
									
									
									currentTemp = String.valueOf((int) AppSettings.targetTemperature);
								
									}
								
								else {
									tempValue = String.valueOf(AppSettings.currentTemperature/2);
									
									currentTemp = String.valueOf(AppSettings.targetTemperature/2);
								
									}					
								
								// heatMode 0 shows auto, 1 shows echo and any other value shows
								// day, the same mapping onCreate uses.
								if (AppSettings.heatMode == 0) {
								
								
									modeText.setText(getString(R.string.auto));
								
									}
						
								else if (AppSettings.heatMode== 1) {
									
									
									modeText.setText(getString(R.string.echo));
									
								
									}
								

								else {
									
									
									modeText.setText(getString(R.string.day));
									}

								if (!popupVisible) {
									popupLayout.setVisibility(View.GONE);
								
									}
								// displayTemp takes the current temperature here only while
								// editedTemp is still 0, that is, before any +/- tap.
								if(stage>3 && setTempView!=null){
									setTempView.setVisibility(View.VISIBLE);
									decreaseButton.setEnabled(true);
									increaseButton.setEnabled(true);
									
										degreeText.setVisibility(View.VISIBLE);
										
										if(TabActivityClass.screenValue != 100){
											if(AppSettings.currentTemperature==-1.0f || AppSettings.currentTemperature==-0.5)
														setTempView.setText("---");
												else
														setTempView.setText(currentTemp);
											
											if(editedTemp==0)
											displayTemp.setText(tempValue);	
										}
								}
								if(stage==3){
									stage++;
									degreeText.setVisibility(View.INVISIBLE);
								setTempView.setVisibility(View.INVISIBLE);
								decreaseButton.setEnabled(false);
								increaseButton.setEnabled(false);
								}
								
								// Shown when faultCode or alarmCode is positive and hidden when
								// both are 0 or less. The updateWarningIcon call that follows can
								// then turn it back on for a filter or water counter.
								if (warningIcon != null) {
								if (AppSettings.faultCode <= 0 && AppSettings.alarmCode<=0) {
								if (warningIcon.isShown()) {
								warningIcon.setVisibility(View.GONE);
									}
								} else if (!warningIcon.isShown()) {
						
								warningIcon.setVisibility(View.VISIBLE);
								}
								updateWarningIcon();
							}
						
						// These run last on every gated tick, so whatever the branches above
						// wrote, the set-temp view ends with currentTemp and displayTemp with
						// tempValue.
						setTempView.setText(String.valueOf(currentTemp));
						displayTemp.setText(String.valueOf(tempValue));
					

				}
			}
			
			else{
				// Demo mode never reads the panel: one tick after a tap, the value the button put
				// in displayTemp moves into the set-temp view, and displayTemp goes back to
				// demoTemp.
				if ((refreshTicks == 1) && tempChangedByUser) { 
					setTempView.setText(String.valueOf(displayTemp.getText().toString()));
					displayTemp.setText(String.valueOf(demoTemp));
					tempChangedByUser=false;
				}
				if (warningIcon != null) {
					// In demo mode only faultCode decides the icon; alarmCode is not checked.
					if (AppSettings.faultCode > 0) {
					if (!warningIcon.isShown()) {
					warningIcon.setVisibility(View.VISIBLE);
						}
					} else if (warningIcon.isShown()) {
			
						warningIcon.setVisibility(View.GONE);	}
					updateWarningIcon();
				}
			}
		
			refreshTicks++;
		}
	};

	private static AppAnalytics analytics;

	/**
	 * Uses raw AsyncTask types: doInBackground and onPostExecute forward to the typed helpers and
	 * cast params to Void[], which holds because every caller passes new Void[0].
	 */
	private class DealerSaveTask extends AsyncTask {
		private ProfileData dealer;
		
		public DealerSaveTask(ProfileData dealer) {
			this.dealer = dealer;			
		}
		
		//Background thread
		protected Void saveDealerInBackground(Void... args) {
				try {
					// A failure is only logged, and onDealerSaved still runs afterwards and stores
					// the dealer locally.
					dealerManager.setPreferredDealer(dealer.getId());
				} catch (Exception e) {				
					Log.e("Webaccess", ""+e);
				}
			return null;
		}
		//UI Thread
		protected void onDealerSaved(Void result) {
			Log.i("Preferred Dealer","Completed processing");	
			dealerManager.setSelectedDealer(dealer);		
			
			// Every dealer field is copied into prefs under a fixed key so that it can be read
			// back without the web service.
			prefsEditor.putString("Dealer_Number", dealer.number);
			prefsEditor.putString("Dealer_BusinessName", dealer.businessName);
			prefsEditor.putString("Dealer_Address1", dealer.address1);
			prefsEditor.putString("Dealer_City", dealer.city);
			prefsEditor.putString("Dealer_State", dealer.state);
			prefsEditor.putString("Dealer_Country", dealer.country);
			prefsEditor.putString("Dealer_Zip", dealer.zip);
			prefsEditor.putString("Dealer_RegionNum", dealer.regionNum);
			prefsEditor.putString("Dealer_Phone", dealer.phone);
			prefsEditor.putString("Dealer_Fax", dealer.fax);
			prefsEditor.putString("Dealer_Email", dealer.email);
			prefsEditor.putString("Dealer_WebSite", dealer.webSite);
			prefsEditor.putString("Dealer_Published", dealer.published);
			prefsEditor.putString("Dealer_Approved", dealer.approved);
			prefsEditor.putString("ID", dealer.id);
			prefsEditor.putString("latitude", dealer.latitude);
			prefsEditor.putString("longitude", dealer.longitude);
			
			// commit writes synchronously; it runs here in onPostExecute, so on the UI thread.
			prefsEditor.commit();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return saveDealerInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDealerSaved((Void) result);
		}
      }	
	/**
	 * Simple async task to query the webservice for near by dealers.
	 *
	 */
	private class DealerSearchTask extends AsyncTask {
		/**
		 * Coordinates passed to the dealer search, as received from the GPS activity.
		 */
		private double latitude;
		private double longitude;
		
		public DealerSearchTask(double latitude, double longitude) {	
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		//Background thread
		protected Void lookupDealerInBackground(Void... args) {
			// The exception is only logged. onDealerLookedUp then shows the reminder only if
			// getNearestDealer returned a dealer.
			try {
				dealerManager.findDealersByLocation(latitude, longitude);
			} catch (Exception e) {				
				Log.e("Webaccess", ""+e);
			}
			return null;
		}
		//UI Thread
		protected void onDealerLookedUp(Void result) {
			// Without a nearest dealer no reminder appears at all, not even the variant without a
			// location.
			if(dealerManager.getNearestDealer()!=null){
				Log.i("Preferred Dealer", dealerManager.getNearestDealer().businessName);		
				showDealerReminder(true, dealerManager.getNearestDealer());
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return lookupDealerInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDealerLookedUp((Void) result);
		}
      }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one requestGpsLocation uses. Result 998 carries Latitude and
		// Longitude extras and starts the dealer search, 999 shows the reminder without a dealer,
		// and any other result code does nothing.
		if(requestCode==1){ //Result of location request
			if(resultCode == 998){
				Bundle extras=data.getExtras();
				// Bundle.getDouble returns 0.0 for a missing key, so a missing extra searches at
				// 0.0.
				Double longitude=extras.getDouble("Longitude");
				Double latitude=extras.getDouble("Latitude");
					
				Log.i("PreferredDealer", "Latitude: " + latitude + ", Longitude: " + longitude);
				new DealerSearchTask(latitude, longitude).execute(new Void[0]);	
									
			}else if(resultCode == 999){
				Log.i("PreferredDealer","Could not connect");
				showDealerReminder(false, null);
			}
		}
	}

	private boolean needsDealerReminder() {
		// Reminders are only for screenValue 200; demo mode (100) and any other value return
		// false.
		if(TabActivityClass.screenValue != 200){
			Log.i("Preferred Dealer", "Demo Mode");
			return false;
		}
		
		if(hasPreferredDealer())
		{
			Log.i("Preferred Dealer","Has Preferred Dealer");
			return false;
		}
		else
		{
			
			// DaysToExpiration is stored as a string. Values from 359 to 371 count as a new user
			// and skip the reminder. A missing key reads "0" and goes on to the time check, and a
			// non-numeric value makes parseInt throw.
			int daysToExpire = Integer.parseInt(prefs.getString("DaysToExpiration", "0"));
			if(daysToExpire > 358 && daysToExpire < 372)
			{
				Log.i("Preferred Dealer","New user");
				return false;
			}
			// Stored in seconds, as the reminder buttons write it. A missing key gives 0, so a
			// first check always passes the one-day gate.
			long lastShown = prefs.getLong("preferredLastShown", 0L);
			long now =System.currentTimeMillis()/1000;
			// An answered reminder is not asked again for a day.
			if (now - lastShown < 24 * 60 * 60)
				return false;
		}	
		return true;
	}

	private boolean hasPreferredDealer() {
		// A preferred dealer counts as set when getPreferredDealer is non-null.
		return dealerManager.getPreferredDealer() != null;
	}

	private void requestGpsLocation() {
		// GPSTrackerActivity reports back through onActivityResult under request code 1.
		Intent intent = new Intent(context, GPSTrackerActivity.class);
	    startActivityForResult(intent, 1);
	    Log.i("PreferredDealer","No preferred dealer");
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analytics = AppAnalytics.getInstance(getApplicationContext());
		analytics.logPageVisited("Home");
		
		context = this;
		settingsPrefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		email = settingsPrefs.getString("email", "0");
		password = settingsPrefs.getString("password", "0");

		// The locale is applied to the base resources before setContentView, so the inflated
		// layout and the getString calls below use RegisterScreen.localeCode.
		Locale locale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.hsone);
		// screenValue 100 starts demo mode before the first panel read.
		if(TabActivityClass.screenValue==100){
		SpaController.startDemoMode();
		}
		SpaController.getPanelData();
		
		// Two preference files are used: settingsPrefs ("prefs") for the login values, and prefs,
		// named by a string resource, for the background image and dealer data.
		prefs = getSharedPreferences(getString(R.string.prefrence_name),
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		updateConnectionIcons();
		useDefaultImage = prefs.getBoolean("isDefaultImage", useDefaultImage);
		imagePath = prefs.getString("imagePath", imagePath);
		
		SpaController.requestInfo(MessageCategory.PupmpState);
		SpaController.requestInfo(MessageCategory.PrimaryFiltration);

		
		System.out.println(" LoginScreen.IsInDemoMode.."+TabActivityClass.screenValue);

		dealerManager = WebAccess.getInstance();
		
		setTempView = (TextView) findViewById(R.id.settextTemp);
		// Demo mode starts all temperature strings at "100"; further down, displayTemp and the
		// set-temp view are overwritten with demoTemp and demoSetTemp.
		if(TabActivityClass.screenValue == 100) {
			setTempView.setText("100");
			setTempText = "100";
			currentTemp = "100";
		}else{
			// setTempText takes the current temperature and currentTemp takes the target; they end
			// up in temptxt and settextTemp respectively.
			if (AppSettings.tempUnit == TempUnit.Farenheit) {
			setTempText = String.valueOf((int) AppSettings.currentTemperature);
			
			currentTemp = String.valueOf((int)  AppSettings.targetTemperature);
		}
		else {
			setTempText = String.valueOf(AppSettings.currentTemperature/2);
			currentTemp = String.valueOf(AppSettings.targetTemperature/2);
		}
		}
		lockIcon = (ImageView) findViewById(R.id.lockimg);
		 setTempView.setText(currentTemp);
		  
		tempText = (TextView) findViewById(R.id.temptxt);
		tempText.setText(setTempText);
		degreeText = (TextView) findViewById(R.id.degreetxt);
		
		modeText = (TextView) findViewById(R.id.modetxt);
		
		if (AppSettings.heatMode == 0) {
			
			
				modeText.setText(getString(R.string.auto));
			
				}
		else if (AppSettings.heatMode == 1) {
			
			
				modeText.setText(getString(R.string.echo));
			
				}
		else {
			
			
				modeText.setText(getString(R.string.day));
				
			
				}
		// Selecting the view lets a marquee ellipsize scroll the mode text, if the layout sets
		// one.
		modeText.setSelected(true);
		
		shade = (ImageView) findViewById(R.id.shade);

		increaseButton = (ImageView) findViewById(R.id.increasetemp);
		decreaseButton = (ImageView) findViewById(R.id.decreasetemp);
		warningIcon = (ImageView) findViewById(R.id.warning);
		warningIcon.setVisibility(View.GONE);
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
		mainBody = (RelativeLayout) findViewById(R.id.mainbody);

		popupLayout = (RelativeLayout) findViewById(R.id.popup);
		popupText = (TextView) findViewById(R.id.popuptext);
		popupText.setTypeface(popupFont);
		closeButton = (ImageView) findViewById(R.id.crossbtn);
		settingText = (TextView) findViewById(R.id.setText);

		displayTemp= (TextView) findViewById(R.id.temptxt);

		
connectionProgress = (ProgressBar) findViewById(R.id.progressindicator);
		

		mediumFont = Typeface.createFromAsset(getAssets(),
				"AvenirLTStd-Medium.ttf");
		bookFont = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
		modeText.setTypeface(bookFont);
		obliqueFont = Typeface.createFromAsset(getAssets(),
				"Avenir45BookOblique.ttf");
		displayTemp.setTypeface(bookFont);
		  setTempView.setTypeface(obliqueFont);
		
		settingText.setTypeface(mediumFont);
		if(TabActivityClass.screenValue == 100) {
			displayTemp.setText(String.valueOf(demoTemp));
			setTempView.setText(String.valueOf(demoSetTemp));
		}
		
		if (setTempText == null) {
			degreeText.setVisibility(View.INVISIBLE);
		}

		warningIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					
					commandHandler.sendEmptyMessage(6);
			}
		});

		increaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While either lock is 1, a tap does nothing and shows no message.
				if (AppSettings.panelLock == 1 || AppSettings.temperatureLock==1) {
					return;
				}
				
				if(TabActivityClass.screenValue == 100){
					demoSetTemp++;
					// Demo steps are whole units and the limit is inclusive, so the demo set point
					// tops out at 104F or 40C, as on a live spa.
					if (demoSetTemp <= (AppSettings.tempUnit == TempUnit.Farenheit ? 104 : 40)) {
						
						setTempText = String.valueOf(demoSetTemp);
						displayTemp.setText(String.valueOf(demoSetTemp));
					} else {
						demoSetTemp--;
					}
					tempChangedByUser = true;
					 refreshTicks = 0;
					 return;
				}
				// Live limits are inclusive at the top: 104 in Fahrenheit, 40 in Celsius.
				int maxtmp;
				int maxtmpcel = 40;
				int maxtmpfarn = 104;
				boolean isInCelsius=false;
				if (AppSettings.tempUnit == TempUnit.Farenheit)
					maxtmp = maxtmpfarn;
				else {
					maxtmp = maxtmpcel;
					isInCelsius=true;
				}

				// The first tap of an edit starts from the panel target; later taps continue from
				// pendingTemp, so the steps add up until sendTempChange clears it.
				if (pendingTemp == -1000)
				{
					editedTemp = Float.parseFloat(currentTemp);
					pendingTemp = editedTemp;
				}
				else
					editedTemp = pendingTemp;
				
				// Fahrenheit steps by 1 and Celsius by 0.5, which is one unit of the doubled panel
				// value.
				if(AppSettings.tempUnit==TempUnit.Farenheit)
					editedTemp++;
				else {
					editedTemp = (float) (editedTemp+0.5);
				}
					
				pendingTemp = editedTemp;
				
				Log.e("Dec ==" +editedTemp, "maxtmp ==" +maxtmp);	
				// Example in Fahrenheit with currentTemp "103": the first tap gives 104, which is
				// shown; the next gives 105, which is stepped back to 104 with the message, and
				// pendingTemp stays 104.
				if (editedTemp <= maxtmp) {
					if(isInCelsius)
					{
						displayTemp.setText(String.valueOf(editedTemp));
						
					}
					else
						displayTemp.setText(String.valueOf((int)editedTemp));
				} else {
					if(AppSettings.tempUnit==TempUnit.Farenheit)
						editedTemp--;
					else {
						editedTemp = (float) (editedTemp-0.5);
					}
						pendingTemp = editedTemp;
					displayTemp.setText(isInCelsius ? String.valueOf(editedTemp) : String.valueOf((int)editedTemp));
					
					if(AppSettings.tempUnit==TempUnit.Farenheit)
						showMessage(getString(R.string.app_name), "This feature is not available on your mobile App. To increase the temperature above 104F, please use the spa touch screen.");
					else
						showMessage(getString(R.string.app_name), "This feature is not available on your mobile App. To increase the temperature above 40C, please use the spa touch screen.");	
				}
				// A refused tap still marks an edit and restarts the send delay.
				tempChangedByUser = true;
				refreshTicks = 0;
			}
		});

		decreaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppSettings.panelLock == 1 || AppSettings.temperatureLock==1) {
					return;
				}
				
				
				if(TabActivityClass.screenValue == 100){
					demoSetTemp--;
					// Here the limit is exclusive, so the demo set point bottoms out at 65F or
					// 19C.
					if (demoSetTemp > (AppSettings.tempUnit == TempUnit.Farenheit ? 64 : 18)) {
						
						setTempText = String.valueOf(demoSetTemp);
						displayTemp.setText(String.valueOf(demoSetTemp));
					} else {
						demoSetTemp++;
					}
					tempChangedByUser = true;
					 refreshTicks = 0;
					 return;
				}
				// The bottom limit is exclusive: the lowest reachable value is 65 in Fahrenheit
				// and 18.5 in Celsius, and no message is shown there, unlike at the top.
				int mintmp;
				int mintmpcel = 18;
				int mintmpfarn = 64;
				boolean isInCelsius=false;
				if (AppSettings.tempUnit == TempUnit.Farenheit)
					mintmp = mintmpfarn;
				else{ 
					mintmp = mintmpcel;
					isInCelsius=true;
				   }
				
				if (pendingTemp == -1000)
				{
					editedTemp = Float.parseFloat(currentTemp);
					pendingTemp = editedTemp;
				}
				else
					editedTemp = pendingTemp;
				
				if(AppSettings.tempUnit==TempUnit.Farenheit)
					editedTemp--;
				else
					{
					editedTemp = (float) (editedTemp-0.5);
					
					}
					
				// Stored before the limit check, so a refused step is undone in both editedTemp
				// and pendingTemp.
				pendingTemp = editedTemp;
				
				if (editedTemp > mintmp) {
					
					if(isInCelsius)
						displayTemp.setText(String.valueOf(editedTemp));
					else
						displayTemp.setText(String.valueOf((int)editedTemp));
					
				} else {
					if(AppSettings.tempUnit==TempUnit.Farenheit)
						editedTemp++;
					else
						editedTemp = (float) (editedTemp+.5);
					
					pendingTemp = editedTemp;
					displayTemp.setText(isInCelsius ? String.valueOf(editedTemp) : String.valueOf((int)editedTemp));
				}
				tempChangedByUser = true;
				refreshTicks = 0;
				
			}
		});
	
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on ACTION_DOWN and returns false, so the touch is not consumed and other
				// handlers still receive it.
				if (event.getAction() == (MotionEvent.ACTION_DOWN)) { //Creates effect upon touch to remove the popup.
						popupLayout.setVisibility(View.GONE);
						popupVisible = false;
						
				}
				return false;
			}
		});
			

		handler=new Handler();
		
		firstRun = true;
		refreshTicks = 0;
		refreshTimer = new Timer();
		// The first run comes after 3 seconds and then every 3 seconds on the Timer's own thread;
		// postRefresh hands the work to the UI thread because refreshTask touches views.
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				postRefresh();
			}
			
		},3000,3000);

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		updateWarningIcon();
		
		// UpdateSerialNumber opens on top of this screen, which stays alive with its timer
		// running.
		if(!isSerialRegistered())
		{
			startActivity(new Intent (this,UpdateSerialNumber.class));
		}
		// The reminder flow goes on in onActivityResult once the GPS activity returns.
		if(needsDealerReminder())
		{
			requestGpsLocation();
		}
		
		startService(new Intent(this, AWSMessageReceivingService.class));
	}
	
	private boolean isSerialRegistered(){

		return dealerManager.hasSerial();

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 builds a dialog; any other id returns null.
		switch (id) {
		// dialog for pleaseWait
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage(getString(R.string.pleasewaitmessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			dialog = progressDialog;
			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dealerReceiver);	
		super.onDestroy();
		
		// Cancelling the timer stops the 3-second ticks that would otherwise keep posting
		// refreshTask.
		if(refreshTimer !=null)
			refreshTimer.cancel();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(context)
					.setTitle(getString(R.string.app_name))
					.setMessage(getString(R.string.close_app_confirm_msg))
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}

							}).setNegativeButton("No", null).create().show();

		}

		// Back is consumed, so it never finishes the activity; only "Yes" ends it, by killing the
		// whole process. Other keys, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	private void postRefresh() {
			// Called from the Timer thread, so the task is posted to the UI thread's queue rather
			// than run right away.
			runOnUiThread(refreshTask);	
	}

	/**
	 * This only ever shows the icon, never hides it. When "modal" is "0", all four counters must
	 * be positive to leave it alone; otherwise innerDays is not checked.
	 */
	private void updateWarningIcon() {
		// This local prefs reads the "MyPrefsFile" file and shadows the prefs field.
		SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		
		if (prefs.getString("modal", "0").equalsIgnoreCase("0")) {
			int outerDays = AppSettings.outerFilterDaysLeft;
			int rayDays =  AppSettings.clearRayDaysLeft;
			int innerDays =  AppSettings.innerFilterDaysLeft;
			int waterDays = AppSettings.waterDaysLeft;

			if (outerDays > 0 && rayDays > 0 && innerDays > 0 && waterDays > 0) {

			} else {
				if (warningIcon != null) {
					if (!warningIcon.isShown()) {
						warningIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			int outerDays = AppSettings.outerFilterDaysLeft;
			int rayDays =  AppSettings.clearRayDaysLeft;
			int waterDays = AppSettings.waterDaysLeft; 

			if (outerDays > 0 && rayDays > 0 && waterDays > 0) {

			} else {
				if (warningIcon != null) {
					if (!warningIcon.isShown()) {
						warningIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}
	private BroadcastReceiver dealerReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Shows the location reminder with whatever getNearestDealer holds when the local
			// broadcast arrives.
			showDealerReminder(true, dealerManager.getNearestDealer());
		}
		
	};
	
	@Override
	protected void onResume() {
		currentScreen="home";
		Help_Screen.sourcePage="home";
		// Runs on every resume, so a background image file removed while the screen was away is
		// noticed and the default put back.
		applyBackgroundImage();
		super.onResume();
	}
	
	
	private void applyBackgroundImage() {
		shade.setVisibility(View.GONE);
		// When the stored path is not an existing file, the choice is reset to the default and
		// written back, so later launches start from the default too.
		if (!AlarmTexts.isExistingFile(imagePath)) {
			RegisterScreen.backgroundMode = "default";
			useDefaultImage = true;
			imagePath = "default";			
			 
			prefsEditor.putBoolean("isDefaultImage", useDefaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();

			
		} else {
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}

		// An empty backgroundMode is treated the same as "default".
		if (RegisterScreen.backgroundMode.equals("default")  || RegisterScreen.backgroundMode.equals("")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, a quarter of the pixels; the uploaded image
			// uses 4, a sixteenth.
			options.inSampleSize =2;
			final Bitmap myLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.greyback_form_tab_screen, options);
			BitmapDrawable dwb = new BitmapDrawable(myLogo);
			System.out.println("Drawable is..............." + dwb);
			mainBody.setBackgroundDrawable(dwb);

		} else {

			// The shade shows only over an uploaded image.
			shade.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize =4;
			final Bitmap myLogo = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
			BitmapDrawable dwb = new BitmapDrawable(myLogo);
			System.out.println("Drawable is..............." + dwb);
			mainBody.setBackgroundDrawable(dwb);
		}
	}
	
	private void showMessage(String header, String message) {

		AlertDialog alertDialog = new AlertDialog.Builder(ViewPagerForHomeScreen.this).create();
		alertDialog.setTitle(header);
		alertDialog.setMessage(message);

		

		alertDialog
				.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}
	
	private void updateConnectionIcons() {
		ImageView cloudIcon = (ImageView) findViewById(R.id.cloud);
		ProgressBar progress = (ProgressBar) findViewById(R.id.progressconnt);
		
		ImageView wifiIcon = (ImageView) findViewById(R.id.wifi);
		// The cloud icon wins when currentMode is "iDigi" and a WIFI or MOBILE network is
		// connected; otherwise a connected socket shows the wifi icon; otherwise the spinner
		// shows.
		if (SpaController.currentMode == "iDigi" && isNetworkAvailable(this)) {
			if (SpaController.currentMode == "iDigi") {
				cloudIcon.setVisibility(View.VISIBLE);
				wifiIcon.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
			}
		} else if (SocketListener.connectionState == ConnectionState.Connected) {
			cloudIcon.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			wifiIcon.setVisibility(View.VISIBLE);
		} else {
			cloudIcon.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			wifiIcon.setVisibility(View.GONE);
		}
		// In demo mode the spinner is hidden, whatever the state above.
		if(TabActivityClass.screenValue==100){
			progress.setVisibility(View.GONE);
		}
	}
	private void showDealerReminder(boolean hasLocation, final ProfileData dealer) {
		Log.i("Preferred Dealer","Show preferred dealer reminder");
		// Each call adds a new AlertView over the content. It borrows the layout params of
		// hsone_relative_layout, and the cast to FrameLayout.LayoutParams holds because that
		// layout sits in the activity's content frame.
		preferredDealerView = new AlertView(this, null);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.hsone_relative_layout);
		FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) layout.getLayoutParams();
		this.addContentView(preferredDealerView, fllp);
		
		// With a location, dealer must be non-null, since its businessName starts the message;
		// three buttons offer confirm, search and cancel.
		if(hasLocation){
			preferredDealerView.setMessage(dealer.businessName + " " +  getString(R.string.preferred_dealer_reminder_location));		
			preferredDealerView.setNumberOfButtons(3);
			preferredDealerView.setConfirmButtonOnClickListener(new
					android.view.View.OnClickListener(){
						public void onClick(View arg0) {
							Log.i("Preferred Dealer","Confirm Click");	
							
							(new DealerSaveTask(dealer)).execute(new Void[0]);
							
							// Each button stamps preferredLastShown in seconds, which
							// needsDealerReminder uses for its one-day gate.
							prefsEditor.putLong("preferredLastShown",System.currentTimeMillis()/1000);
							prefsEditor.commit();
							analytics.logEvent("Preferred Dealer Reminder",
															"Confirm",
															"Location Based");
							preferredDealerView.dismiss();
					}		
			});
			preferredDealerView.setNeutralButtonText(getString(R.string.prefered_dealer_search));
			preferredDealerView.setNeutralButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("Preferred Dealer","Neutral Click");	

					prefsEditor.putLong("preferredLastShown",System.currentTimeMillis()/1000);
					prefsEditor.commit();

					analytics.logEvent("Preferred Dealer Reminder",
													"Search for New",
													"Location Based");
					preferredDealerView.dismiss();
					// Opens the same tab as commandHandler message 0.
					TabActivityClass.getInstance().selectTab(9,6,false);										
				}			
			});
		}else{
			// Without a location no button count is set here, and confirm goes to the dealer
			// search tab instead of saving a dealer.
			preferredDealerView.setMessage(getString(R.string.preffered_dealer_reminder_no_location));	
			preferredDealerView.setConfirmButtonOnClickListener(new
					android.view.View.OnClickListener(){
						public void onClick(View arg0) {
							Log.i("Preferred Dealer","Confirm Click");
							
							prefsEditor.putLong("preferredLastShown", System.currentTimeMillis()/1000);
							prefsEditor.commit();
							
							analytics.logEvent("Preferred Dealer Reminder",
													"Search for New",
													"Non Location Based");
							preferredDealerView.dismiss();
							TabActivityClass.getInstance().selectTab(9,6,false);
					}		
			});
		}

		preferredDealerView.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor.putLong("preferredLastShown",System.currentTimeMillis()/1000);
				prefsEditor.commit();
				analytics.logEvent("Preferred Dealer Reminder",
												"Cancel",
												"Cancel");
				preferredDealerView.dismiss();				
			}		
		});
	}
	

	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		boolean wifi = false;
		boolean phone_network = false;
		// Looks at every network entry and returns true if any WIFI or MOBILE entry is connected;
		// with no ConnectivityManager or no connected entry it returns false.
		if (connectivityManager != null) {
			NetworkInfo[] allInfo = connectivityManager
					.getAllNetworkInfo();
			for (NetworkInfo ni : allInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
					if (ni.isConnected())
						wifi = true;
				}
				if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (ni.isConnected())
						phone_network = true;
				}
			}
		}
		return wifi || phone_network;
	}
	/**
	 * Sends the edited set point, then clears pendingTemp so the next tap starts again from the
	 * panel target. tempText and displayTemp are the same view (temptxt), so this reads back the
	 * value the +/- buttons last wrote. In Celsius the panel value is twice the shown degrees, so
	 * 38.5 is sent as 77.0. Nothing is sent while editedTemp is still 0, that is, before any tap.
	 */
	private void sendTempChange(){		
		if(editedTemp != 0){
			String myTemp = tempText.getText().toString();
			float temperatureToSet = Float.valueOf(myTemp);
			Log.e("myTemp", temperatureToSet+"*********");
			if(AppSettings.tempUnit==TempUnit.Celsius)
				temperatureToSet=temperatureToSet*2;
			SpaController.setTemperature(temperatureToSet);
			// refreshTask, the caller here, has already zeroed the counter, and its closing
			// increment brings it to 1, so the next tick runs the gated block again.
			refreshTicks = 0;
		}
		// Runs whether or not anything was sent, so the next tap always starts again from the
		// panel target.
		pendingTemp = -1000;
	}
	
}
