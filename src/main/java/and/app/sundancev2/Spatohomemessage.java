/*
 * Shows one message panel of the shared singledesign layout, chosen by the "value" string extra:
 * "begin" reveals the begin panel and "complete" the complete panel, and any other value or a
 * missing extra leaves every panel hidden. The two buttons go through handleAction, which either
 * opens WifiSetupScreen and finishes this screen or kills the process. The locale is applied
 * before the layout is inflated. The background is chosen in onResume from the image path that
 * onCreate reads from the preferences.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class Spatohomemessage extends Activity {
    /**
     * Null when the intent has no extras or no "value" key; the equals checks below are written so
     * null matches neither panel.
     */
    private String mode;
    private Typeface mediumTypeface, regularTypeface;
    private RelativeLayout beginLayout;
    private RelativeLayout completeLayout;
    private RelativeLayout wifiSetupLayout;
    private RelativeLayout savedLayout;
    private RelativeLayout titleBar;
    private ImageView backArrow;
    private TextView spaHomeWifiText;
    private TextView spaHomeCompleteText, spaHomeCompleteSecond, spaHomeCompleteMsg, spaHomeCompleteMsgSecond;
    private TextView wifiTypeText, spaHomeText, spaHomeMsg;
    private Button beginButton, beginButtonSecond;
    /**
     * These values must match the literal case labels 0 and 1 in handleAction, or the buttons stop
     * working.
     */
    private int actionOpenSetup = 0;
    private int actionExit = 1;
    private boolean useDefaultImage = true;
    private String imagePath = "default";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private RelativeLayout mainBody;

    /**
     * Same steps as SpaSetUp's background method. A stored path that is not an existing file is
     * reset to default and persisted; otherwise it is published as the uploaded image and decoded
     * at a quarter of each dimension. The default resource is decoded at half size.
     */
    private void updateBackground() {


        if (!AlarmTexts.isExistingFile(imagePath)) {
            RegisterScreen.backgroundMode = "default";

            useDefaultImage = true;
            imagePath = "default";

            preferencesEditor.putBoolean("isDefaultImage", useDefaultImage);
            preferencesEditor.putString("imagePath", imagePath);
            preferencesEditor.commit();

        } else {
            RegisterScreen.backgroundMode = "upload";
            RegisterScreen.uploadedImagePath = imagePath;
        }


        if (!RegisterScreen.backgroundMode.equals("default") && !RegisterScreen.backgroundMode.equals("")) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            System.out.println("Drawable is..............." + drawable);

            mainBody.setBackgroundDrawable(drawable);
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.greyback, options);
            BitmapDrawable drawable = new BitmapDrawable(decodeResource);
            System.out.println("Drawable is..............." + drawable);

            mainBody.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Action 0 replaces this screen with WifiSetupScreen and finishes it, so back does not return
     * here. Action 1 kills the whole process, and any other value is ignored.
     */
    protected void handleAction(int action) {
        switch (action) {
            case 0:
                Intent intent = new Intent().setClass(Spatohomemessage.this, WifiSetupScreen.class);

                Log.e("Open Setup", "" + action);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 1:
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the inflated layout uses the language stored on
        // RegisterScreen.
        Locale myLocale = new Locale(RegisterScreen.localeCode);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Bundle extras = getIntent().getExtras();

        preferences = getSharedPreferences(getString(R.string.prefrence_name), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        useDefaultImage = preferences.getBoolean("isDefaultImage", useDefaultImage);
        imagePath = preferences.getString("imagePath", imagePath);

        if (extras != null) {
            mode = extras.getString("value");
        }
        setContentView(R.layout.singledesign);

        mediumTypeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
        beginLayout = (RelativeLayout) findViewById(R.id.spatohomebegin);
        completeLayout = (RelativeLayout) findViewById(R.id.spatohomecomplete);
        wifiSetupLayout = (RelativeLayout) findViewById(R.id.spatohomewifisetup);
        savedLayout = (RelativeLayout) findViewById(R.id.spasaved);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        backArrow = (ImageView) findViewById(R.id.backarrow);
        savedLayout.setVisibility(View.GONE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this screen.
                finish();
            }
        });
        // All four panels start hidden, and only the mode checks below reveal one.
        wifiSetupLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        beginLayout.setVisibility(View.GONE);

        spaHomeWifiText = (TextView) findViewById(R.id.spatohomewiftext);
        wifiTypeText = (TextView) findViewById(R.id.Wifitypetext);
        spaHomeCompleteText = (TextView) findViewById(R.id.spatohomecompletetext);
        spaHomeCompleteSecond = (TextView) findViewById(R.id.spatohomecompletesecond);
        spaHomeCompleteMsg = (TextView) findViewById(R.id.spatohomecomplemsg);
        spaHomeCompleteMsgSecond = (TextView) findViewById(R.id.spatohomecomplemsgsecondpart);
        beginButtonSecond = (Button) findViewById(R.id.beginbtnsecond);
        spaHomeText = (TextView) findViewById(R.id.spatohometext);
        spaHomeMsg = (TextView) findViewById(R.id.spatohomemsg);
        beginButton = (Button) findViewById(R.id.beginbtn);

        spaHomeWifiText.setTypeface(mediumTypeface);
        spaHomeCompleteText.setTypeface(mediumTypeface);
        spaHomeCompleteSecond.setTypeface(mediumTypeface);
        spaHomeText.setTypeface(mediumTypeface);

        spaHomeCompleteMsg.setTypeface(regularTypeface);
        spaHomeCompleteMsgSecond.setTypeface(regularTypeface);
        spaHomeMsg.setTypeface(regularTypeface);
        beginButton.setTypeface(regularTypeface);
        beginButtonSecond.setTypeface(regularTypeface);

        // The two checks are independent, but mode holds a single string, so at most one panel
        // becomes visible.
        if ("begin".equals(mode)) {

            beginLayout.setVisibility(View.VISIBLE);
        }
        if ("complete".equals(mode)) {

            completeLayout.setVisibility(View.VISIBLE);
        }
        beginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                handleAction(actionOpenSetup);
            }


        });

        beginButtonSecond.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The second begin button exits the app instead of continuing setup.
                handleAction(actionExit);
            }


        });

        // mainBody is only looked up here; updateBackground uses it from onResume, which always
        // runs after onCreate.
        mainBody = (RelativeLayout) findViewById(R.id.mainbody);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();

    }
}
