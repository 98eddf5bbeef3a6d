/*
 * Shows a control screen for either the lighting or the lockout options, choosing its three rows
 * from C1_Control.selectedTitle when the activity is created. On the lighting screen, row taps
 * step through light modes and brightness levels and send each one through SpaController. On the
 * lockout screen, the on/off toggles either send a lock command at once or, when the "modal"
 * preference is "0", open a four-wheel digit picker whose confirm button sends the command with
 * the chosen digits. pickCategory and pickMode carry the toggled row and its direction from the
 * adapter's click listeners to confirmSelection. A timer refreshes the warning icon every five
 * seconds on the UI thread, onResume reloads the background image, and exitScreen stops the timer,
 * clears views and asks the tab activity to switch tabs.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class C2ControlScreen extends Activity implements OnClickListener {
	
	 /**
	  * Static, and assigned in onCreate only when the title matches the lighting or lockout
	  * screen; the lighting row taps use it, so they rely on the lighting branch having set it.
	  */
	 private static AppAnalytics analyticsTracker;
	 private TextView  tempText,titleText,cancelButton,confirmButton, popupText;	
	 private ImageView backArrow,warningIcon,spareLeftArrow,crossButton;
	 private ListView listView;
	 private ControlListAdapter adapter;
	 /**
	  * Adapter position of the last toggled lockout row: 1 is the temperature lock row and 2 the
	  * spa lock row, following the order the labels are added in onCreate.
	  */
	 public int pickCategory;
	 /**
	  * 1 when the off button was tapped (turning the lock on) and 0 when the on button was tapped;
	  * confirmSelection and the immediate-send path both use it to choose the command code.
	  */
	 public int pickMode;
	 /**
	  * Next light mode to send, cycled 1 to 7 by the lighting row tap handler in onCreate.
	  */
	 public int lightIndex=1;
	 /**
	  * Next brightness level to send, starting at 1 and wrapping to 0 after 5.
	  */
	 public int brightnessIndex=1;
	 private RelativeLayout mainBody;
	 private ImageView darkShade;
	 private LinearLayout pickerLayout;
	 private Typeface typeface;
	 private SharedPreferences prefs;
	 private SharedPreferences.Editor prefsEditor;
	 /**
	  * Seeded from preferences in onCreate and reset by refreshBackground when the saved image
	  * file is not found.
	  */
	 private boolean useDefaultImage = true;
	 private String imagePath = "default";
	 private RelativeLayout popupLayout;
	 
	 /**
	  * Spins the first digit wheel whenever any message reaches it, whatever the message holds.
	  */
	 Handler spinHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            spinWheel(R.id.slot_1);
	        }
	    };

	private WheelView slot1Wheel,slot2Wheel,slot3Wheel,slot4Wheel;	
	/**
	 * Set by wheelScrollListener while a wheel is being dragged or flung, so the change listener
	 * can tell scroll motion apart from a settled value.
	 */
	private boolean wheelScrolling       = false;
	/**
	 * Runs on its own background thread, so its task only posts refreshRunnable to the UI thread
	 * rather than touching views itself.
	 */
	private Timer refreshTimer;
	
	/**
	 * The same Vector instance is handed to ControlListAdapter, so the rows added in onCreate are
	 * what the list shows.
	 */
	private Vector rowLabels = new Vector();
	
    final String slot1Digits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

	final String slot2Digits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	final String slot3Digits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	final String slot4Digits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

	private WheelView findWheel(int id) {
		return ((WheelView) findViewById(id));
	}

	/**
	 * Must run after setContentView, since it finds the wheel by id. The start digit is random:
	 * Math.random() is below 1, so the cast gives 0 to 9, for example 0.73 times 10 gives index 7.
	 * Cyclic mode lets the digits wrap from 9 back to 0.
	 */
	private void setupWheel(int slot, String digitSet[]) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, digitSet);
		WheelView wheel = findWheel(slot);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem((int)(Math.random()*10));

		wheel.setVisibleItems(7);
		wheel.addChangingListener(wheelChangeListener);
		wheel.addScrollingListener(wheelScrollListener);

		wheel.setCyclic(true);
		wheel.setEnabled(true);
	}

	OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {
			wheelScrolling		= true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolling		= false;
		}
	};
	
	private OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolling) {
			
			}
		}
	};
	
	/**
	 * The speed is between -350 and -301, for example 0.5 times 50 gives 25 and 25 minus 350 gives
	 * -325, and each spin lasts 2000 milliseconds.
	 */
	private void spinWheel(int slot) {

		WheelView wheel = findWheel(slot);
		int speed = (int)(50*Math.random())-350;

		wheel.scroll(speed, 2000);
	}
	
	/**
	 * Rows are read directly from the rows Vector in getView; getItem and getItemId return fixed
	 * values and are not used for binding.
	 */
	public class ControlListAdapter extends BaseAdapter{
    	
      	public C2ControlScreen owner;
    	private LayoutInflater inflater;
    	public Vector rows;
    	private Boolean[] selectedFlags;
    	private Typeface typeface;
   
    	public void onRowClicked(int rowId){
    		
    	}	
    	public ControlListAdapter(C2ControlScreen owner, Vector rows){
    		this.owner = owner;
    		inflater = (LayoutInflater) this.owner.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		this.rows = rows;
    		// One flag per row, sized from the row count at construction and all starting false.
    		selectedFlags = new Boolean[this.rows.size()];
    		Arrays.fill(selectedFlags, Boolean.FALSE);
    	}
    	public int getCount() {
    		return rows.size();
    	}
    	public Object getItem(int position) {
    		return null;
    	}
    	public long getItemId(int position) {
    		return 0;
    	}
        /**
         * Recycles row views through ViewHolder, so every branch below must set each visibility it
         * cares about, or a recycled row would keep the previous row's state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	final ViewHolder holderRef;
        	if (convertView == null) {	 			
        		convertView = inflater.inflate(R.layout.expandablelistlayout, null);
        		final ViewHolder holder = new ViewHolder();
        		holder.title = (TextView) convertView.findViewById(R.id.textdata);
        		holder.title.setSelected(true);
        		holder.title.setSingleLine();
        		holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        		holder.title.setHorizontallyScrolling(true);
        		holder.downArrow =  (ImageView) convertView.findViewById(R.id.downarrow);
        		holder.rightImage  =  (ImageView) convertView.findViewById(R.id.rightimg);
        		holder.offButton = (ImageView) convertView.findViewById(R.id.off);
        		holder.onButton = (ImageView) convertView.findViewById(R.id.on);
        		holder.leftImage = (ImageView) convertView.findViewById(R.id.leftimg);
        		holder.addSpaButton = (ImageView) convertView.findViewById(R.id.addSpa);
			    // The typeface is loaded from assets again for every newly inflated row, but not
			    // for recycled ones.
			    typeface=Typeface.createFromAsset(getAssets(),"Avenir.ttc");
				holder.title.setTypeface(typeface);
				holder.onButton.setVisibility(View.GONE);
				holder.offButton.setVisibility(View.VISIBLE);
				holderRef = holder;
        		convertView.setTag(holder);
        	}else {
        		holderRef = (ViewHolder) convertView.getTag();
			}	
        	
    		
        	Object rowObj = this.rows.elementAt(position);
    		String rowText = rowObj.toString();
    		holderRef.title.setText(rowText);
  
    		// On the lighting screen no row shows a toggle; only row 0 is a header with the bulb
    		// icon and the arrow, and the other rows show the addSpa image instead.
    		if(C1_Control.selectedTitle.equals(getString(R.string.Light))){   
    			holderRef.onButton.setVisibility(View.GONE);
    			holderRef.offButton.setVisibility(View.GONE);
    			if(position==0){
    				holderRef.downArrow.setVisibility(View.VISIBLE);
    				holderRef.addSpaButton.setVisibility(View.GONE);
    				holderRef.leftImage.setBackgroundResource(R.drawable.bulb);
    				holderRef.leftImage.setVisibility(View.VISIBLE);
    		    }else{
    		    	holderRef.downArrow.setVisibility(View.GONE);
    		    	holderRef.addSpaButton.setVisibility(View.VISIBLE);
    		    	holderRef.leftImage.setVisibility(View.GONE);
    		    }
          		
    		}
    		
    		// Lockout layout: row 0 is the header with the lock. Rows 1 and 2 show "on" when
    		// AppSettings.temperatureLock or panelLock is 1 and "off" otherwise.
    		if(C1_Control.selectedTitle.contains(getString(R.string.lockout))){
    		   if(position==0){
    			   holderRef.downArrow.setVisibility(View.VISIBLE);
       			   holderRef.addSpaButton.setVisibility(View.GONE);
       			   holderRef.leftImage.setBackgroundResource(R.drawable.lock);
       			   holderRef.leftImage.setVisibility(View.VISIBLE);
       			   holderRef.onButton.setVisibility(View.GONE);
       			   holderRef.offButton.setVisibility(View.GONE);
    		   }else if(position==1){
    			   if(AppSettings.temperatureLock==1){
    				   holderRef.onButton.setVisibility(View.VISIBLE);
       				   holderRef.offButton.setVisibility(View.GONE);
    				   holderRef.downArrow.setVisibility(View.GONE);
    				   holderRef.addSpaButton.setVisibility(View.GONE);
    				   holderRef.leftImage.setVisibility(View.GONE);
    			   }else{
    				   holderRef.onButton.setVisibility(View.GONE);
       				   holderRef.offButton.setVisibility(View.VISIBLE);
       				   holderRef.downArrow.setVisibility(View.GONE);
       				   holderRef.addSpaButton.setVisibility(View.GONE);
       				   holderRef.leftImage.setVisibility(View.GONE);
    			   }
    			}else if(position==2){
    			   if(AppSettings.panelLock==1){
    				   holderRef.onButton.setVisibility(View.VISIBLE);
       				   holderRef.offButton.setVisibility(View.GONE);
       				   holderRef.downArrow.setVisibility(View.GONE);
       				   holderRef.addSpaButton.setVisibility(View.GONE);
       				   holderRef.leftImage.setVisibility(View.GONE);
    			   }else{
    				   holderRef.onButton.setVisibility(View.GONE);
       				   holderRef.offButton.setVisibility(View.VISIBLE);
       				   holderRef.downArrow.setVisibility(View.GONE);
       				   holderRef.addSpaButton.setVisibility(View.GONE);
       				   holderRef.leftImage.setVisibility(View.GONE);
    			   }	
    		   }   		  
          	}

    		// Listeners are set again on every bind so that the captured position and holder match
    		// the row now shown in this recycled view.
    		holderRef.offButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toggle flips visually at once. It is restored only when the list is
					// redrawn from AppSettings, for example after Cancel calls
					// notifyDataSetChanged.
					holderRef.onButton.setVisibility(View.VISIBLE);
					holderRef.offButton.setVisibility(View.GONE);
					Log.e("offfffffffffffffff",""+position);
					pickCategory=position;
					pickMode = 1;
					SharedPreferences prefs =owner.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		    		String message = prefs.getString("modal", "0");
		    		// With "modal" at "0" or unset, the lockout screen only opens the picker and
		    		// sends nothing until Confirm. On any other screen this path sends nothing at
		    		// all.
		    		if (message.equalsIgnoreCase("0")) {
		    			if(C1_Control.selectedTitle.contains(getString(R.string.lockout))){
		    				pickerLayout.setVisibility(View.VISIBLE);
		    			}
		    		}else{
		    		// Immediate path with all digits zero: row 1 sends 0x51 when turning on and
		    		// 0x29 when turning off, and row 2 sends 0x52 and 0x2A in the same way,
		    		// matching the codes confirmSelection uses.
		    		if(pickCategory == 1) {
						if (pickMode == 1) {
							SpaController.sendCommand(0x51, 0, 0, 0, 0);
						} else {
							SpaController.sendCommand(0x29, 0, 0, 0, 0);
						}
					} else if (pickCategory == 2) {
						if (pickMode == 1) {
							SpaController.sendCommand(0x52, 0, 0, 0, 0);
						} else {
							SpaController.sendCommand(0x2A, 0, 0, 0, 0);
						}
					}
		    		}
				}
			});
			
    		holderRef.onButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("onnnnnnnnnnnnnnnnn",""+position);
					// Mode 0 marks a switch from on to off; the rest mirrors the off button
					// handler above.
					pickCategory = position;
					pickMode = 0;
					holderRef.offButton.setVisibility(View.VISIBLE);
					holderRef.onButton.setVisibility(View.GONE);
					SharedPreferences prefs =owner.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		    		String message = prefs.getString("modal", "0");
		    		if (message.equalsIgnoreCase("0")) {
		    			if(C1_Control.selectedTitle.contains(getString(R.string.lockout))){
		    				pickerLayout.setVisibility(View.VISIBLE);
		    			}
		    		}else{
		    		if(pickCategory == 1) {
						if (pickMode == 1) {
							SpaController.sendCommand(0x51, 0, 0, 0, 0);
						} else {
							SpaController.sendCommand(0x29, 0, 0, 0, 0);
						}
					} else if (pickCategory == 2) {
						if (pickMode == 1) {
							SpaController.sendCommand(0x52, 0, 0, 0, 0);
						} else {
							SpaController.sendCommand(0x2A, 0, 0, 0, 0);
						}
					}
		    		}
				}
			});
    		
			return convertView;
    	}
        	      	 	
        	class ViewHolder {
        	public TextView title;
        	public ImageView rightImage,downArrow,leftImage,onButton,offButton,addSpaButton;	
        	}

    }  

    // Sends the lock command together with the four code digits picked on the wheels
    protected void confirmSelection() {
		// Reads each wheel's current index, 0 to 9, as one digit. For example, with the wheels at
		// 1, 2, 3 and 4, turning the temperature lock on sends 0x51 with 1, 2, 3, 4. A
		// pickCategory other than 1 or 2 sends nothing but still hides the picker.
		if(pickCategory == 1) {
			if (pickMode == 0) {
				SpaController.sendCommand(0x29, findWheel(R.id.slot_1).getCurrentItem(),
						findWheel(R.id.slot_2).getCurrentItem(),
						findWheel(R.id.slot_3).getCurrentItem(),
						findWheel(R.id.slot_4).getCurrentItem());
			} else {
				SpaController.sendCommand(0x51, findWheel(R.id.slot_1).getCurrentItem(),
						findWheel(R.id.slot_2).getCurrentItem(),
						findWheel(R.id.slot_3).getCurrentItem(),
						findWheel(R.id.slot_4).getCurrentItem());
			}
		} else if (pickCategory == 2) {
			if (pickMode == 0) {
				SpaController.sendCommand(0x2A, findWheel(R.id.slot_1).getCurrentItem(),
						findWheel(R.id.slot_2).getCurrentItem(),
						findWheel(R.id.slot_3).getCurrentItem(),
						findWheel(R.id.slot_4).getCurrentItem());
			} else {
				SpaController.sendCommand(0x52, findWheel(R.id.slot_1).getCurrentItem(),
						findWheel(R.id.slot_2).getCurrentItem(),
						findWheel(R.id.slot_3).getCurrentItem(),
						findWheel(R.id.slot_4).getCurrentItem());
			}
		}
		pickerLayout.setVisibility(View.GONE);
	}

	/**
	 * Called from the timer thread; runOnUiThread queues the refresh on the main thread, where
	 * view changes are allowed.
	 */
	private void scheduleUiUpdate()
	{
		runOnUiThread(refreshRunnable);
	}
	
	 // True when a Wi-Fi or mobile network is connected
	 public static boolean isNetworkConnected(Context context) {
		   // Returns false when the system gives no connectivity service; otherwise one connected
		   // network whose type name is WIFI or MOBILE, in any letter case, is enough.
		   ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   int mobileConnected=0,wifiConnected=0;
		   if (connectivity != null) 
		   {
		      NetworkInfo[] info = connectivity.getAllNetworkInfo();
		         for (NetworkInfo n : info) 
		         {
		             if (n.getTypeName().equalsIgnoreCase("WIFI")&&n.isConnected())
		             {
		                  wifiConnected=1;
		             }
		             if (n.getTypeName().equalsIgnoreCase("MOBILE")&&n.isConnected()){
		                    mobileConnected=1;
		             }                  
		      }
		   }
		   if(wifiConnected!=1 && mobileConnected!=1)
		   {
		      return false;
		   }
		   return true;
		}	
		Runnable refreshRunnable = new Runnable()
		{
			public void run()
			{
				// exitScreen clears the views; a refresh already queued then does nothing.
				if (warningIcon == null)
					return;
				// Hides the icon when neither code is positive, but the reminder check below can
				// show it again in the same pass, for example with both codes at 0 and
				// waterDaysLeft at 0.
				if (AppSettings.alarmCode > 0 || AppSettings.faultCode > 0) {
					if (!warningIcon.isShown())
						warningIcon.setVisibility(View.VISIBLE);
				} else if (AppSettings.alarmCode <= 0
						&& AppSettings.faultCode <= 0) {
					if (warningIcon.isShown())
						warningIcon.setVisibility(View.GONE);
				}
				// Independently of the alert and fault, the icon is shown whenever any of the four
				// reminder counters is zero or below.
				int outerDays =AppSettings.outerFilterDaysLeft;
				int rayDays =AppSettings.clearRayDaysLeft;
				int innerDays =AppSettings.innerFilterDaysLeft;
				int waterDays =AppSettings.waterDaysLeft;
				if (outerDays > 0 && rayDays > 0 && innerDays > 0 && waterDays > 0) {
					if (warningIcon.isShown()) {
					}
				}else {
					if (!warningIcon.isShown())
						warningIcon.setVisibility(View.VISIBLE);
				}

			}
		};
	
    /**
     * Message 0 comes from exitScreen and message 1 from the warning icon; each asks the shared
     * TabActivityClass instance to select a tab with the given arguments.
     */
    private Handler commandHandler = new Handler(){
		private TabActivityClass tabActivity;
		
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(1,21,false);
				break;

			case 1:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(16,1,false);
		
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Posted through commandHandler, so the tab switch runs after this click callback returns.
	 */
	protected void onWarningClicked() {
		commandHandler.sendEmptyMessage(1);
	}
	
	protected void exitScreen() {
		// The timer is cancelled first so no new refresh is scheduled after the views below are
		// cleared; one already queued sees the null icon and returns.
		if(refreshTimer!= null) {
			 refreshTimer.cancel();
			 
		 }
		 refreshTimer =null;
		 // The list and its listeners stay attached, so later code in this activity that uses
		 // these fields must allow for null, as onClick does for adapter.
		 rowLabels = null;
		 backArrow = null;
		 adapter = null;
		 tempText = null;
		 titleText = null;
		 warningIcon = null;
		 spareLeftArrow = null;
		 crossButton = null;

		 System.gc();	
		// The tab switch is posted last, after the timer is stopped and the views are released.
		commandHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Redrawing the list puts the lockout toggles back to the state in AppSettings, undoing
		// the visual flip made when the picker was opened; the wheels go back to 0 and no command
		// is sent.
		case R.id.cancel :
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			slot1Wheel.setCurrentItem(0);
			slot2Wheel.setCurrentItem(0);
			slot3Wheel.setCurrentItem(0);
			slot4Wheel.setCurrentItem(0);
			pickerLayout.setVisibility(View.GONE);
			

			break;
		case R.id.confirm :
			confirmSelection();
			
			break; 

		// pickerLayout also routes here; registering a listener makes it clickable, so taps on the
		// picker background are taken by it and do nothing.
		default :
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale comes from RegisterScreen.localeCode and is applied before setContentView and
		// any getString call, so the layout and the row labels use that language.
		Locale locale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.singlelist);	
		// Clears rowLabels so that the labels added below are the only rows.
		rowLabels.removeAllElements();
		Log.e("RegisterScreen.viewPagePosition","" +RegisterScreen.viewPagePosition);
		prefs = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);		
		prefsEditor=prefs.edit();
		useDefaultImage = prefs.getBoolean("isDefaultImage", useDefaultImage);
		imagePath = prefs.getString("imagePath", imagePath);
		ImageView cloudImageView = (ImageView)findViewById(R.id.cloud);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifiImageView = (ImageView)findViewById(R.id.wifi);
		// The cloud icon needs both the "iDigi" mode and a live network; otherwise the wifi icon
		// shows when the socket is connected and the spinner shows while it is not. When
		// screenValue is 100, the spinner is hidden either way.
		if(SpaController.currentMode == "iDigi" && isNetworkConnected(C2ControlScreen.this)){
			cloudImageView.setVisibility(View.VISIBLE);
			wifiImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}else{
			if(SocketListener.connectionState  == ConnectionState.Connected){
				cloudImageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				wifiImageView.setVisibility(View.VISIBLE);
			}else{
				cloudImageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				wifiImageView.setVisibility(View.GONE);
			}
		}
		if(TabActivityClass.screenValue == 100){
			progressBar.setVisibility(View.GONE);
		}
		// Only these two titles add rows; any other title leaves the list empty.
		if(C1_Control.selectedTitle.equals(getString(R.string.Light))){
			rowLabels.addElement(getString(R.string.Light));
			rowLabels.addElement(getString(R.string.colormode));
			rowLabels.addElement(getString(R.string.bright));
			analyticsTracker = AppAnalytics.getInstance(getApplicationContext());
	        analyticsTracker.logPageVisited("Lighting");
		}
		if(C1_Control.selectedTitle.equals(getString(R.string.lockout))){
			rowLabels.addElement(getString(R.string.lockout));
			rowLabels.addElement(getString(R.string.temperaturelock));
			rowLabels.addElement(getString(R.string.spalock));
			analyticsTracker = AppAnalytics.getInstance(getApplicationContext());
	        analyticsTracker.logPageVisited("Lock Out");
		}
		mainBody  = (RelativeLayout) findViewById(R.id.mainbody);
		mainBody.setBackgroundResource(R.drawable.greyback);	
		darkShade = (ImageView) findViewById(R.id.darkshade);
		darkShade.setVisibility(View.GONE);
		System.out.println("Registerimg is.."+RegisterScreen.backgroundMode);
		tempText = (TextView) findViewById(R.id.tempTxt);
		typeface=Typeface.createFromAsset(getAssets(),"HelveticaNeue-UltraLight.ttf");
		
		warningIcon = (ImageView) findViewById(R.id.warning);
		backArrow =  (ImageView) findViewById(R.id.backarrow);
		popupLayout = (RelativeLayout) findViewById(R.id.popup);
		popupText = (TextView) findViewById(R.id.popuptext);
		popupText.setText(getString(R.string.spalockmessage));
		popupText.setTypeface(typeface);
		crossButton =  (ImageView) findViewById(R.id.crossbtn);
		crossButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupLayout.setVisibility(View.GONE);
			}
		});
		
		warningIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onWarningClicked();
			}
		});
		backArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			exitScreen();
			}
		});

		spareLeftArrow =  (ImageView) findViewById(R.id.spareleft);
		spareLeftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitScreen();
			}
		});
		listView = (ListView) findViewById(R.id.mylist);	
		// The adapter shares rowLabels, filled above, before it is attached to the list.
		adapter = new ControlListAdapter(this, rowLabels);											
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				if(C1_Control.selectedTitle.equals(getString(R.string.Light))){
					Log.e("it's calling " , "ok go it for light");
	               // Sends lightIndex, except that 4 is sent as mode 9, then advances it: 1, 2, 3,
	               // then 9 for index 4, then 5, 6, 7, and after 7 it wraps back to 1. Analytics
	               // logs the index, not the mode sent.
	               if(position == 1){
	            	   Log.e("it's calling " , "ok go it"+ position);
	            	   if(lightIndex==4){
	            		   SpaController.setLightMode(9);
	            	   }else{
	            	     SpaController.setLightMode(lightIndex);
	            	   }
	            	   analyticsTracker.logControlTapped(lightIndex);
	            	   lightIndex++;
	            	   if(lightIndex>7){
	            		   lightIndex=1;
	            	   }
	               }else if(position == 2){
	            	   Log.e("it's calling " , "ok go it"+ position);
	            	   // Sends the current level, then advances it: starting from 1 the sequence
	            	   // is 1, 2, 3, 4, 5, 0, 1, and so on.
	            	   SpaController.setBrightness(brightnessIndex);
	            	   analyticsTracker.logEvent("Control Tapped", "" + brightnessIndex, "Brightness");
	            	   brightnessIndex++; 
	            	   if(brightnessIndex>5){
	            		   brightnessIndex=0;
	            	   }
	               }
				}
			adapter.onRowClicked(position);
			}
		});
		
		 // First run is immediate, then every 5000 milliseconds until exitScreen or onDestroy
		 // cancels the timer.
		 refreshTimer = new Timer();
		 refreshTimer.schedule(new TimerTask()
		 {
			 public void run()
			 {
				 scheduleUiUpdate();
			 }
		 }, 0, 5000);
		
		// These fields hold the same views that setupWheel and confirmSelection look up again by
		// id; Cancel resets the wheels through them.
		slot1Wheel = (WheelView)findViewById(R.id.slot_1);
		slot2Wheel = (WheelView)findViewById(R.id.slot_2);
		slot3Wheel = (WheelView)findViewById(R.id.slot_3);
		slot4Wheel = (WheelView)findViewById(R.id.slot_4);
		confirmButton = (TextView)findViewById(R.id.confirm);
		cancelButton = (TextView)findViewById(R.id.cancel);
		pickerLayout = (LinearLayout) findViewById(R.id.layout);
		pickerLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		setupWheel(R.id.slot_1, slot1Digits);
		setupWheel(R.id.slot_2, slot2Digits);
		setupWheel(R.id.slot_3, slot3Digits);
		setupWheel(R.id.slot_4, slot4Digits);
	}
	

	@Override
	protected void onDestroy() {

		// Stops the refresh timer if exitScreen has not already done so, then removes the two
		// layout backgrounds so their bitmaps are no longer held by the views.
		if(refreshTimer!= null) {
			refreshTimer.cancel();
			
		}
		
		if(popupLayout!=null){
			popupLayout.setBackgroundResource(0);	
		}
		popupLayout=null;
		
		if(mainBody!=null){
		mainBody.setBackgroundResource(0);	
		}
		mainBody=null;	

		System.gc(); 			
		super.onDestroy();
	}
	
	/**
	 * Back goes through exitScreen rather than finishing the activity; other keys, such as volume,
	 * get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){

		if(keyCode == KeyEvent.KEYCODE_BACK){	
			exitScreen();
		}  
		// Returning true for Back consumes the key, so the activity is not finished by the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onResume() {
		// Runs before super.onResume; refreshBackground needs darkShade and mainBody, which
		// onCreate has already set by the time onResume runs.
		ViewPagerForHomeScreen.currentScreen = "c2";
		refreshBackground();
		TabActivityClass.getInstance().trackTabEvent("eng",1,2,6);
		super.onResume();
	}
	
	/**
	 * A saved image path whose file is not found is replaced by "default" and written back to
	 * preferences with commit, so later screens also fall back to the default background.
	 */
	private void refreshBackground() {
		darkShade.setVisibility(View.GONE);
		if (!AlarmTexts.isExistingFile(imagePath)) {
			RegisterScreen.backgroundMode = "default";
			useDefaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", useDefaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();
		}else{
			RegisterScreen.backgroundMode ="upload";
			RegisterScreen.uploadedImagePath=imagePath;
		}
		// An empty backgroundMode is treated the same as "default".
		if(RegisterScreen.backgroundMode.equals("default")||RegisterScreen.backgroundMode.equals("")){
			
            BitmapFactory.Options bfo;
            Bitmap bitmap;
            bfo = new BitmapFactory.Options();
            // inSampleSize 2 decodes the built-in background at half width and half height, which
            // is a quarter of the pixels.
            bfo.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen,bfo);
			BitmapDrawable b= new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+b);
			mainBody.setBackgroundDrawable(b);	

		}else{
                       darkShade.setVisibility(View.VISIBLE);
                       BitmapFactory.Options bfo;  
                       Bitmap b;
                       bfo = new BitmapFactory.Options();
                       // The uploaded photo is decoded at a quarter of each side, for example 4000
                       // by 3000 pixels becomes 1000 by 750, and the dark shade is shown over it.
                       bfo.inSampleSize = 4;
                       b = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,bfo);
                         BitmapDrawable bd= new BitmapDrawable(b);
                         System.out.println("Drawable is..............."+bd);
                         mainBody.setBackgroundDrawable(bd);     

                }

	}
}
