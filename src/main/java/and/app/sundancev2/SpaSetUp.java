/*
 * Drives the spa setup screen: it requests fine location permission, applies the stored locale,
 * inflates the shared singledesign layout with only the saved panel shown, and paints the
 * background from a stored image path or a bundled default. Its buttons lead to sign-in, demo
 * mode, a connecting screen or a troubleshooting web page, or pass the typed Wi-Fi credentials to
 * SpaController. Back presses and both back images go through handleBack, which either confirms
 * and ends the process or returns to LoginScreen. The static flags signInRequested and
 * demoModeFlag are shared with other screens, and onCreate and onResume both reset
 * signInRequested.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import and.app.sundancev2.spa.WebAccess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpaSetUp extends Activity {
    Spinner spinner;
    private Typeface mediumTypeface, regularTypeface;
    private RelativeLayout beginLayout;
    private RelativeLayout completeLayout;
    private RelativeLayout wifiSetupLayout;
    private RelativeLayout savedLayout;
    private View titleBar;
    private ImageView backArrow;
    private TextView spaHomeWifiText;
    private TextView wifiTypeText;
    private EditText ssidNameField;
    private EditText wifiPasswordField;
    private TextView wifiSettingsText;
    private Button saveButton;
    private Button closeAppButton;
    private Button troubleshootingButton;
    private Button signInButton;
    private Button demoModeButton;
    private TextView setupHeading;
    private TextView setupMessage;
    private TextView createAccountHeading;
    private TextView createAccountMessage;
    private WebAccess spaConnection;
    /**
     * Static and shared across screens; it is true only between a sign-in click and the next
     * creation or resume of this screen.
     */
    public static boolean signInRequested = false;
    private int stateNone = 0;
    private int stateOpen = 1;
    private int stateClosed = 2;
    private SpaSetUp activity;
    /**
     * Static string flag; the demo button sets it to "yes" and nothing in this class sets it back.
     */
    public static String demoModeFlag = "no";
    /**
     * Defaults used when the preferences hold no entry; onCreate overwrites them from the
     * "isDefaultImage" and "imagePath" keys.
     */
    private boolean useDefaultImage = true;
    private String imagePath = "default";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ImageView spareLeft;
    private RelativeLayout mainBody;

    /**
     * Chooses between the stored uploaded image and the bundled grey background and applies it to
     * mainBody, so mainBody and preferencesEditor must already be set. A path that is not an
     * existing file resets the stored choice to default and persists it, so later reads of the
     * preferences see the default.
     */
    private void updateBackground() {
        if (!AlarmTexts.isExistingFile(imagePath)) {
            RegisterScreen.backgroundMode = "default";

            useDefaultImage = true;
            imagePath = "default";

            preferencesEditor.putBoolean("isDefaultImage", useDefaultImage);
            preferencesEditor.putString("imagePath", imagePath);
            // commit writes synchronously, so the reset is stored before the background is drawn.
            preferencesEditor.commit();

        } else {
            // Published through RegisterScreen's static fields, which the branch below then reads
            // back.
            RegisterScreen.backgroundMode = "upload";
            RegisterScreen.uploadedImagePath = imagePath;
        }


        // Any backgroundMode other than "default" or empty is treated as an uploaded image path.
        if (!RegisterScreen.backgroundMode.equals("default") && !RegisterScreen.backgroundMode.equals("")) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
            // decodes to 1000x750, about one sixteenth of the memory.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            System.out.println("Drawable is..............." + drawable);

            mainBody.setBackgroundDrawable(drawable);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bundled resource is halved in each dimension, so a 1080x1920 image decodes to
            // 540x960.
            options.inSampleSize = 2;
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.greyback, options);
            BitmapDrawable drawable = new BitmapDrawable(decodeResource);
            System.out.println("Drawable is..............." + drawable);

            mainBody.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Shared by the back arrow, the left image and the hardware back key. When
     * LoginScreen.setupRequested is false, the user must confirm in a dialog before the whole
     * process is killed. Otherwise the screen is replaced by LoginScreen and finished, so back
     * does not return here.
     */
    private void handleBack() {
        if (!LoginScreen.setupRequested) {
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            ab.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.close_app_confirm_msg))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the process outright, so no other screen in the back stack is
                            // shown.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton("No", null).create().show();

        } else {
            startActivity(new Intent().setClass(this, LoginScreen.class));
            finish();
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    /**
     * Opens the given address inside WebViewActivity, passed under the "url" extra, with a
     * slide-left transition.
     */
    protected void openUrl(String url) {
        Intent intent = new Intent().setClass(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it starts a request and
     * returns false; when the system asks for a rationale, a dialog is shown before the request.
     * The user's answer arrives later in onRequestPermissionsResult under request code 99.
     */
    public boolean checkLocationPermission() {
        boolean st = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage("We need your location permission in order to connect to your WIFI network.")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // Runs only after the user taps OK, so the system prompt follows the
                            // explanation; code 99 must match the case in
                            // onRequestPermissionsResult.
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(SpaSetUp.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        99);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(SpaSetUp.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
        } else {
            st = true;
        }
        return st;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so the rest of onCreate continues while the prompt is
        // pending.
        checkLocationPermission();
        // The locale code stored on RegisterScreen is applied to the resources before
        // setContentView, so the inflated layout uses that language.
        Locale myLocale = new Locale(RegisterScreen.localeCode);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        // Reset on each creation so a sign-in click from an earlier instance does not carry over.
        signInRequested = false;

        // Preferences are loaded before updateBackground runs, because it needs both the editor
        // and the stored imagePath.
        preferences = getSharedPreferences(getString(R.string.prefrence_name), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        useDefaultImage = preferences.getBoolean("isDefaultImage", useDefaultImage);
        imagePath = preferences.getString("imagePath", imagePath);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.singledesign);
        Log.e("Single Design Called...", "");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
        beginLayout = (RelativeLayout) findViewById(R.id.spatohomebegin);
        completeLayout = (RelativeLayout) findViewById(R.id.spatohomecomplete);
        wifiSetupLayout = (RelativeLayout) findViewById(R.id.spatohomewifisetup);
        savedLayout = (RelativeLayout) findViewById(R.id.spasaved);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        backArrow = (ImageView) findViewById(R.id.backarrow);
        spareLeft = (ImageView) findViewById(R.id.spareleft);
        // Raised above its siblings so it receives touches where other views overlap it.
        spareLeft.bringToFront();

        // Kept for the anonymous listeners, which use it for dialogs and transitions.
        activity = this;
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        spareLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // singledesign holds several panels. This screen shows only the saved panel, while
        // Spatohomemessage shows the begin or complete panel from the same layout.
        savedLayout.setVisibility(View.VISIBLE);
        completeLayout.setVisibility(View.GONE);
        beginLayout.setVisibility(View.GONE);
        wifiSetupLayout.setVisibility(View.GONE);
        spaHomeWifiText = (TextView) findViewById(R.id.spatohomewiftext);
        spaHomeWifiText.setTypeface(mediumTypeface);
        wifiTypeText = (TextView) findViewById(R.id.Wifitypetext);
        // spinner dropdown
        spinner = (Spinner) findViewById(R.id.wifitypeselect);
        // Spinner Drop down elements
        List<String> swiftypes = new ArrayList<String>();
        swiftypes.add("WPA");
        swiftypes.add("WSA");
        swiftypes.add("WPA2");
        // Creating adapter for spinner
        ArrayAdapter<String> swiftypesAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, swiftypes);
        // Drop down layout style
        swiftypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(swiftypesAdapter);
        ssidNameField = (EditText) findViewById(R.id.ssidname);
        wifiPasswordField = (EditText) findViewById(R.id.wifipsrd);
        wifiSettingsText = (TextView) findViewById(R.id.wifisettings);
        setupHeading = (TextView) findViewById(R.id.spasetupheading);
        setupMessage = (TextView) findViewById(R.id.spasetupmsg);
        createAccountHeading = (TextView) findViewById(R.id.spacreateaccountheading);
        createAccountMessage = (TextView) findViewById(R.id.spacreateaccountmsg);
        saveButton = (Button) findViewById(R.id.saved);
        wifiTypeText.setTypeface(regularTypeface);
        wifiSettingsText.setTypeface(regularTypeface);
        ssidNameField.setTypeface(regularTypeface);
        wifiPasswordField.setTypeface(regularTypeface);
        saveButton.setTypeface(regularTypeface);

        closeAppButton = (Button) findViewById(R.id.closeappbttn);
        // Single line, marquee ellipsizing and setSelected(true) together make a long label scroll
        // sideways. The marquee runs only while the view is selected.
        closeAppButton.setSingleLine(true);
        closeAppButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        closeAppButton.setHorizontallyScrolling(true);
        closeAppButton.setSelected(true);
        troubleshootingButton = (Button) findViewById(R.id.troubleshootingbtn);
        troubleshootingButton.setSingleLine(true);
        troubleshootingButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        troubleshootingButton.setHorizontallyScrolling(true);
        troubleshootingButton.setSelected(true);
        signInButton = (Button) findViewById(R.id.signinbtn);
        signInButton.setSingleLine(true);
        signInButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        signInButton.setHorizontallyScrolling(true);
        signInButton.setSelected(true);
        demoModeButton = (Button) findViewById(R.id.demomodebttn);
        demoModeButton.setSingleLine(true);
        demoModeButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        demoModeButton.setHorizontallyScrolling(true);
        demoModeButton.setSelected(true);

        // Connection object obtained from WebAccess.getInstance; here it is used only to start the
        // demo.
        spaConnection = WebAccess.getInstance();

        // mainBody must be looked up before updateBackground, which sets its background drawable.
        mainBody = (RelativeLayout) findViewById(R.id.mainbody);
        updateBackground();

        closeAppButton.setTypeface(regularTypeface);
        troubleshootingButton.setTypeface(regularTypeface);
        signInButton.setTypeface(regularTypeface);
        demoModeButton.setTypeface(regularTypeface);

        setupHeading.setTypeface(mediumTypeface);
        setupMessage.setTypeface(regularTypeface);
        createAccountHeading.setTypeface(mediumTypeface);
        createAccountMessage.setTypeface(regularTypeface);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The security mode and the cloud target are both fixed to Open, so only the typed
                // SSID and password vary. The fields are passed as entered, even when empty.
                WifiSecurityMode currentSecurityMode = WifiSecurityMode.Open;
                WifiSecurityMode currentCloudTarget = WifiSecurityMode.Open;

                if (SpaController.currentMode != "iDigi")
                    SpaController.configure(currentCloudTarget,
                            currentSecurityMode, ssidNameField.getText()
                                    .toString(), wifiPasswordField.getText()
                                    .toString());
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent().setClass(SpaSetUp.this, LoginScreen.class);
                signInRequested = true;
                SpaSetUp.this.startActivity(intent);
                // Finishing removes this screen from the back stack, so back from LoginScreen does
                // not return to it.
                finish();
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            }
        });

        demoModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set and the demo started on the shared WebAccess before
                // TabActivityClass opens; that screen receives the integer extra "value" of 100.
                demoModeFlag = "yes";
                Log.e("Loggg", "" + demoModeFlag);
                spaConnection.startDemo();
                Intent intent = new Intent().setClass(SpaSetUp.this, TabActivityClass.class);
                int value = 100;
                intent.putExtra("value", value);
                startActivity(intent);
                Log.e("Loggg", "" + demoModeFlag);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                finish();

            }
        });

        closeAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Despite the button's name, this dismisses the dialog held by DialogHelper and
                // opens ConnectingSpa. This screen is not finished, so back returns here.
                DialogHelper.dismissDialog();
                Intent intent = new Intent().setClass(SpaSetUp.this, ConnectingSpa.class);
                startActivity(intent);

            }
        });

        // Opens the troubleshooting page in the in-app WebViewActivity.
        troubleshootingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openUrl("http://www.spamaker.example/features/troubleshooting/");
            }
        });

    }

    /**
     * Returning true reports every key as consumed, so no key reaches default handling; only back
     * does anything, through handleBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 99, the one checkLocationPermission uses, is handled; any other code
        // does nothing.
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                    }

                } else {
                    // A refusal only shows an explanation whose OK button closes it; the
                    // permission is not requested again here.
                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    alert.setTitle("Location Permission");
                    alert.setMessage("Without the ability to access your location, this app won't be able to connect to your tub.");
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    alert.setButton("OK" , listener);
                    alert.show();

                }
                return;
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. It clears signInRequested and
     * redraws the background, which re-checks that the stored image file still exists and falls
     * back to the default if it is gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        signInRequested = false;

        updateBackground();
    }

}
