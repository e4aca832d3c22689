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

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.MotionEventCompat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import android.app.ActivityManager;
import android.view.KeyEvent;
import android.view.animation.BounceInterpolator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.BatteryManager;
import android.view.WindowManager;
import android.widget.CompoundButton;
import java.text.NumberFormat;
import java.util.Locale;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.SeekBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TimePicker;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapController;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Main screen with three pages (status, rules, settings) in a ViewPager. Much of its state lives
 * in static fields, so those values last as long as the process, not the activity.
 */
/**
 * Holds the app's settings as static fields shared by the fragments. The preference keys used when
 * storing them match the field names.
 */
/**
 * Views and statistics are kept in static fields so code outside the fragment can update the
 * status screen. They point at the most recently inflated layout.
 */
/**
 * Shared state is kept in static fields so that the fragment can read the views, preferences and
 * database without holding an activity reference.
 */
/**
 * Hosts the three-page pager. Rule views, the database handler, the picker times and the ad
 * counter live in static fields shared by all fragments and listeners.
 */
public class WLAN_o_MaticActivity extends FragmentActivity {

    public static final int DENSITY_HIGH = DisplayMetrics.DENSITY_HIGH;
    private static final int MY_PERMISSIONS_REQUEST_CODE = 123;

    static String TAG = "WLAN-o-Matic";
    /**
     * Every key read or written below lives in this one private preferences file.
     */
    /**
     * All settings are read from and written to this preferences file.
     */
    /**
     * This preference file holds the arrow states that are restored into SHOW_STATISTIC and
     * TB_RULES_OVERVIEW.
     */
    public static String PREF_FILE_NAME = "preffile";
    public static String PREF_FILE_NAME_TB = "preffile_tb";

    static String ACTIVATED = "1";
    /**
     * Rule type codes are matched as substrings of the rule type in setMyStatus, not compared for
     * equality.
     */
    /**
     * Rule type codes stored as text. Most checks match them with contains and the delete check
     * uses equals, so each code must stay a single distinct digit.
     */
    static String RULE_CELLID = "1";
    static String RULE_TIME = "2";
    /**
     * Rule type codes are stored as strings in the rule record. Time rules are "2" and position
     * rules are "3".
     */
    static String RULE_POSITION = "3";
    static String RULE_SCREEN_ON_OFF = "4";
    static String RULE_GO_ONLINE = "5";
    static String RULE_BATTERY_CAPACITY = "6";
    /**
     * Stays true until initAll reads the SIM state.
     */
        /**
         * HAVE_TELEPHONY defaults to true, so mobile data is shown until it is set otherwise.
         */
    /**
     * This defaults to true. When false, the mobile data statistic shows the no-phone text.
     */
    static boolean HAVE_TELEPHONY = true; // nur bei Telefonen
    static boolean AUTOBOOT=false;
    static boolean AUTOLEARN = true;
    static boolean RESTORE_ORIGINAL_SETTINGS = true;
    static boolean SHOW_NOTIFICATION = true;
    static boolean SHOW_NOTIFICATION_ICON = true;
    static boolean SHOW_SERVICE_ICON = true;
    static boolean SHOW_STATISTIC;
    static boolean SHOW_WELCOME = true;
    static boolean WLAN_SOUND =false;
	public static boolean NO_AD=false;
    static int INTERVAL_SECONDS = 25;
    static int POSITION_DISTANCE = 100;
    static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100L;
    static long MIN_TIME_BW_UPDATES = 10L;
   /**
    * Widget alpha, 255 meaning fully opaque. The settings page temporarily rewrites it as a
    * percentage.
    */
    static int WIDGET_TRANSPARENCY = 255;
    static int onlineDuration = 10;
    /**
     * Defaults in minutes until a go-online rule is loaded; from then on they hold that rule's
     * values.
     */
    static int onlineInterval = 120;
	static boolean START_BLUETOOTH_WAS_ON = false;
	static boolean START_DATA_SYNC_WAS_ON = false;
	static boolean START_MOBILE_DATA_WAS_ON = false;
    /**
     * Radio and sync states from before the service was started. They are saved under keys of the
     * same names.
     */
	static boolean START_WLAN_WAS_ON = false;

    /**
     * One shared preferences handle and editor, which several handlers reassign before each write.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    static RulesDatabaseHandler rules_database;
    static LayoutInflater linflater;
	/**
	 * Shared by both fragments, so it must be set before any fragment method runs; every method
	 * here dereferences it.
	 */
	public static Context context=null;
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
	public static GeoPoint myMarkerposition=null;
    static View mainview;
	static MapView myOpenMapView=null;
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
        /**
         * "-" is shown until the first statistics reset fills in real values.
         */
    static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";
    static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";
    static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";
    static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";
	static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = 0L;
	static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = 0L;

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
    /**
     * Static, so one ad view is shared by every ThirdFragment instance and outlives any single
     * fragment's view.
     */
    private static NativeExpressAdView nativeAdViewExpress_01, nativeAdViewExpress_02;
    private AdView adView = null;
    LinearLayout layoutGoogleAd = null;
    /**
     * interstitial_counter starts at 4 and is compared against 14 in onPause; it is reset to 0
     * after an Appodeal interstitial is shown.
     */
    /**
     * Interstitials are due once interstitial_counter reaches this limit. Starting at 4, sixteen
     * drawer state changes or eight exits through drawer item 5 reach 20.
     */
    /**
     * Number of counted settings changes after which an interstitial may be shown.
     */
    /**
     * This is the number of refreshes the counter must reach before an interstitial may be shown.
     */
    private static int INTERSTITIAL_COUNTER_LIMIT = 20;
    /**
     * The counter starts at 4, and an interstitial is due once it reaches
     * INTERSTITIAL_COUNTER_LIMIT (20). Page changes, cancel and service stop add 1; confirming a
     * rule and starting the service add 2. From 4, sixteen page changes reach 20. The field is
     * static, so it outlives a recreated activity within the same process.
     */
	/**
	 * The counter starts at 4 and the limit is 20. Refresh adds 1 and exit adds 2, so 16 refreshes
	 * from a fresh start reach the limit, or 8 refreshes followed by an exit (4 + 8 + 2 = 14 falls
	 * short, 4 + 14 + 2 = 20 does not).
	 */
    /**
     * Starts at 4, so fewer changes are needed before the first ad than after a reset to 0.
     */
    /**
     * The ad counter starts at 4 and an ad is considered once it reaches 20.
     */
    private static int interstitial_counter = 4;
    private boolean interstitial_is_loaded = false;
    public String appKey = "YOUR_APPODEAL_APP_KEY";
    private LinearLayout ll_cancel_start = null;
    private Button bu_tab_status = null;
    private Button bu_tab_rules = null;
    private Button bu_tab_settings = null;
    /**
     * -1 until a time has been picked.
     */
    static int myPickerStartTime, myPickerStartHour = -1, myPickerStartMinute;
    static int myPickerEndTime, myPickerEndHour = -1, myPickerEndMinute;
	/**
	 * -1 means no time has been picked yet.
	 */
    /**
     * -1 until a picker or an open dialog sets them; both are milliseconds since midnight.
     */
    static long startTimeInMillies = -1L;
    static long endTimeInMillies = -1L;
    public static TextView tv_start_and_endtime, tv_start_time, tv_end_time;
    static Button bu_starttime, bu_endtime;
    static TextView tv_rules, tv_status;
    private Rect mRect = new Rect();
	public static TextView tv_current_position=null;
	public static TextView tv_current_position_sd=null;
	public static TextView tv_new_position=null;
	public static TextView tv_new_position_sd=null;
	public static ToggleButton tb_current_position=null;
	public static ToggleButton tb_current_position_sd=null;
	public static ToggleButton tb_marker_position=null;
	public static ToggleButton tb_marker_position_sd=null;
    static ToggleButton tb_position, tb_time;
    static ToggleButton tb_rules_overview_arrow, tb_statistic_arrow;
    static ToggleButton tb_monday, tb_tuesday, tb_wednesday, tb_thursday;
    static ToggleButton tb_friday, tb_saturday, tb_sunday;
	/**
	 * Read by the editor listeners. While it is false, the first edit of a rule calls
	 * setNewRuleActionbar.
	 */
	static boolean new_rule_is_activ = false;
    static boolean BLUETOOTH_ALREADY_OFF, WLAN_ALREADY_OFF;
    static boolean MOBILE_DATA_ALREADY_OFF, DATA_SYNC_ALREADY_OFF;
    static boolean screen_rule_wlan, screen_rule_bluetooth;
    static boolean screen_rule_mobile_data, screen_rule_data_sync;
    static int count = 0;
    String aktuellerSSID = "unknown";
	/**
	 * False while the map drawer is open. The rules ScrollView's touch listener reads it.
	 */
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

        if (HAVE_TELEPHONY && telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (!NO_AD) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The interstitial shows only once the counter has reached 14. The '&' evaluates
                // isLoaded() even when the counter is below that.
                if (interstitialAd.isLoaded() & interstitial_counter >= 14) {
                    showInterstitial();
                    // The reset counter is saved, so onResume does not read the old one back.
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    preferences.edit().putInt("interstitial_counter", interstitial_counter).apply();
                } else {
                    // When no interstitial is shown, the counter is saved so onResume can continue
                    // from it after the process restarts.
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putInt("interstitial_counter", interstitial_counter);
                    editor.apply();
                }

                if (adView != null) adView.pause();
            } else {
                // Pre-Lollipop devices use the AdMob interstitial and newer ones use Appodeal.
                // This split must stay the same as the one in onResume.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= 14) {
                    Appodeal.show(this, Appodeal.INTERSTITIAL);
                    interstitial_counter = 0;
                    // The reset counter is saved, so onResume does not read the old one back.
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    preferences.edit().putInt("interstitial_counter", interstitial_counter).apply();
                } else {
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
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

        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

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
        // Without either location permission, the listener stays unset and HAVE_TELEPHONY keeps
        // the value initAll gave it. The lifecycle callbacks check the listener for null before
        // unregistering.
        if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        int simState = telephonyManager.getSimState();

        // An absent or unknown SIM counts as no telephony, so no cell-location listener is
        // attached.
        if (simState == TelephonyManager.SIM_STATE_ABSENT | simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            HAVE_TELEPHONY = false;
        } else {
            HAVE_TELEPHONY = true;
        }

        if (HAVE_TELEPHONY) {
            // A listener left by the first start's database set-up is released before its successor.
            if (phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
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
        if (HAVE_TELEPHONY && telephonyManager != null && phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        counter_backbutton.cancel();
        if (HAVE_TELEPHONY && telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // The destruction cannot be stopped here, so an unsaved new rule is lost: the user gets a
        // warning, and the radios are restored as on any other shutdown.
        if (new_rule_is_activ) {
            Toast.makeText(this, getString(R.string.str_attention_new_rule_not_saved), Toast.LENGTH_LONG).show();
            mViewPager.setCurrentItem(1, false);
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
                preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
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
        @Override
        public void onTick(long millisUntilFinished) {
        }
        /**
         * After the window expires, a single back press no longer closes the app.
         */
        @Override
        public void onFinish() {
            // When the countdown ends, can_close returns to false. A second back press counts only
            // within the timer's window.
            can_close = false;
        }
    }

    //Statistik Zeug

    /**
     * Depth effect: the page on the left slides normally, while the page on the right stays in
     * place, fades and shrinks. At position 0.5 the right page has alpha 0.5, is shifted back by
     * half its width and is scaled to 0.85 + 0.15 × 0.5 = 0.925.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;

        public void transformPage(View view, float position) {
            // Width in pixels, used to cancel the pager's own horizontal slide.
            int pageWidth = view.getWidth();

            if (position < -1) {
                // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) {
                // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
                // Drawing the left page on top keeps it above the right page, which is held in
                // place underneath it.
                view.bringToFront();

            } else if (position <= 1) {
                // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 1 the scale reaches MIN_SCALE (0.85) and the alpha reaches 0, so the
                // page vanishes exactly as it leaves the range.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else {
                // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }


    /**
     * Loads the preferences into the static fields, builds the action bar, drawer and pager, and
     * wires all click handlers. It also records the original radio states when the service is not
     * running. Phones are fixed to portrait; tablets keep rotation.
     */
    private void initAll() {
        if (!isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //Shared Preferences instanzieeren und Konstanten holen
        preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Each read falls back to the field's current value. On first run the field initializers
        // act as defaults, and a key that was never written keeps whatever an earlier call loaded.
        SHOW_WELCOME = preferences.getBoolean("SHOW_WELCOME", SHOW_WELCOME);
        AUTOBOOT = preferences.getBoolean("AUTOBOOT", AUTOBOOT);
        AUTOLEARN = preferences.getBoolean("AUTOLEARN", AUTOLEARN);
        SHOW_NOTIFICATION = preferences.getBoolean("SHOW_NOTIFICATION", SHOW_NOTIFICATION);
        SHOW_NOTIFICATION_ICON = preferences.getBoolean("SHOW_NOTIFICATION_ICON", SHOW_NOTIFICATION_ICON);
        SHOW_SERVICE_ICON = preferences.getBoolean("SHOW_SERVICE_ICON", SHOW_SERVICE_ICON);
        SHOW_STATISTIC = preferences.getBoolean("SHOW_STATISTIC", SHOW_STATISTIC);
        TB_RULES_OVERVIEW = preferences.getBoolean("TB_RULES_OVERVIEW", TB_RULES_OVERVIEW);
        RESTORE_ORIGINAL_SETTINGS = preferences.getBoolean("RESTORE_ORIGINAL_SETTINGS", RESTORE_ORIGINAL_SETTINGS);
        WIDGET_TRANSPARENCY = preferences.getInt("WIDGET_TRANSPARENCY", WIDGET_TRANSPARENCY);
        WLAN_SOUND = preferences.getBoolean("WLAN_SOUND", WLAN_SOUND);

        WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING", WLAN_COMPLETE_OFF_ZEIT_STRING);
        WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT", WLAN_COMPLETE_OFF_TIME_IN_PERCENT);

        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING", MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
        MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);

        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING", BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
        BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT", BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);

        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING", DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
        DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT", DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);

        INTERVAL_SECONDS = preferences.getInt("INTERVAL_SECONDS", INTERVAL_SECONDS);

        POSITION_DISTANCE = preferences.getInt("POSITION_DISTANCE", POSITION_DISTANCE);

        MIN_TIME_BW_UPDATES = preferences.getLong("MIN_TIME_BW_UPDATES", MIN_TIME_BW_UPDATES);

        MIN_DISTANCE_CHANGE_FOR_UPDATES = preferences.getLong("MIN_DISTANCE_CHANGE_FOR_UPDATES", MIN_DISTANCE_CHANGE_FOR_UPDATES);

        // Unlike the reads above, TRANSMITTED falls back to false rather than to its current
        // value.
        TRANSMITTED = preferences.getBoolean("TRANSMITTED", false);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // SIM-Status 1 = keine SIM, 0 = unbekannt
        int simState = telephonyManager.getSimState();
        // Every other SIM state, including locked or not ready, counts as having telephony. The
        // single | evaluates both sides, which gives the same result as || here.
        if (simState == TelephonyManager.SIM_STATE_ABSENT | simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            HAVE_TELEPHONY = false;
        } else {
            HAVE_TELEPHONY = true;
        }

        // Datenbank der Regeln initialisieren
        initRulesDataBase();

        //Action-Bar initialisieren
        mainview = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view_done_cancel, null);

        // This must come before every findViewById call below.
        setContentView(R.layout.main_nav_drawer);


        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            View view = findViewById(R.id.drawer_layout);// the layout you want to pad down
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics m = new DisplayMetrics();
            display.getMetrics(m);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // 74 dp is converted to pixels to clear the translucent status area: at density 2.0
            // this is 148 px, at 3.0 it is 222 px. findViewById only finds the drawer after
            // setContentView above.
            p.topMargin = (int) (74 * m.density);
            view.setLayoutParams(p);
            view.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        }

        // Ads use the Google interstitial below SDK 21 and Appodeal from 21 on. Every later ad
        // check branches on the same boundary and calls interstitialAd.isLoaded() directly on the
        // older path, so these branches must change together.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            initGoogleAd();
        } else {
            initAppoDeal();
        }

        drawerOpen = false;
        iv_toggle_wlan = (ImageView) findViewById(R.id.imageview_toggle_wlan);
        iv_toggle_mobile_data = (ImageView) findViewById(R.id.imageview_toggle_mobile_data);
        iv_toggle_bluetooth = (ImageView) findViewById(R.id.imageview_toggle_bluetooth);
        iv_toggle_data_sync = (ImageView) findViewById(R.id.imageview_toggle_data_sync);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        _initMenu();

        mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawer);
        mDrawer.setDrawerListener(mDrawerToggle);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 exceeds the three pages the tab buttons reach (0 to 2), so none of them is
        // destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        linflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isTabletDevice()) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            // These margins are raw pixels, not dp, so they look smaller on denser tablet screens.
            margin.topMargin = 15;
            margin.leftMargin = 15;
            margin.rightMargin = 15;
            margin.bottomMargin = 75;
            mViewPager.setLayoutParams(margin);
        }

        ll_cancel_start = (LinearLayout) findViewById(R.id.linearlayout_cancel_start);

        fl_view_enable = (FrameLayout) findViewById(R.id.framelayout_startservice);
        fl_view_disable = (FrameLayout) findViewById(R.id.framelayout_stopservice);
        ib_symbol = (ImageButton) findViewById(R.id.imagebutton_service_symbol);
        // The icon is hidden once here. The fade-in calls elsewhere check the same flag, so it
        // stays hidden.
        if (!SHOW_SERVICE_ICON) ib_symbol.setVisibility(View.GONE);
        my_bar = getActionBar();
        my_bar.setCustomView(mainview, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        setNormalActionBar();

        if (SHOW_WELCOME) showWelcome();

        mainview.findViewById(R.id.actionbar_done).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SecondFragment second = SecondFragment.getInstance();

                        if (sd_map.isOpened()) sd_map.animateClose();

                        FirstFragment first = FirstFragment.getInstance();


                        if (tb_time.isChecked()) {

                            // A false result from the database step returns here. The form, the
                            // action bar and the ad counter stay untouched, so the user can
                            // correct the input.
                            if (!second.addRuleTimeToDatabase()) return;

                            first.deleteRuleView();
                        } else if (tb_position.isChecked()) {

                            if (!second.addRulePositionToDatabase()) return;

                            first.deleteRuleView();
                        } else {
                            // With neither rule type selected, the form is still reset below; only
                            // a failed save keeps it.
                            Toast.makeText(WLAN_o_MaticActivity.this, getString(R.string.str_error_no_rule), Toast.LENGTH_SHORT).show();
                        }

                        // Views aktualisieren!
                        tv_start_time.setText("--:-- h");
                        tv_end_time.setText("--:-- h");
                        startTimeInMillies = endTimeInMillies = -1L;

                        tb_position.setChecked(false);
                        tb_time.setChecked(false);
                        tb_current_position.setChecked(false);
                        tb_marker_position.setChecked(false);

                        tv_new_position.setText(context.getString(R.string.str_marker_position));
                        tv_current_position.setText(context.getString(R.string.str_current_position));

                        tv_start_and_endtime.setText(context.getString(R.string.str_no_start_and_endtime));
                        myMarkerposition = null;

                        tb_current_position_sd.setChecked(false);
                        tb_marker_position_sd.setChecked(false);

                        tv_new_position_sd.setText(context.getString(R.string.str_marker_position));
                        tv_current_position_sd.setText(context.getString(R.string.str_current_position));

                        ll_which_rule.setVisibility(View.GONE);

                        setNormalActionBar();

                        // A marker exists only after one was placed. When present, its info window
                        // is closed and it is taken off the map.
                        if (myMarker != null) {
                            myMarker.hideInfoWindow();
                            myOpenMapView.getOverlays().remove(myMarker);
                        }

                        new_rule_is_activ = false;

                        // If the pager was on another page, onPageSelected fires as well. It
                        // restyles the tabs a second time and adds its own 1 to the interstitial
                        // counter on top of the 2 added below.
                        mViewPager.setCurrentItem(0, true);

                        bu_tab_status.setBackgroundResource(R.drawable.tab_selector1);
                        bu_tab_rules.setBackgroundResource(R.drawable.tab_selector2);
                        bu_tab_settings.setBackgroundResource(R.drawable.tab_selector2);
                        bu_tab_status.setTextColor(getResources().getColor(R.color.light_blue));
                        bu_tab_status.setTypeface(null, Typeface.BOLD);
                        bu_tab_rules.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                        bu_tab_rules.setTypeface(null, Typeface.NORMAL);
                        bu_tab_settings.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                        bu_tab_settings.setTypeface(null, Typeface.NORMAL);

                        setNormalActionBar();

                        //Animation
                        startAmimFadeIn2(ll_cancel_start);
                        if (SHOW_SERVICE_ICON)
                            startAmimFadeIn2(ib_symbol);
                        //Regelliste aktualisieren

                        first.setMyRules();
                        // setMyRules has just rebuilt the rule list. The 800 ms delay and the post
                        // to sv_rules let the new content lay out before fullScroll jumps to its
                        // end.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WLAN_o_MaticActivity.sv_rules.post(new Runnable() {
                                    public void run() {
                                        WLAN_o_MaticActivity.sv_rules.fullScroll(View.FOCUS_DOWN);

                                        interstitial_counter = interstitial_counter + 2;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                                WLAN_o_MaticActivity.showInterstitial();
                                            }
                                        } else {
                                            // On this path the counter resets only when an ad is
                                            // actually shown. If none is loaded, it keeps growing
                                            // past the limit, and the next check that finds a
                                            // loaded ad shows one.
                                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                                Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                                interstitial_counter = 0;
                                            }
                                        }
                                    }
                                });

                            }
                        }, 800);
                    }
                }
        );

        mainview.findViewById(R.id.actionbar_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel also clears the rule name, which a successful save leaves in
                        // place.
                        ed_newrulename.setText("");
                        tv_start_time.setText("--:-- h");
                        tv_end_time.setText("--:-- h");
                        startTimeInMillies = endTimeInMillies = -1L;

                        tb_position.setChecked(false);
                        tb_time.setChecked(false);
                        tb_current_position.setChecked(false);
                        tb_marker_position.setChecked(false);

                        tv_new_position.setText(context.getString(R.string.str_marker_position));
                        tv_current_position.setText(context.getString(R.string.str_current_position));

                        tv_start_and_endtime.setText(context.getString(R.string.str_no_start_and_endtime));

                        tb_current_position_sd.setChecked(false);
                        tb_marker_position_sd.setChecked(false);

                        tv_new_position_sd.setText(context.getString(R.string.str_marker_position));
                        tv_current_position_sd.setText(context.getString(R.string.str_current_position));

                        setNormalActionBar();
                        new_rule_is_activ = false;

                        if (sd_map.isOpened()) sd_map.animateClose();

                        ll_which_rule.setVisibility(View.GONE);

                        // Interstitial Ad zeigen
                        interstitial_counter++;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                WLAN_o_MaticActivity.showInterstitial();
                            }
                        } else {
                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                interstitial_counter = 0;
                            }
                        }
                    }
                }
        );


        ib_symbol.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The service is looked up by its fully qualified class name, so this
                        // string must match the service class exactly.
                        ComponentName service = isServiceExisted(WLAN_o_MaticActivity.this, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services");
                        if (service != null) {
                            // Service eingeschaltet
                            ib_symbol.setBackgroundResource(R.drawable.button_service_off);
                            // The animation runs only when the service icon is enabled. With
                            // SHOW_SERVICE_ICON false, initAll set the icon to GONE.
                            if (SHOW_SERVICE_ICON)
                                startAmimTranslateZoom(ib_symbol);
                            fl_view_disable.setVisibility(View.GONE);
                            fl_view_enable.setVisibility(View.VISIBLE);


                            // After the stop request, SERVICE_RUNS is written as false with
                            // apply().
                            closeMyService(context);

                            preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                            editor = preferences.edit();
                            editor.putBoolean("SERVICE_RUNS", false);
                            editor.apply();

                            //original Setting wiederherstellen?
                            if (RESTORE_ORIGINAL_SETTINGS) {
                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                START_WLAN_WAS_ON = wifiManager.isWifiEnabled();
                                START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
                                START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
                                START_DATA_SYNC_WAS_ON = isDataSyncEnabled();

                                // The live states read just above serve only as defaults. A state
                                // saved when the snapshot was taken wins. A missing key yields the
                                // current state, so the comparison below finds no difference and
                                // leaves that setting alone.
                                preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                                START_WLAN_WAS_ON = preferences.getBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
                                START_MOBILE_DATA_WAS_ON = preferences.getBoolean("START_MOBILE_DATA_WAS_ON", START_MOBILE_DATA_WAS_ON);
                                START_BLUETOOTH_WAS_ON = preferences.getBoolean("START_BLUETOOTH_WAS_ON", START_BLUETOOTH_WAS_ON);
                                START_DATA_SYNC_WAS_ON = preferences.getBoolean("START_DATA_SYNC_WAS_ON", START_DATA_SYNC_WAS_ON);

                                String s = context.getString(R.string.str_restore_original_settings);


                                // Only settings whose current state differs from the snapshot are
                                // changed, and only those add a line to the message.
                                if (START_WLAN_WAS_ON != wifiManager.isWifiEnabled()) {
                                    wifiManager.setWifiEnabled(START_WLAN_WAS_ON);
                                    playWlanBeep(START_WLAN_WAS_ON);
                                    if (START_WLAN_WAS_ON) {
                                        s = s + "\n" + context.getString(R.string.str_enable_wlan);
                                    } else {
                                        s = s + "\n" + context.getString(R.string.str_disable_wlan);
                                    }
                                }


                                //Mobile Data
                                if (START_MOBILE_DATA_WAS_ON != isMobileDataEnabled()) {
                                    enableMobileData(START_MOBILE_DATA_WAS_ON);

                                    if (START_MOBILE_DATA_WAS_ON) {
                                        s = s + "\n" + context.getString(R.string.str_enable_mobile_data);
                                    } else {
                                        s = s + "\n" + context.getString(R.string.str_disable_mobile_data);
                                    }
                                }

                                //Bluetooth
                                if (START_BLUETOOTH_WAS_ON != isBluetoothEnabled()) {
                                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                                    // On a device without Bluetooth the adapter is null. The
                                    // setting is then skipped and no line is added.
                                    if (adapter != null) {
                                        if (START_BLUETOOTH_WAS_ON) {
                                            adapter.enable();
                                            s = s + "\n" + context.getString(R.string.str_enable_bluetooth);
                                        } else {
                                            adapter.disable();
                                            s = s + "\n" + context.getString(R.string.str_disable_bluetooth);
                                        }
                                    }
                                }
                                //DataSync
                                if (START_DATA_SYNC_WAS_ON != isDataSyncEnabled()) {
                                    ContentResolver.setMasterSyncAutomatically(START_DATA_SYNC_WAS_ON);

                                    if (START_DATA_SYNC_WAS_ON) {
                                        s = s + "\n" + context.getString(R.string.str_enable_data_sync);
                                    } else {
                                        s = s + "\n" + context.getString(R.string.str_disable_data_sync);
                                    }
                                }
                                // The toast shows only when s is longer than 35 characters, which
                                // is how the code tells that at least one line was appended to the
                                // heading. This holds only while str_restore_original_settings is
                                // 35 characters or shorter in every translation.
                                if (s.length() > 35) Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                                // The status page and the toggle bar are refreshed after 1 s, so
                                // the radio changes requested above have time to take effect
                                // before they are read again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FirstFragment.getInstance().setMyStatus();
                                        setToggleLeiste();
                                    }
                                }, 1000);
                            }
                            // Interstitial Ad zeigen
                            interstitial_counter++;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                    interstitial_counter = 0;
                                }
                            }

                        } else {
                            ib_symbol.setBackgroundResource(R.drawable.button_service_on);
                            if (SHOW_SERVICE_ICON)
                                startAmimTranslateZoom(ib_symbol);
                            fl_view_enable.setVisibility(View.GONE);
                            fl_view_disable.setVisibility(View.VISIBLE);

                            MAIN_START = true;
                            startMyService(context);

                            // The status page is redrawn 450 ms after the start request. The ad
                            // check runs inside the same delayed task.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FirstFragment.getInstance().setMyStatus();
                                    // Interstitial Ad zeigen
                                    interstitial_counter = interstitial_counter + 2;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                                            WLAN_o_MaticActivity.showInterstitial();
                                    } else {
                                        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                            Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                            interstitial_counter = 0;
                                        }
                                    }
                                }
                            }, 450);
                        }

                    }
                }
        );


        fl_view_enable.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MAIN_START = true;
                        startMyService(context);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FirstFragment.getInstance().setMyStatus();
                                //Interstitial anzeigen
                                interstitial_counter = interstitial_counter + 2;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) WLAN_o_MaticActivity.showInterstitial();
                                } else {
                                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                        Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                        interstitial_counter = 0;
                                    }
                                }
                            }
                        }, 450);
                    }
                }
        );

        fl_view_disable.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeMyService(context);

                        // The status is refreshed at once here and, when settings are restored,
                        // again after 1 s.
                        FirstFragment.getInstance().setMyStatus();

                        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putBoolean("SERVICE_RUNS", false);
                        editor.apply();

                        //original Setting wiederherstellen?
                        if (RESTORE_ORIGINAL_SETTINGS) {
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            START_WLAN_WAS_ON = wifiManager.isWifiEnabled();
                            START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
                            START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
                            START_DATA_SYNC_WAS_ON = isDataSyncEnabled();

                            // The live states above are only defaults. Saved snapshot values
                            // override them, and a missing key makes that setting compare equal,
                            // so it is left as it is.
                            preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                            START_WLAN_WAS_ON = preferences.getBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
                            START_MOBILE_DATA_WAS_ON = preferences.getBoolean("START_MOBILE_DATA_WAS_ON", START_MOBILE_DATA_WAS_ON);
                            START_BLUETOOTH_WAS_ON = preferences.getBoolean("START_BLUETOOTH_WAS_ON", START_BLUETOOTH_WAS_ON);
                            START_DATA_SYNC_WAS_ON = preferences.getBoolean("START_DATA_SYNC_WAS_ON", START_DATA_SYNC_WAS_ON);

                            String s = context.getString(R.string.str_restore_original_settings);


                            if (START_WLAN_WAS_ON != wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(START_WLAN_WAS_ON);
                                playWlanBeep(START_WLAN_WAS_ON);
                                if (START_WLAN_WAS_ON) {
                                    s = s + "\n" + context.getString(R.string.str_enable_wlan);
                                } else {
                                    s = s + "\n" + context.getString(R.string.str_disable_wlan);
                                }
                            }

                            //Mobile Data
                            if (START_MOBILE_DATA_WAS_ON != isMobileDataEnabled()) {
                                enableMobileData(START_MOBILE_DATA_WAS_ON);

                                if (START_MOBILE_DATA_WAS_ON) {
                                    s = s + "\n" + context.getString(R.string.str_enable_mobile_data);
                                } else {
                                    s = s + "\n" + context.getString(R.string.str_disable_mobile_data);
                                }
                            }

                            //Bluetooth
                            if (START_BLUETOOTH_WAS_ON != isBluetoothEnabled()) {
                                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                                if (adapter != null) {
                                    if (START_BLUETOOTH_WAS_ON) {
                                        adapter.enable();
                                        s = s + "\n" + context.getString(R.string.str_enable_bluetooth);
                                    } else {
                                        adapter.disable();
                                        s = s + "\n" + context.getString(R.string.str_disable_bluetooth);
                                    }
                                }
                            }
                            //DataSync
                            if (START_DATA_SYNC_WAS_ON != isDataSyncEnabled()) {
                                ContentResolver.setMasterSyncAutomatically(START_DATA_SYNC_WAS_ON);

                                if (START_DATA_SYNC_WAS_ON) {
                                    s = s + "\n" + context.getString(R.string.str_enable_data_sync);
                                } else {
                                    s = s + "\n" + context.getString(R.string.str_disable_data_sync);
                                }
                            }
                            // Same length test as in the service-icon handler. The heading must
                            // stay at or under 35 characters, or the toast also appears when
                            // nothing was changed.
                            if (s.length() > 35) Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FirstFragment.getInstance().setMyStatus();
                                    setToggleLeiste();
                                }
                            }, 1000);
                        }
                        // Interstitial Ad zeigen
                        interstitial_counter++;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) WLAN_o_MaticActivity.showInterstitial();
                        } else {
                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                interstitial_counter = 0;
                            }
                        }
                    }
                }
        );

        // The start and stop areas and the icon initially follow whether the service is already
        // running.
        ComponentName runningService = isServiceExisted(this, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services");
        if (runningService != null) {
            // Service eingeschaltet
            fl_view_disable.setVisibility(View.VISIBLE);
            fl_view_enable.setVisibility(View.GONE);
            ib_symbol.setBackgroundResource(R.drawable.button_service_on);
        } else {
            // Service ausgeschaltet
            fl_view_enable.setVisibility(View.VISIBLE);
            fl_view_disable.setVisibility(View.GONE);
            ib_symbol.setBackgroundResource(R.drawable.button_service_off);
        }

        bu_tab_status = (Button) findViewById(R.id.button_tab_status);
        bu_tab_status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mViewPager.setCurrentItem(0, true);
            }
        });

        bu_tab_rules = (Button) findViewById(R.id.button_tab_rules);
        bu_tab_rules.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
            }
        });

        bu_tab_settings = (Button) findViewById(R.id.button_tab_settings);
        bu_tab_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mViewPager.setCurrentItem(2, true);
            }
        });

        // For each page, the selected tab gets tab_selector1 with bold light_blue text, and the
        // others get tab_selector2 with the 50 % alpha colour. Pages 1 and 2 fade out the
        // start/stop bar and the service icon, and page 0 fades them back in. Every page change
        // adds 1 to the interstitial counter.
        mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    public void onPageSelected(int position) {

                        if (position == 0) {
                            bu_tab_status.setBackgroundResource(R.drawable.tab_selector1);
                            bu_tab_rules.setBackgroundResource(R.drawable.tab_selector2);
                            bu_tab_settings.setBackgroundResource(R.drawable.tab_selector2);
                            bu_tab_status.setTextColor(getResources().getColor(R.color.light_blue));
                            bu_tab_status.setTypeface(null, Typeface.BOLD);
                            bu_tab_rules.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                            bu_tab_rules.setTypeface(null, Typeface.NORMAL);
                            bu_tab_settings.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                            bu_tab_settings.setTypeface(null, Typeface.NORMAL);
                            setNormalActionBar();
                            startAmimFadeIn2(ll_cancel_start);
                            // The fade-in is gated on SHOW_SERVICE_ICON so that a hidden icon
                            // stays hidden.
                            if (SHOW_SERVICE_ICON)
                                startAmimFadeIn2(ib_symbol);

                            // Interstitial Ad zeigen
                            interstitial_counter++;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                    interstitial_counter = 0;
                                }
                            }
                        } else if (position == 1) {
                            bu_tab_status.setBackgroundResource(R.drawable.tab_selector2);
                            bu_tab_rules.setBackgroundResource(R.drawable.tab_selector1);
                            bu_tab_settings.setBackgroundResource(R.drawable.tab_selector2);
                            bu_tab_status.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                            bu_tab_status.setTypeface(null, Typeface.NORMAL);
                            bu_tab_rules.setTextColor(getResources().getColor(R.color.light_blue));
                            bu_tab_rules.setTypeface(null, Typeface.BOLD);
                            bu_tab_settings.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                            bu_tab_settings.setTypeface(null, Typeface.NORMAL);

                            // While the map drawer is open on the rules page, the custom bar is
                            // replaced by a back title and scrollEnable is turned off. Otherwise
                            // the bar depends on whether a new rule is being edited.
                            if (sd_map.isOpened()) {
                                my_bar.setDisplayShowCustomEnabled(false);
                                my_bar.getCustomView().setVisibility(View.GONE);

                                my_bar.setDisplayShowTitleEnabled(true);
                                my_bar.setDisplayShowHomeEnabled(true);

                                my_bar.setTitle(getString(R.string.str_back));
                                my_bar.setIcon(R.drawable.icon_back);
                                my_bar.setDisplayHomeAsUpEnabled(true);


                                scrollEnable = false;

                                my_bar.setDisplayHomeAsUpEnabled(false);
                                hideOption(R.id.new_rule);
                                hideOption(R.id.refresh);
                                hideOption(R.id.exit);

                            } else if (new_rule_is_activ) {
                                setNewRuleActionbar();
                            } else {
                                setNormalActionBar();
                            }

                            startAmimFadeOut2(ll_cancel_start);
                            startAmimFadeOut2(ib_symbol);

                            //Standort Provider prüfen
                            SecondFragment second = SecondFragment.getInstance();
                            // The location provider is checked only when a position rule is
                            // selected.
                            if (tb_position.isChecked())
                                second.checkPositionProvider();

                            // Interstitial Ad zeigen
                            interstitial_counter++;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                    interstitial_counter = 0;
                                }
                            }
                        } else if (position == 2) {
                            bu_tab_status.setBackgroundResource(R.drawable.tab_selector2);
                            bu_tab_rules.setBackgroundResource(R.drawable.tab_selector2);
                            bu_tab_settings.setBackgroundResource(R.drawable.tab_selector1);
                            bu_tab_status.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                            bu_tab_status.setTypeface(null, Typeface.NORMAL);
                            bu_tab_rules.setTextColor(getResources().getColor(R.color.light_blue_50_alpha));
                            bu_tab_rules.setTypeface(null, Typeface.NORMAL);
                            bu_tab_settings.setTextColor(getResources().getColor(R.color.light_blue));
                            bu_tab_settings.setTypeface(null, Typeface.BOLD);

                            setNormalActionBar();

                            startAmimFadeOut2(ll_cancel_start);
                            startAmimFadeOut2(ib_symbol);
                            // Interstitial Ad zeigen
                            interstitial_counter++;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                if (interstitialAd.isLoaded() & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) & interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL);
                                    interstitial_counter = 0;
                                }
                            }
                        }
                    }
                }
        );
        // Passing true draws the pages in reverse order. DepthPageTransformer additionally brings
        // the left page to the front.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The original states are recorded only while the service is not running. Opening the app
        // while it runs therefore never overwrites the snapshot with states the service may have
        // set. Both stop handlers read these four keys back. apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        if (isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") == null) {
            START_WLAN_WAS_ON = wifiManager.isWifiEnabled();
            START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
            START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
            START_DATA_SYNC_WAS_ON = isDataSyncEnabled();
            //Shared Preferences
            preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
            editor.putBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
            editor.putBoolean("START_MOBILE_DATA_WAS_ON", START_MOBILE_DATA_WAS_ON);
            editor.putBoolean("START_BLUETOOTH_WAS_ON", START_BLUETOOTH_WAS_ON);
            editor.putBoolean("START_DATA_SYNC_WAS_ON", START_DATA_SYNC_WAS_ON);
            editor.apply();
        }
    }//end initAll-method

	//------------------------------------------------------------------------------

   
		// Datenbank-Regel-Typen

		//----------------------- PHONE-SERVICE--------------------------------------

         
