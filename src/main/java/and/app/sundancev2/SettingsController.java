package and.app.sundancev2;

import java.util.Calendar;

/**
 * All values live in static AppSettings fields, so every controller instance and every AppSettings
 * object shares the same state.
 */
public class SettingsController implements SettingsApi
{
	/**
	 * Static, so constructing another controller resets the shared values to the defaults.
	 */
	private static AppSettings settings;

	public SettingsController()
	{
		settings = createDefaultSettings();
	}

	/**
	 * Writes the shared statics, so every reader sees the reset. isCelsius is set to false just
	 * before the check, so the set point here is always 10.
	 */
	private AppSettings createDefaultSettings()
	{
		AppSettings s = new AppSettings();

		AppSettings.power = true;
		AppSettings.scheduleEnabled = false;
		AppSettings.blower = BlowerLevel.Off;
		AppSettings.pump1 = true;
		AppSettings.pump2 = false;
		AppSettings.pump3 = false;
		AppSettings.speed = HeatLevel.Low;
		AppSettings.fan = HeatLevel.Off;
		AppSettings.heat = HeatLevel.High;
		AppSettings.mode = HeatLevel.Low;
		AppSettings.otherMode = HeatLevel.Off;
		AppSettings.isCelsius = false;
		Calendar.getInstance();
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



		return s;
	}

	@Override
	public AppSettings getSettings()
	{
		if (settings == null)
		{
			settings = createDefaultSettings();
		}

		return settings;
	}

	@Override
	public void setTemperature(float temp)
	{
		AppSettings.spaTemp = temp;

		AppSettings.roundSpaTemp = temp;
	}

	@Override
	public void setBrightness(int brightness)
	{
		AppSettings.brightness = brightness;
	}

	@Override
	public void setDimensions(int width, int height)
	{
	}

	/**
	 * Only hour is used; the pump times are ignored. hour is stored as both the current and the
	 * last set point.
	 */
	@Override
	public void setSetPoint(int hour, int pump1OffTime, int pump1OnTime, int pump2OffTime, int pump2OnTime)
	{
		AppSettings.setPoint = hour;

		AppSettings.lastSetPoint = hour;
	}

	@Override
	public void setCallback(MessageCategory category)
	{
	}

	@Override
	public void setTempUnit(TempUnit tempUnit)
	{
		AppSettings.tempUnit = tempUnit;
	}

	@Override
	public void configure(CloudTarget target, WifiSecurityMode mode, String ssid, String passphrase)
	{
	}

	@Override
	public void cycleSpeed()
	{
		AppSettings settings = getSettings();
		{
			AppSettings appSettings = getSettings();
			{
				AppSettings.speed = AppSettings.speed.next();
			}
		}
	}

	@Override
	public void setOffset(int hour)
	{
		AppSettings.offset = hour;
	}

	@Override
	public void setSchedule(int hour1, int minute1, int hour2, int minute2, int flags)
	{
	}

	@Override
	public void cycleFan()
	{
		AppSettings settings = getSettings();
		{
			AppSettings appSettings = getSettings();
			{
				AppSettings.fan = AppSettings.fan.next();
			}
		}
	}

	@Override
	public void setFanSpeed(int speed)
	{
	}

	@Override
	public void cycleHeat()
	{
		AppSettings settings = getSettings();
		{
			AppSettings appSettings = getSettings();
			{
				AppSettings.heat = AppSettings.heat.next();
			}
		}
	}

	@Override
	public void setHeatLevel(int level)
	{
	}

	/**
	 * Steps the blower level, not mode.
	 */
	@Override
	public void cycleMode()
	{
		AppSettings settings = getSettings();
		{
			AppSettings appSettings = getSettings();
			{
				AppSettings.blower = AppSettings.blower.next();
			}
		}
	}

	@Override
	public void setModeLevel(int level)
	{
	}

	@Override
	public void clearAlarm()
	{
	}

	@Override
	public void setTimer(int count)
	{
	}

	/**
	 * Always reports NotApplicable, whatever has been set.
	 */
	@Override
	public ConnectionState getStatus()
	{
		return ConnectionState.NotApplicable;
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void start()
	{
	}

	@Override
	public void stopAll()
	{
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void save()
	{
	}

	@Override
	public void load()
	{
	}
}
