/*
 * Runs an Android account-registration screen: the user enters a serial number, username, email
 * and a password twice, ticks the terms box and optionally an alerts box, and the input is checked
 * and then sent to a web service on a worker thread. onCreate opens the settings database, writing
 * defaults on the first run, applies the stored language as the app locale, inflates the layout
 * and wires the views to onClick; onResume then draws the background image. onClick sends taps to
 * validation (onRegisterClicked, then submitRegistration), to help popups, to the camera
 * permission flow that starts the serial-capture activity, or back to the login screen. The worker
 * thread posts its results to uiHandler, which shows them in an in-layout popup. A 200 response
 * saves email and password in shared preferences and sets registered, so closing that popup leads
 * to the login screen.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import and.app.sundancev2.ocr.CaptureActivity;
import and.app.sundancev2.spa.WebAccess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener, so every view given setOnClickListener(this) in onCreate
 * is handled by the switch on view id in onClick.
 */
public class RegisterScreen extends Activity implements OnClickListener {

    private EditText serialNumberField, usernameField, passwordField, confirmPasswordField, emailField;
    private TextView createAccountText, helpText, popupText, receiveAlertsText;
    private Button registerButton;
    private String userName, serialNumber, password, confirmPassword, email, deviceId;
    private RelativeLayout titleBar, backgroundLayout, helpPopupLayout, popupLayout;
    private WebAccess webAccess;
    private RegisterScreen screen;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Handler uiHandler;
    private Typeface mediumFont, regularFont;
    private CheckBox showPasswordCheckBox;
    private CheckBox alertCheckBox;
    private CheckBox tosCheckBox;

    private ImageView closeHelpImage, closePopupImage, emailHelpImage, passwordHelpImage, popupImage, spaLeftImage, backArrow, serialHelpImage;
    protected boolean busy = false;
    /**
     * Stays 0 until the worker thread in submitRegistration gets response code 200 and sets it to
     * 1; onClick reads it so that closing the message popup goes to the login screen only after a
     * successful registration.
     */
    private int registered = 0;
    private Thread workerThread;

    public static String serialPrefix;

    final Handler mainHandler = new Handler();

    static int requestCount = 0;
    /**
     * These two codes are what the email and password help icons pass to showFieldError: 0 selects
     * the email text and image, 1 the password ones.
     */
    protected int emailErrorCode = 0;
    protected int passwordErrorCode = 1;
    /**
     * Read from preferences in onCreate; applyBackground sets it back to true and saves it when
     * the stored image path no longer points to an existing file.
     */
    private boolean isDefaultImage = true;


    /**
     * Static, so one database manager is shared by every instance of this activity; onCreate
     * closes any previous one before it opens a new one.
     */
    static SettingsDatabaseManager settingsDatabase;
    public static String backgroundMode = "default";
    public static String savedImagePath;
    public static String defaultImageName = "default";
    public static String languageName = "English";

    /**
     * Static vectors that survive across instances; onCreate fills them only when the database
     * file does not exist yet, so they are not filled again on later launches.
     */
    public static Vector dayNames = new Vector();
    public static String localeCode = "en-us";
    public static String unitName;
    public static String unitSystem;
    public static String languageType;
    public static String userId = "0";
    public static int viewPagePosition;
    public static Vector heatCycleNames = new Vector();
    /**
     * Path of the user-chosen background, loaded from preferences in onCreate; the value "default"
     * means no uploaded image, and applyBackground writes "default" back when the file is missing.
     */
    private String imagePath = "default";
    public static String uploadedImagePath;
    public static String standardLabel = "Standard";

    /**
     * Puts the message into the in-layout popup and makes it visible and clickable, so it catches
     * taps until the close icon (crossbtn) hides it in onClick.
     */
    private void showMessageDialog(String title, String message) {
        popupText.setText(message);
        popupLayout.setVisibility(View.VISIBLE);
        popupLayout.setClickable(true);

    }

