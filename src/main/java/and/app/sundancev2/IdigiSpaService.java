package and.app.sundancev2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import and.app.sundanceV2.R;

/**
 * The spa through the device cloud: SCI requests to the device, with the device-cloud credentials
 * the login stored. One worker thread polls "Status" every 3 s into the shared state and sends the
 * commands in order, each as the frame WifiSpaService would send ("Command" target, Base64); info
 * requests go to the "Request" target with the MessageCategory ordinal, as LoginScreen sends them.
 */
public class IdigiSpaService extends WifiSpaService
{
	private static IdigiSpaService current;

	private final Context context;

	private final String deviceId;

	private final DefaultHttpClient client = new DefaultHttpClient();
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	private AppSettings settings = new AppSettings();
	private ConnectionState state = ConnectionState.Connecting;
	private int polls;

	/**
	 * The device cloud base URL setting, spa.deviceCloudUrl, in place of the scheme and host of a
	 * URL the code names; without the setting the URL is used as it is.
	 */
	static String cloudUrl(String url)
	{
		String base = System.getProperty("spa.deviceCloudUrl");
		return base == null ? url : base + url.substring(url.indexOf("/ws/"));
	}

	public IdigiSpaService(String deviceId, Context context)
	{
		this.deviceId = deviceId;
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefrence_name), Context.MODE_PRIVATE);
		BasicCredentialsProvider credentials = new BasicCredentialsProvider();
		credentials.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
				new UsernamePasswordCredentials(prefs.getString("ConcatUserName", ""), prefs.getString("Password_idigi", "")));
		client.setCredentialsProvider(credentials);
		current = this;
		worker.scheduleWithFixedDelay(new Runnable()
		{
			public void run()
			{
				poll();
			}
		}, 0, 3, TimeUnit.SECONDS);
	}

	/**
	 * Stops once a newer service has started or, from the second poll on (SpaController names the
	 * mode after building the service), once the app has left cloud mode.
	 */
	private void poll()
	{
		if (current != this || polls++ > 0 && !"iDigi".equals(SpaController.currentMode))
		{
			worker.shutdown();
			return;
		}
		byte[] frame = frame(post("Status", ""));
		AppSettings parsed = frame == null ? null : PacketParser.parseStatus(frame);
		if (parsed != null)
		{
			parsed.valid = true;
			settings = parsed;
			state = ConnectionState.Connected;
		}
		else
		{
			state = ConnectionState.NotConnected;
		}
	}

	/**
	 * One SCI device_request; returns the reply, or null when the cloud could not be reached.
	 */
	private String post(String target, String body)
	{
		HttpPost request = new HttpPost(cloudUrl("https://developer.idigi.com/ws/sci") + "?unused=" + UUID.randomUUID());
		try
		{
			StringEntity entity = new StringEntity(String.format("<sci_request version=\"1.0\"><data_service><targets><device id=\"%s\"/></targets><requests><device_request target_name=\"%s\">%s</device_request></requests></data_service></sci_request>", deviceId, target, body), "UTF-8");
			entity.setContentType("text/xml");
			request.setEntity(entity);
			request.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
			request.setHeader("Pragma", "no-cache");
			return EntityUtils.toString(client.execute(request).getEntity());
		}
		catch (IOException e)
		{
			Log.e("IdigiSpaService", "IOException posting to idigi", e);
			return null;
		}
	}

	/**
	 * The frame in a reply's Base64 payload, with the leading 0x7E put back; null without a payload.
	 */
	private static byte[] frame(String reply)
	{
		String payload = ResponseParser.extractPayload(reply);
		if (payload == "")
		{
			return null;
		}
		byte[] data = Base64.decode(payload, Base64.DEFAULT);
		byte[] frame = new byte[data.length + 1];
		frame[0] = 0x7E;
		System.arraycopy(data, 0, frame, 1, data.length);
		return frame;
	}

	@Override
	protected void sendFrame(byte[] frame)
	{
		final String body = Base64.encodeToString(frame, Base64.NO_WRAP);
		worker.execute(new Runnable()
		{
			public void run()
			{
				post("Command", body);
			}
		});
	}

	@Override
	public AppSettings getSettings()
	{
		return settings;
	}

	/**
	 * Connected after a status read, NotConnected after a failed one (e.g. "Device Not Connected").
	 */
	@Override
	public ConnectionState getStatus()
	{
		return state;
	}

	/**
	 * The answer goes where the Wi-Fi link puts it: filtration and pump configuration into the
	 * shared state.
	 */
	@Override
	public void requestInfo(final MessageCategory mc)
	{
		worker.execute(new Runnable()
		{
			public void run()
			{
				byte[] frame = frame(post("Request", String.valueOf(mc.ordinal())));
				if (frame != null && frame[4] == 0x1B)
				{
					PacketParser.parseSettings(frame);
				}
				else if (frame != null && frame[4] == 0x1D)
				{
					PacketParser.parseCycleCount(frame);
				}
			}
		});
	}
}
