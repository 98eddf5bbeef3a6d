package and.app.sundancev2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * The spa over its own Wi-Fi, through SocketListener. PacketParser writes the shared AppSettings
 * fields as it parses; the handler keeps the last panel state for getSettings. Every command goes
 * out as one frame (see frame).
 */
public class WifiSpaService implements SettingsApi
{
	// Command codes (byte 4), clear of the codes the spa sends. The four lock codes come from the
	// lock screen: 0x51, 0x29, 0x52, 0x2A.
	static final int SET_POINT = 0x30;
	static final int BRIGHTNESS = 0x31;
	static final int LIGHT_MODE = 0x32;
	static final int PUMP = 0x33;
	static final int FILTER_BOOST = 0x34;
	static final int BLOWER = 0x35;
	static final int TEMP_UNIT = 0x36;
	static final int CLOCK = 0x37;
	static final int HEAT_MODE = 0x38;
	static final int FILTER_SCHEDULE = 0x39;
	static final int SECONDARY_FILTER = 0x3A;
	static final int REMINDER_RESET = 0x3B;
	static final int REMINDER_SNOOZE = 0x3C;
	static final int INFO_REQUEST = 0x3D;
	static final int HOME_NETWORK = 0x3E;

	// Reminder slots, in the order of the four counters.
	static final int OUTER_FILTER = 1;
	static final int CLEAR_RAY = 2;
	static final int INNER_FILTER = 3;
	static final int WATER = 4;

	private final Context context;
	private AppSettings settings = new AppSettings();

