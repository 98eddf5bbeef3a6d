/*
 * Shows a screen of controls as a list built from string resource ids: jet rows chosen by
 * AppSettings.pumpConfig, then Light, lockout, filterboost and blower. Each row's off and on icons
 * write levels into the static AppSettings fields and call a SpaController sender. onCreate builds
 * the list, wires the listeners and starts a Timer whose task posts refreshRunnable to the UI
 * thread every 5 s; that task rebuilds the list and the warning icon. onResume picks the
 * background. Taps on the light or lockout rows, the warning icon and the back key post messages
 * to a Handler, which switches tabs through TabActivityClass.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * One list screen whose timer refresh, click listeners and Handler all share the items vector and
 * the view fields set in onCreate. After the back key, those shared references are null.
 */
public class C1_Control extends Activity {

    /**
     * Text of the last tapped lockout row. toggleItem stores it just before sending message 2, and
     * it is static so it outlives this instance.
     */
    public static String selectedTitle;
    /**
     * Static, but onCreate replaces it on every creation before it logs the page visit.
     */
    private static AppAnalytics tracker;
    /**
     * Created in onCreate and cancelled in both releaseResources and onDestroy, so no task posts
     * refreshes after either call.
     */
    private Timer refreshTimer;
    /**
     * Holds Integer string resource ids, not text. The adapter keeps this same Vector object, so
     * refreshRunnable clears and refills it in place and then only needs notifyDataSetChanged.
     */
    private Vector items = new Vector();
    private ListView listView;
    private ControlListAdapter adapter;
    private ImageView backArrow;
    private TextView tempText;
    private TextView statusText;
    private ImageView warningIcon;
    private ImageView spareLeftArrow;
    /**
     * Self-reference set in onCreate. updateWarningVisibility uses it to open the "MyPrefsFile"
     * preferences, which are separate from prefs.
     */
    private C1_Control activity;
    private RelativeLayout mainBody;
    private Typeface font;
    private RelativeLayout popup;
    private TextView popupText;
    private ImageView crossButton;
    private ImageView darkShade;
    /**
     * Preferences named by R.string.prefrence_name. Only the background choice, isDefaultImage and
     * imagePath, is read and written here.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private boolean isDefaultImage = true;
    /**
     * The defaults true and "default" are used when the preferences hold no value yet. getBoolean
     * and getString receive the current field values as fallbacks.
     */
    private String imagePath = "default";

    /**
     * This Method Checks Internet connectivity
     *
     * @param context context
     * @return true if connected to network
     */
    public static boolean isNetworkAvailable(Context context) {
        // Scans every network the manager reports. The result is true as soon as any network typed
        // WIFI or MOBILE is connected. Other type names are ignored, and a null manager gives
        // false. Example: Wi-Fi disconnected and mobile connected gives false, then true, so the
        // result is true.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isMobile = false;
        boolean isWifi = false;
        if (cm != null) {
            NetworkInfo info[] = cm.getAllNetworkInfo();
            for (NetworkInfo aInfo : info) {
                if (aInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (aInfo.isConnected())
                        isWifi = true;
                }
                if (aInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (aInfo.isConnected())
                        isMobile = true;
                }
            }
        }
        // Both flags are accumulated across the whole loop rather than returning early, so the
        // order in which networks are listed does not matter.
        return isWifi || isMobile;
    }

