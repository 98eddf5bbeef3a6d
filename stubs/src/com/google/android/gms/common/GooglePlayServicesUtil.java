// Stand-in for Google Play services' GooglePlayServicesUtil: the real library asks the Play
// services program on the phone, which can't run here; this answers as the Android host has it:
// SUCCESS when the host gives a location service, else SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		if (context.getSystemService(Context.LOCATION_SERVICE) != null) {
			return ConnectionResult.SUCCESS;
		}
		return ConnectionResult.SERVICE_MISSING;
	}
}
