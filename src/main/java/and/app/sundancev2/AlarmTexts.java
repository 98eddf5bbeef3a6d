/*
 * Turns numeric codes into display strings through four separate static tables for alarm, warning,
 * fault and status codes, and also checks whether a path names an existing file. Every lookup
 * loads its text from R.string through the given Context and keeps no state between calls. A code
 * with no case in a table gives the empty string, not an error. The alarm and warning tables share
 * code numbers, while the fault and status tables reuse their strings under lower numbers.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.content.Context;

import java.io.File;

public class AlarmTexts {

	/**
	 * Handles codes 1 to 3 and 11 to 32, and the same code passed to getWarningText selects the
	 * paired warning string: for example, 2 gives waterrefreshreminder here and spadrainedrefilled
	 * there.
	 */
	public static String getAlarmText(int code, Context ctx) {
		// Stays empty for codes 4 to 10, above 32, zero or negative, because the switch has no
		// default branch.
		String retval = "";
		switch (code) {
			case 1:
				retval = ctx.getString(R.string.filter2replacereminder);
				break;
			case 2:
				retval = ctx.getString(R.string.waterrefreshreminder);
				break;
			case 3:
				retval = ctx.getString(R.string.clearrayreplacereminder);
				break;
			case 11:
				retval = ctx.getString(R.string.openflowswitch);
				break;
			case 12:
				retval = ctx.getString(R.string.closedflowswitch);
				break;
			case 13:
				retval = ctx.getString(R.string.shortedwatertempsensor);
				break;
			case 14:
				retval = ctx.getString(R.string.openwatertempsensor);
				break;
			case 15:
				retval = ctx.getString(R.string.shortedhilimittemp);
				break;
			case 16:
				retval = ctx.getString(R.string.openedhilimittemp);
				break;
			case 17:
				retval = ctx.getString(R.string.shortedambienttempsensor);
				break;
			case 18:
				retval = ctx.getString(R.string.openambienttempsensor);
				break;
			case 19:
				retval = ctx.getString(R.string.controlleroverheatprotection);
				break;
			case 20:
				// Codes 19 and 20 share one resource, as do 28 and 29 below, so the text alone
				// cannot tell those pairs apart.
				retval = ctx.getString(R.string.controlleroverheatprotection);
				break;
			case 21:
				retval = ctx.getString(R.string.filter1replacereminder);
				break;
			case 22:
				retval = ctx.getString(R.string.watchdog_protection);
				break;
			case 23:
				retval = ctx.getString(R.string.watchdogfreezeprotection);
				break;
			case 24:
				retval = ctx.getString(R.string.closedflowswithch);
				break;
			case 25:
				retval = ctx.getString(R.string.frozen);
				break;
			case 26:
				retval = ctx.getString(R.string.COOL);
				break;
			case 27:
				retval = ctx.getString(R.string.freezeprotection);
				break;
			case 28:
				retval = ctx.getString(R.string.OH);
				break;
			case 29:
				retval = ctx.getString(R.string.OH);
				break;
			case 30:
				retval = ctx.getString(R.string.shortedlightsensor);
				break;
			case 31:
				retval = ctx.getString(R.string.openlightsensor);
				break;
			case 32:
				retval = ctx.getString(R.string.stereocomeerror);
				break;
		}
		return retval;
	}

	/**
	 * Returns true only when the path is not blank, is not the word default in any letter case,
	 * and something exists there; File.exists also reports true for a directory. A null url throws
	 * NullPointerException at the trim call.
	 */
	public static boolean isExistingFile (String url) {
		boolean result;
		if (url.trim().length() > 0) {
			if (!url.equalsIgnoreCase("default")) {
				// The File is built from the untrimmed string, so leading or trailing spaces that
				// passed the blank check stay part of the path.
				File f = new File (url);
				if (f != null && f.exists()) {
					result = true;
				}
				else {
					result = false;
				}
			}
			else {
				result = false;
			}
		}
		else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses the same code numbers as getAlarmText; codes 13 to 18 all give temperaturesensor, and
	 * 19 and 20, 28 and 29, and 30 and 31 each share one string.
	 */
	public static String getWarningText (int code, Context ctx) {
		String retval = "";
		switch (code) {
			case 1:
				retval = ctx.getString(R.string.cleanproclarity);
				break;
			case 2:
				retval = ctx.getString(R.string.spadrainedrefilled);
				break;
			case 3:
				retval = ctx.getString(R.string.replaceclearraybulb);
				break;
			case 11:
				retval = ctx.getString(R.string.flowswitch);
				break;
			case 12:
				retval = ctx.getString(R.string.flowswithchedclosed);
				break;
			case 13:
				retval = ctx.getString(R.string.temperaturesensor);
				break;
			case 14:
				retval = ctx.getString(R.string.temperaturesensor);
				break;
			case 15:
				retval = ctx.getString(R.string.temperaturesensor);
				break;
			case 16:
				retval = ctx.getString(R.string.temperaturesensor);
				break;
			case 17:
				retval = ctx.getString(R.string.temperaturesensor);
				break;
			case 18:
				retval = ctx.getString(R.string.temperaturesensor);
				break;
			case 19:
				retval = ctx.getString(R.string.controllertemperature);
				break;
			case 20:
				retval = ctx.getString(R.string.controllertemperature);
				break;
			case 21:
				retval = ctx.getString(R.string.cleanproclaritydepth);
				break;
			case 22:
				retval = ctx.getString(R.string.donotenterthewater);
				break;
			case 23:
				retval = ctx.getString(R.string.spawaterbelow40);
				break;
			case 24:
				retval = ctx.getString(R.string.shortedflowswitch);
				break;
			case 25:
				retval = ctx.getString(R.string.shortedflowswitchdetected);
				break;
			case 26:
				retval = ctx.getString(R.string.spawaterismore20);
				break;
			case 27:
				retval = ctx.getString(R.string.potentialfreeze);
				break;
			case 28:
				retval = ctx.getString(R.string.donotwateracceptablelimit);
				break;
			case 29:
				retval = ctx.getString(R.string.donotwateracceptablelimit);
				break;
			case 30:
				retval = ctx.getString(R.string.lightsensor);
				break;
			case 31:
				retval = ctx.getString(R.string.lightsensor);
				break;
			case 32:
				retval = ctx.getString(R.string.stereotrouble);
				break;
		}
		return retval;
	}

	/**
	 * Fault codes reuse alarm strings under lower numbers: 3 to 5 match alarm codes 24 to 26, 6
	 * and 7 both match 27, 11 and 12 match 28 and 29, and 13 and 14 match 22 and 23.
	 */
	public static String getFaultText (int code, Context ctx) {
		String retval = "";
		switch (code) {
			case 3:
				retval = ctx.getString(R.string.closedflowswithch);
				break;
			case 4:
				retval = ctx.getString(R.string.frozen);
				break;
			case 5:
				retval = ctx.getString(R.string.COOL);
				break;
			case 6:
				retval = ctx.getString(R.string.freezeprotection);
				break;
			case 7:
				retval = ctx.getString(R.string.freezeprotection);
				break;
			case 11:
				retval = ctx.getString(R.string.OH);
				break;
			case 12:
				retval = ctx.getString(R.string.OH);
				break;
			case 13:
				retval = ctx.getString(R.string.watchdog_protection);
				break;
			case 14:
				retval = ctx.getString(R.string.watchdogfreezeprotection);
				break;
		}
		return retval;
	}

	/**
	 * Mirrors getFaultText with warning strings: 3 to 5 match warning codes 24 to 26, 6 and 7 both
	 * give potentialfreeze, 11 and 12 match 28 and 29, and 13 and 14 match 22 and 23.
	 */
	public static String getStatusText (int code, Context ctx) {
		String retval = "";
		switch (code) {
			case 3:
				retval = ctx.getString(R.string.shortedflowswitch);
				break;
			case 4:
				retval = ctx.getString(R.string.shortedflowswitchdetected);
				break;
			case 5:
				retval = ctx.getString(R.string.spawaterismore20);
				break;
			case 6:
				retval = ctx.getString(R.string.potentialfreeze);
				break;
			case 7:
				retval = ctx.getString(R.string.potentialfreeze);
				break;
			case 11:
				retval = ctx.getString(R.string.donotwateracceptablelimit);
				break;
			case 12:
				retval = ctx.getString(R.string.donotwateracceptablelimit);
				break;
			case 13:
				retval = ctx.getString(R.string.donotenterthewater);
				break;
			case 14:
				retval = ctx.getString(R.string.spawaterbelow40);
				break;
		}
		return retval;
	}

}
