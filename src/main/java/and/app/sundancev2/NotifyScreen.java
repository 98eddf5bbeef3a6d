/*
 * Shows a spa-mode confirmation screen for the name passed as the "screen" extra, with controls to
 * activate, edit the filter schedule or go back. Most buttons end in openFilter or goBack. Each of
 * those posts a message to a Handler that asks TabActivityClass to switch tabs, and the warning
 * icon posts a third. A Timer posts warningUpdater to the UI thread every second to show the icon
 * from AppSettings error and reminder counts. onCreate opens the SettingsDatabaseManager and
 * starts the timer, onDestroy cancels the timer and closes the database, and onResume repaints the
 * background from the saved preferences.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import and.app.sundancev2.spa.WebAccess;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class NotifyScreen extends Activity{

	/**
	 * Static, so when the intent has no extras the name left by an earlier instance stays in use;
	 * openFilter also hands it to FilterScreen.
	 */
	static String screenName;

	private ImageView backArrowView ;
	private ImageView spareLeftView;
	private ImageView cancelView;
	private Typeface typeface;
	private Typeface lightTypeface;
	public static Vector pendingItems = new Vector();
	private SettingsDatabaseManager loader;
	private TextView addressLine1;
	private TextView addressLine2;
	private String primaryText ="";
	private String secondaryText ="";

	private NotifyScreen self;
	private TextView confirmText;
	private ImageView activateView;
	private ImageView editView;
	private TextView editText;
	private View rightSpareView;
	private View middleSpareView;
	private View leftSpareView;
	private RelativeLayout mainBody;
	private AppSettings2 session;
	private Handler handler2;
	private WebAccess webClient;
	private ScrollView scrollView;
	private ImageView warningView;
	private Timer refreshTimer;

	private boolean isDefaultImage = true ;
	private String imagePath = "default";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private ProgressDialog progressDialog;
	private TextView cancelText;

	/**
	 * Loops over all networks and reports true when any network typed WIFI or MOBILE is connected;
	 * other types are ignored, and a missing ConnectivityManager gives false. Example: a connected
	 * WIFI entry with a disconnected MOBILE entry gives true.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean wifi = false;
		boolean mobile = false;

		ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);

		if (conManager != null){
			NetworkInfo[] info = conManager.getAllNetworkInfo();

			for (NetworkInfo networkInfo : info) {

				if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")){  
					if (networkInfo.isConnected()){
						wifi = true;
					}
				}
				if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")){
					if (networkInfo.isConnected()){ 
						mobile = true;
					}

				}
			}
		}

		return wifi || mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			screenName = extras.getString("screen");
		}

		// The default locale and the base context's resource configuration switch to
		// RegisterScreen.localeCode before setContentView, so the layout inflates with strings in
		// that language.
		Locale locale = new Locale(RegisterScreen.localeCode); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale; 
		getBaseContext().getResources().updateConfiguration(config,	getBaseContext().getResources().getDisplayMetrics());

		// Opened here and closed in onDestroy, so it stays open for the whole life of the screen.
		loader = new SettingsDatabaseManager(NotifyScreen.this);
		loader.open();
		typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
		setContentView(R.layout.threenotifyimage);


		activateView = (ImageView) findViewById(R.id.activate);
		confirmText = (TextView) findViewById(R.id.confirmtxt);
		self =this;


		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar progress = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifi  = (ImageView) findViewById(R.id.wifi);
		// Each branch shows exactly one of the three connection indicators: the cloud when the
		// mode is "iDigi" and a network is up, otherwise wifi when the socket is connected,
		// otherwise the progress spinner.
		if("iDigi".equals(SpaController.currentMode) && isNetworkAvailable(this)){
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}else if(SocketListener.connectionState == ConnectionState.Connected){
			cloud.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			wifi.setVisibility(View.VISIBLE);
		}else{
			cloud.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
		}
		// Applied after the choice above, so with screenValue 100 the spinner is hidden even when
		// it was the chosen indicator, leaving none visible.
		if(TabActivityClass.screenValue == 100){
			progress.setVisibility(View.GONE);
		}


		preferences = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		isDefaultImage = preferences.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = preferences.getString("imagePath", imagePath);

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		// Replaced in onResume, which runs after onCreate, by the image updateBackground picks.
		mainBody.setBackgroundResource(R.drawable.greyback);

		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		addressLine1 = (TextView) findViewById(R.id.add1);


		addressLine1.setText(R.string.spamode);

		addressLine2 = (TextView) findViewById(R.id.add2);
		addressLine2.setText(screenName);
		cancelView = (ImageView) findViewById(R.id.cancel);


		editView = (ImageView) findViewById(R.id.edit);

		activateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Only the primary screen acts on activate. It sends FilterScreen's start hour
				// and duration, then goes back. For any other screenName this button does nothing.
				if(screenName.equals(getString(R.string.primary))){

					SpaController.setFilterSchedule(FilterScreen.startHour, FilterScreen.durationHours);
					goBack();

				}

			}


		});


		rightSpareView = findViewById(R.id.rigthspare);

		middleSpareView = findViewById(R.id.middlespare);


		leftSpareView = findViewById(R.id.leftspare);

		// Middle spare, the edit icon and the edit text all open the filter schedule; right spare,
		// cancel text, the cancel icon, back arrow and spare left all call goBack.
		middleSpareView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				openFilter();
			}
		});

		leftSpareView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});



		rightSpareView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				goBack();

			}
		});

		editText = (TextView) findViewById(R.id.edittxt);
		confirmText.setText(R.string.Activate);

		cancelText = (TextView) findViewById(R.id.canceltxt);
		cancelText.setSelected(true);
		cancelText.setText(R.string.cancel);

		editText.setText(R.string.edit);


		editView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				openFilter();

			}


		});

		editText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				openFilter();

			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				goBack();

			}
		});

		confirmText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {


			}


		});




		lightTypeface = Typeface.createFromAsset(getAssets(),"HelveticaNeue-UltraLight.ttf");
		addressLine1.setTypeface(typeface,Typeface.BOLD);
		addressLine2.setTypeface(typeface);

		backArrowView = (ImageView) findViewById(R.id.backarrow);

		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				goBack();
			}
		});

		backArrowView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				goBack();
			}
		});


		spareLeftView = (ImageView) findViewById(R.id.spareleft);
		spareLeftView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				goBack();
			}
		});
		session = AppSettings2.getInstance();
		handler2 = new Handler();
		webClient = WebAccess.getInstance();


		warningView = (ImageView) findViewById(R.id.warning);
		warningView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 3 switches to tab 16.
				handler.sendEmptyMessage(3);
			}
		});
		// Refresh the warning icon every second
		refreshTimer = new Timer();
		// Runs on the Timer's own thread, first at once and then every 1000 ms, so refreshWarning
		// hands the view work to the UI thread. onDestroy cancels it; otherwise the posts would go
		// on after the screen is gone.
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				refreshWarning();
			}
		}, 0, 1000);

	}

	/**
	 * The warning icon is shown when any error or alert is counted, or when any of the four
	 * reminders has 0 days or fewer left. It is hidden only when there are no errors or alerts
	 * and all four reminders have days left. Example: faultCode 0, alarmCode 0 and
	 * innerFilterDaysLeft 0 leave it visible.
	 */
	Runnable warningUpdater = new Runnable() {

		@Override
		public void run() {
			if(warningView!=null){
				if(AppSettings.faultCode > 0 || AppSettings.alarmCode > 0){
					if(!warningView.isShown()){
						warningView.setVisibility(View.VISIBLE);
					}
				}else{
					if(warningView.isShown()){
						warningView.setVisibility(View.GONE);
					}
				}
				// Checked after the error counts, so a reminder at 0 days or fewer re-shows an
				// icon the error check just hid; this part only ever shows the icon.
				int outerFilterDays= AppSettings.outerFilterDaysLeft;
				int clearRayDays = AppSettings.clearRayDaysLeft;

				int innerFilterDays = AppSettings.innerFilterDaysLeft;
				int waterDays = AppSettings.waterDaysLeft;


				if(outerFilterDays > 0 && clearRayDays > 0 && innerFilterDays >0 && waterDays > 0) {
					if(warningView.isShown()){
					}
				}else{
					if(!warningView.isShown()){
						warningView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * runOnUiThread queues warningUpdater on the UI thread, the only thread where view visibility
	 * may change.
	 */
	private void refreshWarning() {
		self.runOnUiThread(warningUpdater);
	}

	/**
	 * Message 0 comes from openFilter, 2 from goBack and 3 from the warning icon; each case looks
	 * up the TabActivityClass instance and selects a tab with 7 as the second argument.
	 */
	private Handler handler = new Handler(){
		private TabActivityClass tabActivity;

		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(8, 7, false);
				break;
			case 1:{
				Log.e("Out Of Town Opened", "");
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(8, 7, true);
			}
			break;
			case 2:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(6, 7, true);
				break;
			case 3:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(16, 7, false);
				break;
			}
		};
	};

	/**
	 * A path that AlarmTexts.isExistingFile rejects resets both fields and the preferences to
	 * default; otherwise RegisterScreen records the upload path. The bundled image decodes at
	 * inSampleSize 2 and an uploaded file at 4. For example, a 2000x3000 file yields a 500x750
	 * bitmap.
	 */
	private void updateBackground(){

		ImageView blackShade = (ImageView)findViewById(R.id.shade);
		blackShade.setVisibility(View.GONE);
		if(!AlarmTexts.isExistingFile(imagePath)){ 

			RegisterScreen.backgroundMode = "default";
			isDefaultImage = true;
			imagePath = "default";
			preferencesEditor.putBoolean("isDefaultImage", isDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();
		}
		else{
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}

		if(RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")){//default image

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap backgroundBitmap =  BitmapFactory.decodeResource(getResources(),R.drawable.greyback_form_tab_screen,options); 
			Drawable d = new BitmapDrawable(backgroundBitmap);
			System.out.println("Drawable is..............."+ d);
			mainBody.setBackgroundDrawable(d);
		}else{
			blackShade.setVisibility(View.GONE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap backgroundBitmap =  BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
			Drawable d = new BitmapDrawable(backgroundBitmap);
			System.out.println("Drawable is..............."+ d);
			mainBody.setBackgroundDrawable(d);
		}
	}

	/**
	 * Id 1 builds an indeterminate wait dialog that a touch outside does not dismiss; any other id
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.pleasewaitmessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			return progressDialog;
		default:
			return null;
		}
	}

	/**
	 * Both FilterScreen fields are set before the message is posted, so they already hold this
	 * screen's name when tab 8 is selected.
	 */
	protected void openFilter() {

		 FilterScreen.screenName = screenName;
		 FilterScreen.parentScreen = screenName;
		 handler.sendEmptyMessage(0);

	 }

	 @Override
		protected void onDestroy() {
	        super.onDestroy();
	        // free references.
			if(refreshTimer!=null) {
				refreshTimer.cancel();
			}
			mainBody.setBackgroundResource(0);
			loader.close();
		}

	 /**
	  * Queues message 2, which selects tab 6 with the flag set to true.
	  */
	 protected void goBack() {
		 handler.sendEmptyMessage(2);

	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

		 // Consumes only back, which is routed through goBack.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {

			 goBack();
		 }
		 return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	 }
	 @Override
	 protected void onResume() {

		 // Runs on every return to the screen, so a background image deleted while away falls back
		 // to the default here.
		 ViewPagerForHomeScreen.currentScreen = "notify";
		 updateBackground();
		 TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 7);
		 super.onResume();
	 }
}
