/*
 * Activity that collects a spa's home Wi-Fi settings and hands them to SpaController.configure.
 * onCreate applies the app language, inflates one layout holding several panels, shows only the
 * Wi-Fi setup panel, and wires the buttons that switch panels later. Spinner listeners keep
 * securityIndex and modalIndex in step with the user's picks. The save handler maps securityIndex
 * to a WifiSecurityMode, logs the label, configures the spa and moves to the spa-found panel. From
 * there, the model button stores modalIndex in shared preferences and shows the complete panel;
 * blank required fields open a popup instead.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

/**WifiSetupScreen class is responsible for displaying the Wifi setup widgets and providing functionalty to select
 * security modes for Wifi connection.
 *
 */
public class WifiSetupScreen extends Activity {

    private ImageView closeButton;

    private ImageView backArrow;

    private RelativeLayout beginLayout;

    private RelativeLayout completeLayout;

    private RelativeLayout wifiSetupLayout;

    private RelativeLayout spaFoundLayout;

    private RelativeLayout savedLayout;

    private RelativeLayout titleBarLayout;

    private Typeface avenirMediumFont;

    private Typeface avenirFont;

    /**
     * Position picked in the model spinner, starting at 0. With one entry in modalNames it can
     * only be 0. It is stored as a string under "modal".
     */
    private int modalIndex;

    private Context context;

    private Button beginButton;

    private RelativeLayout popupLayout;

    /**
     * Position picked in the security spinner, starting at 0 ("Open") until the listener reports a
     * choice. The save handler reads it both to pick the mode and to index securityNames.
     */
    private int securityIndex;

    private TextView spaHomeWifiText;

    private EditText spaNameField;

    private TextView wifiSettingsText;

    private List<String> modalNames;

    private TextView wifiTypeText;

    private Button saveButton;

    private EditText ssidField;

    private EditText wifiPasswordField;

    /**
     * Static, and reassigned by every onCreate before its first use.
     */
    private static AppAnalytics analytics;

    TextView popupText;

    Spinner wifiTypeSpinner;
    Spinner modalTypeSpinner;

    /**
     * Serves both as the spinner's labels and as the analytics value logged on save, so its order
     * ties positions to modes.
     */
    List<String> securityNames;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // If analytics failed to initialize, this call and later log calls do nothing rather than
        // fail.
        analytics = AppAnalytics.getInstance(getApplicationContext());
        analytics.logPageVisited("Spa WiFi Setup");
        // Apply the selected app language

        Locale locale = null;

