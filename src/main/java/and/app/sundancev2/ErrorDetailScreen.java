/*
 * Shows the detail of a spa warning or reminder and sends the user's choices back into the tab
 * host. onCreate applies the locale, reads the stored background settings, and picks either the
 * reminder row (snooze, reset, order) or the call/help row from static alarm and warning state
 * shared with other screens. Button handlers do one of two things: they call SpaController for the
 * reminder kind held in Status_Screen.warningType, or they fill DealerDetail's static fields and
 * post a code to messageHandler, which asks TabActivityClass to select a tab. onResume redraws the
 * background each time the screen comes forward.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class ErrorDetailScreen extends Activity {
	private ErrorDetailScreen activity;
    private WebAccess store;

	/**
	 * These defaults are used when the preferences hold no stored values, and updateBackground
	 * resets both to them when the stored file is gone.
	 */
	private boolean usesDefaultImage = true;
    private String imagePath = "default";

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
	private AppSettings2  appSettings;
    private Handler handler;
	private ProgressDialog progressDialog;
    /**
     * onCreate clears this shared flag, and only openDealerFromOrder sets it back to true.
     */
    public static boolean errorShown = false;

	private RelativeLayout mainBody;
	private ImageView crossButton,backArrow, spareLeftIcon,warningIcon;
	private ImageView dealerIcon, helpIcon,snoozeButton, orderButton,  resetButton, popupCloseButton;

    /**
     * It is copied into DealerDetail.preferredDealer by showDealerDetail, but this class never
     * assigns it.
     */
    public static String selectedDealerName;

    private TextView addressLine1,addressLine2,dealerText,helpText,snoozeText,resetText, orderText;
	private RelativeLayout popupLayout;
	private Typeface typeface;
	private TextView popupText;
	private LinearLayout callHelpLayout,statusErrorLayout;

	// Switches the host tab activity to the screen requested by the message code
    private Handler messageHandler = new Handler(){
		private TabActivityClass tabActivity;

		public void handleMessage(Message msg){
			int msgValue = msg.what;
			// The tab activity is looked up on each message, so whatever instance getInstance
			// holds at that moment is used.
			tabActivity = TabActivityClass.getInstance();
			switch(msgValue){

			// Codes 0 and 4 select the same pair of tabs, 14 then 17; showDealerDetail sends 0 and
			// openDealerFromOrder sends 4.
			case 0:
				tabActivity.selectTab(14, 17, false);
				break;
				
			// Code 1 is the back route. While a status warning is pending it returns to tab 2;
			// otherwise it marks Help_Screen's source as home before selecting tab 16.
			case 1:
				if(Status_Screen.warningPending){
					tabActivity.selectTab(2, 16,false);
				}else{
					Help_Screen.sourcePage="home";
					tabActivity.selectTab(16, 17,false);
				}
				
				break;

			// Both help controls send code 2 after setting Help_Screen.sourcePage to error.
			case 2:
				tabActivity.selectTab(18, 17,false);
				break;
				
			// The order button sends code 3 when WebAccess.dealerList is null or empty.
			case 3:
				tabActivity.selectTab(22,17,false);
				break;
			case 4:
				tabActivity.selectTab(14,17,false);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = ErrorDetailScreen.this;
		// The locale is applied before setContentView so the layout's strings come out in
		// RegisterScreen.localeCode.
		Locale locale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.errordetail);

		getIntent().getExtras();
		
		preferences = getSharedPreferences(getString(R.string.prefrence_name),MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// The flag is cleared on every creation, so a true value left from an earlier order does
		// not carry into this screen.
		errorShown=false;

		// Stored values override the field defaults, which act only as fallbacks when the keys are
		// absent.
		usesDefaultImage = preferences.getBoolean("isDefaultImage",usesDefaultImage);
		imagePath = preferences.getString("imagePath", imagePath);
		statusErrorLayout=(LinearLayout)findViewById(R.id.lLayoutForStatusErrorScreen);
		statusErrorLayout.setVisibility(View.GONE);
		
		callHelpLayout=(LinearLayout)findViewById(R.id.lLayoutForCallHelp);
		// For the reminder alarm codes 1, 2, 3 and 21, status mode or after a reminder, the status
		// error row replaces the call/help row.
		if(AppSettings.alarmCode==1 || AppSettings.alarmCode==21 || AppSettings.alarmCode==2 || AppSettings.alarmCode==3 || Status_Screen.warningPending || HS2_Warning.reminderShown){
			// warningType is seeded from the alarm code only while it is still 0, so an already
			// chosen reminder type is kept.
			if(Status_Screen.warningType==0){
				Status_Screen.warningType=AppSettings.alarmCode;
			}
			callHelpLayout.setVisibility(View.GONE);
			statusErrorLayout.setVisibility(View.VISIBLE);
		}
		
		// The WebAccess singleton supplies the phone and address fields that callDealer and
		// showDealerDetail read.
		store = WebAccess.getInstance();

		// The font is loaded from assets once and then applied to the text views further down.
		typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");

		mainBody=(RelativeLayout)findViewById(R.id.mainbody);
		crossButton = (ImageView) findViewById(R.id.crossbtn);
		popupCloseButton = (ImageView) findViewById(R.id.crossbttn);
		popupLayout=(RelativeLayout)findViewById(R.id.popup);
		popupText=(TextView)findViewById(R.id.popuptext);

		crossButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                goBack();
			}
		});
		popupCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLayout.setVisibility(View.GONE);
			}
		});

		backArrow = (ImageView) findViewById(R.id.backarrow);

		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		handler = new Handler();

		spareLeftIcon =(ImageView)findViewById(R.id.spareleft);

		spareLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

