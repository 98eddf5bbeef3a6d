/*
 * Runs the dealer screen, where the user searches dealers by city and marks one dealer as
 * preferred. onCreate wires the views and keys. Enter in the search field calls searchCities, and
 * a tapped city calls selectCity. Each runs WebAccess.searchDealers on a worker thread, then posts
 * back through uiHandler to populateCityList. populateCityList builds CityAdapter and
 * DealerAdapter over vectors owned by the shared WebAccess instance. Tapping a row's icon runs
 * onDealerToggled and loadDealerDetail, which store or clear the dealer in MyPrefsFile. Leaving
 * the screen sends a code to tabHandler, which picks a tab in TabActivityClass. A one-second Timer
 * keeps the warning icon current.
 */
package and.app.sundancev2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

public class Preferred_Screen extends Activity
{
	private RelativeLayout mainBody , popupLayout;
	private ScrollView scrollView;
	private ImageView closeButton , warningIcon , spareLeft , backArrow , shadeView , listDivider , customDivider;
	/**
	 * Static text that this class only reads; goBack hands it to DealerDetail.preferredDealer or
	 * ErrorDetailScreen.selectedDealerName, depending on the preferred dealer state.
	 */
	static String lastError;
	public static String dealerFlag;
	private TextView preferText , popupText , listHead , cityHead;
	private EditText searchField;
	/**
	 * Created in onCreate on the main thread, so every runnable the worker threads post through it
	 * runs on the UI thread, where the views may be touched.
	 */
	private Handler uiHandler ;
	private InputMethodManager inputMethodManager ;
	/**
	 * Holds the most recent worker thread; each new request replaces the reference without
	 * stopping a thread that is still running.
	 */
	private Thread fetchThread ;
	/**
	 * The WebAccess singleton, assigned in onCreate. It holds the result vectors (cities,
	 * dealerResults, dealerList), the response codes and preferredDealerId, all read and written
	 * by this screen and its adapters.
	 */
	private WebAccess dealerService;
	/**
	 * Built by onCreateDialog(1) on the first showDialog(1); later calls reuse that dialog, so the
	 * workers' dismiss calls act on this same instance.
	 */
	private ProgressDialog progressDialog;
	private ListView dealerList , cityList;
	private Vector tempList = new Vector();
	private Vector cachedItems = new Vector();
	private CityAdapter cityAdapter;
	private DealerAdapter dealerAdapter;
	private int lastPosition = -1;
	private Timer refreshTimer;
	/**
	 * Set to this in onCreate and used as the Context for the adapters and the network checks
	 * inside the worker methods.
	 */
	private Preferred_Screen screen;
	private static AppAnalytics tracker;
	private Typeface lightTypeface;
	/**
	 * Static, so the last query outlives this Activity; onCreate passes it to populateCityList
	 * when the service is logged in, and the back buttons reset it to an empty string.
	 */
	private static String searchQuery;
	/**
	 * Each adapter constructor points this at its own vector, so goBack's removeAllElements
	 * empties whichever WebAccess vector the most recently built adapter shows.
	 */
	public static Vector adapterItems = new Vector();
	private boolean useDefaultImage = true;
	public static String language = "English";
	public static String unitSystem = "Metric";
	/**
	 * Position of the last tapped city row; -1 means none, which both back buttons restore.
	 */
	protected static int selectedCity = -1;
	/**
	 * Set false when searchCities starts and true once its results have been posted to the UI.
	 */
	private boolean cityResultsLoaded ;
	private SharedPreferences prefs;
	/**
	 * Starts as the editor for the preference file named by R.string.prefrence_name.
	 * loadDealerDetail reassigns it to an editor for MyPrefsFile, and updateBackground writes
	 * through whichever editor it holds at that moment.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Path of the user's background picture, or "default"; loaded from prefs in onCreate and reset
	 * by updateBackground when the file no longer exists.
	 */
	private String imagePath = "default";
	private Typeface tf;

	/**
	 * Drops the link from a view's background drawable back to its callback so the drawable stops
	 * referring to the view; a null view, or a view with no background, is left as it is.
	 * onDestroy calls it for R.id.free.
	 */
	private void clearBackground(View v)
	{
		if (v == null)
		{
			return;
		}

		if (v.getBackground() != null)
		{
			v.getBackground().setCallback(null);
		}

	}

