/*
 * Lets the user pick a water change reminder interval from six fixed day counts (30 to 180) and
 * save it. onCreate builds the list and preselects the row matching WebAccess.waterResetDays.
 * Tapping a row sets selectedIndex and selectedValue and redraws the list so the highlight moves.
 * Confirm or activate writes the value through saveAndClose, and back or cancel goes through
 * goBack; both post a message to messageHandler, which switches tabs on TabActivityClass. A Timer
 * posts refreshTask to the UI thread each second to show or hide the warning icon, onResume
 * reloads the background, and onDestroy cancels the timer.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class StatusEditScreen extends Activity {

	private TextView reminderTitle;
	private ListView intervalList;
	private IntervalAdapter intervalAdapter;
	private ImageView activateButton;
	private ImageView cancelButton;
	private ImageView backArrow;
	private ImageView spareArrow;
	private TextView cancelText;
	private TextView confirmText;
	private RelativeLayout mainBody;
	private ImageView warningIcon;
	private Timer refreshTimer;
	private ProgressDialog progressDialog;
	private WebAccess manager;
	private Typeface typeface;
	private Typeface typefaceLight;
	private Handler messageHandler;
	private Handler uiHandler;
	private ScrollView scrollView;
	/**
	 * Day counts stored as strings. The adapter receives this same Vector, so the list shows
	 * whatever it holds, and the click handler reads values back from it by row position.
	 */
	private Vector intervalValues = new Vector();
	protected String selectedValue;
	private ImageView shadeImage;
	public static String editValue;
	private StatusEditScreen activity;
	/**
	 * Static, so it is shared by every instance and keeps its last value when a later launch
	 * carries no extras.
	 */
	static String note;

	/**
	 * Field initializers run before the constructor body, so both animations exist as soon as the
	 * instance is created.
	 */
	Animation slideIn = createSlideInAnimation();
	Animation slideOut = createSlideOutAnimation();
	private int defaultSelection = 4;
	/**
	 * A value of -1 means no row is highlighted; IntervalAdapter compares each row position with
	 * this index.
	 */
	protected int selectedIndex = -1;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Both defaults are replaced in onCreate by the values stored in prefs, and updateBackground
	 * may reset and persist them.
	 */
	private boolean isDefaultImage = true;
	private String imagePath = "default";

	/**
	 * Walks every NetworkInfo and returns true if any WIFI or MOBILE network is connected; it
	 * returns false when the ConnectivityManager is null.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean is3g = false;
		boolean isWifi = false;
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
					if (ni.isConnected()) {
						isWifi = true;
					}
				}
				if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (ni.isConnected()) {
						is3g = true;
					}
				}
			}
		}
		return isWifi || is3g;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity. Message 0
	 * is sent after saving, 1 when going back and 5 from the warning icon; each forwards its own
	 * fixed arguments to selectTab.
	 */
	public StatusEditScreen() {
		messageHandler = new Handler() {

			private TabActivityClass tabActivity;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					tabActivity = TabActivityClass.getInstance();

					tabActivity.selectTab(3, 5, true);
					break;

				case 1:
					tabActivity = TabActivityClass.getInstance();

					tabActivity.selectTab(2, 5, true);
					break;

				case 5:
					tabActivity = TabActivityClass.getInstance();

					tabActivity.selectTab(16, 5, false);
					break;

				}
			}
		};
	}

	/**
	 * Called from the Timer's background thread; runOnUiThread moves the view changes in
	 * refreshTask onto the main thread, where views may be touched.
	 */
	private void refreshStatus() {
		runOnUiThread(refreshTask);
	}

	/**
	 * If the stored image path no longer exists, falls back to the default background and writes
	 * that choice to prefs so later launches start from it. The bundled image is decoded at
	 * inSampleSize 2, which halves width and height (a quarter of the pixels). An uploaded file is
	 * decoded at 4, which keeps one sixteenth of the pixels, and only that case shows the shade
	 * overlay.
	 */
	private void updateBackground() {
		shadeImage.setVisibility(View.GONE);
		Bitmap bm = null;
		BitmapDrawable drawable = null;
		if (!AlarmTexts.isExistingFile(imagePath)) {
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
		if (RegisterScreen.backgroundMode.equals("default") || (RegisterScreen.backgroundMode).equals("")) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, opt);
			drawable = new BitmapDrawable(bm);
			System.out.println("Drawable is..............." + drawable);
			mainBody.setBackgroundDrawable(drawable);
		} else {
			shadeImage.setVisibility(View.VISIBLE);
			BitmapFactory.Options opt1 = new BitmapFactory.Options();
			opt1.inSampleSize = 4;
			final Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, opt1);
			drawable = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............." + drawable);
			mainBody.setBackgroundDrawable(drawable);
		}

	}

	// Shows the warning icon while errors are pending or any reminder counter has run out.
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (warningIcon != null) {
				if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {
					if (!warningIcon.isShown()) {
						warningIcon.setVisibility(View.VISIBLE);
					}
				} else {
					if (warningIcon.isShown()) {
						warningIcon.setVisibility(View.GONE);
					}
				}
				// Any counter at zero or below shows the icon even with no fault or alarm code.
				// Only the block above hides it. For example, with both codes at 0 and waterDays
				// 0, the first block hides the icon and this block shows it again in the same run.
				int outerDays = AppSettings.outerFilterDaysLeft;
				int rayDays = AppSettings.clearRayDaysLeft;
				int innerDays = AppSettings.innerFilterDaysLeft;
				int waterDays = AppSettings.waterDaysLeft;

				if (outerDays > 0 && rayDays > 0 && innerDays > 0 && waterDays > 0) {
					if (warningIcon.isShown()) {
					}
				} else {
					if (!warningIcon.isShown()) {
						warningIcon.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	};

	/**
	 * Moves from one parent width to the right (1.0) to its resting place over 500 ms, speeding up
	 * as it goes.
	 */
	private Animation createSlideInAnimation() {
		final TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * Moves from its resting place to one parent width to the left (-1.0) over 500 ms.
	 */
	private Animation createSlideOutAnimation() {
		final TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * With screenValue 100, copies the current water change days into previousWaterChangeDays
	 * before leaving, so both hold the same value.
	 */
	public void goBack() {
		if (TabActivityClass.screenValue == 100) {
			Status_Screen.previousWaterChangeDays = Status_Screen.waterChangeDays;
		}
		messageHandler.sendEmptyMessage(1);
	}

	/**
	 * Does nothing if no value was picked or preloaded. parseFloat turns "90" into 90.0f. For
	 * screenValue 100 the value only goes into static fields, and the old days are saved as
	 * previous before they are overwritten. Otherwise the raw string is stored under "waterremain"
	 * in MyPrefsFile.
	 */
	protected void saveAndClose(String note) {
		if (selectedValue != null) {
			if (TabActivityClass.screenValue == 100) {
				StatusNotificationScreen.savedScaleM = Float.parseFloat(selectedValue);
				StatusNotificationScreen.savedScaleN = Float.parseFloat(selectedValue);
				Status_Screen.previousWaterChangeDays = Status_Screen.waterChangeDays;
				Status_Screen.waterChangeDays = Float.parseFloat(selectedValue);
			} else {
				StatusNotificationScreen.savedScaleM = Float.parseFloat(selectedValue);
				StatusNotificationScreen.savedScaleN = Float.parseFloat(selectedValue);
				SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("waterremain", selectedValue);
				editor.commit();
			}
			finishWithAnimation(note);
		}
	}

	/**
	 * Does not call finish; it posts message 0 so the tab activity changes screen, then sets the
	 * transition animations.
	 */
	protected void finishWithAnimation(String note) {
		messageHandler.sendEmptyMessage(0);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statusedit);

		final Bundle extras = getIntent().getExtras();

		// extract the parameters

		typeface = Typeface.createFromAsset(this.getAssets(), "Avenir.ttc");

		// note is only replaced when extras exist, so a launch without extras keeps the previous
		// static value.
		if (extras != null) {
			note = extras.getString("note");
		}
		shadeImage = (ImageView) findViewById(R.id.shade);
		shadeImage.setVisibility(View.GONE);
		activity = this;
		prefs = activity.getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		prefsEditor = prefs.edit();
		isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = prefs.getString("imagePath", imagePath);

		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar connect = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifi = (ImageView) findViewById(R.id.wifi);
		// Shows one of three indicators: the cloud when currentMode matches "iDigi" and a network
		// is up, the wifi icon when the socket is connected, and otherwise the progress bar.
		if (SpaController.currentMode == "iDigi" && isNetworkAvailable(this)) {
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			connect.setVisibility(View.GONE);
		} else if (SocketListener.connectionState == ConnectionState.Connected) {
			cloud.setVisibility(View.GONE);
			connect.setVisibility(View.GONE);
			wifi.setVisibility(View.VISIBLE);
		} else {
			cloud.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
		}
		// For screenValue 100 the cloud and progress bar are hidden, but the wifi icon keeps
		// whatever the branch above set.
		if (TabActivityClass.screenValue == 100) {
			cloud.setVisibility(View.GONE);
			connect.setVisibility(View.GONE);

		}
		manager = WebAccess.getInstance();

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		// Temporary background; onResume replaces it through updateBackground.
		mainBody.setBackgroundResource(R.drawable.greyback);
		// The field initializer gives every new instance an empty Vector, so this fills it once
		// per instance.
		if (intervalValues.isEmpty()) {
			intervalValues.addElement("30");
			intervalValues.addElement("60");
			intervalValues.addElement("90");
			intervalValues.addElement("120");
			intervalValues.addElement("150");
			intervalValues.addElement("180");
		}

		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		uiHandler = new Handler();

		reminderTitle = (TextView) findViewById(R.id.add1);
		reminderTitle.setText(R.string.seteaterchangereminder);
		reminderTitle.setTypeface(typeface, Typeface.BOLD);
		intervalList = (ListView) findViewById(R.id.add2);

		intervalAdapter = new IntervalAdapter(this, intervalValues);
		intervalList.setAdapter(intervalAdapter);

		// Only scrolls the list to the second row; the highlight comes from selectedIndex, not
		// from this call.
		intervalList.setSelection(1);
		activateButton = (ImageView) findViewById(R.id.activate);
		cancelButton = (ImageView) findViewById(R.id.cancel);
		cancelText = (TextView) findViewById(R.id.canceltxt);
		activateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAndClose(note);
			}
		});

		typefaceLight = Typeface.createFromAsset(this.getAssets(), "HelveticaNeue-UltraLight.ttf");

		backArrow = (ImageView) findViewById(R.id.backarrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		spareArrow = (ImageView) findViewById(R.id.spareleft);
		spareArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		cancelText.setText(R.string.cancel);

		confirmText = (TextView) findViewById(R.id.confirmtxt);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAndClose(note);
			}
		});
		confirmText.setText(R.string.confirm);

		intervalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				selectedIndex = index;
				selectedValue = intervalValues.elementAt(index).toString();
				intervalAdapter.notifyDataSetChanged();
			}
		});

		// The list sits inside a ScrollView. On press, the parent is told not to intercept touches
		// so the list can scroll itself; on release, interception is allowed again. The event is
		// passed to the list directly, and returning true marks it consumed.
		intervalList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});
		confirmText.setTypeface(typeface);
		cancelText.setTypeface(typeface);

		warningIcon = (ImageView) findViewById(R.id.warning);
		warningIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				messageHandler.sendEmptyMessage(5);
			}
		});

		// The first run starts immediately and later runs follow every 1000 ms on the Timer's
		// thread until onDestroy cancels it.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshStatus();
			}
		}, 0, 1000);

		// Preloads the stored reset days and finds its row with a case-insensitive match, so "90"
		// gives index 2. If nothing matches, selectedIndex stays -1 but selectedValue stays set,
		// so confirming still saves it.
		if (selectedValue == null) {

			selectedValue = WebAccess.waterResetDays;

		}
		if (selectedValue != null) {

			for (int i = 0; i < intervalValues.size(); i++) {
				if (selectedValue.equalsIgnoreCase(intervalValues.get(i).toString())) {
					selectedIndex = i;
					break;
				}
			}
		}
	}

	/**
	 * Only id 1 builds a dialog, an indeterminate progress dialog that a touch outside it cannot
	 * dismiss; any other id gets null.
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

		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {

		// The timer is cancelled first so no more refresh tasks are posted to a screen that is
		// going away.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onDestroy();
		// Drops the background drawable from the layout so the view no longer holds a reference to
		// the bitmap.
		mainBody.setBackgroundResource(0);
		System.gc();
	}

	/**
	 * Back goes through goBack like the on-screen back controls. Every key returns true, so no key
	 * event reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
		return (true);
	}

	/**
	 * Builds one row per entry of the shared Vector and reuses row views through RowHolder, which
	 * is stored as each view's tag.
	 */
	public class IntervalAdapter extends BaseAdapter {
		public StatusEditScreen activity;
		private LayoutInflater inflater = null;
		public Vector items;
		private Typeface typeface;

		public IntervalAdapter(StatusEditScreen statusEditScreen, Vector items) {
			super();
			this.activity = statusEditScreen;
			inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.items = items;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			RowHolder holder;
			// Inflating and looking up child views happen only for new rows; a recycled
			// convertView gets its holder back from the tag. The typeface is loaded again for each
			// newly inflated row.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.singletextlist, null);
				holder = new RowHolder();
				holder.textData = (TextView) vi.findViewById(R.id.textdata);
				holder.daysText = (TextView) vi.findViewById(R.id.daysdata);
				holder.daysText.setVisibility(View.VISIBLE);
				holder.rowContainer = (RelativeLayout) vi.findViewById(R.id.main);
				holder.icon = (ImageView) vi.findViewById(R.id.sparergtt);

				typeface = Typeface.createFromAsset(StatusEditScreen.this.getAssets(), "Avenir.ttc");
				holder.textData.setTypeface(typeface);
				holder.daysText.setTypeface(typeface);
				holder.daysText.setText(R.string.days);

				vi.setTag(holder);
			} else {
				holder = (RowHolder) vi.getTag();
			}

			String intervalValue = items.elementAt(position).toString();

			holder.textData.setText(intervalValue);

			// Recycled rows may carry an old highlight, so each row's background is set explicitly
			// in both branches.
			if (StatusEditScreen.this.selectedIndex == position) {
				holder.rowContainer.setBackgroundResource(R.drawable.thinselection);
			} else {
				holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
			}
			return vi;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class RowHolder {
			public TextView textData;
			public TextView daysText;
			public RelativeLayout rowContainer;
			public ImageView icon;
		}

	}

	/**
	 * Reloads the background on every return to the screen, so an uploaded image deleted in the
	 * meantime falls back to the default, then records the screen name and a tracking event.
	 */
	@Override
	protected void onResume() {
		ViewPagerForHomeScreen.currentScreen = "status_edit";
		updateBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 5, 6);
		super.onResume();
	}

}
