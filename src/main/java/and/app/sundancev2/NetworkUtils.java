/*
 * Reports whether a Wi-Fi or mobile network is connected. Also decides from the stored model
 * choice and the shared reminder counters in AppSettings whether setup is still needed. Both
 * methods are static and keep no state of their own.
 */
package and.app.sundancev2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		int isWifiConnected = 0;
		int isMobileConnected = 0;
		if (conMgr != null) {
			// Scans every network the ConnectivityManager lists, matching type names without
			// regard to case; other types are ignored.
			NetworkInfo[] info = conMgr.getAllNetworkInfo();
			for (NetworkInfo networkInfo : info) {
				if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					if (networkInfo.isConnected())
						isWifiConnected = 1;
				}
				if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (networkInfo.isConnected())
						isMobileConnected = 1;
				}
			}

		}
		// True if either flag was set; for example, Wi-Fi down and mobile connected gives true. A
		// null ConnectivityManager leaves both flags 0 and returns false.
		return !((isWifiConnected == 0) && (isMobileConnected == 0));
	}

	/**
	 * True when setup is still needed. With "modal" at "0", the default when unset, all four reminder
	 * counters must be positive; otherwise innerFilterDaysLeft is not checked.
	 */
	public static boolean needsSetup(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		String status = prefs.getString("modal", "0");
		if (status.equalsIgnoreCase("0")) {
			if (AppSettings.outerFilterDaysLeft > 0 && AppSettings.clearRayDaysLeft > 0 && AppSettings.innerFilterDaysLeft > 0
					&& AppSettings.waterDaysLeft > 0)
				return false;
			else
				return true;

		} else {
			return !(AppSettings.outerFilterDaysLeft > 0 && AppSettings.clearRayDaysLeft > 0 && AppSettings.waterDaysLeft > 0);

		}

	}
}
