/*
 * Shows a help list of five entries, each opening a matching link in WebViewActivity when tapped.
 * A main-thread Handler turns warning and back actions into tab switches through TabActivityClass,
 * and the static sourcePage picks the back target. A Timer ticks every second and posts
 * warningUpdater to the UI thread, which shows or hides the warning icon from AppSettings fault,
 * alarm and reminder values. onCreate loads preferences, applies the chosen locale and wires the
 * views. onResume then picks the background from the saved image path on every return to the
 * screen.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.text.TextUtils;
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Help_Screen extends Activity{

	/**
	 * Static, so every instance shares it. A value of "home" or "error" (case ignored) picks the
	 * tab that back leads to, and "error" also keeps fault and alarm codes from showing the
	 * warning icon.
	 */
	static public String sourcePage="";

	/**
	 * Holds string resource ids in display order. The adapter and the item click listener both
	 * index it by list position.
	 */
	private Vector items =new Vector();
	private ListView listView;
	private HelpListAdapter adapter;
	private TextView titleText;
	private ImageView warningIcon;
	private ImageView backArrow,spareLeftButton;
	private RelativeLayout linkField;
	private ImageView crossButton;
	private TextView  tagTextView, tagLinkView;
	private ImageView tagIcon;
	private Timer timer;
	private Help_Screen activity;
	/**
	 * Set to the chosen link on a list tap, and reset to "no" when the cross button closes the
	 * link bar.
	 */
	private String currentUrl="no";
	private RelativeLayout mainBody;
	private Typeface typeface;
	private ImageView darkShade;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Read from preferences in onCreate, and rewritten by applyBackground when the saved image
	 * file no longer exists.
	 */
	private boolean isDefaultImage = true;
	private String imagePath = "default";
	private String sourceScreen = "";

	/**
	 * Built with the activity on the main thread, so messages are handled there. Message 0 selects
	 * tab 16, message 1 selects a tab by sourcePage, and any other value does nothing.
	 */
	private Handler handler  = new Handler(){

		private TabActivityClass tabActivity;

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:	//warning
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(16, 22, false);
				break;

			case 1:	//goBack

				tabActivity = TabActivityClass.getInstance();
				// For any other sourcePage, including the empty default, going back selects no tab
				// and the screen stays.
				if(sourcePage.equalsIgnoreCase("home")){

					tabActivity.selectTab(0, 22, false);
				}else if(sourcePage.equalsIgnoreCase("error")){
					tabActivity.selectTab(17, 22, false);
				}

				break;

			default:
				break;
			}
		};

	};

	/**
	 * If the saved file is missing, it falls back to the default and writes that back to
	 * preferences, so the next onCreate reads the same state. Otherwise it records the path in
	 * RegisterScreen as an uploaded background.
	 */
	private void applyBackground(){

		darkShade.setVisibility(View.GONE);

		if(!AlarmTexts.isExistingFile(imagePath)){

			RegisterScreen.backgroundMode = "default";

			isDefaultImage = true;
			imagePath = "default";

			preferencesEditor.putBoolean("isDefaultImage", isDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();

		}else{

			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;

		}

		// After the branch above, backgroundMode is either "default" or "upload", so the dark
		// shade and file decode happen exactly when the saved file exists.
		if(!RegisterScreen.backgroundMode.equals("default")  && !RegisterScreen.backgroundMode.equals(""))
		{
			darkShade.setVisibility(View.VISIBLE);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height. For example, a
			// 2000x1600 photo becomes 500x400, one sixteenth of the pixels.
			options.inSampleSize = 4;

			Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);

			System.out.println("Drawable is..............."+drawable);

			mainBody.setBackgroundDrawable(drawable);
		}else{

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The built-in grey background is decoded at half width and half height.
			options.inSampleSize = 2;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, options);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);

			System.out.println("Drawable is..............."+drawable);

			mainBody.setBackgroundDrawable(drawable);
		}

	}

	/**
	 * Runs on the UI thread once per second. A faultCode or alarmCode above zero shows the icon
	 * unless sourcePage is "error". For example, faultCode 3 with sourcePage "home" shows it,
	 * while the same code with "error" hides it if all day counts are positive.
	 */
	Runnable warningUpdater=new Runnable(){
		public void run() {

			// A run already posted to the UI thread can arrive after onDestroy sets warningIcon to
			// null, and this check skips that run.
			if(warningIcon!=null)
			{
				if((AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) && !sourcePage.equalsIgnoreCase("error"))
				{

					if(warningIcon.isShown())
					{

					}
					else
					{

						warningIcon.setVisibility(View.VISIBLE);
					}
				}
				else
				{

					if(warningIcon.isShown())
					{
						warningIcon.setVisibility(View.GONE);
					}
					else
					{

					}
				}


				int outerFilterDays = AppSettings.outerFilterDaysLeft;
				int clearRayDays = AppSettings.clearRayDaysLeft;
				int innerFilterDays = AppSettings.innerFilterDaysLeft;
				int waterDays = AppSettings.waterDaysLeft;

				// This block runs after the one above, so a reminder with 0 days or fewer left shows
				// the icon again, even when no warning or fault hid it.
				if(outerFilterDays>0 && clearRayDays>0 && innerFilterDays>0 && waterDays>0)
				{
					if(warningIcon.isShown())
					{

					}
					else
					{

					}
				}
				else
				{
					if(warningIcon.isShown())
					{


					}
					else
					{

						warningIcon.setVisibility(View.VISIBLE);
					}

				}

			}

		}
	};

	/**
	 * Timer tasks run on the timer's own thread, so the view work is handed to the UI thread here.
	 */
	private void postWarningUpdate()
	{
		runOnUiThread(warningUpdater);

	}

	protected void onWarningClick() {

		handler.sendEmptyMessage(0);
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE reports connected. Other
	 * types are ignored, and a null ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isWifiConnected = false;
		boolean isMobileConnected = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {

			NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
			for (NetworkInfo networkInfo : allNetworkInfo) {
				if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					if (networkInfo.isConnected())
						isWifiConnected = true;
				}
				if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (networkInfo.isConnected())
						isMobileConnected = true;
				}
			}
		}
		return isWifiConnected || isMobileConnected;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		sourceScreen = ViewPagerForHomeScreen.currentScreen;

		preferences = getSharedPreferences(getString(R.string.prefrence_name), Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Stored values override the field defaults, so a first launch keeps true and "default".
		isDefaultImage = preferences.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = preferences.getString("imagePath", imagePath);

		//Implementing selected language
        Locale locale = new Locale(RegisterScreen.localeCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration,
                getBaseContext().getResources().getDisplayMetrics());

		// The layout is inflated after the locale update, so its text and the getString calls
		// below resolve in the selected language.
		setContentView(R.layout.singlelist);

		// Clearing first means the check below always passes here, so the list holds exactly five
		// entries on each create.
		items.removeAllElements();
		
		if (items.isEmpty()) {

			// This order fixes both the icon chosen in getView and the link opened on click, since
			// both match by positions 0 to 4.
			items.addElement(R.string.visit);
			items.addElement(R.string.warranty);
			items.addElement(R.string.guide);
			items.addElement(R.string.errorcodeguide);
			items.addElement(R.string.connection);
		}

		//for connectity indicator

		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar progress = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifi = (ImageView) findViewById(R.id.wifi);

		// The cloud shows in iDigi mode with a connected network, the wifi icon shows when the
		// socket is connected, and otherwise the spinner shows.
		if(SpaController.currentMode=="iDigi" && isNetworkAvailable(this))
		{
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}
		else if(SocketListener.connectionState == ConnectionState.Connected)
		{

			cloud.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			wifi.setVisibility(View.VISIBLE);

		}
		else
		{
			cloud.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);

		}

		// A screenValue of 100 hides the spinner even when neither cloud nor wifi is visible,
		// leaving no indicator.
		if(TabActivityClass.screenValue==100)
		{
			progress.setVisibility(View.GONE);
		}

		//(linkfield)
		linkField=(RelativeLayout) findViewById(R.id.linkfield);
		crossButton=(ImageView) findViewById(R.id.crossbtttn);
		tagIcon=(ImageView) findViewById(R.id.tag);

		tagTextView=(TextView) findViewById(R.id.tagText);
		tagLinkView=(TextView) findViewById(R.id.tagLink);
		tagLinkView.setSelected(true);

		typeface =Typeface.createFromAsset(getAssets(), "HelveticaNeue-UltraLight.ttf");

		mainBody=(RelativeLayout) findViewById(R.id.mainbody);

		mainBody.setBackgroundResource(R.drawable.greyback);
		darkShade = (ImageView) findViewById(R.id.darkshade);

		darkShade.setVisibility(View.GONE);

		// Opens whatever text the link view currently shows.
		tagLinkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String url=tagLinkView.getText().toString();
				openWebPage(url);

			}
		});
		crossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				currentUrl="no";
				linkField.setVisibility(View.GONE);

			}
		});
		warningIcon=(ImageView) findViewById(R.id.warning);
		warningIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWarningClick();
			}
		});

		// With a delay of 0 and a period of 1000 ms, the first check runs at once and then every
		// second until onDestroy cancels the timer.
		timer=new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				postWarningUpdate();
			}
		}, 0,1000);

		// The back arrow, the spare left button and the back key all go back through the handler
		// rather than finishing the activity.
		backArrow = (ImageView)findViewById(R.id.backarrow);
		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				goBack();
			}
		});
		

		spareLeftButton = (ImageView)findViewById(R.id.spareleft);
		spareLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				goBack();
			}
		});

		listView = (ListView)findViewById(R.id.mylist);
		adapter = new HelpListAdapter(this, items);
		listView.setAdapter(adapter);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Positions map straight to links, so the order of entries in items must match the
				// order of these checks.
				String field=items.elementAt(position).toString();

				System.out.println("Filed  IS..."+field);

				// Each matched position sets currentUrl before opening it, and any position of 5
				// or more opens nothing.
				if(position==0)
				{
					currentUrl=getString(R.string.jacuzzi_visit_link);
					openWebPage(currentUrl);
				}
				if(position==1)
				{
					currentUrl=getString(R.string.jacuzzi_Warranty_link);
					openWebPage(currentUrl);
				}
				if(position==2)
				{
					currentUrl=getString(R.string.jacuzzi_QuickStartGuide_link);
					openWebPage(currentUrl);
				}
				if(position==3)
				{
					currentUrl=getString(R.string.jacuzzi_ErrorCodeGuide_link);
					openWebPage(currentUrl);
				}
				if(position==4)
				{
					currentUrl=getString(R.string.jacuzzi_connection_link);
					openWebPage(currentUrl);
				}


			}
		});

	}

	/**
	 * Starts WebViewActivity with the link in the "url" extra and plays a left slide transition.
	 */
	protected void openWebPage(String url) {

		Intent intent = new Intent().setClass(activity, WebViewActivity.class);
		intent.putExtra("url",url);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


	}

	protected void goBack() {
		handler.sendEmptyMessage(1);
	}

	protected void onDestroy() {


		// A resource id of 0 clears the background drawable set in applyBackground.
		mainBody.setBackgroundResource(0);

		// Cancelling the timer stops new ticks from posting warningUpdater once the views are
		// cleared below.
		if(timer!=null)
		{
			timer.cancel();
		}
		timer=null;
		items=null;
		listView=null;
		adapter=null;
		backArrow=null;
		titleText=null;
		warningIcon=null;
		crossButton=null;
		mainBody=null;

		super.onDestroy();
	}



	/**
	 * Rows use a view holder, so a recycled row finds its views through its tag and the lookup and
	 * styling run only when a row is first inflated.
	 */
	public class HelpListAdapter extends BaseAdapter{

		public Vector items;

		public Help_Screen activity;

		private Typeface typeface;
		private LayoutInflater inflater;

		public HelpListAdapter(Help_Screen activity,
				Vector items) {

			this.activity = activity;
			inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items=items;
			System.out.println("Vector length is...."+this.items.size());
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder holder;

			if(view == null)
			{
				view = inflater.inflate(R.layout.listwithimagexml_for_help_screen, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.textdata);
				holder.rightImage = (ImageView) view.findViewById(R.id.rightimg);
				holder.leftImage = (ImageView) view.findViewById(R.id.leftimg);

				// Selection with single line, marquee and horizontal scrolling lets a long title
				// scroll instead of wrapping.
				holder.title.setSelected(true);
				holder.title.setSingleLine();
				holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.title.setHorizontallyScrolling(true);

				holder.onImage = (ImageView) view.findViewById(R.id.on);
				holder.offImage = (ImageView) view.findViewById(R.id.off);
				// The on and off images are always hidden on this screen.
				holder.onImage.setVisibility(View.GONE);
				holder.offImage.setVisibility(View.GONE);

				typeface =Typeface.createFromAsset(activity.getAssets(), "Avenir.ttc");
				holder.title.setTypeface(typeface);
				view.setTag(holder);
			}
			else holder = (ViewHolder)view.getTag();

			holder.rightImage.setVisibility(View.VISIBLE);

			// Each element must be an Integer string resource id. It is unboxed here and resolved
			// with getString below.
			int field = (Integer)items.elementAt(position);

			// Left icons follow the same position order as the ids in items.
			if(position == 0 )
			{
				holder.leftImage.setBackgroundResource(R.drawable.visitsundance);					
			}
			if(position == 1 )
			{
				holder.leftImage.setBackgroundResource(R.drawable.warranty);					
			}
			if(position == 2 )
			{

				holder.leftImage.setBackgroundResource(R.drawable.guide);					
			}
			if(position == 3 )
			{
				holder.leftImage.setBackgroundResource(R.drawable.errorcode);					
			}
			if(position == 4 )
			{
				holder.leftImage.setBackgroundResource(R.drawable.connection);					
			}

			holder.title.setText(getString(field));
			return view;
		}

		class ViewHolder
		{
			public TextView title;
			public ImageView rightImage;
			public ImageView leftImage, onImage, offImage;
		}		

	}	

	/**
	 * Only back is reported as handled; other keys keep their default handling. Back is routed
	 * through the tab switch instead of finishing the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void onResume() {

		// Runs on every resume, so a background picture changed or deleted while the screen was
		// away is picked up.
		applyBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}

}
