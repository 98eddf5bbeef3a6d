package and.app.sundancev2;

import and.app.sundancev2.spa.ByteQueue;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Background thread that finds the controller by UDP broadcast, connects over TCP, reads
 * 0x7E-framed packets, and hands parsed results to the UI handler. It also writes any pending
 * outgoing bytes on each pass.
 */
public class SocketListener extends Thread {
	/**
	 * Static, so every instance and other classes share one state. run() treats any value other
	 * than Connected as a reason to reconnect.
	 */
	public static ConnectionState connectionState;

	private boolean discovered;

	private Handler uiHandler;
	private Handler handler;

	public static Boolean panelReceived = false;

	public Boolean connecting = false;

	public volatile boolean stopped;
	private final Context context;

	public Boolean connected = false;
	public Boolean connectionEstablished = false;

	private byte[] readBuffer;

	public Socket socket;

	public DataOutputStream output;
	public DataInputStream input;

	private String hostAddress;

	private int port = 4257;
	private int discoveryPort = 30303;

	private String localHostName = "controller.example";

	/**
	 * Holds bytes across reads, so a frame split over two reads can still be put back together.
	 */
	ByteQueue packetBuffer = new ByteQueue();

	private final Queue<byte[]> outgoingQueue = new ConcurrentLinkedQueue<byte[]>();

	private String serviceType = "_http._tcp.local.";
	private String serviceName = "DemoWebServer";

	public SocketListener(Handler handler, Context context) {
		this.uiHandler = handler;
		this.context = context;
		connectionState = ConnectionState.NotConnected; // init state

		Log.i("SocketListener", "Creating Socket Listener");
	}

	/**
	 * The target goes in m.what and the type code under "packetType". "state" is only present when
	 * obj is non-null, so receivers must allow for it being missing.
	 */
	private void sendToUi(MessageType packetType, Serializable obj, int target) {
		Message m = new Message();
		Bundle bundle = new Bundle();
		m.what = target;
		bundle.putInt("packetType", packetType.code);

		if (obj != null) {
			bundle.putSerializable("state", obj);
		}

		m.setData(bundle);
		this.uiHandler.sendMessage(m);
	}

	/* ------------------------------------------------------------------ */
	/* CONNECTION & DISCOVERY */
	/* ------------------------------------------------------------------ */

	private void connectTo(String address) {
		// Does nothing after interrupt() or while a connected socket already exists.
		if (stopped || (socket != null && socket.isConnected()))
			return;

		try {
			Log.i("SocketListener", "Trying to connect to " + address);
			connecting = true;

			if (address != null) {
				if (!isSpaNetwork())
				{
					socket = null;
					socket = new Socket();
					// The last argument is the connect timeout in milliseconds, here 4257, the
					// same literal as the port.
					socket.connect(new InetSocketAddress(address, port), 4257);

				}
				else
				{
					socket = null;
					socket = new Socket();
					socket.connect(new InetSocketAddress(address, port), 4257);

				}
				// A read waits at most 100 ms, so a silent spa still lets queued data go out and
				// the idle passes be counted.
				socket.setSoTimeout(100);

				try {
					output = new DataOutputStream(socket.getOutputStream());
					input = new DataInputStream(socket.getInputStream());
					Log.i("SocketListener", "Socket created, Streams assigned");
				} catch (IOException ex) {
					Log.e("SocketListener",
							"Cannot assign Streams, Socket not connected");
					ex.printStackTrace();
				}
			}

		} catch (Exception ex) {
			Log.e("SocketListener", "Error creating socket " + ex.toString());
			connecting = false;

		} finally {
			connecting = false;
		}

		Log.i("SocketListener", "In try statement");

		// The state becomes Connected only if connect() succeeded. The streams can still be null
		// if getting them threw.
		if (socket != null) {
			Log.i("SocketListener", "Socket is not null");
			if (socket.isConnected()) {
				connectionState = ConnectionState.Connected;
				connected = true;

				// Publishes the address through other classes' static fields.
				ConnectingSpa.spaAddress = address;
				LoginScreen.deviceIdentifier = address;

				Log.i("SocketListener", "Socket is connected");
			} else {
				Log.e("SocketListener",
						"Cannot assign Streams, Socket is closed");
			}
		} else {
			Log.e("SocketListener", "Socket is null");
		}
	}

