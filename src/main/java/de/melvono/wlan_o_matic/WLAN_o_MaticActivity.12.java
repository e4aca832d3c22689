package de.melvono.wlan_o_matic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Views and statistics are kept in static fields so code outside the fragment can update the
 * status screen. They point at the most recently inflated layout.
 */
public class WLAN_o_MaticActivity extends FragmentActivity {
    // Member Variablen
    private static InterstitialAd interstitialAd;
    static CircularProgressBar cp_wlan, cp_mobile_data, cp_bluetooth, cp_data_sync, cp_battery;
    static LinearLayout ll_rules_list;
    private static ImageView iv_toggle_wlan, iv_toggle_mobile_data, iv_toggle_bluetooth, iv_toggle_data_sync;
    static TextView tv_status, tv_mobile_data_statistic, tv_wlan_statistic,
            tv_bluetooth_statistic, tv_data_sync_statistic, tv_rules, tv_rules_headline, tv_battery;
    static ToggleButton tb_statistic_arrow, tb_rules_overview_arrow;
    static ImageView iv_status;
    static ScrollView sv_rules;
    static FrameLayout fl_statistic_main, fl_rule_main, fl_statistic;
    public static Context context;

    /**
     * This defaults to true. When false, the mobile data statistic shows the no-phone text.
     */
    static boolean HAVE_TELEPHONY = true; // nur bei Telefonen

    //Zählervariable
    private static int interstitial_counter = 4;
    /**
     * This is the number of refreshes the counter must reach before an interstitial may be shown.
     */
    private static int INTERSTITIAL_COUNTER_LIMIT = 20;

    // Statistik Variablen
    static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";
    static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";
    static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";
    static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";
    static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT;
    static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT;
    static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT;
    static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT;
    static boolean TB_RULES_OVERVIEW;
    static boolean SHOW_STATISTIC;

    //Klassen Vriablen
    static RulesDatabaseHandler rules_database;

    //Variablen für die Settings
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    /**
     * This preference file holds the arrow states that are restored into SHOW_STATISTIC and
     * TB_RULES_OVERVIEW.
     */
    public static String PREF_FILE_NAME = "preffile";

    static SwipeRefreshLayout swipeLayout;
    public static Activity myActivity;

    // Fragment Klasse Status
    public static class FirstFragment extends Fragment {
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
                    int iVersion = Build.VERSION.SDK_INT;
                    // Devices below API 21 use the InterstitialAd path, and API 21 and above use
                    // Appodeal.
                    if (iVersion < 21) {// older then Android 5.0 | API 21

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
                        if ((Appodeal.isLoaded(3)) & (show_interstitial)) {
                            Appodeal.show(myActivity, 3);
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
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
                    // Mode 0 is MODE_PRIVATE. The file name and the "SHOW_STATISTIC" key must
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
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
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
    }
    // end fragment status

}
