/*
 * Shows either a "no dealer selected" prompt or the preferred dealer's contact card, chosen by the
 * "dealer" intent extra that onCreate copies into static fields along with the other dealer
 * details. The call, email, map and back actions read those static fields, and navigation to other
 * tabs goes through messageHandler, which maps message codes to TabActivityClass.selectTab calls.
 * A one-second Timer posts refreshRunnable to the UI thread to keep the warning icon in step with
 * AppSettings, and onDestroy cancels it. onResume redraws the background from the image path
 * stored in shared preferences.
 */
package and.app.sundancev2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import java.util.Timer;
import java.util.TimerTask;

public class DealerDetail extends Activity {
	private ImageView activateButton,callDealerIcon,emailDealerIcon,directionDealerIcon;
	private Typeface regularTypeface,avenirTypeface;
	private WebAccess webAccess;
	private ImageView backArrow,spareLeftArrow;
	private Handler handler;
	private ProgressDialog progressDialog;
	private RelativeLayout mainBody;
	private Typeface helveticaTypeface;
	private TextView tempText;
	/**
	 * Static, so the values outlive this instance: when the intent carries no extras, onCreate
	 * leaves whatever a previous DealerDetail stored. onCreate also overwrites missing city, zip,
	 * phone, country and email with "NA", so later readers see "NA" rather than null.
	 */
	static String hasDealer,dealerAddress,businessName,city,zip,phone,country,email;
	public static String latitude,viewType;
	/**
	 * preferredDealer decides back routing in goBack ("no" goes to the dealer list), and message 2
	 * copies it into ErrorDetailScreen.selectedDealerName.
	 */
	static String longitude,preferredDealer;
	private ImageView warningIcon;
	private Timer refreshTimer;
	static String flagYes="yes";
	private TextView preferredDealerTitle;
	private Typeface boldTypeface;
	private TextView popupText;
	private RelativeLayout popupLayout;
	private ImageView crossButton;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private ImageView shade;
	/**
	 * Both are loaded from shared preferences in onCreate and reset to true and "default" by
	 * updateBackground when the stored file no longer exists.
	 */
	private boolean defaultImage=true;
	private String imagePath="default";
	/**
	 * Self reference used by callDealer to start the call intent.
	 */
	private DealerDetail activity;
	private TextView address1,address2,cancelText,confirmText,callText,emailText,directionText,address3,address4,address5;
	private ImageView cancelButton;
	