    /**
     * Chooses the background for mainBody from imagePath and publishes the choice through the
     * static RegisterScreen fields. It runs on every resume, so an image changed on another screen
     * shows up when the user comes back.
     */
    private void updateBackground() {

        darkShade.setVisibility(View.GONE);
        // When the saved file no longer exists, the choice falls back to the default image. The
        // fallback is committed so later launches start from "default" too.
        if (!AlarmTexts.isExistingFile(imagePath)) {
            RegisterScreen.backgroundMode = "default";
            isDefaultImage = true;
            imagePath = "default";
            prefsEditor.putBoolean("isDefaultImage", isDefaultImage);
            prefsEditor.putString("imagePath", imagePath);
            // commit writes synchronously, so the reset is stored before decoding starts.
            prefsEditor.commit();
        } else {
            RegisterScreen.backgroundMode = "upload";
            RegisterScreen.uploadedImagePath = imagePath;
        }

        // An empty mode is treated like "default". After the branch above, the mode is always
        // either "default" or "upload".
        if (RegisterScreen.backgroundMode.equals("default") || RegisterScreen.backgroundMode.equals("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half the width and height. For example, a 1080x1920
            // resource loads as 540x960, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.greyback_form_tab_screen, options);
            BitmapDrawable d = new BitmapDrawable(bitmapImage);
            System.out.println("Drawable is..............." + d);
            mainBody.setBackgroundDrawable(d);


        } else {
            // The dark shade is shown only over a user image. It was hidden at the top of this
            // method, so switching back to the default image hides it again.
            darkShade.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A user image is decoded at a quarter of its width and height, which is 1/16 of its
            // pixels. For example, a 4000x3000 file becomes 1000x750.
            options.inSampleSize = 4;
            Bitmap bitmapImage = BitmapFactory.decodeFile(RegisterScreen.uploadedImagePath, options);
            BitmapDrawable d = new BitmapDrawable(bitmapImage);
            System.out.println("Drawable is..............." + d);
            mainBody.setBackgroundDrawable(d);
        }


    }

    /**
     * Called from the Timer's background thread. Views and the adapter must be touched on the UI
     * thread, so the work is handed over through runOnUiThread.
     */
    private void postRefresh() {
        runOnUiThread(refreshRunnable);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The back key clears the views and the list; a refresh already queued then does
            // nothing.
            if (items == null)
                return;
            // The icon is first set from the fault and alarm codes alone. updateWarningVisibility
            // can only show it, so the icon ends up visible if either the codes or the day counts
            // call for it.
            if (AppSettings.faultCode > 0 || AppSettings.alarmCode > 0) {
                if (!warningIcon.isShown()) {
                    warningIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (warningIcon.isShown()) {
                    warningIcon.setVisibility(View.GONE);
                }
            }
            updateWarningVisibility();
            // The list is rebuilt in the same order as in onCreate. This lets a changed pumpConfig
            // add or drop jet rows without recreating the adapter.
            if (items.size() > 0) {
                items.removeAllElements();
            }
            // Configs 0 and 3 both give three jet rows. Any value outside 0 to 3 gives no jet
            // rows, only the four fixed rows. Example: pumpConfig 2 gives Jet1, jet2, Light,
            // lockout, filterboost and blower, six rows.
            if (AppSettings.pumpConfig == 0) {
                items.addElement(R.string.Jet1);
                items.addElement(R.string.jet2);
                items.addElement(R.string.jet3);
            } else if (AppSettings.pumpConfig == 1) {
                items.addElement(R.string.Jet1);
            } else if (AppSettings.pumpConfig == 2) {
                items.addElement(R.string.Jet1);
                items.addElement(R.string.jet2);
            } else if (AppSettings.pumpConfig == 3) {
                items.addElement(R.string.Jet1);
                items.addElement(R.string.jet2);
                items.addElement(R.string.jet3);
            }
            items.addElement(R.string.Light);
            items.addElement(R.string.lockout);
            items.addElement(R.string.filterboost);
            items.addElement(R.string.blower);
            // adapter is null after the back key, so a refresh that is already queued does not
            // notify the adapter.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows the warning icon when a required setting is not positive, and never hides it. With the
     * "modal" preference at "0" (also the value when it is unset), four values must be positive.
     * For any other value the inner filter count is not checked.
     */
    private void updateWarningVisibility() {
        // A value of zero or below in any checked count shows the icon. Example: outer 10, ray 0,
        // inner 5, water 30 shows it. Counts of 1 or more everywhere leave the icon as it was.
        if (activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("modal",
                "0").equalsIgnoreCase("0")) {
            int outerDays = AppSettings.outerFilterDaysLeft;
            int rayDays = AppSettings.clearRayDaysLeft;
            int innerDays = AppSettings.innerFilterDaysLeft;
            int waterDays = AppSettings.waterDaysLeft;
            if (outerDays > 0 && rayDays > 0 && innerDays > 0
                    && waterDays > 0)
            {
            } else if (null != warningIcon) {
                if (!warningIcon.isShown()) {
                    warningIcon.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // This branch skips the inner filter count, so an inner count of 0 alone does not show
            // the icon here.
            int outerDays = AppSettings.outerFilterDaysLeft;
            int rayDays = AppSettings.clearRayDaysLeft;
            int waterDays = AppSettings.waterDaysLeft;

            if (outerDays > 0 && rayDays > 0 && waterDays > 0)
            {
            } else {
                if (null != warningIcon) {
                    if (!warningIcon.isShown()) {
                        warningIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }

    /**
     * Message 1 makes the Handler select tab 16.
     */
    protected void showWarning() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Runs on the back key. The timer is cancelled before items is set to null, so no later
     * refresh is scheduled; one already queued sees the null items and returns. Message 0 then
     * switches the tab host to tab 0.
     */
    protected void releaseResources() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        // From here on, the null items, adapter and views make refreshRunnable return early and
        // the click handlers skip notifyDataSetChanged.
        items = null;
        backArrow = null;
        adapter = null;
        tempText = null;
        statusText = null;
        warningIcon = null;
        spareLeftArrow = null;
        crossButton = null;
        // Only a request to the runtime. Nothing here waits for or depends on a collection
        // happening.
        System.gc();
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every creation of this screen is logged as a visit to "Control".
        tracker = AppAnalytics.getInstance(getApplicationContext());
        tracker.logPageVisited("Control");

        // The locale from RegisterScreen.localeCode is applied to the default locale and to the
        // base resources before setContentView. The inflated layout and every getString call below
        // then resolve in that language.
        Locale.setDefault(new Locale(RegisterScreen.localeCode));
        Configuration config = new Configuration();
        config.locale = new Locale(RegisterScreen.localeCode);
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.singlelist);
        // The list is cleared before filling, so onCreate always starts from an empty list.
        items.removeAllElements();
        Log.e("RegisterScreen.viewPagePosition", "" + RegisterScreen.viewPagePosition);

        prefs = getSharedPreferences(getString(R.string.prefrence_name),
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Loads the saved background choice. It is used by updateBackground in onResume, not here.
        isDefaultImage = prefs.getBoolean("isDefaultImage", isDefaultImage);
        imagePath = prefs.getString("imagePath", imagePath);
        ImageView cloud = (ImageView) findViewById(R.id.cloud);
        ProgressBar connectionProgress = (ProgressBar) findViewById(R.id.progressconnt);
        ImageView wifi = (ImageView) findViewById(R.id.wifi);

        // The cloud icon shows only when currentMode is the "iDigi" literal and a Wi-Fi or mobile
        // network is connected. Otherwise the wifi icon shows if the socket is Connected, and the
        // progress bar shows if it is not.
        if (SpaController.currentMode == "iDigi" && isNetworkAvailable(this)) {
            cloud.setVisibility(View.VISIBLE);
            wifi.setVisibility(View.GONE);
            connectionProgress.setVisibility(View.GONE);
        } else {
            if (SocketListener.connectionState == ConnectionState.Connected) {
                cloud.setVisibility(View.GONE);
                connectionProgress.setVisibility(View.GONE);
                wifi.setVisibility(View.VISIBLE);
            } else {
                cloud.setVisibility(View.GONE);
                connectionProgress.setVisibility(View.VISIBLE);
                wifi.setVisibility(View.GONE);
            }
        }

        // A screenValue of 100 hides the progress bar regardless of the branch above. It also
        // resets the pump2 and pump3 levels to Off in the shared settings before the rows read
        // them.
        if (TabActivityClass.screenValue == 100) {
            connectionProgress.setVisibility(View.GONE);
            AppSettings.pump3Level = HeatLevel.Off;
            AppSettings.pump2Level = HeatLevel.Off;
        }

        // Same row selection as in refreshRunnable, so the first frame matches what the timer
        // later rebuilds.
        if (AppSettings.pumpConfig == 0) {
            items.addElement(R.string.Jet1);
            items.addElement(R.string.jet2);
            items.addElement(R.string.jet3);
        } else if (AppSettings.pumpConfig == 1) {
            items.addElement(R.string.Jet1);
        } else if (AppSettings.pumpConfig == 2) {
            items.addElement(R.string.Jet1);
            items.addElement(R.string.jet2);
        } else if (AppSettings.pumpConfig == 3) {
            items.addElement(R.string.Jet1);
            items.addElement(R.string.jet2);
            items.addElement(R.string.jet3);
        }
        items.addElement(R.string.Light);
        items.addElement(R.string.lockout);
        items.addElement(R.string.filterboost);
        items.addElement(R.string.blower);

        activity = this;
        mainBody = (RelativeLayout) findViewById(R.id.mainbody);
        // Plain placeholder background. onResume replaces it through updateBackground before the
        // screen is shown.
        mainBody.setBackgroundResource(R.drawable.greyback);
        darkShade = (ImageView) findViewById(R.id.darkshade);
        darkShade.setVisibility(View.GONE);
        System.out.println("Registerimg is.." + RegisterScreen.backgroundMode);

        tempText = (TextView) findViewById(R.id.tempTxt);
        // Loaded once from assets and used only for the popup text. The list rows load their own
        // font in the adapter.
        font = Typeface.createFromAsset(getAssets(),
                "HelveticaNeue-UltraLight.ttf");
        warningIcon = (ImageView) findViewById(R.id.warning);

        backArrow = (ImageView) findViewById(R.id.backarrow);
        popup = (RelativeLayout) findViewById(R.id.popup);
        popupText = (TextView) findViewById(R.id.popuptext);
        popupText.setText(getString(R.string.spalockmessage));
        popupText.setTypeface(font);
        crossButton = (ImageView) findViewById(R.id.crossbtn);
        // The cross button only hides the popup. It does not change any setting.
        crossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.setVisibility(View.GONE);
            }
        });
        warningIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWarning();
            }
        });
        backArrow.setVisibility(View.INVISIBLE);
        spareLeftArrow = (ImageView) findViewById(R.id.spareleft);
        spareLeftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        listView = (ListView) findViewById(R.id.mylist);
        adapter = new ControlListAdapter(this, items);
        listView.setAdapter(adapter);
        // Row taps pass only the position. toggleItem decides from the row text whether to
        // navigate.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.toggleItem(position);

            }
        });
        // Runs once before the first timer tick so the icon reflects the day counts right away. At
        // this point only the counts can show it.
        updateWarningVisibility();

