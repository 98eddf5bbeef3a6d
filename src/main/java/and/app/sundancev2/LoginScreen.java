/*
 * Runs the login screen of the spa app. It checks credentials through the WebAccess singleton and
 * stores what that service returns in shared preferences. It then shows the terms popup or an
 * expiry popup before querying the device cloud for the spa's status and opening the tab screen.
 * Network calls run on worker threads that report back through uiHandler posts, while
 * messageHandler shows device errors or opens the tab screen on the main thread. Two preference
 * stores are shared: prefs, named by R.string.prefrence_name, and "MyPrefsFile", which holds the
 * device identifier and user id read by the cloud requests.
 */
package and.app.sundancev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

public class LoginScreen extends Activity 
{
	/**
	 * Device-cloud endpoints, each resolved through IdigiSpaService.cloudUrl; sciUrl carries the
	 * "Status" and "Request" device queries, and deviceCoreUrl carries the device record lookup.
	 */
	private final String sciUrl = IdigiSpaService.cloudUrl("https://developer.idigi.com/ws/sci");
	private final String dataUrl = IdigiSpaService.cloudUrl("https://developer.idigi.com/ws/data/~/");
	private final String deviceCoreUrl = IdigiSpaService.cloudUrl("https://developer.idigi.com/ws/DeviceCore");
	
	/**
	 * Static analytics instance; onCreate obtains it from the application context and logs the
	 * "Login" page visit.
	 */
	private static AppAnalytics tracker;
	private int currentState=0,defaultState=2;
	private Typeface mediumFont;
	private RelativeLayout loginStructure,backgroundLayout,emailLayout,popupLayout,limitPopupLayout,tosPopupLayout,loadingScreen,titleBar;
	private Button demoButton,newSpaButton,loginButton,sendButton,openPaymentButton,closeLimitButton,wifiOnlyButton,openTosButton,signUpButton;
	private ImageView closeTosImage,crossButton,limitCloseImage,popupCloseImage,popupImage,backArrow,spaLeftImage;
	/**
	 * Background image state, loaded from prefs in onCreate and reset to the default by
	 * loadBackgroundImage when the stored file no longer exists.
	 */
	private boolean isDefaultImage=true;
	private String imagePath="default";
	/**
	 * Editor over prefs, rebuilt in onCreate and again in configureLocale; performLogin and
	 * loadBackgroundImage write through it and commit right away.
	 */
	private SharedPreferences.Editor prefsEditor;
	private TextView popupText,limitText,headingText,forgotInstructionText,createAccountText,forgotPasswordText,smartTubButtonText;
	private RelativeLayout smartTubLayout;
	private EditText forgotEmailField,emailField,passwordField;
	private Typeface regularFont;
	private InputMethodManager inputMethodManager;
	private CheckBox showPasswordCheckBox,tosCheckBox;
	View.OnClickListener passwordToggleListener;
	/**
	 * Static flag that is cleared in onCreate and onResume and set true only just before the
	 * new-spa setup screen is started.
	 */
	public static boolean setupRequested = false;
	private String email;
	private String password;
	public static String deviceIdentifier;
	private LoginScreen loginActivity;
	/**
	 * Static so createHttpClient can read the cloud user name and password that performLogin
	 * stored here.
	 */
	public static SharedPreferences prefs;
	/**
	 * WebAccess singleton; results of its calls are read back from its public fields
	 * (responseCode, passwordResponseCode, lastResponseMessage and others) rather than from return
	 * values.
	 */
	private WebAccess spaConnection;

	/**
	 * Holds the most recently started background thread; each new request overwrites it and
	 * nothing joins it.
	 */
	private Thread workerThread;
	private ProgressDialog progressDialog;
	/**
	 * Created by the wifi-only button and cancelled in onConnectionTimeout, so each button press
	 * gets its own timer.
	 */
	private Timer timeoutTimer;
	
	/**
	 * Built in onCreate on the main thread, so runnables posted from worker threads run on the UI
	 * thread where views may be touched.
	 */
	private Handler uiHandler;
	
	/**
	 * String form of the last logIn or acceptTerms result.
	 */
	public static String responseText;
	/**
	 * deviceError is filled by decodeDeviceStatus, and idigiError and idigiMessage by
	 * fetchDeviceCore; messageHandler reads the first two to pick the alert text.
	 */
	String deviceError = "",idigiError = "",idigiMessage = "";

	/**
	 * Accepts a local part of word characters, dots or hyphens, then "@", then one or more labels
	 * each ending in a dot, then at least two letters in either case. So a domain with no dot, or
	 * whose last part is one letter or contains a digit, fails.
	 */
	public static boolean isValidEmail(String email) 
	{
		// The pattern is compiled anew on every call.
		final Pattern EMAIL_ADRRESS_PATTERN = Pattern.compile(
				"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = EMAIL_ADRRESS_PATTERN.matcher(email);
		return matcher.matches();
	}

	/**
	 * Shows progress dialog 1, then asks WebAccess for a password reset on a worker thread and
	 * picks the outcome from passwordResponseCode. "0" means no answer and shows the network
	 * error, and "200" shows the server message in an alert. Any other code shows the message in
	 * the popup, or the network error when the message is blank.
	 */
	private void sendPasswordReset(final String email)
	{
		showDialog(1);
		
		if (isNetworkAvailable(this))
		{
	           workerThread = new Thread()
	            {  
		            public void run() 
	                {  
	            		try
	                    {  
	            			// Any exception is swallowed here; the branches below then read
	            			// whatever passwordResponseCode the singleton holds.
	            			spaConnection.resetPassword(email); 
	                        // A half-second pause after the call, before the result is read and
	                        // posted.
	                        sleep(500);  
	                    }  
	                    catch(Exception e)
	                    {  } 		
	                    
	                    // "0" is handled as no response at all and routed to the network-error
	                    // popup in the else branch.
	                    if(!spaConnection.passwordResponseCode.equals("0"))
	                    {  							
							if(spaConnection.passwordResponseCode.equals("200"))
							{
								uiHandler.post(new  Runnable()
								{
									public void run() 
									{
										if(progressDialog.isShowing())
										{
											progressDialog.dismiss();
						        		}
										showMessageDialog(getString(R.string.app_name),spaConnection.passwordResponseMessage);
									}
								});
							}
							else
							{
								uiHandler.post(new  Runnable()
								{
									public void run() 
									{
										if(progressDialog.isShowing())
										{
											progressDialog.dismiss();
						        		}
										// A null or whitespace-only message falls back to the
										// generic network error instead of an empty popup.
										if(spaConnection.passwordResponseMessage != null && spaConnection.passwordResponseMessage.trim().length() > 0)
										{
											showPopupMessage(spaConnection.passwordResponseMessage);
										}
										else
										{
											showNetworkError();
										}
									}
								});
							}
					    }
	                    else
	                    {
	                    	uiHandler.post(new  Runnable()
							{
								public void run() 
								{
									if(progressDialog.isShowing())
									{
										progressDialog.dismiss();
					        		}
									showNetworkError();
								}
							});
	                    }
	                }
	            };          
	            workerThread.start();  
		}
		else
		{
			// Without a connection no thread starts; the dismissal and popup are posted so they
			// run after the showDialog call above.
			uiHandler.post(new  Runnable()
			{
				public void run() 
				{
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
	        		}
					showNetworkError();
				}
			});
		}
	}