	/**
	 * The type code is the byte at index 4. Callers must first make sure the length is over 4.
	 * Bytes are signed, so case -108 matches 0x94.
	 */
	private MessageType parsePacketType(byte[] packet) {
		switch (packet[4]) {
		case 36:
			return MessageType.SystemInformation;

		case 22:
			return MessageType.PanelUpdate;

		case 46:
			return MessageType.DeviceConfiguration;

		case 37:
			return MessageType.SetupParameters;

		case 39:
			// Logs the whole 255-byte read buffer, not just this packet.
			Log.d("incoming data", HexUtil.toHex(readBuffer));
			Log.e("Packet Type Update", "" + packet[4]);
			return MessageType.FilterCycleInfo;

		case -108:
			return MessageType.ModuleIdentification;

		case 27:
			return MessageType.Primaryfiltration;
			
		case 29:
			return MessageType.Pupmpstateparsing;

		default:
			return MessageType.Unknown;
		}
	}

	/**
	 * Closed in the order output, input, socket. An IOException on one skips the ones after it.
	 */
	private void closeStreams() {
		try {
			if (output != null)
				output.close();

			if (input != null)
				input.close();

			if (socket != null) {
				Log.i("SocketListener", "Closing Socket");
				socket.close();
			}
		} catch (IOException ex) {
			Log.e("SocketListener", "Error closing socket - " + ex);
		}
	}

	/**
	 * Sends every queued frame, each in its own write. A frame is dropped even if the write failed,
	 * because sendBytes only logs IOException.
	 */
	private void flushOutgoing() {
		for (byte[] data; (data = outgoingQueue.poll()) != null;) {
			sendBytes(data);
		}
	}

	private boolean hasFrameMarkers(byte[] packet) {
		if (packet == null || packet.length == 0) return false;
		
		byte first = packet[0];
	    byte last = packet[packet.length - 1];
	    
		return (first == 126) && (last == 126); // Check beginning & ending for SOF marker of 0x7E
	}
	
	/**
	 * Rejects packets shorter than 4 bytes, which keeps the index 3 read in hasValidFlags in
	 * bounds. That is why it must run first.
	 */
	private boolean hasValidLengthByte(byte[] packet) {
		if (packet.length < 4) return false;
		
		byte b = packet[2];
	    
		// (byte) 0xFF is -1.
		return (b == 0x0A) || (b == (byte) 0xFF);
	}
	
	private boolean hasValidFlags(byte[] packet) {
		byte flag = packet[3];

		return (flag == (byte) 0xBF) || (flag == (byte) 0xAF);
	}
	
	/**
	 * Guarantees that index 4 exists for parsePacketType.
	 */
	private boolean isPacketValid(byte[] packet) {
		return packet.length > 4;
	}
	
