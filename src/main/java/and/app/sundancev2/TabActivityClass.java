/*
 * Hosts the app's screens as tabs of one TabHost and lets other classes switch between them
 * through a static instance. onCreate stores the launching intent's "value" extra in screenValue,
 * records itself as the singleton, adds every tab in a fixed order and opens index 6, Home. The
 * call order in addAllTabs fixes the indices that selectTab callers pass, so inserting or moving a
 * tab shifts them. Only five tab indicators are visible; the others are reached through selectTab.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

public class TabActivityClass extends TabActivity
{
	/**
	 * Set in onCreate, so callers of getInstance rely on the activity having been created first.
	 */
	private static TabActivityClass singleton = null;
	/**
	 * Assigned in addTab from getTabHost; selectTab and onCreate use it.
	 */
	static TabHost tabHost = null;
	public static int counter = 0;
	public static int refreshCounter = 0;
	public static String hideMode = "disappear";
	/**
	 * Left unchanged when the intent has no extras, so it keeps any earlier value.
	 */
	public static int screenValue;
	private TabActivityClass activity;

	private Typeface typeface;

	public static TabActivityClass getInstance()
	{
		if (singleton == null)
		{
			singleton = new TabActivityClass();
		}

		return singleton;
	}

	/**
	 * Detaches the background drawable's callback from the view.
	 * 
	 * @param target
	 *            View to clear
	 */
	private void clearBackground(View target)
	{
		if (target.getBackground() != null)
		{
			target.getBackground().setCallback(null);
		}
	}

	/**
	 * Positions above 5 are shifted by one before lookup, so passing 16 reaches index 17. With
	 * bInter true the old tab is hidden and the new one shown and selected. With false the old tab
	 * stays visible and the new one is left deselected. Position 0 is Home (index 6).
	 */
	public void selectTab(int pos, int oldpos, boolean bInter)
	{
		Log.i("TabActivityClass", "Visible Position: " + pos + " Hidden Position: " + oldpos + " Selected: " + bInter);
		// Positions 6 and up map one higher, so index 6 (Home) is reachable only through pos 0;
		// for example pos 6 gives index 7, the Program tab.
		if (oldpos > 5)
			oldpos += 1;
		if (pos > 5)
			pos += 1;
		else if (pos == 0)
			pos = 6;

		View vv = null;

		System.gc();

		try
		{
			vv = tabHost.getTabWidget().getChildAt(oldpos);
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}

		if (bInter)
		{
			vv.setVisibility(View.GONE);
		}

		try
		{
			vv = tabHost.getTabWidget().getChildAt(pos);
            tabHost.setCurrentTab(pos);
		}
		catch (OutOfMemoryError ex) {
			ex.getMessage();
		}


		vv.setSelected(false);

		if (bInter)
		{
			vv.setSelected(true);
			vv.setVisibility(View.VISIBLE);
		}

	}

	public void trackTabEvent(String action, int tabIndex1, int category,
							  int action1) {
	}

	public void addTab(String labelId, int drawableId, Class<?> c)
	{
		TabHost tabHost = getTabHost();

		Intent intent = new Intent(this, c);

		TabActivityClass.tabHost = tabHost;

		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

		// Inflated without attaching to the tab widget, so setIndicator can place it.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		// Only these five labels get a visible indicator; hidden tabs still exist and can be
		// selected by index.
		if (labelId.equals("Control") || labelId.equals("Program")
				|| labelId.equals("Home") || labelId.equals("Status") || labelId.equals("Setting"))
		{
			tabIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			tabIndicator.setVisibility(View.GONE);
		}
		spec.setIndicator(tabIndicator);
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(spec);

	}

	/**
	 * Indices follow call order: 0 Empty, 2 Status, 4 Status2 (StatusNotificationScreenTwo), 6
	 * Home, 17 HS2_Warning and 25 LightAndBrightness; selectTab callers depend on these numbers.
	 */
	public void addAllTabs()
	{
		addTab("Empty", R.drawable.pump, Empty.class);
		addTab("Control", R.drawable.control, C1_Control.class);
		addTab("Status", R.drawable.status, Status_Screen.class);
		addTab("Status3", R.drawable.status, StatusNotificationScreen.class);
		addTab("Status2", R.drawable.status, StatusNotificationScreenTwo.class);
		addTab("StatusEdit", R.drawable.status, StatusEditScreen.class);
		addTab("Home", R.drawable.temperature_filled,
				ViewPagerForHomeScreen.class);
		addTab("Program", R.drawable.program, P1_Program.class);
		addTab("Notify", R.drawable.program, NotifyScreen.class);
		addTab("Filter", R.drawable.program, FilterScreen.class);
		addTab("Setting", R.drawable.setting, Settings_Screen.class);
		addTab("HomeSpaInfo", R.drawable.program, ST2_Screen.class);
		addTab("Preferred_Screen", R.drawable.program, Preferred_Screen.class);
		addTab("OpenEditScreen", R.drawable.program, OpenEditScreen.class);
		addTab("BackgroundImage", R.drawable.program,
				BackgroundImage.class);
		addTab("DealerDetail", R.drawable.program, DealerDetail.class);
		addTab("MainActivity", R.drawable.program, MainActivity.class);
		addTab("HS2_Warning", R.drawable.program, HS2_Warning.class);
		addTab("ErrorDetailScreen", R.drawable.program, ErrorDetailScreen.class);
		addTab("Help_Screen", R.drawable.program, Help_Screen.class);
		addTab("WebViewActivity", R.drawable.program, WebViewActivity.class);
		addTab("Preferlist", R.drawable.program, PlaceholderStub.class);
		addTab("C2Control", R.drawable.program, C2ControlScreen.class);
		addTab("Nodealercl", R.drawable.status, Nodealercl.class);
		addTab("Nodealercl", R.drawable.status,
				modeltype.class);
		addTab("LightAndBrightness", R.drawable.lightimg,
				LightAndBrightness_Screen.class);

	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			screenValue = extras.getInt("value");
		}

		activity = this;
		singleton = this;

		setContentView(R.layout.tabmain);

		addAllTabs();

		typeface = Typeface.createFromAsset(activity.getAssets(),
				"Avenir.ttc");

		// Index 6 is Home in the addAllTabs order.
		tabHost.setCurrentTab(6);

	}

	@Override
	protected void onDestroy()
	{

		clearBackground(findViewById(R.id.free));
		System.gc();
		super.onDestroy();
	}

}
