/*
 * Lets the user view and change the spa's date and time, then sends the result to the controller.
 * onCreate seeds the shown date and time strings and the hour, minute, day, month and year fields
 * from AppSettings. A three-row list shows a header, the date and the time, and tapping a row
 * opens a picker whose callback rewrites those fields and refreshes the list. Leaving by the back
 * arrow, the spare-left image or the back key runs saveAndClose, which sends the held values
 * through SpaController.setClock and switches tabs. A one-second timer keeps the warning icon
 * current, and onResume reloads the background.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class OpenEditScreen extends Activity {
	
	private TimePickerDialog timePickerDialog;
	private DatePickerDialog datePickerDialog;
	 private ListView listView;
	 private EditItemAdapter adapter;
	 /**
	  * Row labels in display order: index 0 is the header, 1 the date row and 2 the time row.
	  * getView picks each row's right-hand text by these positions.
	  */
	 private Vector items;
	 private ImageView backArrowView,darkShadeView;
	 private RelativeLayout mainBodyLayout;
	 private ProgressDialog progressDialog;
	 private Typeface typeface;
	 private ImageView warningView;
	 private ImageView spareLeftView;
	 private Timer updateTimer;
	 private SharedPreferences prefs;
	 private SharedPreferences.Editor prefsEditor;
	 private Vector itemList = new Vector();

	 /**
	  * Background choice, saved under the keys "isDefaultImage" and "imagePath". onCreate reloads
	  * both, and refreshBackground resets them to "default" when no file exists at imagePath.
	  */
	 private boolean isDefaultImage = true;
	 private String imagePath = "default";
	 
	// Shows the warning icon while faults or errors are reported or a reminder counter is not positive
	Runnable warningRefresher = new Runnable() {
		public void run() {

			if (warningView != null) {
				if (AppSettings.alarmCode > 0 || AppSettings.faultCode > 0) {
					if (warningView.isShown() == false)
						warningView.setVisibility(View.VISIBLE);
				} else {
					if (warningView.isShown() == true)
						warningView.setVisibility(View.GONE);
				}
				
				
				int outerDays = AppSettings.outerFilterDaysLeft;
				int rayDays = AppSettings.clearRayDaysLeft;

				int innerDays = AppSettings.innerFilterDaysLeft;
				int waterDays = AppSettings.waterDaysLeft;

				// This branch can only show the icon, never hide it. If the first check hid it, a
				// reminder counter that is not positive shows it again in the same run.
				if (outerDays > 0 && rayDays > 0 && innerDays > 0 && waterDays > 0) {
					if (warningView.isShown() == true)
						;
				} else {
					if (warningView.isShown() == false)
						warningView.setVisibility(View.VISIBLE);
				}
				
			}
		}
	};
	 
	 
	 final Calendar calendar = Calendar.getInstance();
	 int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
	 /**
	  * Starts as the device clock's minute, but onCreate replaces it with AppSettings.minute. From
	  * then on it is the minute that saveAndClose sends, and the time picker overwrites it.
	  */
	 int currentMinute = calendar.get(Calendar.MINUTE);
	 int hourCopy = this.hour;
	 int minuteCopy = currentMinute;
	
	 protected String dateString = "";
	 
	 /**
	  * Returns true as soon as any network entry of type WIFI or MOBILE reports connected. Returns
	  * false when no such entry is connected or when the connectivity service is null.
	  */
	 public static boolean isNetworkAvailable(Context context) {
			 // get net info
			 ConnectivityManager connectivityManager = (ConnectivityManager) context
			 .getSystemService(Context.CONNECTIVITY_SERVICE);

			 boolean mobileNetwork = false;
			 boolean wifiNetwork = false;

			 if (connectivityManager != null) {

			 NetworkInfo[] netInfoArray = connectivityManager
			 .getAllNetworkInfo();

			 for (NetworkInfo netInfo : netInfoArray) {

			 if ((netInfo.getTypeName().equalsIgnoreCase("WIFI"))
			 && (netInfo.isConnected() == true))
			 wifiNetwork = true;

			 if ((netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
			 && (netInfo.isConnected() == true))
			 mobileNetwork = true;
			 }
			 }

			 if ((wifiNetwork == false) && (mobileNetwork == false)) {
				

			 return false;
			 } else {
			

			 return true;
			 }
			 }
	 
   /** Called when the activity is first created. */
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Applies the locale from RegisterScreen.localeCode to the base context's resources before
        // setContentView, so the layout and every getString call below use that language.
        Locale locale = new Locale(RegisterScreen.localeCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
        getBaseContext().getResources().getDisplayMetrics());
        
        
       
        
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.singlelist);
        
        // The editor is kept as a field so refreshBackground can write the reset background choice
        // later.
        prefs   = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
        prefsEditor  = prefs.edit();
		
		ImageView cloudImage = (ImageView) findViewById(R.id.cloud);
		ProgressBar progressCnt = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifiCon = (ImageView) findViewById(R.id.wifi);
		
		
		// Exactly one of the three status views stays visible: the cloud in "iDigi" mode with a
		// network, the wifi icon when the socket is connected, otherwise the progress bar.
		if(((SpaController.currentMode == "iDigi") && (isNetworkAvailable(OpenEditScreen.this))) ){		
			cloudImage.setVisibility(View.VISIBLE);
			wifiCon.setVisibility(View.GONE);
			progressCnt.setVisibility(View.GONE);
		}
		else if(SocketListener.connectionState == ConnectionState.Connected) {
			cloudImage.setVisibility(View.GONE);
			progressCnt.setVisibility(View.GONE);
			wifiCon.setVisibility(View.VISIBLE);
			
		}
		else {
			cloudImage.setVisibility(View.GONE);
			progressCnt.setVisibility(View.VISIBLE);
			wifiCon.setVisibility(View.GONE);
		}
		
		// Runs after the branch above, so screenValue 100 hides the progress bar even in the
		// fallback case.
		if(TabActivityClass.screenValue == 100) 
			progressCnt.setVisibility(View.GONE);
		
        isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
    	imagePath	   = prefs.getString("imagePath", imagePath);
        mainBodyLayout = (RelativeLayout)findViewById(R.id.mainbody);
        
        
        darkShadeView     = (ImageView)findViewById(R.id.darkshade);
        // Placeholder background with the shade hidden; onResume's refreshBackground makes the
        // real choice.
        mainBodyLayout.setBackgroundResource(R.drawable.greyback_form_tab_screen);
        darkShadeView.setVisibility(View.GONE);
        typeface = Typeface.createFromAsset(this.getAssets(),
		"HelveticaNeue-UltraLight.ttf");
        
        
       
        
        backArrowView  = (ImageView)findViewById(R.id.backarrow);
        backArrowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				saveAndClose();
			}
		});
        
        spareLeftView = (ImageView)findViewById(R.id.spareleft);
		spareLeftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				saveAndClose();
			}
		});
        
        
        items  = new  Vector();

        // Pads the minute to two digits, so minute 7 shows as ":07". The hour and suffix come from
        // ST2_Screen, not from AppSettings.hourOfDay.
        if(AppSettings.minute<10)
        	timeString = ST2_Screen.hour12+":0"+AppSettings.minute+ST2_Screen.ampmSuffix;
        else
        	timeString = ST2_Screen.hour12+":"+AppSettings.minute+ST2_Screen.ampmSuffix;
        // Month and day are not padded: month 3, day 5 gives "3/5/" followed by
        // ST2_Screen.yearText.
        dateString = AppSettings.month+"/"+AppSettings.dayOfMonth+"/"+ST2_Screen.yearText;
        items.addElement(getString(R.string.edit_date_time));
        items.addElement(" "+getString(R.string.set_date));
        items.addElement(" "+getString(R.string.set_time));
        listView = (ListView)findViewById(R.id.mylist);
        adapter = new EditItemAdapter(OpenEditScreen.this, items);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,long arg3) 
			{
				// Matches by label text, not by position. The time check runs first and both
				// checks always run, so a row whose text matches neither opens nothing.
				String t = items.elementAt(position).toString();
				 
				 if(t.contains(getString(R.string.set_time)) || t.contains("Heure de d\u00e9but") || t.contains("Startzeit") || t.contains("Hora de inicio") ){
				 // removeDialog discards the cached dialog, so onCreateDialog builds a new time
				 // picker seeded from the current AppSettings values.
				 removeDialog(DIALOG_SET_TIME);
				 showDialog(DIALOG_SET_TIME);
				 }
				 if(t.contains(getString(R.string.set_date))|| t.contains("Heure de fin") || t.contains("Endzeit") || t.contains("Hora de finalizaci\u00f3n")){
					 // Not removed first. onDateSet removes it after a date is set, but after a
					 // cancel the cached dialog is shown again with its last state.
					 showDialog(DIALOG_SET_DATE);
				 }
			}
		});
        
        warningView       = (ImageView)findViewById(R.id.warning);
        
        warningView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Message 5 makes the handler call selectTab(16, 12, false).
				handler.sendEmptyMessage(5);
			}
		});
        // TimerTask runs on the timer's own thread, starting at once and then every 1000 ms.
        // saveAndClose and onDestroy cancel it.
        updateTimer = new Timer(); 
        final TimerTask warningUpdateTimerTask = new TimerTask() {
             public void run(){
            	 refreshWarning();
             }
         }; 
         updateTimer.schedule(warningUpdateTimerTask, 0, 1000);
         // The values sent on save start from the spa clock, so leaving without picking sends the
         // clock back unchanged.
         selectedHour = AppSettings.hourOfDay;
         currentMinute = AppSettings.minute;
         shortYear = AppSettings.year;
         month = AppSettings.month;
         dayOfMonth = AppSettings.dayOfMonth;
        
       
    }
    /**
     * Views may only be touched on the UI thread, so the timer thread posts warningRefresher there
     * instead of running it directly.
     */
    private void refreshWarning() {
		runOnUiThread(warningRefresher);
	}
    
    /**
     * Checks the saved imagePath on every resume. A missing file falls back to the built-in
     * drawable and saves that choice; an existing file is shown under the dark shade.
     */
    private void refreshBackground() {
		darkShadeView.setVisibility(View.GONE);
		if(!AlarmTexts.isExistingFile(imagePath)){
			RegisterScreen.backgroundMode = "default";
			isDefaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
            prefsEditor.putString("imagePath", imagePath);
            prefsEditor.commit();
		}else{
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}
		if (RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")) {
			
			BitmapFactory.Options options =  new BitmapFactory.Options();
	         // Decodes at half width and height, so an 800x1280 image becomes 400x640.
	         options.inSampleSize = 2;
	         Bitmap bitMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.greyback_form_tab_screen, options);
			 BitmapDrawable myDrawable=new BitmapDrawable(bitMap);
			 System.out.println("Drawable is..............."+ myDrawable);
			 mainBodyLayout.setBackgroundDrawable(myDrawable);
			
		}
		
		else {
			
			
			darkShadeView.setVisibility(View.VISIBLE);
		     
		     BitmapFactory.Options options =  new BitmapFactory.Options();
		     // Decodes the uploaded file at a quarter of each side: a 2000x3000 photo becomes
		     // 500x750.
		     options.inSampleSize = 4;
	         Bitmap bitMap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
	               
	 		 BitmapDrawable myDrawable=new BitmapDrawable(bitMap);
	 	     System.out.println("Drawable is..............."+ myDrawable);
			 mainBodyLayout.setBackgroundDrawable(myDrawable);
			
		}
		
		
	}
    
	/**
	 * Pads single digits: 5 gives "05" and 12 gives "12".
	 */
	private static  String twoDigits(int n) {
        return (n<=9) ? ("0"+n) : String.valueOf(n); 
    }


	/**
	 * Keys shared by showDialog, removeDialog and onCreateDialog.
	 */
	final static int DIALOG_PROGRESS = 1,DIALOG_SET_DATE = 998,
			DIALOG_SET_TIME = 999;
	   // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener 
    = new DatePickerDialog.OnDateSetListener() {
    
        // Example: picking 5 March 2024 arrives as monthOfYear 2. This sets month 3, dayOfMonth 5,
        // dateString "3/5/2024" and shortYear 24.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                 OpenEditScreen.this.year = year;
                 shortYear = year;
                 month = monthOfYear;
                 OpenEditScreen.this.dayOfMonth = dayOfMonth;
           		 // DatePicker months run 0 to 11; the +1 makes month 1 to 12, the form setClock
           		 // receives.
           		 month = month+1;
                 dateString = month+"/"+dayOfMonth+"/"+year;
                 Log.e("setdatetext   "  ,  dateString);
                 shortYear = year-2000;
                 
                // Removing the dialog makes the next date tap rebuild it from AppSettings.
                // notifyDataSetChanged redraws row 1 with the new dateString.
                removeDialog(DIALOG_SET_DATE);
                adapter.notifyDataSetChanged();
        }

    };
    
				/**
				 * After onTimeSet, holds the 12-hour value for afternoon hours (15 becomes 3);
				 * selectedHour keeps the 24-hour value.
				 */
				int hour;
	    protected String amPmSuffix;
	    protected int hour12;
	    protected Object timeDisplay;
	    protected String minuteText;
	    protected int pickerHour;
	    protected int pickerMinute;
	    protected int shortYear;
	    protected int month; 
        protected int dayOfMonth,year;
       protected int amPmIndex;
       protected String timeString;
       protected int selectedHour;
       /**
        * Created with the activity, so it runs on the UI thread. Message 0 is sent after saving
        * and message 5 by the warning icon.
        */
       private Handler handler = new Handler() {
   	    private TabActivityClass tabActivity;

   		@Override
   	    public void handleMessage(Message m) {
   	        // Looks up the tab activity again for each message rather than keeping it from
   	        // construction.
   	        tabActivity = TabActivityClass.getInstance();
   	        
   	        
   	        switch (m.what) {
   	        case 0:
   	            tabActivity.selectTab(10, 12,false);
   	            break;
   	        case 5:

   				tabActivity.selectTab(16,
   						12,false);
   				break;
   	            
   	        default:
   	            break;
   	        }

   		

   	    }
   	};
		
	
   	/**
   	 * Sends selectedHour (0 to 23), currentMinute, dayOfMonth, month (1 to 12) and shortYear. Each
   	 * holds the AppSettings value from onCreate unless a picker changed it.
   	 */
   	protected void saveAndClose() {
   		// Hides the soft keyboard from the window of the focused view before leaving.
   		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// shortYear still holds AppSettings.year if no date was picked. A full year such as
		// 2024 is cut to 24 here, and a value already below 2000 is left as it is.
		if(shortYear>=2000)
   		 shortYear =shortYear-2000;
		
   		// The clock is sent before leaving, so every exit path (back arrow, spare-left image,
   		// back key) pushes the shown date and time.
   		SpaController.setClock(selectedHour,currentMinute,dayOfMonth,month,shortYear);
   		// Cancelling stops further warning refreshes; the null lets onDestroy's check skip a
   		// second cancel.
   		if(updateTimer!=null) 
			updateTimer.cancel();
   		updateTimer = null;
   		// Switches tabs only after setClock has been called.
   		handler.sendEmptyMessage(0);
   		
   	}

       // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener timeSetListener=new TimePickerDialog.OnTimeSetListener(){

        // Example: 14:05 gives selectedHour 14, hour12 2 and timeString "2:05 PM". 0:30 gives
        // hour12 12 and "12:30 AM"; 12:00 stays 12 with " PM".
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	
               
                selectedHour = hourOfDay;
                hour = hourOfDay;
                currentMinute  = minute;
                Log.e("selectedHour "  ,  ""+hourOfDay );
                // Hours 12 to 23 count as PM, so noon is PM while hour12 stays 12.
                if (hour >= 12) 
                {
                	amPmSuffix = " PM";
                	amPmIndex = 1;
                	
                }
                else 
                {
                	amPmSuffix = " AM";
                	amPmIndex = 0;
                }
                if(hour>12)
                {
                	hour12 = hour-12;
                	hour = hour-12;
                
                	
                }
                else if(hour==0)
                 hour12 = hour+12;
                else
                	hour12 = hour;
                if(currentMinute<10) {
                	minuteText = "0" + currentMinute;
                }
                else {
                	minuteText = String.valueOf(currentMinute);
                }
                // Pads both hour and minute ("02:05  PM"); the timeString the list shows pads only
                // the minute.
                timeDisplay = new StringBuilder().append(twoDigits(hour12)).append(":").append(twoDigits(currentMinute)).append(" ").append(amPmSuffix);
                removeDialog(DIALOG_SET_TIME);
                timeString = hour12 + ":" + minuteText + amPmSuffix;
               // Redraws row 2, which reads timeString when drawn.
               adapter.notifyDataSetChanged();
        }

    };

	/**
	 * Builds a dialog when showDialog finds none cached for the id. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	 
	    case DIALOG_PROGRESS:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.pleasewaitmessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			return progressDialog;
	    case DIALOG_SET_DATE:
	    	final Calendar calendar = Calendar.getInstance();

	         int pickerYear = AppSettings.year;
	        
	         // AppSettings.month is 1-based while DatePickerDialog expects 0-based months, so
	         // March (3) is passed as 2.
	         int pickerMonth = AppSettings.month - 1;
	         int pickerDay = AppSettings.dayOfMonth;
	        
	        datePickerDialog = new DatePickerDialog(this,dateSetListener,pickerYear,pickerMonth,pickerDay);
            datePickerDialog.setCanceledOnTouchOutside(false);
	        return datePickerDialog;
	      
	    case DIALOG_SET_TIME:
	    	pickerHour = AppSettings.hourOfDay;
	    	pickerMinute = AppSettings.minute;
	        // The false argument shows the picker in 12-hour mode; the callback still receives
	        // hourOfDay from 0 to 23.
	        timePickerDialog = new TimePickerDialog(this,timeSetListener, pickerHour, pickerMinute, false);
	        timePickerDialog.setCanceledOnTouchOutside(false);
	        return timePickerDialog;
	      
	    }
	    return null;
	}
	
	

				/**
				 * Draws the rows from the shared items vector. Row 0 is a header with a down
				 * arrow; rows 1 and 2 show dateString or timeString on the right.
				 */
				public class  EditItemAdapter extends BaseAdapter 
				{

					public Vector items;
					public OpenEditScreen activity;
					private LayoutInflater inflater=null;
					private Typeface typeface;
					
					private int selectedPosition = 0;
					/**
					 * Keeps a reference to the activity's own vector, so both use the same row
					 * list.
					 */
					public EditItemAdapter(OpenEditScreen screen, Vector spaSettings)
					{
						activity = screen;
						inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						items    = spaSettings;
						
					}
					class ViewHolder
					{
						public TextView titleText;
						public ImageView onImage,offImage;
						public ImageView leftImage;
						public TextView rightText;
						public ImageView rightImage;
						public ImageView downArrow;
						public RadioButton radioButton;
						
					}
					
					@Override
					public int getCount()
					{
						return items.size();
					}

					/**
					 * Returns null and id 0 for every row; the click listener reads labels from
					 * items directly instead.
					 */
					@Override
					public Object getItem(int position)
					{

						return null;
					}

					@Override
					public long getItemId(int position)
					{
						return 0;
					}
					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
				            ViewHolder holder  = null;

				            // Inflates and looks up child views only for a new row. Recycled rows
				            // reuse the holder stored in the view's tag.
				            if (convertView == null)
				            {
				            	convertView = inflater.inflate(R.layout.listwithimagexml, null);
				          		       holder		 	         = new ViewHolder();
				          		       holder.titleText          = (TextView) convertView.findViewById(R.id.textdata);
				          		       holder.rightText          = (TextView) convertView.findViewById(R.id.righttxt);
				          		       holder.rightImage         = (ImageView) convertView.findViewById(R.id.rightimg);
				          		       holder.downArrow         = (ImageView) convertView.findViewById(R.id.downarrow);
				          		       holder.leftImage          = (ImageView) convertView.findViewById(R.id.leftimg);
				          		       // Loads the font from assets again for each newly inflated
				          		       // row.
				          		       typeface = Typeface.createFromAsset(OpenEditScreen.this.getAssets(),
				      				      	    "Avenir.ttc");
				          		      holder.radioButton = (RadioButton) convertView.findViewById(R.id.selectsecondary);
				      				 holder.titleText.setTypeface(typeface);
				          		       holder.onImage            = (ImageView) convertView.findViewById(R.id.on);
				          		       holder.offImage           = (ImageView) convertView.findViewById(R.id.off);
				          		       holder.onImage.setVisibility(View.GONE);
				          		       holder.offImage.setVisibility(View.GONE);
				          		       holder.rightText.setVisibility(View.GONE);
				          		       holder.radioButton.setVisibility(View.VISIBLE);
				          		       // Pins the title to the parent's left edge for every
				          		       // inflated row.
				          		       RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.titleText.getLayoutParams();
				    		    	   params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				    		    	   holder.titleText.setLayoutParams(params);
				                convertView.setTag(holder);
				            }
				            else
				                    holder = (ViewHolder) convertView.getTag();
				           
				            String titleString = items.elementAt(position).toString();
				            Log.e("POS...." , ""+position);
				            // Each branch sets every visibility it depends on, because a recycled
				            // view may come from a different position.
				            if(position ==0){
				            	holder.titleText.setPadding(10, 0, 0, 0);
				            	holder.leftImage.setVisibility(View.GONE);
				            	holder.rightText.setVisibility(View.GONE);
				            	holder.rightImage.setVisibility(View.GONE);
				            	holder.downArrow.setVisibility(View.VISIBLE);
				            	holder.radioButton.setVisibility(View.GONE);
				            	
				            }else{
				            	holder.downArrow.setVisibility(View.GONE);
				            	holder.rightText.setVisibility(View.VISIBLE);
				            	holder.titleText.setPadding(20, 0, 0, 0);
				            	holder.rightImage.setVisibility(View.GONE);
				            	holder.leftImage.setVisibility(View.GONE);
				            	holder.downArrow.setVisibility(View.GONE);
				            	holder.radioButton.setVisibility(View.GONE);
				            }
				            
				            
				            // Reads dateString and timeString at draw time, so
				            // notifyDataSetChanged after a picker shows the new value.
				            if(position == 1)
				            {
				            	holder.rightText.setVisibility(View.VISIBLE);
				            	holder.rightText.setTextColor(Color.parseColor("#ffffff"));
				            	holder.rightText.setText(dateString);
				            }
				            if(position == 2){
				            	holder.rightText.setVisibility(View.VISIBLE);
				            	holder.rightText.setTextColor(Color.parseColor("#ffffff"));
				            	holder.rightText.setText(timeString);
				            }
				            							
				            holder.titleText.setText(titleString);
				        	
							
							return convertView;
					}
					
							
					}
	/**
	 * Stops the warning timer if it still runs and clears the layout background.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(updateTimer!=null) 
			updateTimer.cancel();
			mainBodyLayout.setBackgroundResource(0);
	}
	/**
	 * Returns true for every key, so all key events count as handled here; only back acts, by
	 * saving and closing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndClose();
		}
		return true;
	}
	/**
	 * Records "open_edit" as the current screen in ViewPagerForHomeScreen and reloads the
	 * background before reporting a tab event.
	 */
	@Override
	protected void onResume() 
	{
		ViewPagerForHomeScreen.currentScreen                     = "open_edit";

		refreshBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2,6);
		super.onResume();
	}
	
	
}
