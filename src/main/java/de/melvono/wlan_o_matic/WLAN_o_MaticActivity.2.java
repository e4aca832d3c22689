package de.melvono.wlan_o_matic;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

/**
 * Main screen with three pages (status, rules, settings) in a ViewPager. Much of its state lives
 * in static fields, so those values last as long as the process, not the activity.
 */
public class WLAN_o_MaticActivity extends FragmentActivity {

    public TelephonyManager telephonyManager = null;

    private LinearLayout ll_cancel_start = null;
    private Button bu_tab_status = null;
    private Button bu_tab_rules = null;
    private Button bu_tab_settings = null;

    public boolean TRANSMITTED = false;

    /**
     * One shared preferences handle and editor, which several handlers reassign before each write.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    static boolean SHOW_WELCOME = true;

    static boolean AUTOLEARN = true;
    static boolean SHOW_NOTIFICATION = true;
    static boolean SHOW_NOTIFICATION_ICON = true;
    static boolean AUTOBOOT;
    static boolean SHOW_SERVICE_ICON = true;
    static boolean SHOW_STATISTIC;
    static boolean TB_RULES_OVERVIEW;
    static int WIDGET_TRANSPARENCY = 255;
    static boolean RESTORE_ORIGINAL_SETTINGS = true;
    static boolean WLAN_SOUND;

    //Statistik Zeug
    static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT;
    static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";
    static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT;
    static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";
    static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT;
    static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";
    static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT;
    static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";

    static int INTERVAL_SECONDS = 25;
    static int POSITION_DISTANCE = 100;

    /**
     * Every key read or written below lives in this one private preferences file.
     */
    public static String PREF_FILE_NAME = "preffile";

    /**
     * Radio and sync states from before the service was started. They are saved under keys of the
     * same names.
     */
    static boolean START_WLAN_WAS_ON;
    static boolean START_MOBILE_DATA_WAS_ON;
    static boolean START_BLUETOOTH_WAS_ON;
    static boolean START_DATA_SYNC_WAS_ON;

    static boolean MAIN_START;

    static Marker myMarker;
    static MapView myOpenMapView;

    public static SlidingDrawer sd_map;

    public static ImageButton ib_symbol;

    private static FrameLayout fl_view_enable;
    private static FrameLayout fl_view_disable;

    public static EditText ed_newrulename;
    static ToggleButton tb_position;
    static ToggleButton tb_time;

    public static ToggleButton tb_current_position;
    public static ToggleButton tb_marker_position;
    public static TextView tv_new_position;
    public static TextView tv_current_position;
    public static TextView tv_start_time;
    public static TextView tv_end_time;
    public static TextView tv_start_and_endtime;

    public static ToggleButton tb_current_position_sd;
    public static ToggleButton tb_marker_position_sd;
    public static TextView tv_new_position_sd;
    public static TextView tv_current_position_sd;

    static LinearLayout ll_which_rule;

    static boolean new_rule_is_activ;

    static ScrollView sv_rules;

    private static ImageView iv_toggle_wlan;
    private static ImageView iv_toggle_mobile_data;
    private static ImageView iv_toggle_bluetooth;
    private static ImageView iv_toggle_data_sync;

    static boolean scrollEnable = true;

    public static Context context;
    static LayoutInflater linflater;
    public static ViewPager mViewPager;

    static View mainview;
    static ActionBar my_bar;

    private static int INTERSTITIAL_COUNTER_LIMIT = 20;
    /**
     * The counter starts at 4, and an interstitial is due once it reaches
     * INTERSTITIAL_COUNTER_LIMIT (20). Page changes, cancel and service stop add 1; confirming a
     * rule and starting the service add 2. From 4, sixteen page changes reach 20. The field is
     * static, so it outlives a recreated activity within the same process.
     */
    private static int interstitial_counter = 4;
    private static InterstitialAd interstitialAd;
    private DrawerLayout mDrawer;
    private CustomActionBarDrawerToggle mDrawerToggle;
    private boolean drawerOpen;
    /**
     * Stays true until initAll reads the SIM state.
     */
    static boolean HAVE_TELEPHONY = true;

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

