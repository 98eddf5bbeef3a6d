/*
 * Shows a screen whose buttons all route through a Handler to TabActivityClass tab switches.
 * Activate raises the static openedDealerSearch flag and selects tab 11. Cancel, back arrow, spare
 * left and the back key all select tab 17 through returnToPrevious. onCreate applies the app
 * locale and reads the saved background choice from shared preferences. onResume repaints the
 * background from that choice each time the screen returns.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

public class Nodealercl extends Activity {

	/**
	 * Saved background choice; these initial values are the defaults used when the preferences
	 * hold no entry.
	 */
	private boolean isDefaultImage = true ;
	private String imagePath = "default";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private InputMethodManager inputMethodManager;
	private RelativeLayout mainBody;
	
	private Nodealercl self;
	/**
	 * Static and reset to false on every onCreate; only message 1 sets it to true.
	 */
	public static boolean openedDealerSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The default locale and resource configuration switch to RegisterScreen.localeCode
		// before setContentView, so the layout's strings load in that language.
		Locale locale = new Locale(RegisterScreen.localeCode); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale; 

		self = this;

		preferences = getSharedPreferences(getString(R.string.prefrence_name), 0);
		preferencesEditor = preferences.edit();
		isDefaultImage = preferences.getBoolean("isDefaultImage", isDefaultImage);
		imagePath = preferences.getString("imagePath", imagePath);


		getBaseContext().getResources().updateConfiguration(config,	getBaseContext().getResources().getDisplayMetrics());
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		setContentView(R.layout.nodealer);
		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		
		openedDealerSearch = false;
		
		ImageView activate = (ImageView) findViewById(R.id.activate);
		activate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});
		
		ImageView cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnToPrevious();
			}
		});
		
		ImageView backarrow = (ImageView) findViewById(R.id.backarrow);
		backarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				returnToPrevious();
			}
		});
		
		
		ImageView spareLeft = (ImageView) findViewById(R.id.spareleft);
		spareLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				returnToPrevious();
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns true for every key, so none reaches the default handling; back also returns to
		// the previous tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToPrevious();
		}
		return true;
	}

	/**
	 * A path that AlarmTexts.isExistingFile rejects is replaced by "default" in both fields and
	 * the preferences, written at once with commit, so later reads see the default too. The shared
	 * RegisterScreen.backgroundMode then picks the decode: the bundled resource at inSampleSize 2,
	 * or the stored file at 4. Example: a 1080x1920 image decodes as 540x960 with 2 and as 270x480
	 * with 4.
	 */
	private void updateBackground(){

		ImageView blackShade = (ImageView)findViewById(R.id.shade);
		blackShade.setVisibility(View.GONE);
		
		if(!AlarmTexts.isExistingFile(imagePath)){
			
			RegisterScreen.backgroundMode = "default";
			isDefaultImage = true;
			imagePath = "default";
			preferencesEditor.putBoolean("isDefaultImage", isDefaultImage);
			preferencesEditor.putString("imagePath", imagePath);
			preferencesEditor.commit();
		}
		else{
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}
		if(RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")){//default image
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap backgroundBitmap =  BitmapFactory.decodeResource(getResources(),R.drawable.greyback_form_tab_screen,options); 
			Drawable d = new BitmapDrawable(backgroundBitmap);
			System.out.println("Drawable is..............."+ d);
			mainBody.setBackgroundDrawable(d);
		}else{
			blackShade.setVisibility(View.GONE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap backgroundBitmap =  BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
			Drawable d = new BitmapDrawable(backgroundBitmap);
			System.out.println("Drawable is..............."+ d);
			mainBody.setBackgroundDrawable(d);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has found mainBody, and again on each return, so a background file
		// removed meanwhile falls back to the default.
		updateBackground();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * after the sending click handler has returned.
	 */
	private Handler handler = new Handler(){
		
		private TabActivityClass tabActivity; 
		
		@Override
		public void handleMessage(Message msg){
			
			switch(msg.what){
			
			case 0:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(17, 22, false);
				break;
				
			case 1:
				tabActivity = TabActivityClass.getInstance();
				// Set before selectTab, so the flag is already true while that call runs.
				openedDealerSearch = true;
				tabActivity.selectTab(11, 22, false);
				break;
			}
		};
	};
	
	/**
	 * Only queues message 0; the tab switch happens on a later pass of the message loop.
	 */
	protected void returnToPrevious(){
		
		handler.sendEmptyMessage(0);
	}
}