	/**
	 * Builds an alert with a single OK button that cancels it; loadDealerDetail uses it when the
	 * preferred-dealer request returns a code other than 200.
	 */
	private void showAlert(String title, String message)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(title); 
		alertDialog.setMessage(message);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	/**
	 * Scans every network entry for a WIFI or MOBILE type (matched case-insensitively) that is
	 * connected, and returns true if either is found. For example, Wi-Fi off and mobile connected
	 * gives true. Other network types are ignored, and a missing ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifiAvailable = false;
		boolean mobileAvailable = false;
		if(cm != null)
		{
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			for (NetworkInfo netInfo : networkInfo)
			{
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
					if (netInfo.isConnected())
						wifiAvailable = true;
				if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfo.isConnected())
						mobileAvailable = true;
			}
		}
		else
		{
			wifiAvailable = false;
			mobileAvailable = false;
		}
		return wifiAvailable || mobileAvailable;
	}



	// Shows the warning icon while an alert is pending or a status value is not set
	Runnable refreshTask = new Runnable()
	{

		public void run()
		{
			// The timer is scheduled after warningIcon is looked up, and the null check guards any
			// run before that.
			if(warningIcon != null)
			{
				// A positive fault or alarm code shows the icon, and otherwise this block hides
				// it.
				if(AppSettings.faultCode>0 || AppSettings.alarmCode>0)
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

				}
				// Checked after the block above, so any days-left counter at zero or below shows
				// the icon again. For example, faultCode 0, alarmCode 0 and waterDaysLeft 0 first
				// hide the icon, then show it within the same run.
				if(AppSettings.outerFilterDaysLeft>0 && AppSettings.clearRayDaysLeft>0 && AppSettings.innerFilterDaysLeft>0 && AppSettings.waterDaysLeft>0)
				{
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

	// Switches the main tab activity to the screen requested by the message code
	private Handler tabHandler = new Handler()
	{
		// Looked up again on every message rather than kept from construction, so the current
		// TabActivityClass instance is used.
		private TabActivityClass tabActivity;

		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			tabActivity = TabActivityClass.getInstance();
			// Message codes come from this class: 0 from openDealerDetail, 1 to 3 and 6 from
			// goBack, and 5 from the warning icon. Codes 1 and 2 lead to the same selectTab call,
			// and any code not listed is ignored.
			switch (what)
			{
			case 0:
				tabActivity.selectTab(14, 11, false);
				break;
			case 1:
				tabActivity.selectTab(9, 11, false);
				break;
			case 2:
				tabActivity.selectTab(9, 11, false);
				break;
			case 3:
				tabActivity.selectTab(17, 11, false);
				break;
			case 4:
				tabActivity.selectTab(17, 11, false);
				break;
			case 5:
				tabActivity.selectTab(16, 11, false);
				break;
			case 6:
				tabActivity.selectTab(22, 11, false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The Timer thread cannot touch views, so refreshTask is handed to the UI thread here.
	 */
	private void postStatusUpdate()
	{
		runOnUiThread(refreshTask);
	}