	/**
	 * Does one read of up to 255 bytes, waiting at most the socket's timeout, and appends it. It then scans the whole
	 * accumulated buffer for frames, each between two 0x7E bytes. It returns true whenever any
	 * bytes arrived, even if no complete frame was found.
	 */
	private boolean readPackets() {
		boolean hasMessage = false;

		try {
			int byteCount = 0;
			int startIndex = -1;
			int stopIndex = -2;
			int removed = 0;
			
			byte b;
			byte[] completeBuffer;
			byte[] packet;
			MessageType packetType;
			
			// Once over 256 bytes, the buffer is dropped whole before reading, which also drops
			// any partial frame.
			if (packetBuffer.size() > 256) {
				packetBuffer.clear();
			}

			// End of stream returns -1, so nothing is appended and the method returns false.
			byteCount = input.read(readBuffer);

			if (byteCount > 0) {
				packetBuffer.append(readBuffer, 0, byteCount);
				hasMessage = true;

				if (!connectionEstablished) {
					connectionEstablished = true;
					sendToUi(MessageType.ConnectionEstablished, null, 0);
				}

				completeBuffer = packetBuffer.toByteArray();

				for (int i = 0; i < completeBuffer.length; i++) {
					b = completeBuffer[i];

					// startIndex -1 means no frame is open. stopIndex starts at -2 so the closing
					// branch cannot fire until an opening 0x7E has been found.
					if ((startIndex == -1) && (b == 0x7E)) { // if we are not already processing a packet &&  we've found the first 0x7E, mark it
						startIndex = i;
						stopIndex = -1;
					}
					else if ((stopIndex == -1) && (b == 0x7E)) { // we definitely have a packet in our stream, we've found the second 0x7E, mark it.
						stopIndex = i; 

						// Both markers are included. For example, start 3 and stop 10 gives an
						// 8-byte packet.
						packet = new byte[i - startIndex +1];
						System.arraycopy(completeBuffer, startIndex, packet, 0, packet.length);

						// A frame failing a check is dropped; its closing 0x7E may open the next one.
						if (!hasFrameMarkers(packet) || !hasValidLengthByte(packet) || !hasValidFlags(packet) || !isPacketValid(packet)) {
							packetBuffer.removeRange(0, i - 1 - removed);
							removed = i;
							startIndex = i;
							stopIndex = -1;
							continue;
						}
						
						packetType = parsePacketType(packet);  // returns unknown if not found

						// Consumed bytes are removed before dispatch, so a parser that throws
						// IndexOutOfBoundsException below does not leave the same frame to be
						// parsed again. The scan goes on to the next frame in the buffer.
						packetBuffer.removeRange(0, i - removed);
						removed = i + 1;
						startIndex = -1;

						switch (packetType) {
						case PanelUpdate:					
							Log.i("SocketListener", "Panel Update");
							AppSettings as = PacketParser.parseStatus(packet);				
							SocketListener.panelReceived = true;
							sendToUi(packetType, as, 0);
							break;
						case DeviceConfiguration:
							sendToUi(packetType, PacketParser.parseFaultFlags(packet), 0);
							break;
						case SetupParameters:
							// setup parameters are not handled
							break;
						case SystemInformation:
							sendToUi(packetType, PacketParser.parseAlertState(packet), 0);
							break;
						case FilterCycleInfo:								
							Log.d("SocketListener","Filter Cycle Info");
							sendToUi(packetType, PacketParser.parseHeader(packet), 0);	
							break;
						case ModuleIdentification:
							sendToUi(packetType, PacketParser.parseDataBlock(packet), 0);								
							break;
						case Primaryfiltration:
							PacketParser.parseSettings(packet);									
							break;
						case Pupmpstateparsing:
							PacketParser.parseCycleCount(packet);	
							break;
						default:
							
							break;
						}
					}
				}
			}
		} catch (IOException ex) {
			Log.i("SocketListener", "Error reading data");
		} catch (IndexOutOfBoundsException ex) {
			Log.i("SocketListener", "Discarding malformed packet");
		}
		return hasMessage;
	}

	/* ------------------------------------------------------------------ */
	/* CONNECTION & DISCOVERY */
	/* ------------------------------------------------------------------ */

	public Handler getHandler() {
		return handler;
	}

	private void initializeSocket() {
		Log.i("SocketListener", "initializeSocket begin");
		// readBuffer is replaced with a new 255-byte array on every call.
		connectionState = ConnectionState.Connecting;
		readBuffer = new byte[255];

		discovered = false;

		if (connectionState != ConnectionState.Connected) {	
			// discoverSpa itself connects when a reply arrives. The second round retries
			// discovery, then tries any stored hostAddress.
			discoverSpa();
		}

		if (connectionState != ConnectionState.Connected) {			
			discoverSpa();
			if (hostAddress != null) {
				connectTo(hostAddress);
			}
		}
	}

