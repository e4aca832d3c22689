package de.melvono.wlan_o_matic;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import org.joda.time.LocalTime;

import java.util.List;

/**
 * Shared state is kept in static fields so that the fragment can read the views, preferences and
 * database without holding an activity reference.
 */
public class WLAN_o_MaticActivity extends FragmentActivity {
    static boolean AUTOLEARN = true;
    static boolean BLUETOOTH_ALREADY_OFF;
    static long BLUETOOTH_COMPLETE_OFF_TIME_IN_PERCENT;
    static long BLUETOOTH_COMPLETE_OFF_ZEIT;
    static String BLUETOOTH_COMPLETE_OFF_ZEIT_STRING = "-";
    static boolean BLUETOOTH_OFF_ACTIVE;
    static long BLUETOOTH_OFF_ZEIT;
    static boolean DATA_SYNC_ALREADY_OFF;
    static long DATA_SYNC_COMPLETE_OFF_TIME_IN_PERCENT;
    static long DATA_SYNC_COMPLETE_OFF_ZEIT;
    static String DATA_SYNC_COMPLETE_OFF_ZEIT_STRING = "-";
    static boolean DATA_SYNC_OFF_ACTIVE;
    static long DATA_SYNC_OFF_ZEIT;
    static boolean HAVE_TELEPHONY = true;
    static boolean MOBILE_DATA_ALREADY_OFF;
    static long MOBILE_DATA_COMPLETE_OFF_TIME_IN_PERCENT;
    static long MOBILE_DATA_COMPLETE_OFF_ZEIT;
    static String MOBILE_DATA_COMPLETE_OFF_ZEIT_STRING = "-";
    static boolean MOBILE_DATA_OFF_ACTIVE;
    static long MOBILE_DATA_OFF_ZEIT;
    /**
     * Rule type codes are matched as substrings of the rule type in setMyStatus, not compared for
     * equality.
     */
    static String RULE_CELLID = "1";
    static String RULE_GO_ONLINE = "5";
    static String RULE_POSITION = "3";
    static String RULE_SCREEN_ON_OFF = "4";
    static String RULE_TIME = "2";
    static boolean WLAN_ALREADY_OFF;
    static long WLAN_COMPLETE_OFF_TIME_IN_PERCENT;
    static long WLAN_COMPLETE_OFF_ZEIT;
    static String WLAN_COMPLETE_OFF_ZEIT_STRING = "-";
    static boolean WLAN_OFF_ACTIVE;
    static long WLAN_OFF_ZEIT;
    public static Context context;
    static CircularProgressBar cp_battery;
    static CircularProgressBar cp_bluetooth;
    static CircularProgressBar cp_data_sync;
    static CircularProgressBar cp_mobile_data;
    static CircularProgressBar cp_wlan;
    private static FrameLayout fl_view_disable;
    private static FrameLayout fl_view_enable;
    public static ImageButton ib_symbol;
    static ImageView iv_status;
    public static Activity myActivity;
    static SharedPreferences preferences;
    static RulesDatabaseHandler rules_database;
    static boolean screen_rule_bluetooth;
    static boolean screen_rule_data_sync;
    static boolean screen_rule_mobile_data;
    static boolean screen_rule_wlan;
    static TextView tv_bluetooth_statistic;
    static TextView tv_data_sync_statistic;
    static TextView tv_mobile_data_statistic;
    static TextView tv_rules;
    static TextView tv_rules_headline;
    static TextView tv_status;
    static TextView tv_wlan_statistic;

    //------------------------------------------------------------------------------------------------------------------
    // the FirstFragment
    public static class FirstFragment extends Fragment {


        /**
         * Per-type rule counts for the summary text. They are filled by setMyStatus.
         */
        int active_rules =0;
        int number_screen_rules =0;
        int number_cellid_rules =0;
        int number_location_rules =0;
        int number_time_rules =0;
        int number_go_online_rules =0;


        /**
         * Refreshes the status screen: battery ring, service state, off-time statistics for WLAN,
         * mobile data, Bluetooth and data sync, and the rule summary. All of it is read from the
         * static views, preferences and the rules database. Nothing happens unless all three
         * permissions are granted.
         */
        public void setMyStatus() {

            // check if all needed permissions are given
            int k = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            int l = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int m = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the
            // sum equals 0 only when all three permissions are granted. Any denial stops the
            // refresh before the views are touched.
            if (k + l + m != PackageManager.PERMISSION_GRANTED) return;

            // These counters are fields and keep their values between calls. They are reset here
            // so that repeated refreshes do not add up.
            number_screen_rules =0;
            number_cellid_rules =0;
            number_location_rules =0;
            number_time_rules =0;
            number_go_online_rules =0;

            ReadBatteryStatus(cp_battery);

            // Is the service running or not?
            ComponentName comp;
            // The service is looked up by its class name. A null result means it is not running,
            // and only the disabled layout is shown.
            comp = isServiceExisted(context, "de.melvono.wlan_o_matic.WLAN_o_Matic_Services");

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
                if (rul.getActivated().contains("1")) {    // rule is activated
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
        private void startAmimFadeOut2(final View fl_01) {
            Animation circle_out = AnimationUtils.loadAnimation(context, R.anim.popup_exit_material);
            circle_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This runs on animation end. Hiding the view earlier would cut the exit
                    // animation short.
                    fl_01.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Any running animation on the view is cancelled first, so the fade-out starts from
            // its current state.
            fl_01.clearAnimation();
            fl_01.startAnimation(circle_out);
        }

        private void startAmimFadeIn2(View view) {
            // Set Animation in the view
            Animation circle_in = AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_center);
            // The view is made visible before starting, otherwise the fade-in would run on a
            // hidden view.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(circle_in);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
}
