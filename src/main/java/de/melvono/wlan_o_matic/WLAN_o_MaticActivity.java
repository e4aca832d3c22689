package de.melvono.wlan_o_matic;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import io.huq.sourcekit.HISourceKit;
import java.io.IOException;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class WLAN_o_MaticActivity extends FragmentActivity {

    public static final int DENSITY_HIGH = DisplayMetrics.DENSITY_HIGH;
    private static final int MY_PERMISSIONS_REQUEST_CODE = 123;

    static String TAG = "WLAN-o-Matic";
    public static String PREF_FILE_NAME = "preffile";
    public static String PREF_FILE_NAME_TB = "preffile_tb";

    static String ACTIVATED = "1";
    static String RULE_CELLID = "1";
    static String RULE_TIME = "2";
    static String RULE_POSITION = "3";
    static String RULE_SCREEN_ON_OFF = "4";
    static String RULE_GO_ONLINE = "5";
    static String RULE_BATTERY_CAPACITY = "6";

    static boolean HAVE_TELEPHONY = true;
    static boolean AUTOBOOT;
    static boolean AUTOLEARN = true;
    static boolean RESTORE_ORIGINAL_SETTINGS = true;
    static boolean SHOW_NOTIFICATION = true;
    static boolean SHOW_NOTIFICATION_ICON = true;
    static boolean SHOW_SERVICE_ICON = true;
    static boolean SHOW_STATISTIC;
    static boolean SHOW_WELCOME = true;
    static boolean WLAN_SOUND;
    public static boolean NO_AD;
    static int INTERVAL_SECONDS = 25;
    static int POSITION_DISTANCE = 100;
    static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100L;
    static long MIN_TIME_BW_UPDATES = 10L;
    static int WIDGET_TRANSPARENCY = 255;
    static int onlineDuration = 10;
    static int onlineInterval = 120;

    static boolean START_BLUETOOTH_WAS_ON;
    static boolean START_DATA_SYNC_WAS_ON;
    static boolean START_MOBILE_DATA_WAS_ON;
    static boolean START_WLAN_WAS_ON;

    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    static RulesDatabaseHandler rules_database;
    static LayoutInflater linflater;

    public static Context context;
    public static Activity myActivity;
    static View myView;

    static TextView tv_wlan_statistic, tv_bluetooth_statistic;
    static TextView tv_mobile_data_statistic, tv_data_sync_statistic;
    static TextView tv_battery;
    static FrameLayout fl_statistic, fl_statistic_main, fl_rule_main;

    static CircularProgressBar cp_wlan, cp_bluetooth, cp_mobile_data, cp_data_sync, cp_battery;

    static boolean MAIN_START = false;
    static String myBatteryTime;

    static int CURRENTLY_CHARGE_STATE;

    public static EditText ed_newrulename;
    public static ImageButton ib_symbol;
    static ImageView iv_rule_position, iv_rule_time, iv_status;
    static LinearLayout ll_rules_list, ll_which_rule, ll_time, ll_location, ll_which_deactivated;
    static LinearLayout ll_time_control, ll_location_control;
    static ScrollView sv_rules;
    static SwipeRefreshLayout swipeLayout;
    public static ViewPager mViewPager;
    public static SlidingDrawer sd_map;

    static TextView tv_rules_headline;
    public static GeoPoint myPosition = null;
    public static GeoPoint myMarkerposition;
    static View mainview;
    static MapView myOpenMapView;
    static Marker myMarker;
    private static Menu menu;

    static String SERVICE_START_ZEIT;
    static int SERVICE_RESTARTS;
    static boolean SERVICE_RUNS;
    static boolean TB_RULES_OVERVIEW;
    static boolean BLUETOOTH_OFF_ACTIVE, WLAN_OFF_ACTIVE;
    static boolean MOBILE_DATA_OFF_ACTIVE, DATA_SYNC_OFF_ACTIVE;

    static long WLAN_OFF_ZEIT, BLUETOOTH_OFF_ZEIT;
    static long MOBILE_DATA_OFF_ZEIT, DATA_SYNC_OFF_ZEIT;
    static long WLAN_ON_ZEIT, BLUETOOTH_ON_ZEIT;
    static long MOBILE_DATA_ON_ZEIT, DATA_SYNC_ON_ZEIT;

    static long WLAN_COMPLETE_OFF_ZEIT, BLUETOOTH_COMPLETE_OFF_ZEIT;
    static long MOBILE_DATA_COMPLETE_OFF_ZEIT, DATA_SYNC_COMPLETE_OFF_ZEIT;
    static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";
    static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";
    static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";
    static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";
    static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT;
    static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT;
    static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT;
    static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT;

    static long LAST_CHARGE_TIME_IN_MILLIES;
    static int LAST_CHARGE_BATTERY_PERCENT;

    private ListView mDrawerList;
    private String[] menuItems;
    public UserSettings userSettings;
    static ActionBar my_bar;
    boolean database_existiert = false;
    private DrawerLayout mDrawer;
    private CustomActionBarDrawerToggle mDrawerToggle;
    public MyPhoneStateListener phoneStateListener = null;
    public TelephonyManager telephonyManager = null;
    public CellLocation mCellLocation = null;
    private String AD_MOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private String MY_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    private String MY_INTERSTITATE_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private static InterstitialAd interstitialAd;
    private static NativeExpressAdView nativeAdViewExpress_01, nativeAdViewExpress_02;
    private AdView adView = null;
    LinearLayout layoutGoogleAd = null;
    /**
     * interstitial_counter starts at 4 and is compared against 14 in onPause; it is reset to 0
     * after an Appodeal interstitial is shown.
     */
    private static int INTERSTITIAL_COUNTER_LIMIT = 20;
    private static int interstitial_counter = 4;
    private boolean interstitial_is_loaded = false;
    public String appKey = "YOUR_APPODEAL_APP_KEY";
    private LinearLayout ll_cancel_start = null;
    private Button bu_tab_status = null;
    private Button bu_tab_rules = null;
    private Button bu_tab_settings = null;
    static int myPickerStartTime, myPickerStartHour = -1, myPickerStartMinute;
    static int myPickerEndTime, myPickerEndHour = -1, myPickerEndMinute;
    static long startTimeInMillies = -1L;
    static long endTimeInMillies = -1L;
    public static TextView tv_start_and_endtime, tv_start_time, tv_end_time;
    static Button bu_starttime, bu_endtime;
    static TextView tv_rules, tv_status;
    private Rect mRect = new Rect();
    public static TextView tv_current_position, tv_current_position_sd;
    public static TextView tv_new_position, tv_new_position_sd;
    public static ToggleButton tb_current_position, tb_current_position_sd;
    public static ToggleButton tb_marker_position, tb_marker_position_sd;
    static ToggleButton tb_position, tb_time;
    static ToggleButton tb_rules_overview_arrow, tb_statistic_arrow;
    static ToggleButton tb_monday, tb_tuesday, tb_wednesday, tb_thursday;
    static ToggleButton tb_friday, tb_saturday, tb_sunday;
    static boolean new_rule_is_activ;
    static boolean BLUETOOTH_ALREADY_OFF, WLAN_ALREADY_OFF;
    static boolean MOBILE_DATA_ALREADY_OFF, DATA_SYNC_ALREADY_OFF;
    static boolean screen_rule_wlan, screen_rule_bluetooth;
    static boolean screen_rule_mobile_data, screen_rule_data_sync;
    static int count = 0;
    String aktuellerSSID = "unknown";
    static boolean scrollEnable = true;
    public boolean TRANSMITTED = false;
    private boolean can_close = false;
    /**
     * The back-press window lasts 2500 ms. The 1000 ms tick has no effect because onTick is empty,
     * and only onFinish resets can_close.
     */
    private MyBackPressCount counter_backbutton = new MyBackPressCount(2500L, 1000L);
    private boolean drawerOpen = false;
    private int[] menuIcons = {android.R.drawable.ic_menu_help, android.R.drawable.ic_menu_info_details,
            R.drawable.ic_menu_disclaimer, R.drawable.leer, android.R.drawable.ic_menu_close_clear_cancel};
    String huq_API_KEY = "YOUR_HUQ_API_KEY";
    private HISourceKit sourceKit = HISourceKit.getInstance();

    static View customView;
    static Switch sw_wlan_sound, sw_notification, sw_service_start_at_boot;
    static Switch sw_show_service_symbol, sw_notification_icon, sw_auto_learning;

    private static ImageView iv_toggle_bluetooth, iv_toggle_wlan;
    private static ImageView iv_toggle_mobile_data, iv_toggle_data_sync;
    private static FrameLayout fl_view_disable;
    private static FrameLayout fl_view_enable;

    @Override
    protected void attachBaseContext(Context context) {
        // MultiDex has to be installed right after the base context is attached, before any class
        // from a secondary dex file is loaded.
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);

        // The theme must be set before super.onCreate so it applies to the window that super
        // creates.
        setTheme(R.style.Wlanomatic);
        super.onCreate(savedInstanceState);
        // The static context and activity references are set first so they are available to
        // everything called after this point.
        context = this;
        myActivity = this;

        try {
            makeDir();
        } catch (IOException e) {
        }

        // initialise all other components
        initAll();
        checkPermission();

        setupHuqIOSourceKit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The timer is cancelled so a pending onFinish cannot change can_close after the activity
        // leaves the foreground.
        counter_backbutton.cancel();

        if (HAVE_TELEPHONY && telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (!NO_AD) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The interstitial shows only once the counter has reached 14. The '&' evaluates
                // isLoaded() even when the counter is below that.
                boolean my_counter = interstitial_counter >= 14;
                if (interstitialAd.isLoaded() & my_counter) {
                    showInterstitial();
                } else {
                    // When no interstitial is shown, the counter is saved so onResume can continue
                    // from it after the process restarts.
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
                    editor = preferences.edit();
                    editor.putInt("interstitial_counter", interstitial_counter);
                    editor.apply();
                }

                if (adView != null) adView.pause();
            } else {
                boolean my_counter = interstitial_counter >= 14;
                // Pre-Lollipop devices use the AdMob interstitial and newer ones use Appodeal.
                // This split must stay the same as the one in onResume.
                if (Appodeal.isLoaded(3) & my_counter) {
                    Appodeal.show(this, 3);
                    interstitial_counter = 0;
                } else {
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
                    editor = preferences.edit();
                    editor.putInt("interstitial_counter", interstitial_counter);
                    editor.apply();

                }
            }
        }
        // NO_AD lasts for a single pause only. It is cleared here whatever branch ran, and cleared
        // again in onResume.
        NO_AD = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        preferences = context.getSharedPreferences(PREF_FILE_NAME, 0);

        // The stored counter wins. The field's start value of 4 is used only when nothing has been
        // saved yet.
        interstitial_counter = preferences.getInt("interstitial_counter", interstitial_counter);
        NO_AD = false;
        MobileAds.initialize(this, AD_MOB_APP_ID);
        // The same SDK split as in onPause. Below Lollipop the AdMob banner is resumed and set up;
        // from Lollipop on, Appodeal gets the resume call.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (adView != null) adView.resume();
            initGoogleAd();
        } else {
            Appodeal.onResume(this, 7);
        }

        // The listener is registered again on every resume because onPause unregisters it.
        initTelephony();
    }

    private void initTelephony() {
        // Without either location permission, the telephony manager and listener stay unset and
        // HAVE_TELEPHONY keeps its previous value. The lifecycle callbacks check for null before
        // unregistering.
        if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        int simState = telephonyManager.getSimState();
        boolean STATE_ABSENT = (simState == TelephonyManager.SIM_STATE_ABSENT);
        boolean STATE_UNKNOWN = (simState == TelephonyManager.SIM_STATE_UNKNOWN);

        // An absent or unknown SIM counts as no telephony, so no cell-location listener is
        // attached.
        if (STATE_ABSENT | STATE_UNKNOWN) {
            HAVE_TELEPHONY = false;
        } else {
            HAVE_TELEPHONY = true;
        }

        if (HAVE_TELEPHONY) {
            phoneStateListener = new MyPhoneStateListener();
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Cell-location updates are the only events requested. They stop in onPause, onStop
            // and onDestroy through LISTEN_NONE (0).
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        counter_backbutton.cancel();
        if (HAVE_TELEPHONY && telephonyManager != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        counter_backbutton.cancel();
        if (HAVE_TELEPHONY && telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, 0);
        }

        // An unsaved new rule stops the shutdown. The user gets a warning, the pager jumps to page
        // 1 without animation, and the return skips both the radio restore and finish().
        if (new_rule_is_activ) {
            Toast.makeText(this, getString(R.string.str_attention_new_rule_not_saved), Toast.LENGTH_LONG).show();
            mViewPager.setCurrentItem(1, false);
            return;
        }

        if (RESTORE_ORIGINAL_SETTINGS) {
            // only restore the original radio states when no service is running
            if (WLAN_o_MaticActivity.isServiceExisted(WLAN_o_MaticActivity.context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") == null) {

                // Taken from the application context so the WifiManager does not keep a reference
                // to this activity.
                WifiManager wifi = (WifiManager) WLAN_o_MaticActivity.this.getApplicationContext().getSystemService(WIFI_SERVICE);

                START_WLAN_WAS_ON = wifi.isWifiEnabled();
                START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
                START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
                START_DATA_SYNC_WAS_ON = isDataSyncEnabled();

                // Saved values take priority here; the live radio states read just above are only
                // the fallback when a key was never stored.
                preferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
                START_WLAN_WAS_ON = preferences.getBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
                START_MOBILE_DATA_WAS_ON = preferences.getBoolean("START_MOBILE_DATA_WAS_ON", START_MOBILE_DATA_WAS_ON);
                START_BLUETOOTH_WAS_ON = preferences.getBoolean("START_BLUETOOTH_WAS_ON", START_BLUETOOTH_WAS_ON);
                START_DATA_SYNC_WAS_ON = preferences.getBoolean("START_DATA_SYNC_WAS_ON", START_DATA_SYNC_WAS_ON);

                // Each radio is changed only when its current state differs from the target, so no
                // toggle, broadcast or beep happens when nothing needs changing.
                if (START_WLAN_WAS_ON != wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(START_WLAN_WAS_ON);
                    playWlanBeep(START_WLAN_WAS_ON);
                }
                if (!(START_MOBILE_DATA_WAS_ON == isMobileDataEnabled())) {
                    enableMobileData(START_MOBILE_DATA_WAS_ON);
                }
                if (!(START_BLUETOOTH_WAS_ON == isBluetoothEnabled())) {
                    // getDefaultAdapter() returns null on devices without Bluetooth; in that case
                    // the Bluetooth state is left untouched.
                    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                    if (bluetooth != null) {
                        if (START_BLUETOOTH_WAS_ON) {
                            bluetooth.enable();
                        } else {
                            bluetooth.disable();
                        }
                    }
                }
                if (!(START_DATA_SYNC_WAS_ON == isDataSyncEnabled())) {
                    ContentResolver.setMasterSyncAutomatically(START_DATA_SYNC_WAS_ON);
                }

            }

        }
        // Reached only when no unsaved rule blocked the shutdown above.
        this.finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // resets the "press back again to exit" state once the countdown is over
    private class MyBackPressCount extends CountDownTimer {
        public MyBackPressCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
        }

        /**
         * After the window expires, a single back press no longer closes the app.
         */
        public void onFinish() {
            can_close = false;
        }
    }

}
