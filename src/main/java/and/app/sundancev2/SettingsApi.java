/*
 * Declares the operations the app uses to read and change spa state: temperature, brightness,
 * clock, filter and run schedules, pump, fan, heat and blower levels, reminder resets and snoozes,
 * Wi-Fi setup and raw commands. SettingsController implements it by writing into AppSettings.
 */
package and.app.sundancev2;

public interface SettingsApi {
	public AppSettings getSettings();

	public void setTemperature(float temperature);
	public void setBrightness(int brightness);
	public void setFilterSchedule(int startHour, int hours);
	/**
	 * Hour, minute, day, month and year arrive as separate ints; SettingsController stores each
	 * one unchanged.
	 */
	public void setClock(int hour, int minute, int day, int month, int year);

	public void requestInfo(MessageCategory mc);
	public void setTempUnit(TempUnit tempUnit);
	public void configure(WifiSecurityMode target, WifiSecurityMode security, String ssid, String passphrase);

	public void cycleSpeed();

	/**
	 * SettingsController stores the mode as AppSettings.offset.
	 */
	public void setSecondaryFilterMode(int mode);
	public void setSchedule(int startHour, int startMinute, int stopHour, int stopMinute, int days);
	public void cycleFan();
	public void setFanSpeed(int level);
	public void cycleHeat();
	public void setHeatMode(int mode);
	public void cycleBlower();
	public void resetOuterFilterReminder(int days);
	public void clearAlarm();

	public void resetWaterReminder(int days);

	public ConnectionState getStatus();

	public void pause();
	public void resetClearRayReminder();
	public void resetInnerFilterReminder();
	public void snoozeClearRayReminder();
	public void snoozeOuterFilterReminder();
	public void snoozeInnerFilterReminder();
	public void snoozeWaterReminder();

	public void sendPump1();
	public void sendPump2();
	public void sendPump3();
	public void sendFilterBoost();
	public void sendBlower();
	/**
	 * Takes a code and four digits whose meaning is left to each implementation.
	 */
	public void sendCommand(int code, int digit1, int digit2, int digit3, int digit4);
	public void setLightMode(int mode);
}