        // Unlike the reads above, TRANSMITTED falls back to false rather than to its current
        // value.
        TRANSMITTED = preferences.getBoolean("TRANSMITTED", false);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // SIM-Status 1 = keine SIM, 0 = unbekannt
        int simState = telephonyManager.getSimState();
        // Every other SIM state, including locked or not ready, counts as having telephony. The
        // single | evaluates both sides, which gives the same result as || here.
        if (simState == 1 | simState == 0) {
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
        if (Build.VERSION.SDK_INT < 21) {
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
                            boolean delete_rule = second.addRuleTimeToDatabase();

                            // A false result from the database step returns here. The form, the
                            // action bar and the ad counter stay untouched, so the user can
                            // correct the input.
                            if (!delete_rule) return;

                            first.deleteRuleView();
                        } else if (tb_position.isChecked()) {

                            boolean delete_rule = second.addRulePositionToDatabase();

                            if (!delete_rule) return;

                            first.deleteRuleView();
                        } else {
                            // With neither rule type selected, the form is still reset below; only
                            // a failed save keeps it.
                            Toast.makeText(WLAN_o_MaticActivity.this, getString(R.string.str_error_no_rule), Toast.LENGTH_SHORT).show();
                        }

                        // Views aktualisieren!
                        tv_start_time.setText("--:-- h");
                        tv_end_time.setText("--:-- h");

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
                                        if (Build.VERSION.SDK_INT < 21) {
                                            boolean b = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                            if (interstitialAd.isLoaded() & !b) {
                                                WLAN_o_MaticActivity.showInterstitial();
                                            }
                                        } else {
                                            boolean b = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                            // On this path the counter resets only when an ad is
                                            // actually shown. If none is loaded, it keeps growing
                                            // past the limit, and the next check that finds a
                                            // loaded ad shows one.
                                            if (Appodeal.isLoaded(3) & !b) {
                                                Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                        if (Build.VERSION.SDK_INT < 21) {
                            boolean b = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                            if (interstitialAd.isLoaded() & !b) {
                                WLAN_o_MaticActivity.showInterstitial();
                            }
                        } else {
                            boolean b = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                            if (Appodeal.isLoaded(3) & !b) {
                                Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                            fl_view_disable.setVisibility(View.VISIBLE);
                            fl_view_enable.setVisibility(View.GONE);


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
                            if (Build.VERSION.SDK_INT < 21) {
                                boolean b1 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (interstitialAd.isLoaded() & !b1) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                boolean b1 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (Appodeal.isLoaded(3) & !b1) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, 3);
                                    interstitial_counter = 0;
                                }
                            }

                        } else {
                            ib_symbol.setBackgroundResource(R.drawable.button_service_on);
                            if (SHOW_SERVICE_ICON)
                                startAmimTranslateZoom(ib_symbol);
                            fl_view_enable.setVisibility(View.VISIBLE);
                            fl_view_disable.setVisibility(View.GONE);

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
                                    if (Build.VERSION.SDK_INT < 21) {
                                        boolean b2 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                        if (interstitialAd.isLoaded() & !b2)
                                            WLAN_o_MaticActivity.showInterstitial();
                                    } else {
                                        boolean b2 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                        if (Appodeal.isLoaded(3) & !b2) {
                                            Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                                if (Build.VERSION.SDK_INT < 21) {
                                    boolean b3 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                    if (interstitialAd.isLoaded() & !b3) WLAN_o_MaticActivity.showInterstitial();
                                } else {
                                    boolean b3 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                    if (Appodeal.isLoaded(3) & !b3) {
                                        Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                        if (Build.VERSION.SDK_INT < 21) {
                            boolean b4 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                            if (interstitialAd.isLoaded() & !b4) WLAN_o_MaticActivity.showInterstitial();
                        } else {
                            boolean b4 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                            if (Appodeal.isLoaded(3) & !b4) {
                                Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                            if (Build.VERSION.SDK_INT < 21) {
                                boolean b5 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (interstitialAd.isLoaded() & !b5) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                boolean b5 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (Appodeal.isLoaded(3) & !b5) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                            if (Build.VERSION.SDK_INT < 21) {
                                boolean b6 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (interstitialAd.isLoaded() & !b6) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                boolean b6 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (Appodeal.isLoaded(3) & !b6) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, 3);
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
                            if (Build.VERSION.SDK_INT < 21) {
                                boolean b5 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (interstitialAd.isLoaded() & !b5) WLAN_o_MaticActivity.showInterstitial();
                            } else {
                                boolean b5 = interstitial_counter < INTERSTITIAL_COUNTER_LIMIT;
                                if (Appodeal.isLoaded(3) & !b5) {
                                    Appodeal.show(WLAN_o_MaticActivity.this, 3);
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

}//end main-class
