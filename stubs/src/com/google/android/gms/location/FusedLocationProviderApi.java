// Stand-in for Google Play services' FusedLocationProviderApi: the real fused location provider
// runs in the Play services program on the phone, which can't run here; see LocationServices
// for where the location comes from.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

	Location getLastLocation(GoogleApiClient client);
}
