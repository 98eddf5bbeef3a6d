// Stand-in for Amazon Mobile Analytics' InitializationException: the real analytics library is
// not served; MobileAnalyticsManager throws this when it can't be set up.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {

	public InitializationException(String message) {
		super(message);
	}
}
