package and.app.sundancev2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a push message (the cloud messaging RECEIVE broadcast) and shows it as an alert whose
 * tap opens the app with the message's extras.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent open = new Intent(context, LaunchActivity.class).putExtras(intent);
		AWSMessageReceivingService.showNotification(open, context, intent.getExtras());
	}
}
