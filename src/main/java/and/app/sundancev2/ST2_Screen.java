/*
 * Shows one list screen whose rows depend on the static screenTitle: 0 gives spa info, the current
 * date and time, an edit entry and a background entry; 2 gives a language picker; 3 gives a unit
 * picker. onCreate builds the rows into a Vector that OptionAdapter renders. Taps either navigate,
 * by sending a message code to actionHandler, which calls TabActivityClass.selectTab, or go to
 * OptionAdapter.selectItem, which changes the language or temperature unit. A Timer posts
 * refreshWarningTask to the UI thread every second to show or hide the warning icon. closeScreen
 * and onDestroy stop that timer, and onResume redraws the background from saved preferences.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ST2_Screen extends Activity {
	private TextView titleView, subtitleView;
	private ListView listView;
	private OptionAdapter optionsAdapter;
	private ImageView backArrow, spareLeftIcon, warningIcon;
	private String spaInfo, dateTimeText;
	/**
	 * Static, so it is shared by all instances. screenTitle keeps the previous value when an
	 * intent carries no extras.
	 */
	public static Calendar calendar;
	public static int screenTitle;
	protected String returnAction;
	/**
	 * Static pieces of the formatted date and time, cleared again in closeScreen and onDestroy.
	 */
	static int hour12 = 0;
	static String yearText = null, ampmSuffix, cachedLabel;
	private Vector<String> options = null;
	private SettingsDatabaseManager settings;
	private RelativeLayout mainBody, popupLayout;
	/**
	 * Fallbacks used when the preferences hold no saved background choice.
	 */
	private boolean useDefaultImage = true;
	private String imagePath = "default";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private Timer timer;
	private ImageView darkShade;
	private ST2_Screen activity;


	/**
	 * Maps message codes to tab switches. Within this class, 0 is sent by closeScreen, 3 and 4 by
	 * goBack, and 5 by the warning icon. The handler is created during activity construction, so
	 * handleMessage runs on the main thread.
	 */
	private Handler actionHandler = new Handler() {
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message msg) {
			// Looked up on every message rather than cached once.
			tabActivity = TabActivityClass.getInstance();

			switch (msg.what) {
			case 0:
				tabActivity.selectTab(9, 10, false);
				break;
			case 1:
				tabActivity.selectTab(14, 12, false);
				break;
			case 2:
				tabActivity.selectTab(0, 12, false);
				break;
			case 3:
				tabActivity.selectTab(12, 10, false);
				break;
			case 4:
				tabActivity.selectTab(13, 10, false);
				break;
			case 5:
				tabActivity.selectTab(16, 10, false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new Vector<String>();

		preferences = getSharedPreferences(getString(R.string.prefrence_name), Activity.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Passing the current field values as defaults keeps "true" and "default" when nothing has
		// been saved yet.
		useDefaultImage = preferences.getBoolean("isDefaultImage",useDefaultImage);	
		imagePath = preferences.getString("imagePath", imagePath);


		settings = new SettingsDatabaseManager(ST2_Screen.this);

		Bundle extras = getIntent().getExtras();
		// Without extras, the static screenTitle from the last screen decides which rows are
		// built.
		if (extras != null) {
			screenTitle = extras.getInt("title");
			System.out.println("Title..is.." + screenTitle);
		}

		if (!options.isEmpty()) {
			options.removeAllElements();
		}
		System.out.println("Title..is.." + screenTitle);
		setContentView(R.layout.singlelist);
		activity = ST2_Screen.this;

		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar spinnerProgress = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifiIcon  = (ImageView) findViewById(R.id.wifi);

		// The connection indicator shows the cloud in iDigi mode with a live network, the wifi
		// icon when the socket is connected, and otherwise the spinner.
		if(SpaController.currentMode == "iDigi" && isNetworkAvailable(activity)){
			cloud.setVisibility(View.VISIBLE);
			wifiIcon.setVisibility(View.GONE);
			spinnerProgress.setVisibility(View.GONE);
		}
		else if(SocketListener.connectionState == ConnectionState.Connected){
			cloud.setVisibility(View.GONE);
			spinnerProgress.setVisibility(View.GONE);
			wifiIcon.setVisibility(View.VISIBLE);
		}
		else{
			cloud.setVisibility(View.GONE);
			spinnerProgress.setVisibility(View.VISIBLE);
			wifiIcon.setVisibility(View.GONE);
		}

		if(TabActivityClass.screenValue == 100){
			spinnerProgress.setVisibility(View.GONE);
		}

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		System.out.println("RegisterScreen.currentBackgroundImageType is..............."+RegisterScreen.backgroundMode);
		darkShade = (ImageView) findViewById(R.id.darkshade); // setting dark shader for background images
		darkShade.setVisibility(View.GONE);
		popupLayout = (RelativeLayout) findViewById(R.id.popup);

		spaInfo = getString(R.string.spainfo);


		calendar = Calendar.getInstance();
		// Only in this case are the shared AppSettings time fields seeded from the device clock;
		// otherwise the values already held there are shown. One is added to the month because
		// Calendar.MONTH counts from 0.
		if (TabActivityClass.screenValue == 100) {
			AppSettings.hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			AppSettings.minute = calendar.get(Calendar.MINUTE);
			AppSettings.dayOfMonth = calendar.get(Calendar.DATE);
			AppSettings.month = calendar.get(Calendar.MONTH) + 1;
			AppSettings.year = calendar.get(Calendar.YEAR);
			AppSettings.weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
			AppSettings.isAfternoon = AppSettings.hourOfDay >= 12;
		}

		// Converts 24-hour time to 12-hour time: hour 0 becomes 12 AM, 9 stays 9 AM, 12 becomes 12
		// PM and 15 becomes 3 PM.
		if (AppSettings.hourOfDay > 11) {
			if (AppSettings.hourOfDay == 12) {
				hour12 = 12;
				ampmSuffix = " PM";
			} else {
				hour12 = AppSettings.hourOfDay - 12;
				ampmSuffix = " PM";
			}
		} else {

			if (AppSettings.hourOfDay == 0) {
				hour12 = 12;
				ampmSuffix = " AM";

			} else {
				hour12 = AppSettings.hourOfDay;
				ampmSuffix = " AM";

			}

		}

		// Normalises the year: a value below 10 gets "200" prefixed, a value from 10 to 1000 gets
		// "20" prefixed, and a value above 1000 is used as is.
		if (AppSettings.year < 10) {
			yearText = "200" + AppSettings.year;
		} else if (AppSettings.year > 1000) {
			yearText = AppSettings.year + "";
		} else {
			yearText = "20" + AppSettings.year;
		}

		// Zero-pads the minute. For example, month 3, day 9, hour 15 and minute 5 give
		// "3/9/<year>, 3:05 PM".
		if (AppSettings.minute < 10) {
			dateTimeText = AppSettings.month + "/" + AppSettings.dayOfMonth
					+ "/" + yearText + ", " + hour12 + ":0" + AppSettings.minute + ampmSuffix;
		} else {
			dateTimeText = AppSettings.month + "/" + AppSettings.dayOfMonth
					+ "/" + yearText + ", " + hour12 + ":" + AppSettings.minute + ampmSuffix;
		}

		// Row order matters: 0 is the header, 1 the date, 2 edit and 3 background. The click
		// listener and getView both test these positions. A languageName other than the four
		// checked adds no rows.
		if (screenTitle == 0) {
			if (RegisterScreen.languageName.equals("English")) {
				options.addElement(spaInfo);
				options.addElement(" " + dateTimeText);
				options.addElement("  " + getString(R.string.edit_date_time));
				options.addElement("  Change Background Image");
			}

			if (RegisterScreen.languageName.equals("German")) {
				options.addElement(spaInfo);
				options.addElement(dateTimeText);
				options.addElement("  " + getString(R.string.edit_date_time));
				options.addElement("Hintergrundbild");
			}

			if (RegisterScreen.languageName.equals("French")) {
				options.addElement(spaInfo);
				options.addElement(dateTimeText);
				options.addElement("  " + getString(R.string.edit_date_time));
				options.addElement("Changer l'image d'arri\u00e8re-plan");
			}

			if (RegisterScreen.languageName.equals("Spanish")) {
				options.addElement(spaInfo);
				options.addElement(dateTimeText);
				options.addElement("  " + getString(R.string.edit_date_time));
				options.addElement("Imagen de fondo");
			}

		}

		// The header is followed by the languages in the order English, French, German, Spanish.
		// getView maps positions 1 to 4 to these same names, so both orders must stay in step.
		if (screenTitle == 2) {
			if (RegisterScreen.languageName.equals("English")) {
				options.addElement("Language");
			}

			if (RegisterScreen.languageName.equals("German")) {
				options.addElement("Sprache");
			}
			if (RegisterScreen.languageName.equals("Spanish")) {
				options.addElement("Idioma");
			}

			if (RegisterScreen.languageName.equals("French")) {
				options.addElement("Langue");
			}

			options.addElement("English");
			options.addElement("French");
			options.addElement("German");
			options.addElement("Spanish");
		}



		// Row 1 (metric) and row 2 (standard) are the positions that selectItem maps to Celsius
		// and Fahrenheit.
		if (screenTitle == 3) {
			options.addElement(getString(R.string.unit));
			options.addElement(getString(R.string.metric));
			options.addElement(getString(R.string.standard));
		}

		backArrow = (ImageView) findViewById(R.id.backarrow);
		spareLeftIcon = (ImageView) findViewById(R.id.spareleft);

		// Both top-left icons leave the screen the same way as the Back key.
		spareLeftIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeScreen();
			}
		});
		
		backArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeScreen();
			}
		});

		// setting dynamic data to listview from vector array - starts

		listView = (ListView) findViewById(R.id.mylist);
		optionsAdapter = new OptionAdapter(ST2_Screen.this, options,
				screenTitle);

		listView.setAdapter(optionsAdapter);
		// On screen 0, only rows 2 and 3 react: row 2 leads to editing and row 3 to the background
		// screen. On the other screens, every position goes to the adapter, including the header
		// at 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String t = options.elementAt(0).toString();
				String s = options.elementAt(position).toString();
				System.out.println("Item clickkkkkk called" + t + s
						+ "  title   " + screenTitle + "   arg2" + position);

				if (screenTitle == 0) {
					if (position == 2) {
						returnAction = "edit";
						goBack();
					}
					if (position == 3) {
						returnAction = "back";
						goBack();
					}
				} else {
					optionsAdapter.selectItem(position);
				}
			}
		});

		// setting dynamic data to listview from vector array - ends

		warningIcon = (ImageView) findViewById(R.id.warning);
		warningIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionHandler.sendEmptyMessage(5);

			}
		});

		// Runs at once and then every 1000 ms on the Timer's own thread. View changes are
		// therefore handed to the UI thread via postWarningRefresh.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				postWarningRefresh();
			}
		}, 0, 1000);

	}

	private void postWarningRefresh() {
		runOnUiThread(refreshWarningTask);
	}

	/**
	 * The null check covers ticks that are still queued after closeScreen or onDestroy has cleared
	 * warningIcon. A fault or alarm code above zero shows the icon, otherwise it is hidden. The
	 * reminder check below can then show it again.
	 */
	Runnable refreshWarningTask = new Runnable() {
		public void run() {
			if (warningIcon != null) {
				if (AppSettings.faultCode > 0
						|| AppSettings.alarmCode > 0) {

					if (!warningIcon.isShown()) {
						warningIcon.setVisibility(View.VISIBLE);
					}
				} else {
					if (warningIcon.isShown()) {
						warningIcon.setVisibility(View.GONE);
					}
				}

				int outerFilterDays = AppSettings.outerFilterDaysLeft;
				int clearRayDays = AppSettings.clearRayDaysLeft;
				int innerFilterDays = AppSettings.innerFilterDaysLeft;
				int waterDays = AppSettings.waterDaysLeft;

				// The icon is also forced visible when any reminder has 0 days or fewer
				// left. When all four are positive, the visibility set by the alarm check
				// above is kept.
				if (outerFilterDays > 0 && clearRayDays > 0 && innerFilterDays > 0
						&& waterDays > 0) {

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
	 * Requires returnAction to be set first, as the click listener does. "edit" sends code 3, and
	 * any other value sends code 4. Resetting it to "no" means a later call without a new action
	 * takes the code 4 path.
	 */
	protected void goBack() {

		if (returnAction.equals("edit")) {
			actionHandler.sendEmptyMessage(3);
		} else {
			actionHandler.sendEmptyMessage(4);
		}
		returnAction = "no";

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	// changing language

	public void setLanguage(String language) {

		// Only the four names English, Spanish, French and German are mapped to locale codes. The
		// choice is stored in the static RegisterScreen fields and also written to the settings
		// store, which is opened and closed around the save.
		String languageCode = null;

		if (language.equals("English")) {
			languageCode = "en-us";
		}

		if (language.equals("Spanish")) {
			languageCode = "es";
		}

		if (language.equals("French")) {
			languageCode = "fr";
		}
		if (language.equals("German")) {
			languageCode = "de";
		}

		RegisterScreen.localeCode = languageCode;
		Locale.setDefault(new Locale(languageCode));
		RegisterScreen.languageName = language;
		settings.open();
		settings.saveLanguage("standard", language);
		settings.close();
	}

	/**
	 * Stops the refresh timer before dropping the views it touches, then asks the tab host,
	 * through code 0, to switch away. The activity itself is not finished here.
	 */
	protected void closeScreen() {
		if (timer != null) {
			timer.cancel();
		}

		timer = null;
		options = null;
		listView = null;
		backArrow = null;
		warningIcon = null;
		yearText = null;
		ampmSuffix = null;
		cachedLabel = null;
		actionHandler.sendEmptyMessage(0);
	}

	/**
	 * Returns true when any network reported by the ConnectivityManager with type name WIFI or
	 * MOBILE is connected. It returns false when there is no manager or neither type is connected.
	 */
	public static boolean isNetworkAvailable(Context ctx) {

		ConnectivityManager  connectivityManager =  (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		int wifiStatus = 0, mobileStatus = 0; 

		if (connectivityManager != null)
		{


			NetworkInfo[]  typeNet =   connectivityManager.getAllNetworkInfo();
			for(NetworkInfo netInfo : typeNet){



				if(netInfo.getTypeName().equalsIgnoreCase("WIFI")){
					if(netInfo.isConnected()){
						wifiStatus =1;
					}
				}

				if(netInfo.getTypeName().equalsIgnoreCase("MOBILE")){
					if(netInfo.isConnected()){
						mobileStatus =1;
					}
				}
			}

		}

		if ((wifiStatus == 0) && (mobileStatus == 0))
		{

			return false;
		}
		else
		{

			return true;
		}

	}

	// adapter for holding data to listview
	public class OptionAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public Vector items;
		public ST2_Screen owner;
		private int mode;
		private Typeface typeface;
		private String language;
		/**
		 * selectedIndex is -1 until a row is tapped. Once selectionMade is true, ticks follow the
		 * tapped row instead of the saved language or unit.
		 */
		private int selectedIndex = -1;
		boolean selectionMade = false;

		public OptionAdapter(ST2_Screen owner, Vector items, int mode) {
			this.owner = owner;
			inflater = (LayoutInflater) owner
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
			this.mode = mode;
			System.out.println("Vector length is...." + this.items.size());

		}

		/**
		 * In unit mode, the spa and AppSettings are updated only when the unit actually changes:
		 * row 1 selects Celsius and row 2 selects Fahrenheit. notifyDataSetChanged redraws the
		 * rows, and in language mode getView applies the chosen language during that redraw.
		 */
		public void selectItem(int item) {
			selectionMade = true;
			selectedIndex = item;
			if (mode == 3) {

				selectionMade = true;
				if (item == 1) {
					if (AppSettings.tempUnit == TempUnit.Farenheit) {
						SpaController.setTempUnit(TempUnit.Celsius);
						AppSettings.tempUnit = TempUnit.Celsius;
					}
				}
				if (item == 2) {
					if (AppSettings.tempUnit == TempUnit.Celsius) {
						SpaController.setTempUnit(TempUnit.Farenheit);
						AppSettings.tempUnit = TempUnit.Farenheit;
					}
				}
			}

			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the view-holder pattern so recycled rows skip inflation and lookups. The typeface
		 * is loaded from assets each time a new row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.singletext, null);
				holder = new ViewHolder();

				holder.label = (TextView) convertView.findViewById(R.id.textdata);
				// marquee scrolling for long labels
				holder.label.setSelected(true); 
				holder.label.setSingleLine();
		
				holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.label.setHorizontallyScrolling(true);
				
				holder.rightImage = (ImageView) convertView
						.findViewById(R.id.rightimg);
				holder.downArrow = (ImageView) convertView
						.findViewById(R.id.downarrow);
				holder.rightImage.setVisibility(View.GONE);
				holder.tickImage = (ImageView) convertView
						.findViewById(R.id.tick);
				holder.addImage = (ImageView) convertView
						.findViewById(R.id.addSpa);
				typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
				holder.label.setTypeface(typeface);
				holder.label.setTextColor(Color.parseColor("#cdcdcd"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Log.e("Info data Size...", items.size() + ".....Pos" + position
					+ " .....titleL");

			String rowText = items.elementAt(position).toString();
			Log.e("Info data Size...", items.size() + ".....Pos" + position
					+ " .....titleL" + rowText);

			// Row 0 is the header: it gets less indentation and the down arrow. Other rows hide
			// the arrow, and their right image is turned on again only by the screen 0 check
			// below.
			if (position == 0) {
				holder.label.setPadding(10, 0, 0, 0);
				holder.downArrow.setVisibility(View.VISIBLE);
				holder.rightImage.setVisibility(View.GONE);
			} else {
				holder.label.setPadding(20, 0, 0, 0);
				holder.downArrow.setVisibility(View.GONE);

			}

			if (mode == 0 && (position == 2 || position == 3)) {
				holder.rightImage.setVisibility(View.VISIBLE);
			}

			// code for handling items in settings screen

			if (position == 1) {
				language = "English";
			}

			if (position == 2) {
				language = "French";
			}

			if (position == 3) {
				language = "German";
			}

			if (position == 4) {
				language = "Spanish";
			}

			holder.label.setText(rowText.trim());

			// After trimming, every non-header row is indented by four spaces, whatever padding
			// the options text already had.
			if (position != 0) {
				holder.label
						.setText("    " + holder.label.getText().toString());
			}

			// With no tap yet (-1), rows whose text equals the saved language name or units label
			// get a tick. After a tap, only the tapped row keeps its tick. A tap on the header (0)
			// skips this block, leaving recycled ticks unchanged. In language mode, setLanguage
			// runs, and re-saves, every time the selected row is drawn.
			if (selectedIndex != 0) {
				if (selectedIndex == position) {

					if (mode == 2) {
						if (position == 1) {
							language = "English";
						}

						if (position == 2) {
							language = "French";
						}

						if (position == 3) {
							language = "German";
						}

						if (position == 4) {
							language = "Spanish";
						}
						setLanguage(language);
					}

					if(selectedIndex != 0){
						holder.tickImage.setVisibility(View.VISIBLE);
					}

				} else {

					if (!selectionMade) {

						if (rowText.equals(RegisterScreen.languageName)
								|| rowText.equals(Settings_Screen.units)) {

							holder.tickImage.setVisibility(View.VISIBLE);

						} else {
							holder.tickImage.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.tickImage.setVisibility(View.INVISIBLE);
					}
				}

			}

			// In unit mode, the ticks follow AppSettings.tempUnit rather than the tap.
			// Settings_Screen.units is set to the text of each row drawn, so it ends up holding
			// the label of the last row rendered.
			if (mode == 3) {
				selectionMade = true;
				Settings_Screen.units = rowText;
				if (position == 1) {
					if (AppSettings.tempUnit == TempUnit.Celsius) {
						holder.tickImage.setVisibility(View.VISIBLE);
					} else {
						holder.tickImage.setVisibility(View.GONE);
					}
				}

				if (position == 2) {
					if (AppSettings.tempUnit == TempUnit.Farenheit) {
						holder.tickImage.setVisibility(View.VISIBLE);
					} else {
						holder.tickImage.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

		class ViewHolder {
			public TextView label;
			public ImageView rightImage;
			public ImageView downArrow;
			public ImageView addImage;
			public ImageView tickImage;

		}
	}

	/**
	 * If the saved image path does not point to an existing file, the choice falls back to the
	 * default and that is persisted. Otherwise upload mode is set with the saved path. The
	 * background is then decoded and applied.
	 */
	private void updateBackground() {

		if (!AlarmTexts.isExistingFile(imagePath)) {
			RegisterScreen.backgroundMode = "default";
			useDefaultImage = true;
			imagePath = "default";

			preferencesEditor.putBoolean("isDefaultImage", useDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();



		} else {

			RegisterScreen.backgroundMode = "upload";

			RegisterScreen.uploadedImagePath = imagePath;

		}

		
		// The plain grey resource is applied first, so the body has a background before decoding.
		mainBody.setBackgroundResource(R.drawable.greyback) ;
		Drawable obj = null;
		darkShade.setVisibility(View.GONE);

		if (!RegisterScreen.backgroundMode.equals("default") && !RegisterScreen.backgroundMode.equals("")) {
			darkShade.setVisibility(View.VISIBLE);

			// A sample size of 4 decodes each dimension at a quarter of its size, which is 1/16 of
			// the pixels. The uploaded photo also gets the dark shade on top of it.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;

			Bitmap bitmap = BitmapFactory.decodeFile(
					RegisterScreen.uploadedImagePath, options);

			obj = new BitmapDrawable(bitmap);

			System.out.println("Drawable is..............." + obj);
			mainBody.setBackgroundDrawable(obj);

		} else {
			// The built-in background is decoded at half size in each dimension.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.greyback_form_tab_screen, options);

			obj = new BitmapDrawable(bitmap);

			System.out.println("Drawable is..............." + obj);
			mainBody.setBackgroundDrawable(obj);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}

		timer = null;
		options = null;
		listView = null;
		backArrow = null;
		warningIcon = null;
		titleView = null;
		subtitleView = null;
		yearText = null;
		ampmSuffix = null;
		cachedLabel = null;
		// Clearing the background resources drops the views' references to their decoded
		// drawables.
		if (popupLayout != null) {
			popupLayout.setBackgroundResource(0);
		}
		popupLayout = null;
		if (darkShade != null) {
			darkShade.setBackgroundResource(0);
		}
		darkShade = null;
		if (mainBody != null) {
			mainBody.setBackgroundResource(0);
		}
		mainBody = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like the on-screen back arrows. Other keys keep the default Activity
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeScreen();
		}
		// Back is always reported as handled so the default Activity finish does not run.
		// Navigation is left to closeScreen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Marks this screen as current and redraws the background on every resume, so a newly
		// chosen image appears when the screen is shown again.
		ViewPagerForHomeScreen.currentScreen = "st2";
		updateBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}
}