	/**
	 * Receives the listener's messages on the main thread: what 0, "packetType" and, for parsed
	 * frames, "state".
	 */
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Serializable state = msg.getData().getSerializable("state");
			if (msg.what == 0 && msg.getData().getInt("packetType") == MessageType.PanelUpdate.code && state != null)
			{
				settings = (AppSettings) state;
				settings.valid = true;
			}
		}
	};

	/**
	 * For a service that sends the same frames another way (the device cloud): no listener.
	 */
	protected WifiSpaService()
	{
		this.context = null;
	}

	public WifiSpaService(Context context)
	{
		this.context = context;
		SocketManager.handler = handler;
		SocketManager.initialize(context);
		SocketManager.startListening();
	}

	/**
	 * One frame: 0x7E, length, 0x0A, flags 0xBF, command, payload, CRC, 0x7E. The length counts the
	 * bytes between the two 0x7E; the CRC (ByteChecksum) covers length through payload. A 0x7E or
	 * 0x7D after the command byte goes out as 0x7D and the byte XOR 0x20, so no 0x7E is inside.
	 */
	static byte[] frame(int command, byte[] payload)
	{
		byte[] body = new byte[payload.length + 4];
		body[0] = (byte) (payload.length + 5);
		body[1] = 0x0A;
		body[2] = (byte) 0xBF;
		body[3] = (byte) command;
		System.arraycopy(payload, 0, body, 4, payload.length);
		byte crc = ByteChecksum.checksum(body, body.length);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x7E);
		out.write(body, 0, 4);
		for (int i = 4; i <= body.length; i++)
		{
			byte b = i < body.length ? body[i] : crc;
			if (b == 0x7E || b == 0x7D)
			{
				out.write(0x7D);
				b ^= 0x20;
			}
			out.write(b);
		}
		out.write(0x7E);
		return out.toByteArray();
	}

	protected void send(int command, int... values)
	{
		byte[] payload = new byte[values.length];
		for (int i = 0; i < values.length; i++)
		{
			payload[i] = (byte) values[i];
		}
		sendFrame(frame(command, payload));
	}

	protected void sendFrame(byte[] frame)
	{
		SocketManager.listener.setOutgoingData(frame);
	}

	@Override
	public AppSettings getSettings()
	{
		return settings;
	}

	@Override
	public ConnectionState getStatus()
	{
		return SocketListener.connectionState;
	}

	/**
	 * °F, or half degrees when the spa shows °C.
	 */
	@Override
	public void setTemperature(float temperature)
	{
		send(SET_POINT, Math.round(temperature));
	}

	@Override
	public void setBrightness(int brightness)
	{
		send(BRIGHTNESS, brightness);
	}

	/**
	 * The filter schedule: start hour (0-23) and duration in hours.
	 */
	@Override
	public void setFilterSchedule(int startHour, int hours)
	{
		send(FILTER_SCHEDULE, startHour, hours);
	}

	/**
	 * The spa clock; year is the year minus 2000.
	 */
	@Override
	public void setClock(int hour, int minute, int day, int month, int year)
	{
		send(CLOCK, hour, minute, day, month, year);
	}

	@Override
	public void requestInfo(MessageCategory mc)
	{
		send(INFO_REQUEST, mc.ordinal());
	}

	@Override
	public void setTempUnit(TempUnit tempUnit)
	{
		send(TEMP_UNIT, tempUnit.ordinal());
	}

	/**
	 * The home network: target code, security code, the SSID, a 0 byte, the passphrase.
	 */
	@Override
	public void configure(WifiSecurityMode target, WifiSecurityMode security, String ssid, String passphrase)
	{
		byte[] name = ssid.getBytes(Charset.forName("UTF-8"));
		byte[] key = passphrase.getBytes(Charset.forName("UTF-8"));
		byte[] payload = new byte[name.length + key.length + 3];
		payload[0] = (byte) target.code;
		payload[1] = (byte) security.code;
		System.arraycopy(name, 0, payload, 2, name.length);
		System.arraycopy(key, 0, payload, name.length + 3, key.length);
		sendFrame(frame(HOME_NETWORK, payload));
	}

	@Override
	public void cycleSpeed()
	{
	}

	/**
	 * The secondary filter mode: 0 Away, 1 Infrequent, 2 Frequent.
	 */
	@Override
	public void setSecondaryFilterMode(int mode)
	{
		send(SECONDARY_FILTER, mode);
	}

	@Override
	public void setSchedule(int startHour, int startMinute, int stopHour, int stopMinute, int days)
	{
	}

	@Override
	public void cycleFan()
	{
	}

	@Override
	public void setFanSpeed(int level)
	{
	}

	@Override
	public void cycleHeat()
	{
	}

	/**
	 * The heat mode: 0 Auto, 1 Eco, 2 Day.
	 */
	@Override
	public void setHeatMode(int mode)
	{
		send(HEAT_MODE, mode);
	}

	@Override
	public void cycleBlower()
	{
	}

	/**
	 * Resets the outer filter reminder to the given days.
	 */
	@Override
	public void resetOuterFilterReminder(int days)
	{
		send(REMINDER_RESET, OUTER_FILTER, days >> 8, days);
	}

	@Override
	public void clearAlarm()
	{
	}

	/**
	 * Resets the water reminder to the given days.
	 */
	@Override
	public void resetWaterReminder(int days)
	{
		send(REMINDER_RESET, WATER, days >> 8, days);
	}

	@Override
	public void pause()
	{
	}

	/**
	 * Resets the ClearRay reminder (365 days).
	 */
	@Override
	public void resetClearRayReminder()
	{
		send(REMINDER_RESET, CLEAR_RAY, 365 >> 8, 365);
	}

	/**
	 * Resets the inner filter reminder (90 days).
	 */
	@Override
	public void resetInnerFilterReminder()
	{
		send(REMINDER_RESET, INNER_FILTER, 0, 90);
	}

	@Override
	public void snoozeClearRayReminder()
	{
		send(REMINDER_SNOOZE, CLEAR_RAY);
	}

	@Override
	public void snoozeOuterFilterReminder()
	{
		send(REMINDER_SNOOZE, OUTER_FILTER);
	}

	@Override
	public void snoozeInnerFilterReminder()
	{
		send(REMINDER_SNOOZE, INNER_FILTER);
	}

	@Override
	public void snoozeWaterReminder()
	{
		send(REMINDER_SNOOZE, WATER);
	}

	/**
	 * Pump number and level (HeatLevel order: 0 Off, 1 Low, 2 High), as put in AppSettings.
	 */
	@Override
	public void sendPump1()
	{
		send(PUMP, 1, AppSettings.pump1Level.ordinal());
	}

	@Override
	public void sendPump2()
	{
		send(PUMP, 2, AppSettings.pump2Level.ordinal());
	}

	@Override
	public void sendPump3()
	{
		send(PUMP, 3, AppSettings.pump3Level.ordinal());
	}

	/**
	 * All pumps at one level: Low turns the boost on, Off turns it off.
	 */
	@Override
	public void sendFilterBoost()
	{
		send(FILTER_BOOST, AppSettings.pump1Level.ordinal());
	}

	@Override
	public void sendBlower()
	{
		send(BLOWER, AppSettings.blowerLevel.ordinal());
	}

	/**
	 * A lock code (0x51 temperature lock on, 0x29 off, 0x52 spa lock on, 0x2A off) with its four
	 * digits.
	 */
	@Override
	public void sendCommand(int code, int digit1, int digit2, int digit3, int digit4)
	{
		send(code, digit1, digit2, digit3, digit4);
	}

	/**
	 * The light colour: 2 Blue, 3 Green, 4 Yellow, 5 Orange, 6 Red, 7 Purple, 9 Aqua.
	 */
	@Override
	public void setLightMode(int mode)
	{
		send(LIGHT_MODE, mode);
	}
}
