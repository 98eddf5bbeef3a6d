/*
 * Light and brightness control screen shown inside the tab host. onCreate applies the app locale,
 * wires the back and warning icons to tab switches and sets which connection indicators are
 * visible. It also registers the screen as listener of a ScreenListAdapter, whose taps arrive in
 * onEvent. onEvent maps each action code to a SpaController brightness level or light mode and
 * logs it to analytics. onResume checks the stored background image and uses it, or a grey
 * default, as the background, saving the default back to preferences when the file is gone.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * The StatusListener interface is how the list adapter reports control taps back to this screen.
 */
public class LightAndBrightness_Screen extends Activity implements StatusListener {

    ScreenListAdapter adapter;

    private final String TAG = "LightAndBrightness";

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ListView listView;
    private TabActivityClass tabActivity;

    private RelativeLayout mainBody;
    private ImageView backArrow ;
    private ImageView warningIcon;

    /**
     * These field values are only fallbacks; setupViews overwrites both from preferences, and the
     * path "default" marks that no uploaded image is in use.
     */
    private boolean useDefaultImage = true;
    private String imagePath = "default";
    private ImageView darkShade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_light_and_brightness__screen);

        setupViews();

        // tracker is static and shared by every instance. It is assigned before the adapter gets
        // this screen as listener, so onEvent always finds it set.
        tracker = AppAnalytics.getInstance(getApplicationContext());
        tracker.logPageVisited("Light");

        listView = (ListView) findViewById(R.id.mylist);
        adapter = new ScreenListAdapter(this);
        // Control taps reach onEvent through this listener; the item click listener below only
        // logs.
        adapter.setListener(this);


        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "Pressed a view in the adapter: " + view.getId());
            }

        });

        // Looked up in onCreate, so it is ready when onResume calls updateBackground.
        darkShade = (ImageView)findViewById(R.id.darkshade);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen re-checks that the stored image file still exists.
        updateBackground();

    }

    /**
     * Back leaves the way the back arrow does; finishing this embedded screen would finish the tab host.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backArrow.performClick();
            // Returning true consumes the key, so the Activity's default Back handling does not
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setupViews(){

        // Locale.setDefault changes the process-wide default, so later formatting anywhere in the
        // app also uses RegisterScreen.localeCode.
        Locale locale = new Locale(RegisterScreen.localeCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // The same preference file LaunchActivity reads, named by R.string.prefrence_name.
        preferences = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        mainBody = (RelativeLayout) findViewById(R.id.mainbody);
        // A first background until onResume runs updateBackground and replaces it.
        mainBody.setBackgroundResource(R.drawable.greyback);

        backArrow = (ImageView) findViewById(R.id.backarrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabActivity = TabActivityClass.getInstance();
                tabActivity.selectTab(1,21,false);
            }
        });

        // Code for Warning icons
        warningIcon = (ImageView)findViewById(R.id.warning);
        warningIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    tabActivity = TabActivityClass.getInstance();
                    tabActivity.selectTab(16,1,false);
            }
        });


        // Saved values win; the field values are used only when a key is missing.
        useDefaultImage = preferences.getBoolean("isDefaultImage", useDefaultImage);
        imagePath = preferences.getString("imagePath", imagePath);


        ImageView cloudImage = (ImageView) findViewById(R.id.cloud);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressconnt);
        ImageView wifiImage = (ImageView) findViewById(R.id.wifi);

        // The checks run in order: the cloud icon when the mode is iDigi and a network is
        // available, otherwise the wifi icon when the socket is connected, otherwise the progress
        // spinner.
        if (SpaController.currentMode == "iDigi" && NetworkUtils.isNetworkAvailable(this)){
            cloudImage.setVisibility(View.VISIBLE);
            wifiImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }else if(SocketListener.connectionState == ConnectionState.Connected){
            cloudImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            wifiImage.setVisibility(View.VISIBLE);
        }
        else{
            cloudImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            wifiImage.setVisibility(View.GONE);
        }

        // This hides the spinner even when the branch above chose it.
        if(TabActivityClass.screenValue == 100){
            progressBar.setVisibility(View.GONE);
        }


        // The warning icon is only ever shown here, never hidden, so otherwise it keeps its layout
        // visibility.
        if(NetworkUtils.needsSetup(this) && warningIcon != null){
            if(!warningIcon.isShown()) {warningIcon.setVisibility(View.VISIBLE);}
        }



    }


    private void updateBackground(){

        darkShade.setVisibility(View.GONE);

        // A missing file makes the screen fall back to the default and save that to preferences,
        // so later reads of imagePath and isDefaultImage agree with what is shown.
        if(!AlarmTexts.isExistingFile(imagePath)){

            RegisterScreen.backgroundMode = "default";

            useDefaultImage = true;
            imagePath = "default";

            preferencesEditor.putBoolean("isDefaultImage", useDefaultImage);
            preferencesEditor.putString("imagePath",imagePath);
            preferencesEditor.commit();

        }
        else{

            RegisterScreen.backgroundMode = "upload";
            RegisterScreen.uploadedImagePath = imagePath;

        }


        // An empty backgroundMode is handled like the default.
        if (RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")){

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and height, a quarter of the pixels.
            options.inSampleSize = 2;

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, options);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            System.out.println("Drawable is..............."+drawable);

            mainBody.setBackgroundDrawable(drawable);

        }else{

            // The dark shade is shown only over an uploaded image.
            darkShade.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, so a 4000 x 3000 photo loads as 1000 x 750.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath,options);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            System.out.println("Drawable is..............."+drawable);

           mainBody.setBackgroundDrawable(drawable);

        }

    }


    private static AppAnalytics tracker;
    @Override
    public void onEvent(int action, String command) {
        String tag = "";
        switch (action) {

            case 888:
                SpaController.setBrightness(0);
                tag = "Brightness";
                break;
            case 8888:
                SpaController.setBrightness(1);
                tag = "Brightness";
                break;
            case 88888:
                SpaController.setBrightness(2);
                tag = "Brightness";
                break;
            case 888888:
                SpaController.setBrightness(3);
                tag = "Brightness";
                break;
            case 8888888:
                SpaController.setBrightness(4);
                tag = "Brightness";
                break;
            case 88888888:
                SpaController.setBrightness(5);
                tag = "Brightness";
                break;
            case 999:
                SpaController.setLightMode(6);
                tag = "Light";
                break;
            case 9999:
                SpaController.setLightMode(2);
                tag = "Light";
                break;
            case 99999:
                SpaController.setLightMode(3);
                tag = "Light";
                break;
            case 999999:
                SpaController.setLightMode(5);
                tag = "Light";
                break;
            case 9999999:
                SpaController.setLightMode(7);
                tag = "Light";
                break;
            case 99999999:
                Log.i(TAG, "Pressed " + command + " at position " + action);
                SpaController.setLightMode(9);
                tag = "Light";
                break;
        }
        // Runs for every action, including unmatched ones, which are logged with an empty tag.
        tracker.logEvent("Control Tapped", command, tag);

    }
}
