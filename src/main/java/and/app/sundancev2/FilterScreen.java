/*
 * Lets the user edit the spa's filtration schedule, either as a start and end clock hour or as a
 * single duration in hours, depending on the "modal" value in "MyPrefsFile". On other screens it
 * edits the secondary filter mode through a radio list instead. onCreate builds the rows from
 * AppSettings and picks FilterItemAdapter or RadioOptionAdapter. A row tap opens an hour picker or
 * a duration chooser; the picker's listener stores the picked hour in fields, and
 * FilterItemAdapter.getView copies them into startText and endText on the next redraw.
 * saveAndExit, reached from either arrow or the Back key, sends changed values to SpaController
 * and posts a message that makes the tab host switch screens.
 */
package and.app.sundancev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import and.app.sundanceV2.R;
import and.app.sundancev2.spa.WebAccess;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FilterScreen extends Activity {
	private ListView optionList;
	private ImageView backArrow, spareLeftArrow, warningIcon;
	private FilterItemAdapter filterAdapter;
	private RelativeLayout mainBody;
	private Vector radioOptions;
	private RadioOptionAdapter radioAdapter;
	private FilterScreen self;
	static String screenName;
	static int position;
	static String parentScreen;
	private Typeface font;
	private WebAccess webClient;
	private ProgressDialog progressDialog;
	protected String timeMode = "no";
	private HourMinutePickerDialog timeDialog;
	String startText = "";
	String endText = "";
	String originalStartText = "";
	String originalEndText = "";
	public int startHour12, pickedHour12;
	public boolean errorShown = false;
	public int startMinuteValue;
	public static int startHour, startMinute, startPmFlag;
	public static int endHour;
	public int endHourValue;
	public int endHour12;
	public static String tabName;
	protected static String savedTabName;
	public static int selectedOption = -1;
	private ImageView darkShade;
	private int initialStartHour, initialEndHour;
	private int pickedHour, pickedMinute;
	public int endMinute;
	public static int durationHours;
	public static int durationMinutes;
	private Date startTime, endTime;
	private String startLabelKey, endLabelKey;
	protected StringBuilder timeLabel;
	private int dialogHour, savedDialogHour, dialogMinute;
	protected String period;
	protected int hour12;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean defaultImage = true;
	private String imagePath = "default";
	private int duration,previousDuration;

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE reports connected. Both
	 * flags stay false, so the result is false, when the connectivity service is null or no such
	 * network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wiFiAvailable = false;
		boolean mobileNetworkAvailable = false;
		if (conManager != null) {
			NetworkInfo net[] = conManager.getAllNetworkInfo();
			for (NetworkInfo networkInfo : net) {
				if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					if (networkInfo.isConnected()) {
						wiFiAvailable = true;
					}
				}
				if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (networkInfo.isConnected()) {
						mobileNetworkAvailable = true;
					}
				}
			}
		}
		if (!wiFiAvailable && !mobileNetworkAvailable) {
			return false;
		} else
			return true;
	}

	/**
	 * Rebuilds the row labels and the duration from AppSettings, then redraws. In start/end mode
	 * nothing changes unless both filterStartHour and filterDuration are set, meaning not -1. In
	 * duration mode a negative duration shows as "0 hours". The warning icon is then brought in
	 * line with the fault, alarm and reminder counters.
	 */
	Runnable refreshTask = new Runnable() {
		public void run() {
			SharedPreferences pref = self.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			String mode = pref.getString("modal", "0");
			if (mode.equalsIgnoreCase("0")) {
				if (AppSettings.filterStartHour != -1 && AppSettings.filterDuration != -1) {
					// Hours 0 and 12 both display as 12 and differ only in AM/PM. For example, 14
					// becomes "2:00 PM" with startHour12 set to 2.
					if (AppSettings.filterStartHour == 0) {
						startText = "12:00 AM";
						startHour12 = 12;
					} else if (AppSettings.filterStartHour == 12) {
						startText = "12:00 PM";
						startHour12 = 12;
					} else if (AppSettings.filterStartHour < 12) {
						startText = String.valueOf(AppSettings.filterStartHour) + ":00 AM";
						startHour12 = AppSettings.filterStartHour;
					} else {
						startText = String.valueOf(AppSettings.filterStartHour - 12) + ":00 PM";
						startHour12 = (AppSettings.filterStartHour - 12) ;
					}

					// The end hour wraps at midnight. For example, start 20 with duration 8 gives
					// (20+8)%24 = 4, which shows as "4:00 AM".
					int endHour = (AppSettings.filterStartHour + AppSettings.filterDuration) % 24;
					if (endHour <= 12) {
						endText = String.valueOf(endHour == 0 ? 12 : endHour) + ":00 AM";
						endHourValue = endHour;
					} else {
						endText = String.valueOf(endHour - 12) + ":00 PM";
						endHourValue = (endHour - 12);
					}
					filterAdapter.notifyDataSetChanged();
				}
			} else {

					if (AppSettings.filterDuration >= 0) {
						duration = AppSettings.filterDuration;
						startText = AppSettings.filterDuration + " hours";
					} else {
						duration = 0;
						startText = "0 hours";
					}
					// Records the shown duration so saveAndExit sends a new schedule only when the
					// user changed it.
					previousDuration=duration;
					filterAdapter.notifyDataSetChanged();
			}

			if (warningIcon != null) {
				// The icon is shown on any error or warning, and again if any of the four reminders
				// has 0 days or fewer left. The second check never hides it.
				if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {
					if (!warningIcon.isShown())
						warningIcon.setVisibility(View.VISIBLE);
				} else {
					if (warningIcon.isShown())
						warningIcon.setVisibility(View.GONE);
				}

				int outerFilterDays = AppSettings.outerFilterDaysLeft;
				int clearRayDays = AppSettings.clearRayDaysLeft;
				int innerFilterDays = AppSettings.innerFilterDaysLeft;
				int waterDays = AppSettings.waterDaysLeft;
				if (outerFilterDays > 0 && clearRayDays > 0 && innerFilterDays > 0 && waterDays > 0) {
					if (warningIcon.isShown())
						;
				} else {
					if (!warningIcon.isShown())
						warningIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Turns message codes into tab switches on the TabActivityClass singleton. Code 0 selects tab
	 * 10, codes 1 and 2 select tab 6 and code 3 selects tab 16, each with 9 and false. Because the
	 * messages are posted, the switch runs after the current click or key callback has returned.
	 */
	private Handler messageHandler = new Handler() {
		private TabActivityClass tabActivity;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(10, 9, false);
				break;

			case 1:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(6, 9, false);
				break;
			case 2:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(6, 9, false);
				break;
			case 3:
				tabActivity = TabActivityClass.getInstance();
				tabActivity.selectTab(16, 9, false);
				break;
			}
		}
	};

	/**
	 * String resource ids, one per list row. FilterItemAdapter holds this same Vector, so rows
	 * added here appear on the next redraw.
	 */
	private Vector items = new Vector();

	/**
	 * Offers the fixed durations 0, 2, 4, 8, 12, 16, 20 and 24 hours, with the current duration
	 * pre-checked. For example, 8 maps to index 3. Any other value leaves nothing checked (-1). A
	 * pick only updates duration and row 1's label; nothing reaches the spa until saveAndExit.
	 * Cancel leaves duration as it was.
	 */
	private void showDurationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Single Choice With Radio button");

		// add a radio button list
	 	int checked = -1;
		
		if(duration==0){
			checked=0;
		}
		else if (duration==2){
			checked=1;
		}
		else if (duration==4){
			checked=2;
		}
		else if (duration==8){
			checked=3;
		}
		else if (duration==12){
			checked=4;
		}
		else if (duration==16){
			checked=5;
		}
		else if (duration==20){
			checked=6;
		}
		else if (duration==24){
			checked=7;
		}
		
		// The order here must match both index mappings in this method. Index i in this array is
		// the value that index i sets and pre-checks.
		final String[] radioDurationOptions = { "0", "2","4", "8", "12","16", "20", "24"};
		builder.setSingleChoiceItems(radioDurationOptions, checked,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							
						if(which==0){
							duration=0;
						}
						else if (which==1){
							duration=2;
						}
						else if (which==2){
							duration=4;
						}
						else if (which==3){
							duration=8;
						}
						else if (which==4){
							duration=12;
						}
						else if (which==5){
							duration=16;
						}
						else if (which==6){
							duration=20;
						}
						else if(which==7){
							duration=24;
						}
						startText=duration+" hours";
						filterAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * If the saved image file no longer exists, falls back to the default background and persists
	 * that choice so later launches skip the missing file. The default drawable is decoded at half
	 * size (inSampleSize 2). An uploaded image is decoded at a quarter size (inSampleSize 4) and
	 * shown under darkShade.
	 */
	private void applyBackground() {
		darkShade.setVisibility(View.GONE);
		if (!AlarmTexts.isExistingFile(imagePath)) {
			RegisterScreen.backgroundMode = "default";
			defaultImage = true;
			imagePath = "default";
			prefsEditor.putBoolean("isDefaultImage", defaultImage);
			prefsEditor.putString("imagePath", imagePath);
			prefsEditor.commit();
		} else {
			RegisterScreen.backgroundMode = "upload";
			RegisterScreen.uploadedImagePath = imagePath;
		}

		if ((RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals(""))) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.greyback_form_tab_screen, opts);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............." + drawable);
			mainBody.setBackgroundDrawable(drawable);
		} else {
			darkShade.setVisibility(View.VISIBLE);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, opts);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			System.out.println("Drawable is..............." + drawable);
			mainBody.setBackgroundDrawable(drawable);

		}

	}

	/**
	 * Left-pads a single digit, so 7 gives "07" and 10 gives "10".
	 */
	private static String padTwoDigits(int n) {

		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	/**
	 * Handles a picked time. Any minute of 1 or more snaps to 30, otherwise 0. The hour of day is
	 * converted to 12-hour form. For example, 15:20 gives pickedMinute 30, period "PM", hour12 3
	 * and timeLabel "03:30 PM". Hour 0 gives 12 AM and hour 12 gives 12 PM. The new value is then
	 * checked against the other end of the schedule for a span of at least two hours.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.e("selectedHour   ", "" + hourOfDay);

			pickedHour = hourOfDay;
			if (minute >= 1) {
				view.setCurrentMinute(30);
				pickedMinute = 30;
			} else {
				pickedMinute = 0;
				view.setCurrentMinute(0);
			}
			if (pickedHour >= 12) {
				period = "PM";
			} else {
				period = "AM";
			}
			if (pickedHour > 12) {
				hour12 = pickedHour - 12;
			} else if (pickedHour == 0) {
				hour12 = pickedHour + 12;
			} else {
				hour12 = pickedHour;
			}
			timeLabel = new StringBuilder().append(padTwoDigits(hour12))
					.append(":").append(padTwoDigits(pickedMinute)).append(" ")
					.append(period);

			System.out.println("Time To set is.." + timeLabel);

			// Removing the cached dialogs makes the next showDialog(999) call onCreateDialog
			// again, so the picker opens at the current dialogHour instead of its old state.
			removeDialog(999);
			removeDialog(1000);

			if (startText.trim().length() > 0
					&& timeLabel.toString().trim().length() > 0) {
				int diffHours;
				// In start mode the new start is compared with the current end label, built as
				// "h:00 AM/PM". For example, picking 14 with endText "10:00 PM" compares "2:00 PM"
				// to "10:00 PM", which gives 8 hours.
				if (timeMode.equalsIgnoreCase("start")) {
					absDifference(pickedHour,endHourValue);	
			
							int hour1 = pickedHour;

							if (hour1 > 12) {
								hour1 = hour1 - 12;
							}
							int h1 = hoursBetween((hour1) + ":00 "
									+ period, endText);			
							diffHours=h1;			
					
				} else {
					// In end mode the current start label is compared with the newly picked end
					// hour.
					absDifference(startHour12, pickedHour);	
					
					int hour1 = pickedHour;

					if (hour1 > 12) {
						hour1 = hour1 - 12;
					}
					
					int h1 = hoursBetween(startText, hour1
							+ ":00 " + period);

					diffHours=h1;	
				}
				// A span of 2 or more hours is accepted. The redraw lets getView copy the picked
				// values into the row label.
				if (diffHours > 1)

				{
					filterAdapter.refresh();
				} else {

					// A too-short span still redraws, so the picked value shows briefly, and then
					// raises a blocking alert. errorShown is cleared on every row tap, so the
					// alert appears once per tap. If errorShown is already set, it is cleared
					// instead.
					if (errorShown == false) {
						filterAdapter.refresh();
						errorShown = true;

						AlertDialog alertDialog = new AlertDialog.Builder(self)
								.create();
						alertDialog.setCancelable(false);

						alertDialog
								.setMessage("There must be at least two hours duration, please change and retry.");

						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Restores the hour the picker opened at (savedDialogHour)
										// and redraws so getView writes it back. For example, a
										// picker opened at 6 and moved to 7 with the end at 8
										// gives 1 hour; OK then puts "6:00 AM" back.
										hour12 = savedDialogHour;
										pickedHour = savedDialogHour;
										if (pickedHour >= 12) {
											period = "PM";
										} else {
											period = "AM";
										}
										filterAdapter.notifyDataSetChanged();
										dialog.dismiss();

									}
								});
						alertDialog.show();

					} else {
						errorShown = false;
					}

				}
			} else if (endText.trim().length() > 0
					&& timeLabel.toString().trim().length() > 0) {
				int diffHours;
				if (timeMode.equalsIgnoreCase("start")) {
					diffHours = hoursBetween(timeLabel.toString(), endText);

				} else {
					diffHours = hoursBetween(startText, timeLabel.toString());
				}

				if (diffHours > 1) {
					filterAdapter.refresh();
				} else {

					if (errorShown == false) {
						filterAdapter.refresh();
						errorShown = true;

						AlertDialog alertDialog = new AlertDialog.Builder(self)
								.create();
						alertDialog.setCancelable(false);

						alertDialog.setMessage("Please select valid value.");

						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();

					} else {
						errorShown = false;
					}

				}
			} else {
				filterAdapter.refresh();
			}

		}
	};

	private void logFilterState() {

		System.out.println("FILTER SCREEN callled"
				+ NotifyScreen.pendingItems.size() + "Postion" + position);

	}

	/**
	 * Keeps a minute only when it is a multiple of 60. For picker minutes 0 to 59 that is only 0,
	 * so 30 becomes 0 and the picker's minute stays pinned at 0.
	 */
	public int minuteOrZero(int minute) {
		if (minute % 60 == 0) {

			return minute;
		}

		return 0;
	}

	/**
	 * Absolute difference, so (3, 10) and (10, 3) both give 7.
	 */
	public int absDifference(int a, int b) {
		return a > b ? a - b : b - a;
	}
	

	/**
	 * Commits the edits and leaves the screen. It copies the picked values into the static start
	 * and end fields and computes the duration. On the primary screen it sends a new schedule only
	 * if it changed. It then posts message 1 for Standard or Economy parents, which also hands the
	 * labels to WebAccess, or message 2 otherwise. The activity is not finished here; the tab
	 * switch replaces it.
	 */
	protected void saveAndExit() {
		// Hides the soft keyboard if a view has focus before navigating away.
		View focusedView = getCurrentFocus();
		if (focusedView != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}

		startHour = startHour12;
		startMinute = startMinuteValue;
		endHour = endHourValue;
		savedTabName = tabName;
		// startPmFlag is 1 when the copied start hour is 12 or more.
		if (startHour >= 12) {
			startPmFlag = 1;
		} else {
			startPmFlag = 0;
		}
		startLabelKey = startText;
		endLabelKey = endText;

		// A ParseException is only printed, and durationHours and durationMinutes keep their
		// previous values.
		try {
			computeDuration(startHour12 + ":" + startMinuteValue, endHour
					+ ":" + endMinute);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		NotifyScreen.screenName = parentScreen;

		if (screenName.equals(getString(R.string.primary))) {
			SharedPreferences pref = self.getSharedPreferences("MyPrefsFile",
					Context.MODE_PRIVATE);
			String mode = pref.getString("modal", "0");

			if (mode.equalsIgnoreCase("0")) {
				if (startText.trim().length() > 0 && endText.trim().length() > 0) {
					// This local duration hides the field of the same name and holds the span in
					// whole hours between the two labels.
					int duration = hoursBetween(startText, endText); 
					if (duration > 1) {
						// Converts the label's hour to hour-of-day for SpaController. For example,
						// "3:00 PM" gives 15, "12:00 AM" gives 0 and "12:00 PM" stays 12.
						int localStartHour = Integer.parseInt(startText
								.substring(0, startText.indexOf(":")));
						if (startText.contains("PM")
								&& (localStartHour != 12)) {
							localStartHour += 12;
						}
						if (startText.contains("AM")) {
								if(localStartHour == 12){
									localStartHour=0;
								}
						
						}

						// The original labels were captured in onCreate. Matching both means the
						// user made no change, so nothing is sent.
						if (startText.equalsIgnoreCase(originalStartText)
								&& endText.equalsIgnoreCase(originalEndText)) {
							// no change
							Log.e("No It's same", "Ok we will do nothing");
						} else {
							// change
							SpaController.setFilterSchedule(localStartHour,duration);
						}
					}
				}
			}
			else {
				// Duration mode always sends start hour 0, and only when the duration differs from
				// the value loaded at start.
				if(previousDuration!=duration){
					SpaController.setFilterSchedule(0,duration);
				}
				
			}
		}

		if (parentScreen.contains("Standard")
				|| parentScreen.contains("Economy")) {
			
			 webClient.filterStartText = startText;
			 webClient.filterEndText = endText;
			 messageHandler.sendEmptyMessage(1);
		
		} else {
			
			logFilterState();
			messageHandler.sendEmptyMessage(2);
		}
	}

	// Stores the absolute hours and minutes between two "HH:mm" times, wrapping past midnight.
	public void computeDuration(String startValue, String endValue)
			throws ParseException {

		// HH:mm parsing accepts single-digit fields such as "3:0", which is how saveAndExit builds
		// its strings.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		startTime = format.parse(startValue);
		endTime = format.parse(endValue);
		// Only the hours are compared. When the start hour is later, the end moves forward by a
		// day. For example, "22:0" to "6:0" gives 8 hours 0 minutes.
		if (startTime.getHours() > endTime.getHours()) {
			long milliseconds = endTime.getTime() + 24 * 60 * 60 * 1000;
			endTime.setTime(milliseconds);
		}
		long difference = endTime.getTime() - startTime.getTime();
		int days = (int) (difference / (1000 * 60 * 60 * 24));
		int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
		int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60
				* 60 * hours)) / (1000 * 60);
		// Negative parts are made positive. For example, "8:30" to "8:0" has no day shift and
		// gives -30 minutes, which is stored as 0 hours 30 minutes.
		if (min < 0) {
			min = min * (-1);
		}

		if (hours < 0) {
			hours = hours * (-1);
		}
		durationHours = hours;
		durationMinutes = min;

	}

	// Whole hours between two "h:00 AM/PM" labels.
	public int hoursBetween(String start, String end) {

		// Only the leading "h:mm" is parsed and the trailing AM/PM text is ignored. AM and PM are
		// read back with contains. A ParseException leaves the result at 0, which callers treat as
		// under two hours. The shared startTime and endTime fields are overwritten.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		long diff = 0, days = 0;
		int resultantHours=0;
		try {
			Calendar cal = Calendar.getInstance();
			startTime = format.parse(start);
			endTime = format.parse(end);
			startTime.setDate(cal.get(Calendar.DATE));
			endTime.setDate(cal.get(Calendar.DATE));

			int st = 0, et = 0;
			// Converts each label to hour-of-day. A label containing "12" maps to 0 with AM or 12
			// with PM; otherwise PM adds 12. For example, "2:00 PM" gives 14.
			if (start.contains("AM")) {
				if (start.contains("12")) {
					st = 0;
				} else
					st = startTime.getHours();
			}
			if (end.contains("AM")) {
				if (end.contains("12")) {
					et = 0;
				} else
					
					et = endTime.getHours();
				
			}
			if (start.contains("PM")) {
				if (start.contains("12")) {
					st = 12;
				} else
					st = startTime.getHours() + 12;
			}
			if (end.contains("PM")) {
				if (end.contains("12")) {
					et = 12;
				} else
					et = endTime.getHours() + 12;
			}

			// A start later than the end wraps past midnight. st-et-24 is negative, and its
			// absolute value is 24-(st-et). For example, "10:00 PM" to "6:00 AM" gives 22-6-24 =
			// -8, which becomes 8. Equal labels give 0.
			if(st>et){
				resultantHours=st-et-24;
			}
			else{
				resultantHours=et-st;
			}
			
			if(resultantHours<0){
				
				resultantHours=resultantHours*-1;
			}
			
			diff = (endTime.getTime() - startTime.getTime()) / 1000;
			diff /= 60;
			diff /= 60;
			days = diff / 24;

			// for am to pm and vice versa
			if (start.contains("PM")) {
				if (end.contains("AM")) {
					
					diff += 12;
					
				}
			} else if (start.contains("AM")) {
				
				if (end.contains("PM")) {

					if(end.contains("12")){
						
					}
					else if (diff > 0)
					
					{
						diff = diff + 12;
					}
				}
			} else if (diff < 0) {

				if (start.contains("AM")) {
					if (end.contains("PM")) {
						
						
						diff = (diff) + 12;
						
					}
				} else
					
					diff = (diff) + 24;
				

			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return resultantHours;

	}

	/**
	 * Radio row 0 is the header, so row n selects secondary mode n-1. For example, row 2 sends
	 * mode 1.
	 */
	protected void selectSecondaryMode(int position) {
		SpaController.setSecondaryFilterMode(position - 1);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.singlelist);
		self = this;
		

		// Without extras, the static screenName, position and parentScreen keep the values from
		// the previous instance.
		if (extras != null) {
			screenName = extras.getString("screen");
			position = extras.getInt("pos");
			parentScreen = extras.getString("parent");
		}

		// These preferences hold the background choice that applyBackground reads in onResume.
		prefs = getSharedPreferences(
				getString(R.string.prefrence_name),
				MODE_PRIVATE);
		prefsEditor = prefs.edit();
		defaultImage = prefs.getBoolean("isDefaultImage", defaultImage);
		imagePath = prefs.getString("imagePath", imagePath);
		ImageView cloud = (ImageView) findViewById(R.id.cloud);
		ProgressBar cloudConnecting = (ProgressBar) findViewById(R.id.progressconnt);
		ImageView wifi = (ImageView) findViewById(R.id.wifi);
		// Shows the cloud icon when the iDigi mode check passes and a network is connected.
		// Otherwise it shows the wifi icon if the socket is connected, or the connecting spinner
		// if not.
		if ((SpaController.currentMode=="iDigi") && isNetworkAvailable(this)) {
			cloud.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			cloudConnecting.setVisibility(View.GONE);
		} else {
			if (SocketListener.connectionState == ConnectionState.Connected) {
				cloud.setVisibility(View.GONE);
				cloudConnecting.setVisibility(View.GONE);
				wifi.setVisibility(View.VISIBLE);
			} else {
				cloud.setVisibility(View.GONE);
				cloudConnecting.setVisibility(View.VISIBLE);
				wifi.setVisibility(View.GONE);
			}
		}
		// A screenValue of 100 hides the connecting spinner whatever the connection state.
		if (TabActivityClass.screenValue == 100) {
			cloudConnecting.setVisibility(View.GONE);
		}

		if (!items.isEmpty())
			items.removeAllElements();
		// These are the labels used when AppSettings has no schedule (-1): 12:00 AM to 8:00 AM.
		startText = "12:00 AM";
		startHour12 = 0;
		endText = "8:00 AM";
		endHourValue = 8;
		initialStartHour = 0;
		initialEndHour = 8;
		if (AppSettings.filterStartHour != -1 && AppSettings.filterDuration != -1) {
			initialStartHour = AppSettings.filterStartHour;
			if (AppSettings.filterStartHour == 0) {
				startText = "12:00 AM";
				startHour12 = 12;
			} else if (AppSettings.filterStartHour == 12) {
				startText = "12:00 PM";
				startHour12 = 12;
			} else if (AppSettings.filterStartHour < 12) {
				startText = String.valueOf(AppSettings.filterStartHour) + ":00 AM";
				startHour12 = AppSettings.filterStartHour;
			} else {
				startText = String.valueOf(AppSettings.filterStartHour - 12) + ":00 PM";
				startHour12 = (AppSettings.filterStartHour - 12) ;
			}
			
			// Replaces the 12-hour value with the hour of day so the start picker opens at the
			// stored hour. For example, 15 opens the picker at 15 while the label reads "3:00 PM".
			startHour12 = AppSettings.filterStartHour ;
			
			// The end wraps at midnight. For example, start 20 with duration 10 gives 30%24 = 6,
			// which shows as "6:00 AM".
			int endHourOfDay = (AppSettings.filterStartHour + AppSettings.filterDuration) % 24;
			initialEndHour = endHourOfDay;

			if (endHourOfDay == 12) {
				endText = "12:00 PM";
				endHourValue = endHourOfDay;
			}

			else if (endHourOfDay <= 12) {
				endText = String.valueOf(endHourOfDay == 0 ? 12 : endHourOfDay) + ":00 AM";

				endHourValue = endHourOfDay;
			} else {
				endText = String.valueOf(endHourOfDay - 12) + ":00 PM";
				endHourValue = endHourOfDay-12;
			}
			
			// This always overwrites endHourValue with the 24-hour end, which the end picker opens at.
			if(endHourOfDay==0){
				endHourValue=0;
			}
			else
			endHourValue=endHourOfDay;
			
		}

		// Captured after all defaults and AppSettings values are applied, so saveAndExit can tell
		// whether the user changed either label.
		originalStartText = startText;
		originalEndText = endText;
		webClient = WebAccess.getInstance();
		// NotifyScreen.screenName takes precedence over the "screen" extra read above.
		screenName = NotifyScreen.screenName;

		// Echo screens list a filtration row and four heat-cycle rows. Other screens list a header
		// row followed by start and end rows, or by a single duration row in duration mode.
		if (screenName.contains(getString(R.string.echo))) {
			items.addElement(R.string.filteration);
			items.addElement(R.string.heatcycle1);
			items.addElement(R.string.heatcycle2);
			items.addElement(R.string.heatcycle3);
			items.addElement(R.string.heatcycle4);

		} else {
			if (screenName.equalsIgnoreCase(getString(R.string.primary))) {
				items.addElement(R.string.primary);
			} else {
				items.addElement(R.string.filteration);
			}
			
			
			SharedPreferences pref = self.getSharedPreferences("MyPrefsFile",
					Context.MODE_PRIVATE);
			String mode = pref.getString("modal", "0");

			if (mode.equalsIgnoreCase("0")) {
				items.addElement(R.string.starttime);

				items.addElement(R.string.endtime);
			} else {
				items.addElement(R.string.dur);
				if (AppSettings.filterDuration >= 0) {
					duration = AppSettings.filterDuration;
					startText = AppSettings.filterDuration + " hours";
				} else {
					duration = 0;
					startText = "0 hours";
				}
				previousDuration=duration;

			}
		}

		// Row 0 is a header, and rows 1 to 3 are the selectable secondary modes.
		radioOptions = new Vector();

		radioOptions.add(getString(R.string.secondary));
		radioOptions.add(getString(R.string.away));
		radioOptions.add(getString(R.string.infrequent));
		radioOptions.add(getString(R.string.frequent));

		// Radio row index is the mode plus 1, because row 0 is the header. This is the inverse of
		// selectSecondaryMode. Any mode other than 0 or 1 shows row 3.
		if (AppSettings.secondaryFilterMode == 0) {

			selectedOption = 1;
		}

		else if (AppSettings.secondaryFilterMode == 1) {

			selectedOption = 2;
		} else {
			selectedOption = 3;
		}

		mainBody = (RelativeLayout) findViewById(R.id.mainbody);
		// This is only an initial background; applyBackground replaces it in onResume.
		mainBody.setBackgroundResource(R.drawable.greyback);
		darkShade = (ImageView) findViewById(R.id.darkshade);
		darkShade.setVisibility(View.GONE);
		font = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue-UltraLight.ttf");

		warningIcon = (ImageView) findViewById(R.id.warning);
		backArrow = ((ImageView) findViewById(R.id.backarrow));
		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndExit();

			}
		});
		spareLeftArrow = ((ImageView) findViewById(R.id.spareleft));
		spareLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		optionList = ((ListView) findViewById(R.id.mylist));
		filterAdapter = new FilterItemAdapter(this, items);
		radioAdapter = new RadioOptionAdapter(this, radioOptions);
		if (screenName.equals(getString(R.string.primary))) {
			optionList.setAdapter(filterAdapter);
		} else {
			optionList.setAdapter(radioAdapter);
		}
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> par, View view,
					int position, long id) {
				// The radio list of the other screens acts through its own icons; its rows are not
				// the filter items.
				if (!screenName.equals(getString(R.string.primary)))
					return;
				errorShown = false;
				// Each row holds a string resource id, resolved with getString to compare labels.
				int i = (Integer) items.elementAt(position);

				SharedPreferences pref = self.getSharedPreferences(
						"MyPrefsFile", Context.MODE_PRIVATE);
				String mode = pref.getString("modal", "0");

				if (mode.equalsIgnoreCase("0")) // MODE 0
				{
					// Also matches fixed French, German and Spanish labels, so taps work in those
					// locales too. dialogHour must be set before showDialog because onCreateDialog
					// builds the picker from it.
					if (getString(i).contains(
							getString(R.string.starttime))||getString(i).contains("Heure de début")||getString(i).contains("Startzeit")||getString(i).contains("Hora de inicio")) {
						timeMode = "start";
						dialogHour = startHour12;
						dialogMinute = startMinuteValue;
						removeDialog(999);
						removeDialog(1000);
						showDialog(999);
					

					}
					if (getString(i).contains(
							getString(R.string.endtime))||getString(i).contains("Heure de fin")||getString(i).contains("Endzeit")||getString(i).contains("Hora de finalización")) {

						dialogHour = endHourValue;
						dialogMinute = endMinute;
						removeDialog(999);
						removeDialog(1000);
						showDialog(999);
						timeMode = "end";
					}
				} else {
					// In duration mode any row tap, including the header, opens the duration
					// chooser.
					showDurationDialog();
				}
			}
		});
		// Opens the tab that message 3 selects, tab 16.
		warningIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageHandler.sendEmptyMessage(3);

			}
		});
	}

	/**
	 * Draws the primary screen's rows. getView also commits pending picker values: when timeMode
	 * is set and a period exists, redrawing row 1 (start mode) or row 2 (end mode) copies
	 * pickedHour, pickedMinute and hour12 into the fields and rebuilds the label. Labels therefore
	 * change only when the list redraws.
	 */
	public class FilterItemAdapter extends BaseAdapter {

		public FilterScreen activity;
		public Vector items;
		private LayoutInflater inflater;
		private Typeface typeface;

		public FilterItemAdapter(FilterScreen activity, Vector opt) {

			this.activity = activity;
			this.inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = opt;

		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return items.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;
			FilterRowHolder holder;

			// Inflated rows cache their child views in a FilterRowHolder tag, so recycled rows
			// skip the findViewById lookups.
			if (view == null) {

				view = inflater.inflate(R.layout.listwithimagexml, null);
				holder = new FilterRowHolder();
				holder.label = (TextView) view.findViewById(R.id.textdata);
				holder.rightText = (TextView) view.findViewById(R.id.righttxt);
				holder.rightImage = (ImageView) view.findViewById(R.id.rightimg);

				holder.downArrow = (ImageView) view.findViewById(R.id.downarrow);
				holder.leftImage = (ImageView) view.findViewById(R.id.leftimg);

				typeface = Typeface.createFromAsset(getAssets(),
						"Avenir.ttc");

				holder.label.setTypeface(typeface);
				holder.onIcon = (ImageView) view.findViewById(R.id.on);
				holder.offIcon = (ImageView) view.findViewById(R.id.off);
				holder.onIcon.setVisibility(View.GONE);
				holder.offIcon.setVisibility(View.GONE);
				view.setTag(holder);

			} else

				holder = (FilterRowHolder) view.getTag();
			int i = (Integer) items.elementAt(position);

			// "Eco" rows hide the arrow. Labels containing a digit 1 to 4 get the cycle icon and
			// the others get the filter icon.
			if (screenName.contains("Eco")) {
				holder.downArrow.setVisibility(View.GONE);

				if (getString(i).contains("1") || getString(i).contains("2")
						|| getString(i).contains("3")
						|| getString(i).contains("4")) {

					holder.leftImage
							.setBackgroundResource(R.drawable.cycle);
					holder.rightImage.setVisibility(View.VISIBLE);
					holder.rightText.setVisibility(View.GONE);
				} else {
					holder.leftImage
							.setBackgroundResource(R.drawable.filter);
					holder.rightImage.setVisibility(View.VISIBLE);
					holder.rightText.setVisibility(View.GONE);
				}

			} else {
				// Row 0 is the header with its icon and arrow; later rows show their value text.
				if (position == 0) {
					holder.leftImage
							.setVisibility(View.VISIBLE);
					holder.leftImage
							.setBackgroundResource(R.drawable.filterr);
					holder.rightText.setVisibility(View.GONE);
					holder.rightImage.setVisibility(View.GONE);
					holder.downArrow.setVisibility(View.VISIBLE);

				} else {
					holder.rightText.setVisibility(View.VISIBLE);
					holder.rightImage.setVisibility(View.GONE);
					holder.leftImage
							.setVisibility(View.GONE);
					holder.downArrow.setVisibility(View.GONE);
				}
			}

			System.out.println("Value of the Timeeeeee Set is the..." + timeMode
					+ position);

			if (!timeMode.equals("no") && period != null) {
				if (timeMode.equals("start")) {
					if (position == 1) {

						startHour12 = pickedHour;
						pickedHour12 = hour12;
						startMinuteValue = pickedMinute;

						// The PM branch reduces hour12 values above 12, which appear after the
						// alert's OK copies savedDialogHour into hour12. For example, 15 gives
						// "3:00 PM".
						if (period.equalsIgnoreCase("am")) {
							if (hour12 == 0) {
								startText = "12:00 " + period;
							} else {
								startText = hour12 + ":00 " + period;
							}
						} else {
							if (hour12 > 12) {
								startText = (hour12 - 12) + ":00 " + period;
							} else {
								startText = hour12 + ":00 " + period;
							}
						}
						holder.rightText
								.setText(startText);
					}
				}
				if (timeMode.equals("end")) {
					if (position == 2) {

						endHourValue = pickedHour;
						endMinute = pickedMinute;
						endHour12 = hour12;

						if (period.equalsIgnoreCase("am")) {
							if (hour12 == 0) {
								endText = "12:00 " + period;
							} else {
								endText = hour12 + ":00 " + period;
							}
						} else {
							if (hour12 > 12) {
								endText = (hour12 - 12) + ":00 " + period;
							} else {
								endText = hour12 + ":00 " + period;
							}
						}
						holder.rightText
								.setText(endText);
					}
				}

			} else {
				// Before any pick, rows 1 and 2 show the stored labels. An empty label shows the
				// right image instead of text.
				if (position == 1) {
					holder.rightText.setText(startText);
					if (startText.length() > 0) {
						holder.rightImage.setVisibility(View.GONE);
					} else {
						holder.rightImage.setVisibility(View.VISIBLE);
					}
				}
				if (position == 2) {
					holder.rightText.setText(endText);
					if (endText.length() > 0) {
						holder.rightImage.setVisibility(View.GONE);
					} else {
						holder.rightImage.setVisibility(View.VISIBLE);
					}
				}
			}

			Log.e("strings", getString(i) + "*******************");
			holder.label.setText(getString(i));
			holder.rightText.setTextColor(Color.parseColor("#00ff00"));

			return view;
		}

		class FilterRowHolder {
			public TextView label;
			public TextView rightText;
			public ImageView leftImage;
			public ImageView rightImage;
			public ImageView onIcon;
			public ImageView offIcon;
			public ImageView downArrow;
		}

	}

	/**
	 * Draws the radio list of secondary filter modes. The static selectedOption decides which row
	 * shows the on icon. Tapping a row's off icon selects it, redraws the list and sends the mode
	 * at once through selectSecondaryMode.
	 */
	public class RadioOptionAdapter extends BaseAdapter {

		public FilterScreen activity;
		public Vector options;
		private LayoutInflater inflater;
		private Typeface typeface;
		private int selected = 0;

		public RadioOptionAdapter(FilterScreen activity, Vector opt) {

			this.activity = activity;
			this.inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			options = opt;

		}

		@Override
		public int getCount() {

			return options.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;
			RadioRowHolder holder;

			if (view == null) {

				view = inflater.inflate(R.layout.listwithimagexml, null);
				holder = new RadioRowHolder();
				holder.label = (TextView) view.findViewById(R.id.textdata);
				holder.rightText = (TextView) view.findViewById(R.id.righttxt);
				holder.rightImage = (ImageView) view.findViewById(R.id.rightimg);

				holder.downArrow = (ImageView) view.findViewById(R.id.downarrow);
				holder.leftImage = (ImageView) view.findViewById(R.id.leftimg);

				typeface = Typeface.createFromAsset(getAssets(),
						"Avenir.ttc");

				holder.radio = (RadioButton) view
						.findViewById(R.id.selectsecondary);
				holder.label.setTypeface(typeface);
				holder.onIcon = (ImageView) view.findViewById(R.id.on);
				holder.offIcon = (ImageView) view.findViewById(R.id.off);

				holder.onIcon.setVisibility(View.GONE);
				holder.offIcon.setVisibility(View.VISIBLE);
				holder.rightText.setVisibility(View.GONE);
				view.setTag(holder);

			} else

				holder = (RadioRowHolder) view.getTag();

			String s = options.elementAt(position).toString();

			// Row 0 is a header: it shows only the icon, label and arrow, with no radio or on/off
			// icons.
			if (position == 0) {
				holder.leftImage
						.setVisibility(View.VISIBLE);
				holder.leftImage
						.setBackgroundResource(R.drawable.filterr);
				holder.rightText.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.GONE);
				holder.downArrow.setVisibility(View.VISIBLE);
				holder.offIcon.setVisibility(View.GONE);
				holder.onIcon.setVisibility(View.GONE);
				holder.radio.setVisibility(View.GONE);
			} else {
				holder.rightImage.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.GONE);
				holder.downArrow.setVisibility(View.GONE);
				holder.radio.setVisibility(View.VISIBLE);

			}
			holder.radio.setChecked(position == selected);
			holder.radio.setTag(Integer.valueOf(position));
			// The listener is set again on every bind so a recycled row carries its current
			// position.
			holder.offIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedOption = position;
					RadioOptionAdapter.this.notifyDataSetChanged();
					selectSecondaryMode(position);
				}
			});

			holder.onIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioOptionAdapter.this.notifyDataSetChanged();

				}
			});

			System.out.println("Value of the Timeeeeee Set is the..." + timeMode
					+ position);

			holder.label.setText(s);
			holder.rightText.setTextColor(Color.parseColor("#00ff00"));
			// Only non-header rows toggle between the on and off icons based on selectedOption.
			if (position != 0) {
				if ((selectedOption == position)) {
					Log.e("ONNN", selectedOption + "");
					holder.onIcon.setVisibility(View.VISIBLE);
					holder.offIcon.setVisibility(View.GONE);
				} else {
					Log.e("OFF", selectedOption + "");
					holder.offIcon.setVisibility(View.VISIBLE);
					holder.onIcon.setVisibility(View.GONE);
				}
			}
			return view;
		}

		class RadioRowHolder {
			public TextView label;
			public TextView rightText;
			public ImageView rightImage;
			public RadioButton radio;
			public ImageView onIcon;
			public ImageView offIcon;
			public ImageView leftImage;
			public ImageView downArrow;
		}

	}

	/**
	 * Ids 999 and 1000 build an hour picker at dialogHour, with the minute passed through
	 * minuteOrZero. Only 999 records savedDialogHour, which the short-span alert restores on OK.
	 * Id 1 builds an indeterminate progress dialog. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 999:
			timeDialog = new HourMinutePickerDialog(this, timeSetListener,
					dialogHour, minuteOrZero(dialogMinute), true);
			savedDialogHour = dialogHour;

			timeDialog.setTitle("Set hours and minutes");
			timeDialog.setCanceledOnTouchOutside(false);
			dialog = timeDialog;
			break;
		case 1000:
			Log.e("OnCreate Dialog Called...", dialogHour + "");
			timeDialog = new HourMinutePickerDialog(this, timeSetListener,
					dialogHour, minuteOrZero(dialogMinute), true);

			timeDialog.setTitle("Set hours and minutes");
			timeDialog.setCanceledOnTouchOutside(false);
			dialog = timeDialog;
			break;

		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			dialog = progressDialog;
			break;

		}
		return dialog;

	}

	/**
	 * Always passes false for 24-hour view, so the picker shows AM/PM whatever is24HourView says.
	 * Every minute change is forced back to 0.
	 */
	public class HourMinutePickerDialog extends TimePickerDialog {
		private boolean changing = false;

		public HourMinutePickerDialog(Context context,
				OnTimeSetListener callBack, int hour, int minute,
				boolean is24HourView) {
			super(context, callBack, hour, minute, false);
		}

		@Override
		public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
			super.onTimeChanged(timePicker, hourOfDay, minute);
			// setCurrentMinute triggers onTimeChanged again. The changing flag stops that nested
			// call from recursing.
			if (changing) {
				return;
			}
			minute = minuteOrZero(minute);
			changing = true;
			timePicker.setCurrentMinute(minute);
			changing = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the background and the layout reference lets the decoded bitmap be collected
		// once the activity is gone.
		mainBody.setBackgroundResource(0);
		mainBody = null;

		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back saves and navigates through saveAndExit instead of finishing. Other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs each time the screen comes to the front, so a background image deleted while away is
	 * replaced by the default.
	 */
	@Override
	protected void onResume() {
		ViewPagerForHomeScreen.currentScreen = "filter";
		applyBackground();
		TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 9);
		super.onResume();
	}
}
