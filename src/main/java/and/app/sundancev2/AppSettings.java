/*
 * Holds the spa's state for the whole app. Every data field is static, so whichever parser or
 * service writes a value, every reader sees it, and an instance carries nothing of its own apart
 * from valid. Several fields start at a non-zero default until something writes them: -1 for the
 * temperatures and the filter schedule, Off levels, Fahrenheit and Unknown Wi-Fi status.
 */
package and.app.sundancev2;

import java.io.Serializable;

/**
 * The spa's state. Data fields are static, so the parsers, the spa services and every screen share
 * one state; valid is kept per parsed instance.
 */
public class AppSettings implements Serializable
{
	/**
	 * As the one instance field, this is also the only field Java serialization carries when an
	 * instance travels as a message's "state". Both spa services set it to true on the instance
	 * they keep.
	 */
	public boolean valid;

	public static float currentTemperature = -1.0f;
	public static float targetTemperature = -1.0f;
	public static TempUnit tempUnit = TempUnit.Farenheit;
	public static int heatMode;
	public static int panelLock;
	public static int temperatureLock;

	// The spa's alert and fault; either above 0 shows the warning icon.
	public static int alarmCode;
	public static int faultCode;

	// The four reminder counters, in days.
	public static int outerFilterDaysLeft;
	public static int clearRayDaysLeft;
	public static int innerFilterDaysLeft;
	public static int waterDaysLeft;
	public static int innerFilterSetting;

	public static int pumpConfig;
	/**
	 * WifiSpaService sends these ordinals as pump levels (Off 0, Low 1, High 2), so set a level
	 * here before calling the matching sendPump method. sendFilterBoost also sends pump1Level.
	 */
	public static HeatLevel pump1Level = HeatLevel.Off;
	public static HeatLevel pump2Level = HeatLevel.Off;
	public static HeatLevel pump3Level = HeatLevel.Off;
	public static BlowerLevel blowerLevel = BlowerLevel.Off;

	public static int hourOfDay;
	public static int minute;
	public static int dayOfMonth;
	public static int month;
	public static int year;
	public static int weekOfYear;
	public static boolean isAfternoon;

	public static int filterStartHour = -1;
	public static int filterDuration = -1;
	public static int secondaryFilterMode;

	public static boolean power;
	public static boolean scheduleEnabled;
	public static boolean pump1;
	public static boolean pump2;
	public static boolean pump3;
	public static boolean isCelsius;
	public static int setPoint;
	public static int brightness;
	public static int offset;
	public static float spaTemp;
	public static float roundSpaTemp;
	public static HeatLevel speed = HeatLevel.Off;
	public static HeatLevel fan = HeatLevel.Off;
	public static HeatLevel heat = HeatLevel.Off;
	public static HeatLevel otherMode = HeatLevel.Off;

	// Written by PacketParser.
	public static int modeDetail;
	public static int statusBitsHigh;
	public static int lightMode;
	public static int pumpMode;
	public static int pumpSpeed;
	public static int sanitizerMode;
	public static boolean filterRunning;
	public static int zoneOne;
	public static int zoneTwo;
	public static int zoneThree;
	public static int firstWord;
	public static int secondWord;
	public static int thirdWord;
	public static int fourthWord;
	public static int firstWordLow;
	public static int secondWordLow;
	public static int thirdWordLow;
	public static int fourthWordLow;
	public static WifiStatus wifiStatus = WifiStatus.Unknown;
}