//*************************************************************************************
//*************************************************************************************
//*************************************************************************************
//****************************       DATA-BANK          *******************************
//*************************************************************************************
//*************************************************************************************
//*************************************************************************************
private void initRulesDataBase(){

	rules_database = new RulesDatabaseHandler(WLAN_o_MaticActivity.this, null, null, 1);

	// --------Prüfen ob Berechtigungen dazu vorhanden sind -------------
	if (ActivityCompat.checkSelfPermission(myActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission(myActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
		// Without either location permission the handler object still exists, but nothing is
		// seeded, no missing rule is added, and no phone listener is registered.
		return;
	}
	// ----------------------------------------------------------------

	// Datenbank erzeugen, bzw, schauen ob sie schon vorhanden ist.
	try {
		// Default rules are written only when the database file is absent. Any existing file, even
		// one holding no rules, goes to the repair branch instead.
		if (doesDatabaseExist(this) == false) {
		
			database_existiert = true; 

			//Regel 1: Bildschirm an/aus
			rules_database.addRules(new Rules(getString(R.string.str_rule_screen), "-1", "-1",RULE_SCREEN_ON_OFF, "-1", "-1", "-1", "-1", "0", "81"));

			//Regel 2: Online gehen
			rules_database.addRules(new Rules(getString(R.string.str_rule_go_online), "-1", "-1",RULE_GO_ONLINE, "120", "10", "-1", "-1", "0", "4321"));

			// Regel 3: Nächtliche Abschaltung
			rules_database.addRules(new Rules(getString(R.string.str_night_shutdown), "-1", "-1",RULE_TIME, "84600000", "21600000*1*1*1*1*1*1*1*7", "-1", "-1", "0", "4321"));

			// The cell-location listener is registered only on the first-run path, and only when
			// HAVE_TELEPHONY is set.
			if(HAVE_TELEPHONY==true) {
				//-------------------------------------------------------------------------------------------------------------------------------------
				// Telefonservice
				//-------------------------------------------------------------------------------------------------------------------------------------
				phoneStateListener = new MyPhoneStateListener();
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
			}
	}
		else {
			// Fehlende "Online gehen"-Regel ergänzen
			boolean vorhanden=false;
			// Every stored rule is scanned. The match uses contains(), so any type string
			// containing "5" counts as an existing go-online rule, and no second one is added.
			Iterator<Rules> iterator = rules_database.getAllEntries().iterator();
	        while (iterator.hasNext()) {
				Rules rule = iterator.next();
				if(rule.getRuleType().contains(WLAN_o_MaticActivity.RULE_GO_ONLINE)){
					vorhanden=true;
				}
	        }
			// This adds the same go-online rule as the first-run seed, with identical values.
			if(vorhanden==false){
				//Regel: Online gehen
				rules_database.addRules(new Rules(getString(R.string.str_rule_go_online), "-1", "-1",RULE_GO_ONLINE, "120", "10", "-1", "-1", "0", "4321"));
			}

			}
}
	catch (IOException e) {
		// Uses the static context, which must already be set when this runs.
		Toast.makeText(context,context.getString(R.string.str_database_error),Toast.LENGTH_SHORT).show();
		}

} //End: initRulesDataBase

//-----------------------------------------------------------------------------
private static boolean doesDatabaseExist(Context context) throws IOException {
	// Looks for rulesdata.db in the app's private database folder, where RulesDatabaseHandler
	// keeps it; the result alone decides between seeding and repairing.
	File dbFile = context.getDatabasePath("rulesdata.db");
	return dbFile.exists();
}

//************************** Auslesen der Togglebar Einstellungen ***********************************
private static boolean isDataSyncEnabled() {
    return ContentResolver.getMasterSyncAutomatically();
}
//-----------------------------------------------------------------------------
    private static boolean isBluetoothEnabled()
    {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    	// A device with no Bluetooth adapter is reported as off.
    	if(bluetooth!=null){
    		return bluetooth.isEnabled();
    	}
    	else{
    		return false;
    	}
    }

//-----------------------------------------------------------------------------
	private static boolean isMobileDataEnabled(){
		// getMobileDataEnabled is a hidden method reached by reflection. Any failure is swallowed
		// and reported as disabled, so the toggle shows grey.
		boolean mobileDataEnabled = false; // Assume disabled
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	        Class<?> cmClass = Class.forName(cm.getClass().getName());
	        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
	        method.setAccessible(true);
	        mobileDataEnabled = (Boolean)method.invoke(cm);
	        
	    } catch (Exception e) {
	    }
	    return mobileDataEnabled;
	}

//-----------------------------------------------------------------------------
private static void setToggleLeiste(){
	
	// Each of the four toggles is light blue when its service is on and light grey when off. This
	// needs context and all iv_toggle_* views set first.
	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

	if (wifiManager.isWifiEnabled() == false)
	{
	    iv_toggle_wlan.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	     iv_toggle_wlan.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
    }
	
	if (isMobileDataEnabled() == false)
	{
	     iv_toggle_mobile_data.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	    iv_toggle_mobile_data.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
	}
	

	if (isBluetoothEnabled() == false)
	{
	    iv_toggle_bluetooth.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	    iv_toggle_bluetooth.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
	}
	
	if (isDataSyncEnabled() == false)
	{
	    iv_toggle_data_sync.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
	} 
	else
	{
	    iv_toggle_data_sync.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
	}
}
//-----------------------------------------------------------------------------

//************************* TASTATUR AUSBLENDEN ****************************
/**
 * Any touch-down outside the rule-name field hides the soft keyboard. The event is always passed
 * on to super, so views still receive it.
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {                
  final int action = MotionEventCompat.getActionMasked(ev);
 
  int location[] = new int[2];
  // ed_newrulename must be set before the first touch reaches this activity.
  ed_newrulename.getLocationOnScreen(location);
  mRect.left = location[0];
  mRect.top = location[1];
  mRect.right = location[0] + ed_newrulename.getWidth();
  mRect.bottom = location[1] + ed_newrulename.getHeight();

  int x = (int) ev.getX();
  int y = (int) ev.getY();

  if (action == MotionEvent.ACTION_DOWN && !mRect.contains(x, y)) {
          InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          input.hideSoftInputFromWindow(ed_newrulename.getWindowToken(), 0);
      }

  return super.dispatchTouchEvent(ev);
}
//********************* ENDE TASTATUR AUSBLENDEN *************************


private static void startAmimFadeOut2(final View view) {
	Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_exit_material);
	
	anim.setAnimationListener(new Animation.AnimationListener() {

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.GONE);
		}});
		// Clearing first drops any running animation on the view before the fade-out starts. When
		// the fade-out ends, the view is set to GONE.
		view.clearAnimation();
		view.startAnimation(anim);

}
//-----------------------------------------------------------------------------
private static void startAmimFadeIn2(final View view) {
	Animation anim = AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_center);
	// The view is made visible before the grow animation starts, so it is shown even when a
	// fade-out was started on it just before.
	view.setVisibility(View.VISIBLE);
	view.startAnimation(anim);
}

//-------------------------------------------------------------------------------------------
public static void enableMobileData(boolean enable) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    Class<?> conmanClass = null;
    try {
        conmanClass = Class.forName(connectivityManager.getClass().getName());
    } catch (ClassNotFoundException e1) {
        e1.printStackTrace();
    }

    Object iConnectivityManager = null;
    Field iConnectivityManagerField = null;
    try {
        iConnectivityManagerField = conmanClass.getDeclaredField("mService");
    } catch (NoSuchFieldException e1) {
        e1.printStackTrace();
        return;
    }

    iConnectivityManagerField.setAccessible(true);
    try {
        iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
    } catch (IllegalAccessException e1) {
        e1.printStackTrace();
    } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
    }

    Class<?> iConnectivityManagerClass = null;
    try {
        iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
    } catch (ClassNotFoundException e1) {
        e1.printStackTrace();
    }


    Method setMobileDataEnabledMethod = null;
    try {
        setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
    } catch (NoSuchMethodException e) {
        e.printStackTrace();
    }
    if(setMobileDataEnabledMethod != null) {
        setMobileDataEnabledMethod.setAccessible(true);
    }

    // Only this final step also catches NullPointerException, so a method lookup that came back
    // null is logged here.
    try {
        setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
    } catch (IllegalAccessException e) {
        e.printStackTrace();
    } catch (IllegalArgumentException e) {
        e.printStackTrace();
    } catch (InvocationTargetException e) {
        e.printStackTrace();
    } catch (NullPointerException e) {
        e.printStackTrace();
    }
}
	
//Neuer Stil Infofenster----------------------------------------------------------
public static void ShowInfoWindow(final Context context){

    final Dialog dialog = new Dialog(context);
    dialog.getWindow();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.information);
    dialog.setCanceledOnTouchOutside(true);
    ImageButton button_link3 = (ImageButton) dialog.findViewById(R.id.button_link3);
    button_link3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic_pro"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link1 = (ImageButton) dialog.findViewById(R.id.button_link1);
    button_link1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wifioverviewpro"));
        	context.startActivity(intent);
        }
    });
    
    ImageButton button_link2 = (ImageButton) dialog.findViewById(R.id.button_link2);
    button_link2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link3a = (ImageButton) dialog.findViewById(R.id.button_link3a);
    button_link3a.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic_pro"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link1a = (ImageButton) dialog.findViewById(R.id.button_link1a);
    button_link1a.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wifioverviewpro"));
        	context.startActivity(intent);
        }
    });
    
    ImageButton button_link2a = (ImageButton) dialog.findViewById(R.id.button_link2a);
    button_link2a.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link4 = (ImageButton) dialog.findViewById(R.id.button_link4);
    button_link4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.pingandtracepro"));
                context.startActivity(intent);
        }
    });
    
    
    ImageButton button_link5 = (ImageButton) dialog.findViewById(R.id.button_link5);
    button_link5.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.andoid.math"));
                context.startActivity(intent);
        }
    });
    
    ImageButton button_link6 = (ImageButton) dialog.findViewById(R.id.button_link6);
    button_link6.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NO_AD=true;
        	Intent intent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=de.melvono.capitalslite"));
                context.startActivity(intent);
        }
    });
    
    dialog.setCancelable(true);
   	dialog.show();
}


//-----------------------------------------------------------------------------
public static void ShowHelpWindow(){

    final Dialog dialog = new Dialog(context);
    dialog.getWindow();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.help_support);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    // Opening help sets NO_AD as well, even though no link is followed.
    NO_AD=true;
   	dialog.show();
}


//-------------------------- AKTIONLEISTE -------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.refresh:																//Aktualisieren
							// Holds the rule count. With at least one rule the rule view is
							// rebuilt; with none, the status view is shown instead.
							int rules_count = rules_database.getRulesCount();
							FirstFragment fragment=FirstFragment.getInstance();

							setToggleLeiste();
							interstitial_counter++;
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								//Interstitial-Ad bei Version < 5.0
								if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) & (interstitialAd.isLoaded())) {
									showInterstitial();
								}
							}
							else{
								//Interstitial-Ad ab Version 5.0
								if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & (Appodeal.isLoaded(Appodeal.INTERSTITIAL))) {
									Appodeal.show(this, Appodeal.INTERSTITIAL);
									// The counter is reset only in this branch, after the ad has
									// actually been shown; below API 21 the reset is left to
									// showInterstitial.
									interstitial_counter = 0;
								}
							}


							if(rules_count>0){
								
								fragment.deleteRuleView();      // Löscht die alte Regel-Ansicht
								
								startAmimFadeOut2(fl_rule_main);
								startAmimFadeIn2(fl_rule_main);
								
								startAmimFadeOut2(fl_statistic_main);
								startAmimFadeIn2(fl_statistic_main);
								
								fragment.setMyRules();
								
							}
							else{
								
								startAmimFadeOut2(fl_rule_main);
								startAmimFadeIn2(fl_rule_main);
								
								startAmimFadeOut2(fl_statistic_main);
								startAmimFadeIn2(fl_statistic_main);
								
								fragment.setMyStatus();
							}						 
			            break;
			
			case android.R.id.home:															//Hochschalten
							// While a new rule is being edited, pages 0 and 2 toggle the drawer.
							// Any other page closes the rule overview and keeps the new-rule
							// action bar.
							if(new_rule_is_activ){
								int actual_item=mViewPager.getCurrentItem();
								if((actual_item==2)|(actual_item==0)){		
									// drawerOpen is kept by hand. Only this method updates it, so
									// it must change together with every openDrawer and
									// closeDrawer call.
									if(drawerOpen){
			    	                	mDrawer.closeDrawer(mDrawerList);
			    	                	drawerOpen=false;
									}
									else{
				    	                mDrawer.openDrawer(mDrawerList);
				    	                drawerOpen=true;
									}
									setNormalActionBar();	// Aktuallisiere die Menuleiste
								}
								else{
									if(sd_map.isOpened()){
										sd_map.animateClose();	// Schließt den Übersichtsbereich der Regel	
									}
									setNewRuleActionbar();
								}
							}
							else{
								// Outside rule editing, an open overview is closed first; only
								// when it is already closed does the drawer toggle.
								if(sd_map.isOpened()){
									sd_map.animateClose();	// Schließt den Übersichtsbereich der Regel	
								}
								else if(drawerOpen){
			    	                mDrawer.closeDrawer(mDrawerList);
			    	                drawerOpen=false;
									}
								else{
			    	                mDrawer.openDrawer(mDrawerList);
			    	                drawerOpen=true;
								}
								setNormalActionBar();
							}
			            break;
	
			case R.id.new_rule:																// Neue Regel eintragen
				WLAN_o_MaticActivity.setNewRuleActionbar();
				break;
				
			
			case R.id.exit:																 // EXIT
							// An unsaved new rule blocks exit. The user is warned and sent to page
							// 1 instead.
							if(new_rule_is_activ){
								Toast.makeText(this, getString(R.string.str_attention_new_rule_not_saved),Toast.LENGTH_LONG).show();
								mViewPager.setCurrentItem( 1, false );
							}
							else{

								// Exit counts double toward the interstitial limit. The ad check
								// runs before finish().
								interstitial_counter=interstitial_counter+2;
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
									//Interstitial-Ad bei Version < 5.0
									if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT) & (interstitialAd.isLoaded())) {
										showInterstitial();
									}
								}
								else{
									//Interstitial-Ad ab Version 5.0
									if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & (Appodeal.isLoaded(Appodeal.INTERSTITIAL))) {
										Appodeal.show(this, Appodeal.INTERSTITIAL);
										interstitial_counter = 0;
									}
								}
								finish();
							}
							break;
			
			default:
				return super.onOptionsItemSelected(item);
		}
		
		
		return true;
	}

//-------------------------------------------------------------------------------------------------------
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// The menu is stored statically so hideOption and showOption can reach it. Before the first
	// onCreateOptionsMenu call, both do nothing.
	WLAN_o_MaticActivity.menu=menu;

	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	
		// The new-rule item starts hidden.
		WLAN_o_MaticActivity.hideOption(R.id.new_rule);

	return true;
}

private static void hideOption(int id) {
    if(menu!=null) {
    	// The id must belong to R.menu.menu; otherwise findItem returns null and setVisible
    	// throws.
    	MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }
}

private static void showOption(int id) {
    if(menu!=null) {
    	MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in this order: close the nav drawer, close the map drawer, warn about an
		// unsaved new rule, then require a second press before exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerOpen) {
				mDrawer.closeDrawer(mDrawerList);
				drawerOpen = false;
				return false;
			} else {
				if (sd_map.isOpened()) {
					sd_map.animateClose();
					return false;
				} else {
					if (new_rule_is_activ == true) {
						Toast.makeText(WLAN_o_MaticActivity.this,
								getString(R.string.str_attention_new_rule_not_saved), Toast.LENGTH_SHORT).show();
						mViewPager.setCurrentItem(1, false);
						return false;
					} else {
						// The first press only arms can_close and starts the counter; a press
						// while can_close is true finishes the activity.
						if (can_close == false) {
							counter_backbutton.start();
							Toast.makeText(WLAN_o_MaticActivity.this,
									getString(R.string.str_press_back_again_to_close), Toast.LENGTH_SHORT).show();
							can_close = true;
						} else {
							// Start states are restored only on the closing press, and only when
							// RESTORE_ORIGINAL_SETTINGS is set.
							if (RESTORE_ORIGINAL_SETTINGS) {
								// restore the saved start settings only when the service is not running
								if (isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") == null) {
									WifiManager started_wifi_manager = (WifiManager) getApplicationContext()
											.getSystemService(Context.WIFI_SERVICE);
									START_WLAN_WAS_ON = started_wifi_manager.isWifiEnabled();
									START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
									START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
									START_DATA_SYNC_WAS_ON = isDataSyncEnabled();

									// The live states read just above serve only as defaults here,
									// so when no start state was saved, each flag equals the
									// current state and nothing below is switched.
									preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
									START_WLAN_WAS_ON = preferences.getBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
									START_MOBILE_DATA_WAS_ON = preferences.getBoolean("START_MOBILE_DATA_WAS_ON",
											START_MOBILE_DATA_WAS_ON);
									START_BLUETOOTH_WAS_ON = preferences.getBoolean("START_BLUETOOTH_WAS_ON",
											START_BLUETOOTH_WAS_ON);
									START_DATA_SYNC_WAS_ON = preferences.getBoolean("START_DATA_SYNC_WAS_ON",
											START_DATA_SYNC_WAS_ON);

									// Each network is switched only when its saved start state
									// differs from the current one, so exiting without changes
									// toggles nothing and plays no beep.
									if (START_WLAN_WAS_ON != started_wifi_manager.isWifiEnabled()) {
										started_wifi_manager.setWifiEnabled(START_WLAN_WAS_ON);
										playWlanBeep(START_WLAN_WAS_ON);
									}
									if (START_MOBILE_DATA_WAS_ON != isMobileDataEnabled()) {
										enableMobileData(START_MOBILE_DATA_WAS_ON);
									}
									if (START_BLUETOOTH_WAS_ON != isBluetoothEnabled()) {
										BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
										if (bluetooth_adapter != null) {
											if (START_BLUETOOTH_WAS_ON) {
												bluetooth_adapter.enable();
											} else {
												bluetooth_adapter.disable();
											}
										}
									}
									if (START_DATA_SYNC_WAS_ON != isDataSyncEnabled()) {
										ContentResolver.setMasterSyncAutomatically(START_DATA_SYNC_WAS_ON);
									}
								}
							}
							finish();
						}
						return true;
					}
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Autolearn counts as an active rule on its own, so the database is read only when it is off.
	 * In that case the result is true as soon as one rule is activated with "1".
	 */
	private static boolean checkActiveRules() {
		// check for active rules in database
		preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		AUTOLEARN = preferences.getBoolean("AUTOLEARN", AUTOLEARN);

		if (AUTOLEARN == true) {
			return true;
		} else {
			rules_database = new RulesDatabaseHandler(context, null, null, 1);
			List<Rules> list_all = rules_database.getAllEntries(); // get all entries from DB
			for (Rules rules : list_all) {
				if (rules.getActivated().equals(ACTIVATED)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Matches on a substring of the class name, so any running service whose class name contains
	 * class_name counts. The first match is returned, or null when none is running.
	 */
	public static ComponentName isServiceExisted(Context context, String class_name) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service instead of a limited count.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list.size() <= 0) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {

			ComponentName service_name = list.get(i).service;

			if (service_name.getClassName().contains(class_name)) {
				return service_name;
			}
		}
		return null;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Keeps drawerOpen in step with the real drawer, since the back key handler reads this
		// flag.
		drawerOpen = mDrawer.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	private void _initMenu() {
		NsMenuAdapter mAdapter = new NsMenuAdapter(this);
		menuItems = context.getResources().getStringArray(R.array.ns_menu_items);

		mAdapter.addHeader(R.string.str_version);

		int i = 0;
		for (String item : menuItems) {
			String uri = "" + item;
			// Looks up a string resource named after the item text; this yields 0 when no such
			// resource exists.
			int titleResource = getResources().getIdentifier(uri, "string", getPackageName());
			// menuIcons is indexed in step with menuItems, so the string array must not be longer
			// than menuIcons. Position 3 uses up its entry but becomes an empty header instead of
			// an item.
			int imageRes = menuIcons[i];
			if (i == 3) {
				mAdapter.addHeader(R.string.str_empty);
			} else {
				NsMenuItemModel mi = new NsMenuItemModel(titleResource, imageRes);
				mAdapter.addItem(mi);
			}
			i++;
		}
		mDrawerList = (ListView) findViewById(R.id.drawer);
		if (mDrawerList != null) {
			mDrawerList.setAdapter(mAdapter);
		}
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}

	private void makeDir() throws IOException {
		File root_path = Environment.getExternalStorageDirectory();
		File source_root_path = new File(root_path.getAbsolutePath() + "/Wlanomatic/");
		// Creates the folders under external storage; folders that already exist are left as they
		// are.
		source_root_path.mkdirs();
		File source_bin_root_path = new File(root_path.getAbsolutePath() + "/Wlanomatic/Databases/");
		source_bin_root_path.mkdirs();
	}

	private boolean isTabletDevice() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width_pixels = dm.widthPixels;
		int height_pixels = dm.heightPixels;
		int density_dpi = dm.densityDpi;
		// Integer division truncates each side to whole inches before the diagonal is taken.
		// Example: 1080x1920 at 480 dpi gives 2 and 4, a diagonal of about 4.47, so not a tablet;
		// 1600x2560 at 320 dpi gives 5 and 8, about 9.43, so a tablet.
		int res_x = width_pixels / density_dpi;
		int res_y = height_pixels / density_dpi;
		double screenD = Math.sqrt(res_x * res_x + res_y * res_y);
		if (screenD < 5.7) {
			return false;
		} else {
			return true;
		}
	}

	public static void startAmimTranslateZoom(View view) {
		Animation a_ZoomAK2 = AnimationUtils.loadAnimation(context, R.anim.scale_ak2);
		a_ZoomAK2.setInterpolator(new BounceInterpolator());
		// 1000 ms overrides whatever duration the animation resource defines.
		a_ZoomAK2.setDuration(1000);
		a_ZoomAK2.reset();
		// Clearing first restarts the animation even if one is still running on the view.
		view.clearAnimation();
		view.startAnimation(a_ZoomAK2);
	}

	public static void setNormalActionBar() {
		int selected_button = mViewPager.getCurrentItem();

		my_bar.setDisplayShowTitleEnabled(true);
		my_bar.setDisplayShowCustomEnabled(false);
		my_bar.getCustomView().setVisibility(View.GONE);
		 my_bar.setDisplayShowHomeEnabled(true);
		 my_bar.setDisplayHomeAsUpEnabled(true);
		my_bar.setTitle(context.getString(R.string.app_name));
		my_bar.setIcon(R.drawable.icon_wlanomatic48x48);
		my_bar.show();
		// Only pages 0 to 2 set the option items; any other page leaves them as they were.
		if (selected_button == 0) {
			hideOption(R.id.new_rule);
			showOption(R.id.refresh);
			showOption(R.id.exit);
		} else if (selected_button == 1) {
			showOption(R.id.new_rule);
			hideOption(R.id.refresh);
			showOption(R.id.exit);
		} else if (selected_button == 2) {
			hideOption(R.id.new_rule);
			hideOption(R.id.refresh);
			showOption(R.id.exit);
		}
	}

	public static void setNewRuleActionbar() {
		// hide options
		hideOption(R.id.new_rule);
		hideOption(R.id.refresh);
		hideOption(R.id.exit);

		my_bar.setDisplayShowTitleEnabled(false);

		my_bar.setDisplayShowHomeEnabled(false);
		my_bar.setDisplayShowCustomEnabled(true);
		my_bar.setDisplayHomeAsUpEnabled(false);
		// Activate custom view in actionbar
		my_bar.getCustomView().setVisibility(View.VISIBLE);
		// While this flag is set, back does not exit; it shows a warning and jumps to page 1.
		new_rule_is_activ = true;
	}

	public static void hideKeyboard(View ll) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ll.getWindowToken(), 0);
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Nothing to hide when no view has focus.
		if (focus == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	private static void setStatusScreenRule() {
		// All four flags are cleared first, so a deactivated or deleted screen rule no longer
		// marks its network.
		rules_database = new RulesDatabaseHandler(context, null, null, 1);
		screen_rule_wlan = false;
		screen_rule_mobile_data = false;
		screen_rule_bluetooth = false;
		screen_rule_data_sync = false;
		List<Rules> list_all_again = rules_database.getAllEntries();
		for (Rules rules : list_all_again) {
			String type = rules.getRuleType();// get Type of Rule
			if (type.equals(RULE_SCREEN_ON_OFF) && rules.getActivated().equals(ACTIVATED)) {
				String nets = rules.getNets();// get checked nets
				// nets is matched by contained digit, so one rule can cover several networks.
				if (nets.contains("1")) {
					screen_rule_wlan = true;
				} // check net 1 for wlan
				if (nets.contains("2")) {
					screen_rule_bluetooth = true;
				} // check net 2 for bluetooth
				if (nets.contains("3")) {
					screen_rule_mobile_data = true;
				} // check net 3 for mobile data
				if (nets.contains("4")) {
					screen_rule_data_sync = true;
				} // check net 4 for data auto sync
			}
		}

		// Statistics are refreshed from preferences only when the matching ScreenOnReceiver value
		// is at least 3; otherwise the views keep their current text.
		int wlan_seconds_diff_in_sec = ScreenOnReceiver.WLAN_Screen_On_Off;
		int mobile_data_seconds_diff_in_sec = ScreenOnReceiver.MOBILE_DATA_Screen_On_Off;
		int bluetooth_seconds_diff_in_sec = ScreenOnReceiver.BLUETOOTH_Screen_On_Off;
		int data_sync_seconds_diff_in_sec = ScreenOnReceiver.DATA_SYNC_Screen_On_Off;

		if (screen_rule_wlan == true) {
			if (wlan_seconds_diff_in_sec >= 3) {
				// Uses the static preferences, which must have been loaded before this runs.
				WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING",
						WLAN_COMPLETE_OFF_ZEIT_STRING);
				WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT",
						WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
				tv_wlan_statistic.setText(WLAN_COMPLETE_OFF_ZEIT_STRING);
				setCircularProgress(cp_wlan, (int) WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
			}
		}
		if (screen_rule_mobile_data == true) {
			if (mobile_data_seconds_diff_in_sec >= 3) {
				MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING",
						MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
				MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
						"MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				// Without telephony, the mobile statistic shows a notice and its progress bar is
				// left unchanged.
				if (HAVE_TELEPHONY) {
					tv_mobile_data_statistic.setText(MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
					setCircularProgress(cp_mobile_data, (int) MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
				} else {
					tv_mobile_data_statistic.setText(context.getString(R.string.str_no_phone_function));
				}
			}
		}
		if (screen_rule_bluetooth == true) {
			if (bluetooth_seconds_diff_in_sec >= 3) {
				BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING",
						BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
				BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong(
						"BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT", BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
				tv_bluetooth_statistic.setText(BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
				setCircularProgress(cp_bluetooth, (int) BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
			}
		}
		if (screen_rule_data_sync == true) {
			if (data_sync_seconds_diff_in_sec >= 3) {
				DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING",
						DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
				DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT",
						DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
				tv_data_sync_statistic.setText(DATA_SYNC_COMPLETE_OFF_ZEIT_STRING + "");
				setCircularProgress(cp_data_sync, (int) DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
			}
		}
	}

	/**
	 * Counts whole days only, truncated; negative durations count as 0.
	 */
	public static long getDays(long dauer_millisec) {
		if (dauer_millisec < 0) {
			return 0;
		}
		return TimeUnit.MILLISECONDS.toDays(dauer_millisec);
	}
	
	/**
	 * Splits the duration into days, hours, minutes and seconds, removing each unit before the
	 * next is taken; leftover milliseconds are dropped. Example: 90061000 ms gives one day plus
	 * "01:01:01 h". Negative input returns null.
	 */
	public static String getTimeString(Context context, long dauer_millisec) {
		if (dauer_millisec < 0) {
			return null;
		}
		long toDays = TimeUnit.MILLISECONDS.toDays(dauer_millisec);
		dauer_millisec -= TimeUnit.DAYS.toMillis(toDays);
		long hours = TimeUnit.MILLISECONDS.toHours(dauer_millisec);
		dauer_millisec -= TimeUnit.HOURS.toMillis(hours);

		long toMinutes = TimeUnit.MILLISECONDS.toMinutes(dauer_millisec);
		dauer_millisec -= TimeUnit.MINUTES.toMillis(toMinutes);

		long toSeconds = TimeUnit.MILLISECONDS.toSeconds(dauer_millisec);

		StringBuilder sb = new StringBuilder(64);
		if (toDays > 0) {
			sb.append(toDays);
			sb.append(" " + context.getString(R.string.str_days) + ", ");

		}
		if (hours < 10)
			sb.append("0");
		sb.append(hours);
		sb.append(":");
		if (toMinutes < 10)
			sb.append("0");
		sb.append(toMinutes);
		sb.append(":");
		if (toSeconds < 10)
			sb.append("0");
		sb.append(toSeconds);
		sb.append(" h");
		return (sb.toString());
	}


        private void showWelcome() {

                final Dialog dialogwelcome = new Dialog(context);

                dialogwelcome.getWindow();
                // A window feature must be requested before setContentView, or Android throws.
                dialogwelcome.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogwelcome.setContentView(R.layout.dialog_welcome);
                dialogwelcome.setCanceledOnTouchOutside(true);
                dialogwelcome.setCancelable(true);
                dialogwelcome.show();

                ToggleButton tb_dont_show = (ToggleButton) dialogwelcome.findViewById(R.id.togglebutton_dont_show);
                tb_dont_show.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only checking the toggle writes the flag. Unchecking it again
                                // does not restore SHOW_WELCOME, so once it is set it stays false.
                                if (isChecked) {
                                        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                                        editor = preferences.edit();
                                        editor.putBoolean("SHOW_WELCOME", false);
                                        editor.apply();
                                        // The dialog closes 250 ms after the toggle is checked, on
                                        // the thread that created the Handler.
                                        Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                        dialogwelcome.cancel();
                                                }
                                                }, 250);
                                }
                        }
                });

        }

        public static String getStringFromInt(int value) {
                return String.valueOf(value);
        }

        /**
         * Returns the visible share of the view as 0–100, or -1 when it is not shown. For example,
         * 100x50 visible pixels of a 100x200 view gives 25. The result is truncated, and a
         * zero-size view divides 0.0 by 0.0, which gives NaN and casts to 0.
         */
        public static int getVisiblePercent(View v) {

                if (v.isShown()) {

                        Rect r = new Rect();
                        v.getGlobalVisibleRect(r);
                        double sVisible = r.width() * r.height();
                        double sTotal = v.getWidth() * v.getHeight();
                        return (int) (100 * sVisible / sTotal);
                } else {
                        return -1;
                }
        }

        public static void closeMyService(Context ctx) {
                ctx.stopService(new Intent(ctx, WLAN_o_Matic_Services.class));
        }

        public static void startMyService(Context ctx) {

                // Without an active rule, a running service is stopped and the status view is
                // refreshed. The method then returns before any statistics or views are touched.
                if (!checkActiveRules()) {
                        Toast.makeText(ctx, ctx.getString(R.string.str_no_active_rule), Toast.LENGTH_SHORT).show();
                        if (isServiceExisted(ctx, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null)
                                closeMyService(ctx);
                        FirstFragment.getInstance().setMyStatus();
                        return;
                }

                // Statistics are reset only on the first start after MAIN_START is set. It is
                // cleared at the end of this block, so later restarts keep the accumulated values.
                if (MAIN_START) { // reset statistics
                        // reset variable(s) and data
                        WLAN_COMPLETE_OFF_TIME_IN_PERCENT = 0;
                        MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = 0;
                        BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = 0;
                        DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = 0;
                        SERVICE_START_ZEIT = LocalDateTime.now().toString();
                        WLAN_COMPLETE_OFF_ZEIT_STRING = "00:00:00 h, 0%\n" + ctx.getString(R.string.str_wlan_was_off);
                        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "00:00:00 h, 0%\n" + ctx.getString(R.string.str_mobile_data_was_off);
                        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "00:00:00 h, 0%\n" + ctx.getString(R.string.str_bluetooth_was_off);
                        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "00:00:00 h, 0%\n" + ctx.getString(R.string.str_data_sync_was_off);
                        WifiManager wifi_manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                        // These record the state of each radio and of sync at the moment
                        // monitoring begins.
                        START_WLAN_WAS_ON = wifi_manager.isWifiEnabled(); // if wlan is on > true
                        START_MOBILE_DATA_WAS_ON = isMobileDataEnabled();
                        START_BLUETOOTH_WAS_ON = isBluetoothEnabled();
                        START_DATA_SYNC_WAS_ON = isDataSyncEnabled();
                        // write variable(s) and data
                        preferences = ctx.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putInt("SERVICE_RESTARTS", 0);
                        editor.putString("SERVICE_START_ZEIT", SERVICE_START_ZEIT);
                        editor.putLong("WLAN_COMPLETE_OFF_ZEIT", 0);
                        editor.putString("WLAN_COMPLETE_OFF_ZEIT_STRING", WLAN_COMPLETE_OFF_ZEIT_STRING);
                        editor.putLong("MOBILE_DATA_COMPLETE_OFF_ZEIT", 0);
                        editor.putString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING", MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
                        editor.putLong("BLUETOOTH_COMPLETE_OFF_ZEIT", 0);
                        editor.putString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING", BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
                        editor.putLong("DATA_SYNC_COMPLETE_OFF_ZEIT", 0);
                        editor.putString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING", DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
                        editor.putLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT", WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
                        editor.putLong("MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
                        editor.putLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT", BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
                        editor.putLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT", DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
                        editor.putBoolean("WLAN_OFF_ACTIVE", false);
                        editor.putBoolean("MOBILE_DATA_OFF_ACTIVE", false);
                        editor.putBoolean("BLUETOOTH_OFF_ACTIVE", false);
                        editor.putBoolean("DATA_SYNC_OFF_ACTIVE", false);
                        editor.putBoolean("SERVICE_RUNS", true);
                        editor.putBoolean("HAVE_TELEPHONY", HAVE_TELEPHONY);
                        editor.putBoolean("MAIN_START", true);
                        editor.putBoolean("START_WLAN_WAS_ON", START_WLAN_WAS_ON);
                        editor.putBoolean("START_MOBILE_DATA_WAS_ON", START_MOBILE_DATA_WAS_ON);
                        editor.putBoolean("START_BLUETOOTH_WAS_ON", START_BLUETOOTH_WAS_ON);
                        editor.putBoolean("START_DATA_SYNC_WAS_ON", START_DATA_SYNC_WAS_ON);
                        editor.apply();
                        MAIN_START = false;
                }

                // The views and rings are reset to 0 on every call, not only after a statistics
                // reset.
                tv_wlan_statistic.setText(WLAN_COMPLETE_OFF_ZEIT_STRING);
                setCircularProgress(cp_wlan, 0);

                // Devices without telephony show a fixed notice instead of mobile data statistics.
                if (HAVE_TELEPHONY)
                        tv_mobile_data_statistic.setText(MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
                else
                        tv_mobile_data_statistic.setText(ctx.getString(R.string.str_no_phone_function));
                setCircularProgress(cp_mobile_data, 0);

                tv_bluetooth_statistic.setText(BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
                setCircularProgress(cp_bluetooth, 0);

                tv_data_sync_statistic.setText(DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
                setCircularProgress(cp_data_sync, 0);

                // A running service is stopped before starting again, so every call ends with a
                // newly started instance.
                if (isServiceExisted(ctx, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) { // service is exist or not
                        closeMyService(ctx);
                        ctx.startService(new Intent(ctx, WLAN_o_Matic_Services.class)); // after close the service start it again
                } else {
                        ctx.startService(new Intent(ctx, WLAN_o_Matic_Services.class));
                }
        }

        @TargetApi(19)
        private void setTranslucentStatus(boolean on) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // Only the translucent-status bit is set or cleared; all other window flags are
                // kept. The change takes effect only through setAttributes.
                if (on) {
                        winParams.flags |= bits;
                } else {
                        winParams.flags &= ~bits;
                }
                win.setAttributes(winParams);
        }

        private static void ReadBatteryStatus(final CircularProgressBar cp_battery) {

                cp_battery.setProgress(0);

                // Passing a null receiver only returns the last sticky battery broadcast, without
                // registering anything. Each missing extra reads as -1.
                Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                // The temperature extra is in tenths of a degree Celsius: 315 becomes 31.5. A
                // missing extra (-1) shows as -0.1.
                double degree_celsius = (double)temperature / 10;
                // For example, 31.5 °C gives 9/5 * 31.5 + 32 = 88.7 °F.
                double fahrenheit = 9.0 / 5.0 * degree_celsius + 32;
                boolean battery_good, usbCharge, acCharge, wirelessCharge, isCharging;

                if (voltage < 9)
                        battery_good = false;
                else if (voltage == 9)
                        battery_good = true;
                else
                        battery_good = true;

                NumberFormat.getInstance(Locale.US);
                // The US locale guarantees '.' as the decimal separator. Only the Fahrenheit value
                // is rounded to one digit; Celsius is printed as the raw double.
                NumberFormat fnum = NumberFormat.getInstance(Locale.US); // rounding
                fnum.setMaximumFractionDigits(1);

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging, so no drain estimate is made while it stays
                // plugged in at 100%.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                String battery_status_discharge = context.getString(R.string.str_battery_discharges);
                String battery_status = context.getString(R.string.str_unknown);

                // Are we charging / charged?

                if (isCharging) {

                        // How are we charging?
                        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                        acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                        wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

                        // battery_status holds the final status text. If the plug type
                        // matches none of the three checks, it stays as the generic unknown
                        // string.
                        if (usbCharge) {
                                battery_status = context.getString(R.string.str_usb_charging);
                        } else if (acCharge) {
                                battery_status = context.getString(R.string.str_ac_charging);
                        } else if (wirelessCharge) {
                                battery_status = context.getString(R.string.str_wireless_charging);
                        }

                        // Read the last charge time from Settings

                        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        // Each read falls back to the current static value when the key is absent,
                        // so a missing key keeps the last in-memory value rather than resetting
                        // it.
                        LAST_CHARGE_BATTERY_PERCENT = preferences.getInt("LAST_CHARGE_BATTERY_PERCENT", LAST_CHARGE_BATTERY_PERCENT);
                        LAST_CHARGE_TIME_IN_MILLIES = preferences.getLong("LAST_CHARGE_TIME_IN_MILLIES", LAST_CHARGE_TIME_IN_MILLIES);
                        CURRENTLY_CHARGE_STATE = preferences.getInt("CURRENTLY_CHARGE_STATE", CURRENTLY_CHARGE_STATE);


                } else {

			/*
                                  Read the last charge time and battery level and calculate the time passed
				  since then. Then correlate the relative difference to the absolute difference from then to discharged (0%)
				  to calculate an estimate of the "battery life".
			*/

                        battery_status = battery_status_discharge;

                        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        CURRENTLY_CHARGE_STATE = preferences.getInt("CURRENTLY_CHARGE_STATE", CURRENTLY_CHARGE_STATE);
                        LAST_CHARGE_TIME_IN_MILLIES = preferences.getLong("LAST_CHARGE_TIME_IN_MILLIES", LAST_CHARGE_TIME_IN_MILLIES);

                        // Read the last charge battery state from Settings

                        if (CURRENTLY_CHARGE_STATE == 2) {

                                LAST_CHARGE_BATTERY_PERCENT = preferences.getInt("LAST_CHARGE_BATTERY_PERCENT", LAST_CHARGE_BATTERY_PERCENT);
                                // This counts from midnight, matching how
                                // LAST_CHARGE_TIME_IN_MILLIES is compared here; the date is
                                // dropped.
                                long time_now_in_millies = new LocalTime(LocalTime.now()).getMillisOfDay(); // get this as millisOfDay
                                long millies_last_discharge = time_now_in_millies - LAST_CHARGE_TIME_IN_MILLIES;
                                // Both times are milliseconds of the day, so a charge before
                                // midnight makes the difference negative. For example, a charge at
                                // 23:00 (82,800,000) and now 01:00 (3,600,000) gives -79,200,000;
                                // adding 86,400,000 yields 7,200,000, which is 2 h. Gaps of a full
                                // day or more cannot be told apart from shorter ones.
                                if (millies_last_discharge < 0) {
                                        // the last charge was before midnight
                                        millies_last_discharge = time_now_in_millies + 1000 * 60 * 60 * 24 - LAST_CHARGE_TIME_IN_MILLIES;
                                }
                                long battery_lifetime = 0;

                                if (level != LAST_CHARGE_BATTERY_PERCENT) {
                                        // Estimates the remaining time by extending the observed
                                        // drain rate down to 0%. For example, going from 80% to
                                        // 60% over 7,200,000 ms (2 h) gives 60 * 7,200,000 / 20 =
                                        // 21,600,000 ms, which is 6 h. The multiplication happens
                                        // before the division so the integer result is not
                                        // truncated early.
                                        battery_lifetime = (level * millies_last_discharge) / (LAST_CHARGE_BATTERY_PERCENT - level);
                                        myBatteryTime = WLAN_o_MaticActivity.getTimeString(context, battery_lifetime);
                                } else if (level == LAST_CHARGE_BATTERY_PERCENT) {
                                        // No drop seen yet: a drop of 5 percent is assumed.
                                        battery_lifetime = (level * millies_last_discharge) / ((LAST_CHARGE_BATTERY_PERCENT + 5) - LAST_CHARGE_BATTERY_PERCENT);
                                        myBatteryTime = WLAN_o_MaticActivity.getTimeString(context, battery_lifetime);
                                }

                        }
                }

                // A null myBatteryTime means no estimate has ever been made, so the battery-life
                // line is left out.
                if (myBatteryTime == null) {
                        tv_battery.setText(context.getString(R.string.str_battery_capacity) + " " + level + context.getString(R.string.str_percent_sign) + "\n" +
                                context.getString(R.string.str_battery_temp) + " " + degree_celsius + "°C" + " (" + fnum.format(fahrenheit) + "°F)" + "\n" +
                                context.getString(R.string.str_battery_status) + " " + battery_status);
                } else {
                        tv_battery.setText(context.getString(R.string.str_battery_capacity) + " " + level + context.getString(R.string.str_percent_sign) + "\n" +
                                context.getString(R.string.str_battery_temp) + " " + degree_celsius + "°C" + " (" + fnum.format(fahrenheit) + "°F)" + "\n" +
                                context.getString(R.string.str_battery_status) + " " + battery_status + "\n" +
                                context.getString(R.string.str_battery_life) + " " + myBatteryTime);
                }
                cp_battery.setStrokeWidth(12);
                // The ring animates from 0 up to the level, with the title tracking each step. The
                // subtitle is set only when the animation finishes.
                cp_battery.animateProgressTo(0, level, new CircularProgressBar.ProgressAnimationListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationProgress(int progress) {
                                cp_battery.setTitle(progress + "%");
                        }

                        @Override
                        public void onAnimationFinish() {
                                cp_battery.setSubTitle("LEVEL");
                        }
                });
        }

        private static void setCircularProgress(final CircularProgressBar cp_some, final int percent) {

                // Unlike the battery ring, no subtitle is set when the animation finishes.
                cp_some.animateProgressTo(0, percent, new CircularProgressBar.ProgressAnimationListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationProgress(int progress) {
                                cp_some.setTitle(progress + "%");
                        }

                        @Override
                        public void onAnimationFinish() {
                        }
                });
        }

        public String checkWifiIsConnected(Context context) {
                String ssid;
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();

                        // Returns null when there is no active network, the active network is not
                        // Wi-Fi, or it is not connected.
                        if (null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {

                                if (info.isConnected()) {
                                        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                        WifiInfo mwifiinfo = wifimanager.getConnectionInfo();
                                        ssid = mwifiinfo.getSSID();
                                        // getSSID wraps names it can decode in double quotes. All
                                        // quotes are stripped, including any that are part of the
                                        // name itself.
                                        if (ssid.contains("\""))
                                                ssid = ssid.replaceAll("\"", "");
                                        return ssid;
                                } else {
                                        return null;
                                }
                        }

                return null;
        }

        /**
         * Returns true when the SSID already has a rule. A Cell ID not yet stored is appended to
         * that SSID's rule as a space-separated entry.
         */
        boolean checkCellIDDatabase (int CellID, String SSID) {
                boolean Exist;

                // Cell IDs are matched by their decimal string form.
                Rules contains_check = rules_database.containsCellID(getStringFromInt(CellID));
                if (contains_check == null) {
                        // the CellID is new: add it to the rule of a known SSID
                        Rules find_ssid = rules_database.findSSID(String.valueOf(SSID));
                        if (find_ssid != null) {
                                int MyID = find_ssid.getID();
                                rules_database = new RulesDatabaseHandler(context, null, null, 1);
                                Rules get_rules = rules_database.getRules(MyID);
                                get_rules.setCellid(get_rules.getCellid() + " " + getStringFromInt(CellID));
                                rules_database.updateRules(get_rules);
                                Exist = true;
                        } else {
                                Exist = false;
                        }
                } else { // the CellID already exist but, is the SSID new or known?
                        // A known Cell ID under a different SSID is not added to that SSID's rule.
                        // The result depends only on whether the SSID has a rule.
                        if (!contains_check.getSSID().equals(SSID)) {
                                // the SSID is not the one that is in the database
                                // find the SSID in the database
                                Rules find_ssid = rules_database.findSSID(String.valueOf(SSID));
                                if (find_ssid != null) {
                                        Exist = true;
                                } else {
                                        Exist = false;
                                }
                        } else {
                                Exist = true; // SSID and CellID are known
                        }
                }

                return Exist;
        }

    /**
     * Returns a cell ID for the given location, or -1 when none can be read. A GSM location yields
     * its cid, a CDMA location its base station ID, and any other type is read from the telephony
     * manager's current location.
     */
    private int getCellID( CellLocation myCellLocation ) {
        int result = -1;
        int c_id = -1;

        if (myCellLocation == null) {
            return result;
        }

        if (myCellLocation instanceof GsmCellLocation) {
            c_id = ((GsmCellLocation) myCellLocation).getCid();
            // Integer.MAX_VALUE is the value GSM reports when the cid is not known.
            if (c_id == Integer.MAX_VALUE) {
                // cell ID unknown
                return result;
            }
            result = c_id;
        } else if (myCellLocation instanceof CdmaCellLocation) {
            c_id = ((CdmaCellLocation) myCellLocation).getBaseStationId();
            result = c_id;
        } else {
            // The fallback below needs either fine or coarse location permission. Without both it
            // gives -1.
            if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )!= PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )!= PackageManager.PERMISSION_GRANTED) {
                return result;
            }
            CellLocation cLocWCDMA = telephonyManager.getCellLocation();
            if (cLocWCDMA == null) {
                return result;
            }

            // The text form is split on commas after the brackets are removed, and field 1 is
            // parsed. For example, "[12,34,56]" becomes "12,34,56", and 34 is returned. A
            // non-numeric field gives -1.
            String summary = cLocWCDMA.toString();
            // remove brackets
            summary = summary.replace("[", "");
            summary = summary.replace("]", "");

            String array[] = summary.split(",");

            try {
                c_id = Integer.parseInt(array[1]);
                result = c_id;
            } catch (NumberFormatException e) {
                return result;
            }
        }

        return result;
    }

    /**
     * This uses the static context, so that context must be set before it is called.
     */
    private static void buyProVersionAlert(){

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_pro_version, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        Button button_yes = (Button) promptsView.findViewById(R.id.button_yes);
        Button button_no = (Button) promptsView.findViewById(R.id.button_no);

        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setView(promptsView);

        final Dialog mydialog = alertDialogBuilder.create();
        mydialog.show();

        // The listeners are attached after show(). They close the dialog themselves, because the
        // layout's own buttons are used instead of builder buttons.
        button_yes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.cancel();

                        Uri uri = Uri.parse("http://market.android.com/details?id=de.melvono.wlan_o_matic_pro");
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent3);

                    }
                }
        );

        button_no.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.cancel();
                    }
                }
        );
    }

    /**
     * This does nothing unless WLAN_SOUND is set. true plays the on sound and false plays the off
     * sound.
     */
    private static void playWlanBeep(boolean on) {

        if (WLAN_SOUND) {
            if (on) {
                try {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.beephigh_wlan_on);
                    mp.start();
                    // Each player is released when its sound finishes, so repeated beeps do not
                    // keep players open.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    } );
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.beephigh_wlan_off);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    } );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Location getMyLocation() {
        // last known location of the best provider
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria mycriteria = new Criteria();
        // With enabledOnly false, disabled providers are also considered.
        String bestProvider = lm.getBestProvider( mycriteria, false );

        if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )!= PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )!= PackageManager.PERMISSION_GRANTED) {
            // This returns null without location permission. getLastKnownLocation can also return
            // null when the provider has no fix yet.
            return null;
        }
        Location location = lm.getLastKnownLocation( bestProvider );

        return location;
    }

    public void initAppoDeal() {
        Appodeal.getUserSettings( this ).setGender( UserSettings.Gender.MALE );
        Appodeal.setBannerViewId( R.id.appodealBannerView );
        Appodeal.cache( this, 7 );
        Appodeal.initialize( this, appKey, 7 );
        Appodeal.show( this, 64 );
    }

    private boolean initGoogleAd() {
        // The banner view is added to the layout only on the first call. Later calls just request
        // a new ad, so the layout never holds two banners.
        if (adView == null) {
            adView = new AdView( this );
            adView.setAdUnitId( MY_BANNER_UNIT_ID );
            adView.setAdSize( AdSize.SMART_BANNER );
            layoutGoogleAd = (LinearLayout) findViewById( R.id.linearlayout_myad );
            layoutGoogleAd.addView( adView );
            AdRequest adRequest = new AdRequest.Builder().setGender( AdRequest.GENDER_MALE ).build();
            adView.loadAd( adRequest );
        } else {
            AdRequest adRequest = new AdRequest.Builder().setGender( AdRequest.GENDER_MALE ).build();
            adView.loadAd( adRequest );
        }

        // A new interstitial is built on every call, while the banner view below is built only
        // once.
        interstitialAd = new InterstitialAd( this );
        interstitialAd.setAdUnitId( MY_INTERSTITATE_UNIT_ID );
        interstitialAd.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial_is_loaded = true;
            }

            @Override
            public void onAdClosed() {
                // load the next interstitial
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format( "onAdFailedToLoad (%s)", getErrorReason( errorCode ) );
                Log.d( TAG, message );
            }
        } );
        loadInterstitial();
        return true;
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd( adRequest );
    }

    public static void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The counter restarts only when an ad was actually shown. An unloaded ad leaves it at
            // or above the limit, so the next trigger tries again.
            interstitial_counter = 0;
        }
    }

    private void setupHuqIOSourceKit() {
        HISourceKit.getInstance().recordWithAPIKey( "YOUR_HUQ_API_KEY", getApplication() );
    }

    protected void checkPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted. With one denied the sum is -1.
        if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                + ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                + ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED) {

            // Ask directly only when no rationale is due for any of the three. Otherwise show the
            // explanation dialog first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                    && !ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                    && !ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE )) {
                // Request code 123 must match the check in onRequestPermissionsResult, or the
                // answer is ignored.
                ActivityCompat.requestPermissions( this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CODE );
            } else {
                // explain why the permissions are needed before asking again
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setMessage( context.getString( R.string.str_permissions_needed ) );
                builder.setTitle( context.getString( R.string.str_please_grant_those_permissions ) );
                builder.setPositiveButton( context.getString( R.string.str_ok ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ActivityCompat.requestPermissions( WLAN_o_MaticActivity.this,
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CODE );
                    }
                } );
                // Cancel closes the dialog without requesting anything.
                builder.setNeutralButton( context.getString( R.string.str_cancel ), null );
                builder.create().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to the request made with code 123 are handled here.
        if (requestCode != MY_PERMISSIONS_REQUEST_CODE) {
            return;
        }

        if (grantResults.length > 0
                && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            setupHuqIOSourceKit();
            initTelephony();
            SecondFragment secondFragment = SecondFragment.getInstance();
            // This must run before getRulesCount, which reads rules_database.
            initRulesDataBase();
            int rulesCount = rules_database.getRulesCount();
            FirstFragment firstFragment = FirstFragment.getInstance();
            secondFragment.initMapOSM( myView );
            secondFragment.initGPS();
            setToggleLeiste();

            if (rulesCount > 0) {
                firstFragment.deleteRuleView();
                startAmimFadeOut2( fl_rule_main );
                startAmimFadeIn2( fl_rule_main );
                startAmimFadeOut2( fl_statistic_main );
                startAmimFadeIn2( fl_statistic_main );
                firstFragment.setMyRules();
                firstFragment.setMyStatus();
            } else {
                startAmimFadeOut2( fl_rule_main );
                startAmimFadeIn2( fl_rule_main );
                startAmimFadeOut2( fl_statistic_main );
                startAmimFadeIn2( fl_statistic_main );
                firstFragment.setMyStatus();
            }
        } else {
            Toast.makeText( this, context.getString( R.string.str_permissions_denied ), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Codes other than 0 to 3 give an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case 0:
                errorReason = "Internal error";
                break;
            case 1:
                errorReason = "Invalid request";
                break;
            case 2:
                errorReason = "Network Error";
                break;
            case 3:
                errorReason = "No fill";
                break;
            default:
                break;
        }
        return errorReason;
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerList.setItemChecked( position, true );

            if (position == 1) {
                // show help
                ShowHelpWindow();
            }

            else if (position == 2) {
                // show info
                ShowInfoWindow(context);
            }

            else if (position == 3) {
                final Dialog dialog = new Dialog( context );
                dialog.getWindow();
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialog.setContentView( R.layout.dialog_disclaimer );

                dialog.setCanceledOnTouchOutside( true );
                dialog.setCancelable( true );

                dialog.show();

            }
            else if (position == 5) {
                // Leaving through item 5 counts twice as much as a drawer state change.
                interstitial_counter = interstitial_counter + 2;

                // Below Lollipop the interstitial is shown through AdMob, otherwise through
                // Appodeal with type 3. Both checks use a single &, so both sides are always
                // evaluated.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                            & (interstitialAd.isLoaded())) {
                        showInterstitial();
                    }
                }

                else {

                    if (Appodeal.isLoaded( Appodeal.INTERSTITIAL )
                            & (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                            ) {

                            Appodeal.show( WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL );
                            interstitial_counter = 0;
                    }
                }

                // The activity closes whether or not an ad was shown.
                finish();

            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            mCellLocation = location;
            // The stored location is kept even when no usable cell ID is found.
            int cell_id = getCellID(location);

            // nur Zell-IDs größer 2 verwenden
            if (cell_id > 2 ) {
                // prüfen ob Datenbank dazu existiert
                String ssid = checkWifiIsConnected(context);
                if (ssid != null) {
                    if (!checkCellIDDatabase(cell_id, ssid)) {
                        // The name joins SSID and cell ID, for example "Home - 12345".
                        String offiziellerName = ssid + " - " + cell_id;
                        String cell_id_str = String.valueOf( cell_id );
                        // A rule is added only while database_existiert is set. The flag is then
                        // cleared and listening stops, so one listening session adds at most one
                        // rule.
                        if (database_existiert) {
                            rules_database.addRules( new Rules( offiziellerName, cell_id_str, ssid, RULE_CELLID, "-1", "-1", "-1",
                                    "-1", ACTIVATED, "81" ) );
                        }
                        database_existiert = false;
                        // phone_State_listener wieder deaktivieren
                        if (HAVE_TELEPHONY) {
                            telephonyManager.listen( phoneStateListener, PhoneStateListener.LISTEN_NONE );
                        }
                    }

                }
            }

        }
    }

    private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

        public CustomActionBarDrawerToggle(Activity mActivity, DrawerLayout mDrawerLayout) {
            super( mActivity, mDrawerLayout, R.drawable.ic_drawer2, R.string.str_open, R.string.str_close );
        }

        @Override
        public void onDrawerClosed(View view) {
            drawerOpen = false;
            // The options menu is rebuilt so it reflects the new drawer state.
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // 1: drawer is being dragged
            if (newState == 1) {
                drawerOpen = true;
            }
            // This runs on every drawer state change, not once per opening. A single drag can pass
            // through several states and count several times.
            interstitial_counter = interstitial_counter + 1;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                        & (interstitialAd.isLoaded())) {
                    showInterstitial();
                }
            } else if ((interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT)
                    & Appodeal.isLoaded( Appodeal.INTERSTITIAL )) {
                Appodeal.show( WLAN_o_MaticActivity.this, Appodeal.INTERSTITIAL );
                interstitial_counter = 0;
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerOpen = true;
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }
    }

    /**
     * Settings page. Each control mirrors a static field of the activity. Sliders update that
     * field while moving and persist it when released. Switches persist on every change, and
     * several of them restart a running service and refresh the first page.
     */
    public static class ThirdFragment extends Fragment {
        Context context;
        SeekBar sb_accuracy;
        SeekBar sb_timeloop;
        TextView tv_meter;
        TextView tv_seconds;
        View view = null;

        @Override
        public View onCreateView(LayoutInflater myinflater, ViewGroup mycontainer, Bundle savedInstanceState) {
            // The container must not be null here, since the context for every preference write in
            // this fragment comes from it.
            context = mycontainer.getContext();

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = myinflater.inflate(R.layout.main_settings, mycontainer,false);

            final ScrollView sv_settings = (ScrollView)view.findViewById(R.id.scrollview_settings);

            // These static switch fields end up pointing at the views of the most recently created
            // fragment view.
            sw_service_start_at_boot = (Switch)view.findViewById(R.id.switch_service_start_at_boot);
            sw_auto_learning = (Switch)view.findViewById(R.id.switch_automatic_learning);
            sw_notification = (Switch)view.findViewById(R.id.switch_show_notification);
            sw_notification_icon = (Switch)view.findViewById(R.id.switch_show_notification_icon);
            sw_show_service_symbol = (Switch)view.findViewById(R.id.switch_show_service_symbol);
            sw_wlan_sound = (Switch)view.findViewById(R.id.switch_play_wlan_sound);
            final Switch sw_original_settings = (Switch)view.findViewById(R.id.switch_original_settings);
            final LinearLayout ll_expert = (LinearLayout)view.findViewById(R.id.linearlayout_expert);
           final ToggleButton togglebutton_expert = (ToggleButton)view.findViewById(R.id.togglebutton_expert);
            tv_seconds=(TextView)view.findViewById(R.id.textview_timeloop) ;
           final TextView tv_seconds_max=(TextView)view.findViewById(R.id.textview_maxvalue) ;
            sb_timeloop=(SeekBar)view.findViewById(R.id.seekbar_timeloop);
            final TextView tv_meter2 = (TextView)view.findViewById(R.id.textview_distance2);
            tv_meter = (TextView)view.findViewById(R.id.textview_distance);
            sb_accuracy = (SeekBar)view.findViewById(R.id.seekbar_distance);
            final TextView tv_maxvalue_transparency=(TextView)view.findViewById(R.id.textview_maxvalue_transparency);
            final TextView tv_widget_transparency=(TextView)view.findViewById(R.id.textview_transparency);
            final SeekBar sb_widget_transparency=(SeekBar)view.findViewById(R.id.seekbar_transparency);
            // stored as alpha 0..255, shown as transparency in percent; the field keeps the alpha
            final int transparency_percent=((WIDGET_TRANSPARENCY*100/255)-100)*-1;
            tv_maxvalue_transparency.setText(String.valueOf(transparency_percent)+" / 100%");
            tv_widget_transparency.setText(getString(R.string.str_widget_transparency)+" "+String.valueOf(transparency_percent)+"%");
            sb_widget_transparency.setProgress(transparency_percent);
            sb_widget_transparency.setSecondaryProgress(transparency_percent);

            final TextView tv_min_time=(TextView)view.findViewById(R.id.textview_min_time);
            final TextView tv_min_time2=(TextView)view.findViewById(R.id.textview_min_time2);
            final SeekBar sb_min_time=(SeekBar)view.findViewById(R.id.seekbar_min_time);

            tv_min_time.setText(String.valueOf(MIN_TIME_BW_UPDATES)+" / "+getString(R.string.str_120_minutes));
            tv_min_time2.setText(getString(R.string.str_min_time)+" "+String.valueOf(MIN_TIME_BW_UPDATES)+" "+getString(R.string.str_minutes));
            sb_min_time.setProgress((int)MIN_TIME_BW_UPDATES);
            sb_min_time.setSecondaryProgress((int)MIN_TIME_BW_UPDATES);

            final TextView tv_min_distance=(TextView)view.findViewById(R.id.textview_min_distance);
            final TextView tv_min_distance2=(TextView)view.findViewById(R.id.textview_min_distance2);
            final SeekBar sb_min_distance=(SeekBar)view.findViewById(R.id.seekbar_min_distance);

            tv_min_distance.setText(String.valueOf(MIN_DISTANCE_CHANGE_FOR_UPDATES)+" / "+getString(R.string.str_1000_meter));
            tv_min_distance2.setText(getString(R.string.str_min_distance)+" "+String.valueOf(MIN_DISTANCE_CHANGE_FOR_UPDATES)+" "+getString(R.string.str_meter));
            sb_min_distance.setProgress((int)MIN_DISTANCE_CHANGE_FOR_UPDATES);
            sb_min_distance.setSecondaryProgress((int)MIN_DISTANCE_CHANGE_FOR_UPDATES);


            tv_seconds.setText(getString(R.string.str_polling_interval2)+" "+String.valueOf(INTERVAL_SECONDS)+" "+getString(R.string.str_seconds));
            tv_seconds_max.setText(String.valueOf(INTERVAL_SECONDS)+" / "+getString(R.string.str_300_seconds));
            sb_timeloop.setProgress(INTERVAL_SECONDS);
            sb_timeloop.setSecondaryProgress(INTERVAL_SECONDS);

            tv_meter.setText(getString(R.string.str_location_accuracy2)+" "+String.valueOf(POSITION_DISTANCE)+" "+getString(R.string.str_meter));
            sb_accuracy.setProgress(INTERVAL_SECONDS);
            tv_meter2.setText(String.valueOf(POSITION_DISTANCE)+" / "+getString(R.string.str_500_meter));
            sb_accuracy.setProgress(POSITION_DISTANCE);
            sb_accuracy.setSecondaryProgress(POSITION_DISTANCE);


            // All initial setChecked and setProgress calls happen before any listener is attached.
            // So restoring saved values never writes preferences, restarts the service or counts
            // toward an interstitial. Registering the listeners earlier would fire all of that on
            // every view creation.
            sw_service_start_at_boot.setChecked(AUTOBOOT);
            sw_auto_learning.setChecked(AUTOLEARN);
            sw_notification.setChecked(SHOW_NOTIFICATION);
            sw_notification_icon.setChecked(SHOW_NOTIFICATION_ICON);
            sw_notification_icon.setChecked(SHOW_NOTIFICATION_ICON);
            sw_show_service_symbol.setChecked(SHOW_SERVICE_ICON);
            sw_original_settings.setChecked(RESTORE_ORIGINAL_SETTINGS);
            sw_wlan_sound.setChecked(WLAN_SOUND);

            tv_maxvalue_transparency.setText(String.valueOf(transparency_percent)+" / 100%");
            tv_widget_transparency.setText(getString(R.string.str_widget_transparency)+" "+String.valueOf(transparency_percent)+"%");
            sb_widget_transparency.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_widget_transparency.setSecondaryProgress(arg0.getProgress());

                    // the slider's percent back to alpha 0..255
                    WIDGET_TRANSPARENCY=(((arg0.getProgress())*255/100)-255)*-1;

                    // The preferences and editor are fetched again
                    // on every change and kept in the shared static fields. apply() writes
                    // asynchronously, so a read right after may still come from memory.
                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putInt("WIDGET_TRANSPARENCY", WLAN_o_MaticActivity.WIDGET_TRANSPARENCY );
                    WLAN_o_MaticActivity.editor.apply();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // While dragging, the field holds the raw percent from the slider. Only
                    // onStopTrackingTouch converts the slider's percent and writes it to the
                    // preferences.
                    WIDGET_TRANSPARENCY=arg1;
                    tv_maxvalue_transparency.setText(String.valueOf(WIDGET_TRANSPARENCY)+" / 100%");
                    tv_widget_transparency.setText(getString(R.string.str_widget_transparency)+" "+String.valueOf(WIDGET_TRANSPARENCY)+"%");
                }

            });


            sb_min_distance.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    // The secondary progress marks the last committed value. It is updated only
                    // when the user lets go, not while dragging.
                    sb_min_distance.setSecondaryProgress(arg0.getProgress());

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    // MIN_DISTANCE_CHANGE_FOR_UPDATES is written with putLong. Code reading this
                    // key must use getLong, or the preferences read throws a ClassCastException.
                    WLAN_o_MaticActivity.editor .putLong("MIN_DISTANCE_CHANGE_FOR_UPDATES", WLAN_o_MaticActivity.MIN_DISTANCE_CHANGE_FOR_UPDATES );
                    WLAN_o_MaticActivity.editor.apply();
                    // The service is restarted only when the check returns non-null. A stopped
                    // service is not started by changing a setting.
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                        startMyService(context);
                    }
                    // This runs whether or not the service was restarted. It relies on
                    // FirstFragment.getInstance() returning an instance at that moment.
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Multiplying and then dividing by the same number leaves the slider value
                    // unchanged. The lower bound of 10 metres is the only adjustment, so 5 becomes
                    // 10 and 250 stays 250.
                    int progress = arg1*1000/1000;
                    progress=(progress<10)?10:progress;

                    MIN_DISTANCE_CHANGE_FOR_UPDATES=progress;
                    tv_min_distance.setText(String.valueOf(progress)+" / "+getString(R.string.str_1000_meter));
                    tv_min_distance2.setText(getString(R.string.str_min_distance)+" "+String.valueOf(progress)+" "+getString(R.string.str_meter));
                }

            });

            sb_min_time.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_min_time.setSecondaryProgress(arg0.getProgress());
                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    // Stored as a long like the distance value, while INTERVAL_SECONDS and
                    // POSITION_DISTANCE are stored as int. The reader must use the matching getter
                    // for each key.
                    WLAN_o_MaticActivity.editor .putLong("MIN_TIME_BW_UPDATES", WLAN_o_MaticActivity.MIN_TIME_BW_UPDATES );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Minimum time is clamped to at least 1 minute, so a slider value of 0 is
                    // stored as 1.
                    int progress = arg1*120/120;
                    MIN_TIME_BW_UPDATES=(progress<1)?1:progress;
                    tv_min_time.setText(String.valueOf(MIN_TIME_BW_UPDATES)+" / "+getString(R.string.str_120_minutes));
                    tv_min_time2.setText(getString(R.string.str_min_time)+" "+String.valueOf(MIN_TIME_BW_UPDATES)+" "+getString(R.string.str_minutes));
                }

            });

            togglebutton_expert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked==true) {
                        startAmimFadeIn2(ll_expert);
                    } else {
                        startAmimFadeOut2(ll_expert);
                    }
                    // Every toggle of a counted control adds one. Starting from 4 with a limit of
                    // 20, the first ad becomes eligible after 16 changes. Below API 21 the AdMob
                    // interstitial is used, otherwise Appodeal with ad type 3.
                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ) {
                        // The single & evaluates both sides, so interstitialAd.isLoaded() runs on
                        // every counted change below API 21, even while the counter is under the
                        // limit. interstitialAd must therefore be non-null whenever this fragment
                        // is used there.
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                            }}
                            else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                // Only this branch resets the counter. The counter keeps rising
                                // past the limit until an ad is actually loaded, so the next
                                // change after loading shows it.
                                interstitial_counter = 0;
                            }

                    // The scroll is posted so that it runs after this handler returns. By then the
                    // expert panel's new state is part of the layout.
                    sv_settings.post(new Runnable() {
                        public void run() {
                            sv_settings.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

            });

            sb_timeloop.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_timeloop.setSecondaryProgress(arg0.getProgress());
                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putInt("INTERVAL_SECONDS", WLAN_o_MaticActivity.INTERVAL_SECONDS );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // The polling interval never goes below 5 seconds, so slider values 0 to 4 are
                    // all stored as 5.
                    int progress = arg1*300/300;
                    INTERVAL_SECONDS=(progress<5)?5:progress;
                    tv_seconds_max.setText(String.valueOf(INTERVAL_SECONDS)+" / "+getString(R.string.str_300_seconds));
                    tv_seconds.setText(getString(R.string.str_polling_interval2)+" "+String.valueOf(INTERVAL_SECONDS)+" "+getString(R.string.str_seconds));
                }

            });

            sb_accuracy.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    sb_accuracy.setSecondaryProgress(arg0.getProgress());

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putInt("POSITION_DISTANCE", WLAN_o_MaticActivity.POSITION_DISTANCE );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Position distance is clamped to at least 10 metres. The clamped value, not
                    // the raw slider value, is what the labels show and what gets stored.
                    int progress = arg1*500/500;
                    progress=(progress<10)?10:progress;
                    POSITION_DISTANCE=progress;
                    tv_meter2.setText(String.valueOf(progress)+" / "+getString(R.string.str_500_meter));
                    tv_meter.setText(getString(R.string.str_location_accuracy2)+" "+String.valueOf(progress)+" "+getString(R.string.str_meter));
                }

            });

            sw_original_settings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // This switch also shows or hides the expert panel, which it shares with the
                    // expert toggle button. Whichever control changed last decides the panel's
                    // visibility.
                    RESTORE_ORIGINAL_SETTINGS = sw_original_settings.isChecked();

                    if (isChecked==true) {
                        startAmimFadeIn2(ll_expert);
                    } else {
                        startAmimFadeOut2(ll_expert);
                    }

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("RESTORE_ORIGINAL_SETTINGS", WLAN_o_MaticActivity.RESTORE_ORIGINAL_SETTINGS );
                    WLAN_o_MaticActivity.editor.apply();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                       showInterstitial();
                            }} else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                interstitial_counter = 0;
                            }
                }
            });

            sw_wlan_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    WLAN_SOUND = sw_wlan_sound.isChecked();


                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("WLAN_SOUND", WLAN_o_MaticActivity.WLAN_SOUND );
                    WLAN_o_MaticActivity.editor.apply();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                    }
                    }else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                        interstitial_counter = 0;
                    }
                }
            });

            sw_show_service_symbol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SHOW_SERVICE_ICON = sw_show_service_symbol.isChecked();


                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("SHOW_SERVICE_ICON", WLAN_o_MaticActivity.SHOW_SERVICE_ICON );
                    WLAN_o_MaticActivity.editor.apply();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                            }} else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                interstitial_counter = 0;
                            }
                }
            });

                sw_service_start_at_boot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        AUTOBOOT = sw_service_start_at_boot.isChecked();

                        WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                        WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                        editor .putBoolean("AUTOBOOT", WLAN_o_MaticActivity.AUTOBOOT );
                        WLAN_o_MaticActivity.editor.apply();

                        interstitial_counter++;
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                            if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                              showInterstitial();
                        } } else   if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                interstitial_counter = 0;
                            }
                    }
                });

            sw_auto_learning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    AUTOLEARN = sw_auto_learning.isChecked();

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("AUTOLEARN", WLAN_o_MaticActivity.AUTOLEARN );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();
                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                     showInterstitial();
                    }}else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                            Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                            interstitial_counter = 0;
                    }
                }
            });

            sw_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SHOW_NOTIFICATION = sw_notification.isChecked();

                        WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                        WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                        WLAN_o_MaticActivity.editor .putBoolean("SHOW_NOTIFICATION", WLAN_o_MaticActivity.SHOW_NOTIFICATION );
                        WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                          showInterstitial();
                    } }else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                            Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                            interstitial_counter = 0;
                    }
                }
            });

            sw_notification_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SHOW_NOTIFICATION_ICON = sw_notification_icon.isChecked();

                    WLAN_o_MaticActivity.preferences = context.getSharedPreferences(WLAN_o_MaticActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
                    WLAN_o_MaticActivity.editor= WLAN_o_MaticActivity.preferences .edit();
                    WLAN_o_MaticActivity.editor .putBoolean("SHOW_NOTIFICATION_ICON", WLAN_o_MaticActivity.SHOW_NOTIFICATION_ICON );
                    WLAN_o_MaticActivity.editor.apply();
                    if (WLAN_o_MaticActivity.isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                        startMyService(context);
                    }
                    FirstFragment.getInstance().setMyStatus();

                    interstitial_counter++;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ) {
                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & interstitialAd.isLoaded()) {
                       showInterstitial();
                    } } else if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                        interstitial_counter = 0;
                    }
                }
            });

            return view;
        }

        @Override
        public void onPause() {
            // Skipped until the first resume has looked up the ad view.
            if (nativeAdViewExpress_02 != null) {
                nativeAdViewExpress_02.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            // The first resume after the view was created finds, loads and shows the ad, which
            // needs view to hold the inflated layout; every later resume just resumes that ad.
            if (nativeAdViewExpress_02 == null) {
                nativeAdViewExpress_02 = (NativeExpressAdView) view.findViewById(R.id.admob_native_express_02);

                AdRequest nativeExpressRequest = new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_MALE)
                        .build();
                nativeAdViewExpress_02.loadAd(nativeExpressRequest);
                // Shown before the load result arrives; the listener below hides it again on
                // failure.
                nativeAdViewExpress_02.setVisibility(View.VISIBLE);

                // Hide the ad view when no ad could be loaded
                nativeAdViewExpress_02.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(TAG, "734. ERROR: onAdFailedToLoad, "+errorCode);
                        // GONE rather than INVISIBLE, so the failed slot takes no layout space.
                        nativeAdViewExpress_02.setVisibility(View.GONE);
                    }
                });


            } else {
                nativeAdViewExpress_02.resume();
            }
            super.onResume();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The ad view goes with this layout; the next resume finds the one of the new layout.
            nativeAdViewExpress_02 = null;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        public static ThirdFragment newInstance(String text) {
            return new ThirdFragment();
        }
    }

	/**
	 * Builds the rule editor: rule name, time or location mode, position source, the map drawer
	 * and the four connection toggles.
	 */
	/**
	 * addMarker and the location listener write to the static toggle buttons and text views, so
	 * those must be non-null before either runs.
	 */
    public static class SecondFragment extends Fragment {
        private static SecondFragment secondFrag = null;
        Context secondFragcontext;
        View secondFragmentView;
        LocationManager locationManager;
        private OnMyLocationChangeListener mGpsListener = null;

        /**
         * requestLocationUpdates takes this value as a minimum distance in metres, so the value is
         * 25 m.
         */
        long MIN_DISTANCE_CHANGE_FOR_UPDATES2 = 25;
        /**
         * 1000 * 60 = 60,000 ms, one minute.
         */
        /**
         * This value is the minimum time between updates in milliseconds, so 60000 is one minute.
         */
        long MIN_TIME_BW_UPDATES2 = 1000 * 60;

        IMapController myMapController;
		/**
		 * Null until the matching picker has been confirmed. The duration is only computed once
		 * the other time is non-null.
		 */
        LocalTime myStartTime = null;
        LocalTime myEndTime = null;
        TextView tv_map = null;
        ScrollView sv_rules = null;
        TextView tv_location = null;
		TextView tv_position = null,tv_time=null;
        Button bu_show_map = null;
        /**
         * Static, so these widgets are shared by all SecondFragment instances.
         */
        static ToggleButton tb_wlan;
        static ToggleButton tb_bluetooth;
        static ToggleButton tb_mobile;
        static ToggleButton tb_sync;
        static ImageView iv_wlan;
        ImageView iv_bluetooth = null;
        ImageView iv_mobile = null;
        ImageView iv_sync = null;
		/**
		 * Holds -1 until both times exist. After that it is the start-to-end span in milliseconds,
		 * always between 0 and one day.
		 */
        long timeDifference = -1;

		/**
		 * These instance fields have the same names as the activity's statics, so inside this
		 * fragment and its listeners they refer to these fields. The statics are not touched here.
		 * startTimeInMillies and endTimeInMillies have no such copy, so they always refer to the
		 * activity's statics.
		 */
        int myPickerStartTime = 0;
        /**
         * An hour of -1 lies outside 0–23, so it cannot be mistaken for a picked hour.
         */
        int myPickerStartHour = -1;
        int myPickerStartMinute = 0;
        int myPickerEndTime = 0;
        int myPickerEndHour = -1;
        int myPickerEndMinute = 0;
        MapEventsOverlay OverlayEventos;
        DefaultResourceProxyImpl resourceProxy;

        public int     ZOOMLEVEL = 17;
        MyLocationNewOverlay myLocationOverlay = null;
        boolean map_is_pressed = false;
        boolean my_location_is_fixed = false;


        /**
         * The fragment that last built its view (the pager's page), else one created on the
         * first call.
         */
        public static SecondFragment getInstance() {
            if (secondFrag == null) {
                secondFrag = new SecondFragment();
            }
            return secondFrag;
        }
		View myView_SecondFrag;
		Context context_Second_Frag;
		
		@Override
		public View onCreateView(LayoutInflater a_inflater, ViewGroup a_container
				,Bundle savedInstanceState)
		{
   		   	// Takes the context from the container, so this expects a non-null container.
   		   	context_Second_Frag = a_container.getContext();
   		   	secondFrag = this;
   		   	myView_SecondFrag = a_inflater.inflate(R.layout.main_rules, a_container, false);
   		    // The views are published through the activity's statics so code outside the fragment
   		    // can reach them. Each call overwrites them with the views of the latest inflated
   		    // layout.
   		    myView = myView_SecondFrag;
   		    ll_time =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_time_rule);
   		    ll_location =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_location);
   		    ll_which_rule =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_which_rules);
   		    ll_which_deactivated =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_which_deactivated);
   		    ll_location_control = (LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_rule_location);
   		    ll_time_control = (LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_time_control);
   		    // All rule sections start hidden. Entering a name, choosing a mode or setting times
   		    // reveals them step by step.
   		    ll_time.setVisibility(View.GONE);
   		    ll_location.setVisibility(View.GONE);
   		    ll_which_rule.setVisibility(View.GONE);
   		    ll_which_deactivated.setVisibility(View.GONE);
   		    
   		    ed_newrulename= (EditText)myView_SecondFrag.findViewById(R.id.edittext_rulename);
   		    tb_position = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_rulepos);
   		    tb_time = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_rule_time);
   		    tb_current_position = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_current_position1);
   		    tb_marker_position = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_marker_position1);
   		    tv_new_position = (TextView)myView_SecondFrag.findViewById(R.id.textview_marker_position1);
   		    tv_current_position = (TextView)myView_SecondFrag.findViewById(R.id.textview_current_position1);
   		    tb_current_position_sd = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_current_position2);
   		    tb_marker_position_sd = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_marker_position2);
   		    tv_new_position_sd = (TextView)myView_SecondFrag.findViewById(R.id.textview_marker_position2);
   		    tv_current_position_sd = (TextView)myView_SecondFrag.findViewById(R.id.textview_current_position2);
   		    sd_map = (SlidingDrawer)myView_SecondFrag.findViewById(R.id.slidingdrawer_map);
   		    bu_show_map= (Button)myView_SecondFrag.findViewById(R.id.button_show_map);
   		    tv_map = (TextView)myView_SecondFrag.findViewById(R.id.textview_map);
   		    sv_rules = (ScrollView)myView_SecondFrag.findViewById(R.id.scrollview_rules);

   		    bu_starttime =(Button)myView_SecondFrag.findViewById(R.id.button_starttime);
   		    bu_endtime =(Button)myView_SecondFrag.findViewById(R.id.button_endtime);
   		    iv_rule_position = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_ruleposition);
   		    iv_rule_time= (ImageView)myView_SecondFrag.findViewById(R.id.imageview_ruletime);
   		    tv_start_time= (TextView)myView_SecondFrag.findViewById(R.id.textview_starttime);
   		    tv_end_time= (TextView)myView_SecondFrag.findViewById(R.id.textview_endtime);
   		    tv_position = (TextView)myView_SecondFrag.findViewById(R.id.textview_ruleposition);
   		    tv_time = (TextView)myView_SecondFrag.findViewById(R.id.textview_ruletime);
   		    tv_start_and_endtime= (TextView)myView_SecondFrag.findViewById(R.id.textview_startendtime);
   		    tb_monday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_monday);
   		    tb_tuesday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_tuesday);
   		    tb_wednesday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_wednesday);
   		    tb_thursday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_thursday);
   		    tb_friday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_friday);
   		    tb_saturday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_saturday);
   		    tb_sunday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_sunday);
   		    iv_wlan = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_wlan_01);
   		    tb_wlan = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_wlan_01);
   		    iv_bluetooth = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_bluetooth_01);
   		    tb_bluetooth= (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_bluetooth_01);
   		    iv_mobile = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_mobile_01);
   		    tb_mobile= (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_mobile_01);
   		    iv_sync = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_sync);
   		    tb_sync= (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_sync);
   		    
   		    // The "--" placeholder marks a time as not yet chosen. The pickers test for it with
   		    // contains("--"), so any new label text must not contain "--".
   		    tv_start_time.setText("--:-- h");
	   		tv_end_time.setText("--:-- h");
   		    
   		    // Blocks scrolling of the rules list while the map drawer is open
   		    sv_rules.setOnTouchListener(new View.OnTouchListener(){
		 		 @Override
				 public boolean onTouch(View a_view, MotionEvent a_event) 
		 		 {
		 			 // Returning true consumes the touch so the ScrollView does not scroll.
		 			 // Returning false lets it handle the touch normally.
		 			 if (scrollEnable ==true)
		 				 return false;
		 			 else
							return true; 
		 		 }
		 	 });
   		    
   		  sd_map.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
	 			@Override
	 			public void onDrawerOpened() {
	 				if (sd_map.isOpened())
	 				{
	 					my_bar.setDisplayShowCustomEnabled(false);
	 					my_bar.getCustomView().setVisibility(View.GONE);
	 		 		      my_bar.setDisplayShowTitleEnabled(true);
	 		 			  my_bar.setDisplayShowHomeEnabled(true);
	 		 			  
	 		 				my_bar.setTitle(getString(R.string.str_back));
	 		 				my_bar.setIcon(R.drawable.icon_back);
	 		 				my_bar.setDisplayHomeAsUpEnabled(true);
	 					// Blocks the rules list from scrolling while the map drawer is on top.
	 					scrollEnable = false;

	 					my_bar.setDisplayHomeAsUpEnabled(false);
	 					// These items stay hidden until the close listener rebuilds the action
	 					// bar.
	 					hideOption(R.id.new_rule);
						hideOption(R.id.refresh);
						hideOption(R.id.exit);
	 				}

	 			}
	 		});

	   	     sd_map.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

				@Override
				public void onDrawerClosed() {
					// Scrolling is re-enabled only once the drawer really reports closed.
					if (sd_map.isOpened()==false)
						scrollEnable = true;
					
					// Restores the action bar that fits the current state, since the open listener
					// replaced it with the back title and hid the menu items.
					if (new_rule_is_activ==true)
						setNewRuleActionbar();
					else
						setNormalActionBar();
					
				}
	    	  
	      });

               	     
	       initMapOSM(myView_SecondFrag);

                      		   
	       // EditText
	       
               
               ed_newrulename.addTextChangedListener(new TextWatcher()
               {
            	   @Override
            	   public void afterTextChanged(Editable a_text) 
            	   {
            		   // Only the first edit switches the action bar. Later typing shows the rule
            		   // choice only while it is hidden, as when the menu or the map began the rule.
            		   if (new_rule_is_activ == false || ll_which_rule.getVisibility() != View.VISIBLE)
            		   {
            			   String my_text = ed_newrulename.getText().toString();
            			   // An empty name does not start new-rule mode, so clearing the field
            			   // leaves the layout as it is.
            			   if((my_text != null) & (my_text.length() >0))
            			   {
            				   if (new_rule_is_activ == false)
            					   setNewRuleActionbar();
            				   
            				   	startAmimFadeIn(ll_which_rule);
                 	   			ll_which_rule.setVisibility(View.VISIBLE);
            			   }
            		   }
            				   
            	   }

				  @Override
				  public void beforeTextChanged(CharSequence a_s, int a_start,int a_count, int a_after) {}

				  @Override
				  public void onTextChanged(CharSequence a_s, int a_start,int a_before, int a_count) {}

            	   
                  }
               );
               
               
               
               tb_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton a_buttonView,
							boolean a_isChecked) {
						
						if(a_isChecked==true)
	        	         {
							startAmimFadeIn(ll_time);
	        	          ll_time.setVisibility(View.VISIBLE);
	        	          startAmimFadeOut(ll_location_control);
         	              ll_location_control.setVisibility(View.GONE);
     	                  ll_location_control.setVisibility(View.GONE);
     	                 ll_location.setVisibility(View.GONE);
     	                 // Unchecking the position toggle runs its else branch. That branch sees
     	                 // tb_time already checked, so it leaves ll_which_deactivated visible.
     	                 tb_position.setChecked(false);
     	                iv_rule_position.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
     	               iv_rule_time.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_blue));
     	                 
        	             }
        	             else
        	             {
        	                 startAmimFadeOut(ll_time);
        	            	 ll_time.setVisibility(View.GONE);
        	            	 startAmimFadeIn(ll_location_control);
         	            	 ll_location_control.setVisibility(View.VISIBLE);
        	                iv_rule_time.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
        	                // The summary is hidden only when neither time nor location mode is
        	                // on.
        	                if (tb_position.isChecked()==false)
        	                {
        	                	startAmimFadeOut(ll_which_deactivated);
        	                	ll_which_deactivated.setVisibility(View.GONE);
        	                }
        	             }
						if(new_rule_is_activ==false)
        	            	setNewRuleActionbar();
        	             
					}
        	    	   
               });
               
             tb_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            	 
				@SuppressWarnings({ "deprecation" })
				@Override
				public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
	        	         if(a_isChecked==true)
	        	         {
	        	        	 iv_rule_time.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
	        	        	 startAmimFadeOut(ll_time_control);
	        	        	 // ll_time is only faded out when it is currently shown.
	        	        	 if(ll_time.getVisibility()==View.VISIBLE )
	     	            	{
	     	            		 startAmimFadeOut(ll_time);
		        	        	 ll_time.setVisibility(View.GONE);

	     	            	}
	        	        	 
	        	        	 // The fade-in runs only when the control row is hidden, so it does
	        	        	 // not animate again if already visible.
	        	        	 if (ll_location_control.getVisibility() != View.VISIBLE)
        	        		 {
	        	        		 startAmimFadeIn(ll_location_control);
	        	        		 ll_location_control.setVisibility(View.VISIBLE);
        	        		 }
     	            		 
     	            	 startAmimFadeIn(ll_location);
	        	          ll_location.setVisibility(View.VISIBLE);
	        	          // Time and location modes exclude each other. Unchecking tb_time runs
	        	          // its else branch, which finds tb_position checked and keeps the
	        	          // summary.
	        	          tb_time.setChecked(false);
	        	          iv_rule_position.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_blue));
	        	          checkPositionProvider();
	        	                   	  
	        	             }
	        	             else
	        	             {
	        	            	 
		        	             startAmimFadeOut(ll_location);
		        	            	 ll_location.setVisibility(View.GONE);
		        	            	 startAmimFadeIn(ll_time_control);
		         	            	 ll_time_control.setVisibility(View.VISIBLE);
		        	            	 iv_rule_position.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
		        	            	 if (tb_time.isChecked()==false)
		        	            	 {
		        	            		 startAmimFadeOut(ll_which_deactivated);
		        	            	 	 ll_which_deactivated.setVisibility(View.GONE);	
		        	            	 }
	        	             }
	        	             
	        	        	if(new_rule_is_activ==false)
	        	            	setNewRuleActionbar();

	        	        
					
				}
	    	   
          });
             
             
             bu_show_map.setOnClickListener(new View.OnClickListener() {
		 			
		 		    @Override
		 		    public void onClick(View a_view) 
		 		    {
		 		    	
		 		 	   // The drawer is only opened when it is closed. Its open listener then
		 		 	   // adjusts the action bar.
		 		 	   if (sd_map.isOpened()==false)
		 		 		   sd_map.animateOpen();

		 		    }
		 		   });
             
             tb_current_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            	 
	        	 @SuppressWarnings("deprecation")
				@Override
				public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
	        	         if (new_rule_is_activ==false)
	        	            setNewRuleActionbar();
	        	         if (tb_current_position.isChecked()==true)
	        	         {
	        	            
	        	             // The current and marker toggles exclude each other, and each has a
	        	             // copy inside the map drawer. setChecked on the copy fires that
	        	             // copy's listener, which sets this button back to the same state.
	        	             // CompoundButton ignores an unchanged state, so the round trip stops
	        	             // there.
	        	             tb_marker_position.setChecked(false);
	        	             tb_marker_position_sd.setChecked(false);
	        	             tb_current_position_sd.setChecked(true);
	        	             
	        	             if (sd_map.isOpened() ==false)
	        	                sd_map.animateOpen();
	        	         }
	        	         else 
	        	         {
	        	        	 
	        	        	 tb_current_position_sd.setChecked(false);
	        	        	
	        	         }
	        	         // The summary appears only when location mode is on and the current
	        	         // position is chosen as the source.
	        	         if ((tb_current_position.isChecked()& tb_position.isChecked())==true)
	        	         {
	        	        	 startAmimFadeIn(ll_which_deactivated);
	        	          ll_which_deactivated.setVisibility(View.VISIBLE);
	        	         }
					
				}
	    	   
        	 });
             
             //ToggleButton
             
              tb_marker_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
              {
            	   
              			@Override
              			public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
              				
              					  
        	        	         
        	        	         if (tb_marker_position.isChecked()==true)
        	        	         {
        	        	        	 // Mirror of the current-position handler: the marker choice
        	        	        	 // unchecks both current toggles and checks the drawer copy of
        	        	        	 // the marker toggle.
        	        	        	 tb_current_position.setChecked(false);
        	        	        	 tb_current_position_sd.setChecked(false);
        	        	        	 tb_marker_position_sd.setChecked(true);
        	        	        	 
        	        	        	 if (sd_map.isOpened() ==  false)
        	        	        	 {
        	        	        		 // The hint to place a marker is set only when this toggle
        	        	        		 // opens the drawer.
        	        	        		 tv_map.setText(context.getResources().getString(R.string.str_place_a_marker));
        	        	        	   	 sd_map.animateOpen();
        	        	        	 }
        	        	        	 
        	        	         }
        	        	         else 
        	        	         {
        	        	        	 tb_marker_position_sd.setChecked(false);
        	        	         }
        	        	         // As with the current position, the nets appear once the marker is
        	        	         // chosen as the source.
        	        	         if ((tb_marker_position.isChecked()& tb_position.isChecked())==true)
        	        	         {
        	        	        	 startAmimFadeIn(ll_which_deactivated);
        	        	        	 ll_which_deactivated.setVisibility(View.VISIBLE);
        	        	         }
        	        	         if (new_rule_is_activ==false)
 	        	            	setNewRuleActionbar();
              			}

              		 });
              
              tb_current_position_sd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           	 
        	 		@Override
        	 		public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) {
        	        	         
        	        	         if (tb_current_position_sd.isChecked()==true)
        	        	         {
        	        	        	 tv_map.setText(context.getResources().getString(R.string.str_place_a_marker));
        	        	             tb_marker_position.setChecked(false);
        	        	             tb_marker_position_sd.setChecked(false);
        	        	            tb_current_position.setChecked(true);
        	        	             
        	        	         }
        	        	         else 
        	        	        	 tb_current_position.setChecked(false);
        	        	         
        	        	        // While the drawer is open, the drawer listeners own the action
        	        	        // bar. It is only switched here when the drawer is closed;
        	        	        // otherwise the close listener does it.
        	        	        if ((new_rule_is_activ==false)&&(sd_map.isOpened()==false) )
	        	            	    setNewRuleActionbar();
					
				}
	    	   
        	 });
              
              
              tb_marker_position_sd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           	   
					@Override
					public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
	        	         
	        	         if (tb_marker_position_sd.isChecked()==true)
	        	         {
	        	        	 tb_current_position.setChecked(false);
	        	        	 tb_current_position_sd.setChecked(false);
	        	        	 tb_marker_position.setChecked(true);
	        	         }
	        	         else 
	        	        	 tb_marker_position.setChecked(false);
	        	        if ((new_rule_is_activ==false)&&(sd_map.isOpened()==false) )
    	            	    setNewRuleActionbar();
					
				}
	    	   
       	 });
              
             //AlertDialogs
             
             bu_starttime.setOnClickListener(new View.OnClickListener() {
 			
 		    @Override
 		    public void onClick(View a_view) 
 		    {
 		    	// The time buttons do nothing unless time mode is selected.
 		    	if (tb_time.isChecked()==false)
 		    		return;
 		    	
 		    	if (new_rule_is_activ==false)
	            	setNewRuleActionbar();

 		    	// Cleared before the dialog opens. If the dialog is dismissed without a choice,
 		    	// this stays 0 while the hour and minute fields keep the previous pick.
 		    	myPickerStartTime = 0;

 		    	LocalTime myTime = new LocalTime(LocalTime.now());
 		    	
 		    	int myStartHour = myTime.getHourOfDay();
 		    	int myStartMinute = myTime.getMinuteOfHour();
 		    	// -1 means no time has been picked yet, so the dialog opens at the current time.
 		    	// After a pick it reopens at the last chosen time.
 		    	if (myPickerStartHour != -1)
 		    	{
 		    		myStartHour = myPickerStartHour;
 		    		myStartMinute = myPickerStartMinute;
 		    	}

		 		    	TimePickerDialog  mTimePicker = new TimePickerDialog(WLAN_o_MaticActivity.context, TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener(){
		 					@SuppressWarnings("deprecation")
							@Override
		 		            public void onTimeSet(TimePicker a_timePicker, int a_selectedHour, int a_selectedMinute) {
		 		                // Stores the time as minutes since midnight, so 7:05 becomes 425.
		 		                // It is only used for the equality test against the end time.
		 		                myPickerStartTime = (a_selectedHour*60)+a_selectedMinute;
		 		                myPickerStartHour = a_selectedHour;
		 		                myPickerStartMinute = a_selectedMinute;
		 		               myStartTime = new LocalTime(a_selectedHour,a_selectedMinute);
		 		                // Milliseconds since midnight, so 7:05 becomes 25500000. This is
		 		                // the value used for the duration calculation.
		 		                startTimeInMillies = myStartTime.getMillisOfDay();
		 		  
		 		               // Stays null until an end time exists. The summary branch below is
		 		               // only reached once the end label no longer shows "--", and that
		 		               // happens in the same callback that sets myEndTime.
		 		               String myDurationString = null;
			 		                if (myEndTime!=null )
			 		                {
			 		                	// Wraps an end time earlier than the start into the next
			 		                	// day. For example, start 22:00 is 79200000 ms and end
			 		                	// 06:00 is 21600000 ms. The difference is -57600000, plus
			 		                	// 86400000 gives 28800000, which shows as "08:00 h". The
			 		                	// difference is always below one day, so the "% 24" on the
			 		                	// hours never changes the result.
			 		                	timeDifference = endTimeInMillies - startTimeInMillies;
			 		                	if (timeDifference <0)
			 		                		 timeDifference = 86400000+timeDifference;
			 		                	// Splits milliseconds into hours and minutes. For example,
			 		                	// 30600000 ms gives 30600000 / 60000 = 510 minutes, and
			 		                	// 510 % 60 = 30, while 30600000 / 3600000 = 8, so the
			 		                	// result is "08:30 h".
			 		                	long diffMinutes = timeDifference / (60 * 1000) % 60;
			 		                	long diffHours = timeDifference / (60 * 60 * 1000) % 24;
			 		                	myDurationString =String.format("%02d:%02d h",diffHours,diffMinutes );
			 		                }
		 		               
			 		               String myStartMinuteString;
			 		               // Pads single-digit minutes, so 7 is shown as "07".
			 		               // myPickerStartMinute was just set to a_selectedMinute, so both
			 		               // hold the same value here.
			 		               if (myPickerStartMinute <10)
		 		                	myStartMinuteString = "0"+getStringFromInt(a_selectedMinute);
			 		               else
			 		            	myStartMinuteString = getStringFromInt(a_selectedMinute);

			 		               tv_start_time.setText(a_selectedHour+":"+myStartMinuteString+" h");
		 		                // myPickerEndTime is 0 until an end time is picked, so the times
		 		                // count as equal only once an end time is shown.
		 		                if (myPickerStartTime == myPickerEndTime && !tv_end_time.getText().toString().contains("--"))
		                         {
		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_time_are_equal));  
		                         }
		 		               else if (tv_end_time.getText().toString().contains("--"))
	                	   				tv_start_and_endtime.setText(context.getResources().getString(R.string.str_set_endtime));
		                         else 
		    	                   {
		                        	 String myEndMinuteString;
			 		               	if (myPickerEndMinute <10)
			 		                	myEndMinuteString = "0"+getStringFromInt(myPickerEndMinute);
			 		               	else
			 		               		myEndMinuteString = getStringFromInt(myPickerEndMinute);
			 		               	
		                        	 // The summary is built from the stored picker fields of both
		                        	 // times, so it always shows the latest start and end
		                        	 // together.
		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_wlan_off_between)+" "+myPickerStartHour+":"+myStartMinuteString+"h "+context.getResources().getString(R.string.str_and)+" "+myPickerEndHour+":"+myEndMinuteString+"h "+context.getResources().getString(R.string.str_off)+"\n"+context.getResources().getString(R.string.str_duration)+" "+myDurationString);                                  
		                        	 startAmimFadeIn(ll_which_deactivated);
		                             ll_which_deactivated.setVisibility(LinearLayout.VISIBLE);
		                        	  // Posted so the scroll runs after the newly visible summary
		                        	  // has been laid out. Scrolling immediately would stop short
		                        	  // of its bottom.
		                        	  sv_rules.post(new Runnable() {        
		                                 @Override        
		                                 public void run() {                
		                                    sv_rules.fullScroll(ScrollView.FOCUS_DOWN);            
		                                  }    
		                              }); 
		                         }
		 		            }
	 		            	}, myStartHour,myStartMinute, true);//Yes 24 hour time
		 		    	
		 		    	mTimePicker.setTitle(context.getResources().getString(R.string.str_set_start_time));
		 		    	mTimePicker.show(); 

 		    }
 		   });
             
             bu_endtime.setOnClickListener(new View.OnClickListener() {
      			
      		    @Override
      		    public void onClick(View a_view) 
      		    {
      		    	
      		    	if (tb_time.isChecked()==false)
      		    		return;
      		    
      		    	if (new_rule_is_activ==false)
 	            	setNewRuleActionbar();
 		    		myPickerEndTime = 0;

 		    		LocalTime myTime = new LocalTime(LocalTime.now());
 		    		int myEndHour = myTime.getHourOfDay(); 
 		    		int myEndMinute = myTime.getMinuteOfHour();
 		    		// Same -1 rule as the start button: the dialog opens at the current time until
 		    		// an end time has been picked.
 		    		if (myPickerEndHour!=-1)
 		    		{
 		    			myEndHour = myPickerEndHour;
 		    			myEndMinute = myPickerEndMinute;
 		    		}

 		    			TimePickerDialog  mTimePicker = new TimePickerDialog(WLAN_o_MaticActivity.SecondFragment.this.context_Second_Frag,TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener(){
 		    				@SuppressWarnings("deprecation")
 		    				@Override
 		    				public void onTimeSet(TimePicker a_timePicker, int a_selectedHour, int a_selectedMinute) {
 		    					myPickerEndTime = (a_selectedHour*60)+a_selectedMinute;
 		    					myPickerEndHour = a_selectedHour;
		 		                myPickerEndMinute = a_selectedMinute;
 		    					
 		    					myEndTime = new LocalTime(a_selectedHour,a_selectedMinute);
 		    					endTimeInMillies = myEndTime.getMillisOfDay();
			 		                
 		    					String myDurationString = null;
 		    					if (myStartTime!=null )
 		    					{
 		                        	// Same overnight wrap as in the start handler: an end before
 		                        	// the start counts into the next day, so 23:30 to 00:15 gives
 		                        	// 45 minutes.
 		                        	timeDifference = endTimeInMillies - startTimeInMillies;
 		                        	if (timeDifference <0)
 		                        		 timeDifference = 86400000+timeDifference;
 		                        	long diffMinutes = timeDifference / (60 * 1000) % 60;
 		                        	long diffHours = timeDifference / (60 * 60 * 1000) % 24;
 		                        	myDurationString =String.format("%02d:%02d h",diffHours,diffMinutes );
 		                        }
 		    					String myEndMinuteString;
	 		               	if (myPickerEndMinute <10)
	 		                	myEndMinuteString = "0"+getStringFromInt(myPickerEndMinute);
	 		               	else
	 		               		myEndMinuteString = getStringFromInt(myPickerEndMinute);
	 		               	
 		    					tv_end_time.setText(a_selectedHour+":"+myEndMinuteString+" h");
 		    					if (myPickerStartTime == myPickerEndTime)
 		                         {
 		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
 		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_time_are_equal));  
 		                         }
 		                         else if (tv_end_time.getText().toString().contains("--"))
 		                         {
 		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
 		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_set_endtime));
 		                         }
 		                          
 		                         // The missing-start hint is checked last, so it replaces any
 		                         // message set just above when no start time has been picked yet.
 		                         // The summary is shown only when the times differ, so it does not
 		                         // replace the equal-times warning.
 		                         if (tv_start_time.getText().toString().contains("--"))
 		                         {
 		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
 		                        	tv_start_and_endtime.setText(context.getResources().getString(R.string.str_set_starttime));
 		                         }
 		                         else if (myPickerStartTime != myPickerEndTime)
 		   	                   {
 		                        	String myStartMinuteString;
		 		               	if (myPickerStartMinute <10)
		 		                	myStartMinuteString = "0"+getStringFromInt(myPickerStartMinute);
		 		               	else
		 		               		myStartMinuteString = getStringFromInt(myPickerStartMinute);
		 		               	
 		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_wlan_off_between)+" "+myPickerStartHour+":"+myStartMinuteString+"h "+context.getResources().getString(R.string.str_and)+" "+myPickerEndHour+":"+myEndMinuteString+"h "+context.getResources().getString(R.string.str_off)+"\n"+context.getResources().getString(R.string.str_duration)+" "+myDurationString);                                  
 		                        	  startAmimFadeIn(ll_which_deactivated);
 		                        	  ll_which_deactivated.setVisibility(LinearLayout.VISIBLE);
 		                        	  
 		                        	  sv_rules.post(new Runnable() {        
 		                                 @Override        
 		                                 public void run() {                
 		                                    sv_rules.fullScroll(ScrollView.FOCUS_DOWN);            
 		                                  }    
 		                                });
 		                         }

 		    				}
 		    			},myEndHour, myEndMinute, true);//Yes 24 hour time
 		    			mTimePicker.setTitle(context.getResources().getString(R.string.str_set_end_time));
 		    			mTimePicker.show(); 
 		    }
 		   });
              
              // The icon background follows the toggle state, blue when checked and grey when not.
              // Any change also enters new-rule mode.
              tb_wlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
 		   {
 		    
 		    @Override
 		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
 		    {
 		    	if (new_rule_is_activ==false)
	            	setNewRuleActionbar();
 		    	if (a_isChecked==true)
 		    	{
 		          iv_wlan.setBackgroundColor(
 		          getResources().getColor(R.color.light_blue));
 		    	}
 		          else
 		          {
 		          iv_wlan.setBackgroundColor(
 		          getResources().getColor(R.color.light_grey));
 		          }
 		    }
 		   });
             
             tb_bluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
  		   {
  		    
  		    @Override
  		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
  		    {
  		    	if (new_rule_is_activ==false)
  	            	setNewRuleActionbar();
  		    	if (a_isChecked==true)
 		    	{
  		    		iv_bluetooth.setBackgroundColor(
  		    				getResources().getColor(R.color.light_blue));
 		    	}
  		          else
  		          {
  		        	iv_bluetooth.setBackgroundColor(
  		          getResources().getColor(R.color.light_grey));
  		          }
  		    }
  		   });
             
             tb_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
    		   {

    		    @Override
    		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
    		    {
    		    	if (new_rule_is_activ==false)
    	            	setNewRuleActionbar();
    		    	if (a_isChecked==true){
    		    		iv_mobile.setBackgroundColor(getResources().getColor(R.color.light_blue));
    		    	}
    		          else
    		          {
    		          iv_mobile.setBackgroundColor(
    		          getResources().getColor(R.color.light_grey));
    		          }
    		    }
    		   });
             
             tb_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
     		   {
     		    
     		    @Override
     		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
     		    {
     		    	if (new_rule_is_activ==false)
 	            	setNewRuleActionbar();
     		    	if (a_isChecked==true){
     		    		iv_sync.setBackgroundColor(getResources().getColor(R.color.light_blue));
     		    	}
     		          else
     		          {
     		          iv_sync.setBackgroundColor(
     		          getResources().getColor(R.color.light_grey));
     		          }
     		    }
     		   });

     		    return myView_SecondFrag;
		}


        @Override
        public void onPause() {
            super.onPause();
            // This undoes the registration from onResume, so GPS updates stop while the fragment
            // is paused. It removes the same listener object that initMapOSM created.
            locationManager.removeUpdates(mGpsListener);
            // The map's location overlay stops as well, and starts again in onResume.
            if (myLocationOverlay != null) {
                myLocationOverlay.disableMyLocation();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            initGPS();
            if (myLocationOverlay != null) {
                myLocationOverlay.enableMyLocation();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        public static SecondFragment newInstance(String title) {
            return new SecondFragment();
        }


        /**
         * This is called on every resume. It registers only with the GPS provider, and only if
         * that provider is enabled.
         */
        private void initGPS() {

            // get GPS position
            locationManager = (LocationManager) myActivity.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either location permission, it returns silently and no updates are
                    // requested.
                    return;
                }

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES2, MIN_DISTANCE_CHANGE_FOR_UPDATES2, mGpsListener);
            }
        }


        private boolean addRuleTimeToDatabase() {

            // read out current rule (from GUI)
            String rule_nets;
            String startTime;
            String endTime;

            getInstance();

            // Each switch adds its own digit in its own decimal place: WLAN 1 in the units,
            // Bluetooth 2 in the tens, mobile 3 in the hundreds, sync 4 in the thousands. Any
            // combination can be read back digit by digit. For example, WLAN plus mobile gives 301
            // and all four give 4321.
            int toggle_sum = 0;
            if (tb_wlan.isChecked()) {
                toggle_sum += 1; // current toggle states: 1
            }
            if (tb_bluetooth.isChecked()) {
                toggle_sum += 20; // current toggle states: 21
            }
            if (tb_mobile.isChecked()) {
                toggle_sum += 300; // current toggle states: 321
            }
            if (tb_sync.isChecked()) {
                toggle_sum += 4000; // current toggle states: 4321
            }

            if (toggle_sum == 0) {
                rule_nets = "0";
            } else {
                rule_nets = Integer.toString(toggle_sum);
            }

            String rule_name = ed_newrulename.getText().toString();
            // trim() makes a name made only of spaces count as empty.
            if (rule_name.trim().length() < 1) {

                Toast.makeText(context, context.getString(R.string.str_please_enter_a_name), Toast.LENGTH_LONG).show();
                ed_newrulename.setHintTextColor(context.getResources().getColor(R.color.orange));

                // give feedback
                startAmimTranslateZoom(ed_newrulename);

                return false;
            }


            // -1 is the "not chosen yet" value both time fields start with. Only the first missing
            // input (name, start, end, days) gets a toast, because each check returns.
            if (startTimeInMillies == -1) {
                Toast.makeText(context, context.getString(R.string.str_no_starttime), Toast.LENGTH_LONG).show();

                startAmimTranslateZoom(bu_starttime);

                return false;
            } else {
                startTime = String.valueOf(startTimeInMillies);
            }

            if (endTimeInMillies == -1) {
                Toast.makeText(context, context.getString(R.string.str_no_endtime), Toast.LENGTH_LONG).show();

                startAmimTranslateZoom(bu_endtime);

                return false;
            } else {
                endTime = String.valueOf(endTimeInMillies);
            }

            // append the checked state of each day and the number of checked days to the end time
            int checked_days_counter = 0;

            // The stored end-time field is the end time, then seven "*0"/"*1" flags from Monday to
            // Sunday, then "*" and the number of checked days. For example, end 1000 with Monday
            // and Friday checked gives "1000*1*0*0*0*1*0*0*2".
            String days_wlan_is_checked = endTime;

            if (tb_monday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_tuesday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_wednesday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_thursday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_friday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_saturday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }
            if (tb_sunday.isChecked()) {
                days_wlan_is_checked += "*1";
                checked_days_counter++;
            } else {
                days_wlan_is_checked += "*0";
            }

            // The count is appended before the zero check below, but a zero count returns before
            // anything is stored.
            days_wlan_is_checked += "*" + checked_days_counter;

            if (checked_days_counter == 0) {
                Toast.makeText(context, context.getString(R.string.str_choose_a_day), Toast.LENGTH_LONG).show();

                startAmimTranslateZoom(tb_monday);
                startAmimTranslateZoom(tb_tuesday);
                startAmimTranslateZoom(tb_wednesday);
                startAmimTranslateZoom(tb_thursday);
                startAmimTranslateZoom(tb_friday);
                startAmimTranslateZoom(tb_saturday);
                startAmimTranslateZoom(tb_sunday);

                return false;
            }

            // the free version stores at most five rules
            if (rules_database.getRulesCount() + 1 < 6) {
                // A time rule stores -1 for the end, longitude and latitude slots that it does not
                // use. Start and the encoded end/day string go in their own slots.
                rules_database.addRules(new Rules(
                        rule_name,
                        "-1",
                        "-1",
                        RULE_TIME,
                        startTime,
                        days_wlan_is_checked,
                        "-1",                       // longitude
                        "-1",                       // latitude
                        ACTIVATED,                  // rule is active
                        rule_nets));
            } else {
                // At five stored rules nothing is added, yet the method still returns true, so
                // callers cannot tell this case from a stored rule.
                buyProVersionAlert();

                return true; // everything still went okay
            }


            return true;
        }


        private boolean addRulePositionToDatabase() {

            // read out current rule to add
            String rule_nets;

            String longitude = null;
            String latitude = null;

            String rule_name = ed_newrulename.getText().toString();
            // trim() makes a name made only of spaces count as empty. The name is checked before
            // the position, so its toast comes first.
            if (rule_name.trim().length() < 1) {

                Toast.makeText(context, context.getString(R.string.str_please_enter_a_name), Toast.LENGTH_LONG).show();
                ed_newrulename.setHintTextColor(context.getResources().getColor(R.color.orange));

                // give feedback
                startAmimTranslateZoom(ed_newrulename);

                return false;
            }


            // the marker position takes precedence over the current position
            if (tb_marker_position.isChecked() == true) {

                // The marker field stays null until the user long-presses the map.
                if (myMarkerposition == null) {
                    // give feedback to user
                    Toast.makeText(context, context.getString(R.string.str_cannot_get_marker_position), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    longitude = Double.toString(myMarkerposition.getLongitude());
                    latitude = Double.toString(myMarkerposition.getLatitude());
                }
            } else if (tb_current_position.isChecked() == true) {

                if (myPosition == null) {
                    // give feedback to user
                    Toast.makeText(context, context.getString(R.string.str_cannot_get_own_position), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    longitude = Double.toString(myPosition.getLongitude());
                    latitude = Double.toString(myPosition.getLatitude());
                }
            } else {
                return false; // not a single toggle is checked - so no valid input
            }


            // Same digit-per-place encoding as the time rule: WLAN 1, Bluetooth 20, mobile 300,
            // sync 4000. For example, Bluetooth plus sync gives 4020.
            int toggle_sum = 0;

            if (tb_wlan.isChecked()) {
                toggle_sum += 1; // current toggle states: 1
            }
            if (tb_bluetooth.isChecked()) {
                toggle_sum += 20; // current toggle states: 21
            }
            if (tb_mobile.isChecked()) {
                toggle_sum += 300; // current toggle states: 321
            }
            if (tb_sync.isChecked()) {
                toggle_sum += 4000; // current toggle states: 4321
            }

            if (toggle_sum == 0) {
                rule_nets = "0";
            } else {
                rule_nets = Integer.toString(toggle_sum);
            }

            // the free version stores at most five rules
            if (rules_database.getRulesCount() + 1 < 6) {
                // A position rule stores -1 in both time slots and the coordinates as decimal
                // strings.
                rules_database.addRules(new Rules(
                        rule_name,
                        "-1",
                        "-1",
                        RULE_POSITION,              // rule type
                        "-1",
                        "-1",
                        longitude,
                        latitude,
                        ACTIVATED,                  // rule is active
                        rule_nets));
            } else {
                // At five stored rules nothing is added, yet the method still returns true, as in
                // the time rule.
                buyProVersionAlert();

                return true; // everything still went okay
            }

            return true;
        }


        public void initMapOSM(View position_view) {

            myOpenMapView = (MapView) position_view.findViewById(R.id.mapview_osm);

            Display display = myActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // smaller map on small screens
            if (displayMetrics.heightPixels <= 800) {
                // LayoutParams heights are in raw pixels, so the map is 150 px tall on any screen
                // 800 px high or less.
                myOpenMapView.getLayoutParams().height = 150; // TODO: Einheit?
                myOpenMapView.requestLayout();
            }

            myOpenMapView.setBuiltInZoomControls(true);
            myOpenMapView.setMultiTouchControls(true);
            myOpenMapView.setTileSource(TileSourceFactory.MAPNIK);
            myOpenMapView.setClickable(false);

            myMapController = (MapController) myOpenMapView.getController();
            myMapController.setZoom(ZOOMLEVEL);

            resourceProxy = new DefaultResourceProxyImpl(context);

            // The overlay of an earlier call stops its position updates before its successor starts.
            if (myLocationOverlay != null) {
                myLocationOverlay.disableMyLocation();
            }
            myLocationOverlay = new MyLocationNewOverlay(context, myOpenMapView);
            myOpenMapView.getOverlays().add(myLocationOverlay);

            myLocationOverlay.enableMyLocation();                   // required to show location as soon as map is shown
            myLocationOverlay.enableFollowLocation();
            myLocationOverlay.setDrawAccuracyEnabled(true);         // draw the accuracy circle

            // detect long clicks at 'OsmMapView'
            MapEventsReceiver mReceive = new MapEventsReceiver() {

                @Override
                public boolean singleTapConfirmedHelper(GeoPoint p) {

                    return false;
                }

                @Override
                public boolean longPressHelper(GeoPoint myMarkerposition) {

                    if (myOpenMapView != null) {

                        double longitude = myMarkerposition.getLongitude();
                        double latitude = myMarkerposition.getLatitude();

                        // Six decimals is about ten centimetres of latitude. The default locale
                        // decides the decimal separator.
                        String formatted_latitude = String.format("%.6f", latitude);
                        String formatted_longitude = String.format("%.6f", longitude);

                        String output = getString(R.string.str_latitude) + " " + formatted_latitude + ", " + getString(R.string.str_longitude) + " " + formatted_longitude;

                        if (myMarker == null) {
                            myMarker = addMarker(myMarkerposition, context.getString(R.string.str_rule_location), output, myOpenMapView);
                        } else {
                            // The old marker is removed first, so the map shows at most one rule
                            // marker.
                            myMarker.remove(myOpenMapView);

                            myMarker = addMarker(myMarkerposition, context.getString(R.string.str_rule_location), output, myOpenMapView);
                        }

                        // save the marker position in the global variable
                        WLAN_o_MaticActivity.myMarkerposition = myMarkerposition;
                    }

                    // Returning false leaves the long press unconsumed for other overlays.
                    return false;
                }

            };

            OverlayEventos = new MapEventsOverlay(context, mReceive);
            myOpenMapView.getOverlays().add(OverlayEventos);

            myOpenMapView.invalidate();

            // use current position by default
            GeoPoint currentPosition = myLocationOverlay.getMyLocation();  // may return null

            // The overlay often has no fix right after being enabled, so there is a fallback
            // below.
            if (currentPosition != null) {
                myMapController.animateTo(currentPosition);
                myMapController.setCenter(currentPosition);
                myMapController.setZoom(ZOOMLEVEL);


                // Six decimals with the default locale, for example "52.520008".
                String latitude = String.format("%.6f", currentPosition.getLatitude());
                String longitude = String.format("%.6f", currentPosition.getLongitude());

                tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_latitude) + " " + latitude + "\n" + context.getString(R.string.str_longitude) + " " + longitude);
                tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_latitude) + " " + latitude + "\n" + context.getString(R.string.str_longitude) + " " + longitude);

            } else {

                // fall back to the GPS position
                currentPosition = getGPS();

                if (currentPosition != null) {

                    String formatted_latitude = String.format("%.6f", currentPosition.getLatitude());
                    String formatted_longitude = String.format("%.6f", currentPosition.getLongitude());

                    tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_lat) + " " + formatted_latitude + "\n" + context.getString(R.string.str_lng) + " " + formatted_longitude);
                    tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_lat) + " " + formatted_latitude + "\n" + context.getString(R.string.str_lng) + " " + formatted_longitude);


                    myMapController.animateTo(currentPosition);
                    myMapController.setCenter(currentPosition);
                    myMapController.setZoom(ZOOMLEVEL);


                } else {
                    tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_cannot_get_own_position));
                    tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" + context.getString(R.string.str_cannot_get_own_position));
                }

            }

            // updates current GPS location
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The listener is created before the permission check, so onPause has the same object
            // to remove even when no updates were requested.
            mGpsListener = new OnMyLocationChangeListener();
            try {
                // Get the 'network' and 'gps' provider in the Location Manager
                locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                locationManager.getProvider(LocationManager.GPS_PROVIDER);

                Criteria criteria = new Criteria();
                // With false, disabled providers can also be chosen, so the last known location
                // may be old or null.
                String bestProvider = locationManager.getBestProvider(criteria, false);
                if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either permission, nothing is seeded and no updates are requested.
                    return;
                }
                Location loc = locationManager.getLastKnownLocation(bestProvider);
                if (loc != null) {
                    // Feeding the last known fix straight to the listener gives the screen a
                    // position before the first GPS update arrives.
                    mGpsListener.onLocationChanged(loc);
                }

                // Request updates only for GPS Provider
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Updates use the same one-minute / 25 m limits as initGPS. onResume registers
                    // the same listener again, and the location manager keeps one registration per
                    // listener.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES2, MIN_DISTANCE_CHANGE_FOR_UPDATES2, mGpsListener);
                }
            } catch (Exception e) {
                Log.e(TAG, "498. Exception: " + e);
                e.printStackTrace();
            }
        }

		// this is the current location overlay of the map

		/**
		 * Creates a draggable marker, adds it to the map's overlays and shows its coordinates in
		 * both position text views. Each call adds another marker.
		 */
		public Marker addMarker(GeoPoint geoPoint, String strTitle, String snippet, MapView src_map_view) {

			// Placing a marker makes it the selected position, in both the main view and the
			// screen dialog.
			tb_marker_position.setChecked(true);
			tb_current_position.setChecked(false);
			tb_marker_position_sd.setChecked(true);
			tb_current_position_sd.setChecked(false);

			final Drawable draw  =context.getResources().getDrawable(R.drawable.marker);
			final  int intrinsicWidth = draw.getIntrinsicWidth();
			int intrinsicHeight = draw.getIntrinsicHeight();
			draw.setBounds(0, intrinsicHeight,intrinsicWidth, 0);
			final Marker myMarker = new Marker(src_map_view, resourceProxy);
			myMarker.setDraggable(true);
			myMarker.setIcon(draw);
			myMarker.setDraggable(true);
			myMarker.setPosition(geoPoint);
			myMarker.setTitle(strTitle);
			myMarker.setSnippet(snippet);
			// Anchors the icon at its bottom centre, so the tip of the pin sits on the point.
			myMarker.setAnchor(0.5f, 1.0f);
			myMarker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {

						@Override
						public void onMarkerDragStart(Marker marker) {
							tb_marker_position.setChecked(true);
							tb_current_position.setChecked(false);

						}

						@Override
						public void onMarkerDragEnd(Marker marker) {

							// Only drag end writes the shared marker position. During the drag,
							// onMarkerDrag uses a local variable of the same name, so the static
							// field keeps the old point until the drag ends.
							myMarkerposition=marker.getPosition();
							String strSnippet = myMarkerposition.getLatitude() + ", "
									+ myMarkerposition.getLongitude();
							myMarker.setSnippet(strSnippet);
							myMarker.setPosition(myMarkerposition);

							// String.format without a locale uses the device locale, so a German
							// device shows "52,520008" rather than "52.520008".
							String mylat = String.format("%.6f", myMarkerposition.getLatitude());
							String mylong = String.format("%.6f", myMarkerposition.getLongitude());
							tv_new_position.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);

							tv_new_position_sd.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);
						}

						@Override
						public void onMarkerDrag(Marker marker) {
							GeoPoint myMarkerposition=marker.getPosition();
							String mylat = String.format("%.6f", myMarkerposition.getLatitude());
							String mylong = String.format("%.6f", myMarkerposition.getLongitude());
							tv_new_position.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);

							tv_new_position_sd.setText(context.getString(R.string.str_marker_position) + "\n" +
									context.getString(R.string.str_latitude) + " " + mylat + "\n" +
									context.getString(R.string.str_longitude) + " " + mylong);
						}
					});

			src_map_view.getOverlays().add(myMarker);
			src_map_view.invalidate();

			GeoPoint myMarkerPoint = myMarker.getPosition();
			String mylat = String.format("%.6f", myMarkerPoint.getLatitude());
			String mylong = String.format("%.6f", myMarkerPoint.getLongitude());

			tv_new_position.setText(context.getString(R.string.str_marker_position) + "\n" +
					context.getString(R.string.str_lat) + " " + mylat + "\n" +
					context.getString(R.string.str_lng) + " " + mylong);

			tv_new_position_sd.setText(context.getString(R.string.str_marker_position) + "\n" +
					context.getString(R.string.str_lat) + " " + mylat + "\n" +
					context.getString(R.string.str_lng) + " " + mylong);
			return myMarker;
		}

		/**
		 * Returns the last known position of the best enabled provider, or null when there is no
		 * provider, no permission or no stored fix.
		 */
		public GeoPoint getGPS() {

			LocationManager mgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			// With enabledOnly true, this is null when no provider is enabled, and the method then
			// returns null without asking for a location.
			String best = mgr.getBestProvider(new Criteria(), true);
			Location lastLocation = null;

			if (best == null) {
				return null;
			}
			// Reads the last known location when at least one of fine or coarse location
			// permission is granted; with neither granted, the method returns null.
			if (!((ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)&&
					(ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))){

				lastLocation = mgr.getLastKnownLocation(best);
			}

			if(lastLocation!=null ) {
				// Get the current location in microdegrees
				int latitudeE6 = (int) (lastLocation.getLatitude() * 1e6);
				int longitudeE6 = (int) (lastLocation.getLongitude() * 1e6);
				return new GeoPoint(latitudeE6, longitudeE6);
			}
			else
				return null;
		}



		public void checkPositionProvider() {
			LocationManager locationManager =(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			// both flags hold "provider is disabled"
			boolean gps_disabled =!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network_disabled=!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Shows the dialog only when both GPS and network providers are disabled. The flags
			// are already computed, so the non-short-circuit & gives the same result as &&.
			if(gps_disabled & network_disabled ){
				AlertDialog.Builder gpsDialog = new AlertDialog.Builder(context);
				gpsDialog.setTitle("Location Services Not Active");
				gpsDialog.setMessage("Please enable Location Services and GPS");
				gpsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Open location settings
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(myIntent);
					}
				});

				// Create GPS dialog
				Dialog mydialog = gpsDialog.create();
				// Touching outside does not dismiss the dialog; the user has to press OK or go
				// back.
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
			}
		}

		private void startAmimFadeOut(final View v) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.popup_exit_material);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The view stays laid out until the fade-out finishes and only then stops
					// taking space.
					v.setVisibility(View.GONE);
				}
			});

			// Stops any animation still running on the view, so the new one starts from its
			// beginning.
			v.clearAnimation();
			v.startAnimation(anim);
		}

		private void startAmimFadeIn(final View v) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.grow_fade_in_center);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}
			});

			v.clearAnimation();
			v.startAnimation(anim);
		}

		public class OnMyLocationChangeListener implements LocationListener {
			@Override
			public void onLocationChanged(Location loc) {

				myPosition = new GeoPoint(loc.getLatitude(), loc.getLongitude());
				// Only the first fix moves the camera. After my_location_is_fixed is set, later
				// fixes only update myPosition, and the overlay's follow mode keeps the map on the
				// user.
				if(!my_location_is_fixed &&(myPosition!=null) ) {
					String mylat = String.format("%.6f", myPosition.getLatitude());
					String mylong = String.format("%.6f", myPosition.getLongitude());

					tv_current_position.setText(context.getString(R.string.str_current_position) + "\n" +
							context.getString(R.string.str_lat) + " " + mylat + "\n" +
							context.getString(R.string.str_lng) + " " + mylong);

					tv_current_position_sd.setText(context.getString(R.string.str_current_position) + "\n" +
							context.getString(R.string.str_lat) + " " + mylat + "\n" +
							context.getString(R.string.str_lng) + " " + mylong);

					myMapController.animateTo(myPosition);
					myMapController.setCenter(myPosition);
					myMapController.setZoom(ZOOMLEVEL);
					// Set before follow mode is enabled, so later fixes skip this block.
					my_location_is_fixed =true;
					myLocationOverlay.enableMyLocation();
					myLocationOverlay.enableFollowLocation();

					// Show accuracy circle
					myLocationOverlay.setDrawAccuracyEnabled(true);
					myOpenMapView.invalidate();
				}
			}
			public void onProviderDisabled(String provider){

			}
			/**
			 * Turns tracking back on when a provider becomes available again.
			 */
			public void onProviderEnabled(String provider){
			// set focus to my position if provider is enabled
				myLocationOverlay.enableMyLocation();
				myLocationOverlay.enableFollowLocation();
				// Show accuracy circle
				myLocationOverlay.setDrawAccuracyEnabled(true);
				myOpenMapView.invalidate();
			}
			public void onStatusChanged(String provider, int status, Bundle extras){
			}
		}
    }
	//Rules-Layouts

	// Current Postion Helpers
	// Current Postion Helpers Screen Dialog

	// Current Postion Helpers
	// Current Postion Helpers Screen Dialog

	// Marker Postion

	// Current Postion

    // Fragment Klasse Status
    //------------------------------------------------------------------------------------------------------------------
    // the FirstFragment
    /**
     * First page of the pager. setMyRules builds one row per stored rule and wires every control
     * of the row to save its change straight back to the database.
     */
	public static class FirstFragment extends Fragment {
		TimePickerDialog myTimePicker;
		private static FirstFragment firstFrag = null;
		boolean deleteRule = false;
        /**
         * Per-type rule counts for the summary text. They are filled by setMyStatus.
         */
		int active_rules = 0;
		int number_screen_rules = 0;
		int number_cellid_rules = 0;
		int number_location_rules = 0;
		int number_time_rules = 0;
		int number_go_online_rules = 0;
		LocalTime myStartTime = null;
		LocalTime myEndTime = null;
		long timeDifference = -1L;
		// The rows' time pickers keep their times here, apart from the activity's statics that
		// hold the times of the new rule.
		long startTimeInMillies = -1L;
		long endTimeInMillies = -1L;
		View v = null;

        /**
         * This binds every static view field, restores the saved arrow states, draws the toggle
         * bar and registers the listeners. Rules are drawn only when location and storage
         * permissions are all granted.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Every view creation overwrites the shared static context. The click listeners below
            // read it when they fire, not when they are built.
            context = container.getContext();
            v = inflater.inflate(R.layout.main_status, container, false);

            swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    R.color.dark_light_blue2, R.color.light_blue);

            cp_wlan = (CircularProgressBar) v.findViewById(R.id.circularprogressbar_stat_wlan);
            cp_mobile_data = (CircularProgressBar) v.findViewById(R.id.circularprogressbar_stat_mobile_data);
            cp_bluetooth = (CircularProgressBar) v.findViewById(R.id.circularprogressbar_stat_bluetooth);
            cp_data_sync = (CircularProgressBar) v.findViewById(R.id.circularprogressbar_stat_data_sync);
            cp_battery = (CircularProgressBar) v.findViewById(R.id.circularprogressbar_battery_01);
            tv_battery = (TextView) v.findViewById(R.id.textview_mybattery);

            sv_rules = (ScrollView) v.findViewById(R.id.scrollview_rules);
            tv_status = (TextView) v.findViewById(R.id.textview_mystatus);
            tv_rules = (TextView) v.findViewById(R.id.textview_rules_02a);
            tv_rules_headline = (TextView) v.findViewById(R.id.textview_rules_03);
            iv_status = (ImageView) v.findViewById(R.id.imageview_service_runs);
            ll_rules_list = (LinearLayout) v.findViewById(R.id.linear_layout_rules_liste);

            // Hauptframes Rules und Statistics
            fl_rule_main  = (FrameLayout) v.findViewById(R.id.framelayout_main_rules_overview);
            fl_statistic_main  = (FrameLayout) v.findViewById(R.id.framelayout_statistic_main);
            fl_statistic  = (FrameLayout) v.findViewById(R.id.framelayout_statistic);
            // This must be final because the anonymous rules-overview listener captures it.
            final LinearLayout ll_rules_overview  = (LinearLayout) v.findViewById(R.id.linearlayout_rules_over2);

            // Arrow Buttons Pfeil runter / rauf
            tb_statistic_arrow = (ToggleButton) v.findViewById(R.id.togglebutton_statistic_arrow);
            tb_rules_overview_arrow = (ToggleButton) v.findViewById(R.id.togglebutton_rulesoverview_arrow);

            // CircularProgress Variablen zum setzen
            setCircularProgress(cp_wlan, (int) WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
            setCircularProgress(cp_mobile_data, (int) MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
            setCircularProgress(cp_bluetooth, (int) BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
            setCircularProgress(cp_data_sync, (int) DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);

            // Statistik Bereich Text Views
            tv_data_sync_statistic = (TextView) v.findViewById(R.id.textview_statistic_data_sync);
            tv_data_sync_statistic.setText(DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
            tv_wlan_statistic= (TextView) v.findViewById(R.id.textview_statistic_wlan);
            tv_wlan_statistic.setText(WLAN_COMPLETE_OFF_ZEIT_STRING);

            // Toggle Leiste Bild Hintergründe
            iv_toggle_wlan = (ImageView) v.findViewById(R.id.imageview_toggle_wlan);
            iv_toggle_mobile_data = (ImageView) v.findViewById(R.id.imageview_toggle_mobile_data);
            iv_toggle_bluetooth = (ImageView) v.findViewById(R.id.imageview_toggle_bluetooth);
            iv_toggle_data_sync = (ImageView) v.findViewById(R.id.imageview_toggle_data_sync);

            // Statistik Bereich Text Views
            tv_mobile_data_statistic = (TextView) v.findViewById(R.id.textview_statistic_mobile_data);
            // Without telephony the mobile data statistic is replaced by a notice text.
            if (HAVE_TELEPHONY == true) {
                tv_mobile_data_statistic.setText(MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
            } else {
                tv_mobile_data_statistic.setText(context.getString(R.string.str_no_phone_function));
            }

            tv_bluetooth_statistic = (TextView) v.findViewById(R.id.textview_statistic_bluetooth);
            tv_bluetooth_statistic.setText(BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);

            // Status Pfeile Statistik
            if (SHOW_STATISTIC) {
                // The saved states are applied before the checked-change listeners are attached
                // further down. Restoring them here therefore neither animates nor writes the
                // preferences again.
                tb_statistic_arrow.setChecked(true);
            } else {
                tb_statistic_arrow.setChecked(false);
                // A closed statistic section starts out GONE without animation.
                fl_statistic.setVisibility(View.GONE);
            }

            // Status Pfeile Übersicht
            if (TB_RULES_OVERVIEW) {
                tb_rules_overview_arrow.setChecked(true);
            } else {
                tb_rules_overview_arrow.setChecked(false);
                // A closed rules overview likewise starts out GONE.
                ll_rules_overview.setVisibility(View.GONE);
            }

            // Toggle Leise zum setzen
            setToggleLeiste();

            //Listener
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Anzahl der Regeln holen
                    int counter_rules = rules_database.getRulesCount();

                    // Fragment Status holen
                    FirstFragment statusFragment = FirstFragment.getInstance();
                    // The toggle bar is redrawn on every refresh, so it follows radio changes made
                    // outside this screen.
                    setToggleLeiste();

                    // Animation, daten neu holen
                    if (counter_rules > 0) {
                        // With at least one rule, the existing rule views are removed before
                        // setMyRules() adds them again. With none, the status text is set instead.
                        statusFragment.deleteRuleView();
                        startAmimFadeOut2(fl_rule_main);
                        startAmimFadeIn2(fl_rule_main);
                        startAmimFadeOut2(fl_statistic_main);
                        startAmimFadeIn2(fl_statistic_main);
                        statusFragment.setMyRules();
                    } else {
                        startAmimFadeOut2(fl_rule_main);
                        startAmimFadeIn2(fl_rule_main);
                        startAmimFadeOut2(fl_statistic_main);
                        startAmimFadeIn2(fl_statistic_main);
                        statusFragment.setMyStatus();
                    }

                    // Interstitial Ads abarbeiten
                    boolean show_interstitial;
                    // The counter starts at 4 and rises by one per pull-to-refresh. The ad first
                    // becomes eligible on the 16th refresh (4 + 16 = 20), and on every refresh
                    // after that until it is reset.
                    interstitial_counter = interstitial_counter + 1;

                    // Detect the API level of the user device
                    // Devices below API 21 use the InterstitialAd path, and API 21 and above use
                    // Appodeal.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// older then Android 5.0 | API 21

                        // Pre Lollipop code here
                        if (interstitial_counter<INTERSTITIAL_COUNTER_LIMIT) {
                            show_interstitial = false;
                        } else {
                            show_interstitial = true;
                        }
                        // The single & evaluates both sides, so isLoaded() is called even when
                        // show_interstitial is false.
                        if ((interstitialAd.isLoaded()) & (show_interstitial)){
                            showInterstitial();
                        }
                    } else {// Lollipop or higher

                        // Lollipop specific code here
                        if (interstitial_counter<INTERSTITIAL_COUNTER_LIMIT) {
                            show_interstitial = false;
                        } else {
                            show_interstitial = true;
                        }
                        if ((Appodeal.isLoaded(Appodeal.INTERSTITIAL)) & (show_interstitial)) {
                            Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                            // After an Appodeal ad is shown, the next one needs 20 more refreshes
                            // to reach the limit.
                            interstitial_counter = 0;
                        }
                    }
                }
            });

            //toggle button Zeile click listener wlan
            iv_toggle_wlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each toggle animates first and then checks the current state. The background
                    // colour shows the state being switched to: grey for off, light blue for on.
                    startAmimTranslateZoom(iv_toggle_wlan);
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    // Switch Wlan On Off
                    if (wifiManager.isWifiEnabled()) {
                        // Wifi jetzt off
                        iv_toggle_wlan.setBackgroundColor(context.getResources().getColor(R.color.light_grey));

                        // Stelle Wlan ein
                        wifiManager.setWifiEnabled(false);
                        // The beep receives the new state, false when switching off.
                        playWlanBeep(false);

                    } else {
                        // Wifi jetzt on
                        iv_toggle_wlan.setBackgroundColor(context.getResources().getColor(R.color.light_blue));

                        // Stelle Wlan ein
                        wifiManager.setWifiEnabled(true);
                        playWlanBeep(true);
                    }

                }
            });

            //toggle button Zeile click listener mobile data
            iv_toggle_mobile_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startAmimTranslateZoom(iv_toggle_mobile_data);

                    // Switch mobile data On Off
                    if (isMobileDataEnabled() == true) {
                        // mobiledata jetzt off
                        iv_toggle_mobile_data.setBackgroundColor(context.getResources().getColor(R.color.light_grey));

                        // Stelle mobiledata ein
                        enableMobileData(false);

                    } else {
                        // mobiledata jetzt on
                        iv_toggle_mobile_data.setBackgroundColor(context.getResources().getColor(R.color.light_blue));

                        // Stelle mobiledata ein
                        enableMobileData(true);
                    }
                }
            });

            //toggle button Zeile click listenr Bluetooth
            iv_toggle_bluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startAmimTranslateZoom(iv_toggle_bluetooth);
                    // Get the default Bluetooth adapter
                    BluetoothAdapter bt_adapter = BluetoothAdapter.getDefaultAdapter();

                    // getDefaultAdapter() returns null on devices without Bluetooth. There a tap
                    // only animates and changes nothing.
                    if (bt_adapter != null) {
                        // Switch bluetooth On Off
                        if (isBluetoothEnabled() == true) {
                            // Bluetooth is jetzt off
                            iv_toggle_bluetooth.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            // Stellet Bluetooth aus
                            bt_adapter.disable();
                        } else {
                            // Bluetooth is jetzt on
                            iv_toggle_bluetooth.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                            // Stelle Bluetooth an
                            bt_adapter.enable();
                        }
                    }
                }
            });

            //toggle button Zeile click listenr Data Sync
            iv_toggle_data_sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAmimTranslateZoom(iv_toggle_data_sync);

                    // Switch Data sync On Off
                    if (isDataSyncEnabled() == true) {
                        // Data_sync is jetzt off
                        iv_toggle_data_sync.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        // stelle Data_sync ein
                        ContentResolver.setMasterSyncAutomatically(false);
                    } else {
                        // Data_sync is jetzt on
                        iv_toggle_data_sync.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        // stelle Data_sync ein
                        ContentResolver.setMasterSyncAutomatically(true);
                    }
                }
            });

            // Statistik Pfeil ToggleButton click listener
            tb_statistic_arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The toggle is enabled, nehme Setting mit
                        startAmimFadeIn2(fl_statistic);

                        // Whatever is read here, the branch ends with SHOW_STATISTIC true.
                        SHOW_STATISTIC = tb_statistic_arrow.isChecked();

                        // Statistiken anzeigen
                        SHOW_STATISTIC = true;
                    } else {
                        // The toggle is disabled
                        SHOW_STATISTIC = false;
                        // Hiding uses the fade-out animation rather than setting GONE directly.
                        startAmimFadeOut2(fl_statistic);
                    }
                    // Einstellung speichern
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    // The file name and the "SHOW_STATISTIC" key must
                    // match what is read at start-up, or the arrow state will not survive a
                    // restart.
                    editor = preferences.edit();
                    editor.putBoolean("SHOW_STATISTIC", SHOW_STATISTIC);
                    // apply() writes asynchronously and does not report failure.
                    editor.apply();
                }
            });

            // Rules Übersicht Pfeil ToggleButton click listener
            tb_rules_overview_arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The toggle is enabled, nehme Setting mit
                        startAmimFadeIn2(ll_rules_overview);
                    } else {
                        // The toggle is disabled
                        startAmimFadeOut2(ll_rules_overview);
                    }

                    // Speichere die aktuelle Wahl...zum nächsten start
                    TB_RULES_OVERVIEW = tb_rules_overview_arrow.isChecked();
                    // TB_RULES_OVERVIEW is saved under its own key in the same preferences file as
                    // SHOW_STATISTIC.
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putBoolean("TB_RULES_OVERVIEW", TB_RULES_OVERVIEW);
                    editor.apply();
                }
            });


            // Hole Permissions für die Anzeige der Rules
            int locationfine_permission = ContextCompat.checkSelfPermission(myActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            int locationcoarse_permission = ContextCompat.checkSelfPermission(myActivity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int writestorage_permission = ContextCompat.checkSelfPermission(myActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
            // only when all three are granted. For example, two granted and one denied gives -1,
            // and the rules are not shown.
            if ((locationfine_permission + locationcoarse_permission + writestorage_permission) == 0) {
                // alle permissions erteilt

                // Zeige gewählte Regeln an
                this.setMyRules();
            }
            return v;
        }



        @Override
        public void onPause() {

            // The ad view is null until the first resume has run.
            if (nativeAdViewExpress_01 != null) {
                nativeAdViewExpress_01.pause();
            }

            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The ad view is static and shared by every instance, so it is loaded once per view
            // and later resumes only call resume().
            if (nativeAdViewExpress_01 == null) {
                // The ad view is looked up from v only on the first resume after the view was
                // created, so v must already hold this fragment's layout by then.
                nativeAdViewExpress_01 = (NativeExpressAdView) v.findViewById(R.id.admob_native_express_01);
                AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).build();
                nativeAdViewExpress_01.loadAd(adRequest);
                nativeAdViewExpress_01.setVisibility(View.VISIBLE);
                nativeAdViewExpress_01.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        // A failed load hides the ad slot so an empty box takes no space.
                        nativeAdViewExpress_01.setVisibility(View.GONE);
                    }
                });
            } else {
                nativeAdViewExpress_01.resume();
            }

            //set status
            setMyStatus();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The ad view goes with this layout; the next resume finds the one of the new layout.
            nativeAdViewExpress_01 = null;
        }


        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

        }

        /**
         * Gives the same shared fragment on every call, creating it on the first.
         */
        public static FirstFragment getInstance(){

            if(firstFrag == null){
                firstFrag = new FirstFragment();
            }


            return firstFrag;
        }

        public static FirstFragment newInstance(String text) {
            return new FirstFragment();
        }


        /**
         * Shows a rename dialog for one rule; only Yes with a non-blank name saves it and updates
         * the label.
         */
        public void renameRuleAlert(String myRulesName,final Rules myRules,final TextView tv_myRuleName){



            final LayoutInflater li = LayoutInflater.from(context);
            View renameView = li.inflate(R.layout.dialog_rename_rule, null);

            AlertDialog.Builder renameDialogBuilder = new AlertDialog.Builder(context);
            renameDialogBuilder.setView(renameView);
            renameDialogBuilder.setCancelable(true);


            TextView tv_mytitel = (TextView) renameView.findViewById(R.id.textview_mytitel);
            tv_mytitel.setText(context.getString(R.string.str_change_name));


            final EditText edit_newname = (EditText) renameView.findViewById(R.id.edittext_newname);

            final Button buttonYes = (Button) renameView.findViewById(R.id.button_yes);
            Button buttonNo = (Button) renameView.findViewById(R.id.button_no);

            edit_newname.setText(""+myRulesName);



            // create alert dialog
            final AlertDialog renameDialog = renameDialogBuilder.create();

            // The title must be turned off before show(), because window features cannot be
            // requested once the content is added.
            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // show it
            renameDialog.show();


            // NO
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameDialog.cancel();
                }
            });

            // YES
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String newRulesName = edit_newname.getText().toString();
                    // Blank or whitespace-only names are refused with a toast, and the dialog
                    // stays open for another try.
                    if(newRulesName.trim().length() < 1){
                        Toast.makeText(context,context.getString(R.string.str_please_enter_a_name), Toast.LENGTH_SHORT).show();
                    }else{

                        Rules rules = rules_database.getRules(myRules.getID());
                        myRules.setRuleName(newRulesName);
                        rules.setRuleName(newRulesName);
                        rules_database.updateRules(rules);
                        rules_database = new RulesDatabaseHandler(context,null,null,1);

                        tv_myRuleName.setText(""+newRulesName);
                        renameDialog.cancel();

                    }

                }
            });



        }


        //clear rule view

        public void deleteRuleView(){
            // With no rule views there is nothing to remove.
            if(count < 1){
                return;
            }

            int c = count;
            // Removes from the last index down, so each index is still valid after the views above
            // it are gone.
            for (int i=0; i<count ; i++)
            {
                c--;
                View view = ll_rules_list.getChildAt(c);

                startAmimFadeOut2(view);
                ll_rules_list.removeViewAt(c);
            }

        }


        /**
         * Refreshes the status screen: battery ring, service state, off-time statistics for WLAN,
         * mobile data, Bluetooth and data sync, and the rule summary. All of it is read from the
         * static views, preferences and the rules database. Nothing happens unless all three
         * permissions are granted.
         */
        public void setMyStatus() {

            // check if all needed permissions are given
            int fineLocationPermission = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int writeStoragePermission = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the
            // sum equals 0 only when all three permissions are granted. Any denial stops the
            // refresh before the views are touched.
            if (fineLocationPermission + coarseLocationPermission + writeStoragePermission != PackageManager.PERMISSION_GRANTED) return;

            // These counters are fields and keep their values between calls. They are reset here
            // so that repeated refreshes do not add up.
            number_screen_rules =0;
            number_cellid_rules =0;
            number_location_rules =0;
            number_time_rules =0;
            number_go_online_rules =0;

            ReadBatteryStatus(cp_battery);

            // Is the service running or not?
            // The service is looked up by its class name. A null result means it is not running,
            // and only the disabled layout is shown.
            ComponentName comp = isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services");

            if (comp == null) {    //Service isn't running

                //Status: WLAN-o-Matic is not running now
                tv_status.setText(context.getResources().getString(R.string.str_service_not_run));

                // setting the background colour
                iv_status.setBackgroundColor(context.getResources().getColor(R.color.light_grey));

                // set the elemts for being disabled
                fl_view_disable.setVisibility(View.GONE);
                // The two frames are mutually exclusive. Exactly one of them is visible in each
                // branch.
                fl_view_enable.setVisibility(View.VISIBLE);

                // update the WLAN-o-Matic_Start-Button
                ib_symbol.setBackgroundResource(R.drawable.button_service_off);

            } else{    // Service is running

                // set the boolean values
                screen_rule_wlan = false;          // set back the static flag showing that a screen_rule deactivates wlan
                screen_rule_mobile_data = false;   // set back the static flag showing that a screen_rule deactivates the mobile data
                screen_rule_bluetooth = false;     // set back the static flag showing that a screen_rule deactivates bluetooth
                screen_rule_data_sync = false;     // set back the static flag showing that a screen_rule deactivates data sync

                //Status: WLAN-o-Matic is running now
                tv_status.setText(context.getResources().getString(R.string.str_service_runs));
                iv_status.setBackgroundColor(context.getResources().getColor(R.color.light_blue));

                // set the elemts for being enabled
                fl_view_disable.setVisibility(View.VISIBLE);
                fl_view_enable.setVisibility(View.GONE);

                // update the WLAN-o-Matic_Start-Button
                ib_symbol.setBackgroundResource(R.drawable.button_service_on);     // update the Start/Stop Button

                // retrieve the off flags
                WLAN_OFF_ACTIVE = preferences.getBoolean("WLAN_OFF_ACTIVE", WLAN_OFF_ACTIVE);
                MOBILE_DATA_OFF_ACTIVE = preferences.getBoolean("MOBILE_DATA_OFF_ACTIVE", MOBILE_DATA_OFF_ACTIVE);
                BLUETOOTH_OFF_ACTIVE = preferences.getBoolean("BLUETOOTH_OFF_ACTIVE", BLUETOOTH_OFF_ACTIVE);
                DATA_SYNC_OFF_ACTIVE = preferences.getBoolean("DATA_SYNC_OFF_ACTIVE", DATA_SYNC_OFF_ACTIVE);

                // check if a rule is deactivating wlan
                if (screen_rule_wlan == false) {
                    // retrieve the wlan_complete_off_zeit_string
                    WLAN_COMPLETE_OFF_ZEIT_STRING = preferences.getString("WLAN_COMPLETE_OFF_ZEIT_STRING", WLAN_COMPLETE_OFF_ZEIT_STRING);
                    WLAN_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("WLAN_COMPLETE_OFF_TIME_IN_PERCENT", WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
                    WLAN_ALREADY_OFF = preferences.getBoolean("WLAN_ALREADY_OFF", WLAN_ALREADY_OFF);

                    // The live time is added only while switching off is enabled and the radio is
                    // still off. Otherwise the stored string and percentage are shown unchanged.
                    if ((WLAN_OFF_ACTIVE == true) & (WLAN_ALREADY_OFF == true)) {

                        // retrieve the wlan_off_zeit
                        WLAN_OFF_ZEIT = preferences.getLong("WLAN_OFF_ZEIT", 0);
                        WLAN_COMPLETE_OFF_ZEIT = preferences.getLong("WLAN_COMPLETE_OFF_ZEIT", WLAN_COMPLETE_OFF_ZEIT);

                        // calculate the difference of the past wlan_off
                        LocalTime now = new LocalTime(LocalTime.now());
                        long now_in_millis_of_day = now.getMillisOfDay();
                        long difference = now_in_millis_of_day - WLAN_OFF_ZEIT;
                        // is the difference negative? then the day has changed to the next day
                        if (difference < 0L) {
                            // A negative difference means midnight has passed since switching off,
                            // so one day is added. Example: off at 23:00 (82,800,000 ms) and now
                            // 01:00 (3,600,000 ms) gives 3,600,000 + 86,400,000 − 82,800,000 =
                            // 7,200,000 ms, which is 2 h.
                            difference = now_in_millis_of_day + 86400000L - WLAN_OFF_ZEIT;
                        }
                        // This adds the running off phase to the stored total. The sum is not
                        // written back to preferences here, so each refresh starts again from the
                        // stored total and does not count the same interval twice.
                        WLAN_COMPLETE_OFF_ZEIT = WLAN_COMPLETE_OFF_ZEIT + difference;

                        //String into the progressbar
                        WLAN_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, WLAN_COMPLETE_OFF_ZEIT);

                        // first get the days, then compute the percentage over all started days
                        long days = getDays(WLAN_COMPLETE_OFF_ZEIT);

                        if (days == 0) {
                            // With no full day counted, the base is a single day of 86,400,000 ms.
                            // Example: 6 h (21,600,000 ms) gives 25 %.
                            WLAN_COMPLETE_OFF_TIME_IN_PERCENT = WLAN_COMPLETE_OFF_ZEIT * 100 / 86400000L;
                        } else {
                            // The share is taken over days + 1 whole days, using integer division
                            // that truncates. Example: 108,000,000 ms with days = 1 gives
                            // 10,800,000,000 / 172,800,000 = 62 %.
                            WLAN_COMPLETE_OFF_TIME_IN_PERCENT = WLAN_COMPLETE_OFF_ZEIT * 100 / ((days + 1) * 86400000L);
                        }

                        WLAN_COMPLETE_OFF_ZEIT_STRING = WLAN_COMPLETE_OFF_ZEIT_STRING + ", " + WLAN_COMPLETE_OFF_TIME_IN_PERCENT + "%";

                        // update the screen elements WLAN-statistics
                        tv_wlan_statistic.setText(WLAN_COMPLETE_OFF_ZEIT_STRING);
                        setCircularProgress(cp_wlan, (int) WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
                    } else {
                        // set the zeit_off_string-TextView
                        tv_wlan_statistic.setText(WLAN_COMPLETE_OFF_ZEIT_STRING);

                        // update the circular progress bar
                        setCircularProgress(cp_wlan, (int) WLAN_COMPLETE_OFF_TIME_IN_PERCENT);
                    }
                }

                // check if a rule is deactivating mobile data
                if (screen_rule_mobile_data == false) {

                    // retrieve the mobile_data_complete_off_zeit_string
                    MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = preferences.getString("MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING", MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
                    MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT", MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
                    MOBILE_DATA_ALREADY_OFF = preferences.getBoolean("MOBILE_DATA_ALREADY_OFF", MOBILE_DATA_ALREADY_OFF);

                    if ((MOBILE_DATA_OFF_ACTIVE == true) & (MOBILE_DATA_ALREADY_OFF == true)) {

                        // retrieve the mobile_data_off_zeit
                        MOBILE_DATA_OFF_ZEIT = preferences.getLong("MOBILE_DATA_OFF_ZEIT", 0);
                        MOBILE_DATA_COMPLETE_OFF_ZEIT = preferences.getLong("MOBILE_DATA_COMPLETE_OFF_ZEIT", MOBILE_DATA_COMPLETE_OFF_ZEIT);

                        // calculate the difference of the past mobile_data_off
                        LocalTime now = new LocalTime(LocalTime.now());
                        long now_in_millis_of_day = now.getMillisOfDay();
                        long difference = now_in_millis_of_day - MOBILE_DATA_OFF_ZEIT;
                        // is the difference negative? then the day has changed to the next day
                        if (difference < 0L) {
                            difference = now_in_millis_of_day + 86400000L - MOBILE_DATA_OFF_ZEIT;
                        }
                        MOBILE_DATA_COMPLETE_OFF_ZEIT = MOBILE_DATA_COMPLETE_OFF_ZEIT + difference;

                        //String into the progressbar
                        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, MOBILE_DATA_COMPLETE_OFF_ZEIT);

                        // first get the days, then compute the percentage over all started days
                        long days = getDays(MOBILE_DATA_COMPLETE_OFF_ZEIT);

                        if (days == 0) {
                            MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = MOBILE_DATA_COMPLETE_OFF_ZEIT * 100 / 86400000L;
                        } else {
                            MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT = MOBILE_DATA_COMPLETE_OFF_ZEIT * 100 / ((days + 1) * 86400000L);
                        }

                        // Unlike WLAN, the mobile data, Bluetooth and data sync texts get a second
                        // line with a label.
                        MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING + ", " + MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT
                                + "%\n" + context.getString(R.string.str_mobile_data_was_off);

                        // update the screen elements mobile data statistics
                        if (HAVE_TELEPHONY == true) {
                            tv_mobile_data_statistic.setText(MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
                            setCircularProgress(cp_mobile_data, (int) MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
                        } else {
                            tv_mobile_data_statistic.setText(context.getString(R.string.str_no_phone_function));
                            setCircularProgress(cp_mobile_data, 0);     // 0%
                        }

                    } else {
                        // setting the zeit_off_string-TextView
                        if (HAVE_TELEPHONY == true) {
                            // This shows the stored string and percentage as they are, without any
                            // live time added.
                            tv_mobile_data_statistic.setText(MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING);
                            // update the circular progress bar
                            setCircularProgress(cp_mobile_data, (int) MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT);
                        }
                        else {
                            tv_mobile_data_statistic.setText(context.getString(R.string.str_no_phone_function));
                            setCircularProgress(cp_mobile_data, 0);     // 0%
                        }

                    }
                }

                // check if a rule is deactivating bluetooth
                if (screen_rule_bluetooth == false) {

                    // retrieve the bluetooth_complete_off_zeit_string
                    BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = preferences.getString("BLUETOOTH_COMPLETE_OFF_ZEIT_STRING", BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
                    BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT", BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
                    BLUETOOTH_ALREADY_OFF = preferences.getBoolean("BLUETOOTH_ALREADY_OFF", BLUETOOTH_ALREADY_OFF);

                    if ((BLUETOOTH_OFF_ACTIVE == true) & (BLUETOOTH_ALREADY_OFF == true)) {

                        // retrieve the bluetooth_off_zeit
                        BLUETOOTH_OFF_ZEIT = preferences.getLong("BLUETOOTH_OFF_ZEIT", 0);
                        BLUETOOTH_COMPLETE_OFF_ZEIT = preferences.getLong("BLUETOOTH_COMPLETE_OFF_ZEIT", BLUETOOTH_COMPLETE_OFF_ZEIT);

                        // calculate the difference of the past bluetooth_off
                        LocalTime now = new LocalTime(LocalTime.now());
                        long now_in_millis_of_day = now.getMillisOfDay();
                        long difference = now_in_millis_of_day - BLUETOOTH_OFF_ZEIT;
                        // is the difference negative? then the day has changed to the next day
                        if (difference < 0L) {
                            difference = now_in_millis_of_day + 86400000L - BLUETOOTH_OFF_ZEIT;
                        }
                        BLUETOOTH_COMPLETE_OFF_ZEIT = BLUETOOTH_COMPLETE_OFF_ZEIT + difference;

                        //String into the progressbar
                        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, BLUETOOTH_COMPLETE_OFF_ZEIT);

                        // first get the days, then compute the percentage over all started days
                        long days = getDays(BLUETOOTH_COMPLETE_OFF_ZEIT);

                        if (days == 0) {
                            BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = BLUETOOTH_COMPLETE_OFF_ZEIT * 100 / 86400000L;
                        } else {
                            BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT = BLUETOOTH_COMPLETE_OFF_ZEIT * 100 / ((days + 1) * 86400000L);
                        }

                        BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = BLUETOOTH_COMPLETE_OFF_ZEIT_STRING + ", " + BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT
                                + "%\n" + context.getString(R.string.str_bluetooth_was_off);

                        // update the screen elements bluetooth statistics
                        tv_bluetooth_statistic.setText(BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);
                        setCircularProgress(cp_bluetooth, (int) BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);

                    } else {
                        //String into the progressbar
                        tv_bluetooth_statistic.setText(BLUETOOTH_COMPLETE_OFF_ZEIT_STRING);

                        // update the circular progress bar
                        setCircularProgress(cp_bluetooth, (int) BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT);
                    }
                }

                // check if a rule is deactivating data sync
                if (screen_rule_data_sync == false) {

                    // retrieve the DATA_SYNC_complete_off_zeit_string
                    DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = preferences.getString("DATA_SYNC_COMPLETE_OFF_ZEIT_STRING", DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
                    DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT", DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
                    DATA_SYNC_ALREADY_OFF = preferences.getBoolean("DATA_SYNC_ALREADY_OFF", DATA_SYNC_ALREADY_OFF);

                    if ((DATA_SYNC_OFF_ACTIVE == true) & (DATA_SYNC_ALREADY_OFF == true)) {

                        // retrieve the DATA_SYNC_off_zeit
                        DATA_SYNC_OFF_ZEIT = preferences.getLong("DATA_SYNC_OFF_ZEIT", 0);
                        DATA_SYNC_COMPLETE_OFF_ZEIT = preferences.getLong("DATA_SYNC_COMPLETE_OFF_ZEIT", DATA_SYNC_COMPLETE_OFF_ZEIT);

                        // calculate the difference of the past data_sync_off
                        LocalTime now = new LocalTime(LocalTime.now());
                        long now_in_millis_of_day = now.getMillisOfDay();
                        long difference = now_in_millis_of_day - DATA_SYNC_OFF_ZEIT;
                        // is the difference negative? then the day has changed to the next day
                        if (difference < 0L) {
                            difference = now_in_millis_of_day + 86400000L - DATA_SYNC_OFF_ZEIT;
                        }
                        DATA_SYNC_COMPLETE_OFF_ZEIT = DATA_SYNC_COMPLETE_OFF_ZEIT + difference;

                        //String into the progressbar
                        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = getTimeString(context, DATA_SYNC_COMPLETE_OFF_ZEIT);

                        // first get the days, then compute the percentage over all started days
                        long days = getDays(DATA_SYNC_COMPLETE_OFF_ZEIT);

                        if (days == 0) {
                            DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = DATA_SYNC_COMPLETE_OFF_ZEIT * 100 / 86400000L;
                        } else {
                            DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT = DATA_SYNC_COMPLETE_OFF_ZEIT * 100 / ((days + 1) * 86400000L);
                        }

                        DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = DATA_SYNC_COMPLETE_OFF_ZEIT_STRING + ", " + DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT
                                + "%\n" + context.getString(R.string.str_data_sync_was_off);

                        // update the screen elements data sync statistics
                        tv_data_sync_statistic.setText(DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);
                        setCircularProgress(cp_data_sync, (int) DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);

                    } else {

                        //String into the progressbar
                        tv_data_sync_statistic.setText(DATA_SYNC_COMPLETE_OFF_ZEIT_STRING);

                        // update the circular progress bar
                        setCircularProgress(cp_data_sync, (int) DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT);
                    }
                }
            }


            // retrieve the number of rules
            int rulesCount = rules_database.getRulesCount();
            // active_rules is a field, so it is reset here. Without the reset, every refresh would
            // add to the previous count.
            active_rules=0;

            // reopen the database
            rules_database = new RulesDatabaseHandler(context, null, null, 1);

            // retrieve data from database
            List<Rules> database_list = rules_database.getAllEntries();

            for (Rules rul : database_list) {

                // This is a substring test, so any activation string that contains "1" counts as
                // active.
                if (rul.getActivated().contains(ACTIVATED)) {    // rule is activated
                    active_rules++;
                }

                // This is an else-if chain on substring matches. A type string containing several
                // codes is counted only once, in the order cell id, time, position, screen, go
                // online.
                if (rul.getRuleType().contains(RULE_CELLID)) {
                    number_cellid_rules++;
                } else if (rul.getRuleType().contains(RULE_TIME)) {
                    number_time_rules++;
                } else if (rul.getRuleType().contains(RULE_POSITION)) {
                    number_location_rules++;
                } else if (rul.getRuleType().contains(RULE_SCREEN_ON_OFF)) {
                    number_screen_rules++;
                } else if (rul.getRuleType().contains(RULE_GO_ONLINE)) {
                    number_go_online_rules++;
                }
            }

            tv_rules.setText(active_rules + " " + context.getResources().getString(R.string.str_active_rules) + ", " +
                            (rulesCount - active_rules) +
                            " " + context.getResources().getString(R.string.str_inactive_rules) + "\n" +
                            number_cellid_rules + " x " + context.getResources().getString(R.string.str_rule_cellid2) + "\n" +
                            number_time_rules + " x " + context.getResources().getString(R.string.str_rule_time2) + "\n" +
                            number_location_rules + " x " + context.getResources().getString(R.string.str_rule_location2) + "\n" +
                            number_screen_rules + " x " + context.getResources().getString(R.string.str_rule_screen_on) + "\n" +
                            number_go_online_rules + " x " + context.getResources().getString(R.string.str_rule_go_online)
            );
            // The rule summary is built even when the service is not running, and so is the close
            // check that follows. As a result, a service without active rules is stopped when
            // autolearn is off.
            tv_rules_headline.setText(context.getResources().getString(R.string.str_rules2) + " " + rulesCount);

            // if there are no active rules and the service isn't in autolearn-mode then close the service
            if((active_rules==0) & (AUTOLEARN==false)) WLAN_o_MaticActivity.closeMyService(context);   // switch off the service

        }

        /**
         * The view stays visible while it fades out and is hidden only when the animation ends. It
         * therefore stays on screen if the animation never finishes.
         */
        private void startAmimFadeOut2(final View fadingView) {
            Animation circle_out = AnimationUtils.loadAnimation(context, R.anim.popup_exit_material);
            circle_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This runs on animation end. Hiding the view earlier would cut the exit
                    // animation short.
                    fadingView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Any running animation on the view is cancelled first, so the fade-out starts from
            // its current state.
            fadingView.clearAnimation();
            fadingView.startAnimation(circle_out);
        }

        private void startAmimFadeIn2(View view) {
            // Set Animation in the view
            Animation circle_in = AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_center);
            // The view is made visible before starting, otherwise the fade-in would run on a
            // hidden view.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(circle_in);
        }

        /**
         * Appends one row per stored rule to ll_rules_list and then refreshes the status. Expects
         * linflater, ll_rules_list, sv_rules, swipeLayout and context to be set before it is
         * called.
         */
        public void setMyRules() {
            // The counters restart on every rebuild, so a second call does not add to the first.
            number_screen_rules = 0;
            number_cellid_rules = 0;
            number_location_rules = 0;
            number_time_rules = 0;
            number_go_online_rules = 0;

            rules_database = new RulesDatabaseHandler(context, null, null, 1);

            List<Rules> rules = rules_database.getAllEntries();

            // count restarts at 0 because row numbers, view ids, fade delays and the scroll
            // listener's bound all derive from it.
            count = 0;
            for (final Rules myRules : rules) {

                // Inflated with a null parent, so layout parameters on the root of listview_rules
                // are not applied when the row is added.
                customView = linflater.inflate(R.layout.listview_rules, null);

                final FrameLayout fl_rules_number = (FrameLayout) customView.findViewById(R.id.framelayout_rules);
                final LinearLayout ll_less_battery = (LinearLayout) customView.findViewById(R.id.linearlayout_less_battery);
                final LinearLayout ll_cellid_and_location = (LinearLayout) customView.findViewById(R.id.linearlayout_cell_location);
                final LinearLayout ll_rule_arrow = (LinearLayout) customView.findViewById(R.id.linearlayout_rule_arrow);
                final LinearLayout ll_time_rule = (LinearLayout) customView.findViewById(R.id.linearlayout_time);
                final LinearLayout ll_rule_go_online = (LinearLayout) customView.findViewById(R.id.linearlayout_go_online);

                final ImageView iv_rule_go_online = (ImageView) customView.findViewById(R.id.imageview_online);
                final TextView tv_rule_go_online = (TextView) customView.findViewById(R.id.textview_online);

                final SeekBar sb_online_interval = (SeekBar) customView.findViewById(R.id.seekbar_online_interval);
                final ImageButton btn_online_interval_minus = (ImageButton) customView.findViewById(R.id.imagebutton_online_interval_minus);
                final ImageButton btn_online_interval_plus = (ImageButton) customView.findViewById(R.id.imagebutton_online_interval_plus);

                final SeekBar sb_online_duration = (SeekBar) customView.findViewById(R.id.seekbar_online_duration);
                final ImageButton btn_online_duration_minus = (ImageButton) customView.findViewById(R.id.imagebutton_online_duration_minus);
                final ImageButton btn_online_duration_plus = (ImageButton) customView.findViewById(R.id.imagebutton_online_duration_plus);

                final TextView tv_maxvalue_online_interval = (TextView) customView.findViewById(R.id.textview_maxvalue_online_interval);
                final TextView tv_maxvalue_online_duration = (TextView) customView.findViewById(R.id.textview_maxvalue_online_duration);
                final TextView tv_online_interval = (TextView) customView.findViewById(R.id.textview_online_interval);
                final TextView tv_online_duration = (TextView) customView.findViewById(R.id.textview_online_duration);

                final TextView tv_nr = (TextView) customView.findViewById(R.id.textview_number);
                final TextView tv_rulename = (TextView) customView.findViewById(R.id.textview_rulename);

                final ImageView iv_cell_location = (ImageView) customView.findViewById(R.id.imageview_cell_location);
                final TextView tv_cell_and_location = (TextView) customView.findViewById(R.id.textview_cell_and_location);

                final ImageView iv_rule_time = (ImageView) customView.findViewById(R.id.imageview_rule_time);
                final TextView tv_rule_time = (TextView) customView.findViewById(R.id.textview_rule_time);

                final ToggleButton tb_rule_activated = (ToggleButton) customView.findViewById(R.id.togglebutton_mainrule);

                final ToggleButton tb_monday = (ToggleButton) customView.findViewById(R.id.togglebutton_monday);
                final ToggleButton tb_tuesday = (ToggleButton) customView.findViewById(R.id.togglebutton_tuesday);
                final ToggleButton tb_wednesday = (ToggleButton) customView.findViewById(R.id.togglebutton_wednesday);
                final ToggleButton tb_thursday = (ToggleButton) customView.findViewById(R.id.togglebutton_thursday);
                final ToggleButton tb_friday = (ToggleButton) customView.findViewById(R.id.togglebutton_friday);
                final ToggleButton tb_saturday = (ToggleButton) customView.findViewById(R.id.togglebutton_saturday);
                final ToggleButton tb_sunday = (ToggleButton) customView.findViewById(R.id.togglebutton_sunday);

                final ImageView iv_wlan = (ImageView) customView.findViewById(R.id.imageview_wlan);
                final ToggleButton tb_wlan = (ToggleButton) customView.findViewById(R.id.togglebutton_wlan);

                final ImageView iv_bluetooth = (ImageView) customView.findViewById(R.id.imageview_bluetooth);
                final ToggleButton tb_bluetooth = (ToggleButton) customView.findViewById(R.id.togglebutton_bluetooth);

                final ImageView iv_mobile = (ImageView) customView.findViewById(R.id.imageview_mobile_data);
                final ToggleButton tb_mobile = (ToggleButton) customView.findViewById(R.id.togglebutton_mobile_data);

                final ImageView iv_sync = (ImageView) customView.findViewById(R.id.imageview_rule_sync);
                final ToggleButton tb_sync = (ToggleButton) customView.findViewById(R.id.togglebutton_rule_sync);

                final ToggleButton tb_rule_arrow = (ToggleButton) customView.findViewById(R.id.togglebutton_rule_arrow);

                final TextView tv_screen_overrule = (TextView) customView.findViewById(R.id.textview_screen_overrule);

                final Button btn_status_starttime = (Button) customView.findViewById(R.id.button_status_starttime);
                final Button btn_status_endtime = (Button) customView.findViewById(R.id.button_status_endtime);

                final TextView tv_status_starttime = (TextView) customView.findViewById(R.id.textview_status_starttime);
                final TextView tv_status_endtime = (TextView) customView.findViewById(R.id.textview_status_endtime);

                final Button btn_main = (Button) customView.findViewById(R.id.button_main);

                // Every view of this row takes the row index as its id, so ids repeat inside the
                // row. The listeners use the final references above rather than looking views up
                // again.
                ll_less_battery.setId(count);
                ll_rule_go_online.setId(count);
                iv_rule_go_online.setId(count);
                tv_rule_go_online.setId(count);

                tv_maxvalue_online_interval.setId(count);
                tv_maxvalue_online_duration.setId(count);

                tv_online_interval.setId(count);
                tv_online_duration.setId(count);

                sb_online_interval.setId(count);
                sb_online_duration.setId(count);

                btn_online_interval_minus.setId(count);
                btn_online_interval_plus.setId(count);

                btn_online_duration_minus.setId(count);
                btn_online_duration_plus.setId(count);

                tv_status_starttime.setId(count);
                tv_status_endtime.setId(count);

                btn_status_starttime.setId(count);
                btn_status_endtime.setId(count);

                fl_rules_number.setId(count);
                ll_cellid_and_location.setId(count);
                ll_time_rule.setId(count);

                tv_nr.setId(count);
                tv_rulename.setId(count);

                iv_cell_location.setId(count);
                tv_cell_and_location.setId(count);

                iv_rule_time.setId(count);
                tv_rule_time.setId(count);

                tb_rule_activated.setId(count);
                btn_main.setId(count);

                tb_monday.setId(count);
                tb_tuesday.setId(count);
                tb_wednesday.setId(count);
                tb_thursday.setId(count);
                tb_friday.setId(count);
                tb_saturday.setId(count);
                tb_sunday.setId(count);

                iv_wlan.setId(count);
                tb_wlan.setId(count);

                iv_bluetooth.setId(count);
                tb_bluetooth.setId(count);

                iv_mobile.setId(count);
                tb_mobile.setId(count);

                iv_sync.setId(count);
                tb_sync.setId(count);

                tv_screen_overrule.setId(count);

                // The number shown is 1-based: the first row shows "1".
                tv_nr.setText("" + (count + 1));
                // Kept hidden until the fade-in at the end of this pass.
                fl_rules_number.setVisibility(View.GONE);

                // The row is attached before its contents are filled. The scroll listener below
                // reads rows back by child index in this order.
                ll_rules_list.addView(customView);

                String rule_name_tmp = myRules.getRuleName();
                tv_rulename.setText("" + rule_name_tmp);
                String rule_type = myRules.getRuleType();
                String tb_status = myRules.getActivated();

                // Every checked state in the row is set before any listener is attached further
                // down. Filling a row therefore never writes to the database and never restarts
                // the service.
                if (tb_status.contains(ACTIVATED)) {
                    tb_rule_activated.setChecked(true);
                } else {
                    tb_rule_activated.setChecked(false);
                }

                // Hidden by default; only the go-online, screen and time branches show it, each
                // with its own text.
                tv_screen_overrule.setVisibility(View.GONE);

                // nets holds one digit per enabled switch: 1 wlan, 2 bluetooth, 3 mobile, 4 sync, 8 details open
                String nets_status = myRules.getNets();
                if (nets_status.contains("1")) {
                    iv_wlan.setBackgroundColor(context.getResources().getColor(
                            R.color.light_blue));
                    tb_wlan.setChecked(true);
                } else {
                    iv_wlan.setBackgroundColor(context.getResources().getColor(
                            R.color.light_grey));
                    tb_wlan.setChecked(false);
                }

                if (nets_status.contains("2")) {
                    tb_bluetooth.setChecked(true);
                    iv_bluetooth.setBackgroundColor(context.getResources()
                            .getColor(R.color.light_blue));
                } else {
                    iv_bluetooth.setBackgroundColor(context.getResources()
                            .getColor(R.color.light_grey));
                    tb_bluetooth.setChecked(false);
                }

                if (nets_status.contains("3")) {
                    tb_mobile.setChecked(true);
                    iv_mobile.setBackgroundColor(context.getResources().getColor(
                            R.color.light_blue));
                } else {
                    iv_mobile.setBackgroundColor(context.getResources().getColor(
                            R.color.light_grey));
                    tb_mobile.setChecked(false);
                }

                if (nets_status.contains("4")) {
                    tb_sync.setChecked(true);
                    iv_sync.setBackgroundColor(context.getResources().getColor(
                            R.color.light_blue));
                } else {
                    tb_sync.setChecked(false);
                    iv_sync.setBackgroundColor(context.getResources()
                            .getColor(R.color.light_grey));
                }

                if (nets_status.contains("8")) {
                    tb_rule_arrow.setChecked(true);
                    ll_rule_arrow.setVisibility(View.VISIBLE);
                } else {
                    tb_rule_arrow.setChecked(false);
                    ll_rule_arrow.setVisibility(View.GONE);
                }

                // Branch order matters because the type is tested with contains. Go-online is
                // tried first, then screen, cell id, position and time, and the first match
                // decides the row's layout. Each branch hides the panels that belong to the other
                // types.
                if (rule_type.contains(RULE_GO_ONLINE)) {
                    number_go_online_rules++;
                    String activate = myRules.getActivated();
                    ll_time_rule.setVisibility(View.GONE);
                    ll_cellid_and_location.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);
                    tv_screen_overrule.setVisibility(View.VISIBLE);
                    tv_screen_overrule
                            .setText(context
                                    .getString(R.string.str_offline_break_discription2));
                    if (activate.contains(ACTIVATED)) {
                        iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        tv_rule_go_online.setText(context.getString(R.string.str_rule_go_online));
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_rule_go_online.setText(context.getString(R.string.str_rule_go_online));
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                    // Go-online rules reuse the time columns: the start field holds the interval
                    // and the end field holds the duration, both as whole minutes in decimal text.
                    // Text that is not a number throws NumberFormatException here.
                    onlineInterval = Integer.valueOf(myRules.getStartTime());
                    onlineDuration = Integer.valueOf(myRules.getEndTime());

                    // onlineInterval and onlineDuration are static. After the loop they hold the
                    // values of the last go-online rule loaded, and the plus and minus buttons of
                    // every row step from those values.
                    sb_online_interval.setProgress(onlineInterval);
                    sb_online_duration.setProgress(onlineDuration);

                    sb_online_interval.setSecondaryProgress(onlineInterval);
                    sb_online_duration.setSecondaryProgress(onlineDuration);

                    tv_online_interval.setText(context
                            .getString(R.string.str_online_interval)
                            + " "
                            + onlineInterval
                            + " "
                            + context.getString(R.string.str_minutes));

                    tv_online_duration.setText(context
                            .getString(R.string.str_online_duration)
                            + " "
                            + onlineDuration
                            + " "
                            + context.getString(R.string.str_minutes));

                    tv_maxvalue_online_duration.setText("" + onlineDuration
                            + " /  "
                            + context.getString(R.string.str_max_online_duration));

                    tv_maxvalue_online_interval.setText("" + onlineInterval
                            + " /  "
                            + context.getString(R.string.str_max_online_interval));

                } else if (rule_type.contains(RULE_SCREEN_ON_OFF)) {
                    number_screen_rules++;
                    tv_screen_overrule.setVisibility(View.VISIBLE);
                    tv_screen_overrule.setText(context.getString(R.string.str_info_overrule_screen));

                    ll_time_rule.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);

                    if (tb_status.contains(ACTIVATED)) {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_screen));
                        iv_cell_location.setImageResource(R.drawable.icon_screen_on_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_screen));
                        iv_cell_location.setImageResource(R.drawable.icon_screen_on_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                } else if (rule_type.contains(RULE_CELLID)) {
                    String check_cellid = myRules.getCellid();
                    number_cellid_rules++;
                    ll_time_rule.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);

                    // Cell ids are stored separated by single spaces and shown comma-joined with a
                    // count. "101 202" becomes "101, 202" with # 2. An empty field still counts as
                    // one id with empty text, and a double space adds an empty entry.
                    String[] cellids = check_cellid.split(" ");
                    String all_cell_ids = null;
                    int nr_cell_ids = 0;
                    for (String cellid : cellids) {

                        if (all_cell_ids == null) {
                            all_cell_ids = cellid;
                        } else {
                            all_cell_ids = all_cell_ids + ", " + cellid;
                        }
                        nr_cell_ids++;
                    }
                    if (tb_status.contains(ACTIVATED)) {
                        iv_cell_location.setBackgroundColor(context
                                .getResources().getColor(R.color.light_blue));
                        tv_cell_and_location.setText(context
                                .getString(R.string.str_rule_cellid2)
                                + "\n"
                                + context.getString(R.string.str_cell_id)
                                + " # "
                                + nr_cell_ids + "\n" + all_cell_ids);
                        iv_cell_location.setImageResource(R.drawable.icon_cell_id_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_cellid2) + "\n"
                                + context.getString(R.string.str_cell_id) + " # " + nr_cell_ids
                                + "\n" + all_cell_ids);
                        iv_cell_location.setImageResource(R.drawable.icon_cell_id_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                } else if (rule_type.contains(RULE_POSITION)) {

                    number_location_rules++;
                    ll_time_rule.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);
                    final double latitude = Double.parseDouble(myRules.getLatitude());
                    final double longitude = Double.parseDouble(myRules.getLongitude());
                    // String.format without a locale uses the device's default format locale, so
                    // the decimal separator may be a comma. Six places resolve roughly 0.1 m of
                    // latitude.
                    String latStr = String.format("%.6f", latitude);
                    String lonStr = String.format("%.6f", longitude);

                    if (tb_status.contains(ACTIVATED)) {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_location2) + "\n"
                                + context.getString(R.string.str_lat) + " " + latStr + "\n"
                                + context.getString(R.string.str_lng) + " " + lonStr);
                        iv_cell_location.setImageResource(R.drawable.icon_location_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        iv_cell_location.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        tv_cell_and_location.setText(context.getString(R.string.str_rule_location2) + "\n"
                                + context.getString(R.string.str_lat) + " " + latStr + "\n"
                                + context.getString(R.string.str_lng) + " " + lonStr);
                        iv_cell_location.setImageResource(R.drawable.icon_location_not);
                        tv_nr.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }

                } else if (rule_type.contains(RULE_TIME)) {

                    tv_screen_overrule.setVisibility(View.VISIBLE);
                    tv_screen_overrule.setText(context.getString(R.string.str_info_overrule_time));

                    number_time_rules++;

                    ll_cellid_and_location.setVisibility(View.GONE);
                    ll_rule_go_online.setVisibility(View.GONE);
                    ll_less_battery.setVisibility(View.GONE);

                    long mStartTime = Long.valueOf(myRules.getStartTime());

                    // The stored start is milliseconds since midnight, as decimal text. Example:
                    // 27,000,000 ms is 450 whole minutes, which gives minute 30 and hour 7 and
                    // shows as "07:30 h". The % 24 keeps the hour inside LocalTime's 0 to 23 range
                    // even for a value of a day or more.
                    int mun_of_minutes_start = (int) ((mStartTime / (1000 * 60)) % 60);
                    int mun_of_hours_start = (int) ((mStartTime / (1000 * 60 * 60)) % 24);

                    LocalTime startTime = new LocalTime(mun_of_hours_start, mun_of_minutes_start);

                    int h_start_fin = startTime.getHourOfDay();
                    int min_start_fin = startTime.getMinuteOfHour();
                    // Two-digit hour and minute, e.g. hour 7 and minute 5 give "07:05 h".
                    String myStarttime_temp = (String.format("%02d:%02d " + "h", h_start_fin, min_start_fin));

                    // end time field: end millis, then one flag per weekday (Mon..Sun), then number of checked days
                    String myendtime_fin_and_checked_days = myRules.getEndTime();
                    String[] s_endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");

                    long mEndTime = Long.valueOf(s_endtime_fin_and_checked_days[0]);

                    int mun_of_minutes_end = (int) ((mEndTime / (1000 * 60)) % 60);
                    int mun_of_hours_end = (int) ((mEndTime / (1000 * 60 * 60)) % 24);

                    LocalTime endTime = new LocalTime(mun_of_hours_end, mun_of_minutes_end);

                    int h_end_fin = endTime.getHourOfDay();
                    int min_end_fin = endTime.getMinuteOfHour();
                    String myendtime_temp = (String.format("%02d:%02d " + "h", h_end_fin, min_end_fin));

                    // The end field splits into nine parts, and index 8 is the number of checked
                    // days. When it is "7", no toggle is touched and all seven keep the state the
                    // layout gives them. Otherwise only days flagged "0" are cleared, and a day
                    // flagged "1" also keeps its layout state. A field with fewer than nine parts
                    // throws ArrayIndexOutOfBoundsException here.
                    if (!s_endtime_fin_and_checked_days[8].equals("7")) {
                        if (s_endtime_fin_and_checked_days[1].equals("0")) {
                            tb_monday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[2].equals("0")) {
                            tb_tuesday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[3].equals("0")) {
                            tb_wednesday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[4].equals("0")) {
                            tb_thursday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[5].equals("0")) {
                            tb_friday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[6].equals("0")) {
                            tb_saturday.setChecked(false);
                        }

                        if (s_endtime_fin_and_checked_days[7].equals("0")) {
                            tb_sunday.setChecked(false);
                        }
                    }

                    // The duration wraps past midnight. A start of 22:00 (79,200,000 ms) and an
                    // end of 01:00 (3,600,000 ms) give -75,600,000; adding 86,400,000 gives
                    // 10,800,000, shown as "03:00 h". Equal start and end give "00:00 h", not a
                    // full day.
                    long mDuration = Long.valueOf(s_endtime_fin_and_checked_days[0]) - Long.valueOf(myRules.getStartTime());

                    if (mDuration < 0) {
                        mDuration = mDuration + 24 * 60 * 1000 * 60;
                    }

                    long h_duration_fin = (mDuration / (1000 * 60 * 60)) % 24;
                    long min_duration_fin = (mDuration / (1000 * 60)) % 60;

                    String myduration = (String.format("%02d:%02d " + "h",
                            h_duration_fin, min_duration_fin));

                    if (tb_status.contains(ACTIVATED)) {
                        iv_rule_time.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_blue));
                        tv_nr.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_blue));
                    } else {
                        iv_rule_time.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_grey));
                        tv_nr.setBackgroundColor(context.getResources()
                                .getColor(R.color.light_grey));
                    }

                    tv_rule_time.setText(context
                            .getString(R.string.str_rule_time2) + "\n"
                            + context.getString(R.string.str_set_start_time2)
                            + " " + myStarttime_temp + "\n"
                            + context.getString(R.string.str_set_end_time2)
                            + " " + myendtime_temp + "\n"
                            + context.getResources().getString(R.string.str_duration)
                            + " " + myduration);

                    tv_status_starttime.setText(myStarttime_temp);
                    tv_status_endtime.setText(myendtime_temp);
                }

                btn_online_interval_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Steps of 10 minutes with a floor of 30; from 35 the result 25 is raised
                        // to 30.
                        onlineInterval = onlineInterval - 10;
                        if (onlineInterval < 30) {
                            onlineInterval = 30;
                        }
                        sb_online_interval.setProgress(onlineInterval);
                        sb_online_interval.setSecondaryProgress(onlineInterval);
                        String onlineinterval = String.valueOf(onlineInterval);
                        // The rule is reloaded by id so that columns changed since the row was
                        // built are kept. Only the start field, which holds the interval here, is
                        // replaced.
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        rules.setStartTime(onlineinterval);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_interval.setText("" + onlineInterval
                                + " /  "
                                + context.getString(R.string.str_max_online_interval));

                        tv_online_interval.setText(context.getString(R.string.str_online_interval) + " " + onlineInterval + " " + context.getString(R.string.str_minutes));
                    }
                });

                btn_online_interval_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps of 10 minutes with a ceiling of 720.
                        onlineInterval = onlineInterval + 10;
                        if (onlineInterval > 720) {
                            onlineInterval = 720;
                        }
                        sb_online_interval.setProgress(onlineInterval);
                        sb_online_interval.setSecondaryProgress(onlineInterval);
                        String onlineinterval = String.valueOf(onlineInterval);
                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        rules.setStartTime(onlineinterval);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_interval.setText("" + onlineInterval
                                + " /  "
                                + context.getString(R.string.str_max_online_interval));

                        tv_online_interval.setText(context.getString(R.string.str_online_interval) + " " + onlineInterval + " " + context.getString(R.string.str_minutes));
                    }
                });

                // Consuming every touch keeps the bar display-only. The value changes only through
                // the plus and minus buttons, which also save it.
                sb_online_interval.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                btn_online_duration_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps of 1 minute with a floor of 1.
                        onlineDuration = onlineDuration - 1;
                        if (onlineDuration <= 1) {
                            onlineDuration = 1;
                        }
                        sb_online_duration.setProgress(onlineDuration);
                        sb_online_duration.setSecondaryProgress(onlineDuration);
                        String onlineduration = String.valueOf(onlineDuration);
                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        rules.setEndTime(onlineduration);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_duration.setText("" + onlineDuration + " /  " + context.getString(R.string.str_max_online_duration));
                        tv_online_duration.setText(context.getString(R.string.str_online_duration) + " " + onlineDuration + " " + context.getString(R.string.str_minutes));
                    }
                });

                btn_online_duration_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps of 1 minute with a ceiling of 60.
                        onlineDuration = onlineDuration + 1;
                        if (onlineDuration > 60) {
                            onlineDuration = 60;
                        }
                        sb_online_duration.setProgress(onlineDuration);
                        sb_online_duration.setSecondaryProgress(onlineDuration);
                        String onlineduration = String.valueOf(onlineDuration);
                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        rules.setEndTime(onlineduration);
                        rules_database.updateRules(rules);
                        tv_maxvalue_online_duration.setText(""
                                + onlineDuration
                                + " /  "
                                + context.getString(R.string.str_max_online_duration));
                        tv_online_duration.setText(context.getString(R.string.str_online_duration) + " " + onlineDuration + " "
                                + context.getString(R.string.str_minutes));
                    }
                });
                // Display-only for the same reason as the interval bar.
                sb_online_duration.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                btn_status_starttime.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reset on every open; it is set again only when a time is picked.
                        myPickerStartTime = 0;

                        long mStartTime = Long.valueOf(myRules.getStartTime());
                        int mun_of_minutes_start = (int) ((mStartTime / (1000 * 60)) % 60);
                        int mun_of_hours_start = (int) ((mStartTime / (1000 * 60 * 60)) % 24);

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        // The end time is read fresh from the database, so an end picked earlier
                        // in this session is used. It goes into endTimeInMillies, which
                        // onTimeSet subtracts from.
                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] s_endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        long mEndTime = Long.valueOf(s_endtime_fin_and_checked_days[0]);

                        int mun_of_minutes = (int) ((mEndTime / (1000 * 60)) % 60);
                        int mun_of_hours = (int) ((mEndTime / (1000 * 60 * 60)) % 24);

                        String myEndtime_temp = (String.format("%02d:%02d " + "h",
                                mun_of_hours, mun_of_minutes));

                        myEndTime = new LocalTime(mun_of_hours, mun_of_minutes);
                        endTimeInMillies = myEndTime.getMillisOfDay();

                        myTimePicker = new TimePickerDialog(context,
                                AlertDialog.THEME_HOLO_LIGHT,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                                          int hourOfDay, int minute) {
                                        // Minutes since midnight, e.g. 07:30 gives 450.
                                        myPickerStartTime = (hourOfDay * 60)
                                                + minute;
                                        myPickerStartHour = hourOfDay;
                                        myPickerStartMinute = minute;

                                        myStartTime = new LocalTime(
                                                myPickerStartHour,
                                                myPickerStartMinute);
                                        // getMillisOfDay turns 07:30 into 27,000,000. That value
                                        // is saved as decimal text in the start field, the format
                                        // setMyRules parses back.
                                        startTimeInMillies = myStartTime
                                                .getMillisOfDay();

                                        timeDifference = endTimeInMillies
                                                - startTimeInMillies;

                                        // Same midnight wrap as when the row is built. A start of
                                        // 23:00 and an end of 01:00 give 3,600,000 - 82,800,000 =
                                        // -79,200,000; adding 86,400,000 gives 7,200,000, shown as
                                        // "02:00 h".
                                        if (timeDifference < 0) {
                                            timeDifference = timeDifference + 24 * 60 * 1000 * 60;
                                        }
                                        long mDuration = timeDifference;
                                        long h_duration_fin = (mDuration / (1000 * 60 * 60)) % 24;
                                        long min_duration_fin = (mDuration / (1000 * 60)) % 60;

                                        String myduration = (String.format(
                                                "%02d:%02d " + "h",
                                                h_duration_fin, min_duration_fin));

                                        String myStarttime_temp = (String
                                                .format("%02d:%02d " + "h",
                                                        myPickerStartHour,
                                                        myPickerStartMinute));

                                        tv_status_starttime
                                                .setText(myStarttime_temp);

                                        String start_time = String
                                                .valueOf(startTimeInMillies);

                                        rules_database = new RulesDatabaseHandler(
                                                context, null, null, 1);

                                        int rule_id1 = myRules.getID();
                                        Rules rules = rules_database.getRules(rule_id1);
                                        rules.setStartTime(start_time);

                                        rules_database.updateRules(rules);

                                        tv_rule_time
                                                .setText(context
                                                        .getString(R.string.str_rule_time2)
                                                        + "\n"
                                                        + context
                                                        .getString(R.string.str_set_start_time2)
                                                        + " "
                                                        + myStarttime_temp
                                                        + "\n"
                                                        + context
                                                        .getString(R.string.str_set_end_time2)
                                                        + " "
                                                        + myEndtime_temp
                                                        + "\n"
                                                        + context
                                                        .getResources()
                                                        .getString(
                                                                R.string.str_duration)
                                                        + " "
                                                        + myduration);

                                        // The service is restarted only when the rule is active
                                        // and isServiceExisted returns non-null.
                                        if (tb_rule_activated.isChecked()
                                                && isServiceExisted(
                                                context,
                                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                                            startMyService(context);
                                        }
                                    }
                                }, mun_of_hours_start, mun_of_minutes_start,
                                true);

                        myTimePicker.setTitle(context
                                .getResources()
                                .getString(
                                        R.string.str_set_start_time));
                        myTimePicker.show();
                    }
                });

                btn_status_endtime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset on every open; it is set again only when a time is picked.
                        myPickerEndTime = 0;

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        // The start is read fresh from the database, so a start picked earlier in
                        // this session counts toward the duration shown.
                        // startTimeInMillies carries it into onTimeSet.
                        long mStartTime = Long.valueOf(rules.getStartTime());
                        int mun_of_minutes = (int) ((mStartTime / (1000 * 60)) % 60);
                        int mun_of_hours = (int) ((mStartTime / (1000 * 60 * 60)) % 24);

                        String myStarttime_temp = (String.format("%02d:%02d " + "h",
                                mun_of_hours, mun_of_minutes));

                        myStartTime = new LocalTime(mun_of_hours, mun_of_minutes);
                        startTimeInMillies = myStartTime.getMillisOfDay();

                        String myendtime_fin_and_checked_days = myRules.getEndTime();
                        String[] s_endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        long mEndTime = Long.valueOf(s_endtime_fin_and_checked_days[0]);

                        mun_of_minutes = (int) ((mEndTime / (1000 * 60)) % 60);
                        mun_of_hours = (int) ((mEndTime / (1000 * 60 * 60)) % 24);

                        myTimePicker = new TimePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                        myPickerEndTime = (hourOfDay * 60) + minute;

                                        myPickerEndHour = hourOfDay;
                                        myPickerEndMinute = minute;

                                        myEndTime = new LocalTime(myPickerEndHour, myPickerEndMinute);

                                        endTimeInMillies = myEndTime.getMillisOfDay();
                                        timeDifference = endTimeInMillies - startTimeInMillies;

                                        if (timeDifference < 0) {
                                            timeDifference = timeDifference + 24 * 60 * 1000 * 60;
                                        }

                                        long mDuration = timeDifference;
                                        long h_duration_fin = (mDuration / (1000 * 60 * 60)) % 24;
                                        long min_duration_fin = (mDuration / (1000 * 60)) % 60;

                                        String myduration = (String.format("%02d:%02d " + "h",
                                                h_duration_fin, min_duration_fin));

                                        String myEndtime_temp = (String.format("%02d:%02d " + "h",
                                                myPickerEndHour, myPickerEndMinute));

                                        tv_status_endtime.setText(myEndtime_temp);

                                        tv_rule_time.setText(context.getString(R.string.str_rule_time2)
                                                        + "\n" + context.getString(R.string.str_set_start_time2) + " "
                                                        + myStarttime_temp + "\n"
                                                        + context.getString(R.string.str_set_end_time2) + " " + myEndtime_temp + "\n"
                                                        + context.getResources().getString(R.string.str_duration) + " " + myduration
                                        );
                                        // The whole end field is rebuilt: end millis, then one
                                        // flag per day from Monday to Sunday, then the count of
                                        // checked days. Example: 17:00 on weekdays only gives
                                        // "61200000*1*1*1*1*1*0*0*5". setMyRules and the day
                                        // listeners expect this nine-part layout.
                                        String end_time_temp = String.valueOf(endTimeInMillies);
                                        int counter = 0;
                                        if (tb_monday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_tuesday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_wednesday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_thursday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_friday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_saturday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        if (tb_sunday.isChecked()) {
                                            end_time_temp = end_time_temp + "*1";
                                            counter++;
                                        } else {
                                            end_time_temp = end_time_temp + "*0";
                                        }
                                        end_time_temp = end_time_temp + "*" + counter;
                                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                                        int rule_id1 = myRules.getID();
                                        Rules rules = rules_database.getRules(rule_id1);
                                        rules.setEndTime(end_time_temp);
                                        rules_database.updateRules(rules);
                                        if (tb_rule_activated.isChecked()
                                                && isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services")
                                                != null) {
                                            startMyService(context);
                                        }
                                    }
                                }, mun_of_hours, mun_of_minutes, true);

                        myTimePicker.setTitle(context.getResources().getString(R.string.str_set_end_time));
                        myTimePicker.show();

                    }
                });

                btn_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Item order is relied on below: index 0 renames and index 1 deletes.
                        final CharSequence[] items = {
                                context.getString(R.string.str_change_name),
                                context.getString(R.string.str_delete_rule)};

                        LayoutInflater layoutInflaterAndroid = LayoutInflater
                                .from(context);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setItems(items,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int item) {

                                        if (item == 0) {
                                            renameRuleAlert(myRules.getRuleName(), myRules,
                                                    tv_rulename);
                                        }

                                        if (item == 1) {

                                            // Screen and go-online rules refuse deletion. This
                                            // check uses exact equals, unlike the contains tests
                                            // elsewhere, and the | evaluates both comparisons.
                                            if (myRules.getRuleType()
                                                    .equals(RULE_SCREEN_ON_OFF)
                                                    | myRules.getRuleType()
                                                    .equals(RULE_GO_ONLINE)) {
                                                Toast.makeText(
                                                        context,
                                                        context.getString(R.string.str_cannot_delete),
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            } else {
                                                // The rule is deleted at once. After 500 ms the list
                                                // is rebuilt through getInstance: deleteRuleView
                                                // runs before setMyRules, which only appends rows.
                                                rules_database.deleteResult(myRules);
                                                deleteRule = true;
                                                new Handler().postDelayed(
                                                        new Runnable() {
                                                            public void run() {

                                                                if (deleteRule) {
                                                                    FirstFragment instance = FirstFragment
                                                                            .getInstance();
                                                                    instance.deleteRuleView();
                                                                    instance.setMyRules();
                                                                }

                                                            }
                                                        },
                                                        500);

                                            }

                                        }
                                    }
                                });

                        AlertDialog alert = dialogBuilder.create();
                        // The title view is inflated with a null parent and then used as the
                        // dialog's custom title.
                        View titleView = layoutInflaterAndroid.inflate(
                                R.layout.dialog_rename, null);

                        alert.setCustomTitle(titleView);
                        TextView tv_titel = (TextView) titleView
                                .findViewById(R.id.textview_mytitel);
                        tv_titel.setText(context.getString(R.string.str_choose_action_for)
                                + " " + rule_name_tmp);

                        // A tap outside dismisses the dialog and no action runs.
                        alert.setCanceledOnTouchOutside(true);
                        alert.show();
                    }
                });

                final CompoundButton.OnCheckedChangeListener rule_activated_listener;
                tb_rule_arrow
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Each switch adds its own digit in its own decimal place: wlan 1,
                                // bluetooth 20, mobile 300, sync 4000, open panel 80000000. No two
                                // flags share a place, so the sum never carries, and setMyRules
                                // can test a flag with contains on the text. Example: wlan, mobile
                                // and an open panel give 80000301, which contains "1", "3" and "8"
                                // but not "2" or "4".
                                int nets_counter = 0;
                                String nets;
                                if (isChecked) {
                                    startAmimFadeIn2(ll_rule_arrow);

                                    if (tb_wlan.isChecked()) {
                                        nets_counter++;
                                    }
                                    if (tb_bluetooth.isChecked()) {
                                        nets_counter = nets_counter + 20;
                                    }
                                    if (tb_mobile.isChecked()) {
                                        nets_counter = nets_counter + 300;
                                    }

                                    if (tb_sync.isChecked()) {
                                        nets_counter = nets_counter + 4000;
                                    }
                                    if (tb_rule_arrow.isChecked()) {
                                        nets_counter = nets_counter + 80000000;
                                    }
                                    // Below API 21 the interstitial goes through showInterstitial.
                                    // From 21 up it goes through Appodeal, and the counter is
                                    // reset to 0 here. Both operands of & are always evaluated, so
                                    // isLoaded is called even while the counter is below the
                                    // limit.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & interstitialAd.isLoaded()) {
                                            showInterstitial();
                                        }
                                    } else {
                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                            Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                            interstitial_counter = 0;
                                        }
                                    }
                                } else {
                                    startAmimFadeOut2(ll_rule_arrow);
                                    if (tb_wlan.isChecked()) {
                                        nets_counter++;
                                    }
                                    if (tb_bluetooth.isChecked()) {
                                        nets_counter = nets_counter + 20;
                                    }
                                    if (tb_mobile.isChecked()) {
                                        nets_counter = nets_counter + 300;
                                    }

                                    if (tb_sync.isChecked()) {
                                        nets_counter = nets_counter + 4000;
                                    }

                                    // Collapsing the panel adds 2 toward the limit of 20;
                                    // expanding adds nothing.
                                    interstitial_counter = interstitial_counter + 2;

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & interstitialAd.isLoaded()) {
                                            showInterstitial();
                                        }
                                    } else {
                                        if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                                & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                            Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                            interstitial_counter = 0;
                                        }
                                    }
                                }
                                if (nets_counter == 0) {
                                    nets = "0";
                                } else {
                                    // nets is the decimal text of the flag sum, the form
                                    // setMyRules tests with contains.
                                    nets = Integer.toString(nets_counter);
                                }
                                rules_database = new RulesDatabaseHandler(context, null, null, 1);
                                int rule_id = myRules.getID();
                                Rules rules = rules_database.getRules(rule_id);
                                // Only the nets column of a freshly loaded copy is changed, so
                                // other columns edited since the row was built are kept.
                                rules.setNets(nets);
                                rules_database.updateRules(rules);
                            }
                        });
                rule_activated_listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Go-online rules cannot be activated from this toggle. It is forced back
                        // off after the alert.
                        if (rule_type.contains(RULE_GO_ONLINE)) {
                            buyProVersionAlert();
                            tb_rule_activated.setChecked(false);

                        } else {
                            int nets_counters = 0;

                            if (tb_wlan.isChecked()) {
                                nets_counters++;
                            }

                            if (tb_bluetooth.isChecked()) {
                                nets_counters = nets_counters + 20;
                            }

                            if (tb_mobile.isChecked()) {
                                nets_counters = nets_counters + 300;
                            }

                            if (tb_sync.isChecked()) {
                                nets_counters = nets_counters + 4000;
                            }

                            // Activation is refused when no switch is on: a toast is shown, the
                            // four icons are animated and the toggle is turned back off. Nothing
                            // is saved on this path. A rule saved without nets can still be
                            // switched off.
                            if (nets_counters == 0 && isChecked) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.str_no_condition),
                                        Toast.LENGTH_SHORT).show();

                                startAmimTranslateZoom(iv_wlan);
                                startAmimTranslateZoom(iv_mobile);
                                startAmimTranslateZoom(iv_bluetooth);
                                startAmimTranslateZoom(iv_sync);

                                tb_rule_activated.setChecked(false);

                            } else {
                                int rule_id = myRules.getID();
                                Rules rules = rules_database.getRules(rule_id);
                                // The activation flag is saved before the row is recoloured. The
                                // service restart further down then reads the new state.
                                if (isChecked) {

                                    rules.setActivated(ACTIVATED);
                                    rules_database.updateRules(rules);

                                    if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                        tv_nr.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                        iv_rule_go_online
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_blue));
                                        iv_cell_location
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_blue));

                                    } else if (rules.getRuleType().contains(
                                            RULE_CELLID)) {

                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_cell_location.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                    } else if (rules.getRuleType().contains(
                                            RULE_TIME)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_rule_time.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                    } else if (rules.getRuleType().contains(
                                            RULE_POSITION)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                        iv_cell_location.setImageResource(R.drawable.icon_location_not);
                                    } else if (rules.getRuleType().contains(
                                            RULE_SCREEN_ON_OFF)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_blue));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_blue));
                                    }

                                } else {

                                    rules.setActivated("0");
                                    rules_database.updateRules(rules);

                                    if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                        tv_nr.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                        iv_rule_go_online
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_grey));
                                        iv_cell_location
                                                .setBackgroundColor(context.getResources()
                                                        .getColor(
                                                                R.color.light_grey));

                                    } else if (rules.getRuleType().contains(
                                            RULE_CELLID)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_cell_location.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                    } else if (rules.getRuleType().contains(
                                            RULE_TIME)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_rule_time.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                    } else if (rules.getRuleType().contains(
                                            RULE_POSITION)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                    } else if (rules.getRuleType().contains(
                                            RULE_SCREEN_ON_OFF)) {
                                        tv_nr.setBackgroundColor(context.getResources()
                                                .getColor(R.color.light_grey));
                                        iv_cell_location.setBackgroundColor(context
                                                .getResources().getColor(
                                                        R.color.light_grey));
                                    }
                                }
                                // The new state is pushed to the service only when
                                // isServiceExisted returns non-null. The status view is refreshed
                                // afterwards, and every handled toggle adds 1 toward the ad limit.
                                if (isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                                    startMyService(context);
                                }
                                setMyStatus();
                                interstitial_counter++;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                                    if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                            & interstitialAd.isLoaded()) {
                                        showInterstitial();
                                    }
                                } else {
                                    if (interstitial_counter >= INTERSTITIAL_COUNTER_LIMIT
                                            & Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                        Appodeal.show(myActivity, Appodeal.INTERSTITIAL);
                                        interstitial_counter = 0;
                                    }
                                }
                            }
                        }
                    }
                };
                tb_rule_activated.setOnCheckedChangeListener(rule_activated_listener);

                final CompoundButton.OnCheckedChangeListener tb_wlan_listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);
                        String nets;
                        int nets_counter = 0;

                        // nets is recomputed from all four toggles, not just the one that changed,
                        // and the panel flag is added back below. A stale or partial nets value
                        // from the database is therefore always overwritten as a whole.
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }

                        // Turning off the last switch also deactivates the rule. setChecked(false)
                        // fires the activation listener, but that listener saves nothing when no
                        // switch is on. So the setActivated("0") on this copy, written by
                        // updateRules below, is what gets stored.
                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }
                            // With no switch left on, only the panel flag survives: "80000000"
                            // when the panel is open, otherwise "0".
                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }
                        rules.setNets(nets);

                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_wlan.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_blue));
                        } else {
                            iv_wlan.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_grey));
                        }

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                            startMyService(context);
                        }

                    }
                };
                tb_wlan.setOnCheckedChangeListener(tb_wlan_listener);

                // Same rules as the wlan listener: nets is rebuilt from all four switches, and
                // turning off the last one deactivates the rule. Only the recoloured icon differs.
                final CompoundButton.OnCheckedChangeListener tb_bluetooth_listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String nets;
                        int nets_counter = 0;
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }

                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }
                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }

                        rules.setNets(nets);
                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_bluetooth.setBackgroundColor(context
                                    .getResources().getColor(R.color.light_blue));
                        } else {
                            iv_bluetooth
                                    .setBackgroundColor(context.getResources()
                                            .getColor(R.color.light_grey));
                        }
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }

                    }
                };
                tb_bluetooth.setOnCheckedChangeListener(tb_bluetooth_listener);
                // Same rules as the wlan listener, recolouring the mobile data icon.
                tb_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null, null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String nets;
                        int nets_counter = 0;
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }
                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();

                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(
                                    RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));

                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {
                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }
                        rules.setNets(nets);
                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_mobile.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                        } else {
                            iv_mobile.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                        }
                        if (tb_rule_activated.isChecked() && isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }

                    }
                });
                // Same rules as the wlan listener, recolouring the sync icon.
                tb_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String nets;
                        int nets_counter = 0;
                        if (tb_wlan.isChecked()) {
                            nets_counter++;
                        }
                        if (tb_bluetooth.isChecked()) {
                            nets_counter = nets_counter + 20;
                        }
                        if (tb_mobile.isChecked()) {
                            nets_counter = nets_counter + 300;
                        }
                        if (tb_sync.isChecked()) {
                            nets_counter = nets_counter + 4000;
                        }

                        if (nets_counter == 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.str_disable_rule),
                                    Toast.LENGTH_SHORT).show();
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                            if (rules.getRuleType().contains(RULE_GO_ONLINE)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_go_online.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_CELLID)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(RULE_TIME)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_rule_time.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_POSITION)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            } else if (rules.getRuleType().contains(
                                    RULE_SCREEN_ON_OFF)) {
                                tv_nr.setBackgroundColor(context.getResources()
                                        .getColor(R.color.light_grey));
                                iv_cell_location.setBackgroundColor(context
                                        .getResources()
                                        .getColor(R.color.light_grey));
                            }

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = "0";
                            }
                        } else {

                            if (tb_rule_arrow.isChecked()) {
                                nets = Integer.toString(nets_counter + 80000000);
                            } else {
                                nets = Integer.toString(nets_counter);
                            }
                        }
                        rules.setNets(nets);
                        rules_database.updateRules(rules);
                        if (isChecked) {
                            iv_sync.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_blue));

                        } else {
                            iv_sync.setBackgroundColor(context.getResources()
                                    .getColor(R.color.light_grey));
                        }
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                });
                // Any day toggle rebuilds all seven flags and the count from the toggles, keeping
                // only the end millis in part 0. Clearing the last day turns the rule's activation
                // toggle off.
                final CompoundButton.OnCheckedChangeListener listener_monday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_monday.setOnCheckedChangeListener(listener_monday);

                // Same rebuild as the Monday listener, so any day toggle yields the full nine-part
                // field.
                final CompoundButton.OnCheckedChangeListener listener_tuseday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_tuesday.setOnCheckedChangeListener(listener_tuseday);

                // Same rebuild as the Monday listener.
                final CompoundButton.OnCheckedChangeListener listener_wednesday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_wednesday.setOnCheckedChangeListener(listener_wednesday);

                // Same rebuild as the Monday listener.
                final CompoundButton.OnCheckedChangeListener listener_thursday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }

                        end_time_temp = end_time_temp + "*" + counter;

                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);

                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }

                    }
                };
                tb_thursday.setOnCheckedChangeListener(listener_thursday);

                // Same rebuild as the Monday listener.
                final CompoundButton.OnCheckedChangeListener listener_friday = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }

                        end_time_temp = end_time_temp + "*" + counter;
                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                };
                tb_friday.setOnCheckedChangeListener(listener_friday);

                // Same rebuild as the Monday listener.
                tb_saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        end_time_temp = end_time_temp + "*" + counter;
                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);
                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {
                            startMyService(context);
                        }
                    }
                });

                // Same rebuild as the Monday listener.
                tb_sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        rules_database = new RulesDatabaseHandler(context, null,
                                null, 1);
                        int rule_id = myRules.getID();
                        Rules rules = rules_database.getRules(rule_id);

                        String myendtime_fin_and_checked_days = rules.getEndTime();
                        String[] endtime_fin_and_checked_days = myendtime_fin_and_checked_days.split("\\*");
                        String end_time_temp = endtime_fin_and_checked_days[0];
                        int counter = 0;
                        if (tb_monday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_tuesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_wednesday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_thursday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_friday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_saturday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }
                        if (tb_sunday.isChecked()) {
                            end_time_temp = end_time_temp + "*1";
                            counter++;
                        } else {
                            end_time_temp = end_time_temp + "*0";
                        }

                        end_time_temp = end_time_temp + "*" + counter;
                        if (counter == 0) {
                            tb_rule_activated.setChecked(false);
                            rules.setActivated("0");
                        }
                        rules.setEndTime(end_time_temp);
                        rules_database.updateRules(rules);

                        if (tb_rule_activated.isChecked()
                                && isServiceExisted(context,
                                "de.melvono.wlan_o_matic.WLAN_o_Matic_Services") != null) {

                            startMyService(context);
                        }
                    }
                });
                count++;
                // The first row fades in at once, with no delay.
                if (count == 1) {
                    startAmimFadeIn2(fl_rules_number);
                } else {
                    // Row n fades in after n × 200 ms. count has already been incremented at this
                    // point, so the second row waits 400 ms and the third 600 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startAmimFadeIn2(fl_rules_number);
                        }
                    }, count * 200);
                }

                // Each pass replaces the ScrollView's touch listener, so only the listener made
                // for the last row survives. Its array is sized to the final row count, which
                // matches the loop bound below until setMyRules runs again and resets count.
                final boolean[] my_anim = new boolean[count];

                // fade in rule views that just scroll into sight
                sv_rules.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action1 = event.getAction();
                        if (action1 == MotionEvent.ACTION_DOWN
                                || action1 == MotionEvent.ACTION_MOVE
                                || action1 == MotionEvent.ACTION_SCROLL) {

                            // Walks the first count children, which are the rule rows in the order
                            // they were added.
                            for (int i = 0; i < count; i++) {
                                final View myView = ll_rules_list.getChildAt(i);
                                int percent_visible = getVisiblePercent(myView);
                                Rect scrollBounds = new Rect();
                                sv_rules.getHitRect(scrollBounds);
                                if (myView.getLocalVisibleRect(scrollBounds)) {
                                    if (!my_anim[i]) {
                                        // A row fades in only when more than 1 and less than 25
                                        // percent of it is visible, i.e. while it is just
                                        // entering, and only if it is not flagged yet.
                                        if (percent_visible < 25 & percent_visible > 1) {
                                            startAmimFadeIn2(myView);
                                            my_anim[i] = true;
                                        }
                                    } else {
                                        // A row that already faded is unflagged on the next
                                        // qualifying touch, so it can fade in again on a later
                                        // pass.
                                        my_anim[i] = false;
                                    }

                                }
                            }
                        }
                        // Returning false lets the ScrollView handle the touch and keep scrolling.
                        return false;
                    }
                });
            }

            // The status view is refreshed only after all rows exist.
            setMyStatus();

            // Stops the pull-to-refresh spinner once the list is rebuilt.
            swipeLayout.setRefreshing(false);

        }
	}
    // Member Variablen

    //Zählervariable

    // Statistik Variablen

    //Klassen Vriablen

    //Variablen für die Settings
    // end fragment status


    //AdViews

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Supplies the three fragments of the pager, and their titles in upper case in the default
     * locale.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {

                case 0:
                    return FirstFragment
                            .newInstance("FirstFragment, Instance 1");
                case 1:
                    return SecondFragment
                            .newInstance("SecondFragment, Instance 2");
                case 2:
                    return ThirdFragment
                            .newInstance("ThirdFragment, Instance 3");
                default:
                    return ThirdFragment.newInstance("ThirdFragment, Default");
            }
        }

        @Override
        public int getCount() {
            // Only positions 0 to 2 are ever requested.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.str_status).toUpperCase(l);
                case 1:
                    return getString(R.string.str_rules).toUpperCase(l);
                case 2:
                    return getString(R.string.str_settings).toUpperCase(l);
            }
            // Positions outside 0 to 2 have no title.
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }
}
