package and.app.sundancev2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Owns the one SocketListener thread.
 */
public class SocketManager
{
	public static SocketListener listener;
	/**
	 * Where the listener posts its messages; WifiSpaService sets its own before initialize.
	 */
	public static Handler handler;

	/**
	 * Stops a running listener and builds a new one.
	 */
	public static void initialize(Context context) {
		if (listener != null) {
			listener.interrupt();
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		listener = new SocketListener(handler, context);
	}

	public static void startListening() {
		listener.start();
	}
}
