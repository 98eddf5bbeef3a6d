// Stand-in for Amazon Mobile Analytics' AnalyticsEvent: the real analytics library is not served;
// an event is a type with string attributes, made by EventClient.createEvent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {

	private final String eventType;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	AnalyticsEvent(String eventType) {
		this.eventType = eventType;
	}

	public AnalyticsEvent withAttribute(String name, String value) {
		attributes.put(name, value);
		return this;
	}

	public String getEventType() {
		return eventType;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String toString() {
		return eventType + attributes;
	}
}
