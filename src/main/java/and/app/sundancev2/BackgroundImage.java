/*
 * Shows a three-row list (a header, the built-in default background and an upload option) and
 * applies the chosen background to the screen's main layout. Choosing upload opens the media-store
 * picker; onActivityResult resolves the picked image to a file path, stores it in RegisterScreen's
 * static fields and reapplies the background, while choosing default resets those fields.
 * applyBackground decides by RegisterScreen.backgroundMode and saves "isDefaultImage" and
 * "imagePath" to SharedPreferences. A timer started in onCreate refreshes the warning icon each
 * second, and back navigation and the warning icon post messages to a Handler that switches tabs
 * through TabActivityClass.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/* Lets the user choose the default background image or upload an own image
 * selected from the media store.
 */
public class BackgroundImage extends Activity {

	private BackgroundImageAdapter adapter;

	/**
	 * Holds the string resource ids of the rows in order: header, default, upload; getView and
	 * onItemClick both index it by position.
	 */
	private Vector items = new Vector();
	private ListView listView;
	private ImageView backArrow, warningIcon;
	private TextView titleView;
	private ImageView leftImage, rightImage, crossButton, footerImage, headerImage, spareLeftButton;
	private RelativeLayout popupPanel,mainBody;
	private BackgroundImage activityInstance;
	private Bitmap uploadedBitmap;
	private ImageView darkShade;
	private String title;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Request code passed to startActivityForResult for the picker; onActivityResult ignores
	 * results with any other code.
	 */
	protected int pickRequestCode = 1;
	/**
	 * Static, so the value outlives a single instance; onActivityResult sets it to "upload", and
	 * getView reads it for rows 1 and 2.
	 */
	static String backgroundType = "default";
	private Timer refreshTimer;
	/**
	 * Restored from preferences in onCreate and written back by applyBackground.
	 */
	private boolean isDefaultImage = true;
	/**
	 * Path of the image to apply; applyBackground resets it to "default" when
	 * AlarmTexts.isExistingFile rejects it.
	 */
	private String imagePath = "default";
	/**
	 * Overwritten on every getView call with the holder of the row just bound.
	 */
	public BackgroundImageAdapter.ViewHolder currentViewHolder;
	

	public class BackgroundImageAdapter extends BaseAdapter
	{

		public BackgroundImage activity;

		public Vector items;

		private LayoutInflater inflater;

		private Typeface typeface;

		private int selection = -1;

		boolean selected = false;

		public BackgroundImageAdapter(BackgroundImage activity,
				Vector items, String title)
		{

			this.activity = activity;
			inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;

			System.out.println("Vector length is...."+items.size());
		}

		public int getCount()
		{
			return items.size();
		}

		/**
		 * Rows are identified only by position; the click listener reads items directly rather
		 * than through getItem.
		 */
		public Object getItem(int pos)
		{
			return null;
		}

		public long getItemId(int pos)
		{
			return 0;
		}

		public View getView(int pos, View v, ViewGroup parent)
		{
			ViewHolder holder= null;
			// Child views are looked up and cached only when the list supplies no recycled row; a
			// recycled row brings its holder back through its tag.
			if (null == v)
			{
				v = inflater.inflate(R.layout.singletext, null);
				holder = new ViewHolder();
				holder.label = (TextView) v
						.findViewById(R.id.textdata);
				holder.rightImage = (ImageView)v.findViewById(R.id.rightimg);
				holder.downArrow = (ImageView)v.findViewById(R.id.downarrow);
				holder.rightImage.setVisibility(View.GONE);
				holder.tickImage = (ImageView)v.findViewById(R.id.tick);
				holder.addSpaImage = (ImageView)v.findViewById(R.id.addSpa);
				holder.backgroundImage = (ImageView)v.findViewById(R.id.backgroundimage);
				holder.backgroundThumbnail = (ImageView)v.findViewById(R.id.backgroundthumbnail);
				// The font is loaded from assets each time a new row is inflated.
				typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
				holder.label.setTypeface(typeface);
				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}
			currentViewHolder = holder;
			// Each element is a string resource id boxed as an Integer; any other element type
			// would throw ClassCastException here.
			int rStringID = ((Integer)items.elementAt(pos)).intValue();
			// Position 0 is the header with a down arrow; rows 1 and 2 show an icon and a larger
			// left padding, 20 and 50, to indent them.
			if(pos == 0)
			{
				holder.label.setPadding(10, 0, 0, 0);
				holder.downArrow.setVisibility(View.VISIBLE);
				holder.backgroundImage.setVisibility(View.GONE);
				holder.backgroundThumbnail.setVisibility(View.GONE);
			}
			
			if(pos == 1)
			{
				
				if(backgroundType.equals("default"))
				{
					System.out.println("MainPostion is..."+RegisterScreen.backgroundMode+pos);
					holder.backgroundThumbnail.setVisibility(View.GONE);
					holder.backgroundThumbnail.setBackgroundResource(R.drawable.greyback);
				}else
				{
					holder.backgroundThumbnail.setVisibility(View.GONE);
				}
				holder.backgroundImage.setVisibility(View.VISIBLE);
				holder.backgroundImage.setBackgroundResource(R.drawable.sundancedefault);
				holder.label.setPadding(20, 0, 0, 0);
				holder.downArrow.setVisibility(View.GONE);
			}
			if(pos == 2)
			{
				Log.e("currentBackgroundImageType", backgroundType+"");
				if(backgroundType.equals("upload"))
				{
					
					  BitmapDrawable bd = new BitmapDrawable(uploadedBitmap);
					  holder.backgroundThumbnail.setVisibility(View.GONE);
					  holder.backgroundThumbnail.setBackgroundDrawable(bd);
				}else
				{
					holder.backgroundThumbnail.setVisibility(View.GONE);
				}
				holder.backgroundImage.setVisibility(View.VISIBLE);
				holder.backgroundImage.setBackgroundResource(R.drawable.upload);
				holder.label.setPadding(50, 0, 0, 0);
				holder.downArrow.setVisibility(View.GONE);
				
			
			}
			
			// Every row's label comes from its resource id after the position-specific layout is
			// applied.
			holder.label.setText(getString(rStringID));

			return v;
		}
		
