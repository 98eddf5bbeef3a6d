/*
 * Gets the device's last known location through Google Play services and returns it to the caller
 * as an activity result. The client is built in onCreate, connected in onStart and disconnected in
 * onStop. Once connected, it reads the fused last location and finishes with result 998, carrying
 * Latitude and Longitude extras. A null location, a missing permission, a suspended connection or
 * a failed connection each ends with result 999 and no extras.
 */
package and.app.sundancev2;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GPSTrackerActivity extends AppCompatActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private final String tag = "GPSTracker";
	private GoogleApiClient apiClient;
	private Location lastLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// we build google api client
		if (apiClient == null) {
			apiClient = new GoogleApiClient.Builder(this).
					addConnectionCallbacks(this).
					addOnConnectionFailedListener(this).
					addApi(LocationServices.API).
					build();
		}

	}

	@Override
	public void onConnected(Bundle arg0) {

		// Reading the last location needs the location permission;
		// without it we finish without a location
		try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    apiClient);
            if (lastLocation != null) {
                Intent data = new Intent();
                data.putExtra("Longitude",lastLocation.getLongitude());
                data.putExtra("Latitude",lastLocation.getLatitude());
                // Callers tell success from failure by the code, 998 versus 999, not by RESULT_OK.
                setResult(998, data);
                finish();
        }else{
        	finishWithoutLocation();
        }
        }
		catch(SecurityException e){
			finishWithoutLocation();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		finishWithoutLocation();
	}

	/*
	If we can't access the GPS then there is no point us continuing
    */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		finishWithoutLocation();
	}

	@Override
	protected void onStart() {
		// connect returns at once, and onConnected or onConnectionFailed follows later.
		apiClient.connect();
		super.onStart();
	}

	@Override
	protected void onStop() {
		apiClient.disconnect();
		super.onStop();
	}
	private void finishWithoutLocation(){
		Intent data = new Intent();
		setResult(999, data);
		finish();
	}
}
