// Stand-in for Google Play services' Api: the real library runs on the phone and can't be had
// here; this names an API a GoogleApiClient is built with (see LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