	/**
	 * Reuses the shared popup for server messages from the password reset, with the email icon;
	 * the keyboard is hidden using the forgot-email field's window.
	 */
	private void showPopupMessage(String message)
	{
		inputMethodManager.hideSoftInputFromWindow(forgotEmailField.getWindowToken(), 0);
		popupLayout.setVisibility(View.VISIBLE);
		popupLayout.setClickable(true);
		popupText.setText(message);
		popupImage.setBackgroundResource(R.drawable.n33email);		
	}

	/**
	 * The password hint is a fixed row of asterisks rather than a string resource.
	 */
	private void setHints()
	{
		emailField.setHint(R.string.user_name);
		passwordField.setHint("********");
	}

	/**
	 * Same shared popup as showPopupMessage, but with the network-error text and the tick icon.
	 */
	private void showNetworkError()
	{
		inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
		popupLayout.setVisibility(View.VISIBLE);
		popupLayout.setClickable(true);
		popupText.setText(R.string.networkerrormessage);
		popupImage.setBackgroundResource(R.drawable.tickwhite);
	}

	/**
	 * Sends acceptTerms for the user id that performLogin saved in "MyPrefsFile". Code "200" hides
	 * the terms popup, other codes show lastResponseMessage in an alert, and "0" or a null code
	 * shows the network error. It is reached only from the terms button when tosCheckBox is
	 * checked.
	 */
	private void fetchAccountStatus()
	{
		showDialog(1);

		if (isNetworkAvailable(this))
		{
	           workerThread = new Thread()
	            {  
		            public void run() 
	                {  
	            		try
	                    {
	            			SharedPreferences settings = loginActivity.getSharedPreferences("MyPrefsFile", 0);
		     				// Null when no login has stored a user id yet; the value is passed to
		     				// acceptTerms as is.
		     				String userId = settings.getString("userId", null);
		     				responseText = spaConnection.acceptTerms(userId).toString();                    
	                        sleep(500);  
	                    }  
	                    catch(Exception e)
	                    {
	                    	e.printStackTrace();
	                    } 		
	            		
	            		// The null checks cover a call that threw before any response code was
	            		// set.
	            		if(spaConnection!=null&&spaConnection.responseCode!=null
	            				&&!spaConnection.responseCode.equals("0"))
	                    {  
	                    	if(spaConnection.responseCode.equals("200"))
	                    	{
	                    		uiHandler.post(new  Runnable()
								{
									public void run() 
									{
										if(progressDialog.isShowing())
										{
											progressDialog.dismiss();
						        		}
										tosPopupLayout.setVisibility(View.GONE); 
									}
								});
	                    	}
							else
							{
								uiHandler.post(new  Runnable()
								{
									public void run() 
									{
										if(progressDialog.isShowing())
										{
											progressDialog.dismiss();
						        		}

										showMessageDialog(getString(R.string.app_name),spaConnection.lastResponseMessage);
									}
								});
							}
	                    }
	                    else
	                    {  // Error response
	                    	uiHandler.post(new  Runnable()
							{
								public void run() 
								{
									if(progressDialog.isShowing())
									{
										progressDialog.dismiss();
					        		}

									showNetworkError();
								}
							});
	                    }  
	                }  
	            };          
	            workerThread.start();  
		}
		else
		{
			uiHandler.post(new  Runnable()
			{
				public void run() 
				{
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
	        		}

					showNetworkError();
				}
			});
		}
	}
	
	/**
	 * An empty or malformed address shows the popup with the validation text and makes no network
	 * call.
	 */
	protected void onForgotPasswordSubmit()
	{
		String email = forgotEmailField.getText().toString();

		if(!email.equals("") && isValidEmail(email))
		{
			sendPasswordReset(email);
		}
		else
		{
			popupText.setText(R.string.pleaseentervalidmail);
			popupLayout.setVisibility(View.VISIBLE);
			popupLayout.setClickable(true);
		}
	}
	
	/**
	 * Copies both fields into the email and password members, which performLogin's worker thread
	 * reads. Only emptiness is checked here, not the address format.
	 */
	protected void onLoginClicked()
	{
		email = emailField.getText().toString();
		password = passwordField.getText().toString();		

		if(!email.equals("") && !password.equals(""))
		{
			performLogin();
		}
		else
		{
			popupText.setText(R.string.R1pleaseenterallfield);
			popupLayout.setVisibility(View.VISIBLE);
			popupLayout.setClickable(true);
			inputMethodManager.hideSoftInputFromInputMethod(emailField.getWindowToken(), 0);
		}
	}

	/**
	 * Builds a one-button alert that just cancels itself. Callers on worker threads reach it
	 * through uiHandler because dialogs need the UI thread.
	 */
	private void showMessageDialog(String title,String message)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
		      public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		      }
		    });
		alertDialog.show();
	}
	
	/**
	 * Returns true when any network whose type name is "WIFI" or "MOBILE" (case ignored) is
	 * connected; other types are ignored, and a null ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context) 
	{	     
	    boolean webo = false;
	    boolean wifi = false;
	    ConnectivityManager connectivityManager = 
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(connectivityManager!=null){
	     NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
	     for (NetworkInfo network : networks) {
	     if(network.getTypeName().equalsIgnoreCase("WIFI")){
	       if (network.isConnected()) {
	        wifi = true;
	       }
	      }
	      if(network.getTypeName().equalsIgnoreCase("MOBILE")){
	      if (network.isConnected()) {
	       webo = true;
	      }
	     }
	    }
	    }
	    if ((!wifi) && (!webo)) {
	      return false;
	    } else {
	     return true;
	    }
	   }

	/**
	 * Extracts the payload from the cloud reply and Base64-decodes it. A 0x7E byte is put in
	 * front, so a payload that decodes to 10 bytes becomes an 11-byte array with the data at
	 * indexes 1 to 10. That array goes to PacketParser.parseStatus, and the result is marked
	 * valid. With no payload, the returned settings keep the AppSettings default for valid, and
	 * deviceError gets a fallback text.
	 */
	private AppSettings decodeDeviceStatus(String result)
	{
		AppSettings settingsTemp = new AppSettings();
		String s = ResponseParser.extractPayload(result);
		
		deviceError = "";	
		// Records any device-side error from the reply; messageHandler shows it when the status is
		// not valid.
		deviceError = ResponseParser.extractDeviceError(result);
		
		if(s != "")
		{
			byte[] input = s.getBytes(); 
			byte[] output = Base64.decode(input, Base64.DEFAULT);
			byte[] output1 = new byte[output.length + 1];
			output1[0] = 0x7E;
			System.arraycopy(output, 0, output1, 1, output.length);
	
			settingsTemp = PacketParser.parseStatus(output1);
			settingsTemp.valid = true;
		}
		else
		{
			// Only when the reply named no device error is the generic stored-ID message used.
			if(deviceError == "")
			{
				deviceError = "There is some problem to connect with stored IDGI ID.";
			}
		}
		return settingsTemp;
	}

	/**
	 * When SpaSetUp.signInRequested is false, asks for confirmation and ends the whole process on
	 * "Yes". Otherwise it returns to SpaSetUp and finishes this activity.
	 */
	private void confirmExit()
	{
		if(SpaSetUp.signInRequested == false)
		{
			AlertDialog dialog;
			
	    	dialog = new AlertDialog.Builder(loginActivity)
			.setTitle(getString(R.string.app_name))
			.setMessage(getString(R.string.close_app_confirm_msg))
			.setPositiveButton("Yes",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// killProcess ends the entire application process, not just this activity.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton("No",null).create();
			dialog.show();
		}
		else
		{
			inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
			Intent mainIntent = new Intent().setClass(LoginScreen.this, SpaSetUp.class);
			startActivity(mainIntent);
			finish();
			// Called right after startActivity and finish so the custom enter and exit animations
			// replace the default transition.
			LoginScreen.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the main looper. It acts on what
	 * codes 0 (device or cloud error alert), 11 (open the tab screen with value 200) and 12 (spa
	 * connection failure alert).
	 */
	private Handler messageHandler = new Handler() 
	{  
        @Override  
        public void handleMessage(Message msg) 
        {  
        	Log.i("LOGIN_SCREEN","Handler");
            if (msg.what == 0) 
            {
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
        		}
			
				// The cloud error wins unless the device reports exactly "Device Not Connected"
				// (case ignored). For example, a non-empty idigiError together with "Device Not
				// Connected" shows deviceError, while the same idigiError with an empty
				// deviceError shows idigiError.
				if(idigiError.length()>0 && !deviceError.equalsIgnoreCase("Device Not Connected"))
				{
					new AlertDialog.Builder(loginActivity)
					.setTitle(getString(R.string.app_name))
					.setMessage(idigiError) 	  
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int whichButton) {
						}})  
						.setIcon(android.R.drawable.ic_dialog_alert).show();
				}
				else
				{
					new AlertDialog.Builder(loginActivity)
					.setTitle(getString(R.string.app_name))
					.setMessage(deviceError) 	  
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int whichButton) {
						}})  
						.setIcon(android.R.drawable.ic_dialog_alert).show();
				}
            }
            
            if (msg.what == 12)
            {  
				new AlertDialog.Builder(loginActivity)
				.setTitle(getString(R.string.app_name))
				.setMessage("We are not able to connect with spa.") 	  
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {
					}})  
					.setIcon(android.R.drawable.ic_dialog_alert).show();         
         	}
            if (msg.what == 11){  
            	Intent i = new Intent().setClass(LoginScreen.this, TabActivityClass.class);
            	i.putExtra("value", 200);
    			startActivity(i);
    			finish();
             } 
        }  
	}; 


	/**
	 * Posts an SCI device request named "Request" with body 5 to the device id stored in
	 * "MyPrefsFile", then hands the reply to parseSpaConfiguration. Failures are only logged, so
	 * the caller carries on with its status settings.
	 */
	private void fetchSpaConfiguration(final AppSettings settings)
	{
		try{
		DefaultHttpClient httpClient = createHttpClient();
		HttpPost scihttpRequest = new HttpPost(sciUrl);
		try {
			String idgiID;
			SharedPreferences settingsTemp = loginActivity.getSharedPreferences("MyPrefsFile", 0);
			idgiID = settingsTemp.getString("idigiDeviceIdentifier", null);
			int requestId = 5;
			String reqName = "Request";

			// The placeholders take the device id, the target name and the request id, in that
			// order; a missing id is formatted as "null".
			String requestStr = String.format("<sci_request version=\"1.0\"><data_service><targets><device id=\"%s\"/></targets><requests><device_request target_name=\"%s\">%s</device_request></requests></data_service></sci_request>",idgiID,reqName,requestId);
			Log.i("LOGIN_SCREEN", "getSpaConfiguration " + requestStr);
			StringEntity requestEntity = new StringEntity(requestStr,"UTF-8");
			requestEntity.setContentType("text/xml");
			scihttpRequest.setEntity(requestEntity);
			HttpResponse response = httpClient.execute(scihttpRequest);
			HttpEntity entity = response.getEntity();

			String result = EntityUtils.toString(entity);

			parseSpaConfiguration(result,settings);
			Log.i("LOGIN_SCREEN", result);
			
		} catch (ClientProtocolException e) {
			Log.e("LOGIN_SCREEN", "ClientProtocolException posting to idigi", e);
		} catch (IOException e) {
			Log.e("LOGIN_SCREEN", "IOException posting to idigi", e);
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	}

	/**
	 * Decodes the reply the same way as decodeDeviceStatus (Base64, then a leading 0x7E byte) but
	 * parses it with PacketParser.parseCycleCount.
	 */
	private void parseSpaConfiguration(String response,AppSettings settings)
	{
		String s = ResponseParser.extractPayload(response);

		if(s != "")
		{
			byte[] input = s.getBytes(); 
			byte[] output = Base64.decode(input, Base64.DEFAULT);
			byte[] output1 = new byte[output.length + 1];
			output1[0] = 0x7E;
			System.arraycopy(output, 0, output1, 1, output.length);
			
			AppSettings spaConfiguration = PacketParser.parseCycleCount(output1);
			spaConfiguration.valid = true;			
		}
	}

	
	/**
	 * Main login flow. It shows the progress dialog, calls logIn on a worker thread, and on "200"
	 * stores the account data and reads tosAccepted and daysToExpiration. It then shows the terms
	 * popup, the expired popup or the expiring-soon popup, or goes to the home screen. Other codes
	 * show the server message, and "0" or a null code shows the network error.
	 */
	private void performLogin()
	{
		showDialog(1);
		if (isNetworkAvailable(this))
		{
	           workerThread = new Thread()
	            {  
		            public void run() 
	                {  
	            		try
	                    {  
	            			// A thrown exception is printed and the checks below then rely on the
	            			// singleton's responseCode.
	            			responseText = spaConnection.logIn(email,password).toString();                    
	                        sleep(500);  
	                    }  
	                    catch(Exception e)
	                    {
	                    	e.printStackTrace();
	                    } 		
	            		
	            		Log.i("LOGIN_SCREEN","getLogin");
	            		
	            		if(spaConnection!=null&&spaConnection.responseCode!=null
	            				&&!spaConnection.responseCode.equals("0"))
	                    {  
	                    	if(spaConnection.responseCode.equals("200"))
	                    	{
	                    		// persist credentials
	                    		Log.i("LOGIN_SCREEN","web response code = 200");
	                    		// Saving email and password lets onCreate prefill the fields and
	                    		// checkSavedLogin repeat the login on the next start.
	                    		prefsEditor.putString("email", email);
	                    		prefsEditor.putString("password", password);
	                    		
	                    		// The cloud user name and password are what createHttpClient
	                    		// offers to the device cloud; Token is appended to the payment
	                    		// page link.
	                    		prefsEditor.putString("ConcatUserName",spaConnection.concatUserName);
	                    		prefsEditor.putString("Password_idigi",spaConnection.passwordIdigi);
	                    		Log.i("LOGIN_SCREEN",spaConnection.concatUserName);
	                    		prefsEditor.putString("Token",spaConnection.token);
	                    		prefsEditor.putString("DaysToExpiration",spaConnection.daysToExpiration);
	                    		prefsEditor.putString("TosAccepted",spaConnection.tosAccepted);
	                    		prefsEditor.putString("userId",spaConnection.accountUserId);
	                    		
	                    		// commit writes synchronously, so later reads in this run see
	                    		// these values.
	                    		prefsEditor.commit();
	                    		// parseInt needs numeric strings; a non-numeric tosAccepted or
	                    		// daysToExpiration throws out of run, which is outside the try.
	                    		int tosAccepted = Integer.parseInt(spaConnection.tosAccepted);
	                    		
 	                    		Log.i("LOGIN_SCREEN",spaConnection.daysToExpiration);
 	                    		int daysToExpiration = Integer.parseInt(spaConnection.daysToExpiration);
 	                    		
 	           				 	// The device id and user id go to "MyPrefsFile", the store read by
 	           				 	// the cloud requests and by fetchAccountStatus.
 	           				 	SharedPreferences settings = loginActivity.getSharedPreferences("MyPrefsFile", 0);
 	           				 	SharedPreferences.Editor editor = settings.edit();
 	           				 	editor.putString("idigiDeviceIdentifier", spaConnection.deviceId);
	     						editor.putString("userId", spaConnection.accountUserId);
	           				 	editor.commit();
 	           				 	
	                    		// The terms check comes before the expiry checks. So tosAccepted 0
	                    		// shows the terms popup even with 0 days left, while with
	                    		// tosAccepted 1 the outcome depends on the days left: 0 shows the
	                    		// expired popup, 15 the expiring-soon popup, and 45 goes straight
	                    		// on.
	                    		if(!(tosAccepted == 1))
	                    		{
	                    			uiHandler.post(new  Runnable()
	        						{
	        							public void run() 
	        							{
	        								if(progressDialog.isShowing())
	        								{
	        									progressDialog.dismiss();
	        				        		}
	        								tosPopupLayout.setVisibility(View.VISIBLE); 
	        							}
	        						});
		        	        	}
	                    		else if(daysToExpiration <= 0)
	                    		{
	                    			uiHandler.post(new  Runnable()
	        						{
	        							public void run() 
	        							{
	        								if(progressDialog.isShowing())
	        								{
	        									progressDialog.dismiss();
	        				        		}
	        								// For an expired account the wifi-only button replaces
	        								// the close button, so the user cannot continue to the
	        								// cloud home screen from this popup.
	        								wifiOnlyButton.setVisibility(View.VISIBLE);
	        								closeLimitButton.setVisibility(View.GONE);
	        								limitText.setText("Your Brightwater Remote Monitoring account has expired. Please extend your account.");
	        								limitPopupLayout.setVisibility(View.VISIBLE); 
	        							}
	        						});
	                    		}
	                    		else if(daysToExpiration < 30)
	               				{
	                    			uiHandler.post(new  Runnable()
	        						{
	        							public void run() 
	        							{
	        								if(progressDialog.isShowing())
	        								{
	        									progressDialog.dismiss();
	        				        		}
	        								// For an account expiring soon the close button is
	        								// shown, and it continues to the home screen.
	        								wifiOnlyButton.setVisibility(View.GONE);
	            							closeLimitButton.setVisibility(View.VISIBLE);
	            							limitText.setText("Your Brightwater Remote Monitoring account is expiring soon. Please extend your account to avoid interruption.");
	        								
	            							limitPopupLayout.setVisibility(View.VISIBLE);
	        							}
	        						});
	                    			
	               				}
	                    		else
	                    		{
	                    			// Called directly on this worker thread, so its blocking HTTP
	                    			// requests stay off the UI thread.
	                    			openHomeScreen();
	                    		}  
	                    	
	                    		
												
							}else{
								uiHandler.post(new  Runnable()
								{
									public void run() 
									{
										
										if(progressDialog.isShowing())
										{
											progressDialog.dismiss();
						        		}
										// Code "406" shows the server message in the inline popup;
										// any other code shows it in an alert dialog.
										if(spaConnection.responseCode.equals("406")){
											showLoginError();
										}else{
										showMessageDialog(getString(R.string.app_name),spaConnection.lastResponseMessage);
										}
									}
								});
							}
	                    }
	                    else
	                    {  // Error response
	                    	uiHandler.post(new  Runnable()
							{
								public void run() 
								{
									
									if(progressDialog.isShowing())
									{
										progressDialog.dismiss();
					        		}
									
									showNetworkError();
								}
							});
	                    }  
	                }  
	            };          
	            workerThread.start();  
		}
		else
		{
			uiHandler.post(new  Runnable()
			{
				public void run() 
				{
					
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
	        		}
					
					showNetworkError();
				}
			});
		}
			

	}

	/**
	 * Shows lastResponseMessage in the shared popup; the popup image is left as it was.
	 */
	private void showLoginError(){
		popupLayout.setVisibility(View.VISIBLE);
		popupLayout.setClickable(true);
		popupText.setText(spaConnection.lastResponseMessage);
		inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0); 
	}
	/**
	 * Posts a DeviceCore query for the stored device id. It then records the cloud error and
	 * message from the reply for messageHandler; on failure both keep their earlier values.
	 */
	private void fetchDeviceCore()
	{
		try{
		DefaultHttpClient httpClient = createHttpClient();
		HttpPost scihttpRequest = new HttpPost(deviceCoreUrl);
		try {
			String idgiID;
			SharedPreferences settings = loginActivity.getSharedPreferences("MyPrefsFile", 0);
			idgiID = settings.getString("idigiDeviceIdentifier", null);

			String requestStr = String.format (
					"<DeviceCore>" +
							"<devConnectwareId>%s</devConnectwareId>" +
							"</DeviceCore>",idgiID);
			Log.i("LOGIN_SCREEN",requestStr);
			StringEntity requestEntity = new StringEntity(requestStr,"UTF-8");
			requestEntity.setContentType("text/xml");
			scihttpRequest.setEntity(requestEntity);
			HttpResponse response = httpClient.execute(scihttpRequest);
			HttpEntity entity = response.getEntity();

			String result = EntityUtils.toString(entity);
			idigiError = "";	
			idigiError = ResponseParser.extractIdigiError(result);
			idigiMessage = "";
			idigiMessage = ResponseParser.extractIdigiMessage(result);
			Log.i("LOGIN_SCREEN", result);

		} catch (ClientProtocolException e) {
			Log.e("LOGIN_SCREEN", "ClientProtocolException posting to idigi", e);
		} catch (IOException e) {
			Log.e("LOGIN_SCREEN", "IOException posting to idigi", e);
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	}
	/**
	 * Runs configureLocale, fetchDeviceCore and checkDeviceStatus in that order, all blocking. A
	 * valid status sets "isLogin" and opens the tab screen with value 200. Otherwise message 0
	 * makes messageHandler dismiss the progress dialog and show the error.
	 */
	private void openHomeScreen()
	{
		// configureLocale also reassigns loginActivity, prefs and prefsEditor, so the "isLogin"
		// write below goes through the fresh editor.
		configureLocale();
		Log.i("LOGIN_SCREEN", "Open Home Screen 1");
		AppSettings settings = new AppSettings();
		settings.valid = false;
		
		// Runs before the status check so idigiError is set when messageHandler chooses the alert
		// text.
		fetchDeviceCore();
		settings = checkDeviceStatus();
		if(settings.valid)
		{
			prefsEditor.putBoolean("isLogin", true).commit();
			Intent i = new Intent().setClass(LoginScreen.this, TabActivityClass.class);
			i.putExtra("value", 200);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
		}
		else
		{
			// Sent through the handler because this method runs on a worker thread and the alert
			// needs the main thread.
			messageHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Builds a new client on each call. The cloud user name and password come from prefs, with
	 * empty strings when they are absent. They are registered for any host and port, so the client
	 * offers them on every request it makes.
	 */
	private DefaultHttpClient createHttpClient()
	{
		Log.i("LOGIN_SCREEN","get default http client");
		CredentialsProvider cp = new BasicCredentialsProvider();
		
		Credentials defaultcreds = new UsernamePasswordCredentials(prefs.getString("ConcatUserName", ""), prefs.getString("Password_idigi", ""));
		cp.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), defaultcreds);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setCredentialsProvider(cp);
		
		return httpClient;
	}
	
	/**
	 * A random UUID string, used only to make each status request URL distinct.
	 */
	private String newRequestId()
	{
		UUID uuid = UUID.randomUUID();
		String randomUUIDString = uuid.toString();
		return randomUUIDString;
	}
	
	/**
	 * Posts a "Status" device request, decodes it with decodeDeviceStatus, and then requests the
	 * spa configuration for the same device. It starts from settings with valid false. A protocol
	 * error or any other exception returns those settings unchanged, and an IOException goes
	 * through decodeDeviceStatus(null) so deviceError is set.
	 */
	private AppSettings checkDeviceStatus()
	{
		AppSettings settingsTemp = new AppSettings();
		settingsTemp.valid = false;
		
		try{
			DefaultHttpClient httpClient = createHttpClient();
			String deviceId =  null;
			// the random query parameter keeps the request from being served from a cache
			HttpPost scihttpRequest = new HttpPost(sciUrl + "?unused=" + newRequestId());
			try {
				SharedPreferences settings = loginActivity.getSharedPreferences("MyPrefsFile", 0);
				deviceId = settings.getString("idigiDeviceIdentifier", null);
				Log.i("LOGIN_SCREEN", "Device Id: " + deviceId);
				String requestStr = String.format("<sci_request version=\"1.0\"><data_service><targets><device id=\"%s\"/></targets><requests><device_request target_name=\"%s\"></device_request></requests></data_service></sci_request>",deviceId,"Status");
				StringEntity requestEntity = new StringEntity(requestStr,"UTF-8");
				requestEntity.setContentType("text/xml");
				scihttpRequest.setEntity(requestEntity);
				
				// These headers, together with the random query value, ask every cache on the way
				// not to reuse an earlier status reply.
				scihttpRequest.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
				scihttpRequest.setHeader("Pragma", "no-cache"); 
				
				HttpResponse response = httpClient.execute(scihttpRequest);
				HttpEntity entity = response.getEntity();

				String result = EntityUtils.toString(entity);
				Log.i("LOGIN_SCREEN", "Result: " + result);
				
				settingsTemp = decodeDeviceStatus(result);
				fetchSpaConfiguration(settingsTemp);
			} catch (ClientProtocolException e) {
				Log.e("LOGIN_SCREEN", "ClientProtocolException posting to idigi", e);
			} catch (IOException e) {
				Log.e("LOGIN_SCREEN", "IOException posting to idigi", e);
				// no reply: the same message as a reply without status
				settingsTemp = decodeDeviceStatus(null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return settingsTemp;
	}
	
	/**
	 * Demo entry: opens the tab screen with value 100, where the login paths pass 200, and
	 * finishes this activity.
	 */
	private void launchHomeScreen()
	{
		Log.i("LOGIN_SCREEN", "Open Home Screen 11!!!!");
		Intent i = new Intent().setClass(this, TabActivityClass.class);
		i.putExtra("value", 100);
		startActivity(i);		
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
	}

	/**
	 * Chooses the background from imagePath. A path that no longer points to an existing file
	 * resets the mode to default and saves that to prefs. Otherwise the uploaded file is decoded;
	 * failing that, the bundled grey image is used.
	 */
	private void loadBackgroundImage()
	{
		if(!AlarmTexts.isExistingFile(imagePath))
		{
			RegisterScreen.backgroundMode=("default");
			isDefaultImage=true;
			imagePath="default";
			prefsEditor.putBoolean("isDefaultImage",isDefaultImage);
			prefsEditor.putString("imagePath",imagePath);
			prefsEditor.commit();
		}
		else
		{
			RegisterScreen.backgroundMode=("upload");
			RegisterScreen.uploadedImagePath=(imagePath);
			
		}
		// The empty mode string is also sent to the bundled image branch.
		if(!(RegisterScreen.backgroundMode.equals("default")) && !(RegisterScreen.backgroundMode.equals(""))){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height; a 2000 by 1200 photo
			// becomes 500 by 300, one sixteenth of the pixels.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+drawable);

			backgroundLayout.setBackgroundDrawable(drawable);
		}

		else 
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bundled image is decoded at half width and height.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.greyback,options);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............."+drawable);
			backgroundLayout.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Reloads the background each time the screen comes to the front, so a changed or deleted
	 * image is picked up.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		loadBackgroundImage();
		setupRequested = false;
	}
	
	/**
	 * When the "isLogin" flag is set, repeats logIn with the stored email and password,
	 * synchronously in the calling method. Code "200" continues with openHomeScreen; other results
	 * send message 3 or, with no response, message 2.
	 */
	private void checkSavedLogin()
	{
		boolean isLogin = prefs.getBoolean("isLogin", false);
		// The helper dialog is shown and dismissed straight away.
		DialogHelper.showDialog(loginActivity);
		DialogHelper.dismissDialog();
		if(isLogin)
		{
			 String savedEmail = null;
	            String savedPassword = null;

	            try
	            {
	                savedEmail = prefs.getString("email", null);
	                savedPassword = prefs.getString("password", null);

	                spaConnection = WebAccess.getInstance();
	                spaConnection.logIn (savedEmail, savedPassword);
                    
                } 
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	            }		
	            if(spaConnection!=null&&spaConnection.responseCode!=null
	            		&&!spaConnection.responseCode.equals("0"))
	            {
	                if(spaConnection.responseCode.equals("200"))
				    {
	                    Log.i("LOGIN_SCREEN","checkLoginStatus: getting spa state");
	                    openHomeScreen();
				     }
				     else
				     {
					messageHandler.sendEmptyMessage(3);   
				   }
				   
			   }
		            else
			   {  // Error response
			messageHandler.sendEmptyMessage(2);    
				}
		}
		
	}
	
	/**
	 * Loads row "0" of the language, unit and user settings from the database. It maps
	 * RegisterScreen.languageName to a locale code and sets it as the JVM default. It also
	 * reassigns loginActivity, prefs and prefsEditor, and starts demo mode and then wifi mode in
	 * SpaController.
	 */
	private void configureLocale()
	{
		SettingsDatabaseManager dbManager = new SettingsDatabaseManager(this).open();
		dbManager.loadLanguage("0");
		dbManager.loadUserUnit("0");
		dbManager.loadUserSetting("0");
		
		// Any name other than the four listed keeps "en-us"; for example "French" gives "fr" and
		// "Italian" stays "en-us".
		String langu = "en-us";
		{
			if(RegisterScreen.languageName .equals("English"))
			{
				langu="en-us";
			}
			else if (RegisterScreen.languageName.equals("Spanish"))
			{
				langu = "es";
			}
			else if(RegisterScreen.languageName .equals("French"))
			{
				langu = "fr";
				
			}
			else if (RegisterScreen.languageName.equals("German"))
			{
				langu = "de";
			}
		}
		RegisterScreen.localeCode=langu;
		Locale locale = new Locale(RegisterScreen.localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		loginActivity = this;
		prefs = getSharedPreferences(
				getString(R.string.prefrence_name), MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		SpaController.startDemoMode();
		SpaController.startWifiMode(loginActivity);
		SharedPreferences settings = loginActivity.getSharedPreferences("MyPrefsFile", 0);
		if (SpaController.currentMode == "Wifi") 
		{
			Log.e("LOGIN_SCREEN settings.getString( null)" , "" + settings.getString("idigiDeviceIdentifier", null));
		} 
		settings.getString("idigiDeviceIdentifier", null);
		settings.getString("modal", null);
	}

	/**
	 * Runs on the Timer thread 30 seconds after the wifi-only button. It cancels the timer first,
	 * so it acts once. A connected controller that has also received a panel sends message 11 (tab
	 * screen); anything else sends message 12 (connection alert).
	 */
	protected void onConnectionTimeout()
	{
		timeoutTimer.cancel();
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		
		// Both conditions are needed: a connection without a received panel still counts as a
		// failure.
		if(SpaController.getConnectionState() == ConnectionState.Connected && SocketListener.panelReceived)
        {
			messageHandler.sendEmptyMessage(11);
        }
        else
        {
        	messageHandler.sendEmptyMessage(12);
        }	
	}
	
	 /**
	  * Sets up analytics, the locale, the preferences and the views, then attaches every listener.
	  * It checks the country for the SmartTub prompt and finally tries a saved login. prefs and
	  * prefsEditor must be set here before onResume's loadBackgroundImage and the button handlers
	  * use them.
	  */
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {  
	        super.onCreate(savedInstanceState);  
	        
	        tracker = AppAnalytics.getInstance(
					LoginScreen.this.getApplicationContext());
			tracker.logPageVisited("Login");

			Locale locale = new Locale(RegisterScreen.localeCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			loginActivity = this;
			
			setupRequested = false;
			
	        prefs = getSharedPreferences(
					getString(R.string.prefrence_name), MODE_PRIVATE);
			prefsEditor = prefs.edit();
			isDefaultImage=prefs.getBoolean("isDefaultImage", isDefaultImage);
			imagePath=prefs.getString("imagePath", imagePath);
			// Applied before setContentView so the layout and its strings are loaded in the chosen
			// locale.
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
	        
	        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	       
	        
	        setContentView(R.layout.login);
	       
	        backgroundLayout=(RelativeLayout)findViewById(R.id.mainbody);
	        loginStructure= (RelativeLayout)findViewById(R.id.loginstructure);
	        loadingScreen=(RelativeLayout)findViewById(R.id.loadingScr);
	        // The loading view starts hidden and the login form visible.
	        loadingScreen.setVisibility(View.GONE);
	        loginStructure.setVisibility(View.VISIBLE);
			
			mediumFont=Typeface.createFromAsset(this.getAssets(), "AvenirLTStd-Medium.ttf");
			regularFont=Typeface.createFromAsset(this.getAssets(), "Avenir.ttc");
			uiHandler = new Handler();
			createAccountText=(TextView)findViewById(R.id.createacc);
			System.out.println("Heey IN LOgin Screen");
			crossButton=(ImageView)findViewById(R.id.crossbttn);
			
			closeTosImage=(ImageView)findViewById(R.id.crossbtnlimittos);
			popupCloseImage=(ImageView)findViewById(R.id.crossbtn);
			limitCloseImage=(ImageView)findViewById(R.id.crossbtnlimit);
			limitText=(TextView)findViewById(R.id.popuptextlimit);
			emailField=(EditText)findViewById(R.id.emailfield);
			passwordField=(EditText)findViewById(R.id.pswrdfield);
	        emailLayout=(RelativeLayout)findViewById(R.id.transemail);
	        popupLayout=(RelativeLayout)findViewById(R.id.popup);
	        limitPopupLayout=(RelativeLayout)findViewById(R.id.popuplimit);
	        tosPopupLayout = (RelativeLayout)findViewById(R.id.popuplimittos);
	        popupText=(TextView)findViewById(R.id.popuptext);
	        popupImage=(ImageView)findViewById(R.id.popupimg);
	        headingText=(TextView)findViewById(R.id.popupheading);
	        titleBar = (RelativeLayout)findViewById(R.id.titlebar);
	        titleBar.setVisibility(View.GONE);
	        
	        tosCheckBox = (CheckBox)findViewById(R.id.toscheckbox);
	        
	        headingText.setText(R.string.forgotyourpassword);
	        forgotEmailField=(EditText)findViewById(R.id.forgotfield);
	        forgotInstructionText=(TextView)findViewById(R.id.popuptxt);
	        sendButton=(Button)findViewById(R.id.sendbttn);
	        openPaymentButton=(Button)findViewById(R.id.openbttn);
	        closeLimitButton=(Button)findViewById(R.id.closelimit);
	        wifiOnlyButton=(Button)findViewById(R.id.wifionlye);
			openTosButton=(Button)findViewById(R.id.openbttntos);
	        // Single line, marquee ellipsis and horizontal scrolling let long button labels
	        // scroll; setSelected(true) on the other buttons makes their marquee actually run.
	        sendButton.setSingleLine(true);
	        sendButton.setEllipsize(TruncateAt.MARQUEE);
	        sendButton.setHorizontallyScrolling(true);
	        
	        newSpaButton=(Button)findViewById(R.id.newspabtn);
	        newSpaButton.setSingleLine();
	        newSpaButton.setEllipsize(TruncateAt.MARQUEE);
	        newSpaButton.setHorizontallyScrolling(true);
	        newSpaButton.setSelected(true);
	        newSpaButton.setText(getString(R.string.setting_new_spa));
	        
	        loginButton=(Button)findViewById(R.id.login);
	        loginButton.setSingleLine(true);
	        loginButton.setEllipsize(TruncateAt.MARQUEE);
	        loginButton.setHorizontallyScrolling(true);
	        loginButton.setTypeface(regularFont);
	        loginButton.setSelected(true);
	        signUpButton=(Button)findViewById(R.id.signupbtn);
	        signUpButton.setTypeface(regularFont);
	        signUpButton.setSingleLine(true);
	        signUpButton.setEllipsize(TruncateAt.MARQUEE);
	        signUpButton.setHorizontallyScrolling(true);
	        signUpButton.setSelected(true);
	        
	        demoButton=(Button)findViewById(R.id.demobtn);
	        demoButton.setTypeface(regularFont);
	        demoButton.setSingleLine(true);
	        demoButton.setEllipsize(TruncateAt.MARQUEE);
	        demoButton.setHorizontallyScrolling(true);
	        demoButton.setSelected(true);
	        newSpaButton.setTypeface(regularFont);
	        
			// set the password to be masked or unmasked
			showPasswordCheckBox = (CheckBox) findViewById(R.id.alertcheckbox);
			// Checked shows the password as plain text; unchecked restores the password variation
			// so it is masked.
			passwordToggleListener = new View.OnClickListener() {
				public void onClick(View v) {
					if (showPasswordCheckBox.isChecked()) {
						Log.e("chk", "chk");
						passwordField
								.setInputType(InputType.TYPE_CLASS_TEXT);
					} else {
						Log.e("unchk", "unchk");
						passwordField
								.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
										| InputType.TYPE_CLASS_TEXT);
					}

				}
			};
			showPasswordCheckBox.setOnClickListener(passwordToggleListener);

			
			String savedEmail = prefs.getString("email", null);
			String savedPassword = prefs.getString("password", null);

			// The password field is filled only when an email was saved, since both are written
			// together on a successful login.
			if(savedEmail != null)
			{
				emailField.setText(savedEmail);
				passwordField.setText(savedPassword);
			}
	        backArrow = (ImageView)findViewById(R.id.backarrow);
	        spaLeftImage = (ImageView)findViewById(R.id.spareleft);
	        spaLeftImage.bringToFront();
	       	        
	        // Must be set before any button handler or checkSavedLogin reads its fields.
	        spaConnection = WebAccess.getInstance();
	        forgotPasswordText=(TextView)findViewById(R.id.forgotpassword);
	      
	        setHints();
	        
	        TextView textview=(TextView)findViewById(R.id.tosalertsscndtos);
			// Opens the terms page in an external browser.
			textview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent viewIntent = 
						    new Intent(Intent.ACTION_VIEW,
						    Uri.			parse("http://app.brightwater.example/v2/digi-tos.php"));
						    startActivity(viewIntent);
				}
			});
	        backArrow.setVisibility(View.INVISIBLE);
	        spaLeftImage.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					confirmExit();	
				}
	        });
	        
			loginButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					onLoginClicked();
				}
			});
			
			// The stored Token is appended to the payment page link, with an empty value if none
			// was saved.
			openPaymentButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					Intent viewIntent = 
						    new Intent(Intent.ACTION_VIEW,
						    Uri.			parse("http://app.brightwater.example/v2/digi-payment.php?token=" + prefs.getString("Token", "")));
						    startActivity(viewIntent);
				}
			});
			
			openTosButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					// Terms are sent to the server only after the box is checked; otherwise an
					// alert asks for agreement.
					if(tosCheckBox.isChecked())
					{
						fetchAccountStatus();
					}
					else
					{
						showMessageDialog(getString(R.string.app_name),"Please agree to the Terms of Service");
					}
				}
			});
			
			// Restarts wifi mode and waits for a panel. The timer's first run after 30000 ms
			// decides the outcome through onConnectionTimeout, which cancels the timer before the
			// 30000 ms repeat can fire.
			wifiOnlyButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{					
					showDialog(1);
					SpaController.restartWifiMode(loginActivity);
					
					timeoutTimer = new Timer();
					timeoutTimer.schedule(new TimerTask() 
					{
						@Override
						public void run() 
						{
							onConnectionTimeout();
						}
					}, 30000, 30000);  					
				}
			});
			
			// Shown only for an account expiring soon; it closes the popup and continues to the
			// home screen on a worker thread.
			closeLimitButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{					
					limitPopupLayout.setVisibility(View.GONE);					
					showDialog(1);
					workerThread = new Thread()
					{  
		            	public void run() 
	                	{ 
		            		openHomeScreen();
	                	}
	                };	                
	                workerThread.start();  					
				}
			});
			
	        sendButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					onForgotPasswordSubmit();

				}
			});
	        
	        // Marks demo mode for SpaSetUp, starts the demo in WebAccess and opens the home screen
	        // with value 100, without any login.
	        demoButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

					SpaSetUp.demoModeFlag="yes";
					
					Log.e("Loggg","Demo");
					spaConnection.startDemo();
					launchHomeScreen();	
				}
			});
	        
	        crossButton.setOnClickListener(new OnClickListener() {
	        	
	        	@Override
	        	public void onClick(View v) {
	        		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        		emailLayout.setVisibility(View.GONE);
	        		
	        	}
	        });

	        // Closing the limit popup continues only when 1 to 29 days remain. For example, 12
	        // days goes on to the home screen, while 0 or fewer, the expired case, only closes the
	        // popup. parseInt needs the value saved by the last login.
	        limitCloseImage.setOnClickListener(new OnClickListener() {
	        	
	        	@Override
	        	public void onClick(View v) {
	                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        		limitPopupLayout.setVisibility(View.GONE);
	           		int daysToExpiration = Integer.parseInt(spaConnection.daysToExpiration);

	           		if((daysToExpiration > 0) && (daysToExpiration < 30))
	           		{
	           			showDialog(1);
	           			workerThread = new Thread()
	               		{  
	               			public void run() 
	                   		{ 
	               				openHomeScreen();
	                   		}
	               		};	                
	               		workerThread.start(); 
	           		}
	        	}
	        });
	        
	        closeTosImage.setOnClickListener(new OnClickListener() {
	        	
	        	@Override
	        	public void onClick(View v) 
	        	{
	                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        		tosPopupLayout.setVisibility(View.GONE);	        		
	        	}
	        });
	        
	        popupCloseImage.setOnClickListener(new OnClickListener() 
	        {
	        	@Override
	        	public void onClick(View v) 
	        	{
	        		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        		popupLayout.setVisibility(View.GONE);
	        	}
	        });
	        
	        // Passes the touch to the field itself and then consumes it. The keyboard opens only
	        // when neither the popup nor the forgot-email layout is visible; otherwise it is
	        // hidden so it cannot cover them.
	        passwordField.setOnTouchListener(new OnTouchListener() 
	        {	        	
	        	public boolean onTouch(View v, MotionEvent event) 
	        	{	        		
	        		v.onTouchEvent(event);					
					 		    	
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(!popupLayout.isShown() && !emailLayout.isShown())
					{
						imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
					}
					else
					{
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					 
					return true;
				}
	        });
	        
	        // Same rule as the password field, applied to the email field.
	        emailField.setOnTouchListener(new OnTouchListener() 
	        {	        	
	        	public boolean onTouch(View v, MotionEvent event) 
	        	{	        		
	        		v.onTouchEvent(event);					
					 		    	
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(!popupLayout.isShown() && !emailLayout.isShown())
					{
						imm.showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
					}
					else
					{
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					 
					return true;
				}
	        });
	        
	        // Opens the forgot-password layout and makes it clickable so touches do not fall
	        // through to the form beneath.
	        forgotPasswordText.setOnClickListener(new OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{	
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					emailLayout.setVisibility(View.VISIBLE);
					emailLayout.setClickable(true);
				}
			});
			
			// Replaces this screen with the registration screen.
			signUpButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        	Intent intent = new Intent().setClass(LoginScreen.this, RegisterScreen.class);
					finish();
					startActivity(intent);
					loginActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);					
				}
			});
			
			// Sets setupRequested before starting SpaSetUp, and finishes this screen.
			newSpaButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					setupRequested = true;
					DialogHelper.showDialog(loginActivity);
					DialogHelper.dismissDialog();
					Intent intent = new Intent().setClass(LoginScreen.this, SpaSetUp.class);
					finish();
					startActivity(intent);
					loginActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			});
			
			
			forgotInstructionText.setTypeface(regularFont);
			forgotInstructionText.setText(R.string.R2enteryourregisteredmail);
			emailField.setTypeface(regularFont);
			passwordField.setTypeface(regularFont);
			loginButton.setTypeface(regularFont);
			forgotPasswordText.setTypeface(regularFont);
			createAccountText.setTypeface(mediumFont);
			headingText.setTypeface(mediumFont,Typeface.BOLD);		
			setupRequested = false;
			smartTubLayout=(RelativeLayout)findViewById(R.id.lookingForSmartTub);
				String smartTubUrl;
				smartTubButtonText=(TextView)findViewById(R.id.smartTubButton);
				// Only device countries "US" and "CA" show the SmartTub prompt; any other country
				// hides the layout.
				ArrayList locationList = new ArrayList();
				locationList.add("US");
				locationList.add("CA");
				String locationSpa ="";
				// API 24 and later read the first entry of the locale list; older versions use the
				// single locale field.
				if(Build.VERSION.SDK_INT>=24){
					locationSpa = getApplicationContext().getResources().getConfiguration().getLocales().get(0).getCountry();
				} else{
					locationSpa = getApplicationContext().getResources().getConfiguration().locale.getCountry();
				}

				Log.i("LOCATION","The locationn is "+locationSpa);
				if(locationList.contains(locationSpa)==false){
					smartTubLayout.setVisibility(View.GONE);
				}
				else
				{
					// "US" links to the English store listing; the only other country reaching
					// here, "CA", links to the Canadian French one.
					if("US".equals(locationSpa))
					{
						smartTubUrl = "https://play.google.com/store/apps/details?id=com.example.spamonitor&hl=en";
					}else{
						smartTubUrl = "https://play.google.com/store/apps/details?id=com.example.spamonitor&hl=fr-CA";
					}
					smartTubButtonText.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent viewIntent =
									new Intent(Intent.ACTION_VIEW,
											Uri.parse(smartTubUrl));
							startActivity(viewIntent);
						}
					});
				}
	        
	        // Runs last so every view, listener and spaConnection is ready before a stored login
	        // may open the home screen.
	        checkSavedLogin();
	    }

	 /**
	  * Id 1 builds the indeterminate progress dialog and keeps it in progressDialog, which the
	  * worker callbacks check with isShowing before dismissing it. The activity creates a managed
	  * dialog once per id and reuses it on later showDialog(1) calls; other ids return null.
	  */
	 protected Dialog onCreateDialog(int id) 
	 {
		    Dialog dialog = null;
		   
		    
		    switch(id)
		    {
		    case 1:
		    	progressDialog = new ProgressDialog(this);
		    	progressDialog.setMessage("Please wait...");
		        progressDialog.setIndeterminate(true);
		        progressDialog.setCanceledOnTouchOutside(false);
		        dialog = progressDialog;
		    	break;
		   
		    default:
		        dialog = null;
		    }

		    return dialog;
	    }
	
	/**
	 * The back key is consumed here and routed to confirmExit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
	    	confirmExit();
	    	return true;
		}
	    return super.onKeyDown(keyCode, event);
	}

	 /**
	  * Opens the registration screen, finishes this one and plays the custom transition before the
	  * default back handling.
	  */
	 @Override
	    public void onBackPressed () 
	    {
	    	Intent intent = new Intent().setClass(LoginScreen.this, RegisterScreen.class);
			finish();
			startActivity(intent);
					
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	        
	        super.onBackPressed();
	    }
}
