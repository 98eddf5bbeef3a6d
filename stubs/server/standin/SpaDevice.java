package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the spa device on its own Wi-Fi network (what the app's SocketListener and
 * WifiSpaService talk to), on loopback: it answers the discovery datagram on 127.0.0.1:30303 with
 * its device id text, accepts TCP on 127.0.0.1:4257, sends a PanelUpdate (0x16) frame from its
 * state about once a second, applies each command frame it receives to that state and answers info
 * requests with their frame types. The state is static, and frame(type) builds the frames, so the
 * device-cloud stand-in can serve the same spa.
 */
public class SpaDevice {

	/** The discovery reply; without spaces the MAC starts at character 8. */
	public static String deviceIdText = "SPA-0001 00-15-27-0A-0B-0C";

	// Temperatures in °F, or in half degrees while celsius is set.
	public static int waterTemperature = 100;
	public static int setPoint = 102;
	public static boolean celsius;
	public static int heatMode; // 0 Auto, 1 Eco, 2 Day
	public static int hour = 12, minute, day = 1, month = 1, year = 2024;
	public static int[] pumps = new int[3]; // 0 Off, 1 Low, 2 High
	public static int pumpCount = 3;
	public static int blower; // 0 Off, 1 Low
	public static int lightMode = 2, brightness = 5;
	public static int temperatureLock, panelLock;
	public static int[] lockDigits = new int[4];
	public static int filterStartHour = 8, filterDuration = 2;
	public static int secondaryFilterMode;
	public static int[] reminderDays = {180, 365, 90, 180}; // outer filter, ClearRay, inner filter, water
	public static int wifiStatus = 2; // 2 access point up, 14 linking to the home network, 5 on it with the cloud
	public static int alertCode; // 0 none, else 1..15 (byte 10, low four bits)
	public static int faultCode; // 0 none (byte 11)
	public static int securityTarget, securityMode;
	public static String homeSsid, homePassphrase;
	/** While set, the spa sends no panel frames (a spa gone quiet), but still takes commands. */
	public static volatile boolean silent;

