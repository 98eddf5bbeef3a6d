/*
 * Implements SettingsApi on local state only. Each setter writes a static field of AppSettings,
 * and the cycle methods advance an enum through next(). Requests that would reach a spa, such as
 * snoozes, sends, configure and clearAlarm, have empty bodies. Constructing a controller calls
 * getSettings, so the defaults are written on first use.
 */
package and.app.sundancev2;

public class SettingsController implements SettingsApi
{
	/**
	 * Static, so the defaults are written once and a later controller keeps the shared values.
	 */
	private static AppSettings settings;

	public SettingsController()
	{
		getSettings();
	}

	/**
	 * Writes the default state into AppSettings' static fields and returns a new instance. Every
	 * assignment goes to the class, not to s, so the returned object holds none of these values
	 * itself.
	 */
	private AppSettings createDefaultSettings()
	{
		AppSettings s = new AppSettings();

		AppSettings.power = true;
		AppSettings.scheduleEnabled = false;
		AppSettings.blowerLevel = BlowerLevel.Off;
		AppSettings.pump1 = true;
		AppSettings.pump2 = false;
		AppSettings.pump3 = false;
		AppSettings.speed = HeatLevel.Low;
		AppSettings.fan = HeatLevel.Off;
		AppSettings.heat = HeatLevel.High;
		AppSettings.otherMode = HeatLevel.Off;
		AppSettings.isCelsius = false;
		// isCelsius was set false just above, so setPoint ends at 10.
		if (AppSettings.isCelsius)
		{
			AppSettings.setPoint = 11;
		}
		else
		{
			AppSettings.setPoint = 10;
		}
		AppSettings.spaTemp = 102.0f;
		AppSettings.roundSpaTemp = 102.0f;
		AppSettings.tempUnit = TempUnit.Farenheit;
		// Reminder counters start at 182, 45, 60 and 182 days, all positive, so
		// NetworkUtils.needsSetup returns false right after the defaults are written.
		AppSettings.clearRayDaysLeft = 182;
		AppSettings.innerFilterDaysLeft = 45;
		AppSettings.outerFilterDaysLeft = 60;
		AppSettings.waterDaysLeft = 182;



		return s;
	}

	@Override
	public AppSettings getSettings()
	{
		// Null only before the first call; later calls return the same object and leave
		// AppSettings untouched.
		if (settings == null)
		{
			settings = createDefaultSettings();
		}

		return settings;
	}

	@Override
	public void setTemperature(float temp)
	{
		// One value sets the current temperature, its rounded copy and the target alike; no
		// rounding is applied to roundSpaTemp here.
		AppSettings.spaTemp = temp;

		AppSettings.roundSpaTemp = temp;
		AppSettings.targetTemperature = temp;
	}

	@Override
	public void setBrightness(int brightness)
	{
		AppSettings.brightness = brightness;
	}

	@Override
	public void setFilterSchedule(int startHour, int hours)
	{
		AppSettings.filterStartHour = startHour;
		AppSettings.filterDuration = hours;
	}

	/**
	 * Sets the spa clock.
	 */
	@Override
	public void setClock(int hour, int minute, int day, int month, int year)
	{
		AppSettings.hourOfDay = hour;
		AppSettings.minute = minute;
		AppSettings.dayOfMonth = day;
		AppSettings.month = month;
		AppSettings.year = year;
	}

	@Override
	public void requestInfo(MessageCategory category)
	{
	}

	@Override
	public void setTempUnit(TempUnit tempUnit)
	{
		AppSettings.tempUnit = tempUnit;
	}

	@Override
	public void configure(WifiSecurityMode target, WifiSecurityMode mode, String ssid, String passphrase)
	{
	}

	@Override
	public void cycleSpeed()
	{
		// next() steps the HeatLevel value; cycleFan and cycleHeat use the same step on their own
		// fields.
		AppSettings.speed = AppSettings.speed.next();
	}

	@Override
	public void setSecondaryFilterMode(int mode)
	{
		AppSettings.offset = mode;
	}

	@Override
	public void setSchedule(int hour1, int minute1, int hour2, int minute2, int flags)
	{
	}

	@Override
	public void cycleFan()
	{
		AppSettings.fan = AppSettings.fan.next();
	}

	@Override
	public void setFanSpeed(int speed)
	{
	}

	@Override
	public void cycleHeat()
	{
		AppSettings.heat = AppSettings.heat.next();
	}

	@Override
	public void setHeatMode(int mode)
	{
		AppSettings.heatMode = mode;
	}

	@Override
	public void cycleBlower()
	{
		AppSettings.blowerLevel = AppSettings.blowerLevel.next();
	}

	@Override
	public void resetOuterFilterReminder(int days)
	{
		AppSettings.outerFilterDaysLeft = days;
	}

	@Override
	public void clearAlarm()
	{
	}

	@Override
	public void resetWaterReminder(int days)
	{
		AppSettings.waterDaysLeft = days;
	}

	@Override
	public ConnectionState getStatus()
	{
		// Always NotApplicable, since this controller holds no connection.
		return ConnectionState.NotApplicable;
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resetClearRayReminder()
	{
		// Fixed reset values: ClearRay goes to 365 days and the inner filter to 90. The outer
		// filter and water resets take their day count from the caller.
		AppSettings.clearRayDaysLeft = 365;
	}

	@Override
	public void resetInnerFilterReminder()
	{
		AppSettings.innerFilterDaysLeft = 90;
	}

	@Override
	public void snoozeClearRayReminder()
	{
	}

	@Override
	public void snoozeOuterFilterReminder()
	{
	}

	@Override
	public void snoozeInnerFilterReminder()
	{
	}

	@Override
	public void snoozeWaterReminder()
	{
	}

	/**
	 * The pump and blower levels are already in AppSettings; the demo spa has nothing to send.
	 */
	@Override
	public void sendPump1()
	{
	}

	@Override
	public void sendPump2()
	{
	}

	@Override
	public void sendPump3()
	{
	}

	@Override
	public void sendFilterBoost()
	{
	}

	@Override
	public void sendBlower()
	{
	}

	@Override
	public void sendCommand(int code, int digit1, int digit2, int digit3, int digit4)
	{
	}

	@Override
	public void setLightMode(int mode)
	{
		AppSettings.lightMode = mode;
	}
}