	/**
	 * Sends one broadcast and waits for at most one reply. The 10 s receive timeout is the only
	 * limit, because the check below runs once.
	 */
	private void discoverSpa() {
		
		if (socket == null || !socket.isConnected()) {
			WifiManager.MulticastLock multicastLock = null;
			DatagramSocket socket = null;
			
			try {
				Log.i("SocketListener", "Looking up IP from UDP broadcast");

				WifiManager wifiMan = (WifiManager) this.context
						.getSystemService(Context.WIFI_SERVICE);
				multicastLock = wifiMan
						.createMulticastLock("example.pingpong");
				multicastLock.acquire();

				socket = new DatagramSocket(null);
				// Address reuse lets a later call bind local port 30300 again.
				socket.setReuseAddress(true);
				socket.setBroadcast(true);
				socket.bind(new InetSocketAddress(30300));
				socket.setSoTimeout(10000); // make the blocking less
											// problematic

				String cmd = "Discovery: Who is out there?";
				// cmd.length() equals the byte count only while the text stays ASCII.
				DatagramPacket packet = new DatagramPacket(cmd.getBytes(),
						cmd.length(), this.broadcastAddress(), discoveryPort);
				byte[] outBuf = new byte[4096];
				DatagramPacket result = new DatagramPacket(outBuf, outBuf.length);

				socket.send(packet);

				long startedAt = System.currentTimeMillis();

				// wait up to 10 seconds for a reply
				if (System.currentTimeMillis() - startedAt < 10000) {
					Log.i("SocketListener", "In the Loop");
					try {
						// the following blocks for 10 seconds, or until we
						// get a datagram
						socket.receive(result);

						// If this returns null, the equalsIgnoreCase call throws, and the outer
						// catch logs it.
						String myIP = this.getLocalIp(this.context);

						// IGNORE MY OWN REQUESTS
						if (!myIP.equalsIgnoreCase(result.getAddress()
								.getHostAddress())) {
							hostAddress = result.getAddress().getHostAddress();
							discovered = true;
							connectTo(hostAddress);
							Log.i("SocketListener", "MyIP is "+ myIP);
							Log.i("SocketListener",
									"Found IP: " + hostAddress);
							
							// Save IDIGI number if in result
							String resultStr = new String(result.getData(),"UTF-8");
							Log.i("SocketListener", "Pakcket Data: "+ resultStr);
							SpaController.storeDeviceId(resultStr, this.context);
						} else {
							Log.i("SocketListener", "Found my own IP");
						}
					} catch (SocketTimeoutException ex) {
						Log.e("SocketListener", "Timeout Exception: "+ ex.toString());
					}
				}

				socket.close();

				Log.i("SocketListener",
						"Found IP Address from UDP Broadcast: " + hostAddress);
			} catch (Exception ex) {
				Log.e("SocketListener",
						"UDP: Cannot lookup host from name: " + ex.toString());
			} finally {
				if (socket != null) socket.close();
				if (multicastLock != null && multicastLock.isHeld()) multicastLock.release();
			}
		}
	}

	private InetAddress broadcastAddress() throws UnknownHostException {
		return InetAddress.getByName(System.getProperty("spa.discoveryAddress", "255.255.255.255"));
	}

	/* ------------------------------------------------------------------ */
	/* SOCKET COMM */
	/* ------------------------------------------------------------------ */

	private void sendBytes(byte[] command) {
		// When not connected this runs full discovery first, which can block for about 20 s in
		// receive timeouts.
		if (!connected)
			initializeSocket();

		try {
			Log.i("SocketListener",
					"output stream length before------------------------------ "
							+ output.size());
			output.write(command, 0, command.length);
			output.flush();
		} catch (IOException e) {
			Log.i("SocketListener", "Cannot send data");
		}

	}

