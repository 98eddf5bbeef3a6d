package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * An alert view with a title, a message and two or three buttons.
 */
public class AlertView extends RelativeLayout {
	private String title;
	private String message;
	private TextView titleView;
	private TextView messageView;
	private ImageView titleImage;
	private RelativeLayout buttonLayoutHorizontal;
	private RelativeLayout buttonLayoutVertical;
	private Button cancelButton;
	private Button neutralButton;
	private Button confirmButton;
	private LayoutInflater layoutInflater;
	private View view;

	/**
	 * The only constructor, the one layout inflation uses; Home creates the view with null attrs.
	 */
	public AlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Instance initializers run right after super(), so tag is already set when it is logged
		// here and in initViews.
		Log.i(tag, "Create2 " + context);
		initViews(context, attrs, 0);
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		layoutInflater = LayoutInflater.from(context);
		// The cast throws ClassCastException unless the view is created with an Activity context.
		Activity activity = (Activity) context;

		// With attachToRoot set to true, inflate returns this view itself, so view.getParent() in
		// dismiss is the parent this alert was added to.
		view = layoutInflater.inflate(R.layout.jhtalertview, this, true);
		titleView = (TextView) view.findViewById(R.id.dialog_title_text);
		messageView = (TextView) view.findViewById(R.id.dialog_message);
		titleImage = (ImageView) view.findViewById(R.id.dialog_title_image);
		buttonLayoutHorizontal = (RelativeLayout) view.findViewById(R.id.dialog_button_layout_horizontal);
		buttonLayoutVertical = (RelativeLayout) view.findViewById(R.id.dialog_button_layout_vertical);
		// The view starts in the two-button horizontal layout; setNumberOfButtons(3) switches to
		// the vertical one.
		buttonLayoutHorizontal.setVisibility(VISIBLE);
		buttonLayoutVertical.setVisibility(GONE);
		cancelButton = (Button) view.findViewById(R.id.dialog_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(tag, "Cancel Clicked");
				dismiss();
			}
		});
		confirmButton = (Button) view.findViewById(R.id.dialog_ok_button);
	}

	private final String tag = "JHTAlertView";

	/**
	 * Call to remove the view from its parent.
	 */
	public void dismiss() {
		// getParent() is null when the view is not attached, so calling this twice throws
		// NullPointerException.
		Log.i(tag, "Dismiss called");
		((ViewGroup) view.getParent()).removeView(this);
	}

	/**
	 * Get message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Get title.
	 */
	public String getTitle() {
		return title;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Set the click listener of the cancel button.
	 */
	public void setCancelButtonOnClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * Set the text of the cancel button.
	 */
	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	/**
	 * Set the click listener of the confirm button.
	 */
	public void setConfirmButtonOnClickListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	/**
	 * Set the message.
	 */
	public void setMessage(String message) {
		this.message = message;
		messageView.setText(this.message);
	}

	/**
	 * Set the click listener of the neutral button, if there is one.
	 */
	public void setNeutralButtonOnClickListener(View.OnClickListener listener) {
		// neutralButton stays null until setNumberOfButtons(3), so before then this does nothing.
		if (neutralButton != null)
			neutralButton.setOnClickListener(listener);
	}

	public void setNeutralButtonText(String text) {
		if (neutralButton != null)
			neutralButton.setText(text);
	}

	/**
	 * Only a count of 3 changes anything. It rebinds cancel and confirm to the vertical layout's
	 * buttons, so listeners and texts set earlier stay on the hidden buttons. Call this before
	 * setting them.
	 */
	public void setNumberOfButtons(int count) {
		if (count == 3) {
			buttonLayoutHorizontal.setVisibility(View.GONE);
			buttonLayoutVertical.setVisibility(View.VISIBLE);
			cancelButton = (Button) view. findViewById(R.id.dialog_horizontal_cancel_button);
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(tag, "Cancel Clicked");
					dismiss();
				}
			});
			neutralButton = (Button) view.findViewById(R.id.dialog_neutral_button);
			confirmButton = (Button) view.findViewById(R.id.dialog_horizontal_ok_button);
		}
	}

	/**
	 * Set the text of the confirm button.
	 */
	public void setPositiveButtonText(String text) {
		confirmButton.setText(text);
	}

	/**
	 * Set the title.
	 */
	public void setTitle(String title) {
		this.title = title;
		titleView.setText(this.title);
	}

	/**
	 * Set the title image from res id.
	 */
	public void setTitleImage(int resId) {
		titleImage.setImageResource(resId);
	}

	/**
	 * Set the title image by Bitmap object.
	 */
	public void setTitleImage(Bitmap bitmap) {
		titleImage.setImageBitmap(bitmap);
	}

}