        // RegisterScreen.localeCode sets both the process default locale and the base context's
        // resources. This must come before setContentView so the layout inflates with strings for
        // that language.
        locale = new Locale(RegisterScreen.localeCode);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.singledesign);
        // Kept for the model save handler, which opens shared preferences through it.
        context = this;
        securityIndex = 0;
        modalIndex = 0;
        Log.e("Single Design Called...", "");
        avenirMediumFont = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.ttf");
        avenirFont = Typeface.createFromAsset(getAssets(), "Avenir.ttc");
        beginLayout = (RelativeLayout) this.findViewById(R.id.spatohomebegin);
        completeLayout = (RelativeLayout) this.findViewById(R.id.spatohomecomplete);
        wifiSetupLayout = (RelativeLayout) this.findViewById(R.id.spatohomewifisetup);
        spaFoundLayout = (RelativeLayout) this.findViewById(R.id.newspafound);
        savedLayout = (RelativeLayout) this.findViewById(R.id.spasaved);
        titleBarLayout = (RelativeLayout) this.findViewById(R.id.titlebar);
        // All panels live in one layout, and visibility alone decides which one shows.
        titleBarLayout.setVisibility(View.GONE);
        backArrow = (ImageView) findViewById(R.id.backarrow);

        backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both the back arrow and the "no thanks" button close only this activity.
                WifiSetupScreen.this.finish();
            }
        });
        ((Button) findViewById(R.id.nothanksappbttn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WifiSetupScreen.this.finish();
            }
        });
        // Start state is the Wi-Fi setup panel only. spaFoundLayout is not touched here, so its
        // first visibility comes from the layout file.
        savedLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        beginLayout.setVisibility(View.GONE);
        wifiSetupLayout.setVisibility(View.VISIBLE);
        spaHomeWifiText = (TextView) findViewById(R.id.spatohomewiftext);
        spaHomeWifiText.setTypeface(avenirMediumFont);
        wifiTypeText = (TextView) findViewById(R.id.Wifitypetext);
        wifiTypeSpinner = (Spinner) this.findViewById(R.id.wifitypeselect);
        modalTypeSpinner = (Spinner) this.findViewById(R.id.modaltypeselect);


        modalNames = new ArrayList<String>();
        modalNames.add("SD880"); //Supported spa models are listed here at present only SD880 is supported.

        securityNames = new ArrayList<String>();

        // The order must match the securityIndex chain in the save handler. Positions 0 to 8 map
        // one to one, and "WPA" at position 9 is WPA with passphrase.
        securityNames.add("Open");
        securityNames.add("WEP 40");
        securityNames.add("WEP 104");
        securityNames.add("WPA with key");
        securityNames.add("WPA with passphrase");
        securityNames.add("WPA2 with key");
        securityNames.add("WPA2 with passphrase");
        securityNames.add("WPA auto with key");
        securityNames.add("WPS Mode");
        securityNames.add("WPA");

        // The closed spinner uses the app's spinneritem layout, and the open list uses the
        // platform dropdown item.
        ArrayAdapter securityArrayAdapter = new ArrayAdapter(this, R.layout.spinneritem, securityNames);
        securityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        wifiTypeSpinner.setAdapter(securityArrayAdapter);

        wifiTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long l) {
                // index is a position in securityNames, so picking "WPA" sets 9.
                securityIndex = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        ArrayAdapter modalArrayAdapter = new ArrayAdapter(this, R.layout.spinneritem, modalNames);
        modalArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modalTypeSpinner.setAdapter(modalArrayAdapter);

        modalTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long l) {
                modalIndex = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ssidField = (EditText) findViewById(R.id.ssidname);
        wifiPasswordField = (EditText) findViewById(R.id.wifipsrd);
        spaNameField = (EditText) findViewById(R.id.spaname);
        wifiSettingsText = (TextView) findViewById(R.id.wifisettings);
        saveButton = (Button) findViewById(R.id.saved);
        beginButton = (Button) findViewById(R.id.beginbtnsecond);

        wifiTypeText.setTypeface(avenirFont);
        wifiSettingsText.setTypeface(avenirFont);
        ssidField.setTypeface(avenirFont);
        wifiPasswordField.setTypeface(avenirFont);
        beginButton.setTypeface(avenirFont);

        beginButton.setOnClickListener(new View.OnClickListener() {
        
        public void onClick (View v) {
        // Ends the whole process, not just this activity.
        System.exit(0);

        }
        });

        ((Button) findViewById(R.id.savedmodal)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The trimmed spa name must be non-empty, yet only modalIndex is saved. The name
                // itself is not written anywhere in this handler.
                if (spaNameField.getText().toString().trim().length() > 0) {
                    // Private preferences file "MyPrefsFile". commit writes synchronously, so
                    // model 0 is stored as "0" before the complete panel is shown.
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                    editor.putString("modal", modalIndex + "");
                    editor.commit();
                    completeLayout.setVisibility(View.VISIBLE);
                    spaFoundLayout.setVisibility(View.GONE);

                } else {
                    // popupLayout is assigned near the end of onCreate, after this listener is
                    // set. That works because clicks are handled only after onCreate returns.
                    popupLayout.setVisibility(View.VISIBLE);
                    popupLayout.setClickable(true);
                    // Neither branch changes the popup's text, so it shows whatever the layout
                    // gives it.
                    popupText = (TextView) findViewById(R.id.popuptext);

                }

            }
        });

        saveButton.setTypeface(avenirFont);
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Both the SSID and the password must be non-blank after trimming. This check runs
                // for every security mode, including Open.
                if (ssidField.getText().toString().trim().length() > 0 && wifiPasswordField.getText().toString().trim().length() > 0) {
                    WifiSecurityMode target = null;
                    WifiSecurityMode mode = null;
                    // Each spinner position selects the matching WifiSecurityMode, sent as both the
                    // target and the mode.
                    if (securityIndex == 0) {
                        mode = WifiSecurityMode.Open;
                        target = WifiSecurityMode.Open;
                    } else if (securityIndex == 1) {
                        mode = WifiSecurityMode.WEP40;
                        target = WifiSecurityMode.WEP40;
                    } else if (securityIndex == 2) {
                        mode = WifiSecurityMode.WEP104;
                        target = WifiSecurityMode.WEP104;
                    } else if (securityIndex == 3) {
                        mode = WifiSecurityMode.WPAwithkey;
                        target = WifiSecurityMode.WPAwithkey;
                    } else if (securityIndex == 4) {
                        mode = WifiSecurityMode.WPAwithpassphrase;
                        target = WifiSecurityMode.WPAwithpassphrase;
                    } else if (securityIndex == 5) {
                        mode = WifiSecurityMode.WPA2withkey;
                        target = WifiSecurityMode.WPA2withkey;
                    } else if (securityIndex == 6) {
                        mode = WifiSecurityMode.WPA2withpassphrase;
                        target = WifiSecurityMode.WPA2withpassphrase;
                    } else if (securityIndex == 7) {
                        mode = WifiSecurityMode.WPAautowithkey;
                        target = WifiSecurityMode.WPAautowithkey;
                    } else if (securityIndex == 8) {
                        mode = WifiSecurityMode.WPSMode;
                        target = WifiSecurityMode.WPSMode;
                    } else if (securityIndex == 9) {
                        mode = WifiSecurityMode.WPAwithpassphrase;
                        target = WifiSecurityMode.WPAwithpassphrase;
                    } else {
                        // Any index outside 0 to 9 falls back to Open.
                        mode = WifiSecurityMode.Open;
                        target = WifiSecurityMode.Open;
                    }

                    // Logs the spinner label, so choosing "WPA" logs "WPA", not the mode's name.
                    analytics.logSpaSetup(securityNames.get(securityIndex), "WiFi Security");

                    // When this test fails, nothing is configured and the Wi-Fi panel stays up,
                    // even though the analytics event above has already been sent.
                    if (SpaController.currentMode != "iDigi") {
                        // The trim is used only in the check, so the SSID and password are passed
                        // with their spaces as typed.
                        SpaController.configure(target, mode, ssidField.getText().toString(), wifiPasswordField.getText().toString());
                        // Moves on to the spa-found panel, where the model button continues the
                        // flow.
                        spaFoundLayout.setVisibility(View.VISIBLE);
                        wifiSetupLayout.setVisibility(View.GONE);

                    }
                } else {
                    popupLayout.setVisibility(View.VISIBLE);
                    popupLayout.setClickable(true);
                    popupText = (TextView) findViewById(R.id.popuptext);

                }

            }
        });

        // The popup starts hidden. The save and model handlers show it, and only the close button
        // hides it again.
        popupLayout = (RelativeLayout) findViewById(R.id.popup);
        popupLayout.setVisibility(View.GONE);
        popupText = (TextView) findViewById(R.id.popuptext);
        closeButton = (ImageView) findViewById(R.id.crossbtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides just the popup, so the typed values stay in place for the user to correct.
                popupLayout.setVisibility(View.GONE);
            }
        });
    }

}
