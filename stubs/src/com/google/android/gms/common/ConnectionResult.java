// Stand-in for Google Play services' ConnectionResult: the real library talks to the Play
// services program on the phone and can't be had here; this carries the status code the
// stand-in GoogleApiClient and GooglePlayServicesUtil report.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getErrorCode() {
		return statusCode;
	}
}
