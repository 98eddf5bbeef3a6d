// Stand-in for the device cloud the app reaches in cloud mode (SCI requests under /ws/sci, device
// registration under /ws/DeviceCore), on loopback. Basic auth with the device-cloud credentials the
// account stand-in hands out; each such account has its own list of devices. The one device it
// knows is the stand-in spa (SpaDevice), so Wi-Fi and the cloud reach the same spa state. Reply
// shapes, as ResponseParser reads them: an SCI answer is the text of <device_request>, an SCI error
// is <error><desc>text</desc></error>; a DeviceCore reply holds <message> or <error>.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DeviceCloud {

	public static final int PORT = 18081;
	/** Devices added to each account, by device-cloud user name. */
	static final Map<String, Set<String>> devices = new HashMap<String, Set<String>>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		BasicAuthenticator auth = new BasicAuthenticator("device cloud") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return AccountService.cloudCredentialsValid(user, password);
			}
		};
		for (String path : new String[] {"/ws/sci", "/ws/DeviceCore"}) {
			HttpContext context = server.createContext(path, DeviceCloud::handle);
			context.setAuthenticator(auth);
		}
		server.start();
	}

	/** The spa's id in the cloud, made from its MAC as the app makes it (SpaController.storeDeviceId). */
	public static String spaId() {
		String mac = SpaDevice.deviceIdText.replace(" ", "").substring(8, 25).replace("-", "");
		return "00000000-00000000-" + mac.substring(0, 6) + "FF-FF" + mac.substring(6);
	}

	/** The spa is connected to the cloud while it reports itself on the home network with the cloud. */
	public static boolean connected() {
		return SpaDevice.wifiStatus == 5;
	}

	/** Whether the account with this device-cloud user name has the device. */
	public static synchronized boolean hasDevice(String user, String deviceId) {
		return devices.containsKey(user) && devices.get(user).contains(deviceId);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String user = exchange.getPrincipal().getUsername();
		String reply;
		int code = 200;
		if (exchange.getRequestURI().getPath().equals("/ws/DeviceCore")) {
			String id = text(body, "<devConnectwareId>(.*?)</devConnectwareId>");
			if (!spaId().equals(id)) {
				code = 400;
				reply = "<result><error>Device " + id + " is not known to the device cloud.</error></result>";
			} else {
				synchronized (DeviceCloud.class) {
					devices.computeIfAbsent(user, u -> new HashSet<String>()).add(id);
				}
				code = 201;
				reply = "<result><message>Device " + id + " is in your account.</message></result>";
			}
		} else {
			reply = sci(user, text(body, "<device id=\"(.*?)\""), text(body, "target_name=\"(.*?)\""),
					text(body, "<device_request[^>]*>(.*?)</device_request>"));
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, out.length);
		try (OutputStream s = exchange.getResponseBody()) {
			s.write(out);
		}
	}

	/**
	 * Status: the spa's panel frame; Request (body: a MessageCategory ordinal): the frame the spa
	 * sends for that info request; Command (body: a command frame the app builds for the spa): the
	 * spa applies it. Frames go out in Base64 without their leading 0x7E.
	 */
	private static String sci(String user, String id, String target, String request) throws IOException {
		String head = "<sci_reply version=\"1.0\"><data_service><device id=\"" + id + "\"/>";
		String end = "</data_service></sci_reply>";
		if (!hasDevice(user, id)) {
			return head + "<error id=\"2003\"><desc>Device Not Found</desc></error>" + end;
		}
		if (!connected()) {
			return head + "<error id=\"2001\"><desc>Device Not Connected</desc></error>" + end;
		}
		byte[] frame = null;
		if (target.equals("Status")) {
			frame = SpaDevice.frame(0x16);
		} else if (target.equals("Request")) {
			byte[] b = {6, 0x0A, (byte) 0xBF, 0x3D, (byte) Integer.parseInt(request.trim()), 0};
			b[5] = (byte) SpaDevice.crc(b, 0, 5);
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			SpaDevice.receive(b, answer);
			frame = answer.toByteArray();
		} else if (target.equals("Command")) {
			byte[] b = Base64.getDecoder().decode(request.trim());
			SpaDevice.receive(Arrays.copyOfRange(b, 1, b.length - 1), new ByteArrayOutputStream());
		} else {
			return head + "<error id=\"2004\"><desc>No target " + target + "</desc></error>" + end;
		}
		String payload = frame == null ? "" : Base64.getEncoder().encodeToString(Arrays.copyOfRange(frame, 1, frame.length));
		return head + "<requests><device_request target_name=\"" + target + "\" status=\"0\">" + payload
				+ "</device_request></requests>" + end;
	}

	private static String text(String s, String regex) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(s);
		return m.find() ? m.group(1) : "";
	}
}
