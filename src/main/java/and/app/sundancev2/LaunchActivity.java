/*
 * Chooses the first real screen at startup. It reads the OnboardShown flag from the app's private
 * preferences, starts OnboardPagerActivity when the flag is false or missing and LoginScreen
 * otherwise, then finishes itself.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class LaunchActivity extends android.support.v7.app.AppCompatActivity {

    private final String tag = "LaunchActivity";
    private Intent launchIntent;

    public static Boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        SharedPreferences preferences = getSharedPreferences(getString(R.string.prefrence_name), MODE_PRIVATE);
        // The default false sends a fresh install, with nothing yet saved, to onboarding.
        boolean onboardShown = preferences.getBoolean("OnboardShown", false);

        if (!onboardShown) {
            Log.i(tag, "Onboard Activity");
            launchIntent = new Intent(this, OnboardPagerActivity.class);

        } else {
            Log.i(tag, "Login Activity");
            launchIntent = new Intent(this, LoginScreen.class);
        }

        startActivity(launchIntent);
        // Nothing to come back to: Back from the next screen leaves the app
        finish();
    }

}