        refreshTimer = new Timer();
        // The first run is after 5000 ms, then one every 5000 ms. The task runs on the Timer's own
        // thread, which is why it only posts to the UI thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postRefresh();
            }
        }, 5000, 5000);

    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops the timer thread from posting refreshes into a destroyed
        // activity.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (popup != null) {
            // Setting resource 0 removes the background drawables so the views no longer hold the
            // decoded bitmaps.
            popup.setBackgroundResource(0);
        }
        popup = null;
        if (mainBody != null) {
            mainBody.setBackgroundResource(0);
        }
        mainBody = null;

        System.gc();
        super.onDestroy();

    }

    /**
     * Back releases resources and switches tabs instead of finishing the activity; other keys,
     * such as volume, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseResources();
        }
        // Returns true for back, which consumes the key so the activity is not finished. Every
        // other key is passed to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Marks this screen as "c1" in the shared ViewPagerForHomeScreen state each time it comes
        // to the front.
        ViewPagerForHomeScreen.currentScreen = "c1";

        updateBackground();
        TabActivityClass.getInstance().trackTabEvent("eng", 1, 2, 6);
        super.onResume();
    }

    /**
     * Created during construction on the main thread, so it posts to the UI looper. Messages 0 to
     * 3 select tabs 0, 16, 21 and 24, each with the same 1 and false arguments. Any other value is
     * ignored.
     */
    private Handler handler = new Handler() {
        private TabActivityClass tab;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    tab = TabActivityClass.getInstance();
                    tab.selectTab(0, 1, false);
                    break;

                case 1:

                    tab = TabActivityClass.getInstance();
                    tab.selectTab(16, 1, false);
                    break;
                case 2:

                    tab = TabActivityClass.getInstance();
                    tab.selectTab(21, 1, false);
                    break;
                case 3:

                    tab = TabActivityClass.getInstance();
                    tab.selectTab(24, 1, false);
                    break;

                default:
                    break;

            }

        }

    };

    /**
     * Adapter over the activity's items vector. Row text is resolved with getString at bind time,
     * and clicks on the off and on icons write AppSettings levels and call SpaController senders.
     */
    public class ControlListAdapter extends BaseAdapter {
        private Typeface typeface;
        public C1_Control control;
        public Vector items;
        private LayoutInflater inflater;
        /**
         * Sized to the list length at construction and filled with false. No method shown reads it
         * or resizes it.
         */
        private Boolean[] selectedStates;

        public ControlListAdapter(C1_Control control, Vector items) {
            this.control = control;
            inflater = (LayoutInflater) this.control
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            selectedStates = new Boolean[this.items.size()];
            Arrays.fill(selectedStates, false);
        }

        /**
         * Only the light and lockout rows react to a row tap. Jets, filter boost and blower change
         * only through their icons. The two checks are independent, so a title matching both sends
         * both messages.
         */
        public void toggleItem(int position) {

            int item = (Integer) items.elementAt(position);
            String selectedText = getString(item);
            System.out.println("TITLE ISSS  IN TOGGLE " + selectedText
                    + "arg2" + position);
            // Uses contains on the localized text, so any row whose text includes the Light string
            // sends message 3, which selects tab 24.
            if (selectedText.contains(getString(R.string.Light))) {

                handler.sendEmptyMessage(3);

            }
            // The lockout row, or text containing the second literal, stores its text in
            // selectedTitle before message 2 selects tab 21, so the title is set when the tab
            // changes.
            if (selectedText.contains(getString(R.string.lockout))
                    || selectedText.contains("\ufffd\ufffdclairage")) {
                selectedTitle = selectedText;
                Log.e("selectedText", selectedTitle);
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null, and getItemId returns 0 for every row. The click listener relies only on
         * position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowLayout = convertView;
            final ItemViewHolder holder;

            // A row is inflated and its views looked up only when no recycled row is passed in.
            // The holder is then stored in the tag for reuse.
            if (rowLayout == null) {
                rowLayout = inflater
                        .inflate(R.layout.expandablelistlayout, null);
                holder = new ItemViewHolder();
                holder.title = (TextView) rowLayout.findViewById(R.id.textdata);
                holder.onText = (TextView) rowLayout
                        .findViewById(R.id.ontextdata);
                // Marquee scrolling runs only while the TextView is selected and single-line, so
                // long titles scroll instead of being cut.
                holder.title.setSelected(true);
                holder.title.setSingleLine();
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.title.setHorizontallyScrolling(true);
                holder.downArrow = (ImageView) rowLayout
                        .findViewById(R.id.downarrow);
                holder.rightImage = (ImageView) rowLayout
                        .findViewById(R.id.rightimg);
                holder.offImage = (ImageView) rowLayout
                        .findViewById(R.id.off);
                holder.onImage = (ImageView) rowLayout
                        .findViewById(R.id.on);
                holder.leftImage = (ImageView) rowLayout
                        .findViewById(R.id.leftimg);
                holder.addSpaImage = (ImageView) rowLayout
                        .findViewById(R.id.addSpa);
                holder.addSpaImage.setVisibility(View.GONE);
                typeface = Typeface.createFromAsset(C1_Control.this.getAssets(),
                        "Avenir.ttc");
                holder.title.setTypeface(typeface);
                holder.onText.setTypeface(typeface);
                holder.downArrow.setVisibility(View.GONE);
                rowLayout.setTag(holder);
            } else {
                holder = (ItemViewHolder) rowLayout.getTag();
            }

            // A recycled row may have shown the on-text for filter boost, so it is hidden first
            // and only the filter boost branch shows it again.
            holder.onText.setVisibility(View.GONE);

            int m = (Integer) items.elementAt(position);
            final String text = getString(m);

            // These type checks set icons by kind. The pump state checks below then override the
            // off and on icon visibility.
            if (text.contains(getString(R.string.Jet1)) || text.contains(getString(R.string.jet2))
                    || text.contains(getString(R.string.jet3))) {
                // for pumps selected
                holder.rightImage.setVisibility(View.GONE);
                holder.leftImage.setBackgroundResource(R.drawable.pump);
            }
            if (text.contains(getString(R.string.Light))) {
                // for light selected
                holder.offImage.setVisibility(View.GONE);
                holder.onImage.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.leftImage.setBackgroundResource(R.drawable.bulb);
            }
            if (text.contains(getString(R.string.lockout))) {
                // for lockout selected
                holder.offImage.setVisibility(View.GONE);
                holder.onImage.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.leftImage.setBackgroundResource(R.drawable.lock);
            }
            if (text.contains(getString(R.string.filterboost))) {
                // for filter selected
                holder.offImage.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
                holder.leftImage.setBackgroundResource(R.drawable.filterboost);
            }
            if (text.contains(getString(R.string.blower))) {
                // for blower selected
                holder.offImage.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
                holder.leftImage.setBackgroundResource(R.drawable.blowerimg);
            }

            // The pump is chosen by a digit in the row text, so a row's label decides which pump
            // level it shows. Text with several digits ends on the last match, because "3"
            // overrides "2" and "2" overrides "1".
            if (text.contains("1")) {
                if (AppSettings.pump1Level == HeatLevel.Off) {
                    holder.offImage.setVisibility(View.VISIBLE);
                    holder.onImage.setVisibility(View.GONE);
                } else {
                    holder.offImage.setVisibility(View.GONE);
                    holder.onImage.setVisibility(View.VISIBLE);
                }
            }

            if (text.contains("2")) {
                Log.e("Get Callleddd", "*********************************");
                if (AppSettings.pump2Level == HeatLevel.Off) {
                    holder.offImage.setVisibility(View.VISIBLE);
                    holder.onImage.setVisibility(View.GONE);
                } else {
                    holder.offImage.setVisibility(View.GONE);
                    holder.onImage.setVisibility(View.VISIBLE);

                }
            }
            if (text.contains("3")) {
                if (AppSettings.pump3Level == HeatLevel.Off) {
                    holder.offImage.setVisibility(View.VISIBLE);
                    holder.onImage.setVisibility(View.GONE);
                } else {
                    holder.offImage.setVisibility(View.GONE);
                    holder.onImage.setVisibility(View.VISIBLE);
                }
            }
            Log.e("value == ", "" + text);

            // For Filter Boost
            if (text.equalsIgnoreCase(getString(R.string.filterboost))) {

                // Filter boost counts as on only when every pump in the configuration is not Off:
                // three pumps for configs 0 and 3, two for config 2, one for config 1. When on, the
                // on-text shows beside the on icon, which turns the boost off.
                if (AppSettings.pumpConfig == 0) {
                    if (AppSettings.pump1Level != HeatLevel.Off
                            && AppSettings.pump2Level != HeatLevel.Off
                            && AppSettings.pump3Level != HeatLevel.Off) {
                        holder.offImage.setVisibility(View.GONE);
                        holder.onImage.setVisibility(View.VISIBLE);
                        holder.onText.setVisibility(View.VISIBLE);
                    } else {
                        holder.offImage.setVisibility(View.VISIBLE);
                        holder.onImage.setVisibility(View.GONE);
                    }
                } else if (AppSettings.pumpConfig == 1) {
                    if (AppSettings.pump1Level != HeatLevel.Off) {
                        holder.offImage.setVisibility(View.GONE);
                        holder.onImage.setVisibility(View.VISIBLE);
                        holder.onText.setVisibility(View.VISIBLE);
                    } else {
                        holder.offImage.setVisibility(View.VISIBLE);
                        holder.onImage.setVisibility(View.GONE);
                    }

                } else if (AppSettings.pumpConfig == 2) {
                    if (AppSettings.pump1Level != HeatLevel.Off
                            && AppSettings.pump2Level != HeatLevel.Off) {
                        holder.offImage.setVisibility(View.GONE);
                        holder.onImage.setVisibility(View.VISIBLE);
                        holder.onText.setVisibility(View.VISIBLE);
                    } else {
                        holder.offImage.setVisibility(View.VISIBLE);
                        holder.onImage.setVisibility(View.GONE);
                    }
                } else if (AppSettings.pumpConfig == 3) {
                    if (AppSettings.pump1Level != HeatLevel.Off
                            && AppSettings.pump2Level != HeatLevel.Off
                            && AppSettings.pump3Level != HeatLevel.Off) {
                        holder.offImage.setVisibility(View.GONE);
                        holder.onImage.setVisibility(View.VISIBLE);
                        holder.onText.setVisibility(View.VISIBLE);
                    } else {
                        holder.offImage.setVisibility(View.VISIBLE);
                        holder.onImage.setVisibility(View.GONE);
                    }
                }

            }
            // For Blower
            if (text.equalsIgnoreCase(getString(R.string.blower))) {

                // The blower row shows on for every level except BlowerLevel.Off.
                if (AppSettings.blowerLevel == BlowerLevel.Off) {
                    holder.offImage.setVisibility(View.VISIBLE);
                    holder.onImage.setVisibility(View.GONE);
                } else {
                    holder.offImage.setVisibility(View.GONE);
                    holder.onImage.setVisibility(View.VISIBLE);
                }
            }
            // A new listener is attached on every bind because it captures this row's text. A
            // recycled row then acts on its current item, not the one it showed before.
            holder.offImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The first match wins, in the order "1", "2", "3", filter boost, blower. Each
                    // case sets the level to Low before calling its sender.
                    if (text.contains("1")) {
                        AppSettings.pump1Level = HeatLevel.Low;
                        SpaController.sendPump1();
                    } else if (text.contains("2")) {
                        AppSettings.pump2Level = HeatLevel.Low;
                        SpaController.sendPump2();
                    } else if (text.contains("3")) {
                        AppSettings.pump3Level = HeatLevel.Low;
                        SpaController.sendPump3();
                    } else if (text
                            .contains(getString(R.string.filterboost))) {
                        // Filter boost sets all three pump levels, even when pumpConfig has fewer
                        // jets.
                        AppSettings.pump1Level = HeatLevel.Low;
                        AppSettings.pump2Level = HeatLevel.Low;
                        AppSettings.pump3Level = HeatLevel.Low;
                        SpaController.sendFilterBoost();
                    } else if (text.contains(getString(R.string.blower))) {
                        Log.i("BLOWER", "Blower pushed");
                        AppSettings.blowerLevel = BlowerLevel.Low;
                        SpaController.sendBlower();
                    }

                    // The icons are flipped at once for feedback. notifyDataSetChanged then
                    // rebinds every row, so jet rows and the filter boost row agree with the new
                    // levels.
                    holder.onImage.setVisibility(View.VISIBLE);
                    holder.offImage.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
            // Mirrors the off icon listener, with the same match order, but sets each matched
            // level to Off.
            holder.onImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (text.contains("1")) {
                        AppSettings.pump1Level = HeatLevel.Off;
                        SpaController.sendPump1();
                    } else if (text.contains("2")) {
                        AppSettings.pump2Level = HeatLevel.Off;
                        SpaController.sendPump2();
                    } else if (text.contains("3")) {
                        AppSettings.pump3Level = HeatLevel.Off;
                        SpaController.sendPump3();
                    } else if (text
                            .contains(getString(R.string.filterboost))) {
                        AppSettings.pump1Level = HeatLevel.Off;
                        AppSettings.pump2Level = HeatLevel.Off;
                        AppSettings.pump3Level = HeatLevel.Off;
                        SpaController.sendFilterBoost();
                    } else if (text.contains(getString(R.string.blower))) {
                        AppSettings.blowerLevel = BlowerLevel.Off;
                        SpaController.sendBlower();
                    }
                    holder.offImage.setVisibility(View.VISIBLE);
                    holder.onImage.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });

            holder.title.setText(text);
            // Clears any background so recycled rows all look the same.
            rowLayout.setBackgroundResource(0);
            return rowLayout;
        }

        /**
         * Cached child views of one row, kept in the row's tag. downArrow and addSpaImage are
         * hidden when the row is created and never shown again.
         */
        class ItemViewHolder {
            public TextView title;
            public TextView onText;
            public ImageView rightImage;
            public ImageView downArrow;
            public ImageView leftImage;
            public ImageView offImage;
            public ImageView onImage;
            public ImageView addSpaImage;
        }

    }


}
