// Stand-in for Google Play services' GoogleApiClient: the real client binds to the Play services
// program on the phone, which can't run here. connect() checks availability as the Android host
// has it (GooglePlayServicesUtil) and calls back onConnected, or onConnectionFailed, posted on the
// main looper; disconnect() drops a pending callback.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		/**
		 * This stub never calls onConnectionSuspended, while the real client calls it when its
		 * Play services connection is lost.
		 */
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {

		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners =
				new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		/**
		 * Builds even with no API added, unlike Play services, whose build() throws when addApi
		 * was never called.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = new ArrayList<Api>(builder.apis);
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public Context getContext() {
		return context;
	}

	/** True while connected and built with the given API. */
	public boolean hasConnectedApi(Api api) {
		return connected && apis.contains(api);
	}

	/**
	 * Every call posts a new check and calls back again even when already connected, unlike Play
	 * services, where connect() on a connected client does nothing.
	 */
	public void connect() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if (status == ConnectionResult.SUCCESS) {
					connected = true;
					for (ConnectionCallbacks callback : callbacks) {
						callback.onConnected(null);
					}
				} else {
					connected = false;
					ConnectionResult result = new ConnectionResult(status);
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		mainHandler.removeCallbacksAndMessages(null);
		connected = false;
	}
}
