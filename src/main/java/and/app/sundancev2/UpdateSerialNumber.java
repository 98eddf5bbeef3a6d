/*
 * Lets the user enter or capture a serial number and hands it to the shared WebAccess client.
 * onCreate applies the stored locale, inflates the layout and wires Save, Cancel and the help
 * icon. Save runs validateSerial and, when it passes, starts submitSerial on a background thread
 * and finishes at once without waiting for the result; Cancel calls cancelSerialPrompt and
 * finishes. The help icon goes through the CAMERA permission check to CaptureActivity, whose
 * returned text fills the field.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import and.app.sundancev2.ocr.CaptureActivity;

import and.app.sundancev2.spa.WebAccess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class UpdateSerialNumber extends Activity implements View.OnClickListener {
    private Button cancelButton, saveButton;
    private EditText serialField;
    private InputMethodManager imm;
    private UpdateSerialNumber self;
    public static boolean isCaptureRunning = false;
    private int counter;
    private RelativeLayout popup;
    private TextView popupText;
    private ImageView cancelPopupButton;
    private WebAccess apiClient;
    private boolean isDefaultImage = true;
    private String imagePath = "default";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ImageView backArrow, helpButton;

    /**
     * Applies RegisterScreen.localeCode to the base context's resources. onCreate calls this before
     * setContentView so the layout's strings use that locale.
     */
    private void initPreferences() {
        Locale locale = new Locale(RegisterScreen.localeCode);
        // Locale.setDefault changes the default for the whole process, not just this activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        self = this;
        counter = 0;

        // Mode 0 is MODE_PRIVATE; the keys match those StatusNotificationScreenTwo reads and
        // writes.
        preferences = getSharedPreferences(getString(R.string.prefrence_name), 0);
        preferencesEditor = preferences.edit();
        isDefaultImage = preferences.getBoolean("isDefaultImage", isDefaultImage);
        imagePath = preferences.getString("imagePath", imagePath);

        super.getBaseContext()
                .getResources()
                .updateConfiguration(config,
                        super.getBaseContext().getResources().getDisplayMetrics());

        imm = (InputMethodManager) UpdateSerialNumber.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void setupPopup() {
        popup = (RelativeLayout) findViewById(R.id.popup);
        // Hidden until validateSerial reports a wrong length or first character.
        popup.setVisibility(View.GONE);
        popupText = (TextView) findViewById(R.id.popuptext);
        popupText.setText(R.string.please_enter_valid_serial_number);

        cancelPopupButton = (ImageView) findViewById(R.id.cancel_button_for_popup);

        cancelPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.setVisibility(RelativeLayout.GONE);
            }
        });
    }

    /**
     * Accepts exactly nine characters whose first, after upper-casing, is 1, R, A or D and whose
     * other eight are digits. Example: "r12345678" becomes "R12345678" and passes, "R1234567X"
     * fails the digit check, and "12345678" fails on length. Length and first-character failures
     * show the popup, and every failure returns false.
     */
    private boolean validateSerial() {
        String numberToValidate = serialField.getText().toString();
        Log.i("UpdateSerialNumber", "Serial number to validate: " + numberToValidate);
        boolean valid = false;
        if (numberToValidate.length() != 9) {
            Log.e("UpdateSerialNumber", "Serial number nut correct length");
            popup.setVisibility(View.VISIBLE);
            popup.setClickable(true);
        }
        else {
            numberToValidate = numberToValidate.toUpperCase();
            char firstNumber = numberToValidate.charAt(0);

            if ((firstNumber == '1') || (firstNumber == 'R') || (firstNumber == 'A') || (firstNumber == 'D')) {
                String restOfNumber = numberToValidate.substring(1);
                // Java's \d matches only ASCII digits by default, so numerals from other scripts
                // are rejected.
                if (restOfNumber.matches("^\\d+$")) {
                    valid = true;
                }
                else {
                    Log.e("UpdateSerialNumber", "Serial number not numeric after first");
                }
            }
            else {
                Log.e("UpdateSerialNumber", "Serial does not have correct beginning");
                popup.setVisibility(View.VISIBLE);
                popup.setClickable(true);
            }
        }

        return valid;
    }

    /**
     * The text is upper-cased again here, so what is sent matches what was validated. Errors are
     * only logged, since the caller has already finished the activity.
     */
    private void submitSerial() {
        Thread t = new Thread() {
            @Override
            public void run() {

                try {
                    apiClient.setSerial(serialField.getText().toString().toUpperCase());
                } catch (Exception e) {
                    Log.e("UpdateSerialNumber", "" + e.toString());
                }
            }
        };
        t.start();

    }

    private void startCapture() {
        final Intent intent = new Intent(UpdateSerialNumber.this,
                CaptureActivity.class);
        // The request code is CaptureActivity.resultCode, the same value onActivityResult compares
        // with the result code.
        startActivityForResult(intent, CaptureActivity.resultCode);
    }


    /**
     * The rationale branch shows why the camera is needed and asks again from its OK button. The
     * request code 123 must match the one in onRequestPermissionsResult.
     */
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                new AlertDialog.Builder(this)
                        .setMessage("Needed for capture.")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(UpdateSerialNumber.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        123);
                            }
                        })
                        .show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        123);
            }
        } else {
            startCapture();
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying CaptureActivity's code is used, and its data must hold a "result"
        // string, which replaces the field text.
        if ((resultCode  == CaptureActivity.resultCode) ) {
            String result = data.getStringExtra("result");
            Log.i("CAPTURE", result);
            serialField.setText(result);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the help icon is routed to this listener; other ids are ignored.
        switch (v.getId()) {

            case R.id.serialNumberhelp:
                requestCameraPermission();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPreferences();

        setContentView(R.layout.update_serial_number);

        // Needs the inflated layout, so it follows setContentView.
        setupPopup();

        serialField = (EditText) findViewById(R.id.serialNumberField);


        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish runs only after a valid serial; an invalid one keeps the screen open for
                // another try.
                if (validateSerial()) {
                    Log.i("UpdateSerialNumber", "Validation for serial number");
                    submitSerial();
                    finish();
                }
            }
        });

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // apiClient is assigned later in onCreate but before any click can be delivered.
                apiClient.cancelSerialPrompt();
                finish();

            }
        });

        helpButton = (ImageView) findViewById(R.id.serialNumberhelp);
        helpButton.setOnClickListener(this);

        apiClient = WebAccess.getInstance();

        backArrow = (ImageView) findViewById(R.id.backarrow);
        // With the back arrow hidden, leaving goes through Save, Cancel or the system Back key.
        backArrow.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 123 is the code both requestPermissions calls use; on denial nothing starts, and the
            // user can tap the help icon again.
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startCapture();

                }
                return;
            }

        }
    }


}