warningIcon=(ImageView)findViewById(R.id.warning);
		warningIcon.setVisibility(View.GONE);

		appSettings = AppSettings2.getInstance();
        
		addressLine1=(TextView)findViewById(R.id.add1);
		addressLine1.setText(HS2_Warning.staticText);
		addressLine2=(TextView)findViewById(R.id.add2);
		addressLine2.setText(HS2_Warning.staticDetail);
		dealerIcon = (ImageView) findViewById(R.id.dealer);
		helpIcon = (ImageView) findViewById(R.id.help);
		snoozeButton = (ImageView) findViewById(R.id.snooze);

		snoozeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Each reminder kind, 3, 1, 2 or 21, has its own SpaController snooze call. Any
                // other value, including 0, does nothing, and the screen stays open.
                if(Status_Screen.warningType==3){
                    SpaController.snoozeClearRayReminder();
                }else if(Status_Screen.warningType==1){
                    SpaController.snoozeOuterFilterReminder();
                }else if(Status_Screen.warningType==2){
                    SpaController.snoozeWaterReminder();
                }else if(Status_Screen.warningType==21){
                    SpaController.snoozeInnerFilterReminder();
                }
			}
		});

		orderButton = (ImageView) findViewById(R.id.order);

		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first dealer in the list is used. A null or empty list falls back to
				// code 3 instead.
				if(WebAccess.dealerList!=null && WebAccess.dealerList.size()!=0) {
					ProfileData p = WebAccess.dealerList.get(0);
					p.getId();
					String businessName = p.getBusinessName();
					String city = p.getCity();
					String country = p.getCountry();
					String zip = p.getZip();
					String phone = p.getPhone();
					String email = p.getEmail();
					String address = p.getAddress1();
					String lati = p.getLatitude();
					String lon = p.getLongitude();
					openDealerFromOrder(businessName, city, country, zip, phone, email, address, lati, lon);
				}else{
					messageHandler.sendEmptyMessage(3);
				}
			}
		});

		resetButton = (ImageView) findViewById(R.id.reset);

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // This uses the same dispatch as snooze, and the outer-filter and water resets are
                // passed 180. Whichever branch runs, or none, goBack then leaves through code 1.
                if(Status_Screen.warningType==3){
                    SpaController.resetClearRayReminder();
                }else if(Status_Screen.warningType==1){
                    SpaController.resetOuterFilterReminder(180);
                }else if(Status_Screen.warningType==2){
                    SpaController.resetWaterReminder(180);
                }else if(Status_Screen.warningType==21){
                    SpaController.resetInnerFilterReminder();
                }

                goBack();
			}
		});


		dealerText = (TextView) findViewById(R.id.dealertxt);
		helpText = (TextView) findViewById(R.id.helptxt);
		snoozeText = (TextView) findViewById(R.id.snoozetxt);
		// The labels come from resources after the locale update at the top of onCreate, so they
		// follow RegisterScreen.localeCode.
		snoozeText.setText(getString(R.string.snooze));
		resetText = (TextView) findViewById(R.id.resettxt);
		resetText.setText(getString(R.string.reset));
		orderText = (TextView) findViewById(R.id.ordertxt);
		orderText.setText(getString(R.string.order));

		// Only the first address line is bold; the other text views get the regular face.
		addressLine1.setTypeface(typeface,Typeface.BOLD);
		addressLine2.setTypeface(typeface);
		dealerText.setTypeface(typeface);
		helpText.setTypeface(typeface);
		popupText.setTypeface(typeface);

		dealerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDealer();
			}
		});

		dealerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDealer();
			}
		});

		// The help text and the help icon behave the same way.
		helpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Help_Screen.sourcePage="error";
				messageHandler.sendEmptyMessage(2);
			}
		});
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Help_Screen.sourcePage="error";
				messageHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * A preferred dealer id of "0" opens the dealer detail screen with hasDealer "no" and places
	 * no call. Otherwise the WebAccess phone is dialled with ACTION_CALL, unless the device
	 * reports PHONE_TYPE_NONE, in which case the in-layout popup shows a not-supported message.
	 */
	protected void callDealer() {
		Intent myIntent = new Intent(Intent.ACTION_CALL);
		if(WebAccess.preferredDealerId.equals("0")) {
			showDealerDetail("no");
		}else{
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = manager.getPhoneType();
			switch (phoneType) {
				case (TelephonyManager.PHONE_TYPE_NONE):
					popupLayout.setVisibility(View.VISIBLE);
					popupText.setText(getString(R.string.phonecallnotsupport));
					break;
				default:
					myIntent.setData(Uri.parse("tel:" + store.phone));
					activity.startActivity(myIntent);
					break;
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the background drops the view's hold on the large bitmap drawable that
		// updateBackground decoded.
		mainBody.setBackgroundResource(0);
		mainBody = null;
	}

    /**
     * Back is routed through goBack so the tab host, not finish(), decides the next screen; other
     * keys, such as volume, get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returning true for back consumes the key, so the default handling does not also finish
        // the activity.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Posting to the handler defers the tab switch until the current click or key callback has
     * returned.
     */
    protected void goBack() {
        messageHandler.sendEmptyMessage(1);
    }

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
			break;
		}
		return null;
	}

	/**
	 * Copies the WebAccess dealer fields into DealerDetail's static fields and then posts code 0.
	 * The argument becomes hasDealer, and callDealer passes "no".
	 */
	private void showDealerDetail(String s) {
		DealerDetail.hasDealer=s ;
		DealerDetail.preferredDealer= ErrorDetailScreen.selectedDealerName;
		DealerDetail.dealerAddress= store.address ;
		DealerDetail.businessName= store.businessName ;
		DealerDetail.zip = store.zip;
		DealerDetail.city= store.city ;
		DealerDetail.country= store.country ;
		DealerDetail.email= store.email ;
		DealerDetail.phone= store.phone;
		System.out.println(DealerDetail.hasDealer + "..."+DealerDetail.flagYes + "....."+DealerDetail.preferredDealer+"......"+ErrorDetailScreen.selectedDealerName);
		messageHandler.sendEmptyMessage(0);
	}
	/**
	 * Unlike showDealerDetail, this fills DealerDetail from the given values, coordinates
	 * included. It marks the result as having a dealer but not a preferred one and sets errorShown
	 * before posting code 4.
	 */
	protected void openDealerFromOrder(String businessName, String city, String country, String zip, String phone, String email, String address, String latitude, String longitude) {
		DealerDetail.flagYes = "yes";
		DealerDetail.hasDealer = "yes";
		DealerDetail.dealerAddress = address;
		DealerDetail.businessName = businessName;
		DealerDetail.zip = zip;
		DealerDetail.city = city;
		DealerDetail.country = country;
		DealerDetail.email = email;
		DealerDetail.phone = phone;
		DealerDetail.latitude = latitude;
		DealerDetail.longitude =longitude;
		DealerDetail.preferredDealer = "no";
		DealerDetail.viewType = "no";
		ErrorDetailScreen.errorShown = true;
		messageHandler.sendEmptyMessage(4);
	}
	// Shows the uploaded background image if the file still exists, otherwise the default one
	private void updateBackground(){

		ImageView mShade =(ImageView)findViewById(R.id.shade);
		mShade.setVisibility(View.GONE);

		// If the saved path no longer names an existing file, the settings fall back to default
		// and are committed at once, so later reads see the reset. Otherwise the path is handed to
		// RegisterScreen for the upload branch.
		if(!AlarmTexts.isExistingFile(imagePath)){
			RegisterScreen.backgroundMode = "default";
			usesDefaultImage = true;
			imagePath = "default";

			preferencesEditor.putBoolean("isDefaultImage",usesDefaultImage);
			preferencesEditor.putString("imagePath",imagePath);
			preferencesEditor.commit();
		}else{
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}
		// An empty backgroundMode is treated the same as "default".
		if(RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")){
			BitmapFactory.Options options=new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, a quarter of the pixels. The
			// uploaded image below uses 4, so a 4000×3000 photo is decoded at 1000×750.
			options.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen,options);
			BitmapDrawable ob=new BitmapDrawable(bmp);
			System.out.println("Drawable is..............."+ob);
			mainBody.setBackgroundDrawable(ob);
		}else{
			// The shade is shown only over an uploaded image and stays hidden over the default
			// one.
			mShade.setVisibility(View.VISIBLE);
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bmp = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
			BitmapDrawable ob=new BitmapDrawable(bmp);
			System.out.println("Drawable is..............."+ob);
			mainBody.setBackgroundDrawable(ob);
		}
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so a background image that was changed or deleted while the
		// screen was away is picked up.
		updateBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}
}
