/*
 * Keeps at most one progress dialog in static state. showTimedDialog first dismisses any dialog
 * still open and then opens a new one, and dismissDialog closes and forgets it. With no dialog
 * open, dismissDialog does nothing, and showDialog only records the owner.
 */
package and.app.sundancev2;

import android.app.Activity;
import android.app.ProgressDialog;

import and.app.sundanceV2.R;

/**
 * One progress dialog shared across screens.
 */
public class DialogHelper
{
	private static Activity activity;
	private static ProgressDialog dialog;

	public static void showDialog(Activity owner) {
		activity = owner;
	}

	/**
	 * Shows the "connecting" dialog until dismissDialog.
	 */
	public static void showTimedDialog(Activity owner) {
		dismissDialog();
		activity = owner;
		dialog = ProgressDialog.show(owner, owner.getString(R.string.app_name), owner.getString(R.string.loading), true);
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