	/* ------------------------------------------------------------------ */
	/* UTILITY */
	/* ------------------------------------------------------------------ */

	private boolean isSpaNetwork() {

		// true when the current Wi-Fi SSID belongs to a spa access point
		WifiManager wifiMan = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String myWifiSSID = wifiInfo.getSSID();
		return ((myWifiSSID.toUpperCase().contains("JHTSPA")) || (myWifiSSID.toUpperCase().contains("SDSSPA")));
	}

	protected String getLocalIp(Context c) {
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		int ip = wi.getIpAddress();

		ByteOrder endian = ByteOrder.nativeOrder();
		if (endian.equals(ByteOrder.LITTLE_ENDIAN)) {
			ip = Integer.reverseBytes(ip);
		}

		// toByteArray drops leading zero bytes. A first octet of 0 gives fewer than 4 bytes,
		// getByAddress throws, and null is returned.
		byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();

		String ipString;
		try {
			ipString = InetAddress.getByAddress(ipByteArray).getHostAddress();
		} catch (UnknownHostException ex) {
			ipString = null;

			Log.e("SocketListener", "Unable to get host address.");
		}
		return ipString;
	}

	/**
	 * Queues one frame; flushOutgoing sends the queue in order. A null array throws.
	 */
	public void setOutgoingData(byte[] data) {
		outgoingQueue.add(data);
	}

	/* ------------------------------------------------------------------ */
	/* THREADING */
	/* ------------------------------------------------------------------ */

	public void destroy() {
		Log.i("SocketListener", "Destroy SocketListener");
	}

	/**
	 * Closing the streams makes a blocking read fail, so run() can see the stopped flag.
	 */
	@Override
	public void interrupt() {
		super.interrupt();
		stopped = true;

		closeStreams();

		Log.i("SocketListener", "Thread interuppted");
	}

	@Override
	public void run() {
		int lostConnectionCount = 0;

		// A Looper must exist on this thread before a Handler can be created on it.
		Looper.prepare();

		// This thread runs its own loop, not Looper.loop(), so the handler's messages are taken on
		// the main looper.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// process incoming messages here
				Log.i("SocketListener", "Handler " + msg.what);

				// what == 0 carries the bytes and their length. They are queued like setOutgoingData's.
				if (msg.what == 0) {
					Log.i("SocketListener", "Sending Message From Handler");
					setOutgoingData(Arrays.copyOf(msg.getData().getByteArray("outgoingData"),
							msg.getData().getInt("outgoingDataLength")));
				}
			}
		};

		Log.i("SocketListener", "Entered run sequence");

		try {
		
			while (!stopped) {
				if (connected) {
					
					if (connectionEstablished) {
						if (connectionState == ConnectionState.Connected) {
							// Counts passes with no incoming bytes; any received data resets it.
							// After 100 such passes the state drops to NotConnected, and the next
							// passes close the socket and reconnect.
							lostConnectionCount++;
						
							flushOutgoing();
						
							if(readPackets()) {
								lostConnectionCount = 0;
							}
						
							if (lostConnectionCount == 100) {
								connectionState = ConnectionState.NotConnected;
								lostConnectionCount = 0;
							}
					
							Thread.sleep(100);
						} else {		
						
							// Something bad happened, recycle through everything: the old socket is
							// closed and dropped, so discovery and connectTo start afresh.
							connected = false;
							closeStreams();
							socket = null;
						
						}
					} else {
						Log.i("SocketListener", "Still waiting for connection to establish");
						// Reads continue while waiting, because the first bytes received set
						// connectionEstablished.
						readPackets();
					
						Thread.sleep(1000);
					}
				} else {
					initializeSocket();
					Thread.sleep(1000);
				}
			}
		} 

		catch (InterruptedException ex) {
			Log.e("SocketListener", "Main socket thread loop exception - " + ex);	
			closeStreams();
		}
	}
}