	/**
	 * The net effect is that the icon is visible exactly when faultCode or alarmCode is positive
	 * or any of the four days-left readings is zero or below. For example, with both codes at 0
	 * and waterDaysLeft at 0, the else branch hides the icon and the later check shows it again
	 * within the same run.
	 */
	Runnable refreshRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// warningIcon is assigned in both layout branches of onCreate before the timer starts.
			if (warningIcon!= null) {
				
				if(AppSettings.faultCode>0){
				    if (warningIcon.isShown()) 
					{		
						
						  
				    }
				    else 
				    {
					  warningIcon.setVisibility(View.VISIBLE);
					}
				}
				
				else if(AppSettings.alarmCode>0){
				    if (warningIcon.isShown()) 
					{		
						
						  
				    }
				    else 
				    {
					   warningIcon.setVisibility(View.VISIBLE);
					}
				}
				
				
				else{
					if (warningIcon.isShown()) 
					   {		
						   warningIcon.setVisibility(View.GONE);   }
				}
				
				 // show the warning when any of the readings is not positive
				 if(!(AppSettings.outerFilterDaysLeft>0 &&AppSettings.clearRayDaysLeft>0&&AppSettings.innerFilterDaysLeft>0&&AppSettings.waterDaysLeft>0)){
					    if (warningIcon.isShown())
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
	 * Returns true only if some network reports its type name as WIFI or MOBILE and is connected;
	 * other types are ignored. A null ConnectivityManager leaves both flags false, so the result
	 * is false.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
    	
	boolean wifiFlag = false;
	boolean mobileNetFlag = false;
	
	ConnectivityManager connManager = (ConnectivityManager) ctx
			.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	if (connManager != null) {

		NetworkInfo[] info = connManager.getAllNetworkInfo();

		for (NetworkInfo networkInfo : info) {

			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (networkInfo.isConnected())
					wifiFlag = true;

			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (networkInfo.isConnected())
					mobileNetFlag = true;
		}
	}

	if (wifiFlag == false && mobileNetFlag == false) 
		return false;
	else
		return true;
}
	  
	  	/**
	  	 * The Timer calls this on its own background thread, and runOnUiThread moves the view
	  	 * changes onto the main thread, which is the only thread allowed to touch views.
	  	 */
	  	private void runRefresh() {
	  		
	  		runOnUiThread(refreshRunnable);
	  	}
	  	
	/**
	 * Chooses the background from the stored image path. A missing file resets the mode to
	 * "default" and persists that, so later screens stop looking for it. An existing file is
	 * decoded at reduced size with the shade shown; otherwise the bundled grey background is used.
	 */
	private void updateBackground() {
		 // shade is only looked up in the dealer-card layout, so it is null in the "no dealer"
		 // layout.
		 if (shade != null)
			 shade.setVisibility(View.GONE);
			if(!AlarmTexts.isExistingFile(imagePath))
			{
				RegisterScreen.backgroundMode="default";
				defaultImage = true;
				imagePath = "default";
				prefsEditor.putBoolean("isDefaultImage",defaultImage);
				prefsEditor.putString("imagePath", imagePath);
				prefsEditor.commit();
		       }
			else
			{
				RegisterScreen.backgroundMode="upload";
				RegisterScreen.uploadedImagePath=imagePath;
				
		       }
			// backgroundMode was set just above, so this branch follows the file-existence check.
			if(!RegisterScreen.backgroundMode.equals("default")&& !RegisterScreen.backgroundMode.equals(""))
			{
				if (shade != null)
					shade.setVisibility(View.VISIBLE);
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // A sample size of 4 keeps every fourth pixel in each dimension, so a 2000x1600
		        // photo decodes to 500x400, one sixteenth of the memory.
		        options.inSampleSize = 4;
				Bitmap bm = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
				 BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
				 System.out.println("Drawable is..............." + bitmapDrawable);
				 mainBody.setBackgroundDrawable(bitmapDrawable);
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // A sample size of 2 halves each dimension of the bundled image.
		        options.inSampleSize = 2;
				Bitmap bm = BitmapFactory.decodeResource( getResources(),
				        R.drawable.greyback_form_tab_screen,options);
				 BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
				 System.out.println("Drawable is..............." + bitmapDrawable);
				 mainBody.setBackgroundDrawable(bitmapDrawable);
			}	
	}

	/**
	 * Back routing priority: a pending error detail comes first, then the dealer list when
	 * preferredDealer is "no", else message 2.
	 */
	protected void goBack() 
	{
		if(ErrorDetailScreen.errorShown)
		{
			// The flag is cleared first, so the next back press uses the normal routing instead of
			// returning to the error screen again.
			ErrorDetailScreen.errorShown = false;
			messageHandler.sendEmptyMessage(6);
		}
		else if("no".equals(preferredDealer))
			openDealerList();
		else
			messageHandler.sendEmptyMessage(2);
		
	}

	/**
	 * Builds a view intent aimed at one mail app's compose activity by package and class name,
	 * with the dealer email as recipient and an app string as the subject. email may be "NA" after
	 * onCreate's fallback. startActivity throws ActivityNotFoundException when no installed
	 * activity matches that class name.
	 */
	protected void sendEmail() 
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
		i.setData(Uri.parse(email));
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.jacuzzispastitle));
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_TEXT   , "");
		startActivity(i);
		
	}

	/**
	 * Devices without a phone radio report PHONE_TYPE_NONE and get an in-screen popup instead of a
	 * call. Otherwise an ACTION_CALL intent dials "tel:" plus phone, which onCreate may already
	 * have replaced with "NA". ACTION_CALL needs the CALL_PHONE permission.
	 */
	protected void callDealer()
	{
		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = telephonyManager.getPhoneType();
		
		if(phoneType==TelephonyManager.PHONE_TYPE_NONE)
		{
			// The popup stays up until crossButton hides it.
			popupLayout.setVisibility(View.VISIBLE);
			popupText.setText(getString(R.string.phonecallnotsupport));
		}
		else
		{	
		Intent intent = new Intent (Intent.ACTION_CALL);
		Log.e(".....webaccess.preferredphone...intent.", phone);			
		if (phone != null) {			
			intent.setData(Uri.parse("tel:" + phone));		
		}		
		activity.startActivity(intent);
		}	
		
	}

	/**
	 * With no dealer, opens the selection tab as logged out. From the list view it goes back to
	 * the list. Otherwise it opens the selection tab as logged in. viewType must be set whenever
	 * hasDealer is not "no".
	 */
	protected void openDealerList() 
	{
		if(hasDealer.equals("no"))
		{
			// Both tab-selection branches reset dealerListPosition to 0 and send message 1; they
			// differ only in the loggedIn flag and in the "no" branch copying preferredDealer into
			// Preferred_Screen.lastError.
			WebAccess.loggedIn=false;
			WebAccess.dealerListPosition=0;
			Preferred_Screen.lastError=preferredDealer;
			WebAccess.dealerListPosition=0;
			Preferred_Screen.dealerFlag = hasDealer;
            messageHandler.sendEmptyMessage(1);
		}
		else if(viewType.equals("list"))
		{
			messageHandler.sendEmptyMessage(3);
		}
		else
		{
		WebAccess.loggedIn=true;
		WebAccess.dealerListPosition=0;
		Preferred_Screen.dealerFlag = hasDealer;
        messageHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Sends the static latitude and longitude strings under "lat" and "lng" to MainActivity; they
	 * are null when the opening intent lacked them.
	 */
	protected void openMap() {
		
		Intent intent = new Intent().setClass(this, MainActivity.class);
		
		
		intent.putExtra("lat", latitude); 
		intent.putExtra("lng", longitude);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// When extras is null, none of the static dealer fields are refreshed.
		Bundle extras = getIntent().getExtras();
		//Load dealer data from the bundle
		if (extras != null) {
			hasDealer = extras.getString("dealer");
			dealerAddress = extras.getString("add");
			businessName =extras.getString("business");
			zip = extras.getString("zip");
			city = extras.getString("city");
			country = extras.getString("country");
			email = extras.getString("email");
			phone = extras.getString("phone");
			latitude = extras.getString("latitude");
			longitude = extras.getString("longitude");
		}
		prefs=getSharedPreferences(getString(R.string.prefrence_name),MODE_PRIVATE);
		prefsEditor=prefs.edit();
		// The current field values ("default" and true) act as defaults when nothing has been
		// saved yet.
		defaultImage=prefs.getBoolean("isDefaultImage", defaultImage);
		imagePath=prefs.getString("imagePath", imagePath);
		handler = new Handler();
		webAccess = WebAccess.getInstance();
		avenirTypeface=Typeface.createFromAsset(getAssets(),"Avenir.ttc");
		regularTypeface=Typeface.createFromAsset(getAssets(),"Avenir.ttc");
		System.out.println("dealer^^^^^^^^^^^^^^^^^^^^^^^"+hasDealer);
		// hasDealer must be non-null at this point. "no" selects the prompt layout.
		if(hasDealer.equals("no"))
		{
			setContentView(R.layout.twoimagenotify);
			address1=(TextView)findViewById(R.id.add1);
			address2=(TextView)findViewById(R.id.add2);
			activateButton=(ImageView)findViewById(R.id.activate);
			cancelButton=(ImageView)findViewById(R.id.cancel);
			cancelText=(TextView)findViewById(R.id.canceltxt);
			confirmText=(TextView)findViewById(R.id.confirmtxt);
			
			confirmText.setText(R.string.option);
			cancelText.setText(R.string.cancel);
			
			cancelText.setTypeface(avenirTypeface);
			confirmText.setTypeface(avenirTypeface);
			
			// A marquee only scrolls while its view is selected and single-line, so each marquee
			// label gets all four calls.
			confirmText.setSelected(true);
			confirmText.setSingleLine();
			confirmText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			confirmText.setHorizontallyScrolling(true);
			
			cancelText.setSelected(true);
			cancelText.setSingleLine();
			cancelText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			cancelText.setHorizontallyScrolling(true);
			
			
			
			
			address2.setTypeface(avenirTypeface);
			address1.setText(R.string.nodealerselected);
			address2.setText(R.string.pleaseselectdealer);	
			
			
			// The cancel button, back arrow and spare left arrow all route through goBack.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					goBack();
					
				}
			});
			
			activateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openDealerList();
				}
			});
			helveticaTypeface = Typeface.createFromAsset(getAssets(),
					"HelveticaNeue-UltraLight.ttf");
			 tempText=(TextView)findViewById(R.id.tempTxt);
			tempText.setTypeface(helveticaTypeface, Typeface.BOLD);
			backArrow=(ImageView)findViewById(R.id.backarrow);
			warningIcon=(ImageView)findViewById(R.id.warning);
			backArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				goBack();
					
				}
			});
			
			
			
					 spareLeftArrow=(ImageView)findViewById(R.id.spareleft);
					 
					 spareLeftArrow.setOnClickListener(new View.OnClickListener() {
								
						 @Override
							public void onClick(View v) 
							{
							  goBack();
							}
			      });
			
			
			 // mainBody is used later by updateBackground and onDestroy.
			 mainBody=(RelativeLayout)this.findViewById(R.id.mainbody);
		}
		else
		{
		// Dealer card layout with call, email and direction actions.
		setContentView(R.layout.selectedpreferreddealer);
		shade=(ImageView)findViewById(R.id.shade);
		shade.setVisibility(View.GONE);
		callDealerIcon=(ImageView)findViewById(R.id.calldealericon);
		callText=(TextView)findViewById(R.id.calltxt);
		callText.setSelected(true);
		callText.setSingleLine();
		callText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		callText.setHorizontallyScrolling(true);
		callText.setText(R.string.call);
		emailDealerIcon=(ImageView)findViewById(R.id.emaildealericon);
		emailText=(TextView)findViewById(R.id.emailtxt);
		emailText.setSelected(true);
		emailText.setSingleLine();
		emailText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		emailText.setHorizontallyScrolling(true);
		emailText.setText(R.string.email);
		directionDealerIcon=(ImageView)findViewById(R.id.directiondealericon);
		directionText=(TextView)findViewById(R.id.direction);
		directionText.setSelected(true);
		crossButton=(ImageView)findViewById(R.id.crossbttn);
		popupLayout=(RelativeLayout)findViewById(R.id.popup);
		popupText=(TextView)findViewById(R.id.popuptext);
		directionText.setSingleLine();
		directionText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		directionText.setHorizontallyScrolling(true);
		directionText.setText(R.string.direction);
		boldTypeface=Typeface.createFromAsset(getAssets(),"Avenir.ttc");
		callText.setTypeface(avenirTypeface);
		emailText.setTypeface(avenirTypeface);
		directionText.setTypeface(avenirTypeface);
		preferredDealerTitle=(TextView)findViewById(R.id.add0);
		preferredDealerTitle.setTypeface(boldTypeface, Typeface.BOLD);
		preferredDealerTitle.setText(R.string.preferreddealer);
		address1=(TextView)findViewById(R.id.add1);
		address2=(TextView)findViewById(R.id.add2);
		address3=(TextView)findViewById(R.id.add3);
		address4=(TextView)findViewById(R.id.add4);
		address5=(TextView)findViewById(R.id.add5);
		address1.setTypeface(regularTypeface);
		address2.setTypeface(avenirTypeface);
		address3.setTypeface(avenirTypeface);
		address4.setTypeface(avenirTypeface);
		address5.setTypeface(avenirTypeface);
		address1.setText(businessName);
		
		crossButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupLayout.setVisibility(View.GONE);
				
			}
		});
		
		
		
		
		
		address2.setText(dealerAddress);
		// INVISIBLE keeps the line's space in the layout. The literal text "null" is treated as
		// missing, the same as null or empty.
		if ((dealerAddress == null || (dealerAddress.equals(null) || dealerAddress.isEmpty() || dealerAddress.equals("null")))) 
		{
			address2.setVisibility(View.INVISIBLE);
		}
		// These fallbacks write into the static fields, so callDealer and sendEmail also see "NA".
		// For example, city null, country "US" and zip "" display as "NA, US , NA".
		if ((city == null || (city.equals(null) || city.isEmpty() || city.equals("null")))) {

			city = "NA";

		}
		// logic for checking whether the value is null, empty,equals("null") or
		// to be shown as NA
		if ((zip == null || (zip.equals(null) || zip.isEmpty() || zip.equals("null")))) {

			zip = "NA";

		}
		if ((phone == null || (phone.equals(null) || phone.isEmpty() || phone.equals("null")))) {

			phone = "NA";

		}
		if ((country == null || (country.equals(null) || country.isEmpty() || country.equals("null")))) {

			country = "NA";

		}
		if ((email == null || (email.equals(null) || email.isEmpty() || email.equals("null")))) {

			email = "NA";

		}
		
		
		address3.setText(city+", "+country+" , "+zip);	
		address4.setText("Ph. "+phone);
		address5.setText(email);
		callDealerIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callDealer();
				
			}
		});
		directionDealerIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMap();
				
			}
		});
		directionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMap();
				
			}
		});
		 backArrow=(ImageView)findViewById(R.id.backarrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		emailDealerIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmail();
				
			}
		});
		emailText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmail();
				
			}
		});
		
		
		
		 spareLeftArrow=(ImageView)findViewById(R.id.spareleft);
		 spareLeftArrow.setOnClickListener(new View.OnClickListener() {
					
			 @Override
				public void onClick(View v) 
				{
				  goBack();
				}
      });
		 mainBody=(RelativeLayout)this.findViewById(R.id.mainbody);
		helveticaTypeface = Typeface.createFromAsset(getAssets(),
					"HelveticaNeue-UltraLight.ttf");
		 tempText=(TextView)findViewById(R.id.tempTxt);
		 backArrow=(ImageView)findViewById(R.id.backarrow);
		warningIcon=(ImageView)findViewById(R.id.warning);
		}
		ImageView cloudicon=(ImageView)findViewById(R.id.cloud);
		ProgressBar progressConnection=(ProgressBar)findViewById(R.id.progressconnt);
		ImageView wifiConnection=(ImageView)findViewById(R.id.wifi);
	            // The cloud icon shows in iDigi mode when a network is available; otherwise the
	            // wifi icon shows when the socket is connected, and the progress spinner shows
	            // while it is not.
	            if (SpaController.currentMode == "iDigi" && isNetworkAvailable(this))
	            {
	            	cloudicon.setVisibility(View.VISIBLE);
	            	wifiConnection.setVisibility(View.GONE);
	            	progressConnection.setVisibility(View.GONE);
	            	
	            }
	            else if(SocketListener.connectionState == ConnectionState.Connected)
				{ 
	            	cloudicon.setVisibility(View.GONE);
	            	progressConnection.setVisibility(View.GONE);
	            	wifiConnection.setVisibility(View.VISIBLE);
				} 
	            else
				{
	            	cloudicon.setVisibility(View.GONE);
	            	progressConnection.setVisibility(View.VISIBLE);
	            	wifiConnection.setVisibility(View.GONE);
				}
	            // screenValue 100 hides the spinner whatever the connection state.
	            if(TabActivityClass.screenValue == 100){
	            	
	            	progressConnection.setVisibility(View.GONE);
	            }
		warningIcon.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				messageHandler.sendEmptyMessage(5);
				
			}
		});
		 // The first run is immediate and then repeats every 1000 ms on the Timer's own thread
		 // until onDestroy cancels it.
		 refreshTimer = new Timer();  
			
			refreshTimer.schedule(new TimerTask() 
			{          	
				@Override
				public void run() 
				{	
					runRefresh();
				} 
			}, 0, 1*1000);
		}
	/**
	 * Only id 1 produces a dialog: an indeterminate "please wait" progress dialog that a touch
	 * outside it does not dismiss. Every other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			progressDialog=new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.pleasewaitmessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			dialog=progressDialog;
			break;
		
		}

		return dialog;
	}
	@Override
	protected void onDestroy()
	{
		// Cancelling stops further refresh posts once the views are gone.
		if(refreshTimer != null)
			refreshTimer.cancel();
		// Clearing the background drops this view's reference to the decoded bitmap before the
		// field is nulled.
		mainBody.setBackgroundResource(0);
		mainBody = null;
		super.onDestroy();
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there.
	 * Each case fetches the TabActivityClass instance and calls selectTab with fixed arguments;
	 * cases 2 and 6 pass the same arguments, but case 2 also records the preferred dealer. A code
	 * without a case, such as 4, is ignored.
	 */
	private Handler messageHandler=new Handler()
	{
		
		
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{	case 0:
				tabActivity=TabActivityClass.getInstance();
				tabActivity.selectTab(6,11,true);
				break;	
								
				
			case 1:
				tabActivity=TabActivityClass.getInstance();
				tabActivity.selectTab(11,14,false);
				break;
			case 2:
				ErrorDetailScreen.selectedDealerName = DealerDetail.preferredDealer;
				tabActivity=TabActivityClass.getInstance();
				tabActivity.selectTab(17,14,false);	
				break;
			case 3:
				tabActivity=TabActivityClass.getInstance();
				tabActivity.selectTab(24,18,false);	
				break;	
				
			
			case 5:
				tabActivity=TabActivityClass.getInstance();
				tabActivity.selectTab(16,18,false);	
				break;
				
			
			case 6:
				tabActivity=TabActivityClass.getInstance();
				tabActivity.selectTab(17,14,false);
				break;	
								
			
				
		}
		
	}
	
};

/**
 * Back runs goBack and is consumed, so the default back behaviour never runs; other keys get their
 * default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
	if(keyCode == KeyEvent.KEYCODE_BACK)
	{
		goBack();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Tells ViewPagerForHomeScreen which screen is in front.
		ViewPagerForHomeScreen.currentScreen = "dealer_details";
		// This runs on every resume, so a background image changed or deleted while the screen was
		// hidden is picked up.
		updateBackground();
	}
	
		

}
