/*
 * An activity where the user picks a spa model from a spinner and enters a spa name. Saving stores
 * the selected index under "modal" in MyPrefsFile, the value NetworkUtils.needsSetup reads. Every
 * exit, whether save, skip, either back arrow or the back key, goes through finishScreen, which
 * posts to a Handler that switches tabs through TabActivityClass. onCreate applies the locale from
 * RegisterScreen and wires the views. onResume chooses the background from the stored image path
 * or a built-in image.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class modeltype extends Activity {

    Spinner modelSpinner;
    /**
     * Public and static; onCreate resets it to false, and only the warning icon's path through
     * message 1 sets it true.
     */
    public static boolean modelSelected = false;
    private InputMethodManager inputMethodManager;
    private RelativeLayout mainBody;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * isDefaultImage and imagePath are read from preferences in onCreate and rewritten to default
     * by updateBackground when the file no longer exists.
     */
    private boolean isDefaultImage = true;
    private String imagePath = "default";
    private int selectedIndex;
    private List<String> modelList;
    private EditText spaNameInput;
    private RelativeLayout popup;
    private modeltype activity;
    /**
     * If AlarmTexts.isExistingFile rejects imagePath, the default is restored both in memory and
     * in preferences. Otherwise the stored path becomes RegisterScreen.uploadedImagePath.
     */
    private void updateBackground() {
        if (!AlarmTexts.isExistingFile(imagePath)) {
            RegisterScreen.backgroundMode = "default";
            isDefaultImage = true;
            imagePath = "default";
            prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
            prefsEditor.putString("imagePath", imagePath);
            prefsEditor.commit();
        } else {
            RegisterScreen.backgroundMode = "upload";
            RegisterScreen.uploadedImagePath = imagePath;
        }
        // A mode other than default or empty decodes the uploaded file at inSampleSize 4, a
        // quarter of its width and height. The built-in image is decoded at inSampleSize 2, half
        // size.
        if (!RegisterScreen.backgroundMode.equals("default")&&!RegisterScreen.backgroundMode.equals("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
            BitmapDrawable d = new BitmapDrawable(bitmap);
            System.out.println("Drawable is..............."+d);
            mainBody.setBackgroundDrawable(d);

        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.greyback_form_tab_screen, options);
            BitmapDrawable d = new BitmapDrawable(bitmap);
            System.out.println("Drawable is..............."+d);
            mainBody.setBackgroundDrawable(d);
        }

    }
    /**
     * Every exit goes through the handler with message 0, which selects tab 9.
     */
    protected void finishScreen() {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale locale = new Locale(RegisterScreen.localeCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity = this;
        selectedIndex = 0;
        prefs = this.getSharedPreferences(getString(R.string.prefrence_name),
                MODE_PRIVATE);

        prefsEditor = prefs.edit();
        // The current field values serve as defaults, so a fresh install reads true and "default".
        isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
        imagePath = prefs.getString("imagePath", imagePath);

        // Updates the base context's resources to the new locale before setContentView, so the
        // layout's strings are inflated in that language.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.modeltype);
        mainBody = (RelativeLayout) findViewById(R.id.mainbody);
        // Cleared on each creation so a flag from an earlier visit does not carry over.
        modelSelected = false;
        popup = (RelativeLayout) findViewById(R.id.popup);
        popup.setVisibility(View.GONE);
        spaNameInput = (EditText) findViewById(R.id.spaname);
        modelSpinner = (Spinner) findViewById(R.id.modaltypeselect);

        Button gosetting = (Button) findViewById(R.id.nothanksappbttn);
        gosetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishScreen();

            }
        });
        ImageView warning = (ImageView) findViewById(R.id.warning);
        if (warning != null) {
            // The warning icon shows only when faultCode or alarmCode is positive; tapping it
            // sends message 1.
            if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {
                if (!warning.isShown()) {
                    warning.setVisibility(View.VISIBLE);
                }
            } else {
                if (warning.isShown()) {
                    warning.setVisibility(View.GONE);
                }
            }
        }
        warning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);

            }
        });
        
        ImageView cross = (ImageView) findViewById(R.id.crossbtn);
        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.setVisibility(View.GONE);
                popup.setClickable(false);

            }
        });
        // The list holds a single model, so position 0 is the only one the user can pick.
        modelList = new ArrayList<>();
        modelList.add("SD880");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinneritem, modelList);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        modelSpinner.setAdapter(dataAdapter);
        modelSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        // selectedIndex starts at 0 in onCreate and follows the spinner position
                        // from then on.
                        selectedIndex = position;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        Button modalTypeButton = (Button) findViewById(R.id.savedmodal);
        modalTypeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A name that trims to nothing, such as "   ", shows the popup instead of saving.
                // Only the model index is stored here, not the name text.
                if (spaNameInput.getText().toString().trim().length() > 0) {
                    SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile",
                            MODE_PRIVATE);

                    SharedPreferences.Editor editor = pref.edit();
                    // Stored as a string, so position 0 becomes "0", the value needsSetup compares
                    // against.
                    editor.putString("modal", "" + selectedIndex);
                    editor.commit();
                    finishScreen();
                } else {
                    popup.setVisibility(View.VISIBLE);
                    popup.setClickable(true);
                }

            }

        });
        ImageView backBtn = (ImageView) (findViewById(R.id.backarrow));

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                modeltype.this.finishScreen();

            }
        });

        ImageView backBtn2 = (ImageView) (findViewById(R.id.spareleft));

        backBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                modeltype.this.finishScreen();

            }
        });
        SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile",
                MODE_PRIVATE);

        // Restores the spinner from the saved model; "0" is also the default when nothing was
        // saved.
        String type = pref.getString("modal", "0");
        if (type.equalsIgnoreCase("0")) {
            modelSpinner.setSelection(0);
        } else if (type.equalsIgnoreCase("1")) {
            modelSpinner.setSelection(1);
        }

    }

    /**
     * Bound to the looper of the thread that constructs the activity. The TabActivityClass
     * instance is fetched again on each message.
     */
    private Handler handler = new Handler() {
        private TabActivityClass tabActivity;

        @Override
        public void handleMessage(Message msg) {
            tabActivity = TabActivityClass.getInstance();

            // Message 0 selects tab 9. Message 1 sets modelSelected, sets currentScreen to "model"
            // and selects tab 16. Both pass 23 and false as the other arguments.
            switch (msg.what) {
                case 0:
                    tabActivity.selectTab(9, 23,
                            false);
                    break;
                case 1:
                    modeltype.modelSelected = true;
                    ViewPagerForHomeScreen.currentScreen = "model";
                    tabActivity.selectTab(16, 23,
                            false);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes every key press, so the back key leaves through finishScreen
        // instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finishScreen();
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checking the image again on each resume picks up a file that was deleted while the
        // activity was paused.
        updateBackground();
    }
}