    // Check Network State
    public static boolean isNetworkAvailable(Context context) {
        // Walks every NetworkInfo the connectivity service reports and returns true as soon as any
        // WIFI or MOBILE entry is connected; for example, a disconnected WIFI entry plus a
        // connected MOBILE entry gives true.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiOn = false;
        boolean dataOn = false;
        // With no connectivity service both flags stay false, so the method reports no network.
        if (cm != null) {
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                if (info.getTypeName().equalsIgnoreCase("WIFI")
                        && info.isConnected()) {
                    wifiOn = true;
                }
                if (info.getTypeName().equalsIgnoreCase("MOBILE")
                        && info.isConnected()) {
                    dataOn = true;
                }
            }
        }
        return (wifiOn || dataOn);
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Same popup as showMessageDialog, used for the network error text.
     */
    private void showPopupMessage(String message) {
        popupText.setText(message);
        popupLayout.setVisibility(View.VISIBLE);
        popupLayout.setClickable(true);
    }

    /**
     * Appends five localized names in a fixed order (four heat cycles, then eco filtration); each
     * call adds to the static vector and does not clear it first.
     */
    private void populateHeatCycles() {
        heatCycleNames.addElement(getString(R.string.heatcycle1));
        heatCycleNames.addElement(getString(R.string.heatcycle2));
        heatCycleNames.addElement(getString(R.string.heatcycle3));
        heatCycleNames.addElement(getString(R.string.heatcycle4));
        heatCycleNames.addElement(getString(R.string.eco_filtration));
    }

    /**
     * Appends seven localized day names starting with Monday, so index 0 is Monday and index 6 is
     * Sunday.
     */
    private void populateDays() {
        dayNames.addElement(getString(R.string.monday));
        dayNames.addElement(getString(R.string.tuesday));
        dayNames.addElement(getString(R.string.wedsday));
        dayNames.addElement(getString(R.string.thrday));
        dayNames.addElement(getString(R.string.friday));
        dayNames.addElement(getString(R.string.satday));
        dayNames.addElement(getString(R.string.sunday));
    }