	private static boolean started;
	private static final List<OutputStream> clients = new ArrayList<>();

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		final DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 30303));
		final ServerSocket tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress("127.0.0.1", 4257));
		started = true;
		daemon(() -> {
			byte[] buffer = new byte[512];
			while (true) {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				udp.receive(request);
				if (new String(buffer, 0, request.getLength(), StandardCharsets.US_ASCII).startsWith("Discovery:")) {
					byte[] reply = deviceIdText.getBytes(StandardCharsets.US_ASCII);
					udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
				}
			}
		});
		daemon(() -> {
			while (true) {
				Socket socket = tcp.accept();
				OutputStream out = socket.getOutputStream();
				write(out, frame(0x16)); // the app sends nothing before it has heard from the spa
				synchronized (clients) {
					clients.add(out);
				}
				daemon(() -> read(socket.getInputStream(), out));
			}
		});
		daemon(() -> {
			while (true) {
				Thread.sleep(1000);
				if (!silent) {
					send(frame(0x16));
				}
			}
		});
	}

	/** Writes raw bytes to every connected app, one write each. */
	public static void send(byte[] bytes) {
		synchronized (clients) {
			for (OutputStream out : new ArrayList<>(clients)) {
				try {
					write(out, bytes);
				} catch (IOException e) {
					clients.remove(out);
				}
			}
		}
	}

	/**
	 * A frame as the spa sends it: 0x7E, length (bytes between the markers), 0xFF, flags, type, the
	 * data from index 5, CRC over length through data, 0x7E. The link has no escaping, so a data
	 * byte of 0x7E is sent as 0x7D, and a CRC of 0x7E is avoided with the other flags value 0xAF.
	 */
	public static synchronized byte[] frame(int type) {
		byte[] d;
		switch (type) {
		case 0x16: // PanelUpdate, indices 5..32
			d = new byte[28];
			d[0] = (byte) hour;
			d[1] = (byte) minute;
			d[2] = (byte) day;
			d[3] = (byte) month;
			d[4] = (byte) (year - 2000);
			d[5] = (byte) (heatMode << 6 | alertCode & 0xF);
			d[6] = (byte) faultCode;
			d[7] = (byte) waterTemperature;
			d[9] = (byte) setPoint;
			d[10] = (byte) (pumps[0] << 6 | pumps[1] << 4 | pumps[2] << 2);
			d[11] = (byte) (wifiStatus << 4 | blower << 3);
			d[13] = (byte) (celsius ? 1 : 0);
			for (int i = 0; i < 4; i++) {
				d[19 + 2 * i] = (byte) (reminderDays[i] >> 8);
				d[20 + 2 * i] = (byte) reminderDays[i];
			}
			break;
		case 0x1B: // primary filtration: start hour, duration
			d = new byte[] {(byte) filterStartHour, (byte) filterDuration};
			break;
		case 0x1D: // pump configuration at index 11: one 2-bit group per pump the spa has
			d = new byte[7];
			for (int i = 0; i < pumpCount; i++) {
				d[6] |= 1 << (6 - 2 * i);
			}
			break;
		case 0x24: // system information: index 7 of 6 or more is no alert
			d = new byte[] {0, 0, (byte) (alertCode == 0 ? 6 : 0)};
			break;
		case 0x27: // filter cycle header, indices 5..12
			d = new byte[8];
			break;
		case 0x2E: // device configuration: a fault sets the heater fault bits (index 5)
			d = new byte[] {(byte) (faultCode == 0 ? 0 : 3), 0, 0, 0, 0};
			break;
		default: // 0x25 setup parameters
			d = new byte[1];
		}
		byte[] f = new byte[d.length + 7];
		f[0] = 0x7E;
		f[1] = (byte) (d.length + 5);
		f[2] = (byte) 0xFF;
		f[3] = (byte) 0xBF;
		f[4] = (byte) type;
		for (int i = 0; i < d.length; i++) {
			f[5 + i] = d[i] == 0x7E ? 0x7D : d[i];
		}
		f[f.length - 2] = (byte) crc(f, 1, f.length - 2);
		if (f[f.length - 2] == 0x7E) {
			f[3] = (byte) 0xAF;
			f[f.length - 2] = (byte) crc(f, 1, f.length - 2);
		}
		f[f.length - 1] = 0x7E;
		return f;
	}

	/** CRC-8, polynomial 0x07, start 0xFF, no final XOR. */
	static int crc(byte[] b, int from, int to) {
		int c = 0xFF;
		for (int i = from; i < to; i++) {
			c ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++) {
				c = (c & 0x80) != 0 ? (c << 1 ^ 0x07) & 0xFF : c << 1 & 0xFF;
			}
		}
		return c;
	}

	/** Splits the stream at 0x7E and handles each frame between two markers. */
	private static void read(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			if (b != 0x7E) {
				body.write(b);
			} else if (body.size() > 0) {
				receive(body.toByteArray(), out);
				body.reset();
			}
		}
	}

	/**
	 * One command frame (the bytes between its markers): length, 0x0A, flags, command, payload,
	 * CRC. After the command byte, 0x7D x stands for x XOR 0x20. A frame failing a check is dropped.
	 */
	static void receive(byte[] stuffed, OutputStream out) throws IOException {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (int i = 0; i < stuffed.length; i++) {
			plain.write(i >= 4 && stuffed[i] == 0x7D && i + 1 < stuffed.length ? stuffed[++i] ^ 0x20 : stuffed[i]);
		}
		byte[] b = plain.toByteArray();
		if (b.length < 5 || (b[0] & 0xFF) != b.length || b[1] != 0x0A || (b[2] != (byte) 0xBF && b[2] != (byte) 0xAF)
				|| crc(b, 0, b.length - 1) != (b[b.length - 1] & 0xFF)) {
			System.out.println("spa device: dropped a bad frame");
			return;
		}
		int[] p = new int[b.length - 5];
		for (int i = 0; i < p.length; i++) {
			p[i] = b[4 + i] & 0xFF;
		}
		int command = b[3] & 0xFF;
		System.out.println("spa device: command 0x" + Integer.toHexString(command));
		if (command == 0x3D) {
			int[] types = {0x24, 0x27, 0x25, 0x2E, 0x1B, 0x1D}; // by MessageCategory order
			write(out, frame(types[p[0]]));
		} else {
			apply(command, p, b);
		}
	}

	private static synchronized void apply(int command, int[] p, byte[] b) {
		switch (command) {
		case 0x30: setPoint = p[0]; break;
		case 0x31: brightness = p[0]; break;
		case 0x32: lightMode = p[0]; break;
		case 0x33: pumps[p[0] - 1] = p[1]; break;
		case 0x34: pumps[0] = pumps[1] = pumps[2] = p[0]; break;
		case 0x35: blower = p[0]; break;
		case 0x36:
			if (celsius != (p[0] == 1)) {
				celsius = p[0] == 1;
				waterTemperature = convert(waterTemperature);
				setPoint = convert(setPoint);
			}
			break;
		case 0x37: hour = p[0]; minute = p[1]; day = p[2]; month = p[3]; year = 2000 + p[4]; break;
		case 0x38: heatMode = p[0]; break;
		case 0x39: filterStartHour = p[0]; filterDuration = p[1]; break;
		case 0x3A: secondaryFilterMode = p[0]; break;
		case 0x3B: reminderDays[p[0] - 1] = p[1] << 8 | p[2]; break;
		case 0x3C: reminderDays[p[0] - 1] = Math.max(reminderDays[p[0] - 1], 7); break; // snooze: a week
		case 0x3E: // home network: target, security, SSID, 0, passphrase
			securityTarget = p[0];
			securityMode = p[1];
			int end = 6;
			while (b[end] != 0) {
				end++;
			}
			homeSsid = new String(b, 6, end - 6, StandardCharsets.UTF_8);
			homePassphrase = new String(b, end + 1, b.length - end - 2, StandardCharsets.UTF_8);
			wifiStatus = 14;
			daemon(() -> { // joins the home network and the cloud a few seconds later
				Thread.sleep(3000);
				synchronized (SpaDevice.class) {
					if (wifiStatus == 14) {
						wifiStatus = 5;
					}
				}
			});
			break;
		case 0x51: case 0x29: temperatureLock = command == 0x51 ? 1 : 0; lockDigits(p); break;
		case 0x52: case 0x2A: panelLock = command == 0x52 ? 1 : 0; lockDigits(p); break;
		default:
		}
	}

	private static void lockDigits(int[] p) {
		System.arraycopy(p, 0, lockDigits, 0, 4);
	}

	/** °F to half degrees °C and back, as the unit just set says. */
	private static int convert(int value) {
		return celsius ? Math.round((value - 32) * 10 / 9f) : Math.round(value * 9 / 10f + 32);
	}

	private static void write(OutputStream out, byte[] bytes) throws IOException {
		synchronized (out) {
			out.write(bytes);
			out.flush();
		}
	}

	interface Body {
		void run() throws Exception;
	}

	private static void daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				// the connection or socket closed
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
