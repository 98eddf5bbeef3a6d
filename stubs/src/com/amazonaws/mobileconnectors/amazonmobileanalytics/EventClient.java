// Stand-in for Amazon Mobile Analytics' EventClient: the real analytics library is not served and
// would send events to an outside service; this one keeps recorded events in a list and logs
// them, and submitEvents logs and clears them instead of sending.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

	private static final String TAG = "MobileAnalytics";

	private final String appId;
	private final List<AnalyticsEvent> recorded = new ArrayList<AnalyticsEvent>();

	EventClient(String appId) {
		this.appId = appId;
	}

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public synchronized void recordEvent(AnalyticsEvent event) {
		recorded.add(event);
		Log.i(TAG, appId + " recorded " + event);
	}

	public synchronized void submitEvents() {
		Log.i(TAG, appId + " submitting " + recorded.size() + " event(s), not sent: " + recorded);
		recorded.clear();
	}
}
