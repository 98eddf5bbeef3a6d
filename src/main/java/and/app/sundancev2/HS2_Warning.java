/*
 * Shows the current warnings as a list: up to one alarm row and one fault row, each looked up from
 * its code, then a reminder row for each maintenance count whose days left has reached zero or
 * below. onCreate fills two vectors: the row titles, which the inner adapter draws, and the detail
 * texts, which exist only for alarm and fault rows. It also sets the connection icons from the
 * controller state. A row click stores the chosen title and detail in static fields, sets
 * Status_Screen.warningType and posts a message to the handler, which switches tabs through
 * TabActivityClass. The back arrow, the spare arrow and the hardware back key all post the message
 * that returns to the screen named in ViewPagerForHomeScreen.currentScreen.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.Vector;

public class HS2_Warning extends Activity {
    /**
     * Cleared in onCreate and set to true only when a reminder row is clicked, so it tells whether
     * the last pick here was a reminder.
     */
    public static boolean reminderShown = false;
	private ListView listView;
    private RelativeLayout mainBody;	
	private HelpAdapter adapter;
	private Typeface face;
	private ImageView backarrow,spareleft;	
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Both defaults apply only when the preferences hold no saved value; updateBackground may
	 * reset them and write them back.
	 */
	private boolean imagesetdefault = true;
	private String imagepath = "default";
	 /**
	  * Filled by the row click just before message 0 or 2 is posted, so the tab opened next can
	  * read the picked row's title and detail.
	  */
	 public static String staticDetail = "";
	 public static String staticText = "";

	private HS2_Warning mainActivity;

	/**
	 * Row titles in display order; the adapter holds this same Vector instance, so the list shows
	 * exactly these entries.
	 */
	private Vector<String> vectorAlarmTittle = new Vector<String>();
	/**
	 * Parallel to the titles only for the alarm and fault rows at the front; reminder rows have no
	 * entry here.
	 */
	private Vector<String> vectorAlarmText = new Vector<String>();
	
	/******Handler to handle messages ***/
	private Handler mMessageListener = new Handler() {
		TabActivityClass myTabs;

		// Message 1 returns to the previous screen, messages 0 and 2 open tab 17 and message 3
		// opens tab 3; the tab object is fetched again on each message.
		public void handleMessage(Message msg) {
			final int what = msg.what;
			myTabs = TabActivityClass.getInstance();

			switch (what) {

			case 1:
				
				// Screen names are compared ignoring case; a name that matches none of the
				// branches leaves the current tab unchanged.
				if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("home")) {
					myTabs.selectTab(0, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen.equalsIgnoreCase("error")) {
					myTabs.selectTab(17, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("c1")) {
					myTabs.selectTab(1, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("c2")) {
					myTabs.selectTab(21, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("background")) {
					myTabs.selectTab(13, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("status")) {
					myTabs.selectTab(2, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("status_notification")) {
					myTabs.selectTab(3, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("status_notification_two")) {
					myTabs.selectTab(4, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("status_edit")) {
					myTabs.selectTab(5, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("program1")) {
					myTabs.selectTab(6, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("notify")) {
					myTabs.selectTab(7, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("filter")) {
					myTabs.selectTab(8, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("st1")) {
					myTabs.selectTab(9, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("st2")) {
					myTabs.selectTab(10, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("prefered")) {
					myTabs.selectTab(11, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("open_edit")) {
					myTabs.selectTab(12, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("dealer_details")) {
					myTabs.selectTab(14, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("help")) {
					myTabs.selectTab(18, 16, false);
				} else if (ViewPagerForHomeScreen.currentScreen
						.equalsIgnoreCase("model")) {
					myTabs.selectTab(23, 16, false);
				}

				break;

			case 0:
				myTabs.selectTab(17, 16, false);
				break;
			case 2:
				myTabs.selectTab(17, 16, false);
				break;
			case 3:
				myTabs.selectTab(3, 16, false);

				break;
			default:
				break;
			}

		}
	};

	/**
	 * A network counts only if its type name is WIFI or MOBILE and it reports connected; when the
	 * ConnectivityManager is null the method returns false.
	 */
	public static boolean isNetworkConnected(Context context) {
	    final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean isWifi = false;
	    boolean isMobile = false;
	    
	    if(connMgr !=null) {
	            NetworkInfo[] netInfoArray = connMgr.getAllNetworkInfo();
	            for (NetworkInfo netInfo : netInfoArray) {
	                    if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
	                            if (netInfo.isConnected())
	                                    isWifi = true;
	                    }
	                    if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
	                            if (netInfo.isConnected())
	                                    isMobile = true;
	                    }
	            }
	    }
	    return ((isWifi) || (isMobile)) ? true : false;
}
	

	/* update background */
	private void updateBackground() {

		// Checks that the saved image file still exists and draws either it or the built-in grey
		// background onto mainBody. It runs from onResume, so a deleted file is noticed each time
		// the screen returns.
		ImageView darkshade = (ImageView) findViewById(R.id.darkshade);
		// The shade is shown again only when a user image is used.
		darkshade.setVisibility(View.GONE);		
		boolean imageFileExists = AlarmTexts.isExistingFile(imagepath);
		
		// A missing file falls back to the default and saves that to the preferences, so later
		// launches do not look for the file again.
		if (imageFileExists == false) {
			RegisterScreen.backgroundMode = "default";
			imagesetdefault =true;
			imagepath = "default";
			
			editor.putBoolean("isDefaultImage", imagesetdefault);
			editor.putString("imagePath", imagepath);
			editor.commit();
		} else {
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagepath;
			
		}
		if(RegisterScreen.backgroundMode.equals("default")||RegisterScreen.backgroundMode.equals("")){
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, a quarter of the pixels;
			// the user photo below uses 4, a sixteenth, to keep memory use lower.
			bfOptions.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.greyback_form_tab_screen, bfOptions);
			BitmapDrawable draw = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+draw);
			mainBody.setBackgroundDrawable(draw);
		}else{
			darkshade.setVisibility(View.VISIBLE);
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,
					bfOptions);
			BitmapDrawable draw = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+draw);
			mainBody.setBackgroundDrawable(draw);
		}		
	}

	
	/** This method navigates user back to the screen named in ViewPagerForHomeScreen.currentScreen **/

	protected void navigateBack() {
		mMessageListener.sendEmptyMessage(1);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlelist);
		mainActivity=this;
		
		// Entering this screen clears any pending warning state on Status_Screen before the list
		// is rebuilt.
		Status_Screen.warningPending = false;
		Status_Screen.warningType = 0;
		reminderShown = false;
		prefs = getSharedPreferences(
				getString(R.string.prefrence_name),
				MODE_PRIVATE);
		editor = prefs.edit();
		imagesetdefault = prefs.getBoolean("isDefaultImage", imagesetdefault);
		imagepath = prefs.getString("imagePath", imagepath);
		
		SpaController.getPanelData();
		ImageView cloud=(ImageView)findViewById(R.id.cloud);
		ProgressBar progress=(ProgressBar)findViewById(R.id.progressconnt);
		ImageView wifi=(ImageView)findViewById(R.id.wifi);
		// The cloud icon needs both remote mode and a live WiFi or mobile network; otherwise the
		// socket state chooses between the WiFi icon and the spinner.
		if(SpaController.currentMode=="iDigi" && isNetworkConnected(this)){		
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);			
		}else{
			if (SocketListener.connectionState==ConnectionState.Connected) {	
				cloud.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				wifi.setVisibility(View.VISIBLE);
			}else{
				cloud.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				wifi.setVisibility(View.GONE);
			}		
		}	
		
		// When screenValue is 100 the spinner stays hidden, whatever the connection state.
		if(TabActivityClass.screenValue==100){
			progress.setVisibility(View.GONE);
		}
		
		// The vectors are cleared first so a repeated onCreate does not append duplicate rows.
		if (!vectorAlarmTittle.isEmpty()) {
			vectorAlarmTittle.removeAllElements();
		}
		if (!vectorAlarmText.isEmpty()) {
			vectorAlarmText.removeAllElements();
		}
		
		// A code of zero or below means no alarm; a title that trims to empty adds no row. The
		// text is added under the same title check, so titles and texts stay aligned.
		if(AppSettings.alarmCode>0){
		String alarmTittle = AlarmTexts.getAlarmText(AppSettings.alarmCode, HS2_Warning.this);
		if(alarmTittle.trim().length()>0){
			vectorAlarmTittle.add(alarmTittle);
		} 
		String alarmText= AlarmTexts.getWarningText(AppSettings.alarmCode, HS2_Warning.this);
		if(alarmTittle.trim().length()>0){
			vectorAlarmText.add(alarmText);
		} 
		}
		
		if(AppSettings.faultCode>0){
			String alarmTittle = AlarmTexts.getFaultText(AppSettings.faultCode, HS2_Warning.this);
			if(alarmTittle.trim().length()>0){
				vectorAlarmTittle.add(alarmTittle);
			} 
			String alarmText= AlarmTexts.getStatusText(AppSettings.faultCode, HS2_Warning.this);
			if(alarmTittle.trim().length()>0){
				vectorAlarmText.add(alarmText);
			} 
			}
		
		
		int outerFilter = AppSettings.outerFilterDaysLeft;
		int clearRay = AppSettings.clearRayDaysLeft;
		int innerFilter = AppSettings.innerFilterDaysLeft;
		int waterRefresh = AppSettings.waterDaysLeft;
		
		// Reminders are appended in a fixed order: clear ray, outer filter, water, inner filter.
		// For example, waterDaysLeft of 0 and clearRayDaysLeft of -3 give two rows, clear ray
		// first and water second.
		if(clearRay<=0){
			vectorAlarmTittle.add("Clear Ray");
		}
		if(outerFilter<=0){
			vectorAlarmTittle.add("MicroClean Outer");
		}
		if( waterRefresh <= 0){
			vectorAlarmTittle.add("Water");
		}
		if(innerFilter<=0){
			vectorAlarmTittle.add("MicroClean Inner");
		}
		
		// mainBody must be found before onResume, because updateBackground draws into it.
		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		
		/* set up the font used */
		face = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue-UltraLight.ttf");

		/* set up the Back event on the arrow */
		backarrow = (ImageView) findViewById(R.id.backarrow);
		backarrow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				navigateBack();
			}
		});

		spareleft = (ImageView) findViewById(R.id.spareleft);
		spareleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateBack();
			}
		});

		listView = (ListView) findViewById(R.id.mylist);
		/* Instantiate a list adapter */
		adapter = new HelpAdapter( this,vectorAlarmTittle);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			// Behaviour on clicking a menu item
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A title containing any of the four reminder labels takes the reminder path,
				// including an alarm or fault title that happens to contain one. The adapter uses
				// the same test to choose the row icon.
				staticText = vectorAlarmTittle.elementAt(position).toString();
				if (staticText.contains("Clear Ray")||staticText.contains("MicroClean Outer")||staticText.contains("Water")||staticText.contains("MicroClean Inner")) {
					
					// Each matching branch swaps staticText for a resource string, sets the detail
					// and the warning type (3, 1, 2 or 21) and posts message 2. Later checks test
					// the swapped text, not the original title.
					if (staticText.contains("Clear Ray")) {
						staticText = getString(R.string.clearrayreplacereminder);
						staticDetail = getString(R.string.replaceclearraybulb);
						reminderShown=true;
						Status_Screen.warningType = 3;
						mMessageListener.sendEmptyMessage(2);
					}
				    // The outer-filter branch skips text that also names the inner filter, so a
				    // title holding both is handled only by the inner branch.
				    if (staticText.contains("MicroClean Outer") && !staticText.contains("MicroClean Inner") ) {
						staticText = getString(R.string.filter2replacereminder);
						staticDetail = getString(R.string.cleanproclarity);
						Status_Screen.warningType = 1;
						reminderShown=true;
						mMessageListener.sendEmptyMessage(2);
					}
				    if (staticText.contains("Water")) {
						staticText = getString(R.string.waterrefreshreminder);
						staticDetail = getString(R.string.spadrainedrefilled);
						reminderShown=true;
						Status_Screen.warningType = 2;
						mMessageListener.sendEmptyMessage(2);
					}
				    if (staticText.contains("MicroClean Inner")) {
						staticText = getString(R.string.filter1replacereminder);
						staticDetail = getString(R.string.cleanproclaritydepth);
						reminderShown=true;
						Status_Screen.warningType = 21;
						mMessageListener.sendEmptyMessage(2);
					}
					
				} else {
					// The row position indexes the text vector directly: each alarm or fault row
					// has its text, even a blank one, and the reminder rows after them have none.
					staticDetail = vectorAlarmText.elementAt(position).toString();
					mMessageListener.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Drops the background drawable and the layout reference so the decoded bitmap is not kept
	 * alive after the activity ends.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mainBody.setBackgroundResource(0);
		mainBody = null;
	}
	

	/** Handle the hardware back key **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack();
		}
		// Only back is consumed; other keys, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/** Default Overide methods **/
	protected void onResume() {
		// The background is redrawn on every resume, after the tab event is logged, so the image
		// check runs each time the screen comes back into view.
		updateBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}
	
	
	
	/**
	 * Adapts the title vector to list rows; row position is the vector index, which the click
	 * handler also uses to index both vectors.
	 */
	public class HelpAdapter  extends BaseAdapter {

	    public HS2_Warning activity;
	    private LayoutInflater inflater;
	    private Typeface faceAvenir;
	    public Vector items;

	    
	    
	    public HelpAdapter(HS2_Warning activityName,  Vector arrayData) {
	        activity = activityName;
	        
	        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        items=arrayData;

	        System.out.println("Vector length is...."+items.size());
	    }

	    @Override
	    public int getCount() {
	        return items.size();

	    }

	    @Override
	    public Object getItem(int position) {
	        // Returns null for every item and 0 for every id; callers must read rows by position
	        // from the vectors, as the click handler does.
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	    	
	        return 0;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder vh;
	        View vi = convertView;
	        // Views are inflated only when there is none to reuse; the holder kept in the tag
	        // avoids repeated lookups, and the font asset is loaded once for each newly inflated
	        // row.
	        if (null == vi) {
	            vi = inflater.inflate(R.layout.listwithimagexml_for_help_screen, null);

	            vh = new ViewHolder();
	            vh.textData = (TextView) vi.findViewById(R.id.textdata);
	            vh.rightImage = (ImageView) vi.findViewById(R.id.rightimg);
	            vh.rightImage.setVisibility(View.VISIBLE);
	            vh.rightImage.bringToFront();
	            vh.icon = (ImageView) vi.findViewById(R.id.leftimg);
	            faceAvenir = Typeface.createFromAsset(HS2_Warning.this.getAssets(),
						"Avenir.ttc");
				vh.textData.setTypeface(faceAvenir);
				// The text must be selected, on a single line, for the marquee to scroll long
				// titles.
				vh.textData.setSelected(true);
				vh.textData.setSingleLine(true);
				vh.textData.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				vh.textData.setHorizontallyScrolling(true);
				vh.onImage = (ImageView) vi.findViewById(R.id.on);
				vh.offimg = (ImageView) vi.findViewById(R.id.off);
				vh.onImage.setVisibility(View.GONE);
	            vh.offimg.setVisibility(View.GONE);
	            
	            vi.setTag(vh);
	        }
	        else {

	            vh = (ViewHolder) vi.getTag();
	        }
	        
	      String helpsystemstring = items.elementAt(position).toString();
	      vh.textData.setText(helpsystemstring);
	      	
	      	// Reminder rows get the clear icon and alarm or fault rows the error icon. The icon is
	      	// set on every call because recycled views keep the previous row's background.
	      	if(helpsystemstring.contains("Clear Ray")||helpsystemstring.contains("MicroClean Outer")||helpsystemstring.contains("Water")||helpsystemstring.contains("MicroClean Inner")){
	      		 vh.icon.setBackgroundResource(R.drawable.clear);
	      	}else{
	      		vh.icon.setBackgroundResource(R.drawable.errorcode);
	      	}
      	
	      return vi;

	        

	    }

	    /**
	     * Caches the child views of one inflated row; the on and off images are always hidden
	     * here.
	     */
	    class ViewHolder {
		     public TextView textData;
		         public ImageView rightImage;
		         public ImageView icon;
		 		public ImageView onImage;
		 		public ImageView offimg;
		 	

		    }

	}

}