    /**
     * Called only from onRegisterClicked after every field has passed validation, and it depends
     * on deviceId, userName, email, password and serialNumber having been set there.
     */
    private void submitRegistration() {
        // deviceId comes from SpaController in onRegisterClicked; without it no request is sent
        // and the user is told to set up the spa first.
        if (deviceId == null) {
            showMessageDialog(this
                    .getString(R.string.app_name),
                    "Spa not associated with device. Please set up spa first, then create account.");

        } else {
            if (isNetworkAvailable(screen)) {
                // Dialog id 1 makes onCreateDialog build progressDialog, which each runnable
                // posted below dismisses once the result is known.
                showDialog(1);
                workerThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The sixth argument carries the alerts opt-in as a string, "1" when
                            // the alerts box is checked and "0" when it is not; all other
                            // arguments are the same in both calls.
                            if (alertCheckBox.isChecked()) {
                                webAccess.registerUser(deviceId, "Home",
                                        userName, email, password,
                                        "1", serialNumber);

                            } else {
                                webAccess.registerUser(deviceId, "Home",
                                        userName, email, password, "0",
                                        serialNumber);
                            }
                            // Any exception from registerUser or sleep is swallowed, and the code
                            // below still runs and decides the outcome from
                            // webAccess.responseCode.
                            sleep(500);
                        } catch (Exception ex) {
                        }
                        // A response code of "0" goes to the network-error branch at the end; any
                        // other code carries a server reply whose message is shown.
                        if (!webAccess.responseCode.equals("0")) {
                            if (webAccess.responseCode.equals("200")) {
                                // the successful registration case
                                prefsEditor.putString("email", email);
                                prefsEditor.putString("password", password);
                                prefsEditor.commit();
                                // From here on, tapping crossbtn to close the popup finishes this
                                // screen and opens the login screen.
                                registered = 1;
                                // Views and dialogs are touched only inside runnables posted to
                                // uiHandler, which was created on the main thread in onCreate,
                                // because this code runs on the worker thread.
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        showMessageDialog(
                                                getString(R.string.app_name),
                                                webAccess.lastResponseMessage);
                                    }
                                });
                            } else if (!webAccess.responseCode.equals("200")) {
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // A 406 code and any other code besides 200 both show
                                        // webAccess.lastResponseMessage in the popup.
                                        if (webAccess.responseCode
                                                .equals("406")) {
                                            showMessageDialog(
                                                    getString(R.string.app_name),
                                                    webAccess.lastResponseMessage);
                                        } else {
                                            showMessageDialog(
                                                    getString(R.string.app_name),
                                                    webAccess.lastResponseMessage);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Response code "0" shows the generic network error text rather than a
                            // server message.
                            uiHandler.post(new Runnable() {
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showPopupMessage(getString(R.string.networkerrormessage));
                                }
                            });
                        }
                    }
                };
                workerThread.start();

            } else {
                // This branch runs before any showDialog(1), so progressDialog can still be null
                // on the first attempt, which is why it is null-checked here.
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showPopupMessage(getString(R.string.networkerrormessage));
                    }
                });
            }
        }
    }
    /**
     * Accepts only a 9-character serial whose first character, after upper-casing, is '1', 'R',
     * 'A' or 'D'. As a side effect it replaces serialNumber with its upper-case form, so
     * "r12345678" becomes "R12345678", passes, and is sent in that form. An 8-character serial
     * returns false and is left unchanged.
     */
    private boolean isValidSerialNumber() {
        boolean isValidSerialNumber = false;
        if (serialNumber.length() == 9) {
            serialNumber = serialNumber.toUpperCase();
            char serialPrefixChar = serialNumber.charAt(0);
            if (serialPrefixChar == '1' || serialPrefixChar == 'R'
                    || serialPrefixChar == 'A' || serialPrefixChar == 'D') {
                isValidSerialNumber = true;
            }
        }
        return isValidSerialNumber;
    }

    /**
     * Uses the stored imagePath when AlarmTexts reports that the file exists; otherwise it resets
     * the mode, path and flag to the defaults and saves them. Then it decodes the bundled grey
     * image or the uploaded file and sets it as backgroundLayout's background, so backgroundLayout
     * must already be set by onCreate.
     */
    private void applyBackground() {
        boolean success = AlarmTexts.isExistingFile(imagePath);
        if (success) {
            backgroundMode = "upload";
            uploadedImagePath = imagePath;

        } else {
            isDefaultImage = true;
            backgroundMode = "default";
            imagePath = "default";
            prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
            prefsEditor.putString("imagePath", imagePath);
            prefsEditor.commit();
        }
        // An empty backgroundMode is drawn the same way as "default".
        if ((backgroundMode.equals("default") || backgroundMode.equals(""))) {
            Bitmap myImage = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, so a 1080x1920 resource
            // becomes 540x960 and uses a quarter of the pixels.
            options.inSampleSize = 2;
            myImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.greyback, options);
            Drawable drawable = new BitmapDrawable(myImage);
            System.out.println("Drawable is..............." + drawable);
            backgroundLayout.setBackgroundDrawable(drawable);
        } else if ((backgroundMode.equals("upload"))) {
            Bitmap myImage = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Uploaded photos are sampled harder: inSampleSize 4 turns 4000x3000 into 1000x750,
            // one sixteenth of the pixels.
            options.inSampleSize = 4;
            myImage = BitmapFactory
                    .decodeFile(uploadedImagePath, options);
            Drawable drawable = new BitmapDrawable(myImage);
            System.out.println("Drawable is..............." + drawable);
            backgroundLayout.setBackgroundDrawable(drawable);
        }

    }

    /**
     * Shared exit path for the back arrow, the left image, the hardware back key and closing the
     * popup after success; it finishes this activity, starts LoginScreen and applies the custom
     * in/out animation pair.
     */
    private void openLoginScreen() {
        Intent intent = new Intent().setClass(RegisterScreen.this,
                LoginScreen.class);
        finish();
        startActivity(intent);
        screen.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * CaptureActivity.resultCode serves as the request code; onActivityResult picks out the
     * capture reply by comparing the result code with that same value.
     */
    private void launchCaptureActivity() {
        startActivityForResult(new Intent(RegisterScreen.this, CaptureActivity.class), CaptureActivity.resultCode);
    }


    /**
     * Reads all five fields, then validates them in order: no empty field, a valid serial, a valid
     * email, matching passwords, then the terms box. Only the first failing check shows a popup,
     * and submitRegistration runs only when all of them pass.
     */
    protected void onRegisterClicked() {
        userName = usernameField.getText().toString();
        password = passwordField.getText().toString();
        email = emailField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
        serialNumber = serialNumberField.getText().toString();
        // An empty confirmPassword field falls into this branch, so a missing confirmation shows
        // the "enter all fields" text, not the mismatch text.
        if (userName.equals("") || password.equals("") || email.equals("")
                || password.equals("") || confirmPassword.equals("")
                || serialNumber.equals("")) {
            popupText.setText(R.string.R1pleaseenterallfield);
            popupLayout.setVisibility(View.VISIBLE);
            popupLayout.setClickable(true);
        } else {
            // The device id is loaded on every register tap, so a spa set up after this screen
            // opened is picked up without reopening it.
            deviceId = SpaController.loadIdigiDeviceId(screen);
            boolean isValidEmail = isValidEmail(email);
            boolean isValidSerialNumber = isValidSerialNumber();
            // The email result is computed first but only reported once the serial passes, so an
            // invalid serial is always what the user hears about first.
            if (!isValidSerialNumber) {
                popupText.setText(R.string.please_enter_valid_serial_number);
                popupLayout.setVisibility(View.VISIBLE);
                popupLayout.setClickable(true);
            } else if (isValidEmail) {
                if (passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                    if (tosCheckBox.isChecked()) {
                        submitRegistration();
                    } else {
                        popupText.setText("Please agree to the Terms of Service");
                        popupLayout.setVisibility(View.VISIBLE);
                        popupLayout.setClickable(true);
                    }

                } else {
                    popupText.setText(getString(R.string.password_mismatch));
                    popupLayout.setVisibility(View.VISIBLE);
                    popupLayout.setClickable(true);
                }
            } else {
                popupText.setText(getString(R.string.pleaseentervalidmail));
                popupLayout.setVisibility(View.VISIBLE);
                popupLayout.setClickable(true);
            }

        }
    }

    /**
     * Shows the help popup with the text and image for code 0 (email) or 1 (password); any other
     * code only logs it and leaves the popup hidden.
     */
    protected void showFieldError(int errorCode) {
        Log.e("eMAIL2",errorCode+"");
        switch (errorCode) {
            case 0:
                helpPopupLayout.setVisibility(View.VISIBLE);
                helpText.setText(R.string.R1youremailaddressreq);
                popupImage.setBackgroundResource(R.drawable.n1email);
                break;
            case 1:
                helpPopupLayout.setVisibility(View.VISIBLE);
                helpText.setText(R.string.R1passwordreq);
                popupImage.setBackgroundResource(R.drawable.lockimg);
                break;
        }
    }

    /**
     * If the camera permission is already granted the capture activity starts at once. Otherwise
     * it either shows a rationale dialog first or requests the permission directly, and
     * onRequestPermissionsResult starts the capture activity once the permission is granted.
     */
    public void requestCameraPermission() {

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            launchCaptureActivity();

        } else {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                // The reason first; its OK asks for the permission again.
                new AlertDialog.Builder(this)
                        .setMessage("Needed for capture.")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 123 must match the case in
                                // onRequestPermissionsResult, or the grant would not lead to
                                // launchCaptureActivity.
                                ActivityCompat.requestPermissions(RegisterScreen.this, new String[]{Manifest.permission.CAMERA}, 123);
                            }
                        })
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 123);

            }

        }


    }

    /**
     * Handles two kinds of reply. For request code 0 with RESULT_OK it reads a bitmap from the
     * "data" extra and checks the network, again on a worker thread, showing the network error
     * popup when there is none. A result code equal to CaptureActivity.resultCode carries the
     * scanned text in the "result" extra.
     */
    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData_) {
        System.out.println("****************************************" + aResultCode + "****=" + aRequestCode);
        // getExtras and the "data" bitmap are read without a null check on aData_, so this branch
        // expects the returned intent to carry extras.
        if (aResultCode == RESULT_OK && aRequestCode == 0) {
            Bundle extras = aData_.getExtras();
            final Bitmap photo = (Bitmap) extras.get("data");
            if (photo == null) {
                System.out.println("nullnukk");
            }
            if (isNetworkAvailable(screen)) {
                workerThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (!isNetworkAvailable(screen)) {
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        showPopupMessage(getString(R.string.networkerrormessage));
                                    }
                                });
                            }
                            sleep(500);
                        } catch (Exception ex) {
                        }
                    }
                };
                workerThread.start();
            } else {
                showPopupMessage(getString(R.string.networkerrormessage));
            }
        } else if(aResultCode == CaptureActivity.resultCode) {
            // The scanned text is written into the serial field, where onRegisterClicked reads and
            // validates it like typed input.
            String result = aData_.getStringExtra("result");
            Log.i("CAPTURE",result);
            serialNumberField.setText(result);

        }
    }

    /**
     * Hides the soft keyboard for the tapped view's window before acting, so the popups that
     * follow are not covered by the keyboard.
     */
    @Override
    public void onClick(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.spareleft:
                openLoginScreen();
                break;
            case R.id.backarrow:
                openLoginScreen();
                break;
            case R.id.crossbtn:
                // After a successful registration the close icon leaves this screen; before that
                // it only hides the popup so the user can fix the input.
                if (registered == 1) {
                    openLoginScreen();
                } else {

                    popupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.crossbttn:

                helpPopupLayout.setVisibility(View.GONE);
                break;

            case R.id.emailhelp:
                showFieldError(emailErrorCode);
                break;
            case R.id.pswrdhelp:

                showFieldError(passwordErrorCode);
                break;
            case R.id.serialNumberhelp:
                // The serial help icon opens the camera scanner flow, not a help popup.
                requestCameraPermission();
                break;

            case R.id.regbttn:

                onRegisterClicked();
                break;

        }
    }

    /**
     * Sets up the database and locale first, then inflates the layout again so it picks up the
     * locale, finds and wires all views, and assigns backgroundLayout last; onResume's
     * applyBackground needs that view to be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Called Scree,@@@@@@","Registration");
        setContentView(R.layout.register);

        screen = this;
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = this.getSharedPreferences(
                getString(R.string.prefrence_name), 0);
        prefsEditor = prefs.edit();
        // The fields' current values serve as defaults, so a fresh install keeps isDefaultImage
        // true and imagePath "default".
        isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
        imagePath = prefs.getString("imagePath", imagePath);
        uiHandler = new Handler();

        // Closes the manager left over from an earlier instance, because the static field would
        // otherwise be overwritten while it is still open.
        if (settingsDatabase != null) {
            settingsDatabase.close();
        }
        // Whether the database file exists decides first-run setup: without the file, defaults are
        // inserted; with it, the saved language, unit and settings for user "0" are loaded.
        File db = screen.getDatabasePath("sundancee.db");
        System.out.println("..................... FIRST RUN VALUE"+db.exists());
        // Day and heat-cycle names are filled only here, using the locale in effect before the
        // update below.
        if (!db.exists()) {

            populateDays();
            populateHeatCycles();

            settingsDatabase = new SettingsDatabaseManager(getApplicationContext());
            settingsDatabase = settingsDatabase.open();
            unitName = "Default";
            languageName = "English";
            localeCode = "en-us";
            settingsDatabase.insertDefaultLanguage();
            settingsDatabase.insertDefaultSetting();
            settingsDatabase.insertDefaultUnit();


        } else {

            settingsDatabase = new SettingsDatabaseManager(getApplicationContext());
            settingsDatabase = settingsDatabase.open();
            // These loads for user id "0" run before the languageName checks below, which then
            // read the static languageName.
            settingsDatabase.loadLanguage("0");
            settingsDatabase.loadUserUnit("0");
            settingsDatabase.loadUserSetting("0");
            // Maps the language name to a locale code: English to en-us, Spanish to es, French to
            // fr, German to de. Any other name keeps the localeCode already held.
            if (languageName.equals("English")) {
                localeCode = "en-us";
            }
            if (languageName.equals("Spanish")) {
                localeCode = "es";
            }
            if (languageName.equals("French")) {
                localeCode = "fr";
            }
            if (languageName.equals("German")) {
                localeCode = "de";
            }

        }

        // Setting the JVM default and the base context's resource configuration means every
        // getString after this point, including the layout inflated next, resolves in the chosen
        // language.
        Locale locale = new Locale(localeCode);


        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        // This second inflation replaces the first one, so all findViewById calls below return
        // views from the locale-updated layout.
        setContentView(R.layout.register);
        int width = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (width == Configuration.SCREENLAYOUT_SIZE_LARGE) {

        }else{
            if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE){

            }
        }
        mediumFont = Typeface.createFromAsset(getAssets(),
                "AvenirLTStd-Medium.ttf");
        // A shared WebAccess instance; the worker thread in submitRegistration reads its
        // responseCode and lastResponseMessage after calling registerUser.
        webAccess = WebAccess.getInstance();
        regularFont = Typeface.createFromAsset(this.getAssets(),
                "Avenir.ttc");

        serialNumberField = (EditText) findViewById(R.id.serialNumberField);
        serialHelpImage = (ImageView) findViewById(R.id.serialNumberhelp);
        serialHelpImage.setOnClickListener(this);
        usernameField = (EditText) findViewById(R.id.usernamefield);
        passwordField = (EditText) findViewById(R.id.pswrdfield);
        passwordField.setHint("********");
        confirmPasswordField = (EditText) findViewById(R.id.confirmpswrdfield);
        emailField = (EditText) findViewById(R.id.emailaddressfield);
        emailHelpImage = (ImageView) findViewById(R.id.emailhelp);
        passwordHelpImage = (ImageView) findViewById(R.id.pswrdhelp);
        createAccountText = (TextView) findViewById(R.id.createacc);
        receiveAlertsText = (TextView) findViewById(R.id.receivealerts);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        registerButton = (Button) findViewById(R.id.regbttn);
        registerButton.setTypeface(regularFont);
        helpPopupLayout = (RelativeLayout) findViewById(R.id.transemail);
        backArrow = (ImageView) findViewById(R.id.backarrow);
        backArrow.setOnClickListener(this);
        spaLeftImage = (ImageView) findViewById(R.id.spareleft);
        spaLeftImage.bringToFront();
        spaLeftImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        passwordHelpImage.setOnClickListener(this);
        emailHelpImage.setOnClickListener(this);
        popupLayout = (RelativeLayout) findViewById(R.id.popup);
        popupText = (TextView) findViewById(R.id.popuptextt);
        helpText = (TextView) findViewById(R.id.popuptxt);
        popupImage = (ImageView) findViewById(R.id.popupimg);
        closeHelpImage = (ImageView) findViewById(R.id.crossbttn);
        helpText.setTypeface(regularFont);
        closeHelpImage.setOnClickListener(this);
        closePopupImage = (ImageView) findViewById(R.id.crossbtn);
        closePopupImage.setOnClickListener(this);
        alertCheckBox = (CheckBox) findViewById(R.id.alertcheckbox);
        tosCheckBox = (CheckBox) findViewById(R.id.toscheckbox);
        ((TextView) findViewById(R.id.tosalertsscnd)).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Tapping this text starts an ACTION_VIEW intent for a fixed web page, so another
                // app shows it and this activity stays on the back stack.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://app.vendor.example/v2/digi-tos.php"));

                startActivity(intent);

            }
        });

        alertCheckBox = (CheckBox) findViewById(R.id.alertcheckbox);
        // Checked shows both password fields as plain text; unchecked sets them back to the
        // password variation, which masks the characters again.
        passwordToggleListener = new OnClickListener() {
            public void onClick(View v) {
                if (showPasswordCheckBox.isChecked()) {
                    Log.e("chk", "chk");
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);

                } else {
                    Log.e("unchk", "unchk");
                    passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        };
        showPasswordCheckBox = (CheckBox) findViewById(R.id.vpswdcheckbox);
        showPasswordCheckBox.setOnClickListener(passwordToggleListener);
        // Assigned last in onCreate; applyBackground, run from onResume after onCreate, draws into
        // this layout.
        backgroundLayout = (RelativeLayout) findViewById(R.id.mainbody);

    }

    /**
     * Assigned in onCreate and attached only to the show-password checkbox.
     */
    OnClickListener passwordToggleListener;

    /**
     * Only id 1 is known: an indeterminate progress dialog with the localized wait message that a
     * tap outside it does not cancel. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {

            case 1:
                progressDialog = new ProgressDialog(this);
                progressDialog
                        .setMessage(getString(R.string.pleasewaitmessage));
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
     * The back key always leads to the login screen through openLoginScreen, and returning true
     * stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openLoginScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request code 123, the camera request, is handled; an empty result array means the
     * request was cancelled, and then nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    launchCaptureActivity();

                }
                return;
            }
        }
    }

    /**
     * Runs applyBackground on every resume, so a background image removed while the activity was
     * away is replaced by the default.
     */
    @Override
    protected void onResume() {
        applyBackground();
        super.onResume();
    }


}
