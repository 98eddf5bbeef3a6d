/*
 * Wraps Amazon Mobile Analytics behind one shared entry point. getInstance sets up a static
 * MobileAnalyticsManager, and the log methods turn light taps, page visits and setup choices into
 * one-attribute events that logEvent records and submits. All state is static, so every instance
 * logs through the same manager.
 */
package and.app.sundancev2;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

/**AppAnalytics class is responsible for all the analytics related operations.
 *
 */
public class AppAnalytics {

    /**
     * Shared by every instance. logEvent returns early while this is null, which is the state
     * after a failed initialization.
     */
    private static MobileAnalyticsManager analyticsManager;
    private static AppAnalytics instance = null;

    /**
     * Not public, so code outside the package and its subclasses gets instances through
     * getInstance.
     */
    protected AppAnalytics() {
    }

    /**
     * If initialization throws, analyticsManager is left unset, events are skipped, and the next
     * call tries again.
     */
    public static AppAnalytics getInstance(Context context) {
        try {
            if (instance == null || analyticsManager == null) {
                // instance is set before the call that may throw, so this method never returns
                // null, even when the manager stays unset.
                instance = new AppAnalytics();
                analyticsManager = MobileAnalyticsManager.getOrCreateInstance(
                        context,
                        "YOUR_MOBILE_ANALYTICS_APP_ID",
                        "YOUR_COGNITO_IDENTITY_POOL_ID");
            }
        } catch (InitializationException ex) {
            Log.e("AWSAnalytics", "Failed to initialize Amazon Mobile Analytics", ex);
        }
        return instance;
    }

    public void logControlTapped(Integer control) {
        String controlName = "";

        // The Integer is unboxed here, so a null control throws. Codes 2 to 7 and 9 get colour
        // names; any other code, such as 8, is logged as "8Bad Code".
        switch (control) {
            case 2:
                controlName = "Blue";
                break;
            case 3:
                controlName = "Green";
                break;
            case 4:
                controlName = "Yellow";
                break;
            case 5:
                controlName = "Orange";
                break;
            case 6:
                controlName = "Red";
                break;
            case 7:
                controlName = "Purple";
                break;
            case 9:
                controlName = "Aqua";
                break;
            default:
                controlName = control + "Bad Code";
                break;
        }

        // Recorded as event "Control Tapped" with the attribute Light set to the colour name.
        this.logEvent("Control Tapped", controlName, "Light");
    }

    public void logPageVisited(String pageName) {
        this.logEvent("Page Visited", pageName, "Page");
    }

    public void logSpaSetup(String namae, String attributeName) {
        // namae becomes the attribute value, not the event type. For example, logSpaSetup("WPA",
        // "WiFi Security") records "Spa Setup" with WiFi Security = "WPA".
        this.logEvent("Spa Setup", namae, attributeName);
    }

    /**
     * namae is the event type, and attributeName and attributeValue its one attribute. Every event
     * is submitted as soon as it is recorded.
     */
    public void logEvent(String namae, String attributeValue, String attributeName) {
        if (analyticsManager == null) return;
        AnalyticsEvent event = analyticsManager.getEventClient().createEvent(namae).withAttribute(attributeName, attributeValue);
        analyticsManager.getEventClient().recordEvent(event);
        analyticsManager.getEventClient().submitEvents();
    }
}
