/*
 * Maps numeric spa codes to display text in two lookup tables: getAlertText gives alert wording
 * and getErrorText gives the fault or reminder name. Most text comes from Android string resources
 * through the given Context, so it follows the app's resource language, while a few codes return
 * fixed English literals. Both methods share the code numbers 0 to 3 and 11 to 32, and
 * getErrorText also handles 253 to 255 and a default.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.content.Context;

public class ErrorStrings {

	/**
	 * Codes with no case, such as 4 to 10, numbers above 32 or negative ones, fall through and
	 * return the empty string set below, as code 0 does. Context is used only for resource codes,
	 * so a null Context throws only for those.
	 */
	public static String getAlertText(int alertNumber, Context context) {

		String alert = "";

		switch (alertNumber) {
		case 0:
			alert = "";
			break;

		case 1:
			alert = context.getString(R.string.cleanproclarity);
			break;

		case 2:
			alert = context.getString(R.string.spadrainedrefilled);
			break;

		case 3:
			alert = context.getString(R.string.replaceclearraybulb);
			break;
			
		case 11:
			alert = context.getString(R.string.flowswitch);
			break;
		case 12:
			alert = context.getString(R.string.flowswithchedclosed);
			break;
		// Codes 13 to 18 all give the same temperature sensor alert, while getErrorText returns a
		// separate string for each of them.
		case 13:
			alert = context.getString(R.string.temperaturesensor);
			break;
		case 14:
			alert = context.getString(R.string.temperaturesensor);
			break;
		case 15:
			alert = context.getString(R.string.temperaturesensor);
			break;
		case 16:
			alert = context.getString(R.string.temperaturesensor);
			break;
		case 17:
			alert = context.getString(R.string.temperaturesensor);
			break;
			
		case 18:
			alert = context.getString(R.string.temperaturesensor);
			break;
			
		case 19:
			alert = context.getString(R.string.controllertemperature);
			break;
		case 20:
			alert = context.getString(R.string.controllertemperature);
			break;
		case 21:
			alert = context.getString(R.string.cleanproclaritydepth);
			break;
		// Codes 22, 23, 28 and 29 share one alert string, as do 19 and 20, and 30 and 31.
		case 22:
			alert = context.getString(R.string.donotenterthewater);
			break;
		case 23:
			alert = context.getString(R.string.donotenterthewater);
			break;
		case 24:
			alert = context.getString(R.string.shortedflowswitch);
			break;
		case 25:
			alert = context.getString(R.string.shortedflowswitchdetected);
			break;
		case 26:
			alert = context.getString(R.string.spawaterismore20);
			break;
		case 27:
			alert = context.getString(R.string.potentialfreeze);
			break;
		case 28:
			alert = context.getString(R.string.donotenterthewater);
			break;
		case 29:
			alert = context.getString(R.string.donotenterthewater);
			break;
		case 30:
			alert = context.getString(R.string.lightsensor);
			break;
		case 31:
			alert =context.getString(R.string.lightsensor);
			break;
		case 32:
			alert = context.getString(R.string.stereotrouble);
			break;
		}
		return alert;
	}

	/**
	 * Unlike getAlertText, code 0 gives a message here, and any unlisted code gives "Unknown
	 * Error" instead of an empty string.
	 */
	public static String getErrorText(int errorNumber, Context context) {
			String error = "";
	
			switch (errorNumber) {
			case 0:
				// Fixed English text, not a string resource, so it does not follow the resource
				// language.
				error = "No error or reminder to report";
				break;
			case 1:
				error = context.getString(R.string.filter2replacereminder);
				break;
				
			case 2:
				error = context.getString(R.string.waterrefreshreminder);
				break;
				
			case 3:
				error = context.getString(R.string.clearrayreplacereminder);
				break;
				
			case 11:
				error = context.getString(R.string.openflowswitch);
				break;
			case 12:
				error = context.getString(R.string.closedflowswitch);
				break;
			case 13:
				error = context.getString(R.string.shortedwatertempsensor);
				break;
			case 14:
				error = context.getString(R.string.openwatertempsensor);
				break;
			case 15:
				error = context.getString(R.string.shortedhilimittemp);
				break;
			case 16:
				error = context.getString(R.string.openedhilimittemp);
				break;
			case 17:
				error = context.getString(R.string.shortedambienttempsensor);
				break;
			case 18:
				error = context.getString(R.string.openambienttempsensor);
				break;
			case 19:
				error = context.getString(R.string.controlleroverheatprotection);
				break;
			case 20:
				error = context.getString(R.string.controlleroverheatprotection);
				break;
			case 21:
				error = context.getString(R.string.filter1replacereminder);
				break;
			case 22:
				error = context.getString(R.string.watchdog_protection);
				break;
			case 23:
				error = context.getString(R.string.watchdog_protection);
				break;

			case 24:
				error = context.getString(R.string.closedflowswitch);
				break;
			case 25:
				error = context.getString(R.string.frozen);
				break;
			case 26:
				error = context.getString(R.string.COOL);
				break;
			case 27:
				error = context.getString(R.string.freezeprotection);
				break;
			case 28:
				error = context.getString(R.string.OH);
				break;
			case 29:
				error = context.getString(R.string.OH);
				break;
			case 30:
				error = context.getString(R.string.shortedlightsensor);
				break;
			case 31:
				error = context.getString(R.string.openlightsensor);
				break;
			case 32:
				error = context.getString(R.string.stereocomeerror);
				break;
			// Codes 253 to 255 are handled only here, again as fixed English literals;
			// getAlertText returns an empty string for them.
			case 253:
				error = "Registration Lockout";
				break;
			case 254:
				error = "Comm Error";
				break;
			case 255:
				error = "Messages Suppressed";
				break;
		
			default:
				error = "Unknown Error";
				break;
			}
			return error;
		}
	}
