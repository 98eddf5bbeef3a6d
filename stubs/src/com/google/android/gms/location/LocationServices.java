// Stand-in for Google Play services' LocationServices: the real fused location provider runs in
// the Play services program on the phone, which can't run here. getLastLocation reads the Android
// host's LocationManager: the newest last known location over its enabled providers, or null.
// Like the real one it needs a connected client built with API, and the location permission.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
		@Override
		public Location getLastLocation(GoogleApiClient client) {
			if (!client.hasConnectedApi(API)) {
				throw new IllegalStateException("GoogleApiClient is not connected with LocationServices.API");
			}
			Context context = client.getContext();
			if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
			}
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
			return newest;
		}
	};

	private LocationServices() {
	}
}