		class ViewHolder
		{
		    public ImageView rightImage;
		    public ImageView downArrow;
		    public ImageView addSpaImage;
		    public ImageView tickImage;
		    public ImageView backgroundImage;
		    public ImageView backgroundThumbnail;
	        public TextView label;
	        
	    }
		
	}

	/**
	 * True if any network reported with type name WIFI or MOBILE is connected; other types are not
	 * counted, and a missing ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	

	/**
	 * Message 0 (back) passes 10 and 13 to selectTab, message 5 (warning icon) passes 16 and 13,
	 * and any other what value does nothing.
	 */
	private Handler messageHandler = new Handler() {
		private TabActivityClass tabActivity;

		public void handleMessage(Message message) {

			// Fetched on each message so the instance current at that moment is used.
			tabActivity = TabActivityClass.getInstance();

			switch (message.what) {
			case 0:
				tabActivity.selectTab(10, 13, false);
				break;

			case 5:
				tabActivity.selectTab(16, 13, false);
				break;

			default:
				break;

			}
		}
	};

	private void runRefresh() {
		// The timer runs on its own thread and cannot touch views, so the check is posted to the
		// UI thread.
		runOnUiThread(updateWarningRunnable);
	}

	// Shows or hides the warning icon depending on the current alarms and reminder days
	Runnable updateWarningRunnable = new Runnable() {
		public void run() {
			if (warningIcon != null) {
				// A positive fault or alarm code shows the icon; zero or less for both hides it.
				if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {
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
				// After the alarm check, any of the four reminder day counts at zero or below
				// shows the icon, so a due reminder keeps it visible even without an alarm.
				if (outerFilterDays > 0 && clearRayDays > 0 && innerFilterDays > 0 && waterDays > 0){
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
	
	

	private void applyBackground() {
		// The plain grey resource and a hidden shade are set first; the branches below then
		// replace the background with a decoded bitmap.
		mainBody.setBackgroundResource(R.drawable.greyback);
		darkShade.setVisibility(View.GONE);
		// When the stored path is rejected, the mode, flag and path fall back to default and are
		// committed at once.
		if(!AlarmTexts.isExistingFile(imagePath))
		{
			RegisterScreen.backgroundMode="default";
			isDefaultImage = true;
			imagePath = "default";
			preferencesEditor.putBoolean("isDefaultImage", isDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();
		}
		// This branch tests the shared type but decodes RegisterScreen.uploadedImagePath, not
		// the local imagePath.
		if(!RegisterScreen.backgroundMode.equals("default") && !RegisterScreen.backgroundMode.equals(""))
		{
			darkShade.setVisibility(View.VISIBLE);
			isDefaultImage = false;
			imagePath = RegisterScreen.uploadedImagePath;
			preferencesEditor.putBoolean("isDefaultImage", isDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height; a 4000x3000 photo
			// becomes 1000x750, one sixteenth of the pixels.
			options.inSampleSize = 4;

		    Bitmap bitmap  = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);

			BitmapDrawable bd = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+bd);
			mainBody.setBackgroundDrawable(bd);
		}
		else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bundled background is decoded at half size, e.g. 1080x1920 becomes 540x960.
			options.inSampleSize = 2;

			Bitmap bitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, options);

			BitmapDrawable bd = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+bd);
			mainBody.setBackgroundDrawable(bd);
		}
	}
	
	protected void goBack(){
		// Back is handled by switching tabs through the handler rather than finishing the
		// activity.
		messageHandler.sendEmptyMessage(0);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, another request code or a missing result intent is ignored.
		if (requestCode == pickRequestCode && resultCode == RESULT_OK
				&& null != data)
		{
			Uri selectedImage = data.getData();
			// The DATA column gives a file path; no row or no such column leaves picturePath null.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0)
					picturePath = cursor.getString(columnIndex);
				cursor.close();
			}
			// A picture without a file on the phone leaves the background as it was.
			if (picturePath == null)
				return;
			// The loaded bitmap is only logged; applyBackground decodes the path again itself.
			Bitmap bitmap=ImageUtils.loadBitmap(new File(picturePath));

			if(bitmap==null){
				Log.e("Selected bitmap is null","nuil null null"+picturePath);
			}else {
				Log.e("Image found yaar","image found yaar"+picturePath);
			}
			
			// The static state is set before applyBackground, which reads
			// RegisterScreen.backgroundMode and uploadedImagePath.
			backgroundType = "upload";
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = picturePath;
			imagePath = RegisterScreen.uploadedImagePath;
			applyBackground();
			// Rebinding the rows lets getView see the new backgroundType.
			adapter.notifyDataSetChanged();

		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityInstance = this;
		 preferences = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		 preferencesEditor = preferences.edit();
		// When nothing has been saved yet, the field initial values, true and "default", are kept.
		isDefaultImage = preferences.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = preferences.getString("imagePath", imagePath);
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			title = b.getString("title");
			System.out.println("Title..is.."+title);
			

		}

		// Clears earlier rows so the three added below are not appended twice.
		if (!items.isEmpty())
			items.removeAllElements();

		setContentView(R.layout.singlelist);
		warningIcon = (ImageView) findViewById(R.id.warning);
		mainBody = (RelativeLayout)findViewById(R.id.mainbody);
		darkShade = (ImageView)findViewById(R.id.darkshade);
		darkShade.setVisibility(View.GONE);
		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar progress = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifi = (ImageView) findViewById(R.id.wifi);
		// Cloud icon in iDigi mode with a network, wifi icon when the socket is connected,
		// otherwise the progress spinner.
		if (SpaController.currentMode == "iDigi" && (isNetworkAvailable(this))) {
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		} else if (SocketListener.connectionState == ConnectionState.Connected) {
			cloud.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			wifi.setVisibility(View.VISIBLE);
		} else {
			cloud.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
		}

		// A screenValue of 100 hides the spinner whatever the connection state.
		if (TabActivityClass.screenValue == 100) {
			progress.setVisibility(View.GONE);
		}

		items.addElement(R.string.background);
		items.addElement(R.string.sundancedefault);
		items.addElement(R.string.upload);

		crossButton = (ImageView) findViewById(R.id.crossbtn);
		backArrow = (ImageView) findViewById(R.id.backarrow);

		crossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupPanel != null) {
					popupPanel.setVisibility(View.GONE);
				}

			}
		});
		spareLeftButton = (ImageView) findViewById(R.id.spareleft);
		spareLeftButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		backArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		listView = (ListView) findViewById(R.id.mylist);
		adapter = new BackgroundImageAdapter(this,items,title);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// s and item are only logged; the branches below decide by position alone.
				String s = items.elementAt(0).toString();
				String item = items.elementAt(position).toString();
				System.out.println("Item click called"+s+item);
				if (position == 2)
				{

					Intent i = new Intent( Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );

					startActivityForResult( i, pickRequestCode);

				}
				// The default row resets the shared mode and path and empties imagePath before
				// applyBackground runs.
				if(position == 1)
				{
					ViewPagerForHomeScreen.backgroundImageType = "default";
					RegisterScreen.backgroundMode = "default";
					RegisterScreen.uploadedImagePath ="homeback";
					imagePath = "";
					applyBackground();
					adapter.notifyDataSetChanged();
				}

			}

		});

		warningIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageHandler.sendEmptyMessage(5);
			}
		});
		
		refreshTimer = new Timer();
		// First run at once, then every 1000 ms until onDestroy cancels the timer.
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				runRefresh();
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling stops further refresh posts before the views are released below.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		// Removes the background drawable and drops view and bitmap references when the activity
		// ends.
		mainBody.setBackgroundResource(0);
		BackgroundImage.this.uploadedBitmap=null;

		BackgroundImage.this.items=null;
		BackgroundImage.this.listView=null;
		BackgroundImage.this.adapter=null;
		BackgroundImage.this.backArrow=null;
		BackgroundImage.this.warningIcon=null;
		BackgroundImage.this.titleView=null;
		BackgroundImage.this.leftImage=null;
		BackgroundImage.this.rightImage=null;
		BackgroundImage.this.crossButton=null;
		BackgroundImage.this.footerImage=null;
		BackgroundImage.this.headerImage=null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}

		// Only BACK is consumed; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume()
	{
		// Runs on every return to the front, so a background chosen elsewhere is shown again
		// before tracking the tab event.
		ViewPagerForHomeScreen.currentScreen ="background";
		applyBackground();
		TabActivityClass.getInstance().trackTabEvent("eng",1, 2, 6);
		super.onResume();
	}
	

}
