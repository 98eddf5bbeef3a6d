package and.app.sundancev2;

import and.app.sundanceV2.R;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class P1_Program extends Activity {
	
	/** Public Attributes */
	public static Vector<String>cachedEntries = new Vector<String>();
	public int selectedMode;
	/**
	 * Tab host activity
	 */
	private TabActivityClass tabActivity;	
	
	/**
	 * Layout object for main body
	 */
    private RelativeLayout mainBody;
    
    /**
	 * For showing progress bar
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * To show popup window
	 */
	private RelativeLayout popupLayout;
	
	/**
	 * Popup text
	 */
	private TextView popupText;
	
	/**
	 * For Typeface
	 */
	private Typeface typeface;
	
	/**
	 * For cross button
	 */
	private ImageView crossButton; 
	
	/**
	 * ListView object
	 */
	private ListView filterList;
	
	/**
	 * ListView for heat mode
	 */
	private ListView heatModeList;
	
	/**
	 * Vectors for list
	 */
	private Vector filterOptions;
	
	/**
	 * Vectors for mode list
	 */
	private Vector modeOptions;
	
	/**
	 * Custom adapter for list
	 */
	private FilterAdapter filterAdapter;
	private ModeAdapter modeAdapter;
	
	/** Protected Attributes */
	protected static String selectedFilter;
	
	/**
	 * Body layout
	 */
	private RelativeLayout bodyLayout;
	
	/**
	 * Back arrow
	 */
	private ImageView backArrow;
	
	/**
	 * shared preferences for image
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean isDefaultImage=true;
	private String imagePath="default";
	
	/**
	 * for warning icon
	 */
	private ImageView  warningIcon;
	
	/**
	 * Timer for updates
	 */
	private Timer refreshTimer;
	/**
	 * Run on the UI thread once a second by the refresh timer. The icon is shown while there are
	 * errors or alerts and hidden otherwise. The reminder check below can then show it again but
	 * never hides it.
	 */
	Runnable updateWarningRunnable =new Runnable() { 
		 public void run() { 
         	if(warningIcon != null)
         	{
		if(AppSettings.faultCode > 0 || AppSettings.alarmCode > 0)
		{
			if(!warningIcon.isShown())
				warningIcon.setVisibility(View.VISIBLE);
		}
		else
		{		
			if(warningIcon.isShown())
				warningIcon.setVisibility(View.GONE);
		}
		// Any reminder counter of zero or below keeps the warning icon visible, even with no errors
		// or alerts.
		int outerDays=AppSettings.outerFilterDaysLeft; int rayDays=AppSettings.clearRayDaysLeft; int innerDays= AppSettings.innerFilterDaysLeft; int waterDays=AppSettings.waterDaysLeft; 	 	
         	 if(outerDays>0 && rayDays>0 && innerDays> 0 && waterDays> 0){
          		if(warningIcon.isShown()){
          		}
          		
          	} else{
          		if(!warningIcon.isShown()){
          			warningIcon.setVisibility(View.VISIBLE);
          		}
          	}	
         	}
		}
		};
	
	/**
	 * The timer calls this from a background thread, and view visibility may only be changed on
	 * the UI thread.
	 */
	private void updateWarningIcon()
	{
			 runOnUiThread(updateWarningRunnable); 
	}
	
	/**
	 * Shade
	 */
	private ImageView shade;
	
	/**
	 * Method to check Network Connectivity
	 * @param context application activity
	 * @return true if connection exists false otherwise
	 */
	public static boolean hasNetworkConnection(Context context) {
		// Returns true only if a WIFI or MOBILE network is connected. Other network types are
		// ignored, and a missing ConnectivityManager gives false.
		ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean wifiNetwork = false;
		boolean mobileNetwork = false;

		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			for (NetworkInfo netInfo : networkInfo) {
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
					if (netInfo.isConnected())
						wifiNetwork = true;
				if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfo.isConnected())
						mobileNetwork = true;
			}
		}

		return wifiNetwork || mobileNetwork;
	}
	
	/**
	 * Method for update for background image
	 */
    private void updateBackground(){
		// Hidden first so that only the uploaded-image branch below shows the shade.
		shade.setVisibility(View.GONE);
		// If the stored image file is gone, fall back to the default background and save that
		// choice, so later resumes stop looking for the file.
		if(!AlarmTexts.isExistingFile(imagePath))
		{
			RegisterScreen.backgroundMode="default";
			isDefaultImage=true;
			imagePath="default";
			prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
    		prefsEditor.putString("imagePath", imagePath);
    		prefsEditor.commit();
		}
		else
		{
			RegisterScreen.backgroundMode="upload";
			RegisterScreen.uploadedImagePath=imagePath;
		}

		// The branch follows RegisterScreen.backgroundMode as set just above, and an empty mode counts
		// as default.
		if (RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and height, a quarter of the pixels.
				options.inSampleSize = 2;
				Bitmap image = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.greyback_form_tab_screen, options);

				BitmapDrawable drawable = new BitmapDrawable(image);
				System.out.println("Drawable is..............." + drawable);
				mainBody.setBackgroundDrawable(drawable);
			
		} else {			
				shade.setVisibility(View.VISIBLE);
				BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, so a 4000x3000 photo becomes 1000x750, a
                // sixteenth of the pixels.
                options.inSampleSize = 4;
                Bitmap image = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
               
                BitmapDrawable drawable = new BitmapDrawable(image);
                System.out.println("Drawable is..............." + drawable);
                mainBody.setBackgroundDrawable(drawable);
		}
	}
	/**
	 * Method to go back on previous screen
	 */
	protected void goBack(){
		cachedEntries=null;
		System.gc();
		// Message 2 switches back to tab 0.
		handler.sendEmptyMessage(2);
	}
	protected void setMode(int i)
	{
		Log.e("yes it come", ""+i);
		
		SpaController.setHeatMode(i);
	}
	/**
	 * Creates required user interface for this screen
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /** applying the selected language */
		
		Locale locale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.p1program);
        
        prefs = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
		prefsEditor = prefs.edit();
		isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
		imagePath=prefs.getString("imagePath", imagePath);
		
        /** Connection status icons */
		ImageView cloudImage = (ImageView)findViewById(R.id.cloud);
		ProgressBar connProgress= (ProgressBar)findViewById(R.id.progressconnt);
		ImageView wifiImage = (ImageView)findViewById(R.id.wifi);
		// The cloud icon shows in iDigi mode with a connected network. Otherwise the wifi icon
		// shows if the monitor is connected, and the spinner shows if not.
		if(SpaController.currentMode=="iDigi" && hasNetworkConnection(this))
		{
			cloudImage.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);
			connProgress.setVisibility(View.GONE);
		}
		else if(SocketListener.connectionState==ConnectionState.Connected)
		{
			cloudImage.setVisibility(View.GONE);
			connProgress.setVisibility(View.GONE);
			wifiImage.setVisibility(View.VISIBLE);
		}
		else
		{
			cloudImage.setVisibility(View.GONE);
			connProgress.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);
		}
		// This overrides the chain above and always hides the spinner when screenValue is 100.
		if(TabActivityClass.screenValue==100)
			connProgress.setVisibility(View.GONE);
		
		/** creating typeface for font setting*/
		typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Thin.ttf");
		
		/** creating shade object */
		shade = (ImageView)findViewById(R.id.shade);
		shade.setVisibility(View.GONE);

		/** creating popupLayout object to show popup */
		popupLayout = (RelativeLayout)findViewById(R.id.popup);
		
		/** creating popupText object to show the message */
		popupText = (TextView)findViewById(R.id.popuptext);
		popupText.setTypeface(typeface);
		
		/** creating crossButton object to close popupLayout */
		crossButton = (ImageView)findViewById(R.id.crossbtn);
		
		/** Event call for crossButton**/
		crossButton.setOnTouchListener(new OnTouchListener() {
			// The popup closes on touch down, not on release. Returning false leaves the touch
			// unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					popupLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		/** initializing back arrow**/
		backArrow = (ImageView)findViewById(R.id.backarrow);
		backArrow.setVisibility(View.GONE);
		
		ImageView spareLeft = (ImageView)findViewById(R.id.spareleft);
		spareLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		// selectedMode is a row index into modeOptions. Heat mode 0 and 1 map directly, and any
		// other value, negative ones included, maps to row 2.
		if (AppSettings.heatMode==0) {
			selectedMode=0;
		}
		else if(AppSettings.heatMode==1)
		{
			selectedMode=1;
		}
		else
		{
			selectedMode=2;
		}
		
		/** creating mainBody object */
		mainBody = (RelativeLayout)findViewById(R.id.mainbody);
		mainBody.setBackgroundResource(R.drawable.greyback);
		
		/** Initialize body layout **/
		bodyLayout = (RelativeLayout)findViewById(R.id.body); 
		bodyLayout.setBackgroundColor(Color.TRANSPARENT);
		
		/** Initialize Filter List object **/
		filterList = (ListView) findViewById(R.id.filterlist);
		heatModeList=(ListView) findViewById(R.id.heatmodelist);
		
		/** Initialize Filter options vector **/
		filterOptions = new Vector();
		filterOptions.add(getString(R.string.primary));
		filterOptions.add(getString(R.string.secondary));
 
		// The order of these items matters. A row's position is both the value compared with
		// selectedMode and the mode passed to setMode.
		modeOptions=new Vector();
		modeOptions.add(getString(R.string.auto));
		modeOptions.add(getString(R.string.echo));
		modeOptions.add(getString(R.string.day));
	
		/** Initialize Filter Adapter object **/
		
		filterAdapter = new FilterAdapter(this, filterOptions);  
		modeAdapter= new ModeAdapter(this, modeOptions);
		
		/** Set Filter Adapter in Filer List(ListView object) */

		filterList.setAdapter(filterAdapter);
		heatModeList.setAdapter(modeAdapter);
		// Sent on every creation of this screen, before the user picks anything.
		SpaController.requestInfo(MessageCategory.PrimaryFiltration);
		/** Filter List Item Click Listener*/
		filterList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
					// The match is on the shown label text, so selectedFilter holds the localized
					// string. Any row that is not primary counts as secondary.
					if(filterOptions.elementAt(pos).toString().equals(getString(R.string.primary)))
					{
						selectedFilter=getString(R.string.primary);
					}	
					else 
					{
						selectedFilter=getString(R.string.secondary);
					}	 
					// These static values are set before message 0 switches to tab 8.
					NotifyScreen.screenName = selectedFilter;
					FilterScreen.parentScreen =selectedFilter;
					handler.sendEmptyMessage(0);
				}
		});
	
		/** Set main body layout object */
		mainBody = (RelativeLayout)findViewById(R.id.mainbody);
		
		warningIcon=(ImageView) findViewById(R.id.warning);
         warningIcon.setOnClickListener(new OnClickListener()
           {
               @Override
               public void onClick(View v) {
            	   // Message 5 switches to tab 16.
            	   handler.sendEmptyMessage(5);
               }
           });
         // Fires at once and then every 1000 ms. onDestroy cancels it, or it would keep posting to
         // a finished activity.
         refreshTimer = new Timer();
     	refreshTimer.schedule(new TimerTask() {          
     		@Override
     		public void run() {            
     			updateWarningIcon();     
     		}
     	}, 0, 1000); 

    }
    
    /**
	 * Creates the progress dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Only id 1 builds a dialog. Any other id returns null.
		Dialog dialog = null;
		switch(id) 
		{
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
	 * Called on destroying this screen
	 */
	@Override
	protected void onDestroy() {
		// Cancels the timer and clears the background resources before releasing the views.
		if(refreshTimer!=null){
		refreshTimer.cancel();		
		}
		if(popupLayout!=null){
			popupLayout.setBackgroundResource(0); 
		popupLayout=null;
		}
		if(mainBody!=null){
		mainBody.setBackgroundResource(0);
		mainBody=null;
		}
		super.onDestroy();
	}
	
	/**
	 * Custom adapter class for List
	 */
	public class FilterAdapter extends BaseAdapter {
		/** Public Attributes **/
		public P1_Program activity;
		public Vector options;
		
		/** Private Attributes **/
		private LayoutInflater inflater;
		private Typeface typeface;
		private int selectedIndex=-1;
		
		/** Constructor **/
		public FilterAdapter(P1_Program activity,Vector options) {
			/** get reference of current screen **/
			this.activity = activity;
			
			inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			/** get vector reference of current screen **/
			this.options = options;
		}
		
		/**
		 * Returns the size of list
		 * @return
		 */
		@Override
		public int getCount() {
			return options.size();
		}

		/**
		 * Items are not looked up, always returns null
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		/**
		 * Returns the id of item 
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Returns  the instance of list
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			/**Initialize View Holder object**/
			FilterViewHolder holder;
			
			/**Initialize View object**/
			View view = convertView;
		
				// Recycled rows reuse the holder stored in the view tag, so lookups and the
				// typeface run only when a row is first inflated.
				if(convertView == null) 
				{
					/**Create listwithimagexml layout for every item**/
					view = inflater.inflate(R.layout.listwithimagexml, null);
					
					holder = new FilterViewHolder();
					
					/**Initialize item textview object**/
					holder.label = (TextView)view.findViewById(R.id.textdata);
					
					/**
					 * Initialize right text view object	
					 */
					holder.rightText = (TextView)view.findViewById(R.id.righttxt);
					
					/**
					 * Initialize right image object	
					 */
					holder.rightImage = (ImageView)view.findViewById(R.id.rightimg);
					
					/**
					 * Initialize down arrow	
					 */
					holder.downArrow = (ImageView)view.findViewById(R.id.downarrow);
					
					/**
					 * Initialize left image	
					 */
					holder.leftImage = (ImageView)view.findViewById(R.id.leftimg);
					
					/**creating Menu Screen typeface object**/
					typeface = Typeface.createFromAsset(activity.getAssets(), "Avenir.ttc");
					holder.label.setTypeface(typeface);
					
					holder.onIcon=(ImageView) view.findViewById(R.id.on); 
					holder.offIcon=(ImageView) view.findViewById(R.id.off);
					// Filter rows never show the on/off toggles. Only the right image is shown.
					holder.onIcon.setVisibility(View.GONE);
					holder.offIcon.setVisibility(View.GONE);
					holder.rightImage.setVisibility(View.VISIBLE);
					/**Put holder object in View tag**/
					view.setTag(holder);
				}
				else 
				{
					/**
					 * Get holder object	
					 */
					holder = (FilterViewHolder)view.getTag();
				}
				  
				/**Set left Image background for every item**/
					holder.leftImage.setBackgroundResource(R.drawable.filterr);
				/**Get item by position**/
	    		String item = filterOptions.elementAt(position).toString();
				
				/**Set item in ListView row**/
				holder.label.setText(item);
			
			return view;
		}

		/**FilterViewHolder class**/
		class FilterViewHolder {
			/** public Attributes **/
			public TextView label;
			public TextView rightText;
			public ImageView rightImage;
			public ImageView leftImage;
			public ImageView downArrow;
			public ImageView onIcon;
			public ImageView offIcon;
		}
	}
	public class ModeAdapter extends BaseAdapter {
		/** Public Attributes **/
		public P1_Program activity;
		public Vector modes;
		
		/** Private Attributes **/
		private LayoutInflater inflater;
		private Typeface typeface;
		private ModeViewHolder currentHolder;
		/** Constructor **/
		public ModeAdapter(P1_Program activity,Vector items) {
			this.activity = activity;
			
			inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			this.modes= items;
			
			System.out.println("Vector length is...."+ modes.size());
		}
		
		@Override
		public int getCount() {
			return modes.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			/**Initialize View Holder object**/
			ModeViewHolder holder;
			
			/**Initialize View object**/
			View view = convertView;
		
				if(convertView == null) 
				{
					/**Create listwithimagexml layout for every item**/
					view = inflater.inflate(R.layout.listwithimagexml, null);
					
					holder = new ModeViewHolder();
					
					/**Initialize item textview object**/
					holder.label = (TextView)view.findViewById(R.id.textdata);
					
					/**
					 * Initialize right text view object	
					 */
					holder.rightText = (TextView)view.findViewById(R.id.righttxt);
					
					/**
					 * Initialize right image object	
					 */
					holder.rightImage = (ImageView)view.findViewById(R.id.rightimg);
					
					/**
					 * Initialize down arrow	
					 */
					holder.downArrow = (ImageView)view.findViewById(R.id.downarrow);
					
					/**
					 * Initialize left image	
					 */
					holder.leftImage = (ImageView)view.findViewById(R.id.leftimg);
					
					/**creating Menu Screen typeface object**/
					typeface = Typeface.createFromAsset(activity.getAssets(), "Avenir.ttc");
					holder.label.setTypeface(typeface);
					
					holder.onIcon=(ImageView) view.findViewById(R.id.on); 
					holder.offIcon=(ImageView) view.findViewById(R.id.off);
					/**Put holder object in View tag**/
					view.setTag(holder);
				}
				else 
				{
					/**
					 * Get holder object	
					 */
					holder = (ModeViewHolder)view.getTag();
				}
				  // Holds whichever holder was bound last.
				  currentHolder=holder;
				/**Set left Image background for every item**/
					holder.leftImage.setBackgroundResource(R.drawable.key);
				/**Get item by position**/
	    		String item = modes.elementAt(position).toString();
				
				/**Set item in ListView row**/
				holder.label.setText(item);
				
				// Listeners are set on every bind, since a recycled row may now stand for another
				// position. Tapping the off icon makes this row the selection, redraws every row
				// and sends the mode to the device.
				holder.offIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					Log.e("mainPosition........", selectedMode+" BEFORE  ....pos"+position);	
						selectedMode=position;
						notifyDataSetChanged(); 
						setMode(position);
						
					}
				});
				// Tapping the already selected row only redraws it and sends nothing to the
				// device.
				holder.onIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							
							notifyDataSetChanged();
						
					}
				});
				
				// Only the row equal to selectedMode shows the on icon, and all the others show
				// off. notifyDataSetChanged rebinds every visible row, which keeps this true after
				// a tap.
				if(selectedMode==position)
				{
					Log.e("ONNN", ""+selectedMode);
					holder.onIcon.setVisibility(View.VISIBLE);
					holder.offIcon.setVisibility(View.GONE);
				}
				else
				{
					Log.e("OFF", ""+selectedMode);
					holder.offIcon.setVisibility(View.VISIBLE);
					holder.onIcon.setVisibility(View.GONE);
				}
			return view;
		}

		/**ModeViewHolder class**/
		class ModeViewHolder {
			/** public Attributes **/
			public TextView label;
			public TextView rightText;
			public ImageView rightImage;
			public ImageView leftImage;
			public ImageView downArrow;
			public ImageView onIcon;
			public ImageView offIcon;
		}
	}

	
	/**
	 * Called when this screen starts to interact with user
	 */
	@Override
	protected void onResume() {
		// The background is checked again on each resume, so a deleted image file falls back to
		// the default.
		ViewPagerForHomeScreen.currentScreen = "program1";
	    updateBackground();
	    
	    TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}
	
	/**
	 * Call on back press
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because this returns true for all of them. Back goes through
		// goBack to tab 0.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			goBack();
			}
		 return true;
	}
	
	/**
	 * Handler to communicate with other threads here
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: /** Open the screen of the selected filter **/
		    
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(8, 6, false);
				
				break;
			case 1:
		        
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(11, 6, false);
				
				break;
				case 2: /** Go Back **/
			   	tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(0, 6, false);
				
				break;
				case 3:
				    
					tabActivity = TabActivityClass.getInstance();
					tabActivity.selectTab(20, 6, false);
					
					break;
				case 5: /** Opened from the warning icon **/
								
								tabActivity = TabActivityClass.getInstance();
						
								tabActivity.selectTab(16, 6, false);
								
									
								break;
			}
		}		
		
	}; 

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost.
		if(SpaController.currentMode!="Wifi")
			SpaController.requestInfo(MessageCategory.FilterCycles);		
	}
	
}
