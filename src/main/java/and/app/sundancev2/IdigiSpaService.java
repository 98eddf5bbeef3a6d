package and.app.sundancev2;

import android.content.Context;

/**
 * The spa through the device cloud.
 */
public class IdigiSpaService implements SettingsApi
{
	private final Context context;

	private final String deviceId;

	public IdigiSpaService(String deviceId, Context context)
	{
		this.deviceId = deviceId;
		this.context = context;
	}

	@Override
	public AppSettings getSettings()
	{
		return new AppSettings();
	}

	@Override
	public ConnectionState getStatus()
	{
		return ConnectionState.NotConnected;
	}

	@Override
	public void setTemperature(float temperature)
	{
	}

	@Override
	public void setBrightness(int brightness)
	{
	}

	@Override
	public void setDimensions(int width, int height)
	{
	}

	@Override
	public void setSetPoint(int hour, int minute, int day, int month, int year)
	{
	}

	@Override
	public void setCallback(MessageCategory mc)
	{
	}

	@Override
	public void setTempUnit(TempUnit tempUnit)
	{
	}

	@Override
	public void configure(WifiSecurityMode target, WifiSecurityMode security, String ssid, String passphrase)
	{
	}

	@Override
	public void cycleSpeed()
	{
	}

	@Override
	public void setOffset(int indexSchedule)
	{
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

	@Override
	public void setHeatLevel(int level)
	{
	}

	@Override
	public void cycleMode()
	{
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
	public void setTimer(int index)
	{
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
	}
}
