package de.melvono.wlan_o_matic;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class WLAN_o_MaticActivity extends FragmentActivity {

        public static String PREF_FILE_NAME = "preffile";

        static long                         LAST_CHARGE_TIME_IN_MILLIES,
                                            WLAN_COMPLETE_OFF_TIME_IN_PERCENT,
                                            MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT,
                                            BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT,
                                            DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT;

        /**
         * HAVE_TELEPHONY defaults to true, so mobile data is shown until it is set otherwise.
         */
        static boolean                      MAIN_START,
                                            START_WLAN_WAS_ON,
                                            START_MOBILE_DATA_WAS_ON,
                                            START_BLUETOOTH_WAS_ON,
                                            START_DATA_SYNC_WAS_ON,
                                            HAVE_TELEPHONY = true;

        /**
         * "-" is shown until the first statistics reset fills in real values.
         */
        static String                       SERVICE_START_ZEIT,
                                            WLAN_COMPLETE_OFF_ZEIT_STRING = "-",
                                            MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-",
                                            BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-",
                                            DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-",
                                            myBatteryTime;
        static int                          CURRENTLY_CHARGE_STATE,
                                            LAST_CHARGE_BATTERY_PERCENT;
        static TextView                     tv_battery,
                                            tv_mobile_data_statistic,
                                            tv_wlan_statistic,
                                            tv_bluetooth_statistic,
                                            tv_data_sync_statistic;
        static SharedPreferences            preferences;
        static SharedPreferences.Editor     editor;
        public static Context               context;
        static RulesDatabaseHandler         rules_database;
        static CircularProgressBar          cp_wlan, cp_mobile_data, cp_bluetooth, cp_data_sync;


        private void showWelcome() {

                final Dialog dialogdisclaimer = new Dialog(context);

                dialogdisclaimer.getWindow();
                // A window feature must be requested before setContentView, or Android throws.
                dialogdisclaimer.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogdisclaimer.setContentView(R.layout.dialog_welcome);
                dialogdisclaimer.setCanceledOnTouchOutside(true);
                dialogdisclaimer.setCancelable(true);
                dialogdisclaimer.show();

                ToggleButton tb_dont_show = (ToggleButton) dialogdisclaimer.findViewById(R.id.togglebutton_dont_show);
                tb_dont_show.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only checking the toggle writes the flag. Unchecking it again
                                // does not restore SHOW_WELCOME, so once it is set it stays false.
                                if (isChecked) {
                                        preferences = context.getSharedPreferences(PREF_FILE_NAME, 0); // 0 - for private mode
                                        editor = preferences.edit();
                                        editor.putBoolean("SHOW_WELCOME", false);
                                        editor.apply();
                                        // The dialog closes 250 ms after the toggle is checked, on
                                        // the thread that created the Handler.
                                        Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                        dialogdisclaimer.cancel();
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

                boolean active_rules_exists;
                active_rules_exists = checkActiveRules();
                // Without an active rule, a running service is stopped and the status view is
                // refreshed. The method then returns before any statistics or views are touched.
                if (!active_rules_exists) {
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
                        preferences = ctx.getSharedPreferences(PREF_FILE_NAME, 0); // 0 - for private mode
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
                String battery_status_unknown = context.getString(R.string.str_unknown);

                // Are we charging / charged?

                if (isCharging) {

                        // How are we charging?
                        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                        acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                        wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

                        // battery_status_unknown holds the final status text. If the plug type
                        // matches none of the three checks, it stays as the generic unknown
                        // string.
                        if (usbCharge) {
                                battery_status_unknown = context.getString(R.string.str_usb_charging);
                        } else if (acCharge) {
                                battery_status_unknown = context.getString(R.string.str_ac_charging);
                        } else if (wirelessCharge) {
                                battery_status_unknown = context.getString(R.string.str_wireless_charging);
                        }

                        // Read the last charge time from Settings

                        preferences = context.getSharedPreferences(PREF_FILE_NAME, 0); // 0 - for private mode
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

                        battery_status_unknown = battery_status_discharge;

                        preferences = context.getSharedPreferences(PREF_FILE_NAME, 0); // 0 - for private mode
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
                                        battery_lifetime = (level * millies_last_discharge) / (LAST_CHARGE_BATTERY_PERCENT - (LAST_CHARGE_BATTERY_PERCENT + 5));
                                        myBatteryTime = WLAN_o_MaticActivity.getTimeString(context, battery_lifetime);
                                }

                        }
                }

                // A null myBatteryTime means no estimate has ever been made, so the battery-life
                // line is left out.
                if (myBatteryTime == null) {
                        tv_battery.setText(context.getString(R.string.str_battery_capacity) + " " + level + context.getString(R.string.str_percent_sign) + "\n" +
                                context.getString(R.string.str_battery_temp) + " " + degree_celsius + "ueC" + " (" + fnum.format(fahrenheit) + "ueF)" + "\n" +
                                context.getString(R.string.str_battery_status) + " " + battery_status_unknown);
                } else {
                        tv_battery.setText(context.getString(R.string.str_battery_capacity) + " " + level + context.getString(R.string.str_percent_sign) + "\n" +
                                context.getString(R.string.str_battery_temp) + " " + degree_celsius + "ueC" + " (" + fnum.format(fahrenheit) + "ueF)" + "\n" +
                                context.getString(R.string.str_battery_status) + " " + battery_status_unknown + "\n" +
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
                String t;
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();

                        // Returns null when there is no active network, the active network is not
                        // Wi-Fi, or it is not connected.
                        if (null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {

                                if (info.isConnected()) {
                                        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                        WifiInfo mwifiinfo = wifimanager.getConnectionInfo();
                                        t = mwifiinfo.getSSID();
                                        // getSSID wraps names it can decode in double quotes. All
                                        // quotes are stripped, including any that are part of the
                                        // name itself.
                                        if (t.contains("\""))
                                                t = t.replaceAll("\"", "");
                                        return t;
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

}
