// Stand-in for Google Maps' LatLng: the real maps library comes with Google Play services, which
// run on the phone and can't be had here; like the real one it holds a latitude clamped to
// [-90, 90] and a longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if (-180.0 <= longitude && longitude < 180.0) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
	}
}
