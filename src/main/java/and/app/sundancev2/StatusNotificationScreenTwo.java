/*
 * Shows a confirmation screen for resetting one maintenance reminder, chosen by the static mode
 * ("inner", "clear" or "outer"), inside the tab host of TabActivityClass. onCreate fills the two
 * labels for that mode and wires the confirm controls to confirmReset and the cancel controls to
 * messageHandler message 0. confirmReset writes the new day count to Status_Screen, AppSettings
 * and SpaController before goBack switches tabs. Tab changes in this class all go through
 * messageHandler, which calls TabActivityClass.selectTab. A Timer started in onCreate and
 * cancelled in onDestroy re-evaluates the warning icon each second on the UI thread, and onResume
 * reloads the background from the stored image path.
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
import android.text.Html;
import android.util.Log;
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
import java.util.Vector;

public class StatusNotificationScreenTwo extends Activity
{
	 /**
	  * Set by other classes before this activity starts; onCreate, confirmReset and goBack call
	  * mode.equals on it, so it must be non-null by then. A value other than the three handled
	  * ones leaves the labels at their layout text and makes confirm reset no reminder.
	  */
	 static String mode;

	public static String statusText;

	private View scrollView;

	private RelativeLayout mainBody,popup;
	private TextView line1,line2,cancelText,confirmText,popupText;
	private ImageView activateButton,cancelButton,backArrow,shadeImage,spareLeft
	,warningIcon,crossButton;
	private StatusNotificationScreenTwo screen;
	private View leftClickArea,rightClickArea;

	private Handler handler;
	private ProgressDialog progressDialog;
	private Typeface typeface,mediumTypeface;

	private WebAccess apiClient;
	private Vector pageList = new Vector();
	private Vector historyList = new Vector();
	private Vector queueList = new Vector();
	private boolean isDefaultImage = true;
	private String imagePath = "default";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	private Timer refreshTimer;

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread, and a posted tab switch runs after the current click or key
	 * callback returns. Message 0 calls selectTab(2, 4, true): index 4 is the Status2 tab holding
	 * this screen and index 2 is the Status tab, so this tab is hidden and Status is shown.
	 * Message 5 calls selectTab(16, 4, false), which selectTab shifts to index 17, the HS2_Warning
	 * tab, and this tab stays visible.
	 */
	private Handler messageHandler = new Handler()
	{
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					TabActivityClass.refreshCounter = 1;
					tabActivity = TabActivityClass.getInstance();
					tabActivity.selectTab(2, 4, true);
					break;

				case 5:
					tabActivity = TabActivityClass.getInstance();
					tabActivity.selectTab(16, 4, false);

					break;
			}
		}
	};

	/**
	 * Returns true when any network that ConnectivityManager reports with the type name WIFI or
	 * MOBILE, compared case-insensitively, is connected. Other network types never count, and a
	 * null ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifiConntected = false;
		boolean mobileConntected = false;
		if (cm != null)
		{
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			for (NetworkInfo ni : networkInfos)
			{
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						wifiConntected = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						mobileConntected = true;
			}
		}
		return wifiConntected || mobileConntected;
	}

	/**
	 * The first check hides the icon only when there is neither a fault nor an alert.
	 * The second can only show it, when any of the four counters is at or below zero. When all
	 * four are positive it keeps what the first check set.
	 */
	Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (warningIcon != null)
			{
				if (AppSettings.faultCode <= 0 && AppSettings.alarmCode <= 0)
				{
					if (warningIcon.isShown())
						warningIcon.setVisibility(View.GONE);
				}
				else
				{
					if (!warningIcon.isShown())
						warningIcon.setVisibility(View.VISIBLE);
				}

				int cur_outerDays = AppSettings.outerFilterDaysLeft;
				int cur_clearDays = AppSettings.clearRayDaysLeft;
				int cur_innerDays = AppSettings.innerFilterDaysLeft;
				int cur_waterDays = AppSettings.waterDaysLeft;

				if (cur_outerDays <= 0 || cur_clearDays <= 0 || cur_innerDays <= 0 || cur_waterDays <= 0)
				{
					if (warningIcon.isShown())
					{

					}
					else
						warningIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					if (warningIcon.isShown())
					{
					}
				}
			}

		}
	};

	/**
	 * Timer callbacks run on the Timer's own thread, so the check is handed to the UI thread,
	 * where views may be changed.
	 */
	private void updateWarningVisibility()
	{
		runOnUiThread(refreshRunnable);
	}

	/**
	 * If the stored image file is gone, the default is written back to preferences so later reads
	 * agree. RegisterScreen.backgroundMode is set in both branches, so the check below follows whether
	 * the file exists.
	 */
	private void loadBackground()
	{
		// The shade overlay is hidden first and shown again only when an uploaded image is drawn.
		shadeImage.setVisibility(View.GONE);
		if (!AlarmTexts.isExistingFile(imagePath))
		{
			isDefaultImage = true;
			imagePath = "default";
			RegisterScreen.backgroundMode = "default";
			preferencesEditor.putBoolean("isDefaultImage", isDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();
		}
		else
		{
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}
		// An empty backgroundMode is handled the same as "default".
		if (!RegisterScreen.backgroundMode.equals("default") && !RegisterScreen.backgroundMode.equals(""))
		{
			shadeImage.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of each dimension, so a 2000 by 1600 photo
			// becomes 500 by 400 pixels, one sixteenth of the memory.
			options.inSampleSize = 4;
			Bitmap uploadedImage = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
			BitmapDrawable d = new BitmapDrawable(uploadedImage);
			System.out.println("Drawable is..............." + d);
			mainBody.setBackgroundDrawable(d);
		}
		else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bundled default is decoded at half of each dimension.
			options.inSampleSize = 2;
			Bitmap defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, options);
			BitmapDrawable d = new BitmapDrawable(defaultImage);
			System.out.println("Drawable is..............." + d);
			mainBody.setBackgroundDrawable(d);
		}

	}

	/**
	 * Dismisses the progress dialog from confirmReset if it is showing, then posts message 0 so
	 * the Status tab replaces this one. runOnUiThread runs the dismissal at once when called on
	 * the UI thread, as the click and key callbacks here are. Callers are confirmReset, the back
	 * arrow, the spare-left image and the Back key.
	 */
	public void goBack()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{

				if (progressDialog != null)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}

			}
		});
		// For inner mode the shared WebAccess instance ends with "90" in both of its inner filter
		// fields.
		if (mode.equals("inner"))
		{
			apiClient.innerFilterRemainingDays = "";
			apiClient.innerFilterDays = "";
			apiClient.innerFilterRemainingDays = Integer.toString(90);
			apiClient.innerFilterDays = Integer.toString(90);
		}
		Log.e("It is hereeee...", "" + progressDialog);
		messageHandler.sendEmptyMessage(0);

	}

	/**
	 * Resets the reminder for the current mode to its full interval: inner 90 days, clear 365
	 * days, outer 180 days. Each branch sets Status_Screen's static day count; AppSettings, which
	 * the warning check reads, is changed only when screenValue is 100, a value TabActivityClass
	 * takes from its launching intent's "value" extra. SpaController then applies the reset, after
	 * which progress dialog id 1 is shown and goBack leaves the screen.
	 */
	protected void confirmReset(String requestedMode)
	{
		if (mode.equals("inner"))
		{
			TabActivityClass.refreshCounter = 1;
			Status_Screen.innerFilterDays = 90;
			if (TabActivityClass.screenValue == 100) {
				AppSettings.innerFilterDaysLeft = 90;
			}
			SpaController.resetInnerFilterReminder();
		}

		if (mode.equals("clear"))
		{
			TabActivityClass.refreshCounter = 1;
			Status_Screen.rayDays = 365;
			if (TabActivityClass.screenValue == 100) {
				AppSettings.clearRayDaysLeft = 365;
			}
			SpaController.resetClearRayReminder();
		}

		if (mode.equals("outer"))
		{
			TabActivityClass.refreshCounter = 1;
			Status_Screen.outerFilterDays = 180;
			if (TabActivityClass.screenValue == 100) {
				AppSettings.outerFilterDaysLeft = 180;
			}

			SpaController.resetOuterFilterReminder(180);
		}

		showDialog(1);
		goBack();

		return;
	}

	/**
	 * Requires mode to be set, since the labels are chosen from it. Builds the header, labels and
	 * listeners, then starts the refresh timer last, once warningIcon has been assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twoimagenotify);
		screen = this;
		shadeImage = (ImageView) findViewById(R.id.shade);
		shadeImage.setVisibility(View.GONE);
		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar header_progress_connt = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifi = (ImageView) findViewById(R.id.wifi);

		// The cloud icon needs iDigi mode plus a network, the wifi icon needs a connected
		// SocketListener, and otherwise the spinner shows. When screenValue is 100 the cloud
		// and spinner are hidden after this.
		if (SpaController.currentMode == "iDigi" && isNetworkAvailable(this))
		{
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			header_progress_connt.setVisibility(View.GONE);
		}
		else if (SocketListener.connectionState == ConnectionState.Connected)
		{
			cloud.setVisibility(View.GONE);
			header_progress_connt.setVisibility(View.GONE);
			wifi.setVisibility(View.VISIBLE);
		}
		else
		{
			cloud.setVisibility(View.GONE);
			header_progress_connt.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
		}

		if(TabActivityClass.screenValue == 100){
			cloud.setVisibility(View.GONE);
			header_progress_connt.setVisibility(View.GONE);
		}

		// Reads the saved background choice; loadBackground in onResume uses imagePath and
		// rewrites both keys when the file is gone.
		preferences = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		isDefaultImage = preferences.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = preferences.getString("imagePath", imagePath);


		typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
		mediumTypeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.ttf");

		backArrow = (ImageView) findViewById(R.id.backarrow);

		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setBackgroundColor(Color.TRANSPARENT);

		backArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		spareLeft = (ImageView) findViewById(R.id.spareleft);

		spareLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		// A plain background is set here; onResume replaces it with the chosen image through
		// loadBackground.
		mainBody.setBackgroundResource(R.drawable.greyback);

		line1 = (TextView) findViewById(R.id.add1);
		line2 = (TextView) findViewById(R.id.add2);
		// The label pair depends on mode: clear shows the ray label in bold through HTML, inner
		// the depth filter with a leading space, and outer the clarity filter, each with its reset
		// interval on the second line.
		if (mode.equals("clear"))
		{
			line1.setText(Html.fromHtml(getString(R.string.clearray) + "<b>" + getString(R.string.ray_label) + "</b>"));
			line2.setText(R.string.reset365days);
		}
		System.out.println("Title is.." + mode);

		if (mode.equals("inner"))
		{

			line1.setText(" "+getString(R.string.pro_depth_filter));
			line2.setText(getString(R.string.resetto90days));

		}
		if (mode.equals("outer"))
		{
			line1.setText(getString(R.string.procalirty_filter));
			line2.setText(getString(R.string.resetto180days));
		}

		confirmText = (TextView) findViewById(R.id.confirmtxt);
		confirmText.setSelected(true);
		cancelText = (TextView) findViewById(R.id.canceltxt);
		cancelText.setSelected(true);

		line1.setTypeface(typeface, Typeface.BOLD);
		line2.setTypeface(mediumTypeface);
		confirmText.setTypeface(typeface);
		cancelText.setTypeface(typeface);

		cancelText.setText(R.string.cancel);
		confirmText.setText(R.string.confirm);

		handler = new Handler();
		activateButton = (ImageView) findViewById(R.id.activate);
		cancelButton = (ImageView) findViewById(R.id.cancel);

		leftClickArea = findViewById(R.id.leftClickablearea);
		rightClickArea = findViewById(R.id.rightClickablearea);

		popup = (RelativeLayout) findViewById(R.id.popup);
		popupText = (TextView) findViewById(R.id.popuptext);

		popupText.setTypeface(typeface);
		crossButton = (ImageView) findViewById(R.id.crossbtn);


		// Hide the popup as soon as the cross button is pressed
		crossButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						popup.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_UP:
						break;
				}
				// Returning false leaves the touch unconsumed, so the view's own handling still
				// runs.
				return false;
			}
		});

		// The activate image, the left area and the confirm text all confirm; the right area, the
		// cancel image and the cancel text all leave through message 0 without changing any
		// reminder.
		activateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmReset(mode);
			}
		});


		leftClickArea.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				confirmReset(mode);

			}
		});

		rightClickArea.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				messageHandler.sendEmptyMessage(0);
			}
		});

		confirmText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				confirmReset(mode);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TabActivityClass.refreshCounter = 1;
				messageHandler.sendEmptyMessage(0);
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				messageHandler.sendEmptyMessage(0);
			}
		});

		// Assigned before onCreate returns and so before any click can arrive; goBack writes to
		// it.
		apiClient = WebAccess.getInstance();

		warningIcon = (ImageView) findViewById(R.id.warning);
		warningIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Message 5 opens the warning detail tab while this tab stays visible.
				messageHandler.sendEmptyMessage(5);
			}
		});


		// Re-check the warning icon every second
		refreshTimer = new Timer();
		TimerTask refreshTask = new TimerTask()
		{
			@Override
			public void run()
			{
				updateWarningVisibility();
			}

		};
		// First run after no delay, then every 1000 ms until onDestroy cancels the timer.
		refreshTimer.schedule(refreshTask, 0, 1000);

	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Managed dialogs are created once per id and then reused, so this runs on the first
		// showDialog(1) and progressDialog keeps the reference that goBack dismisses.
		switch (id)
		{
			case 1:

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.pleasewaitmessage));
				progressDialog.setIndeterminate(true);
				progressDialog.setCanceledOnTouchOutside(false);
				return progressDialog;
		}

		return null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops the once-a-second task so it no longer posts checks for a destroyed
		// activity.
		refreshTimer.cancel();

		// Removing the background drops the layout's reference to the decoded image.
		mainBody.setBackgroundResource(0);
		System.gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes through goBack rather than finishing the activity; other keys, such as
		// volume, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
		}

		// Returning true for Back marks the event as handled, so the default handling does not
		// finish the activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}




	@Override
	protected void onResume() {
		ViewPagerForHomeScreen.currentScreen = "status_notification_two";

		 // Runs on every resume, so a deleted image file is detected and the default is restored
		 // and saved.
		 loadBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 4, 6);
		super.onResume();
	}

}
