/*
 * Shows a confirm screen for the reminder named by the "note" extra ("inner" or "water"), with
 * activate, edit and cancel actions that hand control back to the tab host through messageHandler.
 * Activating copies the chosen water-change days back into Status_Screen. goBack then resets the
 * matching WebAccess fields before returning. State passes through static fields of this and other
 * screens, so onCreate must set note and the saved days before any click handler can use them. A
 * one-second timer keeps the warning icon in step with fault, alarm and days-left counts, and
 * onResume reloads the background from the stored image path.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import java.util.Timer;
import java.util.TimerTask;

public class StatusNotificationScreen extends Activity {

	/**
	 * Handed unchanged to StatusEditScreen by onEdit; nothing in this class assigns it.
	 */
	public static String editValue;
	private RelativeLayout popup;
	private TextView popupText;
	private View crossButton;
	private TextView add1Text;
	private TextView add2Text;
	private TextView confirmText;
	private TextView editText;
	private View rightSpare;
	private View middleSpare;
	private View leftSpare;
	private Typeface ultraLightFont;
	private ProgressDialog progressDialog;

	private RelativeLayout mainBody;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Path of an uploaded background image, or "default"; read from preferences in onCreate and
	 * set back to "default" by loadBackground when the file is gone.
	 */
	private String imagePath = "default";
	private boolean isDefaultImage = true;
	private ImageView shadeView;
	private Handler handler;
	private View backArrow;
	private TextView cancelText;
	private ScrollView scrollView;
	
	/**
	 * Static, so when the intent carries no extras it keeps the value from the previous opening;
	 * onCreate and goBack call equals on it, so it must not be null.
	 */
	static String note;

	private Timer refreshTimer;
	private ImageView warningIcon;
	private Typeface helveticaFont;
	private ConfigManager tracker;
	private ImageView activateIcon,editIcon;
	private ImageView cancelIcon;
	private ImageView spareLeftIcon;
	/**
	 * The days now selected, taken again each time the screen opens. onConfirm copies them back
	 * into Status_Screen.
	 */
	static float savedScaleM=Status_Screen.waterChangeDays;
	static float savedScaleN=Status_Screen.waterChangeDays;
	private WebAccess settings;
	private Typeface avenirFont;
	private StatusNotificationScreen activity;
	
	
	/**
	 * Scans every network the ConnectivityManager reports and returns true once a WIFI or MOBILE
	 * one is connected. For example, with [MOBILE disconnected, WIFI connected], the second pass
	 * sets k to 1 and the result is true. With no manager the loop is skipped and the result is
	 * false.
	 */
	public static boolean isNetworkConnected(Context context) {
		int i = 0;
		int k = 0;
		NetworkInfo.State wifiState = NetworkInfo.State.DISCONNECTED;
		NetworkInfo.State mobileState = NetworkInfo.State.DISCONNECTED;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			int j = networkInfos.length;

			while (i < j) {
				NetworkInfo networkInfo = networkInfos[i];
				if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI")) && (networkInfo.isConnected()))
					wifiState = NetworkInfo.State.CONNECTED;
				if ((networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) && (networkInfo.isConnected()))
					mobileState = NetworkInfo.State.CONNECTED;
				if ((mobileState == NetworkInfo.State.CONNECTED) || (wifiState == NetworkInfo.State.CONNECTED))
					k = 1;
				i++;
			}

			// i is reused as the result: 1 if any pass saw a connection, otherwise 0.
			i = k;
		}

		return i != 0;
	}

	/**
	 * Called from the timer's background thread, so the check is posted to the UI thread, where
	 * views may be changed.
	 */
	private void refreshWarning() {
		runOnUiThread(warningUpdater);
	}

	// shows the warning icon while there are alerts or a reminder has run out
	Runnable warningUpdater = new Runnable() {
		@Override
		public void run() {
			if ((AppSettings.faultCode > 0) || (AppSettings.alarmCode > 0)) {
				if (!warningIcon.isShown()) {
					warningIcon.setVisibility(View.VISIBLE);
				}
			} else {
				if (warningIcon.isShown()) {
					warningIcon.setVisibility(View.GONE);

				}
			}
			int outerDays = AppSettings.outerFilterDaysLeft;
			int rayDays = AppSettings.clearRayDaysLeft;
			int innerDays = AppSettings.innerFilterDaysLeft;
			int waterDays = AppSettings.waterDaysLeft;

			// This runs after the fault check, so a reminder at zero days or fewer shows the icon
			// even when the first block has just hidden it. For example, with no faults and
			// waterDaysLeft 0, the icon is hidden and then shown again.
			if (outerDays > 0 && rayDays > 0 && innerDays > 0 && waterDays > 0) {
				if (warningIcon.isShown()) {
				}
			} else {
				if (!warningIcon.isShown()) {
					warningIcon.setVisibility(View.VISIBLE);
				}

			}
		}
	};

	// load background
	private void loadBackground() {
		shadeView.setVisibility(View.GONE);
		// If the stored image file no longer exists, the screen falls back to the default
		// background and writes that choice to preferences so later openings skip the missing
		// file.
		boolean fileExists = AlarmTexts.isExistingFile(imagePath);
		if (!fileExists) {
			RegisterScreen.backgroundMode = "default";
			isDefaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();
		} else {
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}
		if (RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")) {
			
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and height, a quarter of the pixels.
			bfOptions.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, bfOptions);

			BitmapDrawable drawable = new BitmapDrawable(bmp);

			System.out.println("Drawable is..............." + drawable);

			
			mainBody.setBackgroundDrawable(drawable);
		} else {
			// The shade is shown only over an uploaded image; the default branch leaves it hidden.
			shadeView.setVisibility(View.VISIBLE);
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of the
			// pixels.
			bfOptions.inSampleSize = 4;

			Bitmap bmp = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, bfOptions);

			BitmapDrawable drawable = new BitmapDrawable(bmp);

			System.out.println("Drawable is..............." + drawable);

			mainBody.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Message 0 is sent by the back and cancel paths, 1 by onEdit and 5 by the warning icon; each
	 * selects a tab on the TabActivityClass singleton, and any other what value is ignored.
	 */
	private Handler messageHandler = new Handler() {
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				 tabActivity = TabActivityClass.getInstance();
				 tabActivity.selectTab(2, 3, true);
				break;
			case 1:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(5, 3, true);
				break;
			case 5:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(16, 3, false);
				break;
			}
		}
	};

	/**
	 * For "inner", the filter days are reset to "90". For "water", the remaining days take the
	 * current WebAccess.waterResetDays, which onCreate has already settled. Message 0 is only
	 * queued, so code after a goBack call still runs before the tab switch.
	 */
	protected void goBack() {
		TabActivityClass.counter=1;
		if(note.equals("inner")){
			settings.innerFilterRemainingDays="90";
			settings.innerFilterDays="90";
		}
		if(note.equals("water")){
			settings.waterResetRemainingDays=WebAccess.waterResetDays;
		}
				
		messageHandler.sendEmptyMessage(0);
	}
	
	/**
	 * When screenValue is 100, waterDaysLeft takes the saved days cast to int, so 120.7 becomes
	 * 120.
	 */
	protected void onConfirm(String note2) {
		Status_Screen.waterChangeDays=savedScaleN;
		Status_Screen.waterChangeDays=savedScaleM;
		if (TabActivityClass.screenValue == 100) 
		{
			AppSettings.waterDaysLeft=(int)savedScaleN;
		}
		
		goBack();
	}


	/**
	 * Passes this screen's note and editValue to StatusEditScreen through its static fields, then
	 * switches tabs with message 1.
	 */
	protected void onEdit(String note2) {
		StatusEditScreen.note=note2;
		StatusEditScreen.editValue=editValue;
		messageHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threenotifyimage);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			note=extras.getString("note");

		}
		shadeView = (ImageView) findViewById(R.id.shade);
		shadeView.setVisibility(View.GONE);
		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifiImage = (ImageView) findViewById(R.id.wifi);
		// Indicator choice: the cloud shows in "iDigi" mode with a network, the wifi image shows
		// when the socket is connected, and otherwise the progress bar shows.
		if (SpaController.currentMode == "iDigi" && StatusNotificationScreen.isNetworkConnected(this)) {
			cloud.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else if (SocketListener.connectionState == ConnectionState.Connected) {
			cloud.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			wifiImage.setVisibility(View.VISIBLE);
		} else {
			cloud.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);
		}
		// For screen 100 the cloud and progress bar stay hidden; the wifi image keeps whatever the
		// branch above set.
		if (TabActivityClass.screenValue == 100) {
			cloud.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		prefs = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The fields' initial values serve as defaults when nothing has been stored yet.
		isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = prefs.getString("imagePath", imagePath);
		settings = WebAccess.getInstance();
		
		
		ultraLightFont = Typeface.createFromAsset(getAssets(), "HelveticaNeue-UltraLight.ttf");
		avenirFont = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
		add1Text = (TextView) findViewById(R.id.add1);
		add1Text.setTypeface(avenirFont, Typeface.BOLD);

		add2Text = (TextView) findViewById(R.id.add2);
		confirmText = (TextView) findViewById(R.id.confirmtxt);
		confirmText.setSelected(true);

		editText = (TextView) findViewById(R.id.edittxt);
		editText.setSelected(true);
		rightSpare = findViewById(R.id.rigthspare);
		middleSpare = findViewById(R.id.middlespare);
		leftSpare = findViewById(R.id.leftspare);
		cancelText = (TextView) findViewById(R.id.canceltxt);
		cancelText.setSelected(true);
		confirmText.setText(R.string.Activate);
		cancelText.setText(R.string.cancel);
		editText.setText(R.string.edit);
		add2Text.setTypeface(avenirFont);
		confirmText.setTypeface(avenirFont);
		editText.setTypeface(avenirFont);
		cancelText.setTypeface(avenirFont);

		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		cancelIcon = (ImageView) findViewById(R.id.cancel);
		activateIcon = (ImageView) findViewById(R.id.activate);
		editIcon = (ImageView) findViewById(R.id.edit);
		backArrow = (ImageView) findViewById(R.id.backarrow);
		popup = (RelativeLayout) findViewById(R.id.popup);
		popupText = (TextView) findViewById(R.id.popuptext);
		popupText.setTypeface(avenirFont);
		crossButton = (ImageView) findViewById(R.id.crossbtn);
		crossButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					popup.setVisibility(View.GONE);
				}
				// Returning false leaves the touch unconsumed, so other handling of the same event
				// still runs.
				return false;
			}

		});

		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // On screen 100, leaving through the back arrow restores the days in use before
				 // any change.
				 if(TabActivityClass.screenValue == 100)
				 {
					 Status_Screen.waterChangeDays=Status_Screen.previousWaterChangeDays;
				 }
				goBack();
			}
		});
		
		spareLeftIcon = (ImageView) findViewById(R.id.spareleft);
		spareLeftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageHandler.sendEmptyMessage(0);
			}

		});
		activateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirm(note);
				if (!(TabActivityClass.screenValue == 100)) {
				
				// onConfirm's tab switch is only queued, so this reset runs first. parseInt needs
				// waterResetDays to hold digits, which onCreate ensures by defaulting it to "180".
				SpaController.resetWaterReminder(Integer.parseInt(WebAccess.waterResetDays));
			}
		}
		});

		// confirmText and leftSpare forward to activateIcon, so all three share one activate path.
		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activateIcon.performClick();
			}
		});
		editIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEdit(note);
			}
		});
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEdit(note);
			}
		});

		rightSpare.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				messageHandler.sendEmptyMessage(0);
			}
		});

		middleSpare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEdit(note);
			}
		});
		leftSpare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activateIcon.performClick();
			}
		});
		// Unlike the back arrow, cancel does not go through goBack, so the inner and water fields
		// in WebAccess are left unchanged; cancelText below sends message 0 only, without setting
		// counter or restoring the days.
		cancelIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabActivityClass.counter=1;
				if(TabActivityClass.screenValue == 100)
				{
				Status_Screen.waterChangeDays=Status_Screen.previousWaterChangeDays;
				}
				messageHandler.sendEmptyMessage(0);
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageHandler.sendEmptyMessage(0);
			}
		});

		if (note.equals("inner")) {
			add1Text.setText(R.string.innerfilter);
			add2Text.setText(R.string.reset365days);
		}
		handler = new Handler();
		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		// Placeholder until onResume calls loadBackground.
		mainBody.setBackgroundResource(R.drawable.greyback);

		activity = this;
		 
		SharedPreferences sharedPreferences = this.activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// A null result means nothing is stored under "waterremain"; the next check then uses 180
		// days.
		WebAccess.waterResetDays = sharedPreferences.getString("waterremain", null);

		 
		if (WebAccess.waterResetDays == null)
			WebAccess.waterResetDays = "180";
		// An edit or a cancel since the last opening may have changed the selected days.
		savedScaleM = savedScaleN = Status_Screen.waterChangeDays;
		
		
		 
		// On screen 100, a water reminder with more than 45 days left takes the selected days as
		// its reset value, e.g. 120.0 becomes "120"; otherwise it falls back to "180".
		if (TabActivityClass.screenValue == 100) {

			if (AppSettings.waterDaysLeft > 45) {
				WebAccess.waterResetDays = "" + (int) savedScaleN;
			
			}
		
			else
				WebAccess.waterResetDays = "180";

		}

		if (note.equals("water")) {

			add1Text.setText(R.string.waterchangereminder);
			String s = getString(R.string.resetto180days);
			if (TabActivityClass.screenValue == 100) {
				// replace swaps every "180" in the resource text; if the text has none, it is
				// shown unchanged.
				s = s.replace("180", "" + (int) Status_Screen.waterChangeDays);
			} else {
				s = s.replace("180", WebAccess.waterResetDays);
			}
			add2Text.setText(s);
		}

		helveticaFont = Typeface.createFromAsset(getAssets(), "HelveticaNeue-UltraLight.ttf");
		 tracker = ConfigManager.getInstance();

		warningIcon = (ImageView) findViewById(R.id.warning);
		warningIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageHandler.sendEmptyMessage(5);
			}
		});
		// Started only after warningIcon is found, since the updater uses it. A delay of 0 and
		// period of 1000 ms give one check at once and then one each second until onDestroy
		// cancels the timer.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				refreshWarning();
			}
		}, 0, 1000);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 builds a dialog, an indeterminate progress dialog that stays open on outside
		// touches; any other id returns null.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further warning checks once the screen is gone.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		
		// Resource id 0 removes the background drawable from the main body.
		mainBody.setBackgroundResource(0);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same reset and tab switch as the back arrow, except for the
		// screen-100 days restore.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
		}
		// Keys other than back, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		ViewPagerForHomeScreen.currentScreen = "status_notification";
		// Runs on each resume, so a background file removed while the screen was away is noticed
		// and replaced by the default.
		loadBackground();
		
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 3, 6);
		
		super.onResume();
	}

}
