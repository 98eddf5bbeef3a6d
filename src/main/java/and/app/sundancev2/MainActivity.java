/*
 * Opens directions to a destination passed in the starting intent as "lat" and "lng" strings.
 * onCreate parses that destination and reads a last known device position through getLocation. It
 * then checks Google Play services and either shows an alert or hands a route to the map app
 * through initMap. getLocation registers this activity for location updates, and onDestroy removes
 * them. The back key and both image buttons only finish the screen.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import and.app.sundancev2.spa.WebAccess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

public class MainActivity extends FragmentActivity  implements LocationListener {

	private ImageView spareLeftButton;
	private ImageView backArrowButton;
	/**
	 * Destination latitude parsed from the "lat" extra; longitude below holds the "lng" one.
	 */
	private double latitude;
	private Location location;
	private Location lastKnownLocation;
	private LocationManager locationManager;
	private boolean gpsEnabled, networkEnabled;
	private boolean providerAvailable;
	/**
	 * Device position copied from the last known fix in getLocation; both values stay 0.0 when no
	 * fix was found.
	 */
	private double currentLatitude;
	private double currentLongitude;

	private LatLng latLng;
	
	private String latitudeText;
	private String longitudeText;
	private double longitude;
	/**
	 * Set in onCreate before getLocation runs, since getLocation asks it for the location service.
	 */
	private MainActivity context;

	private WebAccess webAccess;

	/**
	 * All four listener callbacks are empty, so updates arriving after getLocation never change
	 * the stored coordinates.
	 */
	@Override
	public void onLocationChanged(Location arg0) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	
	/**
	 * Network is asked first. GPS is used only when no last known fix is held yet, so a network
	 * fix wins over GPS. Each enabled provider consulted is registered for updates at most every
	 * 60000 ms or 10 m. Returns null when neither provider is enabled or no fix exists. Any
	 * exception is caught and printed, and the field's current value is still returned; in those
	 * cases currentLatitude and currentLongitude keep their earlier values.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gpsEnabled || networkEnabled) {
				this.providerAvailable = true;
				if (networkEnabled) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {

						lastKnownLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (lastKnownLocation != null) {
							this.currentLatitude = lastKnownLocation.getLatitude();
							this.currentLongitude = lastKnownLocation.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (gpsEnabled) {
					if (lastKnownLocation == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,60000, 10, this);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (lastKnownLocation != null) {
								this.currentLatitude = lastKnownLocation.getLatitude();
								this.currentLongitude = lastKnownLocation.getLongitude();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
        return lastKnownLocation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			latitudeText = extras.getString("lat");
			longitudeText = extras.getString("lng");
		}
		
		webAccess = WebAccess.getInstance();
		context = this;
        
		System.out.println("....  Latitude" + latitudeText);
		// Both extras must be numeric strings: without extras they stay null and parseDouble
		// throws, ending onCreate. Example: "10.5" and "20.25" give LatLng(10.5, 20.25).
		latitude = Double.parseDouble(latitudeText);
		longitude = Double.parseDouble(longitudeText);
		latLng = new LatLng(latitude, longitude);
		
		// Checked before getLocation but acted on only after it, so the location lookup runs even
		// when the services are missing.
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Fetch the current location first
        location = getLocation();
		System.out.println(".... Current Latitude" + currentLatitude );
		System.out.println(".... currentlongitude" + currentLongitude );
		// Showing a dialog if google play services not available
		if (result != ConnectionResult.SUCCESS) {
			// The first argument becomes the dialog title and the second its message; the dialog's
			// single button only cancels it.
			showDialog("This app won't run without Google play services, which are missing from your phone.", "Get Google Play services");
		} else {
			initMap();
		}
		
		spareLeftButton = (ImageView) findViewById(R.id.spareleft);
		spareLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
		
		backArrowButton = (ImageView) findViewById(R.id.backarrow);
		backArrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen; other keys get their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The location updates asked for in getLocation end with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	/**
	 * Function to show alert dialog.
	 * 
	 * @param title
	 *            - dialog title
	 * @param message
	 *            - Dialog Message to be shown
	 * 
	 * @return void.
	 */

	private void showDialog(String title, String message) {

		final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();

			}
		});
		alertDialog.show();
	}

	/**
	 * The map is the host's map app: it is handed the dealer's position, and the current one as the
	 * start of the route when known.
	 */
	private void initMap() {
		// Example: destination 10.5,20.25 with a fix at 1.0,2.0 gives
		// daddr=10.5,20.25&saddr=1.0,2.0; with no fix only daddr is sent.
		String route = "http://maps.google.com/maps?daddr=" + latLng.latitude + "," + latLng.longitude;
		if (location != null)
			route += "&saddr=" + currentLatitude + "," + currentLongitude;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route)));
	}

	private Handler handler = new Handler(){

		private TabActivityClass tabActivity; 

		@Override
		public void handleMessage(Message msg){

			switch(msg.what){

			case 0:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(0, 19, false);
				break;
			}
		};
	};
}
