// Stand-in for Google Cloud Messaging's GoogleCloudMessaging: the real library registers through
// the Play services program on the phone and is not served. register hands out a registration
// token: a random token made once per app install and kept in the app's own preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public final class GoogleCloudMessaging {

	private static final String PREFERENCES = "com.google.android.gms.gcm";
	private static final String TOKEN_KEY = "registration_id";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("No sender id given");
		}
		for (String senderId : senderIds) {
			if (senderId == null || senderId.isEmpty()) {
				throw new IOException("Empty sender id");
			}
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String token = preferences.getString(TOKEN_KEY, null);
		if (token == null) {
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			preferences.edit().putString(TOKEN_KEY, token).commit();
		}
		return token;
	}
}
