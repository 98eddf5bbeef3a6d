// Stand-in for Amazon Mobile Analytics' MobileAnalyticsManager: the real analytics library is not
// served and would send events to an outside service; this one keeps one manager per app id
// whose event client records events (logged) and sends nothing.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

	private static final Map<String, MobileAnalyticsManager> instances =
			new HashMap<String, MobileAnalyticsManager>();

	private final EventClient eventClient;

	private MobileAnalyticsManager(String appId) {
		eventClient = new EventClient(appId);
	}

	public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context,
			String appId, String identityPoolId) throws InitializationException {
		if (appId == null || appId.isEmpty()) {
			throw new InitializationException("The app id is missing");
		}
		if (identityPoolId == null || identityPoolId.isEmpty()) {
			throw new InitializationException("The identity pool id is missing");
		}
		MobileAnalyticsManager manager = instances.get(appId);
		if (manager == null) {
			manager = new MobileAnalyticsManager(appId);
			instances.put(appId, manager);
		}
		return manager;
	}

	public EventClient getEventClient() {
		return eventClient;
	}
}
