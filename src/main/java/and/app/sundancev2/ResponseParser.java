package and.app.sundancev2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the device cloud's XML replies. Callers compare the results with "" by reference, so an
 * absent or empty value is returned as the literal "".
 */
public class ResponseParser
{
	/** Base64 payload of an SCI device_request reply. */
	public static String extractPayload(String xml) {
		return element(xml, "device_request");
	}

	/** SCI error text, e.g. "Device Not Connected". */
	public static String extractDeviceError(String xml) {
		return element(xml, "desc");
	}

	/** DeviceCore error text. */
	public static String extractIdigiError(String xml) {
		return element(xml, "error");
	}

	/** DeviceCore message. */
	public static String extractIdigiMessage(String xml) {
		return element(xml, "message");
	}

	private static String element(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return "";
		}
		String text = m.group(2).replaceAll("<[^>]*>", "").trim();
		return text.length() == 0 ? "" : text;
	}
}
