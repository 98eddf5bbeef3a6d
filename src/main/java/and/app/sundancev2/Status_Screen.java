/*
 * Displays how many days are left for four tracked items (ray, outer filter, water, inner filter)
 * as day texts, sweep angles, error overlays and a warning icon, all read from static AppSettings
 * counts. onCreate binds the views, computes the first angles and starts a Timer that posts
 * refreshRunnable to the UI thread every 5 seconds. Each tick re-reads the counts and redraws,
 * unless TabActivityClass.screenValue is 100. Taps on circles and texts either open a detail tab
 * after setting static fields on StatusNotificationScreenTwo or StatusNotificationScreen, or fill
 * HS2_Warning's static texts and go back when the item's error overlay is showing. Every tab
 * switch goes through messageHandler as an integer code mapped to TabActivityClass.selectTab.
 * onResume loads the background image and unlocks circle taps, and the Timer is cancelled when
 * leaving for a detail screen, on back and on destroy.
 */
package and.app.sundancev2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Status_Screen extends Activity {
	private TextView popupTextView;
	private Typeface ultraLightFont;
	private Typeface lightFont;
	private Typeface boldFont;
	private View backArrow;
	private ImageView spareLeft;
	private ImageView bulb;
	private ImageView bulbError;
	private ImageView waterError;
	private ImageView outerError;
	private ImageView innerError;
	private ImageView rayCircle;
	private ImageView outerCircle;
	private ImageView waterCircle;
	private ImageView innerCircle;
	private ImageView bulbBack;
	private ImageView outerBack;
	private ImageView waterBack;
	private ImageView innerBack;
	private ImageView innerImage;
	private ImageView outerImage;
	private ImageView waterImage;
	private RelativeLayout popup;
	public static float waterChangeDays = 180;
	public static float previousWaterChangeDays = 180;
	/**
	 * Set in onCreate from the screen-size bits of the configuration: "midTablet" for large,
	 * "tablet" for xlarge and "phone" for anything else. Being static, it holds the value from the
	 * most recent creation.
	 */
	public static String deviceType;

	private HoloCircularProgressBar rayProgress;
	private Outerfilterprogress outerFilterProgress;
	private WaterResetProgress waterProgress;
	private InnerFilterProgress innerFilterProgress;
	private TextView clearRayText;
	private TextView rayDaysText;
	private TextView outerDaysText;
	private TextView innerDaysText;
	private RelativeLayout mainBody;
	private ScrollView scrollView;
	private TextView outerFilterLabel;
	private TextView waterLabel;
	private TextView innerLabel;
	private TextView rayLabel;
	private TextView waterDaysText;
	public static boolean statusFlag = false;
	protected String screenTitle;

	/**
	 * Package-visible static day counts and the maxima they are divided by. The initial values
	 * only last until onCreate and refreshRunnable overwrite the counts from AppSettings.
	 * rayMaxDays and outerFilterMaxDays are not reassigned in this class, while waterMaxDays is
	 * set in onCreate.
	 */
	static float rayDays = 140;
	static float rayMaxDays = 365;
	static float outerFilterDays = 50;
	static float outerFilterMaxDays = 180;
	static float waterDays = 90;
	static float waterMaxDays = 180;
	static float spareMax = 180;

	static float innerFilterDays = 50;
	/**
	 * Also forced back to 90 on every refresh, so inner angles are always taken over a 90-day
	 * span.
	 */
	static float innerFilterMaxDays = 90;

	/**
	 * Sweep angles in degrees: the item's days divided by its maximum, times 360, truncated into
	 * the Int field. For example, 140 of 365 ray days gives 138.08, so rayAngleInt is 138.
	 */
	protected int rayAngleInt;
	protected float rayAngle;
	protected int outerAngleInt;
	protected float outerAngle;
	protected int waterAngleInt;
	protected float waterAngle;
	protected int innerAngleInt;
	protected float innerAngle;

	public boolean rayAlert;
	public boolean outerAlert;
	public boolean waterAlert;
	public boolean innerAlert;
	protected boolean initialized = false;

	private WebAccess webAccess = WebAccess.getInstance();

	/**
	 * Calls refreshUi every 5 seconds from its own background thread. openTwoScreen,
	 * openNoteScreen, cancelRefresh and onDestroy cancel it, and onResume does not start a new
	 * one.
	 */
	private Timer refreshTimer;
	/**
	 * Set to this in onCreate, so the anonymous runnable can reach the activity's preferences.
	 */
	private Status_Screen self;
	/**
	 * Preferences file named by R.string.prefrence_name, which holds isDefaultImage and imagePath
	 * for the background; the water maximum is kept in a separate file, "MyPrefsFile".
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	public boolean dirty = false;

	private ImageView crossButton;

	private TextView popupText;

	private ImageView warningIcon;
	private AppSettings2 settings;
	private ImageView shadeImage;
	private boolean isDefaultImage = true;
	/**
	 * "default" means the bundled drawable; any other value is a file path that loadBackground
	 * checks before use.
	 */
	private String imagePath ="default";
	/**
	 * Set by the first tap on any of the four circles so that later circle taps are ignored; only
	 * onCreate and onResume clear it. The day-text listeners do not check it.
	 */
	private boolean clickLocked = false;
	private ProgressDialog progressDialog;
	
	/**
	 * Changes views, so it must run on the UI thread; refreshUi posts it there from the timer
	 * thread.
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {

			// The icon is shown while either code is positive and hidden otherwise. The days check
			// below runs afterwards, so an item with zero or fewer days re-shows the icon even
			// with no fault or alarm. isShown is true only when the icon and all its ancestors are
			// visible.
			if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {
				if (warningIcon.isShown() == false) {
					warningIcon.setVisibility(View.VISIBLE);
				}
			} else {
				if (warningIcon.isShown()) {
					warningIcon.setVisibility(View.GONE);
				}
			}

			int outerLeft = AppSettings.outerFilterDaysLeft;
			int rayLeft = AppSettings.clearRayDaysLeft;
			int innerLeft = AppSettings.innerFilterDaysLeft;
			int waterLeft = AppSettings.waterDaysLeft;

			// Uses <= 0, while the per-item overlays below use == 0, so a negative count shows the
			// warning icon without any overlay.
			if (outerLeft <= 0 || rayLeft <= 0 || innerLeft <= 0 || waterLeft <= 0) {
				if (warningIcon.isShown()) {

				} else {
					warningIcon.setVisibility(View.VISIBLE);
				}
			}

			// With screenValue 100, nothing beyond the warning icon is refreshed, so the values
			// set up in onCreate for that mode stay on screen.
			if (TabActivityClass.screenValue == 100) {

			} else {
				// Re-read on every tick into the shared WebAccess field as text, defaulting to
				// "90" when the key is absent.
				WebAccess.waterResetDays = self.getSharedPreferences(
						"MyPrefsFile", Context.MODE_PRIVATE).getString("waterremain", null);
				if (WebAccess.waterResetDays == null) {
					WebAccess.waterResetDays = "90";
				}

				rayDays = AppSettings.clearRayDaysLeft;
				rayAngle = (rayDays / rayMaxDays) * 360;
				rayAngleInt = (int) rayAngle;

				outerFilterDays = AppSettings.outerFilterDaysLeft;
				// For example, 60 outer days of 180 give 120 degrees.
				outerAngle = (outerFilterDays / outerFilterMaxDays) * 360;
				outerAngleInt = (int) outerAngle;

				waterDays = AppSettings.waterDaysLeft;
				// The water ratio is stored as a fraction and scaled only for the int; 90 of 180
				// days gives 0.5 and a waterAngleInt of 180. waterMaxDays here is whatever
				// onCreate last set.
				waterAngle = (waterDays / waterMaxDays);
				waterAngleInt = (int) (waterAngle * 360);

				innerFilterMaxDays = 90;

				innerFilterDays = AppSettings.innerFilterDaysLeft;
				// Uses the literal 90, matching the reset above; 45 days gives 0.5, so
				// innerAngleInt is 180.
				innerAngle = (innerFilterDays / 90.0F);
				innerAngleInt = (int) (innerAngle * 360);

				/* update values here */
				innerDaysText.setText(AppSettings.innerFilterDaysLeft + " "
						+ getString(R.string.daysleft));

				/* Again for outer days */
				outerDaysText.setText(AppSettings.outerFilterDaysLeft + " "
						+ getString(R.string.daysleft));

				waterDaysText.setText(AppSettings.waterDaysLeft + " "
						+ getString(R.string.daysleft));

				rayDaysText.setText(AppSettings.clearRayDaysLeft + " "
						+ getString(R.string.daysleft));

				// Looked up again by the same id bound in onCreate, then redrawn.
				innerFilterProgress = (InnerFilterProgress) findViewById(R.id.holoCircularProgressBar4);
				innerFilterProgress.invalidate();

				int outerDaysLeft = AppSettings.outerFilterDaysLeft;
				int rayDaysLeft = AppSettings.clearRayDaysLeft;
				int innerDaysLeft = AppSettings.innerFilterDaysLeft;
				// Each item's error image and back image are toggled together, and only for
				// exactly zero days. These images also steer tap handling, because the circle
				// listeners test isShown on the error images.
				if (AppSettings.waterDaysLeft == 0) {
					waterError.setVisibility(View.VISIBLE);
					waterBack.setVisibility(View.VISIBLE);
				} else {
					waterError.setVisibility(View.GONE);
					waterBack.setVisibility(View.GONE);
				}
				if (rayDaysLeft == 0) {
					bulbError.setVisibility(View.VISIBLE);
					bulbBack.setVisibility(View.VISIBLE);
				} else {
					bulbError.setVisibility(View.GONE);
					bulbBack.setVisibility(View.GONE);
				}

				if (outerDaysLeft == 0) {
					outerError.setVisibility(View.VISIBLE);
					outerBack.setVisibility(View.VISIBLE);
				} else {
					outerError.setVisibility(View.GONE);
					outerBack.setVisibility(View.GONE);
				}

				if (innerDaysLeft == 0) {
					innerError.setVisibility(View.VISIBLE);
					innerBack.setVisibility(View.VISIBLE);
				} else {
					innerError.setVisibility(View.GONE);
					innerBack.setVisibility(View.GONE);
				}

				// invalidate only schedules a redraw of each progress view; it passes them no
				// values.
				rayProgress.invalidate();
				outerFilterProgress.invalidate();
				waterProgress.invalidate();
				innerFilterProgress.invalidate();
			}
		}
	};

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread. Sending codes through it defers the tab switch until the current
	 * click or key callback returns. Codes 0 to 5 map to fixed selectTab arguments; for example, 1
	 * from openTwoScreen selects 4, 2, true and 5 from goBack selects 17, 2, false. Any other code
	 * does nothing.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			TabActivityClass tabActivityClass = null;

			switch (msg.what) {
			case 0:
				tabActivityClass = TabActivityClass.getInstance();
				tabActivityClass.selectTab(3, 2, true);
				break;

			case 1:
				tabActivityClass = TabActivityClass.getInstance();
				tabActivityClass.selectTab(4, 2, true);
				break;

			case 2:
				tabActivityClass = TabActivityClass.getInstance();
				tabActivityClass.selectTab(5, 6, true);
				break;

			case 3:
				tabActivityClass = TabActivityClass.getInstance();
				tabActivityClass.selectTab(0, 2, false);
				break;

			case 4:
				tabActivityClass = TabActivityClass.getInstance();
				tabActivityClass.selectTab(16, 2, false);
				break;

			case 5:

				tabActivityClass = TabActivityClass.getInstance();
				tabActivityClass.selectTab(17, 2, false);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE, in any letter case, reports
	 * connected; other types are ignored. A null ConnectivityManager gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		
		int isWIFIConnected = 0;
		int isMOBILEConnected = 0;
		
		ConnectivityManager connectivity = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			for (NetworkInfo aInfo : info) {
				if ((aInfo.getTypeName()).equalsIgnoreCase("WIFI")) {
					if (aInfo.isConnected()) {
						isWIFIConnected = 1;
					}
				}
				if ((aInfo.getTypeName()).equalsIgnoreCase("MOBILE")) {
					if (aInfo.isConnected()) {
						isMOBILEConnected = 1;
					}
				}
			}
		}
		return ((isWIFIConnected == 1) || (isMOBILEConnected == 1));
	}

	/**
	 * Set together with HS2_Warning's static texts just before goBack. The types used here are 3
	 * for the ray, 2 for water, 21 for the inner filter and 1 for the outer filter. onCreate
	 * clears both.
	 */
	public static boolean warningPending = false;
	public static int warningType = 0;

	/**
	 * Chooses and decodes mainBody's background. When the saved image file is gone it falls back
	 * to the bundled drawable and writes that fallback to prefs, so later starts skip the missing
	 * path. The choice is passed on through RegisterScreen's static backgroundMode and
	 * uploadedImagePath.
	 */
	private void loadBackground() {

		// The shade overlay is hidden first and shown again only for an uploaded image.
		shadeImage.setVisibility(View.GONE);

		// set first view & check if image is present
		if (AlarmTexts.isExistingFile(imagePath)) {
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;

		} else {
			RegisterScreen.backgroundMode = "default";
			isDefaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();

		}
		
		if (RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")) {
			
			// inSampleSize 2 decodes half the width and height, a quarter of the pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, options);
	        BitmapDrawable bd = new BitmapDrawable(bitmap);
	        System.out.println("Drawable is..............."+bd);
	        mainBody.setBackgroundDrawable(bd);
			
		} else {
			
			shadeImage.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 keeps a quarter of each side, a sixteenth of the pixels, for a user
			// file of unknown size.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
			    
	        BitmapDrawable bd = new BitmapDrawable(bitmap);
	        System.out.println("Drawable is..............."+bd);
	        mainBody.setBackgroundDrawable(bd);
			
		}
		
	}
	/**
	 * Reloads three label texts from resources after the locale is applied; the ray label keeps
	 * its layout text.
	 */
	private void updateLabels() {
		outerFilterLabel.setText(R.string.outerfilter);
		waterLabel.setText(R.string.water);
		innerLabel.setText(R.string.innerfilter);
	}

	
	/**
	 * Called on the Timer thread. From there, runOnUiThread posts refreshRunnable to the main
	 * queue, so a tick that fires while onCreate is still running waits until onCreate returns and
	 * all views are bound.
	 */
	private void refreshUi() { 
		runOnUiThread(refreshRunnable); 
	}
	
	protected void goBack() {
		messageHandler.sendEmptyMessage(5);
	}

	/**
	 * Stops the periodic refresh and hands mode ("clear", "inner" or "outer" from the listeners)
	 * and screenTitle to StatusNotificationScreenTwo through its static fields. It then requests
	 * switch code 1. The fields are set before the switch runs, so the next screen sees them.
	 */
	protected void openTwoScreen(String mode) {
		refreshTimer.cancel();
		StatusNotificationScreenTwo.mode = mode;
		StatusNotificationScreenTwo.statusText = screenTitle;
		messageHandler.sendEmptyMessage(1);
	}

	/**
	 * Null-checks the timer because onDestroy may already have cancelled and cleared it, then
	 * switches with code 3.
	 */
	protected void cancelRefresh() {
		crossButton = null;
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = null;
		messageHandler.sendEmptyMessage(3);
	}

	protected void openNoteScreen(String note) {
		refreshTimer.cancel();
		StatusNotificationScreen.note = note;
		messageHandler.sendEmptyMessage(0);
		// Set after the message is queued. It still comes before the switch, because the handler
		// runs only once the current callback returns.
		StatusNotificationScreen.editValue = screenTitle;
	}

	/**
	 * Order matters here. The locale is applied before setContentView, every view is bound before
	 * the listeners and the first-angle code use it, and the error overlays are hidden before
	 * being re-shown for zero-day items.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = "midTablet";

		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			deviceType = "tablet";

		} else {
			deviceType = "phone";
		}
		// Reset on each creation, so a new instance starts with circle taps enabled and no pending
		// warning left from an earlier one.
		clickLocked = false;
		warningPending = false;
		warningType = 0;

		prefs = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		// Falls back to the field defaults, true and "default", when nothing has been saved yet.
		isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = prefs.getString("imagePath", imagePath);
		

		// Delay 0 and a 5000 ms period: the first tick fires at once on the timer thread, but its
		// UI work runs only after onCreate returns.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				refreshUi();
			}
		}, 0, 5000);

		self = this;

		// Applied before setContentView, so strings inflated from the layout and the getString
		// calls below use RegisterScreen.localeCode.
		Locale locale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.status);
		
		shadeImage = (ImageView)findViewById(R.id.shade);
		
		shadeImage.setVisibility(View.GONE);
		

		ImageView cloudImage = (ImageView) findViewById(R.id.cloud);
		ProgressBar connectivityStatus = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifiImage = (ImageView) findViewById(R.id.wifi);

		// The three connection indicators are set as one group: the cloud when the mode is iDigi
		// and a network is up, wifi when the socket is connected, and otherwise the progress bar.
		if (SpaController.currentMode == "iDigi" && isNetworkConnected(this)) {
			cloudImage.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);
			connectivityStatus.setVisibility(View.GONE);

		} else if (SocketListener.connectionState == ConnectionState.Connected) {
			cloudImage.setVisibility(View.GONE);
			connectivityStatus.setVisibility(View.GONE);
			wifiImage.setVisibility(View.VISIBLE);

		} else {

			cloudImage.setVisibility(View.GONE);
			connectivityStatus.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);

		}

		// In screenValue 100 mode, the first entry (both counters 0) writes fixed day counts into
		// AppSettings. Later entries clear both counters, and counter 1 also copies the current
		// water days.
		if (TabActivityClass.screenValue == 100) {

			cloudImage.setVisibility(View.GONE);
			connectivityStatus.setVisibility(View.GONE);

			if (TabActivityClass.refreshCounter == 0
					&& TabActivityClass.counter == 0) {
				{
					AppSettings.clearRayDaysLeft = 182;
					AppSettings.innerFilterDaysLeft = 45;
					AppSettings.outerFilterDaysLeft = 60;
					AppSettings.waterDaysLeft = 182;
					waterMaxDays = 180;

				}

			} else {
				
				TabActivityClass.refreshCounter = 0;

				if (TabActivityClass.counter == 1) {
					waterDays = AppSettings.waterDaysLeft;
				}
				TabActivityClass.counter = 0;

			}
		}

		popupText = (TextView) findViewById(R.id.popuptext);

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);

		warningIcon = (ImageView) findViewById(R.id.warning);
		
		// Temporary background; loadBackground in onResume replaces it.
		mainBody.setBackgroundResource(R.drawable.greyback);
		

		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		rayCircle = (ImageView) findViewById(R.id.firstcircle);
		ultraLightFont = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue-UltraLight.ttf");
		bulb = (ImageView) findViewById(R.id.bulb);
		popup = (RelativeLayout) findViewById(R.id.popup);

		innerImage = (ImageView) findViewById(R.id.innerimg);
		outerImage = (ImageView) findViewById(R.id.outer);
		waterImage = (ImageView) findViewById(R.id.waterimg);

		popupText.setTypeface(ultraLightFont);

		outerFilterLabel = (TextView) findViewById(R.id.outerfilter);
		// setSelected(true) is what lets a TextView marquee run when the layout enables scrolling
		// text.
		outerFilterLabel.setSelected(true);

		waterLabel = (TextView) findViewById(R.id.water);
		innerLabel = (TextView) findViewById(R.id.inner);
		innerLabel.setSelected(true);

		waterDaysText = (TextView) findViewById(R.id.thirdcircletxt);
		waterDaysText.setSelected(true);

		innerDaysText = (TextView) findViewById(R.id.fourthcircletxt);
		innerDaysText.setSelected(true);

		outerDaysText = (TextView) findViewById(R.id.secondcircletxt);
		outerDaysText.setSelected(true);

		rayDaysText = (TextView) findViewById(R.id.firstcircletxt);
		rayDaysText.setSelected(true);

		rayLabel = (TextView) findViewById(R.id.ray);

		outerCircle = (ImageView) findViewById(R.id.secondcircle);
		waterCircle = (ImageView) findViewById(R.id.Thirdcircle);
		innerCircle = (ImageView) findViewById(R.id.Fourthcircle);

		rayProgress = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar1);
		outerFilterProgress = (Outerfilterprogress) findViewById(R.id.holoCircularProgressBar2);
		waterProgress = (WaterResetProgress) findViewById(R.id.holoCircularProgressBar3);
		innerFilterProgress = (InnerFilterProgress) findViewById(R.id.holoCircularProgressBar4);

		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

		}
		lightFont = Typeface.createFromAsset(getAssets(), "Lato-Light.ttf");
		boldFont = Typeface.createFromAsset(getAssets(), "Lato-Bold.ttf");

		clearRayText = (TextView) findViewById(R.id.clearray);

		outerFilterLabel.setTypeface(lightFont, Typeface.BOLD);
		waterLabel.setTypeface(lightFont, Typeface.BOLD);
		innerLabel.setTypeface(lightFont, Typeface.BOLD);
		waterDaysText.setTypeface(lightFont, Typeface.BOLD);
		innerDaysText.setTypeface(lightFont, Typeface.BOLD);
		outerDaysText.setTypeface(lightFont, Typeface.BOLD);
		rayDaysText.setTypeface(lightFont, Typeface.BOLD);

		innerFilterDays = AppSettings.innerFilterSetting;
		waterDays = AppSettings.waterDaysLeft;
		// This days-left value is the one the inner angle below uses, because it is assigned last.
		innerFilterDays = AppSettings.innerFilterDaysLeft;

		// This local prefs, for "MyPrefsFile", hides the field of the same name from here to the
		// end of onCreate. The water maximum is seeded with "90" the first time, so the parse
		// below has text.
		SharedPreferences prefs = self.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		String waterRemain = prefs.getString("waterremain", null);

		if (waterRemain == null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("waterremain", "90");
			editor.commit();
			waterRemain = "90";
		}

		// In screenValue 100 mode the maximum is fixed at 180. Otherwise it is parsed from the
		// stored text, and non-numeric text throws NumberFormatException. For example, "90" with
		// 45 water days gives 0.5 and 180 degrees.
		if (TabActivityClass.screenValue == 100) {
			waterMaxDays = 180;
		} else {
			if (waterRemain == null) {
				waterMaxDays = 0;
			} else {
				waterMaxDays = Integer.parseInt(waterRemain);
			}
		}

		waterAngle = (waterDays / waterMaxDays);
		waterAngleInt = (int) (waterAngle * 360);

		// innerFilterMaxDays is 90 here unless another class has changed the static, since this
		// class only ever sets it to 90.
		innerAngle = (innerFilterDays / innerFilterMaxDays);
		innerAngleInt = (int) (innerAngle * 360);

		innerDaysText.setText(AppSettings.innerFilterDaysLeft + " "
				+ getString(R.string.daysleft));
		outerDaysText.setText(AppSettings.outerFilterDaysLeft + " "
				+ getString(R.string.daysleft));
		waterDaysText.setText(AppSettings.waterDaysLeft + " "
				+ getString(R.string.daysleft));
		rayDaysText.setText(AppSettings.clearRayDaysLeft + " " + getString(R.string.daysleft));

		clearRayText.setTypeface(lightFont);
		rayLabel.setTypeface(boldFont);

		popup = (RelativeLayout) findViewById(R.id.popup);

		popupTextView = (TextView) findViewById(R.id.popuptext);
		popupTextView.setTypeface(ultraLightFont);

		crossButton = (ImageView) findViewById(R.id.crossbtn);

		// Returns false, so the touch is not consumed and the click listener below still runs;
		// both hide the popup.
		crossButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					popup.setVisibility(View.GONE);
				}

				return false;
			}
		});

		// Locks circle taps first, even when the popup is showing and nothing opens. With the
		// popup hidden, a visible bulb error sets warning type 3 and goes back with HS2_Warning's
		// texts; otherwise the detail screen opens in "clear" mode.
		rayCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (clickLocked == false) {
					clickLocked = true;

					if (popup.isShown() == false)

					{

						if (bulbError.isShown()) {
							HS2_Warning.staticText = getString(R.string.clearrayreplacereminder);
							HS2_Warning.staticDetail = getString(R.string.replaceclearraybulb);
							warningPending = true;
							warningType = 3;
							goBack();

						} else {
							openTwoScreen("clear");
						}
					}
				}
			}
		});

		// Not tied to clickLocked; does nothing while the bulb error shows.
		rayDaysText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (popup.isShown() == false) {

					if (bulbError.isShown()) {

					} else {
						openTwoScreen("clear");
					}
				}
			}
		});

		// Opens the water note screen without checking the water error overlay or clickLocked.
		waterDaysText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (popup.isShown() == false) {

					openNoteScreen("water");
				}
			}
		});
		crossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (popup.isShown()) {
					popup.setVisibility(View.GONE);
				}
			}
		});

		// Same pattern as the ray circle: a visible water error sets warning type 2 and goes back;
		// otherwise the water note screen opens.
		waterCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (clickLocked == false) {
					clickLocked = true;

					if (popup.isShown() == false)

					{

						if (waterError.isShown()) {

							HS2_Warning.staticText = getString(R.string.waterrefreshreminder);
							HS2_Warning.staticDetail = getString(R.string.spadrainedrefilled);
							warningPending = true;
							warningType = 2;
							goBack();
						} else {
							openNoteScreen("water");
						}
					}
				}
			}
		});

		innerDaysText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (popup.isShown() == false) {

					if (innerError.isShown() == false) {

						openTwoScreen("inner");
					}
				}
			}
		});

		// A visible inner error sets warning type 21 and goes back; otherwise the detail screen
		// opens in "inner" mode.
		innerCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (clickLocked == false) {
					clickLocked = true;

					if (popup.isShown() == false)

					{

						if (innerError.isShown() == false) {
							openTwoScreen("inner");

						} else {
							HS2_Warning.staticText = getString(R.string.filter1replacereminder);
							HS2_Warning.staticDetail = getString(R.string.cleanproclaritydepth);
							warningPending = true;
							warningType = 21;
							goBack();
						}
					}
				}
			}
		});

		clearRayText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		// Opens the "outer" detail screen whether or not the outer error overlay is showing.
		outerDaysText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (popup.isShown() == false) {

					if (outerError.isShown() == false) {

						openTwoScreen("outer");
					} else {
						openTwoScreen("outer");
					}
				}
			}
		});

		// A visible outer error sets warning type 1 and goes back; otherwise the detail screen
		// opens in "outer" mode.
		outerCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (clickLocked == false) {
					clickLocked = true;

					if (popup.isShown() == false)

					{
						if (outerError.isShown() == false) {
							openTwoScreen("outer");

						} else {

							HS2_Warning.staticText = getString(R.string.filter2replacereminder);
							HS2_Warning.staticDetail = getString(R.string.cleanproclarity);
							warningPending = true;
							warningType = 1;
							goBack();

						}
					}
				}
			}
		});
		backArrow = (ImageView) findViewById(R.id.backarrow);
		backArrow.setVisibility(View.GONE);
		spareLeft = (ImageView) findViewById(R.id.spareleft);
		spareLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		// All back and error images start hidden; the checks at the end of onCreate and each
		// refresh show them for items with zero days.
		bulbBack = (ImageView) findViewById(R.id.bulbback);
		bulbBack.setVisibility(View.GONE);
		waterBack = (ImageView) findViewById(R.id.waterback);
		waterBack.setVisibility(View.GONE);
		outerBack = (ImageView) findViewById(R.id.outerback);
		outerBack.setVisibility(View.GONE);
		innerBack = (ImageView) findViewById(R.id.innerback);
		innerBack.setVisibility(View.GONE);

		bulbError = (ImageView) findViewById(R.id.bulberror);
		bulbError.setVisibility(View.GONE);
		outerError = (ImageView) findViewById(R.id.outererror);
		outerError.setVisibility(View.GONE);
		waterError = (ImageView) findViewById(R.id.watererror);
		waterError.setVisibility(View.GONE);
		innerError = (ImageView) findViewById(R.id.innererror);
		innerError.setVisibility(View.GONE);

		updateLabels();
		settings = AppSettings2.getInstance();

		clearRayText.setTypeface(lightFont, Typeface.BOLD);
		rayLabel.setTypeface(boldFont, Typeface.BOLD);
		outerFilterLabel.setTypeface(lightFont, Typeface.BOLD);
		innerLabel.setTypeface(lightFont, Typeface.BOLD);
		waterLabel.setTypeface(lightFont, Typeface.BOLD);

		// Switches with code 4 whenever the popup is hidden, regardless of clickLocked.
		warningIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (popup.isShown() == false) {
					messageHandler.sendEmptyMessage(4);
				}

			}
		});

		// The first ray and outer angles come from AppSettings here; water and inner were computed
		// above from their own maxima.
		rayDays = AppSettings.clearRayDaysLeft;
		rayAngle = (rayDays / rayMaxDays) * 360;
		rayAngleInt = (int) rayAngle;

		outerFilterDays = AppSettings.outerFilterDaysLeft;
		outerAngle = (outerFilterDays / outerFilterMaxDays) * 360;
		outerAngleInt = (int) outerAngle;

		// The AppSettings counts are ints, so the casts match an exact zero. Overlays are only
		// shown here, never hidden, because all of them start hidden above.
		if ((int) waterDays == 0) {
			waterError.setVisibility(View.VISIBLE);
			waterBack.setVisibility(View.VISIBLE);
		}

		if ((int) rayDays == 0) {
			bulbError.setVisibility(View.VISIBLE);
			bulbBack.setVisibility(View.VISIBLE);
		}

		if ((int) outerFilterDays == 0) {
			outerError.setVisibility(View.VISIBLE);
			outerBack.setVisibility(View.VISIBLE);
		}

		if ((int) innerFilterDays == 0) {
			innerError.setVisibility(View.VISIBLE);
			innerBack.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only id 1 builds a dialog: an indeterminate please-wait progress that a touch outside does
	 * not close, also kept in progressDialog. Any other id returns null.
	 */
	@Override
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
	/**
	 * Cancels the timer so that no further refresh is posted once the views are gone. It also
	 * clears mainBody's background, so the view no longer references the decoded bitmap drawable.
	 */
	@Override
	protected void onDestroy() {

		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		crossButton = null;
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		refreshTimer = null;

		if(mainBody != null){
			mainBody.setBackgroundResource(0);
		}

		// Only a request; the VM may defer or skip collection.
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back stops refreshes and switches to tab 0; other keys, such as volume, get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRefresh();
		}

		// Returning true for back consumes the key, so the default finish is skipped and the tab
		// switch from cancelRefresh takes its place.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}


	/**
	 * Reloads the background on every resume, so a changed or deleted image file is picked up, and
	 * re-enables circle taps that an earlier tap locked.
	 */
	@Override
	protected void onResume() {
		ViewPagerForHomeScreen.currentScreen = "status";
		loadBackground();
		// Reports a tab-view event with fixed arguments on each resume, not only on first
		// creation.
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
	
		clickLocked = false;


		super.onResume();
	}

}
