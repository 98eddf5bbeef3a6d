/*
 * Builds the light screen's rows in one fixed order: the colour-mode header, six colours, the
 * brightness header, then brightness levels 0 to 5. label and code both derive a row's text and
 * tap code from its position alone, and getView builds each row from them.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the light screen: the colour modes, then the brightness levels. A tap on a row hands its
 * code (runs of 9s for colours, runs of 8s for brightness 0 to 5) and label to the listener.
 */
public class ScreenListAdapter extends BaseAdapter
{
	private static final String[] COLOURS = {"Red", "Blue", "Green", "Orange", "Purple", "Aqua"};
	private static final int BRIGHTNESS_LEVELS = 6;

	private final Context context;
	private StatusListener listener;

	public ScreenListAdapter(Context context) {
		this.context = context;
	}

	public void setListener(StatusListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// There are 2 + 6 + 6 = 14 rows, and positions 0 and 7 are the headers.
		return 2 + COLOURS.length + BRIGHTNESS_LEVELS;
	}

	@Override
	public Object getItem(int position) {
		return label(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String label(int position) {
		if (position == 0) {
			return context.getString(R.string.colormode);
		}
		if (position <= COLOURS.length) {
			return COLOURS[position - 1];
		}
		if (position == COLOURS.length + 1) {
			return context.getString(R.string.bright);
		}
		// For brightness rows, position 8 shows "0" and position 13 shows "5".
		return String.valueOf(position - COLOURS.length - 2);
	}

	/** 0 for the two headers. */
	private int code(int position) {
		int digits;
		int digit;
		if (position >= 1 && position <= COLOURS.length) {
			// Red at position 1 gets three nines (999), and Aqua at position 6 gets eight
			// (99999999), which still fits in an int.
			digits = position + 2;
			digit = 9;
		} else if (position > COLOURS.length + 1) {
			// Position 8 (level 0) gets 888, and position 13 (level 5) gets 88888888.
			digits = position - COLOURS.length + 1;
			digit = 8;
		} else {
			return 0;
		}
		int code = 0;
		for (int i = 0; i < digits; i++) {
			code = code * 10 + digit;
		}
		return code;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		row.setText(label(position));
		row.setPadding(40, 30, 40, 30);
		// Headers have code 0, so they get the larger text size and no click handler.
		row.setTextSize(code(position) == 0 ? 20 : 17);
		if (code(position) != 0) {
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is read at tap time, so a listener set after the rows are drawn
					// still receives taps.
					if (listener != null) {
						listener.onEvent(code(position), label(position));
					}
				}
			});
		}
		return row;
	}
}