	/**
	 * Called from onResume. If the stored picture file is gone, it falls back to the default
	 * background and saves that choice. Otherwise it records the uploaded picture in
	 * RegisterScreen's statics before drawing.
	 */
	private void updateBackground()
	{   	

		shadeView.setVisibility(View.GONE);
		boolean pictureExists = AlarmTexts.isExistingFile(imagePath);
		if(!pictureExists){
			RegisterScreen.backgroundMode="default";
			useDefaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", useDefaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();
		}
		else{
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}
		// After the branch above, backgroundMode is either "default" or "upload", so this test
		// follows whether the picture file exists.
		if (!RegisterScreen.backgroundMode.equals("default") && !RegisterScreen.backgroundMode.equals("")) {

			// The shade view is shown only over an uploaded picture; it stays hidden over the
			// default background.
			shadeView.setVisibility(View.VISIBLE);
			Options opt = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height, 1/16 of the pixels,
			// which keeps the uploaded picture's memory use small. The default resource below is
			// decoded at 2.
			opt.inSampleSize = 4;
			Bitmap image = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,opt);
			Drawable background = new BitmapDrawable(image);

			System.out.println("Drawable is..............."+background);

			mainBody.setBackgroundDrawable(background);


		} else {

			Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen,opt);
			Drawable background = new BitmapDrawable(image);
			System.out.println("Drawable is..............."+background);
			mainBody.setBackgroundDrawable(background);
		}

	}



	/**
	 * Rebuilds both lists from the WebAccess vectors and puts the query text back in the field.
	 * The city list's height depends on the dealer results. With 1 city and 5 dealers it is 180
	 * px; with 3 cities and 5 dealers, 300; with any number of cities and no dealers, 800, and the
	 * dealer section is hidden.
	 */
	private void populateCityList(String location)
	{
		searchField.setText(location);

		Log.e("citySearch", dealerService.cities.size() + "   " + dealerService.dealerResults.size());

		if(dealerService.cities.size() !=0)
		{
			cityList.setVisibility(View.VISIBLE);
			cityHead.setVisibility(View.VISIBLE);
			customDivider.setVisibility(View.VISIBLE);

			cityAdapter = new CityAdapter(screen,dealerService.cities);
			cityList.setAdapter(cityAdapter);
		}
		else
		{
			cityList.setVisibility(View.GONE);
			cityHead.setVisibility(View.GONE);
			customDivider.setVisibility(View.GONE);
		}

		if(dealerService.dealerResults.size() !=0)
		{
			if(dealerService.cities.size()<2)
			{
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,  180);
				parms.addRule(RelativeLayout.BELOW, R.id.customedivider); 
				parms.leftMargin=50;
				parms.rightMargin=50;
				cityList.setLayoutParams(parms);
			}
			else
			{
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 300);
				parms.addRule(RelativeLayout.BELOW, R.id.customedivider); 
				parms.leftMargin=50;
				parms.rightMargin=50;
				cityList.setLayoutParams(parms);
			}

			Log.e("SingleListAdapter  ", dealerService.dealerResults.size()+"");
			listHead.setVisibility(View.VISIBLE);
			dealerList.setVisibility(View.VISIBLE);
			listDivider.setVisibility(View.VISIBLE);
			dealerAdapter = new DealerAdapter(screen,dealerService.dealerResults);
			dealerList.setAdapter(dealerAdapter);
		}

		else
		{
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 800);
			parms.leftMargin=50;
			parms.rightMargin=50;
			parms.addRule(RelativeLayout.BELOW, R.id.customedivider); 
			cityList.setLayoutParams(parms);

			listHead.setVisibility(View.GONE);
			dealerList.setVisibility(View.GONE);
			listDivider.setVisibility(View.GONE);

		}	

		// With no search results at all and a preferred dealer set ("0" is the id this class uses
		// for none), the dealer list falls back to dealerList, which holds the stored preferred
		// dealer.
		if(dealerService.cities.size()==0 && dealerService.dealerResults.size()==0 && !dealerService.preferredDealerId.equals("0"))
		{
			listHead.setVisibility(View.VISIBLE);
			dealerList.setVisibility(View.VISIBLE);
			listDivider.setVisibility(View.VISIBLE);

			dealerAdapter = new DealerAdapter(screen,dealerService.dealerList);
			dealerList.setAdapter(dealerAdapter);
			searchQuery = "";
		}

	}
	/**
	 * Shown for a query shorter than 3 characters after trimming; the keyboard is hidden so it
	 * does not cover the popup.
	 */
	protected void showMinCharWarning()
	{
		popupLayout.setVisibility(View.VISIBLE);
		popupText.setText(getString(R.string.please_enter_min_char));
		inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}
	/**
	 * pos indexes dealerAdapter.items. A dealer other than the current preferred one is requested,
	 * and preferredDealerId is updated at once, before the reply. Tapping the current one sends
	 * "0", which clears it; preferredDealerId becomes "0" only in the success runnable of
	 * loadDealerDetail.
	 */
	public void onDealerToggled(int pos,String type)
	{
		ProfileData profile = (ProfileData) dealerAdapter.items.elementAt(pos);

		String dealerNumber = profile.getId();
		if(!dealerNumber.equals(dealerService.preferredDealerId))
		{
			loadDealerDetail(dealerNumber);
			dealerService.preferredDealerId = dealerNumber;

		}
		else
		{
			dealerNumber = "0";
			loadDealerDetail(dealerNumber);

		}
	}
	/**
	 * showDialog(1) runs first so progressDialog exists before any posted runnable dismisses it.
	 * The request runs on a worker thread. An exception from setPreferredDealer is swallowed, so a
	 * failure reaches the checks below as a null preferredObject.
	 */
	protected void loadDealerDetail(final String dealerNumber)
	{
		showDialog(1);
		if (isNetworkAvailable(screen))
		{
			fetchThread = new Thread()
			{
				public void run()
				{
					try {
						Log.e("Adapter info vector size", dealerAdapter.items.size()+" ****************");
						dealerService.setPreferredDealer(dealerNumber);
						sleep(500);
					} catch (Exception e) {
					}

					if(dealerService.preferredObject != null)
					{
						// Only a 200 reply moves preferredDealerId and redraws the rows; any other
						// code shows the server's message in an alert.
						if(dealerService.preferenceResponseCode.equals("200"))
						{
							uiHandler.post(new Runnable() {
								public void run() {
									if(progressDialog.isShowing()==true)
									{
										progressDialog.dismiss();
									}
									dealerService.preferredDealerId = dealerNumber;
									System.out.println("Data is going to notified.....");
									dealerAdapter.notifyDataSetChanged();
								}
							});

						}
						else
						{
							uiHandler.post(new Runnable() {
								public void run() {
									if(progressDialog.isShowing()==true)
									{
										progressDialog.dismiss();
									}
									showAlert(getString(R.string.app_name), dealerService.lastResponseMessage);
								}
							});
						}
						// Runs for any response code once preferredObject is set, on the worker
						// thread, after the posts above are queued. It saves or clears the dealer
						// fields in MyPrefsFile, taking the values from the first element of
						// dealerService.dealerList.
						if(dealerService.dealerList != null)
						{
							if(TabActivityClass.screenValue!=100)
							{
								ProfileData profile = dealerService.dealerList.get(0);
								if(dealerNumber.equalsIgnoreCase("0"))
								{

									SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", 0); 
									prefsEditor = sharedPreferences.edit();


									// A null value passed to putString removes the key, so after
									// this commit onCreate finds no "ID" and restores no preferred
									// dealer.
									prefsEditor.putString("Dealer_Number",  null); 
									prefsEditor.putString("Dealer_BusinessName", null);
									prefsEditor.putString("Dealer_Address1", null);
									prefsEditor.putString("Dealer_City", null);
									prefsEditor.putString("Dealer_State", null); 
									prefsEditor.putString("Dealer_Country",null); 
									prefsEditor.putString("Dealer_Zip", null); 
									prefsEditor.putString("Dealer_RegionNum", null); 
									prefsEditor.putString("Dealer_Phone" , null);
									prefsEditor.putString("Dealer_Fax",null); 
									prefsEditor.putString("Dealer_Email", null);
									prefsEditor.putString("Dealer_WebSite", null);
									prefsEditor.putString("Dealer_Published", null);
									prefsEditor.putString("Dealer_Approved", null);
									prefsEditor.putString("ID", null);
									prefsEditor.putString("latitude",null);
									prefsEditor.putString("longitude", null);

									prefsEditor.commit();

									
									if(TabActivityClass.screenValue!=100)
									{
										// An adapter may show this list: it is emptied on the main
										// thread and the adapter told.
										uiHandler.post(new Runnable() {
											public void run() {
												dealerService.dealerList.removeAllElements();
												dealerAdapter.notifyDataSetChanged();
											}
										});
									}
								}
								else
								{
									SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", 0); 
									prefsEditor = sharedPreferences.edit();


									prefsEditor.putString("Dealer_Number", profile.number); 
									prefsEditor.putString("Dealer_BusinessName", profile.businessName);
									prefsEditor.putString("Dealer_Address1", profile.address1);
									prefsEditor.putString("Dealer_City", profile.city);
									prefsEditor.putString("Dealer_State", profile.state); 
									prefsEditor.putString("Dealer_Country", profile.country); 
									prefsEditor.putString("Dealer_Zip", profile.zip); 
									prefsEditor.putString("Dealer_RegionNum", profile.regionNum); 
									prefsEditor.putString("Dealer_Phone" , profile.phone);
									prefsEditor.putString("Dealer_Fax", profile.fax); 
									prefsEditor.putString("Dealer_Email", profile.email);
									prefsEditor.putString("Dealer_WebSite", profile.webSite);
									prefsEditor.putString("Dealer_Published", profile.published);
									prefsEditor.putString("Dealer_Approved", profile.approved);
									prefsEditor.putString("ID", profile.id);
									prefsEditor.putString("latitude", profile.latitude);
									prefsEditor.putString("longitude", profile.longitude);

									prefsEditor.commit();

								}
							}
						}
					}
					else
					{
						uiHandler.post(new Runnable() {
							public void run() {
								if(progressDialog.isShowing()==true)
								{
									progressDialog.dismiss();
								}
								// onDestroy has released the popup when the screen was closed while the request ran
								if(popupLayout == null)
									return;
								popupLayout.setVisibility(View.VISIBLE);

								// Code 404 shows the server's own message; every other failure
								// shows the generic network error.
								if(dealerService.preferenceResponseCode.equalsIgnoreCase("404"))
								{
									popupText.setText(dealerService.lastResponseMessage);
								}
								else
								{
									popupText.setText(getString(R.string.networkerrormessage));
								}
								inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
							}
						});
					}
				}
			};
			fetchThread.start();
		}
		else
		{
			// Posted rather than run inline, so the popup appears once the current event has
			// finished; the progress dialog opened above is dismissed first.
			uiHandler.post(new Runnable() {
				public void run() {

					if(progressDialog.isShowing()==true)
					{
						progressDialog.dismiss();
					}
					popupLayout.setVisibility(View.VISIBLE);
					popupText.setText(getString(R.string.networkerrormessage));
					inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				}
			});
		}
	}



	/**
	 * Passes the tapped row's fields to DealerDetail through its static fields. They are all
	 * assigned before message 0 is sent, so they are in place when the tab switch is handled.
	 */
	protected void openDealerDetail(String businessName, String city,String country, String zip, String phone, String email,String address, String latitude, String longitude)
	{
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
		DealerDetail.longitude = longitude;
		DealerDetail.preferredDealer = "no";
		DealerDetail.viewType = "no";
		tabHandler.sendEmptyMessage(0);
	}

	/**
	 * The checks run in order: a search opened from Nodealercl wins, then dealerFlag "yes", then
	 * the preferred dealer state. dealerFlag is expected to be set before this runs.
	 */
	protected void goBack()
	{
		// Clears the query text before leaving, so it does not stay in the field.
		searchField.setText("");
		if (Nodealercl.openedDealerSearch)
		{
			Nodealercl.openedDealerSearch = false;
			tabHandler.sendEmptyMessage(6);
		}
		else if(Preferred_Screen.dealerFlag.equals("yes"))
		{
			tabHandler.sendEmptyMessage(1);
		}
		else
		{
			// Empties the vector of whichever adapter was built last, which is one of the shared
			// WebAccess vectors.
			adapterItems.removeAllElements();

			if (dealerService.preferredDealerId.equals("0"))
			{
				DealerDetail.flagYes = Preferred_Screen.dealerFlag;
				DealerDetail.hasDealer = "no";
				DealerDetail.preferredDealer = Preferred_Screen.lastError;
				tabHandler.sendEmptyMessage(2);
			}
			else
			{
				ErrorDetailScreen.selectedDealerName = Preferred_Screen.lastError;
				Log.e("ErrorDetailScreen.error ", ErrorDetailScreen.selectedDealerName);
				tabHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Runs a new search for the tapped city's text without clearing the current lists.
	 * searchResult is set to null first, so only a fresh result passes the non-null check below.
	 */
	protected void selectCity(final String selection)
	{
		showDialog(1);
		if (isNetworkAvailable(screen))
		{
			fetchThread = new Thread()
			{
				public void run()
				{
					try {
						dealerService.searchResult = null;
						dealerService.searchDealers(selection);
						sleep(500);

					} catch (Exception e) {
					}

					if(dealerService.searchResult != null)
					{
						// On 200 the selection becomes the stored query and the lists are rebuilt.
						// Any other code is shown in the popup as the raw code string.
						if(dealerService.dealerResponseCode.equals("200"))
						{


							uiHandler.post(new Runnable()
							{
								public void run() 
								{
									if(progressDialog.isShowing()==true)
									{
										progressDialog.dismiss();
									}
									searchQuery = selection;
									populateCityList(selection);
								}
							});

						}
						else
						{

							uiHandler.post(new Runnable() {
								public void run() {
									if(progressDialog.isShowing()==true)
									{
										progressDialog.dismiss();
									}
									// onDestroy has released the popup when the screen was closed while the request ran
									if(popupLayout == null)
										return;
									popupLayout.setVisibility(View.VISIBLE);
									popupText.setText(dealerService.dealerResponseCode);
									inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
								}
							});
						}
					}
					else
					{
						uiHandler.post(new Runnable() {
							public void run() {
								if(progressDialog.isShowing()==true)
								{
									progressDialog.dismiss();
								}
								// onDestroy has released the popup when the screen was closed while the request ran
								if(popupLayout == null)
									return;
								popupLayout.setVisibility(View.VISIBLE);

								// With no result, code 200 means the search ran but found nothing,
								// 406 shows the server's message, and anything else, a null code
								// included, shows the network error.
								if(dealerService.dealerResponseCode!=null)
								{
									if(dealerService.dealerResponseCode.equals("200"))
									{
										popupText.setText(getString(R.string.no_data_found_msg));
									}
									else if(dealerService.dealerResponseCode.equals("406"))
									{
										popupText.setText(dealerService.lastResponseMessage);
									}
									else
									{
										popupText.setText(getString(R.string.networkerrormessage));
									}
								}
								else
								{
									popupText.setText(getString(R.string.networkerrormessage));
								}

								inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
							}
						});
					}
				}
			};
			fetchThread.start();
		}
		else
		{
			uiHandler.post(new Runnable() {
				public void run() {
					if(progressDialog.isShowing()==true)
					{
						progressDialog.dismiss();
					}
					popupLayout.setVisibility(View.VISIBLE);
					popupText.setText(getString(R.string.networkerrormessage));
					inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				}
			});
		}
	}

	/**
	 * Starts a new search from the text field. The shared result vectors are emptied before the
	 * request, so stale cities or dealers are not shown if the request fails. Success rebuilds the
	 * lists through populateCityList, and failures use the same popup rules as selectCity.
	 */
	protected void searchCities(final String query)
	{
		cityResultsLoaded = false;
		if(!dealerService.dealerResults.isEmpty())
		{
			dealerService.dealerResults.removeAllElements();
		}

		if(!dealerService.cities.isEmpty())
		{
			dealerService.cities.removeAllElements();
		}

		showDialog(1);
		if (isNetworkAvailable(screen))
		{
			fetchThread = new Thread()
			{
				public void run()
				{
					try {
						dealerService.searchDealers(query);
						sleep(500);

					} catch (Exception e) {
					}

					if(dealerService.searchResult != null)
					{
						if(dealerService.dealerResponseCode.equals("200"))
						{
							uiHandler.post(new Runnable()
							{
								public void run() 
								{
									if(progressDialog.isShowing()==true)
									{
										progressDialog.dismiss();
									}
									cityResultsLoaded = true;
									populateCityList(query);
								}
							});
						}
						else
						{
							uiHandler.post(new Runnable() {
								public void run() {
									if(progressDialog.isShowing()==true)
									{
										progressDialog.dismiss();
									}
									// onDestroy has released the popup when the screen was closed while the request ran
									if(popupLayout == null)
										return;
									popupLayout.setVisibility(View.VISIBLE);
									popupText.setText(dealerService.dealerResponseCode);
									inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
								}
							});
						}
					}
					else
					{
						uiHandler.post(new Runnable() {
							public void run() {
								if(progressDialog.isShowing()==true)
								{
									progressDialog.dismiss();
								}
								// onDestroy has released the popup when the screen was closed while the request ran
								if(popupLayout == null)
									return;
								popupLayout.setVisibility(View.VISIBLE);
								if(dealerService.dealerResponseCode!=null)
								{
									if(dealerService.dealerResponseCode.equals("200"))
									{
										popupText.setText(getString(R.string.no_data_found_msg));
									}
									else if(dealerService.dealerResponseCode.equals("406"))
									{
										popupText.setText(dealerService.lastResponseMessage);
									}
									else
									{
										popupText.setText(getString(R.string.networkerrormessage));
									}
								}
								else
								{
									popupText.setText(getString(R.string.networkerrormessage));
								}
								inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
							}
						});
					}
				}
			};
			fetchThread.start();
		}
		else
		{
			uiHandler.post(new Runnable() {
				public void run() {
					if(progressDialog.isShowing()==true)
					{
						progressDialog.dismiss();
					}
					popupLayout.setVisibility(View.VISIBLE);
					popupText.setText(getString(R.string.networkerrormessage));
					inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				}
			});
		}
		// Runs on the main thread straight away, whichever path was taken above, so the keyboard
		// closes as soon as the search starts.
		inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Logs the screen visit with the shared analytics instance before the layout is set.
		tracker = AppAnalytics.getInstance(getApplicationContext());
		tracker.logPageVisited("Preferred Dealer");
		setContentView(R.layout.preferredlist);
		tf = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// tempList is a per-instance field, so this only matters if onCreate runs again on the
		// same object.
		if(!tempList.isEmpty())
		{
			tempList.removeAllElements();
		}

		// Sets the default locale from RegisterScreen.localeCode. Resource strings looked up
		// after this point follow that language.
		Locale locale = new Locale(RegisterScreen.localeCode);

		Locale.setDefault(locale);

		Configuration config = new Configuration();

		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		// The connection indicator shows one of three states: the cloud icon in "iDigi" mode with
		// a network, the Wi-Fi icon when the socket is connected, and otherwise the progress
		// spinner. A screenValue of 100 then hides the spinner.
		screen = this;
		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar progressConnection = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifiConnection = (ImageView) findViewById(R.id.wifi);
		if(SpaController.currentMode=="iDigi" && isNetworkAvailable(this)){
			cloud.setVisibility(View.VISIBLE);
			wifiConnection.setVisibility(View.GONE);
			progressConnection.setVisibility(View.GONE);
		} else if(SocketListener.connectionState == ConnectionState.Connected){
			cloud.setVisibility(View.GONE);
			progressConnection.setVisibility(View.GONE);
			wifiConnection.setVisibility(View.VISIBLE);
		}else{
			cloud.setVisibility(View.GONE);
			progressConnection.setVisibility(View.VISIBLE);
			wifiConnection.setVisibility(View.GONE);
		}
		if(TabActivityClass.screenValue==100){

			progressConnection.setVisibility(View.GONE);
		}

		// Background image settings
		prefs = getSharedPreferences(getString(R.string.prefrence_name), 0);
		prefsEditor = prefs.edit();


		// Restore the stored preferred dealer from SharedPreferences
		SharedPreferences sPref = getSharedPreferences("MyPrefsFile",0);
		if(sPref.getString("ID", null)!=null){
			if(TabActivityClass.screenValue!=100){
				if(dealerService.dealerList == null){
					dealerService.dealerList = new Vector();
				}
				else{
					dealerService.dealerList.removeAllElements();
				}
				ProfileData profile = new ProfileData();
				dealerService.preferredDealerId = sPref.getString("ID", null);
				profile.setId(sPref.getString("ID", null));
				profile.setAddress1(sPref.getString("Dealer_Address1", null));
				profile.setCity(sPref.getString("Dealer_City", null));
				profile.setCountry(sPref.getString("Dealer_Country", null));
				profile.setApproved(sPref.getString("Dealer_Approved",null));
				profile.setBusinessName(sPref.getString("Dealer_BusinessName", null));
				profile.setEmail(sPref.getString("Dealer_Email", null));
				profile.setFax(sPref.getString("Dealer_Fax", null));
				profile.setPhone(sPref.getString("Dealer_Phone", null));
				profile.setPublished(sPref.getString("Dealer_Published", null));
				profile.setWebSite(sPref.getString("Dealer_WebSite", null));
				profile.setNumber(sPref.getString("Dealer_Number", null));
				profile.setState(sPref.getString("Dealer_State", null));
				profile.setLatitude(sPref.getString("latitude",null));
				profile.setLongitude(sPref.getString("longitude", null));
				profile.setZip(sPref.getString("Dealer_Zip", null));
				profile.setRegionNum(sPref.getString("Dealer_RegionNum", null));
				dealerService.dealerList.addElement(profile);

			}
		}

		// Loads the background choice that onResume's updateBackground checks against the file
		// system.
		useDefaultImage = prefs.getBoolean("isDefaultImage", useDefaultImage);
		imagePath = prefs.getString("imagePath", imagePath);
		shadeView = (ImageView) findViewById(R.id.shade);
		shadeView.setVisibility(View.GONE);
		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		scrollView = (ScrollView) findViewById(R.id.scroll);

		// A plain background until onResume replaces it through updateBackground.
		mainBody.setBackgroundResource(R.drawable.greyback);
		scrollView.setBackgroundColor(Color.TRANSPARENT);

		// Every later use of dealerService in the listeners and workers relies on this assignment.
		dealerService = WebAccess.getInstance();
		preferText = (TextView) findViewById(R.id.prefertxt); 
		searchField = (EditText) findViewById(R.id.preferfield);
		listHead = (TextView) findViewById(R.id.listhead);
		listHead.setText(R.string.dealer);
		cityList = (ListView) findViewById(R.id.citylist);
		cityHead = (TextView) findViewById(R.id.cityhead);


		preferText.setTypeface(tf,Typeface.BOLD);
		preferText.setText(R.string.preferreddealer);

		listHead.setTypeface(tf);

		popupLayout = (RelativeLayout) findViewById(R.id.popup);
		// A clickable popup takes touches itself, so taps on it do not reach the lists underneath.
		popupLayout.setClickable(true);
		popupText = (TextView) findViewById(R.id.popuptext);
		closeButton = (ImageView) findViewById(R.id.crossbtn);
		
		//set up the Typeface
		lightTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeue-UltraLight.ttf");
		customDivider = (ImageView) findViewById(R.id.customedivider);
		customDivider.setVisibility(View.GONE);
		listDivider = (ImageView) findViewById(R.id.listdivider);

		cityHead.setTypeface(tf);
		cityHead.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		popupText.setTypeface(lightTypeface);


		warningIcon = (ImageView) findViewById(R.id.warning);
		warningIcon.setVisibility(View.GONE);

		spareLeft = (ImageView) findViewById(R.id.spareleft); 
		// This button empties both result vectors before leaving; the back arrow below leaves them
		// in place.
		spareLeft.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				dealerService.cities.removeAllElements();
				dealerService.dealerResults.removeAllElements();
				searchQuery = "";
				selectedCity = -1;
				Preferred_Screen.this.goBack();
			}
		});

		backArrow = (ImageView) findViewById(R.id.backarrow); 
		backArrow.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				searchQuery = "";
				selectedCity = -1;
				Preferred_Screen.this.goBack();
			}
		});


		// Hides the message popup; the popup is only shown again by a new warning or result.
		closeButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				popupLayout.setVisibility(View.GONE);
			}
		});


		searchField.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acts only on the key-down of Enter, so one press starts one search. The text is
				// trimmed first. For example, "  ab " becomes "ab", 2 characters, and shows the
				// warning. Empty text removes the dealer list's adapter, and 3 or more characters
				// start searchCities. Returning true consumes the Enter press so the field does
				// not handle it.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					searchQuery = searchField.getText().toString();
					searchQuery=searchQuery.trim();
					if(!searchQuery.equals(""))
					{
						if(searchQuery.length()>=3)
						{
							searchQuery = searchQuery.trim();
							searchCities(searchQuery);
						}
						else
						{
							showMinCharWarning();
						}
					}
					else
					{
						dealerList.setAdapter(null);
					}
					return true;
				}
				return false;
			}
		});

		uiHandler = new Handler(); 
		dealerList = (ListView) findViewById(R.id.mylist);
		// With a preferred dealer and no login, the dealer list shows dealerList, creating it
		// empty if absent, and the stored query is dropped.
		if(!dealerService.preferredDealerId.equals("0") && !dealerService.loggedIn)
		{
			if(dealerService.dealerList == null){
				dealerService.dealerList = new Vector();
			}
			dealerAdapter = new DealerAdapter(screen, dealerService.dealerList);
			dealerList.setAdapter(dealerAdapter);
			searchQuery = "";
		}

		// When logged in, the last results in the shared vectors are shown again with the stored
		// query.
		if(dealerService.loggedIn)
		{
			populateCityList(searchQuery);
		}
		// dealerListPosition is the row last tapped in the dealer list (set in the click handler
		// below), so returning here scrolls back to that row.
		dealerList.setSelection(dealerService.dealerListPosition);

		cityList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				// Guards against a tap after the shared cities vector has been emptied. The local
				// selectedCity hides the static field of the same name, which is set explicitly on
				// the next lines.
				if(dealerService.cities.size()!=0)
				{
					final String selectedCity = dealerService.cities.elementAt(position).toString();
					selectCity(selectedCity);
					Preferred_Screen.selectedCity = position;
				}

			}
		});

		dealerList.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{

				inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				// Row data is read from the adapter's vector by position, because the adapter's
				// getItem returns null.
				ProfileData profile = (ProfileData) dealerAdapter.items.elementAt(position);

				String dealerNumber = profile.getId();
				String businessName = profile.getBusinessName();
				String city = profile.getCity();
				String country = profile.getCountry();
				String zip = profile.getZip();
				String phone = profile.getPhone();
				String email = profile.getEmail();
				String address = profile.getAddress1();
				String latitude = profile.getLatitude();
				String longitude = profile.getLongitude();
				// Saved so onCreate can scroll back to this row when the screen is shown again.
				dealerService.dealerListPosition = position;
				openDealerDetail(businessName, city, country, zip, phone, email, address, latitude, longitude);
			}
		});

		dealerList.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction()) 
				{
				// While a finger is down, the parent is told not to intercept, so the list scrolls
				// by itself inside the ScrollView; lifting the finger gives control back. The
				// event is then passed to the list and always reported as handled.
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});

		warningIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				tabHandler.sendEmptyMessage(5);
			}
		});

		// Posts the status refresh immediately and then every 1000 ms until onDestroy cancels the
		// timer.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				postStatusUpdate();	
			}}, 0, 1000);
	}

	/**
	 * Only id 1 builds a dialog, an indeterminate progress dialog that taps outside cannot close;
	 * any other id returns null. Android caches the result per id, so this runs once for id 1.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog temp = null;

		switch(id)
		{
		case 1:
			progressDialog = new ProgressDialog(Preferred_Screen.this);
			progressDialog.setMessage(getString(R.string.pleasewaitmessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			temp = progressDialog;
			break;
		}
		return temp;
	}


	/**
	 * Cancels the timer so refreshTask stops, then drops the popup and body backgrounds.
	 * popupLayout is set to null, which the worker callbacks check, so replies that arrive after
	 * this point show nothing.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
		}
		if(popupLayout!=null)
		{
			popupLayout.setBackgroundResource(0);
		}
		popupLayout = null;
		
		if(mainBody!=null)
		{
			mainBody.setBackgroundResource(0);
		}
		mainBody = null;
		

		clearBackground(findViewById(R.id.free));
		System.gc();
	}

	/**
	 * Back runs goBack instead of the default handling; other keys get their default handling.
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

	/**
	 * Each resume marks this screen as current and rebuilds the background, so a picture changed
	 * elsewhere appears on return.
	 */
	protected void onResume()
	{
		ViewPagerForHomeScreen.currentScreen = "prefered";
		this.updateBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
		super.onResume();
	}

	/**
	 * Shows city names for the vector it is given. getItem and getItemId return placeholders, and
	 * the click handler reads dealerService.cities by position instead.
	 */
	public class CityAdapter extends BaseAdapter
	{
		public Vector items;
		public Preferred_Screen activity;
		private LayoutInflater theInflator;
		private Typeface typeface;

		public CityAdapter(Preferred_Screen act, Vector vect) {
			activity = act;
			theInflator = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = vect;
			// Also points the outer adapterItems at this vector, so goBack can empty it.
			adapterItems = vect;
			System.out.println("Vector222 length is...." + items.size());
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

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			CityHolder holder;

			// A new row is inflated only when there is no recycled view; the holder keeps its
			// label so rebinding skips findViewById.
			if (convertView == null) {
				vi = theInflator.inflate(R.layout.prefertext, null);

				holder = new CityHolder();

				holder.label = (TextView) vi.findViewById(R.id.textdata);
				typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
				holder.label.setTypeface(typeface);

				vi.setTag(holder);

			} else {
				holder = (CityHolder) convertView.getTag();
			}
			
			// A list with exactly one city uses one text colour, and a longer list another.
			if(items.size()==1){
				holder.label.setTextColor(Color.parseColor("#cacaca"));
			}
			else{
				holder.label.setTextColor(Color.parseColor("#ffffff"));
			}
			vi.setBackgroundResource(R.drawable.lightback);
			// Text is read from dealerService.cities rather than items; populateCityList builds
			// this adapter on that same vector.
			String city = dealerService.cities.elementAt(position).toString();
			holder.label.setText(city);
			
			return vi;
		}

		class CityHolder {
			public TextView label;
		}
	}


	/**
	 * Shows dealer rows from the given vector and marks the preferred one. The icons on each row
	 * call onDealerToggled to set or clear that choice.
	 */
	public class DealerAdapter extends BaseAdapter 
	{

		public Vector items;
		public Preferred_Screen activity;
		private LayoutInflater theInflator;
		private Typeface typeface;

		public DealerAdapter(Preferred_Screen act, Vector vect)
		{
			activity = act;
			theInflator =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = vect;
			adapterItems = vect;

		}

		public int getCount() {
			Log.e("Data In LIST",items.size() +"");
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final View vi;
			DealerHolder holder;

			// All five address lines are single-line marquees. Marquee scrolling runs only while
			// the view is selected, hence the setSelected(true) calls.
			if(convertView==null){
				vi = theInflator.inflate(R.layout.preferrowxml, null);

				holder = new DealerHolder();
				holder.addressLine1 = (TextView) vi.findViewById(R.id.add1);
				holder.addressLine1.setSelected(true);
				holder.addressLine1.setSingleLine();
				holder.addressLine1.setEllipsize(TruncateAt.MARQUEE);
				holder.addressLine1.setHorizontallyScrolling(true);

				holder.addressLine2 = (TextView) vi.findViewById(R.id.add2);
				holder.addressLine2.setSelected(true);
				holder.addressLine2.setSingleLine();
				holder.addressLine2.setEllipsize(TruncateAt.MARQUEE);
				holder.addressLine2.setHorizontallyScrolling(true);

				holder.addressLine3 = (TextView) vi.findViewById(R.id.add3);
				holder.addressLine3.setSelected(true);
				holder.addressLine3.setSingleLine();
				holder.addressLine3.setEllipsize(TruncateAt.MARQUEE);
				holder.addressLine3.setHorizontallyScrolling(true);

				holder.addressLine4 = (TextView) vi.findViewById(R.id.add4);
				holder.addressLine4.setSelected(true);
				holder.addressLine4.setSingleLine();
				holder.addressLine4.setEllipsize(TruncateAt.MARQUEE);
				holder.addressLine4.setHorizontallyScrolling(true);

				holder.addressLine5 = (TextView) vi.findViewById(R.id.add5);
				holder.addressLine5.setSelected(true);
				holder.addressLine5.setSingleLine();
				holder.addressLine5.setEllipsize(TruncateAt.MARQUEE);
				holder.addressLine5.setHorizontallyScrolling(true);

				holder.preferText = (TextView) vi.findViewById(R.id.prefertxt);
				holder.selectedIcon = (ImageView) vi.findViewById(R.id.selectedprefer);
				holder.noSelectedIcon = (ImageView) vi.findViewById(R.id.noselected);

				typeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
				holder.addressLine1.setTypeface(typeface);
				holder.addressLine2.setTypeface(typeface);
				holder.addressLine3.setTypeface(typeface);
				holder.addressLine4.setTypeface(typeface);
				holder.addressLine5.setTypeface(typeface);
				holder.preferText.setTypeface(typeface);

				vi.setTag(holder);
			}else{
				vi = convertView;
				holder =(DealerHolder)convertView.getTag();
			}

			ProfileData profile = (ProfileData) items.elementAt(position);
			String dealerNumber = profile.getId();
			String businessName = profile.getBusinessName();
			String address = profile.getAddress1();
			String city = profile.getCity();
			String country = profile.getCountry();
			String zip = profile.getZip();
			String phone = profile.getPhone();
			String email = profile.getEmail();

			// Each field that is null, empty or the literal text "null" is shown as "NA".
			String NAVar = "NA";

			if (businessName == null||businessName.equals(null) || businessName.isEmpty()|| businessName.equals("null")) 
			{
				businessName = NAVar;
			}
			if (address == null||address.equals(null) ||address.isEmpty()|| address.equals("null")) 
			{
				address = NAVar;
			}
			if (city == null||city.equals(null) ||city.isEmpty()|| city.equals("null")) 
			{
				city = NAVar;
			}

			if (zip == null||zip.equals(null) ||zip.isEmpty()|| zip.equals("null")) 
			{
				zip = NAVar;
			}

			if (phone == null||phone.equals(null) ||phone.isEmpty()|| phone.equals("null")) 
			{
				phone = NAVar;
			}

			if (country == null||country.equals(null) || country.isEmpty()||country.equals("null")) 
			{
				country = NAVar;
			}

			if (email == null||email.equals(null) || email.isEmpty() || email.equals("null") )
			{
				email = NAVar;
			}

			holder.addressLine1.setText(businessName);
			holder.addressLine2.setText(address);
			// Joins three fields into one line. For example, city "Oslo", a null country and an
			// empty zip give "Oslo, NA , NA".
			holder.addressLine3.setText(city + ", " + country + " , " + zip);
			holder.addressLine4.setText("Ph. " + phone);
			holder.addressLine5.setText(email);

			// Both branches set the icons, background and label, so a recycled row never keeps the
			// preferred look of the row it showed before.
			if (dealerService.preferredDealerId.equals(dealerNumber))
			{
				Log.e("Dealer ID", dealerService.preferredDealerId);
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.noSelectedIcon.setVisibility(View.GONE);
				vi.setBackgroundResource(R.drawable.prefferedlistback);
				holder.preferText.setText(getString(R.string.prefered));
			} 
			else 
			{
				vi.setBackgroundColor(Color.TRANSPARENT);
				holder.noSelectedIcon.setVisibility(View.VISIBLE);
				holder.selectedIcon.setVisibility(View.GONE);
				holder.preferText.setText("");
			}

			// Listeners are set on every bind so the final position matches the row now shown. The
			// empty icon asks to make this dealer preferred, and the filled icon reaches
			// onDealerToggled's same-id branch, which clears it.
			holder.noSelectedIcon.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					onDealerToggled(position, "set");
				}
			});

			holder.selectedIcon.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					onDealerToggled(position, "unset");
				}
			});

			return vi;
		}

		class DealerHolder {
			public TextView addressLine1,addressLine2,addressLine3,
			addressLine4,addressLine5, preferText;
			public ImageView selectedIcon,noSelectedIcon;
		}
	}

}
